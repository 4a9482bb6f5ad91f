/*
 * Sends one StreetViewPanoramaOrientation across a Binder boundary under the click-listener
 * descriptor. The proxy a_2 writes the token, a null flag and the orientation, then sends
 * transaction 1. The stub a reverses those steps in onTransact and hands the result to the
 * subclass's a. The write order in the proxy and the read order in the stub must stay identical.
 */
package com.google.android.m4b.maps.y;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.model.StreetViewPanoramaOrientation;

/**
 * A flat, abstract binder interface for street view panorama click callbacks,
 * with a local stub and a remote proxy.
 */
public interface ag extends IInterface {
    public void a(StreetViewPanoramaOrientation arg0);

    public static abstract class a extends Binder implements ag {
        // Binder ID
        private static final String DESCRIPTOR = "com.google.android.m4b.maps.internal.IOnStreetViewPanoramaClickListener";

        // Transaction ID
        static final int TRANSACTION_onStreetViewPanoramaClick = 1;

        /**
         * Constructs the stub and attaches it to the interface.
         */
        public a() {
            // attachInterface binds this object to DESCRIPTOR, so queryLocalInterface on this
            // binder returns the object and in-process callers can reach it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Handle an incoming callback.
        @Override
        public boolean onTransact(int transaction, Parcel request,
                Parcel reply, int flags) throws RemoteException {
            switch (transaction) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStreetViewPanoramaClick:
                    // The request must begin with the token the proxy wrote, or enforceInterface
                    // throws SecurityException before a is called.
                    request.enforceInterface(DESCRIPTOR);
                    // A zero flag stands for a null orientation with no further bytes. A nonzero
                    // flag means CREATOR reads a complete orientation.
                    a(request.readInt() != 0 ?
                            StreetViewPanoramaOrientation.CREATOR.createFromParcel(request) : null);
                    // This marks the reply as exception-free, so the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
            }
            // Codes other than the interface query and transaction 1 fall through to Binder's
            // default handling.
            return super.onTransact(transaction, request, reply, flags);
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // T is inferred at the call site, so a checked RemoteException can be thrown from a
            // method that does not declare it. The erased cast leaves the exception object
            // unchanged, and the method never returns normally.
            throw (T) thrown;
        }

        // Local to remote proxy
        static final class a_2 implements ag {
            private IBinder a;

            a_2(IBinder remote) {
                a = remote;
            }

            @Override
            public IBinder asBinder() {
                return a;
            }

            // Interface methods
            @Override
            public void a(StreetViewPanoramaOrientation orientation) {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if (orientation != null) {
                        request.writeInt(1);
                        // Flag 0 means the orientation is written as a value argument rather than
                        // as a return value.
                        orientation.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    // This synchronous call waits until the receiving side has processed the
                    // request and written its reply.
                    a.transact(TRANSACTION_onStreetViewPanoramaClick, request, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}

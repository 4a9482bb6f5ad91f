/*
 * Delivers one StreetViewPanoramaLocation from one process to another over Binder. The sender
 * calls a on the proxy a_2, which writes the interface token, a presence flag and the location
 * into a Parcel and sends transaction 1. On the receiving side, onTransact in the abstract stub a
 * checks the token, rebuilds the location and calls the subclass's a. Both sides must use the same
 * DESCRIPTOR and transaction number, and must write and read the flag before the location.
 */
package com.google.android.m4b.maps.y;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.model.StreetViewPanoramaLocation;

/**
 * A flat, abstract binder interface for street view panorama change callbacks,
 * with a local stub and a remote proxy.
 */
public interface af extends IInterface {
    public void a(StreetViewPanoramaLocation arg0);

    public static abstract class a extends Binder implements af {
        // Binder ID
        private static final String DESCRIPTOR =
                "com.google.android.m4b.maps.internal.IOnStreetViewPanoramaChangeListener";

        // Transaction ID
        static final int TRANSACTION_onStreetViewPanoramaChanged = 1;

        /**
         * Constructs the stub and attaches it to the interface.
         */
        public a() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on this binder
            // return the object itself, so a caller in the same process can call it without
            // parceling.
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
                case TRANSACTION_onStreetViewPanoramaChanged:
                    // enforceInterface throws SecurityException if the token written by the
                    // proxy's writeInterfaceToken names a different interface, so a request meant
                    // for another interface is rejected before anything is read.
                    request.enforceInterface(DESCRIPTOR);
                    // A flag of 0 means the sender passed null, so no location bytes follow and a
                    // receives null; any nonzero flag means a full location follows.
                    a(request.readInt() != 0 ?
                            StreetViewPanoramaLocation.CREATOR.createFromParcel(request) : null);
                    reply.writeNoException();
                    return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(transaction, request, reply, flags);
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is unchecked and erased, so the original exception is thrown unchanged.
            // Because T is inferred at the call site, the compiler does not require the checked
            // RemoteException to be declared. The method never returns; its RuntimeException
            // return type only lets callers write throw sneakyThrow(e).
            throw (T) thrown;
        }

        // Local to remote proxy
        static final class a_2 implements af {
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
            public void a(StreetViewPanoramaLocation location) {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if (location != null) {
                        request.writeInt(1);
                        location.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that blocks until the receiver's
                    // onTransact has filled the reply.
                    a.transact(TRANSACTION_onStreetViewPanoramaChanged, request, reply, 0);
                    // This rethrows an exception that the receiver recorded in the reply, and
                    // returns normally after writeNoException.
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    // Both parcels return to the pool whether the call succeeded or threw, so no
                    // reference to them may outlive this method.
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}

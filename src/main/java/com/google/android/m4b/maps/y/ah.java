/*
 * Sends one StreetViewPanoramaOrientation over Binder under the long-click-listener descriptor.
 * The proxy a_2 marshals the orientation behind a presence flag and sends transaction 1. The stub
 * a unmarshals it in onTransact and calls the subclass's a. Stub and proxy share DESCRIPTOR and
 * the transaction number, and the flag must be written and read before the orientation.
 */
package com.google.android.m4b.maps.y;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.model.StreetViewPanoramaOrientation;

/**
 * A flat, abstract binder interface for street view panorama long click callbacks,
 * with a local stub and a remote proxy.
 */
public interface ah extends IInterface {
    public void a(StreetViewPanoramaOrientation arg0);

    public static abstract class a extends Binder implements ah {
        // Binder ID
        private static final String DESCRIPTOR =
                "com.google.android.m4b.maps.internal.IOnStreetViewPanoramaLongClickListener";

        // Transaction ID
        static final int TRANSACTION_onStreetViewPanoramaLongClick = 1;

        /**
         * Constructs the stub and attaches it to the interface.
         */
        public a() {
            // Registering under DESCRIPTOR means a same-process queryLocalInterface returns this
            // stub itself instead of a proxy.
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
                    // An interface query is answered with DESCRIPTOR so the remote side can tell
                    // which interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStreetViewPanoramaLongClick:
                    // This rejects, with SecurityException, any request whose leading token does
                    // not match DESCRIPTOR.
                    request.enforceInterface(DESCRIPTOR);
                    // The int flag mirrors the proxy: 0 gives a null argument, and any other value
                    // makes CREATOR read the orientation that follows.
                    a(request.readInt() != 0 ?
                            StreetViewPanoramaOrientation.CREATOR.createFromParcel(request) : null);
                    reply.writeNoException();
                    return true;
            }
            // Unrecognised codes are left to Binder's default handling.
            return super.onTransact(transaction, request, reply, flags);
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased generic cast lets a checked RemoteException escape without being
            // declared. The call site writes throw so the compiler sees the method as not
            // returning.
            throw (T) thrown;
        }

        // Local to remote proxy
        static final class a_2 implements ah {
            private IBinder a;

            a_2(IBinder remote) {
                // This binder is the remote end of every call, and asBinder hands it back so the
                // proxy can be passed on as the original binder.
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
                        orientation.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    a.transact(TRANSACTION_onStreetViewPanoramaLongClick, request, reply, 0);
                    // If the remote a threw, the exception it recorded in the reply is rethrown
                    // here.
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    // Both pooled parcels are released in every outcome, and must not be touched
                    // afterwards.
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}

/*
 * Delivers an al object back to a waiting caller over Binder, as the panorama-ready callback.
 * Unlike the location and orientation callbacks, the argument travels as a live binder reference
 * rather than as copied data. The static a turns a raw IBinder into an ai: either the local stub,
 * when the binder belongs to this process, or a new proxy a_2 around it. The proxy writes the al's
 * binder. On the receiving side, onTransact passes that binder to al.a.a and calls the subclass's
 * a with the result.
 */
package com.google.android.m4b.maps.y;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A flat, abstract binder interface for the street view panorama ready callback,
 * with a local stub and a remote proxy.
 */
public interface ai extends IInterface {
    public void a(al arg0);

    public static abstract class a extends Binder implements ai {
        // Binder ID
        private static final String DESCRIPTOR = "com.google.android.m4b.maps.internal.IOnStreetViewPanoramaReadyCallback";

        // Transaction ID
        static final int TRANSACTION_onStreetViewPanoramaReady = 1;

        /**
         * Constructs the stub and attaches it to the interface.
         */
        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        // Cast a Binder object into an ai interface
        public static ai a(IBinder binderObject) {
            // A null binder yields null rather than a proxy.
            if (binderObject == null) {
                return null;
            }
            // This finds the object only when it was registered with attachInterface under
            // DESCRIPTOR in this process. The instanceof check then guards the cast.
            IInterface iInterface = binderObject.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ai) {
                return (ai)iInterface;
            }
            // Any other binder is treated as remote, and each call wraps it in a fresh proxy.
            return new a_2(binderObject);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Handle an incoming callback.
        @Override
        public boolean onTransact(int transaction, Parcel request, Parcel reply, int flags) throws RemoteException {
            switch (transaction) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStreetViewPanoramaReady:
                    request.enforceInterface(DESCRIPTOR);
                    // The binder written by the proxy's writeStrongBinder, possibly null, is given
                    // to al.a.a, and a receives whatever that returns.
                    a(al.a.a(request.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(transaction, request, reply, flags);
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast rethrows the exception unchanged while the compiler treats it as
            // unchecked, so the interface method need not declare RemoteException.
            throw (T) thrown;
        }

        // Local to remote proxy
        static final class a_2 implements ai {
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
            public void a(al streetViewPanoramaDelegate) {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Only the delegate's binder crosses the boundary. A null delegate is sent as
                    // a null binder.
                    request.writeStrongBinder(streetViewPanoramaDelegate != null ? streetViewPanoramaDelegate.asBinder() : null);
                    // Flags 0 blocks until the receiver has handled the callback and written its
                    // reply.
                    a.transact(TRANSACTION_onStreetViewPanoramaReady, request, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}

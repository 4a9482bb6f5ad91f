/*
 * Signals over Binder that the map has loaded, using a call with no arguments and no result. Proxy
 * writes only the interface token, sends transaction 1 and checks the reply for an exception. Stub
 * checks the token and calls onMapLoaded, then writes an empty success header.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOnMapLoadedCallback extends IInterface {
    public abstract void onMapLoaded();

    /**
     * A subclass implements onMapLoaded, and the object can then receive the call from another
     * process.
     */
    public static abstract class Stub extends Binder
            implements
                IOnMapLoadedCallback {

        public Stub() {
            // Registers the descriptor, so queryLocalInterface in the same process returns this
            // Stub instead of a proxy.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnMapLoadedCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
            try {
                switch (code) {

                    case 1: {
                        // The token is the only data in the parcel. A call that carries another
                        // descriptor fails here with SecurityException.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnMapLoadedCallback");
                        onMapLoaded();
                        // Written only after onMapLoaded returns normally. If onMapLoaded throws,
                        // the throwable leaves through the catch below.
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnMapLoadedCallback");
                        return true;
                    }

                    default: {
                        // Binder handles the system codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // At the call site T is RuntimeException, so any throwable, checked or not, is thrown
            // again without a throws clause.
            throw (T) thrown;
        }

        /**
         * Sending side: turns onMapLoaded into transaction 1 on the wrapped binder.
         */
        static final class Proxy implements IOnMapLoadedCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onMapLoaded() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnMapLoadedCallback");
                        // Flags 0 make the call two-way, so this blocks until the remote side has
                        // replied.
                        binder.transact(1, _data, _reply, 0);
                        // Throws whatever exception the remote side wrote into the reply.
                        _reply.readException();
                    } finally {
                        // Both parcels are recycled in finally, even after a failed transaction.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable exception) {
                    throw rethrow(exception);
                }
            }

            // Rethrows any throwable without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}

/*
 * Sends a long click on a marker's info window from one process to another. Proxy packs the
 * interface descriptor and the marker's binder into a Parcel and makes a blocking transact with
 * code 1. Stub receives the call in onTransact, checks the descriptor, turns the binder back into
 * an IMarkerDelegate and passes it to onInfoWindowLongClick. The reply carries only an exception
 * header, and readException on the Proxy side turns a recorded failure back into a thrown
 * exception.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

public interface IOnInfoWindowLongClickListener extends IInterface {
    public abstract void onInfoWindowLongClick(IMarkerDelegate marker);

    /**
     * Implementers extend Stub and supply onInfoWindowLongClick, and the object can then be handed
     * to another process as a binder.
     */
    public static abstract class Stub extends Binder
            implements
                IOnInfoWindowLongClickListener {

        public Stub() {
            // Ties this object to the descriptor, so queryLocalInterface in the same process
            // returns it instead of a Proxy.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnInfoWindowLongClickListener");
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
                        // Fails with SecurityException when the incoming token is not this
                        // descriptor, before any argument is read.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnInfoWindowLongClickListener");
                        IMarkerDelegate _arg0;

                        // The read order must mirror the Proxy: first the token, then one strong
                        // binder.
                        _arg0 = IMarkerDelegate.Stub.asInterface(data.readStrongBinder());
                        onInfoWindowLongClick(_arg0);
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnInfoWindowLongClickListener");
                        return true;
                    }

                    default: {
                        // Codes other than 1 and INTERFACE_TRANSACTION go to Binder, which answers
                        // system codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException where it is called, so this throws the original
            // object, checked or not, without a throws clause.
            throw (T) thrown;
        }

        /**
         * Wraps the binder of the other side and holds no other state.
         */
        static final class Proxy implements IOnInfoWindowLongClickListener {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onInfoWindowLongClick(IMarkerDelegate marker) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnInfoWindowLongClickListener");
                        // A null marker goes across as a null binder.
                        _data.writeStrongBinder(marker != null ? marker.asBinder() : null);
                        // Flags 0 ask for a synchronous two-way call, so this thread waits until
                        // the remote onTransact returns.
                        binder.transact(1, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        // Both parcels are recycled in finally, including when the transaction
                        // throws.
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

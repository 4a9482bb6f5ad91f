/*
 * Carries an info-window close event for a marker between processes as Binder transaction 1. On
 * the sending side, Proxy writes the interface token and the marker's binder and waits for the
 * reply. On the receiving side, Stub checks the token, rebuilds the marker with
 * IMarkerDelegate.Stub.asInterface and calls onInfoWindowClose. A change to the code number, the
 * descriptor or the order of fields must be made on both sides at once.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

public interface IOnInfoWindowCloseListener extends IInterface {
    public abstract void onInfoWindowClose(IMarkerDelegate marker);

    public static abstract class Stub extends Binder
            implements
                IOnInfoWindowCloseListener {

        public Stub() {
            // Attaching the descriptor lets a caller in the same process find this Stub with
            // queryLocalInterface and call it directly, with no parcel involved.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnInfoWindowCloseListener");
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
                        // The descriptor must match the string that Proxy.onInfoWindowClose writes
                        // with writeInterfaceToken, or the call fails with SecurityException.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnInfoWindowCloseListener");
                        IMarkerDelegate _arg0;

                        _arg0 = IMarkerDelegate.Stub.asInterface(data.readStrongBinder());
                        onInfoWindowClose(_arg0);
                        // Writes the success header that the Proxy's readException looks for. It
                        // comes after the listener call, so it is never written if the listener
                        // throws.
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        // INTERFACE_TRANSACTION is the standard query for the descriptor, so the
                        // reply carries only this string.
                        reply.writeString("com.google.android.m4b.maps.internal.IOnInfoWindowCloseListener");
                        return true;
                    }

                    default: {
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                // A throwable from the listener leaves onTransact as it is, checked or not.
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Sending side: every call becomes one blocking transaction on the wrapped binder.
         */
        static final class Proxy implements IOnInfoWindowCloseListener {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onInfoWindowClose(IMarkerDelegate marker) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnInfoWindowCloseListener");
                        // When the marker is null, a null binder is written in its place.
                        _data.writeStrongBinder(marker != null ? marker.asBinder() : null);
                        binder.transact(1, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        // Recycling in finally frees both parcels whatever the outcome of the
                        // transaction.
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

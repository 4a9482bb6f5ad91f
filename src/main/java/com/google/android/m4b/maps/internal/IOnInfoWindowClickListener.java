/*
 * Carries an info-window click on a marker across a Binder boundary. Proxy holds a remote IBinder
 * and writes the interface descriptor and the marker's binder into a Parcel, then sends
 * transaction 1. Stub is on the receiving side: it checks the descriptor, turns the binder back
 * into an IMarkerDelegate and calls its own onInfoWindowClick. Proxy and Stub must use the same
 * code, the same descriptor string and the same order of writes and reads.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

public interface IOnInfoWindowClickListener extends IInterface {
    public abstract void onInfoWindowClick(IMarkerDelegate marker);

    /**
     * Receiving side: a subclass supplies onInfoWindowClick, and the Binder runtime calls
     * onTransact for each incoming call.
     */
    public static abstract class Stub extends Binder
            implements
                IOnInfoWindowClickListener {

        public Stub() {
            // Registers this object under the descriptor, so a queryLocalInterface lookup in the
            // same process gets this Stub back instead of a proxy.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnInfoWindowClickListener");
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
                        // Throws SecurityException if the token written by the Proxy is not this
                        // descriptor, so no argument is read for a call meant for another
                        // interface.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnInfoWindowClickListener");
                        IMarkerDelegate _arg0;

                        // The marker arrives as a binder reference, not a copy, and asInterface
                        // wraps it as an IMarkerDelegate.
                        _arg0 = IMarkerDelegate.Stub.asInterface(data.readStrongBinder());
                        onInfoWindowClick(_arg0);
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnInfoWindowClickListener");
                        return true;
                    }

                    default: {
                        // Binder handles system codes here and returns false for codes it does not
                        // know.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is unchecked, and T is inferred as RuntimeException at each call site, so
            // checked exceptions such as RemoteException pass without a throws clause. The return
            // type lets callers write throw rethrow(e), which the compiler treats as the end of
            // that branch.
            throw (T) thrown;
        }

        static final class Proxy implements IOnInfoWindowClickListener {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onInfoWindowClick(IMarkerDelegate marker) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnInfoWindowClickListener");
                        _data.writeStrongBinder(marker != null ? marker.asBinder() : null);
                        // Flags 0 make the call two-way, so transact blocks until the other side
                        // has run onTransact and filled the reply.
                        binder.transact(1, _data, _reply, 0);
                        // Rethrows an exception that the other side recorded in the reply. After
                        // writeNoException it returns normally.
                        _reply.readException();
                    } finally {
                        // The parcels are recycled in finally, so both go back to the pool even
                        // when transact or readException throws.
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

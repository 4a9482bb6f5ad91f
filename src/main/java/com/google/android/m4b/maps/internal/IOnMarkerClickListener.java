/*
 * Carries a marker click across processes and brings back a boolean answer. Proxy writes the
 * interface token and the marker's binder, sends transaction 1, reads the exception header and
 * then reads the result as an int. Stub checks the token, rebuilds the marker with
 * IMarkerDelegate.Stub.asInterface, calls onMarkerClick and writes the header and then the result.
 * The two sides depend on the same order in the reply, header first and result second.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

public interface IOnMarkerClickListener extends IInterface {
    public abstract boolean onMarkerClick(IMarkerDelegate marker);

    /**
     * Receiving side: a subclass returns the answer from onMarkerClick, and the answer travels
     * back in the reply.
     */
    public static abstract class Stub extends Binder
            implements
                IOnMarkerClickListener {

        public Stub() {
            // Registers the descriptor, so lookups in the same process return this Stub directly.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnMarkerClickListener");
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
                        // Throws SecurityException if the token is not this descriptor.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnMarkerClickListener");

                        boolean _result;
                        IMarkerDelegate _arg0;

                        // The marker comes across as a binder, and asInterface wraps it.
                        _arg0 = IMarkerDelegate.Stub.asInterface(data.readStrongBinder());
                        _result = onMarkerClick(_arg0);
                        reply.writeNoException();
                        // The boolean goes as an int, 1 or 0, after the header. For example, a
                        // listener that returns true writes 1, and the Proxy reads 1 != 0 as true.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnMarkerClickListener");
                        return true;
                    }

                    default: {
                        // Binder handles system codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T is RuntimeException at the call site, so checked throwables pass without a throws
            // clause.
            throw (T) thrown;
        }

        static final class Proxy implements IOnMarkerClickListener {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final boolean onMarkerClick(IMarkerDelegate marker) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    // Starts false, but it is only returned after the reply has been read, because
                    // a failure throws before the return.
                    boolean _status = false;

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnMarkerClickListener");
                        _data.writeStrongBinder(marker != null ? marker.asBinder() : null);
                        binder.transact(1, _data, _reply, 0);
                        // The header must be read before the int, matching the order in which Stub
                        // wrote them.
                        _reply.readException();
                        // Read before the finally block recycles the reply parcel.
                        _status = _reply.readInt() != 0;
                    } finally {
                        // The parcels are recycled in finally on every path, including a failed
                        // transact.
                        _reply.recycle();
                        _data.recycle();
                    }

                    return _status;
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

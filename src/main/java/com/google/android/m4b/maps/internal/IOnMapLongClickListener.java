/*
 * Sends a long press on the map, as a point, through Binder transaction 1. Proxy writes the
 * interface token, an int flag and, when the point is not null, the LatLng fields. Stub checks the
 * token, reads the flag and then the point, calls onMapLongClick and writes a success header. The
 * sender is blocked until the receiver's listener returns, because the call is synchronous.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.model.LatLng;

public interface IOnMapLongClickListener extends IInterface {
    public abstract void onMapLongClick(LatLng point);

    /**
     * Receiving side: a subclass supplies onMapLongClick.
     */
    public static abstract class Stub extends Binder
            implements
                IOnMapLongClickListener {

        public Stub() {
            // Attaching the descriptor lets same-process callers find this Stub through
            // queryLocalInterface.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnMapLongClickListener");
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
                        // Checks the token that Proxy.onMapLongClick wrote, and fails with
                        // SecurityException on a mismatch.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnMapLongClickListener");
                        LatLng _arg0 = null;

                        // A flag of 1 means LatLng fields follow and CREATOR reads them. A flag of
                        // 0 leaves the argument null.
                        if (data.readInt() != 0) {
                            _arg0 = LatLng.CREATOR.createFromParcel(data);
                        }

                        onMapLongClick(_arg0);
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnMapLongClickListener");
                        return true;
                    }

                    default: {
                        // Other codes go to Binder, which handles system codes and returns false
                        // otherwise.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call, so checked exceptions escape without
            // being declared.
            throw (T) thrown;
        }

        /**
         * Holds the binder of the other side, and every call goes through it.
         */
        static final class Proxy implements IOnMapLongClickListener {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onMapLongClick(LatLng point) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnMapLongClickListener");

                        // Writing 0 for a null point keeps the stream aligned with what Stub
                        // expects to read.
                        if (point != null) {
                            _data.writeInt(1);
                            point.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }

                        // Code 1 must match the Stub case. Flags 0 make transact wait for the
                        // reply.
                        binder.transact(1, _data, _reply, 0);
                        // Rethrows an exception that the remote side recorded.
                        _reply.readException();
                    } finally {
                        // The parcels go back to the pool in finally, even when the call throws.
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

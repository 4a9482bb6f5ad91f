/*
 * Sends a map click point between processes as Binder transaction 1. LatLng goes by value: Proxy
 * writes the interface token, then an int flag, then the point's fields if it is not null. Stub
 * checks the token, reads the flag, rebuilds the point with LatLng.CREATOR when the flag is
 * nonzero and calls onMapClick. The reply holds only an exception header, which Proxy reads with
 * readException.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.model.LatLng;

public interface IOnMapClickListener extends IInterface {
    public abstract void onMapClick(LatLng point);

    /**
     * Receivers extend Stub and implement onMapClick, and the Binder runtime calls onTransact for
     * each click sent to them.
     */
    public static abstract class Stub extends Binder
            implements
                IOnMapClickListener {

        public Stub() {
            // The descriptor attached here is the string that both sides check, and
            // queryLocalInterface uses it to find this Stub in the same process.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnMapClickListener");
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
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnMapClickListener");
                        // Stays null when the flag read below is 0.
                        LatLng _arg0 = null;

                        // For a non-null point the Proxy writes flag 1 and its fields, so
                        // createFromParcel reads them. For a null point the flag is 0 and nothing
                        // follows, so null goes to onMapClick.
                        if (data.readInt() != 0) {
                            _arg0 = LatLng.CREATOR.createFromParcel(data);
                        }

                        onMapClick(_arg0);
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnMapClickListener");
                        return true;
                    }

                    default: {
                        // Binder answers the system codes and returns false for any other code.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T becomes RuntimeException at the call site, so this throws the original object
            // unchanged, checked or not.
            throw (T) thrown;
        }

        /**
         * Sending side: holds only the binder of the other side.
         */
        static final class Proxy implements IOnMapClickListener {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onMapClick(LatLng point) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnMapClickListener");

                        // The flag must precede the fields, because Stub reads it first.
                        if (point != null) {
                            _data.writeInt(1);
                            point.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }

                        // Flags 0 make the call synchronous, so it returns only after the remote
                        // onMapClick has finished.
                        binder.transact(1, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        // Recycled in finally, so the parcels are released even when transact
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

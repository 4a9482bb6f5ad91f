/*
 * Passes location events across a Binder boundary, using two transaction codes on one interface.
 * Code 1 carries a change of location source as a binder reference. Code 2 carries a Location by
 * value: an int flag comes first, then the parcelled fields if the flag is nonzero. Proxy writes
 * the interface token and the arguments and then waits for the reply. Stub checks the token, reads
 * the arguments in the same order and dispatches to the matching method. The codes and the field
 * layout are shared by both sides and have to change together.
 */
package com.google.android.m4b.maps.internal;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.o.b;

public interface IOnLocationChangeListener extends IInterface {
    public abstract void onLocationSourceChanged(b source);

    public abstract void onLocationChanged(Location location);

    public static abstract class Stub extends Binder
            implements
                IOnLocationChangeListener {

        public Stub() {
            // Registers the descriptor, so lookups in the same process reach this Stub directly.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnLocationChangeListener");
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
                        // Each case checks the token before reading, so a call meant for another
                        // interface fails with SecurityException.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnLocationChangeListener");
                        b _arg0;

                        // The source arrives as a binder, and b.a.a wraps it. The object is
                        // shared, not copied.
                        _arg0 = b.a.a(data.readStrongBinder());
                        onLocationSourceChanged(_arg0);
                        reply.writeNoException();
                        return true;
                    }

                    case 2: {
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnLocationChangeListener");
                        // Starts as null, so a flag of 0 delivers null to onLocationChanged.
                        Location _arg0 = null;

                        // Reads the flag that Proxy.onLocationChanged wrote. For example, with a
                        // non-null location the flag is 1, so CREATOR reads the fields that
                        // follow. With a null location the flag is 0 and nothing more is read.
                        if (data.readInt() != 0) {
                            _arg0 = Location.CREATOR.createFromParcel(data);
                        }

                        onLocationChanged(_arg0);
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnLocationChangeListener");
                        return true;
                    }

                    default: {
                        // Binder handles the system codes here and returns false for any unknown
                        // code.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Because T is inferred as RuntimeException at the call site, checked exceptions leave
            // without being declared or wrapped.
            throw (T) thrown;
        }

        /**
         * Sending side: each method maps to its own transaction code on the wrapped binder.
         */
        static final class Proxy implements IOnLocationChangeListener {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onLocationSourceChanged(b source) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnLocationChangeListener");
                        // A null source is sent as a null binder.
                        _data.writeStrongBinder(source != null ? source.asBinder() : null);
                        // Code 1 must match the first case in Stub.onTransact.
                        binder.transact(1, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable exception) {
                    throw rethrow(exception);
                }
            }

            @Override
            public final void onLocationChanged(Location location) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnLocationChangeListener");

                        // The flag must come before the fields, because Stub reads it first to
                        // decide whether a Location follows.
                        if (location != null) {
                            _data.writeInt(1);
                            // Flags 0 for writeToParcel means no special write options.
                            location.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }

                        // Code 2 must match the Location case on the Stub side. Flags 0 make
                        // transact wait for the reply.
                        binder.transact(2, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        // Recycling in finally returns both parcels to the pool even when the call
                        // fails.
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

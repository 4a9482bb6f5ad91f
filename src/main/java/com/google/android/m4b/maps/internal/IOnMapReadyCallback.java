/*
 * Delivers a map-ready notification across a Binder boundary, with the map sent as a binder
 * reference. asInterface turns a raw IBinder into an IOnMapReadyCallback. In the same process it
 * returns the Stub registered under the descriptor, so calls are direct. Otherwise it wraps the
 * binder in a Proxy that writes the token and the map's binder and sends transaction 1. Stub
 * checks the token, rebuilds the map with f.a.a and calls onMapReady.
 */
package com.google.android.m4b.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.listeners.f;

public interface IOnMapReadyCallback extends IInterface {
    public abstract void onMapReady(f map);

    public static abstract class Stub extends Binder
            implements
                IOnMapReadyCallback {

        public Stub() {
            // The descriptor attached here is what asInterface looks up with queryLocalInterface.
            attachInterface(this, "com.google.android.m4b.maps.internal.IOnMapReadyCallback");
        }

        public static IOnMapReadyCallback asInterface(IBinder obj) {
            // A null binder gives a null callback, not a Proxy around null.
            if (obj == null) {
                return null;
            }

            // A non-null result means the binder belongs to this process, and the object can be
            // used without parcels.
            IInterface iInterface = obj.queryLocalInterface("com.google.android.m4b.maps.internal.IOnMapReadyCallback");

            if (iInterface != null && iInterface instanceof IOnMapReadyCallback) {
                return (IOnMapReadyCallback) iInterface;
            }

            // The binder lives in another process, so calls must be marshalled through Proxy.
            return new Proxy(obj);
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
                        // Fails with SecurityException when the caller's token is not this
                        // descriptor.
                        data.enforceInterface("com.google.android.m4b.maps.internal.IOnMapReadyCallback");
                        f _arg0;

                        // The map arrives as a strong binder and f.a.a wraps it. The object is
                        // shared, not copied.
                        _arg0 = f.a.a(data.readStrongBinder());
                        onMapReady(_arg0);
                        reply.writeNoException();
                        return true;
                    }

                    case IBinder.INTERFACE_TRANSACTION: {
                        reply.writeString("com.google.android.m4b.maps.internal.IOnMapReadyCallback");
                        return true;
                    }

                    default: {
                        // Binder answers system codes and returns false for unknown ones.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable exception) {
                throw rethrow(exception);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // With T inferred as RuntimeException at the call, any throwable is thrown again
            // undeclared.
            throw (T) thrown;
        }

        static final class Proxy implements IOnMapReadyCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onMapReady(f map) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    try {
                        _data.writeInterfaceToken("com.google.android.m4b.maps.internal.IOnMapReadyCallback");
                        // A null map goes across as a null binder.
                        _data.writeStrongBinder(map != null ? map.asBinder() : null);
                        // Flags 0 make transact block until onMapReady has run on the other side.
                        binder.transact(1, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        // Recycling in finally releases both parcels on every path.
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

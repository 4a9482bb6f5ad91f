/*
 * Converts between LatLng and a screen location b, and reports a VisibleRegion, across a Binder
 * boundary. It uses three transaction codes, 1 to 3, under one DESCRIPTOR. A caller uses the
 * static a to get either the in-process stub or a proxy a_2. Each proxy method writes the token
 * and its argument, sends its code, then reads the exception status followed by the result.
 * onTransact in the stub does the same steps in reverse and calls the subclass's matching a
 * overload. Value types travel as a presence flag plus parcel data, while b travels as a binder
 * reference.
 */
package com.google.android.m4b.maps.y;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.o.b;

/**
 * The three a overloads differ only by parameter type: a(b) gives a LatLng, a(LatLng) gives a b,
 * and a() gives a VisibleRegion.
 */
public interface aj extends IInterface {
    public com.google.android.m4b.maps.model.LatLng a(b arg0);

    public b a(com.google.android.m4b.maps.model.LatLng arg0);

    public com.google.android.m4b.maps.model.VisibleRegion a();

    public static abstract class a extends Binder implements aj {
        // Transaction IDs
        static final int TRANSACTION_fromScreenLocation = 1;
        /**
         * Each code must match between the stub's switch and the proxy method that sends it. A
         * proxy that sent code 2 for a(b) would have its screen location read as a LatLng flag.
         */
        static final int TRANSACTION_toScreenLocation = 2;
        static final int TRANSACTION_getVisibleRegion = 3;

        // Binder ID
        private static final String DESCRIPTOR = "com.google.android.m4b.maps.internal.IProjectionDelegate";

        /**
         * Constructs the stub and attaches it to the interface.
         */
        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        // Cast a Binder object into an aj interface
        public static aj a(IBinder binderObject) {
            // A null binder gives null, not a proxy.
            if (binderObject == null) {
                return null;
            }
            // A binder created in this process by the stub's constructor returns itself here, so
            // callers get the implementation directly and nothing is parceled.
            IInterface iInterface = binderObject.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof aj) {
                return (aj)iInterface;
            }
            // Remote binders are wrapped in a new proxy on every call.
            return new a_2(binderObject);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Handle an incoming callback.
        @Override
        public boolean onTransact(int transaction, Parcel request, Parcel reply, int flags) throws RemoteException {
            com.google.android.m4b.maps.model.LatLng latLng;
            com.google.android.m4b.maps.model.VisibleRegion visibleRegion;
            b screenLocation;
            switch (transaction) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_fromScreenLocation:
                    request.enforceInterface(DESCRIPTOR);
                    // The incoming binder is given to b.a.a, and the overload chosen is a(b),
                    // whose LatLng result becomes the reply.
                    latLng = a(b.a.a(request.readStrongBinder()));
                    // The exception status must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    if (latLng != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this as a
                        // value being returned. Proxies pass 0 when writing arguments.
                        latLng.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_toScreenLocation:
                    request.enforceInterface(DESCRIPTOR);
                    // A zero flag stands for a null LatLng, which is passed to a(LatLng) as null
                    // instead of being read from the parcel.
                    screenLocation = a(request.readInt() != 0 ? com.google.android.m4b.maps.model.LatLng.CREATOR.createFromParcel(request) : null);
                    reply.writeNoException();
                    // The result is sent as a binder reference, not copied, and a null result is
                    // sent as a null binder.
                    reply.writeStrongBinder(screenLocation != null ? screenLocation.asBinder() : null);
                    return true;
                case TRANSACTION_getVisibleRegion:
                    request.enforceInterface(DESCRIPTOR);
                    // This transaction carries no arguments beyond the token.
                    visibleRegion = a();
                    reply.writeNoException();
                    if (visibleRegion != null) {
                        reply.writeInt(1);
                        visibleRegion.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Codes outside 1 to 3 and the interface query fall to Binder's default handling.
            return super.onTransact(transaction, request, reply, flags);
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased, so the exception is rethrown as is. Because T is inferred at the
            // call site, the checked RemoteException needs no throws clause on the proxy methods.
            throw (T) thrown;
        }

        // Local to remote proxy
        static final class a_2 implements aj {
            /**
             * This is the remote binder every proxy call transacts on; asBinder returns it so
             * passing the proxy on forwards the original binder.
             */
            private IBinder a_4;

            a_2(IBinder remote) {
                a_4 = remote;
            }

            @Override
            public IBinder asBinder() {
                return a_4;
            }

            @Override
            public com.google.android.m4b.maps.model.LatLng a(b screenLocation) {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // A null screen location is sent as a null binder, and the stub receives
                    // whatever b.a.a gives for it.
                    request.writeStrongBinder(screenLocation != null ? screenLocation.asBinder() : null);
                    a_4.transact(TRANSACTION_fromScreenLocation, request, reply, 0);
                    reply.readException();
                    // The stub wrote 0 for a null LatLng, so here 0 maps back to null and any
                    // other value means a LatLng follows.
                    if (reply.readInt() != 0) {
                        return com.google.android.m4b.maps.model.LatLng.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public b a(com.google.android.m4b.maps.model.LatLng latLng) {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // The flag-then-data layout here must match the stub's readInt check for code
                    // 2.
                    if (latLng != null) {
                        request.writeInt(1);
                        latLng.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    a_4.transact(TRANSACTION_toScreenLocation, request, reply, 0);
                    reply.readException();
                    // The returned binder, possibly null, is turned into a b by b.a.a before the
                    // parcels are recycled in finally.
                    return b.a.a(reply.readStrongBinder());
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public com.google.android.m4b.maps.model.VisibleRegion a() {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 waits for the reply, which carries the exception status and then a
                    // flagged VisibleRegion.
                    a_4.transact(TRANSACTION_getVisibleRegion, request, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return com.google.android.m4b.maps.model.VisibleRegion.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    // The reply is recycled only after the result has been built from it, because
                    // the return expression runs before finally.
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}

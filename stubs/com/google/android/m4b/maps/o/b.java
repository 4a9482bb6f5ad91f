// Stand-in for the m4b maps SDK (not served by any registry): the object wrapper interface that
// carries Activity, LayoutInflater, ViewGroup and View values to the map delegate.
package com.google.android.m4b.maps.o;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface b extends IInterface {

    abstract class a extends Binder implements b {

        private static final String DESCRIPTOR = "com.google.android.m4b.maps.dynamic.IObjectWrapper";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local wrapper behind the binder, or null (there is no remote side). */
        public static b a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof b) ? (b) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

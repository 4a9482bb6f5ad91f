// Stand-in for the m4b maps SDK (not served by any registry): the map delegate interface. The one
// implementation is the in-process model.MapModel, which holds all state of one map.
package com.google.android.m4b.maps.listeners;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface f extends IInterface {

    abstract class a extends Binder implements f {

        private static final String DESCRIPTOR = "com.google.android.m4b.maps.internal.IGoogleMapDelegate";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local map delegate behind the binder, or null (there is no remote side). */
        public static f a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof f) ? (f) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

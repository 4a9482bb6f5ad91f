// Stand-in for the m4b maps SDK (not served by any registry): the panorama delegate interface that
// y/ai.java refers to. Only compiled.
package com.google.android.m4b.maps.y;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface al extends IInterface {

    abstract class a extends Binder implements al {

        private static final String DESCRIPTOR = "com.google.android.m4b.maps.internal.IStreetViewPanoramaDelegate";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local delegate behind the binder, or null (there is no remote side). */
        public static al a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof al) ? (al) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

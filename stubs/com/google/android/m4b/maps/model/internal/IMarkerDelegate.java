// Stand-in for the m4b maps SDK (not served by any registry): the marker delegate interface that
// the internal listener interfaces refer to. Only compiled; model.Marker does not use it.
package com.google.android.m4b.maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMarkerDelegate extends IInterface {

    abstract class Stub extends Binder implements IMarkerDelegate {

        private static final String DESCRIPTOR = "com.google.android.m4b.maps.model.internal.IMarkerDelegate";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local delegate behind the binder, or null (there is no remote side). */
        public static IMarkerDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof IMarkerDelegate) ? (IMarkerDelegate) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

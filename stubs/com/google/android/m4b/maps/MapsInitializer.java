// Stand-in for the m4b maps SDK (not served by any registry): nothing to initialise for the
// in-process map; creating a map sets up BitmapDescriptorFactory.
package com.google.android.m4b.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Always succeeds (returns 0). */
    public static int initialize(Context context) {
        return 0;
    }
}

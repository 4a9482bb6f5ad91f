// Stand-in for the m4b maps SDK (not served by any registry): the Bundle helper MapFragment uses.
package com.google.android.m4b.maps.listeners;

import android.os.Bundle;
import android.os.Parcelable;

public final class ap {

    private ap() {
    }

    public static void a(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }
}

// Stand-in for the m4b maps SDK (not served by any registry): an image for a marker or ground
// overlay. Opaque to the app; it keeps the decoded bitmap.
package com.google.android.m4b.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

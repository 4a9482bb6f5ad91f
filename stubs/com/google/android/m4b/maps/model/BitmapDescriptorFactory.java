// Stand-in for the m4b maps SDK (not served by any registry): creates BitmapDescriptors. Like the
// real one it needs a map (or MapsInitializer) first; fromResource decodes the drawable at once, so
// a missing or non-bitmap drawable fails here.
package com.google.android.m4b.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        Context context = MapModel.appContext;
        if (context == null) {
            throw new NullPointerException("BitmapDescriptorFactory is not initialized (no map created yet)");
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode resource 0x" + Integer.toHexString(resourceId) + " as a bitmap");
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}

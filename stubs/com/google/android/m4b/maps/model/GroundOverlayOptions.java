// Stand-in for the m4b maps SDK (not served by any registry): the options of a ground overlay (an
// image stretched over a LatLngBounds).
package com.google.android.m4b.maps.model;

public final class GroundOverlayOptions {

    LatLngBounds bounds;
    float transparency;
    BitmapDescriptor image;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }
}

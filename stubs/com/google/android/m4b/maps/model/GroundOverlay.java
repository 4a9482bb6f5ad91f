// Stand-in for the m4b maps SDK (not served by any registry): a ground overlay on a map, its image
// drawn stretched over its bounds.
package com.google.android.m4b.maps.model;

public final class GroundOverlay {

    private final MapModel map;
    final LatLngBounds bounds;
    final float transparency;
    final BitmapDescriptor image;

    GroundOverlay(MapModel map, GroundOverlayOptions options) {
        this.map = map;
        this.bounds = options.bounds;
        this.transparency = options.transparency;
        this.image = options.image;
    }

    public void remove() {
        map.remove(this);
    }
}

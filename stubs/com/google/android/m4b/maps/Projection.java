// Stand-in for the m4b maps SDK (not served by any registry): converts between LatLng and pixels
// in the map's View (Web-Mercator of the current camera, 256dp tiles; bearing and tilt ignored).
// It follows the live camera rather than taking a snapshot.
package com.google.android.m4b.maps;

import android.graphics.Point;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapModel;

public final class Projection {

    private final MapModel map;

    Projection(MapModel map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        return map.toScreenLocation(location);
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreenLocation(point);
    }
}

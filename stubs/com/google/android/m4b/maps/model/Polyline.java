// Stand-in for the m4b maps SDK (not served by any registry): a polyline on a map. The points are
// copied from the options when it is added.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final MapModel map;
    final List<LatLng> points;
    final int color;
    final float width;
    private boolean visible;

    Polyline(MapModel map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.visible = options.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}

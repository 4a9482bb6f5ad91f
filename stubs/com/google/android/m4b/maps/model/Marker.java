// Stand-in for the m4b maps SDK (not served by any registry): a marker on a map; its state lives
// here and it belongs to the MapModel that created it.
package com.google.android.m4b.maps.model;

public final class Marker {

    private final MapModel map;
    private LatLng position;
    private final String title;
    private final String snippet;
    final BitmapDescriptor icon;
    final float alpha;
    final float rotation;
    final boolean draggable;

    Marker(MapModel map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.alpha = options.alpha;
        this.rotation = options.rotation;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** True while this marker's info window is shown (after a tap on it). */
    public boolean isInfoWindowShown() {
        return map.infoWindowMarker == this;
    }

    public void remove() {
        map.remove(this);
    }
}

// Stand-in for the m4b maps SDK (not served by any registry): the map API the app calls. A thin
// facade over the map delegate (model.MapModel), which holds all state, so every GoogleMap built
// over the same delegate sees the same map.
package com.google.android.m4b.maps;

import android.location.Location;
import android.view.View;

import com.google.android.m4b.maps.listeners.f;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final f delegate;
    private final MapModel map;

    GoogleMap(f delegate) {
        this.delegate = delegate;
        this.map = (MapModel) delegate;
    }

    f a() {
        return delegate;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        map.setOnMapLoadedCallback(callback);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        map.setOnMapClickListener(listener);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        map.setOnInfoWindowClickListener(listener);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        map.setOnMarkerDragListener(listener);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        map.setOnCameraChangeListener(listener);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        map.setInfoWindowAdapter(adapter);
    }

    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    public Location getMyLocation() {
        return map.getMyLocation();
    }

    public void setMapType(int type) {
        map.setMapType(type);
    }

    public int getMapType() {
        return map.getMapType();
    }

    public void clear() {
        map.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        return map.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return map.addPolyline(options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return map.addGroundOverlay(options);
    }

    public UiSettings getUiSettings() {
        return new UiSettings(map);
    }

    /**
     * This is always the fixed MapModel.MAX_ZOOM, whereas the real map's maximum depends on the
     * map type and the camera position.
     */
    public float getMaxZoomLevel() {
        return MapModel.MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update.a(map));
    }

    /** Not animated: the camera moves at once, as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        map.moveCamera(update.a(map));
    }

    /**
     * The Projection reads the live camera, so it follows later camera moves; the real one is a
     * snapshot taken when getProjection is called.
     */
    public Projection getProjection() {
        return new Projection(map);
    }
}

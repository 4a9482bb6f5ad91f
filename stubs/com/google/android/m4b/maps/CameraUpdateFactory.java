// Stand-in for the m4b maps SDK (not served by any registry): creates CameraUpdates. newLatLngZoom
// and zoomTo keep the current tilt and bearing; newLatLngBounds resets them to 0.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        });
    }

    /** Centres the bounds and fits them, less the padding (px), into the map's View. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> map.cameraForBounds(bounds, padding));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
        });
    }
}

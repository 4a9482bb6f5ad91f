// Stand-in for the m4b maps SDK (not served by any registry): the street view ready callback used
// by StreetViewPanoramaFragment. Only compiled.
package com.google.android.m4b.maps;

public interface OnStreetViewPanoramaReadyCallback {

    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}

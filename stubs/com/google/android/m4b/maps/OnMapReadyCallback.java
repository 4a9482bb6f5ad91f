// Stand-in for the m4b maps SDK (not served by any registry): the map ready callback.
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}

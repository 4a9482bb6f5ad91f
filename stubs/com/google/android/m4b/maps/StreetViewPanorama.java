// Stand-in for the m4b maps SDK (not served by any registry): the street view panorama wrapper
// used by StreetViewPanoramaFragment. Only compiled.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.listeners.al;

public final class StreetViewPanorama {

    private final al delegate;

    StreetViewPanorama(al delegate) {
        this.delegate = delegate;
    }

    al a() {
        return delegate;
    }
}

// Stand-in for the m4b maps SDK (not served by any registry): the "maps services unavailable"
// exception that MapFragment and StreetViewPanoramaFragment catch. The in-process stand-in never
// throws it.
package com.google.android.m4b.maps.g;

public class f extends RuntimeException {

    public f(String message) {
        super(message);
    }
}

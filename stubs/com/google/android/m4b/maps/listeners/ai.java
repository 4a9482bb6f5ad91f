// Stand-in for the m4b maps SDK (not served by any registry): the street view panorama ready
// callback used by StreetViewPanoramaFragment.
package com.google.android.m4b.maps.listeners;

public interface ai {

    void a(al panorama);

    abstract class a implements ai {

        public a() {
        }
    }
}

// Stand-in for the m4b maps SDK (not served by any registry): its argument/thread check helpers,
// written from the calls in MapFragment and StreetViewPanoramaFragment.
package com.google.android.m4b.maps.j;

public final class w {

    private w() {
    }

    /** Returns the argument, or throws NullPointerException when it is null. */
    public static <T> T a(T object) {
        if (object == null) {
            throw new NullPointerException("null reference");
        }
        return object;
    }

    /** Main-thread check; the in-process stand-in does not enforce it. */
    public static void b(String message) {
    }
}

// Stand-in for Google Play services' LocationRequest (the real client needs the Google Play
// services app, which no machine here has). FusedLocationApi always asks the GPS provider, so only
// the interval is used.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Not used: updates come at the GPS provider's pace, at most every interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Not used: the GPS provider is always asked. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}

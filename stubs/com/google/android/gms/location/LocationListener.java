// Stand-in for Google Play services' location LocationListener (the real client needs the Google
// Play services app, which no machine here has); FusedLocationApi feeds it from LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

// Stand-in for Google Play services' LocationServices (the real client needs the Google Play
// services app, which no machine here has): the fused location API here hands on to
// android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}

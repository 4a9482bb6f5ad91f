// Stand-in for Google Play services' FusedLocationProviderApi: the real one needs the Google Play
// services app, which no machine here has. This one hands on to android.location.LocationManager
// of the client's context (under Robolectric, ShadowLocationManager feeds it).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String CLASSTAG = FusedLocationProviderApi.class.getSimpleName();
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER };

    /** The framework listener registered for each gms listener, and the manager it is registered with. */
    private final Map<LocationListener, android.location.LocationListener> wrappers =
            new HashMap<LocationListener, android.location.LocationListener>();
    private final Map<LocationListener, LocationManager> managers = new HashMap<LocationListener, LocationManager>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the GPS, network and fused providers; null if none or not connected. */
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected())
            return null;
        LocationManager locationManager = locationManager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider))
                continue;
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || isNewer(location, newest)))
                newest = location;
        }
        return newest;
    }

    /** Compares the elapsed-realtime stamps, then the wall-clock times. */
    private static boolean isNewer(Location location, Location than) {
        if (location.getElapsedRealtimeNanos() != than.getElapsedRealtimeNanos())
            return location.getElapsedRealtimeNanos() > than.getElapsedRealtimeNanos();
        return location.getTime() > than.getTime();
    }

    /** GPS updates at most every request interval, delivered on the main looper. */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        if (!client.isConnected()) {
            Log.d("PriusMobile", CLASSTAG + " requestLocationUpdates not connected");
            return;
        }
        android.location.LocationListener wrapper = wrappers.get(listener);
        if (wrapper == null) {
            wrapper = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
        }
        LocationManager locationManager = locationManager(client);
        // Registering the same framework listener again replaces its earlier request.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                wrapper, Looper.getMainLooper());
        wrappers.put(listener, wrapper);
        managers.put(listener, locationManager);
        Log.d("PriusMobile", CLASSTAG + " requestLocationUpdates interval=" + request.getInterval());
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener wrapper = wrappers.remove(listener);
        LocationManager locationManager = managers.remove(listener);
        if (wrapper != null) {
            locationManager.removeUpdates(wrapper);
            Log.d("PriusMobile", CLASSTAG + " removeLocationUpdates");
        }
    }
}

package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.fragment.TrailFragment;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TrailTest extends AppTest {

    @Test
    public void trailShowsTheSiteStoredEvents() {
        gps(27.9230, -82.5370);
        LocationCTCH site = openSite(openSites(openTicket(signInAndSync(), 5003), Locations.class), 7021, LocationCTCH.class);
        gps(27.9232, -82.5369);
        tick("tracksite");
        waitFor("second fix stored", () -> Event.findBySearch(null, 7021, "tracksite").size() == 2);

        menu(site, R.id.trail);
        Trail trail = next(site, Trail.class);
        TrailFragment fragment = (TrailFragment) trail.getFragmentManager().findFragmentByTag(Trail.FRAGMENT_TRAIL);
        MapModel map = ((MapModel.Surface) fragment.getChildFragmentManager().findFragmentById(R.id.map).getView()).getModel();
        // The site's stored events, oldest first: startsite and the tracking fixes.
        waitFor("trail", () -> map.getMarkers().size() > 0);
        assertEquals(List.of("First@27.923,-82.537", "Position@27.923,-82.537", "Latest@27.9232,-82.5369"), markers(map));

        gps(27.9234, -82.5368);
        tick("tracksite");
        // A new fix while the trail is open redraws it.
        waitFor("trail redrawn", () -> markers(map).contains("Latest@27.9234,-82.5368"));
        assertEquals(List.of("First@27.923,-82.537", "Position@27.923,-82.537", "Position@27.9232,-82.5369", "Latest@27.9234,-82.5368"),
                markers(map));
    }

    private void gps(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Ends the running event's wait for its next interval (60 s in the config), so it fires now. */
    private static void tick(String eventType) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof Event && eventType.equals(((Event) thread).getEventTypePK()) && !((Event) thread).isDone()) {
                thread.interrupt();
            }
        }
    }

    private static List<String> markers(MapModel map) {
        List<String> list = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            list.add(marker.getTitle() + "@" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return list;
    }
}

/*
 * Checks the Trail screen of catch-basin site 7021, which draws the site's stored events on a map
 * inside TrailFragment. The test stores a fix by firing "tracksite", opens the trail from the site
 * menu and reads the markers from the fragment's map as title@lat,lon strings. A later fix fired
 * while the trail is open must redraw it.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;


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
        gpsAt(27.9230, -82.5370);
        LocationCTCH site = openSite(openSites(openTicket(signInAndSync(), 5003), Locations.class), 7021, LocationCTCH.class);
        gpsAt(27.9232, -82.5369);
        fireNow("tracksite");
        // Two tracksite events must exist before the trail opens: the fix at 27.923,-82.537 and
        // the fired one at 27.9232,-82.5369.
        waitFor("second fix stored", () -> Event.findBySearch(null, 7021, "tracksite").size() == 2);

        menu(site, R.id.trail);
        Trail trail = next(site, Trail.class);
        TrailFragment fragment = (TrailFragment) trail.getFragmentManager().findFragmentByTag(Trail.FRAGMENT_TRAIL);
        // The map is nested in the fragment, so it is found through the fragment's child fragment
        // manager rather than the activity's.
        MapModel map = ((MapModel.Surface) fragment.getChildFragmentManager().findFragmentById(R.id.map).getView()).getModel();
        // The site's stored events, oldest first: startsite and the tracking fixes.
        waitFor("trail", () -> map.getMarkers().size() > 0);
        assertEquals(List.of("First@27.923,-82.537", "Position@27.923,-82.537", "Latest@27.9232,-82.5369"), markers(map));

        gpsAt(27.9234, -82.5368);
        fireNow("tracksite");
        // A new fix while the trail is open redraws it.
        waitFor("trail redrawn", () -> markers(map).contains("Latest@27.9234,-82.5368"));
        // After the redraw, the former Latest marker at 27.9232,-82.5369 becomes a Position marker
        // and Latest moves to the new fix.
        assertEquals(List.of("First@27.923,-82.537", "Position@27.923,-82.537", "Position@27.9232,-82.5369", "Latest@27.9234,-82.5368"),
                markers(map));
    }

    private static List<String> markers(MapModel map) {
        List<String> list = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            list.add(marker.getTitle() + "@" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return list;
    }
}

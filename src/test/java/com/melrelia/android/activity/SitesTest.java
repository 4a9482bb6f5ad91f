/*
 * Drives the site list of synced tickets through the shared test base: sign in and sync, open a
 * ticket, open its site list, then open single sites and check what they store and send. The first
 * test opens each of two sites and expects one start event at the faked GPS position, a later
 * tracking event, and the start event arriving at the test server, which sentEvent looks up. The
 * second renders each row of a trap-site list and reads the marker titles from the row's map model
 * before opening one site.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.model.Marker;
import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The site list of a ticket (Locations, and LocationsZSVC for work type 20). */
public class SitesTest extends AppTest {

    @Test
    public void confirmingSitesOpensTheirScreenAndFiresStartEvents() {
        // The GPS fix is set before the ticket opens, so the start events recorded below carry
        // this latitude.
        gpsAt(27.9232, -82.5369);
        Info info = openTicket(signInAndSync(), 5003);
        Locations sites = openSites(info, Locations.class);
        ListView list = sites.findViewById(R.id.locations);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("116 Oak Rd", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.location_description)).getText().toString());

        // Both sites get the same checks: the site screen receives the site's key as an intent
        // extra, and exactly one start event is stored under that key.
        for (int pk : new int[] { 7021, 7022 }) {
            LocationCTCH site = openSite(sites, pk, LocationCTCH.class);
            assertEquals(pk, (int) site.getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
            List<Event> started = Event.findBySearch(5003, pk, "startsite");
            assertEquals(1, started.size());
            assertEquals(27.9232, started.get(0).getLatitude(), 1e-9);
            // The tracking event and the upload appear later than the start event, so both are
            // polled for instead of asserted at once.
            waitFor("tracksite stored", () -> !Event.findBySearch(5003, pk, "tracksite").isEmpty());
            waitFor("startsite sent", () -> sentEvent("startsite", pk) != null);
        }
    }

    @Test
    public void trapSiteListShowsEachSitesTrapsOnItsRowMap() {
        Info info = openTicket(signInAndSync(), 5020);
        LocationsZSVC sites = openSites(info, LocationsZSVC.class);
        ListView list = sites.findViewById(R.id.locations);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Pending work runs first so the row's map has its markers before its model is read.
            idle();
            // The map view's first child is its surface, and the surface's model holds the markers
            // placed on it.
            MapModel map = ((MapModel.Surface) ((MapView) row.findViewById(R.id.lite_listrow_map)).getChildAt(0)).getModel();
            List<String> titles = new ArrayList<>();
            for (Marker marker : map.getMarkers()) {
                titles.add(marker.getTitle());
            }
            // Row i's traps are titled from this prefix plus 1 or 2: row 0 expects "Trap T-101"
            // and "Trap T-102", row 1 "Trap T-201" and "Trap T-202".
            String prefix = "Trap T-" + (i + 1) + "0";
            assertEquals(List.of(prefix + "1", prefix + "2"), titles);
            // The size label shows 2, the same count as the row's markers.
            assertEquals("2", ((TextView) row.findViewById(R.id.site_size)).getText().toString());
        }
        LocationZSVC site = openSite(sites, 7162, LocationZSVC.class);
        assertEquals(7162, (int) site.getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
        assertEquals(1, Event.findBySearch(5020, 7162, "startsite").size());
    }

    /**
     * Returns the first event the test server received with this type and site key, or null;
     * optString and optInt give defaults for missing fields, so such events simply don't match.
     */
    private JSONObject sentEvent(String type, int sitePK) {
        for (JSONObject event : server.getEvents()) {
            if (type.equals(event.optString("EventTypePK")) && event.optInt("ServiceOrderTicketLocationPK") == sitePK) {
                return event;
            }
        }
        return null;
    }
}

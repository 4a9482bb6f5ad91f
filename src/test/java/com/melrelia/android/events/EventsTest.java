/*
 * Drives the app through one simulated workday and checks the events the test server received.
 * Before each step, gpsAt sets the position that the step's events must carry. The test signs in,
 * works ticket 5003 and site 7021, completes both, signs out and back in, and then waits until one
 * login event has arrived and nothing is left unuploaded. sent picks one type's events from the
 * server and drops repeats by timestamp; assertEvent checks each event's keys and position, and
 * button finds a view by its label.
 */
package com.melrelia.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.activity.Info;
import com.melrelia.android.activity.LocationCTCH;
import com.melrelia.android.activity.Locations;
import com.melrelia.android.activity.Sync;
import com.melrelia.android.activity.Ticket;
import com.melrelia.android.activity.Tickets;
import com.melrelia.android.prius.SOTLocation;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The technician's events, each taken at the device's position and sent to the web service. */
public class EventsTest extends AppTest {

    @Test
    public void workdayEventsAreStoredWithPositionsAndSent() {
        gpsAt(27.9100, -82.5400);
        Sync sync = signIn(launch(), USER, PASSWORD);
        // This fix, set before the ticket opens, is the one that startjob and the first trackjob
        // must carry.
        gpsAt(27.9200, -82.5300);
        Info info = openTicket(next(sync, Tickets.class), 5003);
        Locations sites = openSites(info, Locations.class);
        gpsAt(27.9232, -82.5369);
        LocationCTCH site = openSite(sites, 7021, LocationCTCH.class);
        gpsAt(27.9233, -82.5368);
        // The whole window is searched by label. A missing button gives null and so a
        // NullPointerException here, and performClick returns false when the button has no click
        // listener, which fails the assertion.
        assertTrue(button(site.getWindow().getDecorView(), "Record treatment").performClick());
        gpsAt(27.9234, -82.5367);
        menu(site, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        returnResult(sites, site);

        // The ticket's end time and temperature, then complete it (CTCH-2 becomes Incomplete).
        menu(info, R.id.ticket);
        Ticket ticket = next(info, Ticket.class);
        ((TextView) ticket.findViewById(R.id.timestampend_date)).setText(((TextView) ticket.findViewById(R.id.timestamp_date)).getText());
        ((TextView) ticket.findViewById(R.id.timestampend_time)).setText(((TextView) ticket.findViewById(R.id.timestamp_time)).getText());
        type(ticket, R.id.temperature, "80");
        menu(ticket, R.id.complete);
        returnResult(info, ticket);
        // This is the fix that endjob, tracktravel and logout must carry.
        gpsAt(27.9300, -82.5200);
        menu(info, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Signing out waits until the record of site 7022 reports itself uploaded.
        waitFor("ticket sent", () -> SOTLocation.findByPK(7022).isUploaded());

        // Sign out, and in again: the event configs of the first sync now enable the login event.
        sync.onBackPressed();
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        gpsAt(27.9400, -82.5100);
        next(signIn(launch(), USER, PASSWORD), Tickets.class);
        // Both conditions are needed: one distinct login event shows the second sign-in reached
        // the server, and an empty unuploaded list means every earlier event was sent, so the
        // lookups below see the full set.
        waitFor("events sent", () -> sent("login").size() == 1 && Event.findByUploaded(false).isEmpty());

        assertEvent(sent("startjob").get(0), 5003, null, 27.9200, -82.5300);
        assertEvent(sent("trackjob").get(0), 5003, null, 27.9200, -82.5300);
        assertEvent(sent("startsite").get(0), 5003, 7021, 27.9232, -82.5369);
        assertEvent(sent("tracksite").get(0), 5003, 7021, 27.9232, -82.5369);
        assertEvent(sent("treatment").get(0), 5003, 7021, 27.9233, -82.5368);
        assertEvent(sent("endsite").get(0), 5003, 7021, 27.9234, -82.5367);
        // Index 1 is the second distinct trackjob timestamp in arrival order, and it carries the
        // endsite fix.
        assertEvent(sent("trackjob").get(1), 5003, null, 27.9234, -82.5367);
        assertEvent(sent("endjob").get(0), 5003, null, 27.9300, -82.5200);
        // Travel, logout and login events belong to no ticket or site, so both keys must be
        // absent.
        assertEvent(sent("tracktravel").get(0), null, null, 27.9300, -82.5200);
        assertEvent(sent("logout").get(0), null, null, 27.9300, -82.5200);
        assertEvent(sent("login").get(0), null, null, 27.9400, -82.5100);
    }

    /** The events of this type the service received, in order, once each (two sends may overlap). */
    private static List<JSONObject> sent(String eventType) {
        // Insertion order keeps arrival order, and putIfAbsent keeps the first event for each
        // timestamp; for example, startjob posts stamped T1, T1, T2 give two events, T1 then T2.
        Map<String, JSONObject> byTime = new LinkedHashMap<>();
        for (JSONObject event : server.getEvents()) {
            if (eventType.equals(event.optString("EventTypePK"))) {
                byTime.putIfAbsent(event.optString("Timestamp"), event);
            }
        }
        return new ArrayList<>(byTime.values());
    }

    private static void assertEvent(JSONObject event, Integer ticketPK, Integer sitePK, double latitude, double longitude) {
        assertNotNull(event);
        assertEquals(event.toString(), 101, event.optInt("TechnicianPK"));
        // A missing key maps to null, so an expected null requires the key to be absent, not 0.
        assertEquals(event.toString(), ticketPK, event.has("ServiceOrderTicketPK") ? (Integer) event.optInt("ServiceOrderTicketPK") : null);
        assertEquals(event.toString(), sitePK, event.has("ServiceOrderTicketLocationPK") ? (Integer) event.optInt("ServiceOrderTicketLocationPK") : null);
        assertEquals(event.toString(), latitude, event.optDouble("Latitude"), 1e-9);
        assertEquals(event.toString(), longitude, event.optDouble("Longitude"), 1e-9);
        assertEquals(event.toString(), "gps", event.optString("Provider"));
    }

    /**
     * A depth-first search in child order that returns the first Button whose text equals the
     * label, or null if none matches.
     */
    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

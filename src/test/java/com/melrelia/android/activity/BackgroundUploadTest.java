/*
 * Checks that events and errors recorded while the server is out of reach are kept and sent later.
 * The test opens ticket 5004 offline, goes back online and opens site 7031, then crashes a thread.
 * It reads the app's stored Event and Error records through pending and Error.findBySearch(false),
 * and what the server received through find. Each phase waits with waitFor, since sending happens
 * in the background.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrelia.android.AppTest;
import com.melrelia.android.errors.Error;
import com.melrelia.android.events.Event;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class BackgroundUploadTest extends AppTest {

    @Test
    public void eventsAndErrorsReachTheServerOnceItIsInReach() throws Exception {
        Tickets tickets = signInAndSync();

        // Out of reach: the startjob event stays pending, and so does the error its failed send logs.
        server.setOffline(true);
        Info info = openTicket(tickets, 5004);
        // Waits for both a stored error and a startjob event not yet marked uploaded.
        waitFor("the failed event send", () -> !Error.findBySearch(false).isEmpty() && pending("startjob"));
        assertNull(find(server.getEvents(), "EventTypePK", "startjob"));
        assertTrue(server.getErrors().isEmpty());

        // In reach again: the next event takes the pending one with it.
        server.setOffline(false);
        // Opening the site sends startsite, which the wait below pairs with the held startjob.
        openSite(openSites(info, Locations.class), 7031, LocationCEMM.class);
        waitFor("both events on the server", () -> find(server.getEvents(), "EventTypePK", "startsite") != null
                && find(server.getEvents(), "EventTypePK", "startjob") != null);
        JSONObject startjob = find(server.getEvents(), "EventTypePK", "startjob");
        assertEquals(101, startjob.getInt("TechnicianPK"));
        assertEquals(5004, startjob.getInt("ServiceOrderTicketPK"));
        assertEquals("n/a", startjob.getString("DeviceId"));
        assertEquals(7031, find(server.getEvents(), "EventTypePK", "startsite").getInt("ServiceOrderTicketLocationPK"));
        waitFor("every event flagged uploaded", () -> Event.findByUploaded(false).isEmpty());

        // A crash on a background thread is logged, and the pending error goes with it.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("field crash");
        });
        crash.start();
        crash.join();
        waitFor("the crash on the server", () -> find(server.getErrors(), "Message", "field crash") != null);
        // A second error, with ExecutionException as its Exception, reaches the server too.
        assertNotNull(find(server.getErrors(), "Exception", ExecutionException.class.getName()));
        JSONObject error = find(server.getErrors(), "Message", "field crash");
        assertEquals(IllegalStateException.class.getName(), error.getString("Exception"));
        assertEquals(101, error.getInt("TechnicianPK"));
        assertTrue(error.getString("StackTrace").contains("field crash"));
        waitFor("every error flagged uploaded", () -> Error.findBySearch(false).isEmpty());
    }

    /**
     * True when any stored event of this type is not yet marked uploaded.
     */
    private static boolean pending(String type) {
        for (Event event : Event.findByUploaded(false)) {
            if (type.equals(event.getEventTypePK())) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            // A record that lacks the key never matches a non-empty value; the first match is
            // returned, and null when none matches.
            if (value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }
}

/*
 * Covers the ticket Info screen: header texts and product totals, dialing the supervisor, the
 * landing rate screen some tickets open with, and the Complete and incomplete paths. Each test
 * signs in, syncs, and opens a ticket from Tickets. Saved state is read back from the local
 * tables. Sending runs in the background, so tests wait for the toast naming the customer before
 * reading what the server object from AppTest received.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InfoTest extends AppTest {

    /**
     * Reads the text of a TextView on Info by its id.
     */
    private static String text(Info info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTicketProductsAndDialsSupervisor() {
        Tickets tickets = signInAndSync();
        Info info = openTicket(tickets, 5004);
        // peekNextStartedActivity looks without consuming. Null means opening this ticket started
        // no Landing screen, unlike ticket 5001 below.
        assertNull("no landing rate asked", shadowOf(info).peekNextStartedActivity());
        assertEquals("Riverside County Roads", text(info, R.id.customer_name));
        assertEquals("121 River Rd", text(info, R.id.address1));
        assertEquals("Palm Grove, FL 33603", text(info, R.id.address2));
        assertEquals("Check in at the office before starting CEMM work. Gate code 1234.", text(info, R.id.instructions));
        assertEquals("SK-CEMM", text(info, R.id.service_kit));
        assertEquals("Dana Price", text(info, R.id.supervisor));
        assertEquals(View.GONE, info.findViewById(R.id.esp_text).getVisibility());

        // The header row, then the ticket's products totalled over its two sites.
        ListView products = info.findViewById(R.id.products);
        // Three items: position 0 is the header row, so the two products are at positions 1 and 2.
        assertEquals(3, products.getAdapter().getCount());
        SOTLProduct bti = (SOTLProduct) products.getAdapter().getItem(1);
        assertEquals("Bti granules", bti.getDescription());
        View row = products.getAdapter().getView(1, null, products);
        // The allocated amount is the total for this product over the ticket's two sites.
        assertEquals("45.0", ((TextView) row.findViewById(R.id.allocated_amount)).getText().toString());
        assertEquals("Larvicide oil", ((SOTLProduct) products.getAdapter().getItem(2)).getDescription());

        click(info, R.id.supervisor);
        // Tapping the supervisor starts ACTION_DIAL with a tel: Uri. DIAL only opens the dialer,
        // so it needs no call permission.
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:813-555-0103", dial.getDataString());

        // A ticket not started cannot be left with Back.
        info.onBackPressed();
        assertEquals("Complete or mark this ticket as incomplete before leaving it.", alertMessage(latestAlert()));
        assertFalse(info.isFinishing());
    }

    @Test
    public void landingRateIsRequiredAndStored() {
        Tickets tickets = signInAndSync();
        Info info = openTicket(tickets, 5001);
        // Ticket 5001 opens its Landing screen at once.
        Landing landing = next(info, Landing.class);
        click(landing, R.id.btn_continue);
        assertEquals("Enter the landing rate count.", alertMessage(latestAlert()));
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Back is refused with the same message, so Landing cannot be left without a count.
        landing.onBackPressed();
        assertEquals("Enter the landing rate count.", alertMessage(latestAlert()));
        assertFalse(landing.isFinishing());

        type(landing, R.id.landing_rate, "12");
        click(landing, R.id.btn_continue);
        // returnResult delivers Landing's result to Info and runs its handling.
        returnResult(info, landing);
        assertEquals(12, (int) SOTicket.findByPK(5001).getLandingRateCount());
        // A positive count is stored, but the job stays NotStarted and Info remains open.
        assertEquals("NotStarted", SOTicket.findByPK(5001).getJobStatus());
        assertFalse(info.isFinishing());
    }

    @Test
    public void zeroLandingRateSendsTicketIncomplete() {
        Tickets tickets = signInAndSync();
        Info info = openTicket(tickets, 5001);
        Landing landing = next(info, Landing.class);
        type(landing, R.id.landing_rate, "0");
        click(landing, R.id.btn_continue);
        returnResult(info, landing);
        // A count of 0 makes Info finish and marks the whole ticket Incomplete without visiting
        // any site.
        assertTrue(info.isFinishing());
        assertEquals("Incomplete", SOTicket.findByPK(5001).getJobStatus());
        waitFor("ticket and its sites sent", () -> "Sent Bayview Apartments".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = server.getTicket(5001);
        assertEquals("Incomplete", sent.optString("JobStatus"));
        // The default of -1 tells a missing field apart from a sent 0.
        assertEquals(0, sent.optInt("LandingRateCount", -1));
        // Both sites are sent as they were, still NotStarted.
        assertEquals("NotStarted", server.getLocation(7011).optString("WorkingStatus"));
        assertEquals("NotStarted", server.getLocation(7012).optString("WorkingStatus"));
    }

    @Test
    public void completeOrMarkIncompleteSendsTicketAndSites() {
        Tickets tickets = signInAndSync();

        // Catch basins: details entered, then Complete; its sites were not started.
        Info info = openTicket(tickets, 5003);
        menu(info, R.id.ticket);
        Ticket ticket = next(info, Ticket.class);
        // Details go in through the Ticket screen first, because Complete on Info checks them.
        TicketTest.fillDetails(ticket, "78");
        menu(ticket, R.id.complete);
        returnResult(info, ticket);
        menu(info, R.id.complete);
        // Complete finds unstarted sites and asks first. Confirming marks site 7021 Incomplete and
        // then shows the signature alert.
        assertEquals("Some sites of this ticket were not started. Mark them as incomplete?", alertMessage(latestAlert()));
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Incomplete", SOTLocation.findByPK(7021).getWorkingStatus());
        AlertDialog confirm = latestAlert();
        assertTrue(alertMessage(confirm).startsWith("I, Terry Fielding, confirm on "));
        assertEquals("kit 303 cannot leave a ticket incomplete", View.GONE, confirm.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertTrue(info.isFinishing());
        SOTicket stored = SOTicket.findByPK(5003);
        assertEquals("Completed", stored.getJobStatus());
        assertEquals(90, (int) stored.getOnTheJobMinutes());
        // Completing records exactly one endjob event for the ticket.
        assertEquals(1, Event.findBySearch(5003, "endjob").size());
        waitFor("ticket and its sites sent", () -> "Sent Oak Hollow HOA".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded flag is set only once the send has finished.
        assertTrue(SOTicket.findByPK(5003).isUploaded());
        assertEquals("Completed", server.getTicket(5003).optString("JobStatus"));
        assertEquals(90, server.getTicket(5003).optInt("OnTheJobMinutes"));
        assertEquals(78, server.getTicket(5003).optInt("Temperature"));
        assertEquals("Incomplete", server.getLocation(7021).optString("WorkingStatus"));
        // Returns to Tickets so that the next ticket opens from the list.
        returnResult(tickets, info);

        // Inspection kit 304 may leave a ticket incomplete: sent without validation.
        info = openTicket(tickets, 5004);
        menu(info, R.id.complete);
        // For this ticket the neutral button is shown. It sends the ticket as Incomplete, with no
        // Errors screen.
        click(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(info.isFinishing());
        assertEquals("Incomplete", SOTicket.findByPK(5004).getJobStatus());
        waitFor("ticket and its sites sent", () -> "Sent Riverside County Roads".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Incomplete", server.getTicket(5004).optString("JobStatus"));
        // isNull confirms that Temperature was sent as JSON null, since no details were entered.
        assertTrue(server.getTicket(5004).isNull("Temperature"));
        assertEquals("NotStarted", server.getLocation(7031).optString("WorkingStatus"));
    }
}

/*
 * Checks the tickets list after sign-in and sync: its order, the map and directions intents from a
 * row's context menu, the start flow with its endangered-species warning, and the summary screen.
 * longPress opens a row's context menu, clicks the item with the given id and returns the activity
 * that click started. Navigation uses the default until the "navigation" preference is changed
 * mid-test. The start test checks both dialogs, the stored job timestamp and the start and
 * tracking events; the summary test counts started tickets before and after marking one
 * Incomplete.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.geo.Navigon;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTicket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TicketsTest extends AppTest {

    /** Long-presses the list row at position and picks the context menu item; returns the intent it started. */
    private static Intent longPress(Tickets tickets, int position, int itemId) {
        ListView list = tickets.findViewById(R.id.tickets);
        // getChildAt takes an index among the rows on screen, so the first visible position is
        // subtracted from the list position.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition())));
        idle();
        // The context menu is shown as an alert, and its list items are MenuItems matched by id.
        ListView items = latestAlert().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                idle();
                // Returns the activity that the item started, or null if none was started.
                return shadowOf(tickets).getNextStartedActivity();
            }
        }
        // No item in the menu has this id.
        throw new AssertionError("no such context menu item");
    }

    @Test
    public void listInSequenceOpensMapOrDirectionsInChosenApp() {
        Tickets tickets = signInAndSync();
        ListView list = tickets.findViewById(R.id.tickets);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            order.add(((SOTicket) list.getAdapter().getItem(i)).getServiceOrderTicketPK());
        }
        // Sequence, not PK: 5002 has sequence 20.
        assertEquals(Arrays.asList(5001, 5003, 5004, 5005, 5007, 5008, 5010, 5011, 5012, 5013, 5015, 5016, 5017,
                5018, 5019, 5020, 5021, 5022, 5023, 5002), order);

        // Google (the default): the ticket's first site.
        Intent map = longPress(tickets, 1, R.id.map);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:27.9232,-82.5369?z=16", map.getDataString());
        Intent directions = longPress(tickets, 0, R.id.directions);
        assertEquals("google.navigation:ll=27.9122,-82.5439", directions.getDataString());

        // Navigon chosen in the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("navigation", "1").commit();
        Intent navigon = longPress(tickets, 1, R.id.directions);
        // The Navigon intent carries the same site coordinates as extras instead of a Uri.
        assertEquals(Navigon.INTENT_ACTION_START_MN, navigon.getAction());
        assertEquals(27.9232, navigon.getDoubleExtra(Navigon.INTENT_EXTRA_KEY_LATITUDE, 0), 1e-9);
        assertEquals(-82.5369, navigon.getDoubleExtra(Navigon.INTENT_EXTRA_KEY_LONGITUDE, 0), 1e-9);
    }

    @Test
    public void startTicketWarnsOfEndangeredSpeciesThenStampsAndOpensInfo() {
        Tickets tickets = signInAndSync();
        ListView list = tickets.findViewById(R.id.tickets);

        // A ticket without endangered species goes straight to the start confirmation; Cancel
        // starts nothing.
        tapRow(list, t -> ((SOTicket) t).getServiceOrderTicketPK() == 5004);
        assertEquals("You are about to start work at Riverside County Roads. Continue?", alertMessage(latestAlert()));
        // The negative button dismisses the start confirmation, so ticket 5004 stays unstarted,
        // checked again further down.
        click(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        // An endangered-species ticket warns first, with its instruction.
        tapRow(list, t -> ((SOTicket) t).getServiceOrderTicketPK() == 5005);
        assertEquals("Endangered species protection applies to this site. Manatee habitat: no treatment within 50 ft of the outfall.",
                alertMessage(latestAlert()));
        click(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the warning starts no activity and stamps no start time.
        assertNull(shadowOf(tickets).getNextStartedActivity());
        assertNull(SOTicket.findByPK(5005).getJobTimeStamp());

        tapRow(list, t -> ((SOTicket) t).getServiceOrderTicketPK() == 5005);
        // The first positive button accepts the warning and the second confirms the start.
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Taken between the two clicks; the check below allows a second of slack on the stored
        // time.
        long before = System.currentTimeMillis();
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Info info = next(tickets, Info.class);

        assertEquals(5005, info.getIntent().getIntExtra("ServiceOrderTicketPK", 0));
        assertEquals(View.VISIBLE, info.findViewById(R.id.esp_text).getVisibility());
        assertNotNull(SOTicket.findByPK(5005).getJobTimeStamp());
        assertTrue(SOTicket.findByPK(5005).getJobTimeStamp().getTime() >= before - 1000);
        assertNull(SOTicket.findByPK(5004).getJobTimeStamp());
        // Exactly one startjob event is stored at once, while the trackjob event comes later and
        // is polled for.
        assertEquals(1, Event.findBySearch(5005, "startjob").size());
        waitFor("trackjob event", () -> !Event.findBySearch(5005, "trackjob").isEmpty());
    }

    @Test
    public void summaryShowsStartedTicketsAndProductTotals() {
        Tickets tickets = signInAndSync();
        menu(tickets, R.id.summary);
        Summary summary = next(tickets, Summary.class);
        // No ticket is started yet: 0 of the 20 tickets.
        assertEquals("0/20", ((TextView) summary.findViewById(R.id.tickets)).getText().toString());
        ListView products = summary.findViewById(R.id.products);
        // Allocations of the same product on several tickets add up (5003, 5007, 5013, 5017, 5018).
        assertEquals(22.5, product(products, "200201").getAllocatedAmount(), 1e-9);
        assertEquals(27.0, product(products, "200610").getAllocatedAmount(), 1e-9);
        assertEquals(9, products.getAdapter().getCount());

        // Mark ticket 5004 incomplete: it counts as started.
        Info info = openTicket(tickets, 5004);
        menu(info, R.id.complete);
        // The neutral button marks the ticket Incomplete; the wait lets its send finish before the
        // summary reopens.
        click(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        waitFor("ticket sent", () -> "Sent Riverside County Roads".equals(ShadowToast.getTextOfLatestToast()));
        returnResult(tickets, info);
        menu(tickets, R.id.summary);
        summary = next(tickets, Summary.class);
        // An Incomplete ticket counts as started: 1 of 20.
        assertEquals("1/20", ((TextView) summary.findViewById(R.id.tickets)).getText().toString());
    }

    /**
     * Returns the first listed product with this item number, or fails the test when none matches.
     */
    private static SOTLProduct product(ListView products, String itemNumber) {
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            SOTLProduct p = (SOTLProduct) products.getAdapter().getItem(i);
            if (itemNumber.equals(p.getItemNumber())) {
                return p;
            }
        }
        throw new AssertionError("no product " + itemNumber);
    }
}

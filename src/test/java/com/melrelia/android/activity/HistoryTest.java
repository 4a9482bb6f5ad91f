/*
 * Drives the app through Robolectric to check the site history screen. The first test records and
 * sends a visit as one user, signs out, and reads the history as a second user. The second test
 * reads the history of a pond site. Both tests call history, which opens History from a site's
 * menu and waits for its adapter to be set. It then flattens each row into the HistoryItem type
 * followed by the texts of the row's visible TextViews, joined with '|'. The assertions match
 * these strings exactly, or by regular expression where a date varies.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.adapter.HistoryItem;
import com.melrelia.android.prius.SiteCondition;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Location menu history: the site's earlier visits from GetTicketHistory, as HistoryItem rows. */
public class HistoryTest extends AppTest {

    @Test
    public void historyShowsEarlierVisitsIncludingOneSentToday() {
        // Terry records and sends site CEMM-1 (site master 8031) on today's ticket 5004, then signs out.
        Sync sync = signIn(launch(), USER, PASSWORD);
        // The visit recorded on site 7031 must later appear in the history of site 7901 on the
        // second user's ticket, and the first two rows below depend on it.
        LocationCEMM site = openSite(openSites(openTicket(next(sync, Tickets.class), 5004), Locations.class), 7031, LocationCEMM.class);
        Spinner condition = site.findViewById(R.id.site_condition);
        // Scans every spinner position for the SiteCondition whose PK is 1. Calling
        // Integer.valueOf(1).equals keeps a null PK from throwing.
        for (int i = 0; i < condition.getCount(); i++) {
            if (Integer.valueOf(1).equals(((SiteCondition) condition.getItemAtPosition(i)).getSiteConditionPK())) {
                condition.setSelection(i);
            }
        }
        type(site, R.id.temperature, "82");
        type(site, R.id.comments, "Standing water, treated.");
        // Complete raises a confirmation, and the site is sent in the background, so waitFor polls
        // until the server holds location 7031.
        menu(site, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        waitFor("site 7031 sent", () -> server.getLocation(7031) != null);
        // Back on Sync, followed by confirming its alert, ends the session, so the next signIn
        // starts afresh for another user.
        sync.onBackPressed();
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);

        // Sam signs in and opens the history of the same site master on his ticket 5204: the three
        // newest visits, today's first.
        Sync sync2 = signIn(launch(), "tech2", "field456");
        LocationCEMM site2 = openSite(openSites(openTicket(next(sync2, Tickets.class), 5204), Locations.class), 7901, LocationCEMM.class);
        List<String> rows = history(site2);
        // Seven rows: three visits, each with a type 0 heading and a type 1 details row, plus one
        // type 2 product row under the second visit.
        assertEquals(7, rows.size());
        // "0 days ago" puts today's visit first. The trailing '|' is a visible TextView with empty
        // text, because this visit has no note.
        assertTrue(rows.get(0), rows.get(0).matches("0\\|.* - 0 days ago\\|Terry Fielding\\|"));
        assertTrue(rows.get(1), rows.get(1).matches("1\\|Status: \\|Completed\\|Site condition: \\|Wet\\|.*\\|Temperature: \\|82\\|.*\\|Standing water, treated\\."));
        // The date part is left as .* because it changes with the day the test runs, while the age
        // in days stays fixed.
        assertTrue(rows.get(2), rows.get(2).matches("0\\|.* - 5 days ago\\|Terry Fielding\\|Routine visit\\."));
        assertTrue(rows.get(3), rows.get(3).matches("1\\|.*\\|Flooded\\|Larvae: \\|12\\|Dips: \\|10\\|.*\\|Larvae 12 per dip\\."));
        // Of the visit's two products only the one used is listed.
        assertEquals("2|Bti granules|Used: |1.5|lb/acre|Allocated: |2.0|lb/acre|Item: |200305|  EPA: |73049-10", rows.get(4));
        assertTrue(rows.get(5), rows.get(5).matches("0\\|.* - 12 days ago\\|.*"));
        assertTrue(rows.get(6), rows.get(6).matches("1\\|.*\\|Larvae 0 per dip\\."));
    }

    @Test
    public void awtHistoryListsProductsAndWeeds() {
        LocationAWTI site = openSite(openSites(openTicket(signInAndSync(), 5005), Locations.class), 7041, LocationAWTI.class);
        List<String> rows = history(site);
        // Twelve rows for the pond site. Only some positions are checked, and index 3 is skipped.
        assertEquals(12, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("0\\|.* - 6 days ago\\|Terry Fielding\\|Routine visit\\."));
        // "1|" is a details row whose TextViews are all hidden, because collect adds nothing for a
        // TextView that is not VISIBLE.
        assertEquals("1|", rows.get(1));
        assertEquals("2|Copper algaecide|Used: |1.2|gal/acre-ft|Allocated: |2.0|gal/acre-ft|Item: |300410|  EPA: |8959-12", rows.get(2));
        // Type 3 rows list an organic with its kind, location and percentage.
        assertEquals("3|Filamentous algae|Algae|Shoreline|40", rows.get(4));
        assertEquals("3|Hydrilla|Weed|Whole pond|10", rows.get(5));
        assertTrue(rows.get(6), rows.get(6).matches("0\\|.* - 20 days ago\\|.*"));
    }

    /** Opens the site's history and returns each row as its type and the texts it shows. */
    private static List<String> history(Activity site) {
        menu(site, R.id.history);
        History history = next(site, History.class);
        ListView list = history.findViewById(R.id.history);
        // The rows arrive asynchronously, so the adapter can still be null right after History
        // starts.
        waitFor("history rows", () -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each string starts with the item's type number, so rows of different kinds that show
            // similar texts stay distinct.
            StringBuilder texts = new StringBuilder(String.valueOf(((HistoryItem) list.getAdapter().getItem(i)).getType()));
            // Passing a null convertView makes the adapter build a fresh row for each position, so
            // no row's texts leak into another.
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder texts) {
        // Buttons and EditTexts extend TextView, so their text is collected too. INVISIBLE and
        // GONE views add no '|' slot at all.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append('|').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

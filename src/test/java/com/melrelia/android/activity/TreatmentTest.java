/*
 * Records treatment points on three site screens and checks where and how they are stored. Each
 * point takes the latest gpsAt position, and with no fix the culvert screen refuses with a toast.
 * The catch-basin and inspection screens react differently to a point at the same place as an
 * earlier one. The culvert screen takes its point through an organic-level dialog. Results are
 * read back through SOTLTreatment.findBySearch and each screen's treatment_count text.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.prius.SOTLTreatment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Treatment points taken at the device's GPS position (work types 3, 16 and 17). */
public class TreatmentTest extends AppTest {

    @Test
    public void treatmentsAreStoredWhereTheDeviceIsAndRepeatsAreQuestioned() {
        Tickets tickets = signInAndSync();

        // Without a GPS fix the culvert screen takes no point.
        LocationCS noFix = openSite(openSites(openTicket(tickets, 5017), Locations.class), 7132, LocationCS.class);
        // The latest dialog is kept so the check below can tell that the click opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        click(noFix, R.id.treatment);
        assertEquals("No GPS Location Available: Cannot add this track", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(0, SOTLTreatment.findBySearch(7132).size());
        gpsAt(27.9232, -82.5369);

        // Catch basins: the condition goes with the point; the same spot again asks first.
        LocationCTCH ctch = openSite(openSites(openTicket(tickets, 5003), Locations.class), 7021, LocationCTCH.class);
        // The Wet radio is set first so the stored point carries IsWet.
        click(ctch, R.id.radio_wet);
        tapTreatment(ctch);
        List<SOTLTreatment> stored = SOTLTreatment.findBySearch(7021);
        assertEquals(1, stored.size());
        assertEquals(27.9232, stored.get(0).getLatitude(), 1e-9);
        assertEquals(-82.5369, stored.get(0).getLongitude(), 1e-9);
        assertTrue(stored.get(0).getIsWet());
        assertEquals("1", text(ctch, R.id.treatment_count));
        // At the same place again, the alert's positive button drops the point and the negative
        // one keeps it, so the count goes 1, 1, 2.
        tapTreatment(ctch);
        AlertDialog duplicate = latestAlert();
        assertEquals(app.getString(R.string.msg_duplicate_location), alertMessage(duplicate));
        click(duplicate, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, SOTLTreatment.findBySearch(7021).size());
        tapTreatment(ctch);
        click(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, SOTLTreatment.findBySearch(7021).size());
        // A new fix at 27.9236,-82.5371 is not a duplicate, so the third point is stored without
        // an alert and comes last in the search.
        gpsAt(27.9236, -82.5371);
        tapTreatment(ctch);
        assertFalse(duplicate.isShowing());
        stored = SOTLTreatment.findBySearch(7021);
        assertEquals(3, stored.size());
        assertEquals(27.9236, stored.get(2).getLatitude(), 1e-9);
        assertEquals("3", text(ctch, R.id.treatment_count));
        // Four taps were made and four treatment events are logged for ticket 5003 and site 7021,
        // while three points are stored.
        assertEquals(4, Event.findBySearch(5003, 7021, "treatment").size());

        // Inspection and treatment: the same spot again only warns.
        LocationMIT mit = openSite(openSites(openTicket(tickets, 5016), Locations.class), 7121, LocationMIT.class);
        // Two taps at the unchanged fix: the first stores a point, and the second shows the
        // duplicate message with no negative button. Confirming it stores nothing more.
        click(mit, R.id.treatment);
        click(mit, R.id.treatment);
        duplicate = latestAlert();
        assertEquals(app.getString(R.string.msg_duplicate_location), alertMessage(duplicate));
        assertFalse(duplicate.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        click(duplicate, AlertDialog.BUTTON_POSITIVE);
        stored = SOTLTreatment.findBySearch(7121);
        assertEquals(1, stored.size());
        assertEquals(27.9236, stored.get(0).getLatitude(), 1e-9);
        assertEquals("1", text(mit, R.id.treatment_count));

        // Culverts: the point is taken through the organic-level dialog, one row per organic with a level.
        LocationCS cs = openSite(openSites(openTicket(tickets, 5017), Locations.class), 7131, LocationCS.class);
        click(cs, R.id.treatment);
        Dialog levels = ShadowDialog.getLatestDialog();
        assertTrue(levels.isShowing());
        // The dialog shows the current latitude. Its list holds two organic rows plus a footer,
        // and the footer at position 2 carries the save button.
        assertEquals("27.9236", ((TextView) levels.findViewById(R.id.txtLatitude)).getText().toString());
        ListView organics = levels.findViewById(R.id.mainlistview);
        assertEquals(2, organics.getAdapter().getCount() - organics.getFooterViewsCount());
        View hydrilla = organics.getAdapter().getView(1, null, organics);
        assertEquals("Hydrilla", ((TextView) hydrilla.findViewById(R.id.txtOrganic)).getText().toString());
        ((CheckBox) hydrilla.findViewById(R.id.chkLevel3)).performClick();
        organics.getAdapter().getView(2, null, organics).findViewById(R.id.btnSave).performClick();
        idle();
        assertFalse(levels.isShowing());
        // One row is stored, with organic key 3 and report 1, level 3 set and level 1 not.
        stored = SOTLTreatment.findBySearch(7131);
        assertEquals(1, stored.size());
        assertEquals(3, (int) stored.get(0).getOrganicPK());
        assertEquals(1, (int) stored.get(0).getReportNo());
        assertTrue(stored.get(0).getIsLevel3() && !stored.get(0).getIsLevel1());
        assertEquals(27.9236, stored.get(0).getLatitude(), 1e-9);
        assertEquals("1", text(cs, R.id.treatment_count));
    }

    /** The catch-basin screen's treatment button (it has no id). */
    private static void tapTreatment(Activity activity) {
        // Views are matched by their visible text and exactly one must match; performClick returns
        // true only when a click listener ran.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Record treatment", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).performClick());
        idle();
    }
}

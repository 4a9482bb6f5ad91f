/*
 * Tests organics, the weeds and algae recorded on a site: adding, editing and deleting them,
 * linking one to a product through ProductOrganics, and a CQA site that cannot complete until one
 * is recorded. The static helpers are package-private so that other tests, such as ImagesTest, can
 * reuse them. select and spinnerItems match spinner entries by their toString text, and stored
 * finds a record by its organic's description. deleteRow lays out a list, long-presses a row and
 * picks the first item of its context menu.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTLPOrganic;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OrganicsTest extends AppTest {

    /** Long-presses a list row and picks Delete from its context menu. */
    static void deleteRow(ListView list, int position) {
        // Measures and lays out the list at 480 x 800 so that it creates child views. Without
        // layout, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child indexes count from the first visible position, and the row must be on screen
        // within the 800-pixel height.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performLongClick returns true only when something handled it, here by opening the
        // context menu.
        assertTrue(row.performLongClick());
        idle();
        AlertDialog menu = latestAlert();
        // Position 0 is clicked, so Delete must be the first item of the context menu.
        menu.getListView().performItemClick(null, 0, 0);
        idle();
    }

    static List<String> spinnerItems(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Collects toString text, which is the text that select compares against.
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        // indexOf returns -1 when the item is missing, and the assertion names that item.
        int index = spinnerItems(activity, id).indexOf(item);
        assertTrue(item + " not offered", index >= 0);
        spinner.setSelection(index);
        // idle lets the spinner's selection listener run, for example to show the treated box.
        idle();
    }

    /** Organics menu add → Organic: picks the organic, location and percentage and saves. */
    static void addOrganic(Organics organics, String organic, String location, String percentage) {
        menu(organics, R.id.add);
        Organic screen = next(organics, Organic.class);
        select(screen, R.id.organic, organic);
        select(screen, R.id.location, location);
        ProductsTest.text(screen, R.id.percentage, percentage);
        menu(screen, R.id.save);
        returnResult(organics, screen);
    }

    static SOTLOrganic stored(int sitePK, String description) {
        for (SOTLOrganic o : SOTLOrganic.findBySearch(sitePK)) {
            // Returns the first record with a matching description, or null when there is none.
            if (o.getOrganic().getDescription().equals(description)) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void weedsAndAlgaeAreAddedEditedAndDeleted() {
        Locations sites = openSites(openTicket(signInAndSync(), 5005), Locations.class);
        LocationAWTI site = openSite(sites, 7041, LocationAWTI.class);
        menu(site, R.id.organics);
        Organics organics = next(site, Organics.class);
        ListView list = organics.findViewById(R.id.organics);
        assertEquals(0, list.getAdapter().getCount());

        menu(organics, R.id.add);
        Organic first = next(organics, Organic.class);
        // Clean is listed first and preselected, and the treated box stays hidden until a real
        // organic is chosen.
        assertEquals(List.of("Clean", "Filamentous algae", "Hydrilla", "Planktonic algae"), spinnerItems(first, R.id.organic));
        assertEquals("Clean", ((Spinner) first.findViewById(R.id.organic)).getSelectedItem().toString());
        assertEquals(View.GONE, first.findViewById(R.id.treated).getVisibility());
        select(first, R.id.organic, "Filamentous algae");
        assertEquals(View.VISIBLE, first.findViewById(R.id.treated).getVisibility());
        ((CheckBox) first.findViewById(R.id.treated)).setChecked(true);
        ((CheckBox) first.findViewById(R.id.observed)).setChecked(false);
        ProductsTest.text(first, R.id.percentage, "40");
        menu(first, R.id.save);
        returnResult(organics, first);

        // Organics already recorded, and "Clean", are no longer offered.
        menu(organics, R.id.add);
        Organic second = next(organics, Organic.class);
        // After one save, both the recorded organic and Clean are left out.
        assertEquals(List.of("Hydrilla", "Planktonic algae"), spinnerItems(second, R.id.organic));
        // Finishing without saving stores nothing and only returns to the list.
        second.finish();
        returnResult(organics, second);
        addOrganic(organics, "Hydrilla", "Shoreline", "10");
        assertEquals(2, list.getAdapter().getCount());
        SOTLOrganic algae = stored(7041, "Filamentous algae");
        assertEquals("40", algae.getPercentage());
        // No location was chosen for the first organic, so the spinner's default, Whole pond, was
        // saved.
        assertEquals("Whole pond", algae.getLocation().getDescription());
        assertTrue(algae.getIsTreated());
        assertEquals("Shoreline", stored(7041, "Hydrilla").getLocation().getDescription());

        tapRow(list, o -> ((SOTLOrganic) o).getOrganic().getDescription().equals("Filamentous algae"));
        Organic edit = next(organics, Organic.class);
        // When editing, the organic spinner is disabled, so a record cannot change its kind.
        assertFalse(edit.findViewById(R.id.organic).isEnabled());
        assertEquals("40", ProductsTest.text(edit, R.id.percentage));
        assertEquals("Whole pond", ((Spinner) edit.findViewById(R.id.location)).getSelectedItem().toString());
        assertFalse(((CheckBox) edit.findViewById(R.id.observed)).isChecked());
        ProductsTest.text(edit, R.id.percentage, "35");
        menu(edit, R.id.save);
        returnResult(organics, edit);
        // Saving an edit updates the record in place, so the count stays at 2.
        assertEquals("35", stored(7041, "Filamentous algae").getPercentage());
        assertFalse(stored(7041, "Filamentous algae").getIsObserved());
        assertEquals(2, SOTLOrganic.findBySearch(7041).size());

        // Row 1 is Hydrilla, so deleting it leaves only the algae.
        deleteRow(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, stored(7041, "Hydrilla"));
    }

    @Test
    public void tickingAWeedLinksItToTheProductAndBlocksItsDeletion() {
        Locations sites = openSites(openTicket(signInAndSync(), 5005), Locations.class);
        LocationAWTI site = openSite(sites, 7041, LocationAWTI.class);
        menu(site, R.id.organics);
        Organics organics = next(site, Organics.class);
        addOrganic(organics, "Filamentous algae", "Center", "20");
        addOrganic(organics, "Hydrilla", "Shoreline", "10");
        organics.finish();
        returnResult(site, organics);
        String algae = stored(7041, "Filamentous algae").getServiceOrderTicketLocationOrganicPK();

        // Opens the copper product, with PK 70411, from the site.
        Product copper = ProductsTest.openProduct(site, 2, 70411, ProductAWTI.class);
        menu(copper, R.id.productorganics);
        ProductOrganics links = next(copper, ProductOrganics.class);
        ListView list = links.findViewById(R.id.organics);
        assertEquals(2, list.getAdapter().getCount());
        CheckBox algaeBox = list.getAdapter().getView(0, null, list).findViewById(R.id.selected);
        CheckBox hydrillaBox = list.getAdapter().getView(1, null, list).findViewById(R.id.selected);
        // Only organics matching the product can be ticked: the box for algae is enabled and the
        // one for Hydrilla is not.
        assertTrue(algaeBox.isEnabled());                       // the copper item is for algae only
        assertFalse(hydrillaBox.isEnabled());
        // Each click writes or removes the link at once, before any save. The third click leaves
        // the link in place.
        algaeBox.performClick();
        assertEquals(1, SOTLPOrganic.findBySearch(70411, algae).size());
        algaeBox.performClick();
        assertEquals(0, SOTLPOrganic.findBySearch(70411, algae).size());
        algaeBox.performClick();
        menu(links, R.id.save);
        assertTrue(links.isFinishing());

        menu(site, R.id.organics);
        organics = next(site, Organics.class);
        // The linked algae row cannot be deleted: both records remain, and an alert explains why.
        deleteRow(organics.findViewById(R.id.organics), 0);
        assertEquals(2, SOTLOrganic.findBySearch(7041).size());
        assertTrue(alertMessage(latestAlert()).startsWith("Cannot delete"));
    }

    @Test
    public void cqaSiteCompletesOnceAWeedIsRecorded() {
        Locations sites = openSites(openTicket(signInAndSync(), 5018), Locations.class);
        LocationCQA site = openSite(sites, 7141, LocationCQA.class);
        select(site, R.id.equipment, "Dipper");
        menu(site, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Errors errors = next(site, Errors.class);
        // With equipment chosen but no organic recorded, Complete lists only the missing organic.
        assertEquals(List.of(app.getString(R.string.err_organics_required)), TicketTest.errorMessages(errors));

        menu(site, R.id.organics);
        Organics organics = next(site, Organics.class);
        addOrganic(organics, "Filamentous algae", "Whole pond", "20");
        organics.onBackPressed();
        returnResult(site, organics);
        menu(site, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        returnResult(sites, site);
        // Waits until the server holds the site and the local record is marked uploaded.
        waitFor("7141 sent", () -> server.getLocation(7141) != null && SOTLocation.findByPK(7141).isUploaded());
        assertEquals("Completed", SOTLocation.findByPK(7141).getWorkingStatus());
    }
}

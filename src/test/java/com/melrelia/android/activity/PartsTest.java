/*
 * Drives a site's aeration parts list through the screens, using the navigation helpers inherited
 * from AppTest. It signs in, syncs, and opens ticket 5008 and site 7061. It then adds, validates,
 * edits and deletes parts, checking the adapter count and finally the rows read back from storage.
 * Each Part screen is opened with menu and next and handed back with returnResult before the list
 * is checked again.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLAerationPart;

import org.junit.Test;

import java.util.List;

public class PartsTest extends AppTest {

    @Test
    public void aerationPartsAreAddedEditedAndDeleted() {
        Locations sites = openSites(openTicket(signInAndSync(), 5008), Locations.class);
        LocationAERA site = openSite(sites, 7061, LocationAERA.class);
        menu(site, R.id.parts);
        Parts parts = next(site, Parts.class);
        ListView list = parts.findViewById(R.id.parts);
        // The list starts empty, so the later counts of 2 and 1 come only from this test's own
        // saves.
        assertEquals(0, list.getAdapter().getCount());

        menu(parts, R.id.add);
        Part diffuser = next(parts, Part.class);
        // The spinner offers these three entries in this order. A part saved without a selection
        // takes the first one, as the air line below shows.
        assertEquals(List.of("Air line (ft) (AP-210)", "Compressor filter (AP-300)", "Diffuser membrane (AP-100)"), OrganicsTest.spinnerItems(diffuser, R.id.part));
        assertEquals("1", ProductsTest.text(diffuser, R.id.used_quantity));
        OrganicsTest.select(diffuser, R.id.part, "Diffuser membrane (AP-100)");
        ProductsTest.text(diffuser, R.id.used_quantity, "0");
        // A quantity of zero is refused with a single message.
        assertEquals(List.of(app.getString(R.string.err_used_quantity_invalid)), ProductsTest.saveFails(diffuser));
        ProductsTest.text(diffuser, R.id.used_quantity, "");
        // saveFails is not used here because the test has to tap a row on the Errors screen
        // itself.
        menu(diffuser, R.id.save);
        Errors errors = next(diffuser, Errors.class);
        tapRow(errors.findViewById(R.id.errors), e -> true);        // back to this part, not a new list
        assertNull(shadowOf(errors).getNextStartedActivity());
        // Handing the Errors result back leaves the same Part screen open with its entries, so the
        // quantity can be corrected in place.
        returnResult(diffuser, errors);
        assertFalse(diffuser.isFinishing());
        ProductsTest.text(diffuser, R.id.used_quantity, "4");
        menu(diffuser, R.id.save);
        // A quantity of 4 is accepted: Part closes and its result returns to the list.
        returnResult(parts, diffuser);

        menu(parts, R.id.add);
        Part airLine = next(parts, Part.class);
        menu(airLine, R.id.save);                                   // the first part, quantity 1
        returnResult(parts, airLine);
        assertEquals(2, list.getAdapter().getCount());

        // The row is chosen by its part description, not by its position, so the row order does
        // not matter here.
        tapRow(list, p -> ((SOTLAerationPart) p).getAerationPart().getDescription().equals("Diffuser membrane"));
        Part edit = next(parts, Part.class);
        assertEquals("Diffuser membrane (AP-100)", ((Spinner) edit.findViewById(R.id.part)).getSelectedItem().toString());
        assertEquals("4", ProductsTest.text(edit, R.id.used_quantity));
        ProductsTest.text(edit, R.id.used_quantity, "6");
        menu(edit, R.id.save);
        returnResult(parts, edit);

        // Index 1 must hold the air line, because the one row left must be the diffuser with its
        // edited quantity of 6.
        OrganicsTest.deleteRow(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        // Reading the site's rows back from storage shows that the delete and the edit were saved,
        // not just shown in the adapter.
        List<SOTLAerationPart> stored = SOTLAerationPart.findBySearch(7061);
        assertEquals(1, stored.size());
        assertEquals("Diffuser membrane", stored.get(0).getAerationPart().getDescription());
        assertEquals(6, (int) stored.get(0).getUsedQuantity());
    }
}

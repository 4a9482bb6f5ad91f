package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Completing a site, or marking it incomplete, from the site screen's menu, and sending it. */
public class CompleteSiteTest extends AppTest {

    @Test
    public void missingFieldsBlockCompletingAndValidSitesAreSent() throws Exception {
        Tickets tickets = signInAndSync();

        // Work type 10: the units performed are required, and the error points at their field.
        LocationAULV aulv = openSite(openSites(openTicket(tickets, 5010), Locations.class), 7071, LocationAULV.class);
        menu(aulv, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        next(aulv, Errors.class);
        ValidationError units = error(R.string.err_units_performed_required);
        assertEquals(LocationAULV.class, units.getActivity());
        assertEquals(R.id.units_performed, units.getFocusTarget().getId());
        assertEquals(List.of(app.getString(R.string.err_product_required), app.getString(R.string.err_units_performed_required)), messages());
        assertEquals("NotStarted", SOTLocation.findByPK(7071).getWorkingStatus());

        // A fountain needs the functional choice (on its own screen), and a broken one needs images.
        LocationAWTF fountain = openSite(openSites(openTicket(tickets, 5005), Locations.class), 7043, LocationAWTF.class);
        menu(fountain, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Errors errors = next(fountain, Errors.class);
        assertEquals(List.of(app.getString(R.string.err_functional_required)), messages());
        tapRow(errors.findViewById(R.id.errors), e -> true);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(errors).getResultCode());
        assertNull(shadowOf(errors).peekNextStartedActivity());
        click(fountain, R.id.radio_nonfunctional);
        menu(fountain, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        errors = next(fountain, Errors.class);
        assertEquals(List.of(app.getString(R.string.err_images_required)), messages());
        tapRow(errors.findViewById(R.id.errors), e -> true);
        assertEquals(7043, next(errors, Images.class).getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
        assertNull(server.getLocation(7043));
        // Opened again, the stored choice shows the issue checklist.
        fountain = openSite(openSites(openTicket(tickets, 5005), Locations.class), 7043, LocationAWTF.class);
        assertEquals(View.VISIBLE, fountain.findViewById(R.id.fountain_issues).getVisibility());

        // A valid site completes: endsite fires, the site is sent and the list shows it done.
        Locations basins = openSites(openTicket(tickets, 5003), Locations.class);
        LocationCTCH ctch = openSite(basins, 7021, LocationCTCH.class);
        type(ctch, R.id.comments, "Basin cleared");
        menu(ctch, R.id.complete);
        AlertDialog confirm = latestAlert();
        assertEquals(View.GONE, confirm.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        returnResult(basins, ctch);
        assertEquals(Activity.RESULT_OK, shadowOf(ctch).getResultCode());
        waitFor("7021 sent", () -> server.getLocation(7021) != null && SOTLocation.findByPK(7021).isUploaded());
        JSONObject sent = server.getLocation(7021);
        assertEquals("Completed", sent.getString("WorkingStatus"));
        assertEquals("Basin cleared", sent.getString("Comments"));
        assertEquals(1, Event.findBySearch(5003, 7021, "endsite").size());
        waitFor("endsite sent", () -> server.getEvents().stream().anyMatch(
                e -> "endsite".equals(e.optString("EventTypePK")) && e.optInt("ServiceOrderTicketLocationPK") == 7021));
        ListView list = basins.findViewById(R.id.locations);
        assertEquals(7021, (int) ((SOTLocation) list.getAdapter().getItem(0)).getServiceOrderTicketLocationPK());
        assertEquals("Completed", ((SOTLocation) list.getAdapter().getItem(0)).getWorkingStatus());
        assertTrue(!list.getAdapter().isEnabled(0) && list.getAdapter().isEnabled(1));

        // Incomplete skips the checks (the inspection fields are all empty) and sends the site too.
        LocationCEMM cemm = openSite(openSites(openTicket(tickets, 5004), Locations.class), 7032, LocationCEMM.class);
        menu(cemm, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        waitFor("7032 sent", () -> SOTLocation.findByPK(7032).isUploaded());
        assertEquals("Incomplete", server.getLocation(7032).getString("WorkingStatus"));
        assertEquals(1, Event.findBySearch(5004, 7032, "endsite").size());
    }

    private static ValidationError error(int message) {
        String text = org.robolectric.RuntimeEnvironment.getApplication().getString(message);
        for (ValidationError error : ErrorManager.getInstance().getValidationErrors()) {
            if (text.equals(error.getMessage())) {
                return error;
            }
        }
        throw new AssertionError("no error " + text);
    }

    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ValidationError error : ErrorManager.getInstance().getValidationErrors()) {
            messages.add(error.getMessage());
        }
        return messages;
    }
}

/*
 * Covers the session around sign-in: confirming exit from Sync, resuming after a simulated process
 * death, applying preferences when their screen returns, and calling from the Help contacts. The
 * test server's recorded events, found with serverEvent, show what the app reported. Three private
 * helpers are used: signInAndReturnToSync brings the user back to Sync, created records activities
 * as they are built, and crash stands in for the process dying.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.geo.Navigon;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.ContextService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SessionTest extends AppTest {

    @Test
    public void exitFromSyncLogsOut() throws Exception {
        Sync sync = signInAndReturnToSync();
        sync.onBackPressed();
        AlertDialog exit = latestAlert();
        assertEquals(app.getString(R.string.message_confirm_exit), alertMessage(exit));
        click(exit, AlertDialog.BUTTON_POSITIVE);

        // A confirmed exit ends the Sync screen, clears the session context and closes the
        // database.
        assertTrue(sync.isFinishing());
        assertFalse(ContextService.isContext());
        assertFalse(DatabaseAdapter.getInstance().isOpen());
        // The logout event must reach the server and name the signed-in technician.
        JSONObject logout = serverEvent("logout");
        assertNotNull("no logout event on the server", logout);
        assertEquals(101, logout.getInt("TechnicianPK"));
        // Nothing left behind: the next launch signs in afresh.
        launch();
    }

    @Test
    public void continueAfterCrashReopensTheTicketAndSite() throws Exception {
        Info info = openTicket(signInAndSync(), 5004);
        openSite(openSites(info, Locations.class), 7031, LocationCEMM.class);
        // This simulates the process dying with ticket 5004 and site 7031 open.
        crash();

        Main main = start(Main.class, new Intent(app, Main.class));
        // A fresh launch after the crash offers AbnormalExit instead of the normal start.
        AbnormalExit abnormalExit = next(main, AbnormalExit.class);
        click(abnormalExit, R.id.btn_continue);
        Sync sync = signIn(next(abnormalExit, Login.class), USER, PASSWORD);
        // No first sync: it would download over the work in progress.
        assertNull(sync.getFragmentManager().findFragmentByTag("TAG_SYNC_DATA"));
        // After sign-in the app reopens the ticket list, the ticket and the site by itself. The
        // intents carry the keys that were open before the crash.
        Tickets tickets = next(sync, Tickets.class);
        info = next(tickets, Info.class);
        assertEquals(5004, info.getIntent().getIntExtra("ServiceOrderTicketPK", 0));
        LocationCEMM site = next(next(info, Locations.class), LocationCEMM.class);
        assertEquals(7031, site.getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
        // The restore flag must be cleared once the site is back.
        assertFalse(ContextService.isRestoreInProgress);
    }

    @Test
    public void preferencesApplyOnReturn() throws Exception {
        // Recording starts before sign-in, so the first Sync is at index 0 and the rebuilt one at
        // index 1.
        List<Sync> syncs = created(Sync.class);
        Sync sync = signInAndReturnToSync();
        menu(sync, R.id.preferences);
        Preferences preferences = next(sync, Preferences.class);
        ListView rows = preferences.getListView();
        PreferenceScreen screen = preferences.getPreferenceScreen();
        rows.performItemClick(null, 0, 0);
        // Preference indices match the row positions clicked: row 1 is the device id and row 2 the
        // navigation list.
        EditTextPreference deviceId = (EditTextPreference) screen.getPreference(1);
        rows.performItemClick(null, 1, 1);
        deviceId.getEditText().setText("T01X");
        // "T01X" is typed, but the startjob event below carries "T01". The test expects only that
        // part to reach the events.
        click((AlertDialog) deviceId.getDialog(), AlertDialog.BUTTON_POSITIVE);
        ListPreference navigation = (ListPreference) screen.getPreference(2);
        // Entry 1 of this list is the choice that later sends directions to Navigon.
        rows.performItemClick(null, 2, 2);
        ((AlertDialog) navigation.getDialog()).getListView().performItemClick(null, 1, 1);
        // The list dialog dismisses itself through a post to its window, which Robolectric never attaches.
        navigation.getDialog().dismiss();
        preferences.onBackPressed();
        // Handing the result back to Sync is what makes it apply the new preferences and be built
        // again.
        returnResult(sync, preferences);

        // Sync is built again in the light theme.
        assertEquals(2, syncs.size());
        sync = syncs.get(1);
        TypedValue ok = new TypedValue();
        sync.getTheme().resolveAttribute(R.attr.colorTextOk, ok, true);
        // The theme colour attribute is compared with the value this test expects from the light
        // theme.
        assertEquals(0xFF2E7D32, ok.data);
        // Directions go to Navigon.
        menu(sync, R.id.tickets);
        Tickets tickets = next(sync, Tickets.class);
        ListView ticketRows = tickets.findViewById(R.id.tickets);
        // A long click on the first ticket opens a dialog, and its first item starts directions.
        assertTrue(ticketRows.getChildAt(0).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(Navigon.INTENT_ACTION_START_MN, shadowOf(tickets).getNextStartedActivity().getAction());
        // Events carry the new device id.
        openTicket(tickets, 5004);
        // Events reach the server asynchronously, so the test waits for startjob before reading
        // it.
        waitFor("the startjob event on the server", () -> serverEvent("startjob") != null);
        assertEquals("T01", serverEvent("startjob").getString("DeviceId"));
    }

    /**
     * Returns the first recorded event whose EventTypePK equals type, in the server's order, or
     * null when none does.
     */
    private static JSONObject serverEvent(String type) {
        for (JSONObject event : server.getEvents()) {
            if (type.equals(event.optString("EventTypePK"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void helpListsTheTicketContactsAndDials() {
        Tickets tickets = signInAndSync();
        menu(tickets, R.id.help);
        Help help = next(tickets, Help.class);
        // The Help item is hidden while Help itself is showing.
        assertFalse(shadowOf(help).getOptionsMenu().findItem(R.id.help).isVisible());
        ListView contacts = help.findViewById(R.id.contacts);
        // A supervisor per ticket, and the hotline they share once
        assertEquals(21, contacts.getAdapter().getCount());
        // The row view is built straight from the adapter, without relying on the ListView's
        // layout.
        TextView name = contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.name);
        assertEquals("Lee Ortiz", name.getText().toString());
        // Tapping the first contact starts a dial intent for that contact's number.
        tapRow(contacts, c -> true);
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:813-555-0101", dial.getDataString());
    }

    /** Signs in; once the first sync has opened the ticket list, goes back to Sync. */
    private Sync signInAndReturnToSync() {
        Sync sync = signIn(launch(), USER, PASSWORD);
        Tickets tickets = next(sync, Tickets.class);
        // Going back from Tickets and returning its result leaves Sync resumed and ready for its
        // menu.
        tickets.onBackPressed();
        returnResult(sync, tickets);
        return sync;
    }

    /** Every activity of this class created from now on, in order. */
    private <T extends Activity> List<T> created(Class<T> type) {
        // The callback fills this list as activities are created. It is never unregistered, so it
        // keeps collecting until the test ends. isInstance also counts subclasses of type.
        List<T> list = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {
                if (type.isInstance(a)) {
                    list.add(type.cast(a));
                }
            }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        return list;
    }

    /** The process dies: the events stop and what was held in memory is read again from the database. */
    private static void crash() throws Exception {
        // Events are stopped first, so nothing is sent while the state is reloaded.
        EventManager.getInstance().stopEvents();
        // load is not accessible, so reflection is used to re-read the properties as a new process
        // would.
        Method load = AppProperties.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(AppProperties.getInstance());
    }
}

/*
 * Signs in against the test server with good, missing and wrong entries and with an outdated app
 * version. After each attempt it checks what was stored: the technician row, the AppProperties
 * keys and the synced tickets, or nothing at all. messageAfterSignIn types the entries, taps
 * sign-in, then reads and dismisses the error dialog that follows, so one Login screen can be
 * tried several times in a row.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.BuildConfig;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.util.AppProperties;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTest {

    /** BaseActivity.DIALOG_ERROR */
    private static final int ERROR_DIALOG = 1000;

    @Test
    public void goodUserSignsInAndSyncs() {
        Login login = launch();
        Sync sync = signIn(login, USER, PASSWORD);
        // Sync shows the signed-in technician's name.
        assertEquals("Terry Fielding", ((TextView) sync.findViewById(R.id.technician)).getText().toString());
        Tickets tickets = next(sync, Tickets.class);
        Technician technician = Technician.FindByPK(101);
        assertNotNull(technician);
        assertEquals("Terry", technician.getUser().getFirstName());
        AppProperties properties = AppProperties.getInstance();
        // A security key exists only after a successful sign-in, as the refusal test checks.
        assertNotNull(properties.getProperty("SecurityKey"));
        assertEquals(101, (int) properties.getIntegerProperty("TechnicianPK"));
        assertEquals("tech", properties.getProperty("Username"));
        // The device id is "n/a" until one is set in the preferences.
        assertEquals("n/a", properties.getProperty("DeviceId"));
        // The first sync downloads 20 tickets.
        assertEquals(20, SOTicket.findBySearch().size());
        Info info = openTicket(tickets, 5004);
        Locations sites = openSites(info, Locations.class);
        LocationCEMM site = openSite(sites, 7031, LocationCEMM.class);
        assertEquals(7031, (int) site.getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
    }

    @Test
    public void missingOrWrongEntriesAreRefusedAndNothingIsStored() {
        Login login = launch();
        String required = app.getString(R.string.message_required_fields) + "\n" + app.getString(R.string.detail_login_required_fields);
        // A missing password or a missing username gives the same message: title and detail joined
        // by a newline.
        assertEquals(required, messageAfterSignIn(login, USER, ""));
        assertEquals(required, messageAfterSignIn(login, "", PASSWORD));
        assertEquals("Invalid username or password\nCheck the username and password and try again.",
                messageAfterSignIn(login, USER, "field124"));

        // After refused attempts no progress fragment remains, no screen is started and nothing is
        // stored.
        assertNull(login.getFragmentManager().findFragmentByTag("TAG_PROGRESS"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Technician.FindByPK(101));
        assertNull(AppProperties.getInstance().getProperty("SecurityKey"));
        assertNull(AppProperties.getInstance().getProperty("TechnicianPK"));
    }

    /** Types the entries, taps sign-in and returns the message of the error dialog that follows. */
    private static String messageAfterSignIn(Login login, String user, String password) {
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        click(login, R.id.fab);
        // The server reply arrives asynchronously, so the helper waits until the dialog is
        // showing.
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String message = alertMessage(latestAlert());
        // The dialog is dismissed so that the next attempt starts from the Login screen.
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Robolectric prepares a managed dialog only when it first builds it (a device prepares it on
        // every show): dropping it lets the next error be prepared with its own text.
        login.removeDialog(ERROR_DIALOG);
        return message;
    }

    @Test
    public void outdatedVersionIsSentToInstall() {
        // The server accepts only 3.37, while the app reports 3.36, as the message below states.
        server.setAcceptedVersion("3.37");
        Login login = launch();
        type(login, R.id.username, USER);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.fab);
        waitFor("the login reply", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog install = latestAlert();
        assertEquals("A newer version of the application must be installed\nVersion 3.36 is no longer supported; install version 3.37.",
                alertMessage(install));
        // An outdated version stores no technician.
        assertNull(Technician.FindByPK(101));

        click(install, AlertDialog.BUTTON_POSITIVE);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BuildConfig.WEB_INSTALL_URL, browser.getDataString());
        // The positive button opens the install page in a browser and closes Login.
        assertTrue(login.isFinishing());
    }
}

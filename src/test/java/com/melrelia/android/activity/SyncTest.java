/*
 * Covers Sync: the first download page by page with its row counts per table, the server date
 * parser, work that failed to send while the server was offline and is uploaded by a later sync,
 * and mailing a zipped database from three places. leaveUnsentWork creates that unsent state and
 * leaves the test server offline; callers set it back online themselves. Row counts are read
 * through a separate read-only SQLite connection to the app's database file. assertDatabaseMailed
 * reads the chooser intent a screen started and the zip it points to, then deletes the zip.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.ContextService;
import com.melrelia.android.util.Utils;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SyncTest extends AppTest {

    @Test
    public void firstSyncStoresEveryPageAndTheConfig() {
        // With pages of two rows every larger table arrives over several pages, so these counts
        // also check paging.
        server.setPageSize(2);
        signInAndSync();

        assertEquals(20, rows("ServiceOrderTicket"));
        // Four tickets have three sites: the third comes on a second page.
        assertEquals(44, rows("ServiceOrderTicketLocation"));
        // Ticket 5005 is one of the four with three sites; with pages of two its third site comes
        // from a second page.
        assertEquals(3, SOTicket.findByPK(5005).getSOTLocations().size());
        assertEquals(53, rows("ServiceOrderTicketLocationProduct"));
        assertEquals(8, rows("ServiceOrderTicketLocationTrap"));
        assertConfigStored();
    }

    @Test
    public void serverDatesAreReadWhateverTheirOffset() throws Exception {
        // The same millisecond value with and without a +0100 offset must give the same time, so
        // the offset does not shift it.
        for (String date : new String[] { "/Date(1300000000000+0100)/", "/Date(1300000000000)/" }) {
            assertEquals(1300000000000L, Utils.toDate(new JSONObject().put("Date", date), "Date").getTime());
        }
    }

    @Test
    public void syncAgainUploadsStartedWorkThenRefreshes() throws Exception {
        Sync sync = signIn(launch(), USER, PASSWORD);
        leaveUnsentWork(sync);

        // The upload status list: completed/uploaded/total of the ticket and of its sites
        assertEquals("Not Uploaded 1/0/1 1/0/2", row(sync, 2));
        assertEquals("Bayview Apartments", ((TextView) rowView(sync, 0).findViewById(R.id.customer_name)).getText().toString());
        // Row 0 has nothing started: blank status and all-zero counts, and isEnabled false means
        // it can't be chosen.
        assertEquals(" 0/0/1 0/0/2", row(sync, 0));
        assertFalse(((ListView) sync.findViewById(R.id.uploads)).getAdapter().isEnabled(0));

        // Still out of reach: the failed upload is shown and nothing is downloaded over the work.
        sync(sync);
        assertTrue(alertMessage(latestAlert()).startsWith("Unhandled error"));
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // After the failed sync the site keeps its local status and its not-uploaded flag, so
        // nothing downloaded replaced it.
        assertEquals("Incomplete", SOTLocation.findByPK(7031).getWorkingStatus());
        assertFalse(SOTLocation.findByPK(7031).isUploaded());

        server.setOffline(false);
        sync(sync);
        // Once online, the site and ticket reach the server as Incomplete, while the never-started
        // site 7032 and ticket 5001 are not sent.
        assertEquals("Incomplete", server.getLocation(7031).getString("WorkingStatus"));
        assertEquals("Incomplete", server.getTicket(5004).getString("JobStatus"));
        assertNull(server.getLocation(7032));
        assertNull(server.getTicket(5001));
        // Downloaded again: the server's copy, the config replaced rather than added to
        assertEquals("Incomplete", SOTicket.findByPK(5004).getJobStatus());
        // The download runs again after the upload; counts equal to the first sync show the tables
        // were replaced and not appended to.
        assertEquals(20, ((ListView) sync.findViewById(R.id.uploads)).getAdapter().getCount());
        assertEquals(44, rows("ServiceOrderTicketLocation"));
        assertEquals(53, rows("ServiceOrderTicketLocationProduct"));
        assertConfigStored();
    }

    @Test
    public void databaseBackupIsMailedFromSyncTheUnsentDialogAndAbnormalExit() throws Exception {
        Sync sync = signIn(launch(), USER, PASSWORD);
        leaveUnsentWork(sync);
        server.setOffline(false);

        menu(sync, R.id.emaildb);
        assertDatabaseMailed(sync);

        // Back with unsent data brings up a dialog whose neutral button mails the database.
        sync.onBackPressed();
        AlertDialog unsent = latestAlert();
        assertEquals(app.getString(R.string.message_unsent_data), alertMessage(unsent));
        click(unsent, AlertDialog.BUTTON_NEUTRAL);
        assertDatabaseMailed(sync);

        // Exit without sending: the session stays, so the next launch offers to recover.
        sync.onBackPressed();
        // The positive button exits: the database closes but ContextService still holds a context,
        // so Main's next start goes to AbnormalExit.
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(sync.isFinishing());
        assertFalse(DatabaseAdapter.getInstance().isOpen());
        assertTrue(ContextService.isContext());
        Main main = start(Main.class, new Intent(app, Main.class));
        AbnormalExit abnormalExit = next(main, AbnormalExit.class);
        click(abnormalExit, R.id.btn_saveandemail);
        assertDatabaseMailed(abnormalExit);
    }

    /**
     * Starts ticket 5004 and its site 7031 and marks both Incomplete while the server is out of
     * reach, so neither is sent; then goes back to Sync. The server stays out of reach.
     */
    private void leaveUnsentWork(Sync sync) {
        Tickets tickets = next(sync, Tickets.class);
        Info info = openTicket(tickets, 5004);
        Locations sites = openSites(info, Locations.class);
        LocationCEMM site = openSite(sites, 7031, LocationCEMM.class);
        // Going offline only after the site opens lets the start be stored while both completion
        // sends fail.
        server.setOffline(true);
        menu(site, R.id.complete);
        // The neutral button marks the site Incomplete, which starts the send that fails.
        click(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        // String.valueOf turns a missing toast text into "null", so the poll doesn't fail before
        // any toast is shown.
        waitFor("the site send to fail", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error sending"));
        returnResult(sites, site);
        sites.onBackPressed();
        returnResult(info, sites);
        menu(info, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        // The ticket's send is awaited the same way before leaving the ticket.
        waitFor("the ticket send to fail", () -> "Error sending Riverside County Roads".equals(ShadowToast.getTextOfLatestToast()));
        returnResult(tickets, info);
        tickets.onBackPressed();
        returnResult(sync, tickets);
    }

    /** Sync menu sync, then waits until the sync is over. */
    private static void sync(Sync sync) {
        menu(sync, R.id.sync);
        // The sync runs in a fragment tagged TAG_SYNC_DATA; the sync is over when that fragment is
        // gone.
        waitFor("the sync", () -> sync.getFragmentManager().findFragmentByTag("TAG_SYNC_DATA") == null);
    }

    private static View rowView(Sync sync, int position) {
        ListView list = sync.findViewById(R.id.uploads);
        return list.getAdapter().getView(position, null, list);
    }

    /** Status, ticket counts and site counts of a row of the upload list. */
    private static String row(Sync sync, int position) {
        View row = rowView(sync, position);
        return ((TextView) row.findViewById(R.id.status)).getText() + " "
                + ((TextView) row.findViewById(R.id.sot_counts)).getText() + " "
                + ((TextView) row.findViewById(R.id.sotl_counts)).getText();
    }

    /** The screen has handed a zip of the database to an email app through the FileProvider. */
    private void assertDatabaseMailed(Activity from) throws Exception {
        // The screen starts a chooser wrapping the send intent, so the mail intent is read from
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("devteam@mobile.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The provider's Uri of the zip in the app's private cache (the resolver cannot open it on
        // this JVM); no copy of the database is left in shared storage
        File zip = new File(app.getCacheDir(), "data.lou");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "data").exists());
        // The attached stream must be the FileProvider Uri of that zip, with read permission
        // granted to the receiving app.
        assertEquals(FileProvider.getUriForFile(app, "com.melrelia.android.fileprovider", zip), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The first entry is named data and starts with the SQLite header text, so the database
        // file itself was packed.
        try (ZipInputStream entries = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = entries.getNextEntry();
            assertEquals("data", entry.getName());
            assertEquals("SQLite format 3", new String(entries.readNBytes(15), StandardCharsets.US_ASCII));
        }
        // Deleting the zip means each later call checks a newly written one; delete returning true
        // also shows it existed.
        assertTrue(zip.delete());
    }

    private void assertConfigStored() {
        // A LinkedHashMap keeps this order, and each table name is the failure message, so the
        // first wrong table is named.
        Map<String, Integer> config = new LinkedHashMap<>();
        config.put("ServiceKit", 20);
        config.put("DefOrganic", 4);
        config.put("OrganicWorkType", 14);
        config.put("AWTChemicalItemOrganic", 3);
        config.put("AerationPart", 3);
        config.put("DefAction", 4);
        config.put("DefEquipment", 13);
        config.put("DefProblem", 26);
        config.put("DefPrecipitation", 3);
        config.put("DefPrecipitationPercentage", 3);
        config.put("DefWindVelocity", 4);
        config.put("WindVelocityFacility", 8);
        config.put("DefWindDirection", 4);
        config.put("DefLocation", 3);
        config.put("DefSiteCondition", 3);
        config.put("DefFollowUp", 8);
        config.put("DefFollowUpPriority", 2);
        config.put("DefServiceNumberType", 2);
        config.put("PermitUseCategoryActionThreshold", 2);
        config.put("ItemEPA", 3);
        config.put("EventConfig", 13);
        for (Map.Entry<String, Integer> e : config.entrySet()) {
            assertEquals(e.getKey(), (long) e.getValue(), rows(e.getKey()));
        }
    }

    /** Rows of a table of the app's database, read through a connection of its own. */
    private long rows(String table) {
        // A connection of its own, read-only and closed in finally even when the count throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("data").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }
}

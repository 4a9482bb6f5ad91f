package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;

import org.junit.Test;

/** The send-log button that Track and Trail show when the site overlay cannot be downloaded. */
public class SendLogTest extends AppTest {

    private static final String INFO = "Additonal info: dev 3.36 n/a 101 tech Overlay failed to load";

    @Test
    public void overlayFailureSendsTheLogByMail() {
        // Site CTCH-2 names an overlay file the server does not have.
        LocationCTCH site = openSite(openSites(openTicket(signInAndSync(), 5003), Locations.class), 7022, LocationCTCH.class);
        menu(site, R.id.track);
        Track track = next(site, Track.class);
        View error = track.findViewById(R.id.overlay_error_layout);
        waitFor("overlay failure", () -> error.getVisibility() == View.VISIBLE);
        click(track, R.id.btn_send_log);
        assertEquals(View.GONE, error.getVisibility());

        // SendLog asks first, then collects the log (logcat, absent here: it says so) and mails it.
        SendLog sendLog = next(track, SendLog.class);
        AlertDialog confirm = latestAlert();
        assertEquals("Application failure report", shadowOf(confirm).getTitle().toString());
        assertEquals(INFO, alertMessage(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        waitFor("mail", () -> shadowOf(sendLog).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(sendLog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@mail.example"), mail.getData());
        assertEquals("Application failure report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(INFO + System.getProperty("line.separator")));
        assertTrue(sendLog.isFinishing());

        // The trail of the same site offers the same button.
        menu(site, R.id.trail);
        Trail trail = next(site, Trail.class);
        View trailError = trail.findViewById(R.id.overlay_error_layout);
        waitFor("trail overlay failure", () -> trailError.getVisibility() == View.VISIBLE);
        click(trail, R.id.btn_send_log);
        assertEquals(INFO, next(trail, SendLog.class).getIntent().getStringExtra("com.xtralogic.logcollector.intent.extra.ADDITIONAL_INFO"));
    }
}

/*
 * Checks the Location menu items that hand work to something outside the app, and what each one
 * sends out. The document test opens a site and picks the associated-file item. It then reads the
 * URL that the Web screen's view loaded, and fetches the document from the test server itself. The
 * mail test picks two items in turn and unwraps each chooser with chosen, which consumes the next
 * started activity, so each menu call must be followed by exactly one chosen.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The Location menu items that leave the app: the site document, and the map-problem and new-site mails. */
public class SiteDocumentTest extends AppTest {

    @Test
    public void siteDocumentOpensThroughThePdfViewer() throws Exception {
        LocationCEMM site = openSite(openSites(openTicket(signInAndSync(), 5004), Locations.class), 7031, LocationCEMM.class);
        menu(site, R.id.associated_file);
        Web web = next(site, Web.class);

        // The document is served by the local test server, so its port is read at run time.
        String document = "http://127.0.0.1:" + server.getPort() + "/maps/cemm-site-plan.pdf";
        WebView webView = web.findViewById(R.id.web_view);
        // The view loads the embedded viewer address rather than the document. The document URL is
        // encoded as one query value, so its colons and slashes are escaped and cannot split the
        // outer query.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(document), shadowOf(webView).getLastLoadedUrl());
        // The address the site gives is the document itself.
        HttpURLConnection connection = (HttpURLConnection) new URL(document).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // Decoding as ISO-8859-1 maps each byte to one character, so the binary body decodes
            // without loss and the check looks at its first four bytes.
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
        }
    }

    @Test
    public void mapProblemAndNewSiteMails() {
        LocationSWSI site = openSite(openSites(openTicket(signInAndSync(), 5013), Locations.class), 7101, LocationSWSI.class);
        // The mail bodies join lines with the platform separator, so the expected text is built
        // the same way to pass on any host.
        String nl = System.getProperty("line.separator");

        menu(site, R.id.bad_location);
        Intent mail = chosen(site);
        assertArrayEquals(new String[] { "developers@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Map Problem (C0610) Mill Pond Industrial SWSI-1 (28.0112,-82.4809)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Fields the site has no value for come out as the literal text null, and the test pins
        // that exact output.
        assertEquals("Customer: (C0610) Mill Pond Industrial" + nl + "Site Number: SWSI-1" + nl + "Site Master: 8101" + nl
                + "Map Number: null" + nl + "Latitude: 28.0112" + nl + "Longitude: -82.4809" + nl + "Problem: null" + nl + nl
                + "Add comments below:" + nl, mail.getStringExtra(Intent.EXTRA_TEXT));

        menu(site, R.id.new_location);
        mail = chosen(site);
        assertArrayEquals(new String[] { "developers@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("New SWS Site (C0610) Mill Pond Industrial 172 Mill Rd (null)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Customer: (C0610) Mill Pond Industrial" + nl + "Address: 172 Mill Rd (null)" + nl + "Latitude: 28.0112" + nl
                + "Longitude: -82.4809" + nl + nl + "Add comments below:" + nl, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The mail inside the chooser the screen started. */
    private static Intent chosen(LocationSWSI site) {
        // getNextStartedActivity removes the intent from the queue, so the second call after the
        // second menu item returns that item's chooser.
        Intent chooser = shadowOf(site).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail;
    }
}

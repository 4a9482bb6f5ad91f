/*
 * Exercises the Track map screen for two kinds of site: a catch-basin site (ticket 5003, site
 * 7021) and a TULV site (ticket 5001, site 7011). Each test signs in and syncs, opens the ticket
 * and the site from its Locations list, and picks Track from the site menu. The first test then
 * inspects the map through its MapModel. GPS fixes are set with gpsAt and taken by firing the
 * "tracksite" event at once, so marker and polyline checks wait for the map to catch up. Settings
 * changes are read back from the activity's own preferences and from a second Track opened
 * afterwards.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLTreatment;
import com.melrelia.android.prius.SOTLocation;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TrackTest extends AppTest {

    @Test
    public void trackShowsPositionsOverlaySettingsAndTreatments() {
        // Starting fix; the two tracked fixes below differ from it only in the fourth decimal
        // place.
        gpsAt(27.9230, -82.5370);
        LocationCTCH site = openSite(openSites(openTicket(signInAndSync(), 5003), Locations.class), 7021, LocationCTCH.class);
        menu(site, R.id.track);
        Track track = next(site, Track.class);
        MapModel map = map(track);
        // The site's overlay image, downloaded from its MobileLink + FileName.
        waitFor("overlay", () -> map.getGroundOverlays().size() == 1);

        // Two fixes, each taken by the site's tracking event when it fires.
        gpsAt(27.9232, -82.5369);
        // fireNow runs the tracking event immediately, taking the fix just set; the marker shows
        // up only after that work reaches the map, hence the wait.
        fireNow("tracksite");
        waitFor("first position", () -> markers(map).contains("Latest@27.9232,-82.5369"));
        gpsAt(27.9234, -82.5368);
        fireNow("tracksite");
        waitFor("second position", () -> markers(map).contains("Latest@27.9234,-82.5368"));
        List<String> markers = markers(map);
        assertEquals(markers.toString(), 1, markers.stream().filter(m -> m.startsWith("Latest@")).count());
        assertTrue(markers.toString(), markers.stream().anyMatch(m -> m.endsWith("@27.9232,-82.5369") && !m.startsWith("Latest@")));
        assertTrue(markers.toString(), markers.stream().anyMatch(m -> m.endsWith("@27.9234,-82.5368") && !m.startsWith("Latest@")));
        // A single polyline holds the path and its last point is the newest fix. It starts hidden
        // because the paths setting is off until it is tapped below.
        assertEquals(1, map.getPolylines().size());
        Polyline path = map.getPolylines().get(0);
        List<LatLng> points = path.getPoints();
        assertTrue(points.toString(), points.contains(new LatLng(27.9232, -82.5369)));
        assertEquals(new LatLng(27.9234, -82.5368), points.get(points.size() - 1));
        assertFalse(path.isVisible());

        // Settings: each change is kept in the screen's preferences and shown again next time.
        click(track, R.id.btn_settings);
        // The settings button shows the panel; each setting below is changed through the view's
        // click, so the screen's own handling and saving run.
        assertEquals(View.VISIBLE, track.findViewById(R.id.settings).getVisibility());
        tap(track, R.id.paths);
        // Turning paths on changes the existing polyline at once.
        assertTrue(map.getPolylines().get(0).isVisible());
        tap(track, R.id.auto_center);
        tap(track, R.id.auto_rotate);
        tap(track, R.id.technicians);
        tap(track, R.id.map3d);
        tap(track, R.id.mapNormal);
        ((SeekBar) track.findViewById(R.id.overlaySeekBar)).setProgress(40);
        ((SeekBar) track.findViewById(R.id.mesizeseekbar)).setProgress(65);
        // Each boolean default is the opposite of the expected value, so a missing key fails the
        // assertion instead of passing by default.
        SharedPreferences prefs = track.getPreferences(Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean(Track.PREF_KEY_CENTER, true));
        assertTrue(prefs.getBoolean(Track.PREF_KEY_ROTATE, false));
        assertTrue(prefs.getBoolean(Track.PREF_KEY_PATHS, false));
        assertTrue(prefs.getBoolean(Track.PREF_KEY_TECHNICIANS, false));
        assertEquals(Track.DIMENSION_3D, prefs.getInt(Track.PREF_KEY_DIMENSION, 0));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, prefs.getInt(Track.PREF_KEY_MAP_TYPE, 0));
        assertEquals(40, prefs.getInt(Track.PREF_KEY_TRANSPARENCY, 0));
        // The size bar was set to 65, but the preference holds 3 and the reopened screen shows 60.
        // The stored size is therefore not the raw progress, and both numbers are pinned here.
        assertEquals(3, prefs.getInt(Track.PREF_KEY_ME_SIZE, 0));

        // Work type 3: a treatment recorded on the track is stored at the current position; a
        // second one at the same position asks first, and Continue drops it.
        View treatment = ((ViewGroup) track.findViewById(R.id.ctch_layout)).getChildAt(0);
        // The first child of the catch-basin layout records a treatment at the current fix, which
        // is the last one set (27.9234, -82.5368).
        treatment.performClick();
        List<SOTLTreatment> treatments = SOTLocation.findByPK(7021).getSOTLTreatments();
        assertEquals(1, treatments.size());
        assertEquals(27.9234, treatments.get(0).getLatitude(), 1e-9);
        assertEquals(-82.5368, treatments.get(0).getLongitude(), 1e-9);
        // Same button at the same fix: an alert with the duplicate-location message appears, and
        // its positive button leaves the count at 1.
        treatment.performClick();
        AlertDialog same = latestAlert();
        assertEquals(track.getString(R.string.msg_duplicate_location), alertMessage(same));
        click(same, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, SOTLocation.findByPK(7021).getSOTLTreatments().size());

        // Opening Track again builds a new activity whose check boxes, radio buttons, map type and
        // seek bars are restored from the saved preferences.
        menu(site, R.id.track);
        Track again = next(site, Track.class);
        assertFalse(((CheckBox) again.findViewById(R.id.auto_center)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.auto_rotate)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.paths)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.technicians)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.map3d)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.mapNormal)).isChecked());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(again).getMapType());
        assertEquals(40, ((SeekBar) again.findViewById(R.id.overlaySeekBar)).getProgress());
        assertEquals(60, ((SeekBar) again.findViewById(R.id.mesizeseekbar)).getProgress());
    }

    /**
     * For ticket 5001, the Landing screen opened from Info is filled in (rate 4) and its result
     * returned to Info before the sites are opened. Track then shows the TULV controls, hides the
     * catch-basin ones and keeps the screen on.
     */
    @Test
    public void trackOpensForTulv() {
        Info info = openTicket(signInAndSync(), 5001);
        Landing landing = next(info, Landing.class);
        type(landing, R.id.landing_rate, "4");
        click(landing, R.id.btn_continue);
        returnResult(info, landing);
        LocationTULV site = openSite(openSites(info, Locations.class), 7011, LocationTULV.class);
        menu(site, R.id.track);
        Track track = next(site, Track.class);
        assertEquals(View.VISIBLE, track.findViewById(R.id.tulv_layout).getVisibility());
        assertEquals(View.GONE, track.findViewById(R.id.ctch_layout).getVisibility());
        // FLAG_KEEP_SCREEN_ON is one bit of the window flags, so it is masked out rather than
        // compared.
        assertTrue((track.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** Taps a check box or radio button (they have no click listener of their own). */
    private static void tap(Activity activity, int id) {
        // idle() lets work posted by the click finish before the caller checks preferences or the
        // map.
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The map fragment's view is cast to MapModel.Surface to reach the model that holds its
     * markers, polylines and ground overlays.
     */
    private static MapModel map(Activity activity) {
        return ((MapModel.Surface) activity.getFragmentManager().findFragmentById(R.id.map).getView()).getModel();
    }

    /**
     * Each marker becomes title@latitude,longitude in double's own string form, so 27.9230 appears
     * as 27.923; returning a list lets callers count entries and use contains.
     */
    private static List<String> markers(MapModel map) {
        List<String> list = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            list.add(marker.getTitle() + "@" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return list;
    }
}

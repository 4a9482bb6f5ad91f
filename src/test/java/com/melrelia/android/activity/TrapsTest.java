/*
 * Covers the trap screens of ticket 5020's site 7161: the Traps list, the Trap editor with its map
 * and checklists, NFC tag lookup, and trap history after upload. Helpers walk from sign-in to the
 * Traps list and open a trap by tapping its row. They also drive the editor's map with touch
 * events placed through the map projection, so taps and drags fill the latitude and longitude
 * fields as a user's would. ndefTag builds the intent Android delivers when an NDEF text tag is
 * read, and tests pass it to onNewIntent. Saves are checked both through the error list of a
 * failed save and through the stored SOTLTrap rows.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.model.Marker;
import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLTrap;

import org.junit.Test;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;

public class TrapsTest extends AppTest {

    /** Main → sign in → ticket 5020 → LocationsZSVC → site → Location menu traps → Traps. */
    private Traps openTraps(int sitePK) {
        LocationsZSVC sites = openSites(openTicket(signInAndSync(), 5020), LocationsZSVC.class);
        LocationZSVC site = openSite(sites, sitePK, LocationZSVC.class);
        menu(site, R.id.traps);
        return next(site, Traps.class);
    }

    /**
     * Taps the list row whose item's trap number matches and returns the Trap activity that the
     * tap starts.
     */
    static Trap openTrap(Traps traps, String trapNumber) {
        tapRow(traps.findViewById(R.id.traps), t -> trapNumber.equals(((SOTLTrap) t).getTrapNumber()));
        return next(traps, Trap.class);
    }

    private static View mapView(Trap trap) {
        return ((MapFragment) trap.getFragmentManager().findFragmentById(R.id.map)).getView();
    }

    private static void touch(View view, long downTime, long time, int action, Point p) {
        // The event carries the given down time and event time. It is recycled after dispatch
        // because MotionEvent.obtain draws from a shared pool, and idle() runs whatever the touch
        // posted.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, p.x, p.y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** The user pans the map to the place and taps it there. */
    static void tapMap(Trap trap, LatLng place) {
        GoogleMap map = ((MapFragment) trap.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Zoom 19 centres the place so the projection gives an on-screen point. DOWN and UP 50 ms
        // apart at the same point read as a tap, not a long press.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 19));
        Point p = map.getProjection().toScreenLocation(place);
        long now = SystemClock.uptimeMillis();
        touch(mapView(trap), now, now, MotionEvent.ACTION_DOWN, p);
        touch(mapView(trap), now, now + 50, MotionEvent.ACTION_UP, p);
    }

    /** Long-presses the marker and drags it to the place. */
    static void dragMarker(Trap trap, Marker marker, LatLng place) {
        GoogleMap map = ((MapFragment) trap.getFragmentManager().findFragmentById(R.id.map)).getMap();
        Point from = map.getProjection().toScreenLocation(marker.getPosition());
        Point to = map.getProjection().toScreenLocation(place);
        long now = SystemClock.uptimeMillis();
        // MOVE and UP carry times 100 ms past the long-press timeout after DOWN, so the gesture
        // reads as a held press on the marker followed by a drag through the midpoint to the
        // target.
        long held = now + ViewConfiguration.getLongPressTimeout() + 100;
        touch(mapView(trap), now, now, MotionEvent.ACTION_DOWN, from);
        touch(mapView(trap), now, held, MotionEvent.ACTION_MOVE, new Point((from.x + to.x) / 2, (from.y + to.y) / 2));
        touch(mapView(trap), now, held + 50, MotionEvent.ACTION_UP, to);
    }

    static List<Marker> markers(Trap trap) {
        // Markers are read from the map view's model, not through GoogleMap.
        return ((MapModel.Surface) mapView(trap)).getModel().getMarkers();
    }

    @Test
    public void trapsAreAddedPlacedOnTheMapAndDeleted() {
        Traps traps = openTraps(7161);
        ListView list = traps.findViewById(R.id.traps);
        // Site 7161 starts with two traps, T-101 and T-102.
        assertEquals(2, list.getAdapter().getCount());

        menu(traps, R.id.add);
        Trap trap = next(traps, Trap.class);
        // A new trap defaults to the Install action, stored below as "I". Saving it blank fails
        // with three errors in this order: number, latitude, longitude.
        assertEquals("Install", ((android.widget.Spinner) trap.findViewById(R.id.action)).getSelectedItem().toString());
        assertEquals(List.of(app.getString(R.string.err_trap_number_required), app.getString(R.string.err_latitude_required),
                app.getString(R.string.err_longitude_required)), ProductsTest.saveFails(trap));

        LatLng tapped = new LatLng(28.07735, -82.43875);
        // One tap gives one marker and fills the coordinate fields. These match within 1e-5
        // degrees because the point travels through a screen position.
        tapMap(trap, tapped);
        assertEquals(1, markers(trap).size());
        assertEquals(tapped.latitude, Double.parseDouble(ProductsTest.text(trap, R.id.latitude)), 1e-5);
        assertEquals(tapped.longitude, Double.parseDouble(ProductsTest.text(trap, R.id.longitude)), 1e-5);
        LatLng dragged = new LatLng(28.07745, -82.43860);
        // Dragging moves the same marker, and the save below stores the dragged place, not the
        // tapped one.
        dragMarker(trap, markers(trap).get(0), dragged);
        assertEquals(dragged.latitude, Double.parseDouble(ProductsTest.text(trap, R.id.latitude)), 1e-5);

        ProductsTest.text(trap, R.id.trap_number, "T-102");         // already at this site
        assertEquals(List.of(app.getString(R.string.err_trap_number_duplicate)), ProductsTest.saveFails(trap));
        ProductsTest.text(trap, R.id.trap_number, "T-150");
        menu(trap, R.id.save);
        // returnResult hands the finished Trap's result back to Traps, which then lists three
        // rows.
        returnResult(traps, trap);
        assertEquals(3, list.getAdapter().getCount());
        SOTLTrap added = SOTLTrap.findByTrapNumber("T-150");
        assertEquals(7161, (int) added.getServiceOrderTicketLocationPK());
        assertEquals("I", added.getActionPK());
        assertEquals(dragged.latitude, added.getLatitude(), 1e-5);
        assertEquals(dragged.longitude, added.getLongitude(), 1e-5);

        // Reopening shows the saved number and one marker; changing the action to Full Service is
        // stored as "FS".
        Trap edit = openTrap(traps, "T-150");
        assertEquals("T-150", ProductsTest.text(edit, R.id.trap_number));
        assertEquals(1, markers(edit).size());
        OrganicsTest.select(edit, R.id.action, "Full Service");
        menu(edit, R.id.save);
        returnResult(traps, edit);
        assertEquals("FS", SOTLTrap.findByTrapNumber("T-150").getActionPK());

        // Row 2 is the third row, the trap added above; deleting it removes the stored record as
        // well as the row.
        OrganicsTest.deleteRow(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertNull(SOTLTrap.findByTrapNumber("T-150"));
    }

    @Test
    public void trapTypesSixAndEightHaveTheirChecklists() {
        Traps traps = openTraps(7161);
        Trap bg = openTrap(traps, "T-101");                         // type 6 (BG)
        assertEquals(View.VISIBLE, bg.findViewById(R.id.fill_dry_ice).getVisibility());
        assertEquals(View.GONE, bg.findViewById(R.id.check_water).getVisibility());
        // A blank save of a type-6 trap lists its three checklist items. Checking Problem replaces
        // them with a single comment error.
        assertEquals(List.of(app.getString(R.string.err_fill_dry_ice_required), app.getString(R.string.err_replace_net_required),
                app.getString(R.string.err_replace_battery_required)), ProductsTest.saveFails(bg));
        ((CheckBox) bg.findViewById(R.id.problem)).setChecked(true);   // a problem skips the checklist but needs a comment
        assertEquals(List.of(app.getString(R.string.err_comment_required)), ProductsTest.saveFails(bg));
        ((CheckBox) bg.findViewById(R.id.problem)).setChecked(false);
        // With all three items checked the save succeeds and each flag is stored true.
        for (int id : new int[] {R.id.fill_dry_ice, R.id.replace_net, R.id.replace_battery}) {
            ((CheckBox) bg.findViewById(id)).setChecked(true);
        }
        menu(bg, R.id.save);
        returnResult(traps, bg);
        SOTLTrap stored = SOTLTrap.findByTrapNumber("T-101");
        assertTrue(stored.getIsFillDryIce() && stored.getIsReplaceNet() && stored.getIsReplaceBattery());

        Trap in2care = openTrap(traps, "T-102");                    // type 8 (In2Care)
        assertEquals(View.VISIBLE, in2care.findViewById(R.id.pupae_skins_present).getVisibility());
        assertEquals(View.GONE, in2care.findViewById(R.id.fill_dry_ice).getVisibility());
        // Only two type-8 errors are checked, with contains, so the list may hold others in any
        // order.
        List<String> errors = ProductsTest.saveFails(in2care);
        assertTrue(errors.contains(app.getString(R.string.err_check_water_required)));
        assertTrue(errors.contains(app.getString(R.string.err_secure_trap_required)));
        // Five checklist boxes plus live larvae are checked; pupae skins is left clear and is
        // stored false.
        for (int id : new int[] {R.id.check_water, R.id.fill_water, R.id.secure_trap, R.id.replace_gauze, R.id.add_packet}) {
            ((CheckBox) in2care.findViewById(id)).setChecked(true);
        }
        ((CheckBox) in2care.findViewById(R.id.live_larvae_present)).setChecked(true);
        menu(in2care, R.id.save);
        returnResult(traps, in2care);
        stored = SOTLTrap.findByTrapNumber("T-102");
        assertTrue(stored.getIsCheckWater() && stored.getIsSecureTrap() && stored.getIsLiveLarvaePresent());
        assertFalse(stored.getIsPupaeSkinsPresent());
    }

    /**
     * What the system hands to the activity with foreground dispatch when an NDEF tag with this
     * text is held to the phone: the tag (NDEF technology, served by a stand-in NFC service) and
     * its message.
     */
    static Intent ndefTag(String text) throws Exception {
        // The text record uses language "en"; the same message goes into the tag's NDEF bundle and
        // into EXTRA_NDEF_MESSAGES.
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", text));
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 144);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // Tag's constructor takes the service interface, loaded by name, and is reached by
        // reflection. The proxy answers isTagUpToDate with true and any other call with false, 0,
        // 0L or null according to its return type.
        Class<?> tagService = Class.forName("android.nfc.INfcTag");
        Object service = Proxy.newProxyInstance(tagService.getClassLoader(), new Class<?>[] {tagService}, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            return method.getName().equals("isTagUpToDate") ? Boolean.TRUE
                    : type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
        });
        Tag tag = (Tag) Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, tagService)
                .newInstance(new byte[] {4, 1, 2, 3}, new int[] {6 /* NDEF */}, new Bundle[] {ndef}, 1, 1L, service);
        // The intent carries the tag and its messages as the two NFC extras that a
        // foreground-dispatch handler reads.
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {message});
        return intent;
    }

    @Test
    public void scanningATrapTagOpensThatTrap() throws Exception {
        // NFC must exist both in the shadow adapter and as a package-manager feature; opening
        // Traps then enables foreground dispatch for that activity.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Traps traps = openTraps(7161);
        assertEquals(traps, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());

        // T-102's tag opens its Trap with PK 71612 passed as ServiceOrderTicketLocationTrapPK;
        // that Trap is finished before the next scan.
        traps.onNewIntent(ndefTag("T-102"));
        Trap trap = next(traps, Trap.class);
        assertEquals(71612, trap.getIntent().getIntExtra("ServiceOrderTicketLocationTrapPK", 0));
        assertEquals("T-102", ProductsTest.text(trap, R.id.trap_number));
        trap.finish();

        // An unknown number shows an error alert naming it, which is confirmed before the next
        // scan.
        traps.onNewIntent(ndefTag("T-999"));
        assertEquals("Trap not found\nTrap Number T-999", alertMessage(latestAlert()));
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Robolectric prepares a managed dialog only when it creates it (Android does on every
        // show), so the error dialog (BaseActivity's id 1000) is dropped to show the next message.
        traps.removeDialog(1000);
        traps.onNewIntent(ndefTag("T-201"));                        // a trap of the other site
        assertEquals("This trap is at a different address\nTrap Number T-201", alertMessage(latestAlert()));
        // The message names the trap, and no activity is started for a trap of another site.
        assertNull(shadowOf(traps).getNextStartedActivity());

        menu(traps, R.id.add);                                      // a new trap takes its number from its tag
        Trap added = next(traps, Trap.class);
        // On the add screen a scan fills in the trap number instead of opening a trap.
        added.onNewIntent(ndefTag("T-160"));
        assertEquals("T-160", ProductsTest.text(added, R.id.trap_number));
    }

    @Test
    public void trapHistoryShowsEarlierServicesIncludingUploadedOnes() {
        LocationsZSVC sites = openSites(openTicket(signInAndSync(), 5020), LocationsZSVC.class);
        LocationZSVC site = openSite(sites, 7161, LocationZSVC.class);
        menu(site, R.id.traps);
        Traps traps = next(site, Traps.class);
        // Both traps are saved with Problem checked, which needs only a comment, and each comment
        // names its trap.
        for (String number : new String[] {"T-101", "T-102"}) {
            Trap trap = openTrap(traps, number);
            ((CheckBox) trap.findViewById(R.id.problem)).setChecked(true);
            ProductsTest.text(trap, R.id.comments, "Serviced today " + number);
            menu(trap, R.id.save);
            returnResult(traps, trap);
        }
        // Traps is finished and its result returned to the site before Complete. Confirming the
        // alert starts the upload, awaited until the server holds location 7161.
        traps.finish();
        returnResult(site, traps);
        menu(site, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        waitFor("site uploaded", () -> server.getLocation(7161) != null);

        site = openSite(sites, 7161, LocationZSVC.class);
        menu(site, R.id.traps);
        traps = next(site, Traps.class);
        Trap trap = openTrap(traps, "T-101");
        menu(trap, R.id.history);
        TrapHistory history = next(trap, TrapHistory.class);
        ListView list = history.findViewById(R.id.history);
        // The history list fills after the screen opens, so its adapter is awaited.
        waitFor("trap history", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());             // three earlier visits and today's
        // Row 0 is today's service with its comment; dates are compared through Utils.toDisplay
        // rather than exactly.
        SOTLTrap latest = (SOTLTrap) list.getAdapter().getItem(0);
        assertEquals("Serviced today T-101", latest.getComments());
        assertEquals(com.melrelia.android.util.Utils.toDisplay(new Date()), com.melrelia.android.util.Utils.toDisplay(latest.getDate()));
        // Row 1 is an earlier visit with its own comment.
        assertEquals("Collected 14 mosquitoes.", ((SOTLTrap) list.getAdapter().getItem(1)).getComments());
    }
}

/*
 * Checks the map screen reached from a ticket's site list: which pins appear, their colours, how
 * tapping them starts work, and how completing or leaving a site incomplete changes them. The
 * tests reach the map through openMap or the same menu steps, take the map fragment's view with
 * surface, and drive it with tapPin. tapPin sends touch events at a marker's screen point. Pin
 * colours are read by pins, which compares each marker's icon bitmap against the pin drawables.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.model.Marker;
import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.prius.SOTLocation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The site map of a ticket (Map, from the site list's menu). */
public class SiteMapTest extends AppTest {

    @Test
    public void pinsShowEachSiteByStatusAndATapOpensIt() throws Exception {
        Tickets tickets = signInAndSync();
        Locations sites = openSites(openTicket(tickets, 5005), Locations.class);
        menu(sites, R.id.locations_map);
        Map map = next(sites, Map.class);
        MapModel.Surface view = surface(map);
        java.util.Map<String, Integer> pins = pins(view.getModel());
        // pins keeps marker order, so this string also fixes the order the pins were added in: the
        // first two sites are blue and the third is purple.
        assertEquals("{AWTI-1=" + R.drawable.pin_blue + ", AWTI-2=" + R.drawable.pin_blue + ", AWTI-3=" + R.drawable.pin_purple + "}",
                pins.toString());
        // A zoom above 14 shows the camera was moved in close to the pins rather than left at a
        // wide view.
        assertTrue(view.getModel().getCameraPosition().zoom > 14);

        Button toggle = map.findViewById(R.id.toggle);
        toggle.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, view.getModel().getMapType());
        assertEquals("Normal", toggle.getText().toString());
        toggle.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, view.getModel().getMapType());

        // The first tap shows the pin's title, a tap on it offers the site, which starts as from the list.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tapPin(view, "AWTI-1");
        // The first tap only shows the title window, so no new dialog may appear. Comparing by
        // identity catches any newer dialog.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        tapPin(view, "AWTI-1");
        assertEquals("You are about to start work at AWTI-1. Continue?", alertMessage(latestAlert()));
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Confirming starts the site's screen with its key. It also records one start event and
        // one track event for that ticket and site.
        assertEquals(7041, next(map, LocationAWTI.class).getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
        assertEquals(1, Event.findBySearch(5005, 7041, "startsite").size());
        assertEquals(1, Event.findBySearch(5005, 7041, "tracksite").size());
        tapPin(view, "AWTI-3");
        tapPin(view, "AWTI-3");
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        LocationAWTF fountain = next(map, LocationAWTF.class);
        assertEquals(7043, fountain.getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));

        // A completed site comes back: its pin turns green and no longer offers to open it.
        click(fountain, R.id.radio_functional);
        menu(fountain, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Completing the fountain returns a result to the map. The pin colour is checked only
        // after the test has waited for isUploaded.
        returnResult(map, fountain);
        assertEquals("Completed", SOTLocation.findByPK(7043).getWorkingStatus());
        waitFor("7043 sent", () -> SOTLocation.findByPK(7043).isUploaded());
        assertEquals(R.drawable.pin_green, (int) pins(view.getModel()).get("AWTI-3"));
        assertEquals(3, view.getModel().getMarkers().size());
        android.app.Dialog offered = ShadowDialog.getLatestDialog();
        tapPin(view, "AWTI-3");
        tapPin(view, "AWTI-3");
        // Once the site is completed, two taps bring up no offer dialog and start no screen.
        assertTrue(ShadowDialog.getLatestDialog() == offered);
        assertNull(shadowOf(map).peekNextStartedActivity());

        // A site marked incomplete turns orange.
        Locations others = openSites(openTicket(tickets, 5004), Locations.class);
        LocationCEMM cemm = openSite(others, 7031, LocationCEMM.class);
        menu(cemm, R.id.complete);
        // The neutral button leaves the site incomplete, which draws the orange pin on that
        // ticket's map.
        click(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        waitFor("7031 sent", () -> SOTLocation.findByPK(7031).isUploaded());
        menu(others, R.id.locations_map);
        assertEquals("{CEMM-1=" + R.drawable.pin_orange + ", CEMM-2=" + R.drawable.pin_blue + "}",
                pins(surface(next(others, Map.class)).getModel()).toString());
    }

    @Test
    public void pinsFitTheViewAndFollowTheSiteList() {
        Tickets tickets = signInAndSync();
        MapModel.Surface view = surface(openMap(tickets, 5013));
        assertEquals(2, view.getModel().getMarkers().size());
        for (Marker marker : view.getModel().getMarkers()) {
            Point p = view.getModel().toScreenLocation(marker.getPosition());
            // Each marker's screen point must lie inside the view's bounds, edges included, which
            // shows the camera fits both pins.
            assertTrue(marker.getTitle() + " off the map at " + p, p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight());
        }

        // The template site of work type 19 is left out, as in the list.
        List<String> titles = new ArrayList<>();
        for (Marker marker : surface(openMap(tickets, 5019)).getModel().getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Ticket 5019's map must show the same two addresses as its site list, in the same order,
        // without the template site.
        assertEquals(List.of("207 Health Way Palm Grove, FL 33605", "209 Health Way Palm Grove, FL 33605"), titles);

        // A work type with no screen: the list's toast, and nothing opens.
        Map unsupported = openMap(tickets, 5002);
        view = surface(unsupported);
        tapPin(view, "242 Old Mill Rd");
        tapPin(view, "242 Old Mill Rd");
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("This work type is not supported in mobile", ShadowToast.getTextOfLatestToast());
        // For a work type without a screen, the start is refused after the confirmation: a toast,
        // no started activity and no start event.
        assertNull(shadowOf(unsupported).peekNextStartedActivity());
        assertTrue(Event.findBySearch(5002, 7201, "startsite").isEmpty());
    }

    private static Map openMap(Tickets tickets, int ticketPK) {
        Locations sites = openSites(openTicket(tickets, ticketPK), Locations.class);
        menu(sites, R.id.locations_map);
        return next(sites, Map.class);
    }

    private static MapModel.Surface surface(Map map) {
        // The map fragment's view is the drawing surface; its model supplies the markers, camera,
        // map type and screen projection.
        return (MapModel.Surface) ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getView();
    }

    private static void tapPin(MapModel.Surface view, String title) {
        for (Marker marker : view.getModel().getMarkers()) {
            if (title.equals(marker.getTitle())) {
                Point p = view.getModel().toScreenLocation(marker.getPosition());
                long t = SystemClock.uptimeMillis();
                // A down event and then an up event 50 ms later at the same point make a tap. idle
                // lets queued work run before the caller checks the result.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
                idle();
                return;
            }
        }
        // Failing here keeps a missing pin from passing as a tap that did nothing.
        throw new AssertionError("no pin " + title);
    }

    /** Each pin's title and the drawable its icon was made from. */
    private java.util.Map<String, Integer> pins(MapModel model) throws Exception {
        int[] colours = { R.drawable.pin_blue, R.drawable.pin_green, R.drawable.pin_orange, R.drawable.pin_purple };
        java.util.Map<String, Integer> pins = new LinkedHashMap<>();
        // Marker and BitmapDescriptor keep the icon and its bitmap in private fields, which are
        // read here by reflection.
        Field icon = Marker.class.getDeclaredField("icon");
        icon.setAccessible(true);
        Field bitmap = BitmapDescriptor.class.getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        for (Marker marker : model.getMarkers()) {
            Bitmap drawn = (Bitmap) bitmap.get(icon.get(marker));
            for (int colour : colours) {
                // A marker whose bitmap matches no drawable is left out of the result. If it
                // matched several, the last colour in the array would win.
                if (drawn.sameAs(BitmapFactory.decodeResource(app.getResources(), colour))) {
                    pins.put(marker.getTitle(), colour);
                }
            }
        }
        // Guards the comparison itself: if blue and green decoded to equal bitmaps, the checks
        // above could not tell those two colours apart.
        assertFalse(BitmapFactory.decodeResource(app.getResources(), colours[0]).sameAs(BitmapFactory.decodeResource(app.getResources(), colours[1])));
        return pins;
    }
}

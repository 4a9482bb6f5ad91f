/*
 * Adds sites through the app's screens on three tickets and checks what gets stored. The address
 * test pins a point on the Address screen's map, runs the reverse-geocoding service itself through
 * geocode, then checks the filled fields, the markers, the validation messages read through errors
 * and the SOTLocation saved. The fly-by test does the same on AddSite with a chosen site type.
 * ShadowStreetGeocoder.address is static and decides what every geocoder lookup returns, so a step
 * sets it before the service runs. tapMap turns a LatLng into screen pixels and taps there.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.model.Marker;
import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.service.ReverseGeocodeIntentService;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Adding a site on the device: an address (Address, work types 19 and 21) or a fly-by site (AddSite, 22). */
@Config(shadows = AddAddressTest.ShadowStreetGeocoder.class)
public class AddAddressTest extends AppTest {

    /** The platform geocoder: it answers every point with the address set here. */
    @Implements(Geocoder.class)
    public static class ShadowStreetGeocoder {
        /**
         * Null makes every lookup return an empty list.
         */
        static android.location.Address address;

        @Implementation
        protected static boolean isPresent() {
            // Code that asks isPresent() is told a geocoder exists.
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored; the list holds at most the one address.
            List<android.location.Address> found = new ArrayList<>();
            if (address != null) {
                found.add(address);
            }
            return found;
        }
    }

    @Test
    public void pinnedAddressesBecomeNewSitesCopiedFromTheTemplate() {
        // The device fix sits close to the point tapped further down.
        gpsAt(28.0652, -82.4452);
        // A street address with number 300, which the helper gives postal code 33605.
        ShadowStreetGeocoder.address = address("300", "Health Way");
        Tickets tickets = signInAndSync();
        Locations sites = openSites(openTicket(tickets, 5019), Locations.class);
        assertEquals(2, ((ListView) sites.findViewById(R.id.locations)).getAdapter().getCount());
        menu(sites, R.id.locations_add);
        Address address = next(sites, Address.class);
        // City and ZIP are filled before any pin is placed.
        assertEquals("Palm Grove", text(address, R.id.city));
        assertEquals("33605", text(address, R.id.zip));

        // Saving without a pin: the street and the position are missing.
        menu(address, R.id.save);
        next(address, Errors.class);
        // The messages come back in this order: street, latitude, longitude.
        assertEquals(List.of(app.getString(R.string.err_address_required), app.getString(R.string.err_latitude_required),
                app.getString(R.string.err_longitude_required)), errors());

        MapModel map = tapMap(address, new LatLng(28.065, -82.445));
        // The tap starts the geocoding service; street and state fill in only after it has run.
        geocode();
        // The street is the number, a space and the street name of the geocoder's address.
        assertEquals("300 Health Way", text(address, R.id.address1));
        assertEquals("FL", text(address, R.id.state));
        // The markers arrive after the tap, so the count is polled; three means the tapped pin
        // plus two history pins.
        waitFor("history pins", () -> map.getMarkers().size() == 3);
        List<String> pins = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // The greedy pattern drops everything up to the title's last space, so "Ln" or
            // "Location" remains; a null snippet prints as "null".
            pins.add(marker.getTitle().replaceAll("^.* ", "") + "|" + marker.getSnippet());
        }
        assertEquals(List.of("Location|null", "Ln|Bti granules 0.75 lb/acre", "Ln|Bti granules 1.25 lb/acre"), pins);

        type(address, R.id.service_request_number, "SR-9001");
        menu(address, R.id.save);
        returnResult(sites, address);
        LocationZIKA zika = next(sites, LocationZIKA.class);
        // The added site gets a negative key, and the screen for it opens with that key.
        assertEquals(-50194, zika.getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
        SOTLocation added = SOTLocation.findByPK(-50194);
        assertEquals("300 Health Way", added.getAddress1());
        assertEquals("SR-9001", added.getServiceRequestNumber());
        assertEquals(28.065, added.getLatitude(), 1e-5);
        // The site gets a site master but no customer address, and exactly one product.
        assertEquals(8153, (int) added.getSiteMasterPK());
        assertNull(added.getCustomerAddressPK());
        List<SOTLProduct> products = added.getSOTLProducts();
        assertEquals(1, products.size());
        assertEquals(-501940, (int) products.get(0).getServiceOrderTicketLocationProductPK());
        assertEquals("200305", products.get(0).getItemNumber());

        // Work type 21: no history; a geocoded point without a street must have one typed in.
        ShadowStreetGeocoder.address = address(null, null);
        gpsAt(28.0871, -82.4312);
        Locations inspections = openSites(openTicket(tickets, 5021), Locations.class);
        menu(inspections, R.id.locations_add);
        Address second = next(inspections, Address.class);
        MapModel secondMap = tapMap(second, new LatLng(28.0871, -82.4312));
        geocode();
        // With no street in the geocoder's address the street field stays empty, while the ZIP
        // 33607 is still taken.
        assertEquals("", text(second, R.id.address1));
        assertEquals("33607", text(second, R.id.zip));
        menu(second, R.id.save);
        next(second, Errors.class);
        // The pin supplied the position, so only the street is missing now.
        assertEquals(List.of(app.getString(R.string.err_address_required)), errors());
        type(second, R.id.address1, "225 Seaside Dr");
        menu(second, R.id.save);
        returnResult(inspections, second);
        assertEquals(-50214, next(inspections, LocationZSVC.class).getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
        assertEquals("225 Seaside Dr", SOTLocation.findByPK(-50214).getAddress1());
        // Counted at once, without waiting: only the tapped pin.
        assertEquals(1, secondMap.getMarkers().size());
    }

    @Test
    public void flyBySitesGetTheChosenSiteType() {
        gpsAt(28.0982, -82.4242);
        Tickets tickets = signInAndSync();
        Locations sites = openSites(openTicket(tickets, 5022), Locations.class);
        menu(sites, R.id.locations_add);
        AddSite add = next(sites, AddSite.class);

        // Unlike Address, AddSite reports no missing street.
        menu(add, R.id.save);
        next(add, Errors.class);
        assertEquals(List.of(app.getString(R.string.err_latitude_required), app.getString(R.string.err_longitude_required)), errors());

        MapModel map = tapMap(add, new LatLng(28.098, -82.424));
        waitFor("history pins", () -> map.getMarkers().size() == 3);
        List<String> pins = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            pins.add(marker.getTitle().replaceAll("^.* ", ""));
        }
        assertEquals(List.of("Location", "field", "Ditch"), pins);
        Spinner type = add.findViewById(R.id.site_type);
        // Index 2 is the third entry; the test reads its label back rather than naming it.
        type.setSelection(2);
        String chosen = (String) type.getSelectedItem();
        menu(add, R.id.save);
        returnResult(sites, add);
        assertEquals(-50224, next(sites, LocationFLYB.class).getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
        SOTLocation added = SOTLocation.findByPK(-50224);
        assertEquals(chosen, added.getReportedSiteType());
        assertEquals(-82.424, added.getLongitude(), 1e-5);
        // The street is filled although this test never runs the geocoding service.
        assertEquals("226 Twin Lakes Rd", added.getAddress1());
        assertEquals(-502240, (int) added.getSOTLProducts().get(0).getServiceOrderTicketLocationProductPK());
    }

    /**
     * Builds the geocoder's answer: a null street selects ZIP 33607, any other 33605; city and
     * state never change.
     */
    private static android.location.Address address(String number, String street) {
        android.location.Address address = new android.location.Address(Locale.US);
        address.setSubThoroughfare(number);
        address.setThoroughfare(street);
        address.setLocality("Palm Grove");
        address.setAdminArea("FL");
        address.setPostalCode(street == null ? "33607" : "33605");
        return address;
    }

    /** Taps the screen's map at the point, as a finger would. */
    private static MapModel tapMap(android.app.Activity activity, LatLng point) {
        // The map fragment's view must be a MapModel.Surface or the cast fails.
        MapModel.Surface view = (MapModel.Surface) ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getView();
        // Projecting through the map's model puts the tap on the pixel that shows the point.
        Point p = view.getModel().toScreenLocation(point);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Down, then up 50 ms later at the same spot, makes a short tap; idle then lets the main
        // looper handle it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
        return view.getModel();
    }

    /** Runs the reverse-geocoding service the screen started, as the system would. */
    private void geocode() {
        // Takes the oldest started service off the queue, so each tap needs its own call; if none
        // was started the intent is null and the next line fails.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ReverseGeocodeIntentService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread and returns once it is done.
        Robolectric.buildIntentService(ReverseGeocodeIntentService.class, intent).create().handleIntent();
        idle();
    }

    private static List<String> errors() {
        List<String> messages = new ArrayList<>();
        // Messages keep the order in which ErrorManager holds them.
        for (ValidationError error : ErrorManager.getInstance().getValidationErrors()) {
            messages.add(error.getMessage());
        }
        return messages;
    }
}

/*
 * Checks sprayer readings over a faked USB serial device: a device is registered with the shadow
 * USB manager, the USB screen is reached from the login, tickets and site menus, and each reading
 * is checked on screen and in stored events. Readings come from a running "smartflow" event
 * thread; nextReading finds that thread and interrupts it so a reading comes at once instead of
 * after its interval. The second test covers no device at all and a device removed between two
 * reads; the third checks that the USB menu item is hidden for a user without a TULV ticket.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventDeviceDetail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SmartFlowUsbTest extends AppTest {

    /** What a reading shows: application rate / target rate, the sprayer's target being 15.00 gal/acre. */
    private static final String RATE = "1[45]\\.\\d+/15\\.0";

    @Test
    public void sprayerReadsOverUsbFromEveryEntryAndOnTheSite() {
        UsbDevice sprayer = plugSprayer();
        Login login = launch();
        menu(login, R.id.usb);
        SmartFlowUsb usb = next(login, SmartFlowUsb.class);
        click(usb, R.id.fab);
        // The actual output is passed as the message, so a failed match prints it.
        assertTrue(text(usb, R.id.out), text(usb, R.id.out).matches("Connected\nConnected: " + RATE + "\n"));

        Sync sync = signIn(login, USER, PASSWORD);
        Tickets tickets = next(sync, Tickets.class);
        menu(tickets, R.id.usb);
        next(tickets, SmartFlowUsb.class);

        // Site start tracks "smartflow": each reading goes to the screen and is stored with its detail.
        LocationTULV site = openTulvSite(tickets);
        // Tracking started when the site opened; nextReading forces one reading rather than
        // waiting out the interval.
        nextReading(site);
        assertTrue(text(site, R.id.smartflow_rate), text(site, R.id.smartflow_rate).matches(RATE));
        ArrayList<Event> events = Event.findBySearch(5001, 7011, "smartflow");
        assertFalse(events.isEmpty());
        EventDeviceDetail detail = events.get(events.size() - 1).getEventDeviceDetail();
        assertNotNull(detail);
        assertEquals(0, detail.getErrorCode());
        // The detail holds rates in hundredths: target 1500 is the 15.00 shown, and the
        // application rate must lie within 45 of it, 14.55 to 15.45.
        assertEquals(1500, (int) detail.getTargetRate());
        assertEquals(1500, detail.getApplicationRate(), 45);

        menu(site, R.id.usb);
        next(site, SmartFlowUsb.class);
        menu(site, R.id.track);
        Track track = next(site, Track.class);
        nextReading(track);
        assertTrue(text(track, R.id.smartflow_rate), text(track, R.id.smartflow_rate).matches(RATE));
    }

    @Test
    public void sprayerMissingOrUnpluggedShowsTheError() {
        Tickets tickets = signInAndSync();
        LocationTULV site = openTulvSite(tickets);
        nextReading(site);
        // With no device plugged in the read fails, the error text takes the rate's place, and the
        // stored event records ERROR_INVALID.
        assertEquals("Invalid Smartflow response 'null'", text(site, R.id.smartflow_rate));
        ArrayList<Event> events = Event.findBySearch(5001, 7011, "smartflow");
        assertEquals(EventDeviceDetail.ERROR_INVALID, events.get(events.size() - 1).getEventDeviceDetail().getErrorCode());

        UsbDevice sprayer = plugSprayer();
        menu(site, R.id.usb);
        SmartFlowUsb usb = next(site, SmartFlowUsb.class);
        click(usb, R.id.fab);
        // After removal the second press gets an empty reply, which is appended as the third line
        // of the output.
        shadowOf(usbManager()).removeUsbDevice(sprayer);
        click(usb, R.id.fab);
        assertTrue(text(usb, R.id.out), text(usb, R.id.out).matches(
                "Connected\nConnected: " + RATE + "\nRecieved empty message from device\n"));
    }

    @Test
    public void ticketsOfferUsbOnlyWithATulvTicket() {
        // This user's tickets include no TULV ticket, so the menu item stays hidden.
        Tickets tickets = next(signIn(launch(), "tech2", "field456"), Tickets.class);
        assertFalse(shadowOf(tickets).getOptionsMenu().findItem(R.id.usb).isVisible());
    }

    // ---------------------------------------------------------------------------------------

    /** Starts the TULV ticket (its landing rate first) and its first site. */
    private static LocationTULV openTulvSite(Tickets tickets) {
        // Starting this ticket opens Landing first; its result has to be returned to Info before
        // the site list can be opened from there.
        Info info = openTicket(tickets, 5001);
        Landing landing = next(info, Landing.class);
        type(landing, R.id.landing_rate, "4");
        click(landing, R.id.btn_continue);
        returnResult(info, landing);
        return openSite(openSites(info, Locations.class), 7011, LocationTULV.class);
    }

    private UsbManager usbManager() {
        return (UsbManager) app.getSystemService(Context.USB_SERVICE);
    }

    /** Plugs the sprayer's Prolific PL2303 USB-serial adapter in, with the user's permission. */
    private UsbDevice plugSprayer() {
        // Builds a device with a fixed vendor id, product id and serial number, whose reads are
        // answered by a default serial reader.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x067B, 0x2303, 0, 0, 0, "Prolific", "PL2303",
                "3.0", new UsbConfiguration[0], "SF0001", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The true flag grants the permission, so the app opens the device without a permission
        // prompt.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Lets the site's smartflow event take its next reading now instead of after its interval. */
    private static void nextReading(Activity screen) {
        List<Event> running = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Events run as threads; only live ones of type "smartflow" are collected.
            if (thread instanceof Event && "smartflow".equals(((Event) thread).getEventTypePK()) && !((Event) thread).isDone()) {
                running.add((Event) thread);
            }
        }
        // Exactly one must be running, otherwise the interrupt below could hit the wrong event or
        // none.
        assertEquals(1, running.size());
        TextView rate = screen.findViewById(R.id.smartflow_rate);
        // The field is cleared first, so the wait below ends only on a new reading.
        rate.setText("");
        // The interrupt wakes the event from its wait between readings.
        running.get(0).interrupt();
        waitFor("a SmartFlow reading", () -> rate.length() > 0);
    }

    /** The USB service's driver and listeners live as long as the process; a restart starts without them. */
}

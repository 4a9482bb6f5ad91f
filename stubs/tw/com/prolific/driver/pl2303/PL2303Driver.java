// Stand-in for Prolific's PL2303 USB-serial driver (not served). It finds and opens the PL2303
// adapter through android.hardware.usb.UsbManager; behind the serial line, the SmartFlow console
// of standin.FireFlyMeter answers: a write of "R" queues one 28-field status line for the next read.
package tw.com.prolific.driver.pl2303;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import standin.FireFlyMeter;

public class PL2303Driver {
    private static final String CLASSTAG = PL2303Driver.class.getSimpleName();

    private static final int PROLIFIC_VENDOR_ID = 0x067B;
    private static final int PL2303_PRODUCT_ID = 0x2303;

    public enum BaudRate { B9600 }

    private final UsbManager usbManager;
    private final Context context;
    private final String permissionAction;
    private UsbDevice device = null;
    private boolean open = false;
    private boolean permissionRequested = false;
    private FireFlyMeter controller;
    /** Reply bytes the controller has sent and the app has not read yet. */
    private byte[] pending = new byte[0];

    public PL2303Driver(UsbManager usbManager, Context context, String permissionAction) {
        this.usbManager = usbManager;
        this.context = context;
        this.permissionAction = permissionAction;
    }

    /** Looks for a PL2303 (vendor 0x067B, product 0x2303) among the attached USB devices. */
    public synchronized boolean enumerate() {
        device = null;
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (d.getVendorId() == PROLIFIC_VENDOR_ID && d.getProductId() == PL2303_PRODUCT_ID) {
                device = d;
                break;
            }
        }
        Log.d("PriusMobile", CLASSTAG + " enumerate device=" + (device == null ? null : device.getDeviceName()));
        return device != null;
    }

    /** Asks the user for permission once (a broadcast of permissionAction answers) when not yet granted. */
    public synchronized boolean PL2303Device_IsHasPermission() {
        if (device == null)
            return false;
        if (usbManager.hasPermission(device))
            return true;
        if (!permissionRequested) {
            permissionRequested = true;
            Log.d("PriusMobile", CLASSTAG + " PL2303Device_IsHasPermission requesting permission");
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(permissionAction), PendingIntent.FLAG_IMMUTABLE);
            usbManager.requestPermission(device, permissionIntent);
        }
        return false;
    }

    public synchronized boolean PL2303Device_IsSupportChip() {
        return device != null;
    }

    /** Opens the port; the timeout is not needed here. */
    public synchronized boolean InitByBaudRate(BaudRate baudRate, int timeoutMs) {
        if (device == null || !isAttached() || !usbManager.hasPermission(device)) {
            Log.d("PriusMobile", CLASSTAG + " InitByBaudRate failed device=" + device);
            return false;
        }
        open = true;
        pending = new byte[0];
        controller = new FireFlyMeter(FireFlyMeter.Console.SMARTFLOW, null, null);
        Log.d("PriusMobile", CLASSTAG + " InitByBaudRate " + baudRate + " connected");
        return true;
    }

    /** Closes the port; a new driver takes over the adapter. */
    public synchronized void end() {
        open = false;
        pending = new byte[0];
    }

    /** Open and the adapter still plugged in; once unplugged the port stays closed. */
    public synchronized boolean isConnected() {
        if (open && !isAttached()) {
            Log.d("PriusMobile", CLASSTAG + " isConnected device detached");
            open = false;
        }
        return open;
    }

    private boolean isAttached() {
        return device != null && usbManager.getDeviceList().containsKey(device.getDeviceName());
    }

    public synchronized int write(byte[] buf, int len) {
        if (!isConnected())
            return -1;
        String answer = controller.answer(new String(buf, 0, len, StandardCharsets.US_ASCII).trim());
        if (answer != null) {
            byte[] reply = answer.getBytes(StandardCharsets.US_ASCII);
            byte[] queued = new byte[pending.length + reply.length];
            System.arraycopy(pending, 0, queued, 0, pending.length);
            System.arraycopy(reply, 0, queued, pending.length, reply.length);
            pending = queued;
        }
        return len;
    }

    /** Copies as much of the queued reply as fits; the rest waits for the next read. */
    public synchronized int read(byte[] buf) {
        if (!isConnected())
            return -1;
        int count = Math.min(buf.length, pending.length);
        System.arraycopy(pending, 0, buf, 0, count);
        byte[] rest = new byte[pending.length - count];
        System.arraycopy(pending, count, rest, 0, rest.length);
        pending = rest;
        return count;
    }
}

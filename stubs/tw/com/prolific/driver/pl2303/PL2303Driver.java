// Stand-in for Prolific's PL2303 USB-serial driver (not served). It finds and opens the PL2303
// adapter through android.hardware.usb.UsbManager, and simulates the SmartFlow sprayer controller
// behind the serial line: a write of "R" queues one 28-field status line for the next read.
package tw.com.prolific.driver.pl2303;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class PL2303Driver {
    private static final String CLASSTAG = PL2303Driver.class.getSimpleName();

    private static final int PROLIFIC_VENDOR_ID = 0x067B;
    private static final int PL2303_PRODUCT_ID = 0x2303;

    public enum BaudRate { B1200, B2400, B4800, B9600, B19200, B38400, B57600, B115200 }

    private final UsbManager usbManager;
    private final Context context;
    private final String permissionAction;
    private UsbDevice device = null;
    private boolean open = false;
    private boolean permissionRequested = false;
    private final SmartFlowController controller = new SmartFlowController();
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
        controller.start();
        Log.d("PriusMobile", CLASSTAG + " InitByBaudRate " + baudRate + " connected");
        return true;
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
        String command = new String(buf, 0, len, StandardCharsets.US_ASCII).trim();
        if ("R".equals(command)) {
            byte[] reply = controller.statusLine().getBytes(StandardCharsets.US_ASCII);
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

    /**
     * The simulated SmartFlow console: English units, rate 1 selected, automatic mode, spraying
     * at about 8 mph with a 30 ft boom. Rates, speed, pressure and volumes are in hundredths. The
     * totals grow with SystemClock.elapsedRealtime() since InitByBaudRate (under Robolectric, that
     * clock moves when the test advances it).
     */
    private static final class SmartFlowController {
        private static final int TARGET_RATE_1 = 1500;   // 15.00 gal/acre
        private static final int TARGET_RATE_2 = 2000;
        private static final int TARGET_RATE_3 = 1000;
        private static final int MAX_SPEED = 1500;       // 15.00 mph
        private static final int MIN_SPEED = 200;
        private static final int SPEED_CAL_NUMBER = 760;
        private static final int FLOWMETER_CAL_NUMBER = 2090;
        private static final int WIDTH = 360;            // inches
        private static final int CONTINUOUS_SPEED = 0;   // off: the radar speed is used
        private static final int SYSTEM_UNITS = 0x0001;  // English
        private static final int REGULATOR_CONSTANT = 50;
        private static final int THRESHOLD = 10;
        private static final int MODE = 0x0008 | 0x0020; // auto, rate 1 selected
        private static final int STATUS = 0;
        private static final double NOMINAL_SPEED = 8.0; // mph
        private static final double NOMINAL_PRESSURE = 40.0; // psi at the target rate
        private static final double TANK_CAPACITY = 300.0;   // gal
        private static final int HOUR_METER_START = 125; // hours on the console before this run

        private final Random random = new Random();
        private long startMillis;
        private long lastMillis;
        private double rateDeviation;   // fraction of the target, within +-3%
        private double speedDeviation;  // fraction of the nominal speed, within +-5%
        private double speed;           // mph
        private double applicationRate; // gal/acre
        private double totalFlow;       // gal
        private double distance;        // ft

        void start() {
            startMillis = SystemClock.elapsedRealtime();
            lastMillis = startMillis;
            rateDeviation = 0;
            speedDeviation = 0;
            speed = NOMINAL_SPEED;
            applicationRate = TARGET_RATE_1 / 100.0;
            totalFlow = 0;
            distance = 0;
        }

        private static double gallonsPerMinute(double rate, double mph) {
            return rate * mph * WIDTH / 5940.0;
        }

        /** Accumulates the totals at the last readings' rates, then takes new readings. */
        String statusLine() {
            long now = SystemClock.elapsedRealtime();
            double seconds = (now - lastMillis) / 1000.0;
            lastMillis = now;
            totalFlow += gallonsPerMinute(applicationRate, speed) * seconds / 60.0;
            distance += speed * 5280.0 / 3600.0 * seconds;

            rateDeviation = clamp(rateDeviation + (random.nextDouble() - 0.5) * 0.02, 0.03);
            speedDeviation = clamp(speedDeviation + (random.nextDouble() - 0.5) * 0.04, 0.05);
            double target = TARGET_RATE_1 / 100.0;
            applicationRate = target * (1 + rateDeviation);
            speed = NOMINAL_SPEED * (1 + speedDeviation);
            double pressure = NOMINAL_PRESSURE * Math.pow(applicationRate / target, 2);
            double area = distance * (WIDTH / 12.0) / 43560.0; // acres
            long elapsedSeconds = (now - startMillis) / 1000;

            int[] fields = {
                    TARGET_RATE_1,
                    hundredths(applicationRate),
                    hundredths(speed),
                    hundredths(pressure),
                    hundredths(gallonsPerMinute(applicationRate, speed)),
                    WIDTH,
                    MODE,
                    STATUS,
                    (int) (HOUR_METER_START + elapsedSeconds / 3600),
                    (int) elapsedSeconds,
                    hundredths(Math.max(0, TANK_CAPACITY - totalFlow)),
                    hundredths(totalFlow),
                    hundredths(area),
                    (int) Math.round(distance),
                    TARGET_RATE_1, TARGET_RATE_2, TARGET_RATE_3,
                    MAX_SPEED, MIN_SPEED,
                    SPEED_CAL_NUMBER, FLOWMETER_CAL_NUMBER,
                    WIDTH, CONTINUOUS_SPEED, SYSTEM_UNITS, REGULATOR_CONSTANT, THRESHOLD };
            StringBuilder line = new StringBuilder("$SF");
            for (int field : fields)
                line.append(',').append(field);
            int checksum = 0;
            for (int i = 1; i < line.length(); i++)
                checksum ^= line.charAt(i);
            line.append(String.format(",*%02X\r\n", checksum));
            return line.toString();
        }

        private static double clamp(double value, double limit) {
            return Math.max(-limit, Math.min(limit, value));
        }

        private static int hundredths(double value) {
            return (int) Math.round(value * 100);
        }
    }
}

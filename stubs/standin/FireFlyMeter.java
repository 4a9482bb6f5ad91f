/*
 * Stand-in for the FireFly Bluetooth flow meter (paired as "FireFlyBP"), which cannot be had here.
 * It talks over the serial (SPP) link: it reads one command per line and answers "R" (read the
 * meter) and "Q" (read an AquaFlow console's second line) from a small simulated console, in the
 * forms events/EventDeviceDetail parses: an AquaFlow console answers with 14 comma-separated
 * fields, rates in tenths; a SmartFlow console answers "R" with 28, rates in hundredths. Plain
 * Java: the tests join its streams to the Bluetooth socket the app opens, and the PL2303 stand-in
 * asks its SmartFlow console over USB.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class FireFlyMeter implements Runnable {

    public enum Console { AQUAFLOW, SMARTFLOW }

    private static final int AF_MODE = 0x0008 | 0x0020;   // auto, rate 1 selected
    private static final int AF_STATUS = 0x0010;          // flow-meter mode
    private static final double AF_GRAND_VOLUME = 1250.0; // gal on the console before this run
    private static final double AF_GRAND_AREA = 310.0;    // acres
    private static final int SF_MODE = 0x0008 | 0x0020;
    private static final double SF_TANK = 300.0;          // gal
    private static final int SF_HOUR_METER = 125;         // hours before this run

    private final Console console;
    private final InputStream commands;
    private final OutputStream replies;
    private final Random random = new Random();
    private final long start = System.nanoTime();
    private final Line[] lines;

    /** commands: what the app writes to the link; replies: what the app reads from it. */
    public FireFlyMeter(Console console, InputStream commands, OutputStream replies) {
        this.console = console;
        this.commands = commands;
        this.replies = replies;
        lines = console == Console.AQUAFLOW
                ? new Line[] { new Line(15.0, 12, 0x07), new Line(8.0, 12, 0x38) } // booms 1-3 and 4-6
                : new Line[] { new Line(15.0, 30, 0) };
    }

    /** Answers until the link closes. */
    @Override
    public void run() {
        BufferedReader in = new BufferedReader(new InputStreamReader(commands, StandardCharsets.US_ASCII));
        try {
            for (String command = in.readLine(); command != null; command = in.readLine()) {
                String reply = answer(command.trim());
                if (reply != null) {
                    replies.write(reply.getBytes(StandardCharsets.US_ASCII));
                    replies.flush();
                }
            }
        } catch (IOException e) {
            // the link is gone
        }
    }

    /** The reply to one command, or null when the console has none. */
    public String answer(String command) {
        if (command.equalsIgnoreCase("R")) {
            return console == Console.AQUAFLOW ? aquaFlow(lines[0]) : smartFlow(lines[0]);
        }
        if (command.equalsIgnoreCase("Q") && console == Console.AQUAFLOW) {
            return aquaFlow(lines[1]);
        }
        return null;
    }

    /** Target and application rate, speed, pressure, flow, swath, booms, mode, status, field and grand totals. */
    private String aquaFlow(Line line) {
        line.advance();
        return "$AF," + tenths(line.target) + "," + tenths(line.rate) + "," + tenths(line.speed) + ","
                + tenths(line.pressure()) + "," + tenths(line.gallonsPerMinute()) + "," + line.swathFeet + ","
                + line.booms + "," + AF_MODE + "," + AF_STATUS + "," + tenths(line.volume) + ","
                + tenths(AF_GRAND_VOLUME + line.volume) + "," + tenths(line.acres()) + ","
                + tenths(AF_GRAND_AREA + line.acres()) + "\r\n";
    }

    /** The SmartFlow status line: readings, totals and the console's settings, then a checksum. */
    private String smartFlow(Line line) {
        line.advance();
        long seconds = (System.nanoTime() - start) / 1000000000L;
        int width = line.swathFeet * 12;
        long[] fields = { hundredths(line.target), hundredths(line.rate), hundredths(line.speed),
                hundredths(line.pressure()), hundredths(line.gallonsPerMinute()), width, SF_MODE, 0,
                SF_HOUR_METER + seconds / 3600, seconds, hundredths(Math.max(0, SF_TANK - line.volume)),
                hundredths(line.volume), hundredths(line.acres()), Math.round(line.distance),
                1500, 2000, 1000, 1500, 200, 760, 2090, width, 0, 1, 50, 10 };
        StringBuilder reply = new StringBuilder("$SF");
        for (long field : fields) {
            reply.append(',').append(field);
        }
        int checksum = 0;
        for (int i = 1; i < reply.length(); i++) {
            checksum ^= reply.charAt(i);
        }
        return reply.append(String.format(",*%02X\r\n", checksum)).toString();
    }

    private static long tenths(double value) {
        return Math.round(value * 10);
    }

    private static long hundredths(double value) {
        return Math.round(value * 100);
    }

    /** One flow line: gal/acre, mph and ft. Readings drift a little from one reading to the next. */
    private final class Line {
        final double target;
        final int swathFeet;
        final int booms;
        double rate;
        double speed = 8.0;
        double rateDrift;
        double speedDrift;
        double volume;
        double distance;
        long last = start;

        Line(double target, int swathFeet, int booms) {
            this.target = target;
            this.swathFeet = swathFeet;
            this.booms = booms;
            rate = target;
        }

        /** The totals grow at the last readings up to now; then new readings are taken. */
        void advance() {
            long now = System.nanoTime();
            double minutes = (now - last) / 6e10;
            last = now;
            volume += gallonsPerMinute() * minutes;
            distance += speed * 88 * minutes;
            rateDrift = Math.max(-0.03, Math.min(0.03, rateDrift + (random.nextDouble() - 0.5) * 0.02));
            speedDrift = Math.max(-0.05, Math.min(0.05, speedDrift + (random.nextDouble() - 0.5) * 0.04));
            rate = target * (1 + rateDrift);
            speed = 8.0 * (1 + speedDrift);
        }

        double gallonsPerMinute() {
            return rate * speed * swathFeet / 495.0;
        }

        double acres() {
            return distance * swathFeet / 43560.0;
        }

        double pressure() {
            return 40.0 * (rate / target) * (rate / target);
        }
    }
}

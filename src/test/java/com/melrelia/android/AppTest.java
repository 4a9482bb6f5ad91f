package com.melrelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melrelia.android.activity.Info;
import com.melrelia.android.activity.Locations;
import com.melrelia.android.activity.Login;
import com.melrelia.android.activity.Main;
import com.melrelia.android.activity.Sync;
import com.melrelia.android.activity.Tickets;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.service.BluetoothService;
import com.melrelia.android.smartflow.AquaFlowService;
import com.melrelia.android.smartflow.SmartFlowService;
import com.melrelia.android.smartflow.SmartFlowUsbService;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.ContextService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.WebServiceStandIn;

/**
 * Runs the app as a user would, from its launcher activity, against the stand-in web service on
 * 127.0.0.1. Robolectric does not start the activities that the app asks for, so each step follows
 * the intent the app started and builds that activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String USER = "tech";
    public static final String PASSWORD = "field123";

    /** One stand-in per Robolectric sandbox: WSService reads its address once, when it loads. */
    protected static final WebServiceStandIn server = new WebServiceStandIn(new File("stubs/standin/webservice-data.json"));

    static {
        server.start(0);
        System.setProperty("WEB_SERVICE_URL", server.getBaseUrl());
    }

    protected Application app;

    @Before
    public void startDevice() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        setGps(true);
        // The device's notification sound, which the treatment beep plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        // The system hands a local service's binder to whoever binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.buildService(BluetoothService.class).get().onBind(null));
    }

    /**
     * Ends the app's process: background work still queued is let finish, then what a real
     * restart would clear from memory is cleared here.
     */
    @After
    public void stopProcess() throws Exception {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        waitFor("background tasks to finish", () -> drained.getCount() == 0);
        if (EventManager.getInstance() != null) {
            EventManager.getInstance().stopEvents();
        }
        Object properties = field(AppProperties.class, "singleton").get(null);
        if (properties != null) {
            ((Map<?, ?>) field(AppProperties.class, "properties").get(properties)).clear();
        }
        ContextService.isRestoreInProgress = false;
        // The flow-meter classes and the FileProvider keep their state in statics.
        for (Class<?> c : new Class<?>[] { SmartFlowService.class, AquaFlowService.class, SmartFlowUsbService.class, BluetoothService.class }) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                if (Modifier.isStatic(f.getModifiers()) && Collection.class.isAssignableFrom(f.getType())) {
                    ((Collection<?>) f.get(null)).clear();
                } else if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getName().equals("context")) {
                    f.set(null, f.getType() == boolean.class ? false : f.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        server.reset();
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A GPS fix at this point, as the device's receiver would report it. */
    protected void gpsAt(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Ends the running event's wait for its next interval (60 s in the config), so it fires now. */
    protected static void fireNow(String eventType) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof Event && eventType.equals(((Event) thread).getEventTypePK()) && !((Event) thread).isDone()) {
                thread.interrupt();
            }
        }
    }

    protected void setGps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    // ---------------------------------------------------------------------------------------
    // Running the main looper while background work (AsyncTasks, Volley, threads) goes on
    // ---------------------------------------------------------------------------------------

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Following the app from screen to screen
    // ---------------------------------------------------------------------------------------

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller.get();
    }

    /** Waits until the screen has started another one, checks its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowActivity shadow = shadowOf(from);
        Intent[] intent = new Intent[1];
        waitFor(expected.getSimpleName() + " started from " + from.getClass().getSimpleName(), () -> {
            intent[0] = shadow.peekNextStartedActivity();
            return intent[0] != null;
        });
        shadow.getNextStartedActivity();
        assertNotNull("no activity component in " + intent[0], intent[0].getComponent());
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return start(expected, intent[0]);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    protected static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return (AlertDialog) dialog;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String alertMessage(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void click(AlertDialog dialog, int whichButton) {
        dialog.getButton(whichButton).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.getClass().getSimpleName() + " not shown or not enabled", view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    /** Picks an item of the screen's options menu; it must be there, visible and enabled. */
    protected static void menu(Activity activity, int itemId) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull("no options menu", menu);
        MenuItem item = menu.findItem(itemId);
        assertNotNull("no such menu item", item);
        assertTrue("menu item hidden or disabled", item.isVisible() && item.isEnabled());
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    // ---------------------------------------------------------------------------------------
    // The common way in: launcher, sign-in and first sync
    // ---------------------------------------------------------------------------------------

    protected Login launch() {
        Main main = start(Main.class, new Intent(app, Main.class));
        return next(main, Login.class);
    }

    protected Sync signIn(Login login, String user, String password) {
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        click(login, R.id.fab);
        return next(login, Sync.class);
    }

    /** Launches the app, signs in and waits for the first sync to open the ticket list. */
    protected Tickets signInAndSync() {
        Sync sync = signIn(launch(), USER, PASSWORD);
        return next(sync, Tickets.class);
    }

    /** Taps the list row whose item matches, as a user would. */
    protected static void tapRow(ListView list, Predicate<Object> item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.test(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /** Taps Continue on each confirmation the screen shows until it starts the next screen. */
    protected static void confirmStart(Activity activity) {
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** Starts a ticket from the list: tap, confirm, and Info opens. */
    protected static Info openTicket(Tickets tickets, int ticketPK) {
        tapRow(tickets.findViewById(R.id.tickets), t -> ((SOTicket) t).getServiceOrderTicketPK() == ticketPK);
        confirmStart(tickets);
        return next(tickets, Info.class);
    }

    /** Info's menu item "locations" opens the ticket's site list. */
    protected static <T extends Locations> T openSites(Info info, Class<T> screen) {
        menu(info, R.id.locations);
        return next(info, screen);
    }

    /** Starts a site from the list: tap, confirm, and the work type's screen opens. */
    protected static <T extends Activity> T openSite(Locations locations, int sitePK, Class<T> screen) {
        tapRow(locations.findViewById(R.id.locations), l -> ((SOTLocation) l).getServiceOrderTicketLocationPK() == sitePK);
        confirmStart(locations);
        return next(locations, screen);
    }
}

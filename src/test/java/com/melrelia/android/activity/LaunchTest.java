/*
 * Checks what the launcher does at start. With GPS on it opens Login. If it is left during the
 * splash, nothing opens. Login requests no permissions when none need asking. With GPS off, an
 * alert is shown first. After a session left open, AbnormalExit is offered. crash imitates the
 * death of the process by stopping the events and reloading AppProperties through its private load
 * method.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.ContextService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

public class LaunchTest extends AppTest {

    @Test
    public void launcherWithGpsOnOpensLogin() {
        Login login = launch();
        // A visible fab shows that Login has finished starting.
        assertEquals(View.VISIBLE, login.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void launcherLeftWithinTheSplashOpensNothing() throws Exception {
        // setup runs create, start and resume.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup();
        // Tears the launcher down before its splash ends. Sleeping 1.5 s of real time and then
        // idling lets any pending splash work run.
        main.pause().stop().destroy();
        Thread.sleep(1500);
        idle();
        // Nothing was started from the destroyed launcher.
        assertNull(shadowOf(main.get()).peekNextStartedActivity());
    }

    @Test
    public void loginAsksNothingWhenWhatItAsksForIsGranted() {
        // From API 33 the storage permissions are neither asked for nor granted.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Login login = launch();
        // Null means Login requested no permission at all.
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertEquals(View.VISIBLE, login.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void launcherWithGpsOffAsksFirst() {
        setGps(false);
        Main main = start(Main.class, new Intent(app, Main.class));
        AlertDialog gps = latestAlert();
        assertEquals(app.getString(R.string.msg_gps), alertMessage(gps));
        // While the GPS alert is open, no screen is started.
        assertNull(shadowOf(main).peekNextStartedActivity());

        click(gps, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void launcherAfterAnUnfinishedSessionOffersRecovery() throws Exception {
        signInAndSync();
        // The signed-in session is left open, as if the process had died.
        crash();

        Main main = start(Main.class, new Intent(app, Main.class));
        AbnormalExit abnormalExit = next(main, AbnormalExit.class);
        click(abnormalExit, R.id.btn_cancel);
        // Cancel only closes AbnormalExit and starts nothing, so the session survives to the next
        // launch.
        assertTrue(abnormalExit.isFinishing());
        assertNull(shadowOf(abnormalExit).peekNextStartedActivity());

        // The session is still there at the next launch; Login signs in afresh without restoring.
        main = start(Main.class, new Intent(app, Main.class));
        abnormalExit = next(main, AbnormalExit.class);
        click(abnormalExit, R.id.btn_restart);
        next(abnormalExit, Login.class);
        // Restart goes to Login with no restore in progress.
        assertFalse(ContextService.isRestoreInProgress);
    }

    /** The process dies: the events stop and what was held in memory is read again from the database. */
    private static void crash() throws Exception {
        EventManager.getInstance().stopEvents();
        // load is private: getDeclaredMethod finds it, and setAccessible is needed before invoke,
        // or an IllegalAccessException is thrown.
        Method load = AppProperties.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(AppProperties.getInstance());
    }
}

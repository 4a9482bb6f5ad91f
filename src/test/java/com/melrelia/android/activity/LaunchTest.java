package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.lang.reflect.Method;

public class LaunchTest extends AppTest {

    @Test
    public void launcherWithGpsOnOpensLogin() {
        Login login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void launcherWithGpsOffAsksFirst() {
        setGps(false);
        Main main = start(Main.class, new Intent(app, Main.class));
        AlertDialog gps = latestAlert();
        assertEquals(app.getString(R.string.msg_gps), alertMessage(gps));
        assertNull(shadowOf(main).peekNextStartedActivity());

        click(gps, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void launcherAfterAnUnfinishedSessionOffersRecovery() throws Exception {
        signInAndSync();
        crash();

        Main main = start(Main.class, new Intent(app, Main.class));
        AbnormalExit abnormalExit = next(main, AbnormalExit.class);
        click(abnormalExit, R.id.btn_cancel);
        assertTrue(abnormalExit.isFinishing());
        assertNull(shadowOf(abnormalExit).peekNextStartedActivity());

        // The session is still there at the next launch; Login signs in afresh without restoring.
        main = start(Main.class, new Intent(app, Main.class));
        abnormalExit = next(main, AbnormalExit.class);
        click(abnormalExit, R.id.btn_restart);
        next(abnormalExit, Login.class);
        assertFalse(ContextService.isRestoreInProgress);
    }

    /** The process dies: the events stop and what was held in memory is read again from the database. */
    private static void crash() throws Exception {
        EventManager.getInstance().stopEvents();
        Method load = AppProperties.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(AppProperties.getInstance());
    }
}

package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;

import org.junit.Test;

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
}

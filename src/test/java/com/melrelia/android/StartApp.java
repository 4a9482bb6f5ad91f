/*
 * Drives the app through its first screens and records what each one shows. start reaches Login
 * through AppTest's launch and, when a user property is given, goes on through signIn and next to
 * Sync and then Tickets, calling show after each step. show gathers the visible texts with
 * collect, adds those of a dialog still open, prints them with the screen's class and title, and
 * draws the window into a PNG file.
 */
package com.melrelia.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelia.android.activity.Login;
import com.melrelia.android.activity.Sync;
import com.melrelia.android.activity.Tickets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the launcher activity Main under Robolectric against the
 * stand-in web service, prints the screen it reaches and writes a screenshot to target/screenshots.
 * With -Duser=... -Dpassword=... it also signs in from the Login screen and follows the first sync.
 * Left out of the normal test run: its name matches none of surefire's test class patterns.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in web service: " + server.getBaseUrl());
        Login login = launch();
        show(login);
        // Without a user property the run stops at Login; a missing password property is sent as
        // empty text.
        String user = System.getProperty("user");
        if (user != null) {
            Sync sync = signIn(login, user, System.getProperty("password", ""));
            show(sync);
            Tickets tickets = next(sync, Tickets.class);
            show(tickets);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // The latest dialog is the last one created anywhere, so the isShowing check keeps a
        // dismissed one from being listed under this screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("  [dialog]\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + "\n" + texts);

        // The bitmap takes the decor view's laid-out size; the 360x640 dp xhdpi qualifier gives a
        // screen of 720x1280 pixels, xhdpi being twice mdpi density.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity class, so each run overwrites that screen's
        // previous shot.
        File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped with its whole subtree, since the return comes
        // before its children are walked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field shows its hint instead; getHint may return null, hence the null check
            // below.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

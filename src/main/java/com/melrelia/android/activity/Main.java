/*
 * Acts as the splash screen that prepares process-wide state before routing on. onCreate opens the
 * database, gives the application context to the static context fields of several services,
 * creates the EventManager and installs the default uncaught-exception handler. Each resume checks
 * GPS. If GPS is off, a dialog offers the location settings or lets the user carry on. Otherwise a
 * SplashTask waits one second and handleDone opens AbnormalExit when ContextService.isContext() is
 * true, or Login when it is not, then finishes.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;

import com.melrelia.android.R;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.smartflow.AquaFlowService;
import com.melrelia.android.smartflow.SmartFlowService;
import com.melrelia.android.smartflow.SmartFlowUsbService;
import com.melrelia.android.util.ContextService;
import com.melrelia.android.util.DefaultExceptionHandler;
import com.melrelia.android.webservice.WSService;

public class Main extends BaseActivity {
    private static final String CLASSTAG = Main.class.getSimpleName();
    private static final int DIALOG_GPS = 0;

    private final boolean mIsSignedIn = true;
    private SplashTask splashTask;
    /**
     * Set on the main thread in onPostExecute; handleDone does nothing until it is true.
     */
    private boolean mIsSplashDone = false;

    private LinearLayout mRootLayout;

    public Main() {
        super();
        splashTask = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        setContentView(R.layout.main);

        mRootLayout = findViewById(R.id.root_layout);

        DatabaseAdapter dbAdapter = new DatabaseAdapter(getApplication());
        // The opened adapter is not kept here; Login closes the shared instance through
        // DatabaseAdapter.getInstance() on a user exit.
        dbAdapter.open();

        // The application context is used rather than this activity, so these static fields do not
        // hold the splash screen once it finishes.
        WSService.context = getApplicationContext();
        ErrorService.context = getApplicationContext();
        SmartFlowService.context = getApplicationContext();
        AquaFlowService.context = getApplicationContext();
        SmartFlowUsbService.context = getApplicationContext();

        new EventManager(getApplication());

        // Replaces the handler for every thread in the process, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(DefaultExceptionHandler.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PriusMobile", CLASSTAG + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PriusMobile", CLASSTAG + " onResume");

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Runs on every resume, so returning from the settings screen checks GPS again and starts
        // the splash once GPS is on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showDialog(DIALOG_GPS);
        } else {
            handleSplash();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PriusMobile", CLASSTAG + " onDestroy");

        if (splashTask != null)
            splashTask.cancel(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);
        @SuppressWarnings("unused")
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_GPS: {
                adb = new AlertDialog.Builder(this);
                adb.setTitle(R.string.title_gps);
                adb.setMessage(R.string.msg_gps);
                // Not cancelable, so only the two buttons close it, and each leads somewhere.
                adb.setCancelable(false);
                adb.setPositiveButton(R.string.btn_continue,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only opens the settings; the splash starts from onResume when
                                // the user comes back with GPS on.
                                handleGPS();
                            }
                        });
                adb.setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel carries on without GPS.
                                handleSplash();
                            }
                        });
                dialog = adb.create();
            }
        }
        return dialog;
    }

    private void handleSplash() {
        // Each call creates a new task and overwrites the field, so onDestroy cancels only the
        // most recent one.
        splashTask = new SplashTask();
        splashTask.execute();
    }

    private void handleDone() {
        Log.d("PriusMobile", CLASSTAG + " handleDone mIsSignedIn=" + mIsSignedIn + " mIsSplashDone=" + mIsSplashDone);

        // Runs only after the splash delay finishes; the routing helpers each finish this activity
        // too.
        if (mIsSplashDone) {
            if (ContextService.isContext()) {
                handleAbnormalExit();
            } else {
                handleLogin();
            }

            finish();
        }
    }

    private void handleAbnormalExit() {
        startActivity(new Intent(getApplication(), AbnormalExit.class));
        finish();
    }

    private void handleLogin() {
        startActivity(new Intent(getApplication(), Login.class));
        finish();
    }

    private void handleGPS() {
        startActivity(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt is only logged. A task cancelled in onDestroy does not route onward.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Set before handleDone so its guard lets the routing proceed.
            mIsSplashDone = true;
            handleDone();
        }
    }
}

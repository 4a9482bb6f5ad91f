/*
 * Runs the sign-in screen. It collects a username and password, makes sure the needed runtime
 * permissions and Google Play services are present, then runs the request through a headless
 * LoginDataFragment while a ProgressFragment shows progress. Control flows from onCreate to
 * checkPermissions and checkGoogleApi, then from the floating button to handleLogin and validate,
 * and finally back through the onProgressUpdate and onCompletion callbacks, which route to Sync,
 * an install dialog or an error dialog by result code. Both fragments are found again by tag, so
 * onStart can reattach to a request already under way and onStop can detach from it. isUserExit
 * decides whether onDestroy stops events and closes the database.
 */
package com.melrelia.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.melrelia.android.BuildConfig;
import com.melrelia.android.R;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.fragment.LoginDataFragment;
import com.melrelia.android.fragment.ProgressFragment;
import com.melrelia.android.fragment.ProgressListener;
import com.melrelia.android.fragment.ProgressStatus;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.util.ContextService;
import com.melrelia.android.webservice.LoginResponse;
import com.melrelia.android.webservice.ServiceResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class Login extends BaseActivity implements ProgressListener {
    private static final String CLASSTAG = Login.class.getSimpleName();
    /**
     * Request code given to the Play services error dialog; onActivityResult matches it to run the
     * services check again.
     */
    private static final int REQUEST_RESOLVE_SERVICES_API = 1001;
    /**
     * Request code for the permission request; onRequestPermissionsResult only handles results
     * carrying it.
     */
    private static final int REQUEST_PERMISSIONS = 0;
    /**
     * Not final: below API 33 onCreate swaps in a list that has the two storage permissions
     * instead of POST_NOTIFICATIONS. Being static, the swapped list stays for the rest of the
     * process.
     */
    private static String[] PERMISSIONS_DANGEROUS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.POST_NOTIFICATIONS
    };
    /**
     * Ids for the legacy showDialog API. onCreateDialog builds each dialog once, and
     * onPrepareDialog refreshes its text before every show.
     */
    private static final int DIALOG_PROGRESS = 1;
    private static final int DIALOG_INSTALL = 2;
    private static final int DIALOG_CONFIRM_EXIT = 3;

    private View mLayout;

    /**
     * Written by showInstallDialog just before it shows DIALOG_INSTALL, and read by
     * onPrepareDialog while that dialog is prepared.
     */
    private String installMessage;
    private String installDetail;

    private EditText usernameEditText;
    private EditText passwordEditText;
    protected ProgressDialog progressDialog;

    private LoginDataFragment mLoginDataFragment;
    private ProgressFragment mProgressFragment;

    /**
     * Set only when the user confirms exit or leaves for the install page. Finishing after a
     * successful login leaves it false, so the database and events stay running for Sync.
     */
    boolean isUserExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        setContentView(R.layout.login);

        mLayout = findViewById(R.id.focus_target);

        // Permission set depends on the API level; the same split is repeated in checkPermissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS_DANGEROUS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);

        // Controls are wired before the checks, because a full grant makes checkPermissions show
        // the button straight away through enableControls.
        initializeControls();

        checkPermissions();
        checkGoogleApi();
    }

    private void initializeControls() {
        TextView version = findViewById(R.id.version);
        version.setText("dev 3.36");

        FloatingActionButton fab = findViewById(R.id.fab);
        // Tapping the button is how a sign-in starts here.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLogin();
            }
        });
    }

    /**
     * Requires the location, camera and phone-number grants on every level, the two storage grants
     * only below API 33, and the notification grant only from API 33 on. If every grant is present
     * it shows the button. If any one is missing it asks for the whole PERMISSIONS_DANGEROUS list
     * again.
     */
    private void checkPermissions() {
        Log.d("PriusMobile", CLASSTAG + " checkPermissions");
        // Check whether all required permissions are already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS)
                == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED)
        ) {

            Log.d("PriusMobile", CLASSTAG + " checkPermissions Permissions have already been granted. Displaying contact details.");
            enableControls();

        } else {
            Log.d("PriusMobile", CLASSTAG + " checkPermissions Permissions have NOT been granted. Requesting permissions.");
            requestPermission(REQUEST_PERMISSIONS);
        }
    }

    /**
     * If no permission needs a rationale, as on the first ask, the system prompt opens directly.
     * Otherwise a snackbar explains and its OK button opens the prompt. Any request code other
     * than REQUEST_PERMISSIONS does nothing.
     */
    private void requestPermission(int request) {

        if (request == REQUEST_PERMISSIONS) {
            // Permission has not been granted and must be requested.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_NUMBERS)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Request the permission. The result will be received in onRequestPermissionResult().
                ActivityCompat.requestPermissions(this, PERMISSIONS_DANGEROUS, REQUEST_PERMISSIONS);
            } else {
                // Display a SnackBar with a button to request the missing permission.
                Log.d("PriusMobile", CLASSTAG + " requestCameraPermission Displaying Permission rationale to provide additional context.");

                // LENGTH_INDEFINITE keeps the rationale on screen until its action is tapped or it
                // is dismissed.
                Snackbar.make(mLayout, R.string.permissions_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request the permission
                        ActivityCompat.requestPermissions(Login.this,
                                PERMISSIONS_DANGEROUS,
                                REQUEST_PERMISSIONS);
                    }
                }).show();

            }

        }
    }

    /**
     * The button is revealed only when every requested permission comes back granted. A partial
     * grant shows the refusal snackbar and leaves the button as the layout set it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            Log.d("PriusMobile", CLASSTAG + " onRequestPermissionsResult Received response for permissions request.");
            if (verifyPermissions(grantResults)) {
                Log.d("PriusMobile", CLASSTAG + " onRequestPermissionsResult Permissions now been granted.");
                Snackbar.make(mLayout, R.string.permissions_granted, Snackbar.LENGTH_SHORT).show();
                enableControls();
            } else {
                Log.d("PriusMobile", CLASSTAG + " onRequestPermissionsResult Permissions have NOT granted.");
                Snackbar.make(mLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void enableControls() {
        // Refresh the options menu
        invalidateOptionsMenu();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            // An empty result array, which the platform delivers when the request is interrupted,
            // counts as a refusal.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * On success this refreshes the menu and creates an EventManager. A resolvable error shows
     * Google's dialog, whose result comes back through onActivityResult with
     * REQUEST_RESOLVE_SERVICES_API and runs this check again. Any other error only shows a toast.
     */
    private void checkGoogleApi() {
        Log.d("PriusMobile", CLASSTAG + " checkGoogleApi");
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int status = gaa.isGooglePlayServicesAvailable(this);

        if (status != ConnectionResult.SUCCESS) {
            if (gaa.isUserResolvableError(status)) {
                gaa.getErrorDialog(this, status, REQUEST_RESOLVE_SERVICES_API).show();
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
        } else {
            invalidateOptionsMenu();
            // The new instance is not kept here; later code reaches it through
            // EventManager.getInstance().
            new EventManager(getApplication());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");

        // resultCode is not inspected; running checkGoogleApi again decides whether the resolution
        // worked.
        switch (requestCode) {
            case REQUEST_RESOLVE_SERVICES_API:
                checkGoogleApi();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PriusMobile", CLASSTAG + " onResume");

        // Moves focus to the focus_target view on each resume, away from the text fields.
        View v = findViewById(R.id.focus_target);
        v.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PriusMobile", CLASSTAG + " onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PriusMobile", CLASSTAG + " onDestroy");

        // Only a user-chosen exit tears down the shared event manager and database instance.
        if (isUserExit) {
            EventManager.getInstance().stopEvents();

            DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();
            dbAdapter.close();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
    }

    @Override
    public void onBackPressed() {
        Log.d("PriusMobile", CLASSTAG + " onBackPressed");
        // Back never finishes the screen directly; exit goes through the confirmation dialog and
        // handleExit.
        showDialog(DIALOG_CONFIRM_EXIT);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // For ids not listed below, the super result is returned unchanged.
        Dialog dialog = super.onCreateDialog(id);

        switch (id) {
            case DIALOG_PROGRESS: {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(R.string.title_login);
                dialog = progressDialog;
                break;
            }
            case DIALOG_INSTALL: {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle(R.string.title_login_error);
                // Placeholder text. onPrepareDialog replaces it with the stored message whenever
                // installMessage is set.
                adb.setMessage("Unknown error");

                adb.setPositiveButton(R.string.btn_install, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the install page from the build config, then finishes as a user
                        // exit, so onDestroy stops events and closes the database.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(BuildConfig.WEB_INSTALL_URL));
                        startActivity(intent);

                        isUserExit = true;
                        finish();
                    }
                });
                adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog = adb.create();
                break;
            }
            case DIALOG_CONFIRM_EXIT: {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle(R.string.title_confirm_exit);
                adb.setMessage(R.string.message_confirm_exit_login);
                adb.setCancelable(true);
                adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue routes through handleExit so isUserExit is set before finish.
                        handleExit();
                    }
                });
                adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog = adb.create();
                break;
            }
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_PROGRESS: {
                ((ProgressDialog) dialog).setMessage("Connecting...");
                break;
            }
            case DIALOG_INSTALL: {
                // With message "A" and detail "B" the text becomes "A\nB"; with a null detail it
                // is just "A". A null message leaves the dialog's previous text, which is "Unknown
                // error" on the first show.
                if (installMessage != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(installMessage);
                    if (installDetail != null) {
                        sb.append("\n");
                        sb.append(installDetail);
                    }
                    AlertDialog adb = (AlertDialog) dialog;
                    adb.setMessage(sb.toString());
                }
                break;
            }
        }
    }

    public void showInstallDialog(String message, String detail) {
        // Fields are stored before showDialog because onPrepareDialog reads them during that call.
        installMessage = message;
        installDetail = detail;
        showDialog(DIALOG_INSTALL);
    }

    private void handleExit() {
        isUserExit = true;
        finish();
    }

    /**
     * Called when the user clicks the Sign In button. Checks the fields and proceeds if all the
     * input is valid.
     */
    public void handleLogin() {
        // validate shows its own error dialog, so a failed check just stops here.
        if (!validate()) {
            return;
        }

        // Looking the fragment up by tag first keeps repeated taps from stacking a second progress
        // overlay.
        FragmentManager fm = getFragmentManager();
        mProgressFragment = (ProgressFragment) fm.findFragmentByTag("TAG_PROGRESS");
        if (mProgressFragment == null) {
            mProgressFragment = new ProgressFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(android.R.id.content, mProgressFragment, "TAG_PROGRESS").commit();
        }

        // An existing login fragment means a request is running or finished, so its state is
        // checked instead of starting a second request.
        mLoginDataFragment = (LoginDataFragment) fm.findFragmentByTag("TAG_LOGIN_DATA");
        if (mLoginDataFragment == null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // Returns before any request is built when neither READ_SMS nor READ_PHONE_NUMBERS is
            // granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // May be null when the device has no line number available; it is passed on as is.
            String phoneNumber = telephonyManager.getLine1Number();
            mLoginDataFragment = new LoginDataFragment();
            // The listener is attached before startLoading, so any callback the fragment makes can
            // reach this activity.
            mLoginDataFragment.setProgressListener(this);
            mLoginDataFragment.startLoading(usernameEditText.getText().toString(), passwordEditText.getText().toString(), phoneNumber);
            FragmentTransaction ft = fm.beginTransaction();
            // Added with no container view, so it has no UI and is found later only by its tag.
            ft.add(mLoginDataFragment, "TAG_LOGIN_DATA").commit();
        } else {
            checkCompletionStatus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        //
        // If loaderFragment already exists and no completion results are available, add
        // current activity as progress listener
        // If we have completion results, call onCompletion().
        //
        if (mLoginDataFragment == null)
            mLoginDataFragment = (LoginDataFragment) getFragmentManager().findFragmentByTag("TAG_LOGIN_DATA");
        // Fields are null after re-creation, so both fragments are looked up again by their tags.
        if (mProgressFragment == null)
            mProgressFragment = (ProgressFragment) getFragmentManager().findFragmentByTag("TAG_PROGRESS");
        if (mLoginDataFragment != null)
            checkCompletionStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Detaching keeps callbacks from reaching a stopped activity. onStart picks up any result
        // that arrived meanwhile through hasResult in checkCompletionStatus.
        if (mLoginDataFragment != null)
            mLoginDataFragment.removeProgressListener();
    }

    /**
     * Needs mLoginDataFragment to be non-null. Returns true when a finished result was delivered
     * to onCompletion, and false when it re-registered this activity to wait.
     */
    private boolean checkCompletionStatus() {
        if (mLoginDataFragment.hasResult()) {
            onCompletion(mLoginDataFragment.getResult());

            //
            // Remove progress if it exists
            //
            FragmentManager fm = getFragmentManager();
            // Looked up by tag again because onCompletion has just set the field to null.
            mProgressFragment = (ProgressFragment) fm.findFragmentByTag("TAG_PROGRESS");
            if (mProgressFragment != null) {
                fm.beginTransaction().remove(mProgressFragment).commit();
            }
            return true;
        } else {
            // not done: add as progress listener
            mLoginDataFragment.setProgressListener(this);
            return false;
        }
    }

    /**
     * Validates the log in data fields.
     */
    private boolean validate() {

        boolean valid = true;
        StringBuilder sb = new StringBuilder();

        // A missing username or password, or both, gives one combined message.
        if (usernameEditText.getText() == null
                || usernameEditText.getText().toString().equals("")
                || passwordEditText.getText() == null
                || passwordEditText.getText().toString().equals("")) {
            sb.append(getResources().getString(
                    R.string.detail_login_required_fields));
            valid = false;
        }

        if (!valid) {
            // Shows the generic required-fields message, with the field detail built above.
            showErrorDialog(getResources().getString(
                    R.string.message_required_fields), sb.toString());
        }

        return valid;
    }

    @Override
    public void onCompletion(ServiceResponse serviceResponse) {
        // Both fragments are removed and the fields cleared first, so a later tap on the button
        // starts a fresh request instead of replaying this result.
        FragmentManager fm = getFragmentManager();
        if (mLoginDataFragment != null)
            fm.beginTransaction().remove(mLoginDataFragment).commit();
        if (mProgressFragment != null)
            fm.beginTransaction().remove(mProgressFragment).commit();
        mLoginDataFragment = null;
        mProgressFragment = null;

        // go to activity only if there is no error
        LoginResponse loginResponse = (LoginResponse) serviceResponse;
        // Code 0 goes to Sync, -200 goes to the install dialog, and any other code goes to the
        // error dialog with the server's message and detail.
        if (loginResponse.getResult().getCode() == 0) {
            Technician technician = loginResponse.getTechnician();
            Intent intent = new Intent(getApplication(), Sync.class);
            // isFirstSync is sent only when ContextService reports no restore in progress.
            if (!ContextService.isRestoreInProgress)
                intent.putExtra("isFirstSync", true);
            if (technician != null)
                intent.putExtra("TechnicianPK", technician.getTechnicianPK());
            startActivity(intent);
            // Events are fired only when the response carried a technician, after Sync is started
            // and before this screen finishes.
            if (technician != null)
                fireEvents(technician);
            // Finishing without isUserExit keeps the database and events running for Sync.
            finish();
        } else if (loginResponse.getResult().getCode() == -200) {
            Log.e("PriusMobile", CLASSTAG + " onPostExecute() " + loginResponse.getResult().getMessage() + " " + loginResponse.getResult().getDetail());
            showInstallDialog(loginResponse.getResult().getMessage(), loginResponse.getResult().getDetail());
        } else{
            Log.e("PriusMobile", CLASSTAG + " onPostExecute() " + loginResponse.getResult().getMessage() + " " + loginResponse.getResult().getDetail());
            showErrorDialog(loginResponse.getResult().getMessage(), loginResponse.getResult().getDetail());
        }
    }

    @Override
    public void onProgressUpdate(ProgressStatus progressStatus) {
        // Relies on mProgressFragment having been set by handleLogin or onStart before progress
        // arrives.
        mProgressFragment.setProgress(progressStatus);
    }

    private void fireEvents(Technician technician) {
        // Sends "login" through fireEvent and "tracktravel" through trackEvent, both keyed by the
        // technician's primary key, with every other argument null.
        EventManager.getInstance().fireEvent(
                "login", null, technician.getTechnicianPK(), null, null, null);
        EventManager.getInstance().trackEvent(
                "tracktravel",null, technician.getTechnicianPK(), null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The inflated menu holds the usb item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.login, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.usb)
            handleUsb();

        // The super result is returned even after the usb item is handled.
        return super.onOptionsItemSelected(item);
    }

    private void handleUsb() {
        // Opens the USB activity on top of this screen; Login is not finished.
        Intent intent = new Intent(getApplication(), SmartFlowUsb.class);
        startActivity(intent);
    }
}

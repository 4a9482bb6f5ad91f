/*
 * Base activity that applies a light or dark theme from a shared preference, remembers an error
 * message and detail across instance-state saves, and shows them in a managed error dialog.
 * showErrorDialog stores the two strings, then triggers the legacy showDialog path. onCreateDialog
 * builds the dialog once, and onPrepareDialog writes the current text into it each time it is
 * shown. The options menu adds a help entry that opens Help, and handleCall opens the dialer.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.melrelia.android.R;

public class BaseActivity extends AppCompatActivity {

    private static final String CLASSTAG = BaseActivity.class.getSimpleName();

    private static final int DIALOG_ERROR = 1000;

    private String errorMessage;
    private String errorDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isLightTheme = sharedPrefs.getBoolean("isLightTheme", false);

        // The theme is chosen before super.onCreate so that views the activity or its subclasses
        // inflate use it; the preference defaults to false, which gives the dark theme.
        if (isLightTheme)
            setTheme(R.style.Theme_Clarke_Material_Light);
        else
            setTheme(R.style.Theme_Clarke_Material);
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.d("PriusMobile", CLASSTAG + " onActivityResult");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");

        // Null fields are not written, so restoring an activity that never showed an error leaves
        // both fields null.
        if (errorMessage != null)
            bundle.putCharSequence("ERRORMESSAGE", errorMessage);

        if (errorDetail != null)
            bundle.putCharSequence("ERRORDETAIL", errorDetail);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

        // A missing key or a null bundle restores the field as null.
        errorMessage = bundle == null ? null : (String) bundle.getSerializable("ERRORMESSAGE");
        errorDetail = bundle == null ? null : (String) bundle.getSerializable("ERRORDETAIL");
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog newDialog = null;

        switch (id) {
            case DIALOG_ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.err_exception);
                // This placeholder stays visible only when errorMessage is null, because
                // onPrepareDialog replaces it otherwise.
                builder.setMessage("Unknown error");
                builder.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                    // The button does nothing itself; pressing it only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                newDialog = builder.create();
                break;
        }
        return newDialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_ERROR:
                // The detail is appended on a new line only when a message exists, so a detail
                // without a message is never shown.
                if (errorMessage != null) {
                    String message = errorMessage;
                    if (errorDetail != null)
                        message = message + "\n" + errorDetail;
                    ((AlertDialog) dialog).setMessage(message);
                }
                break;
        }
    }

    /**
     * The fields are set before showDialog because the dialog is created once per id but prepared
     * again on every show, and preparing reads these fields.
     */
    public void showErrorDialog(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
        showDialog(DIALOG_ERROR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.help:
                handleHelp();
                break;
        }
        // Super is still called and its result returned, so subclasses and the framework see every
        // item, including help.
        return super.onOptionsItemSelected(menuItem);
    }

    protected void handleHelp() {
        Intent intent = new Intent(getApplication(), Help.class);
        startActivity(intent);
    }

    /**
     * ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not place
     * the call.
     */
    protected void handleCall(String phoneNumber) {
        String telURI = "tel:" + phoneNumber;
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse(telURI));
        startActivity(i);
    }
}

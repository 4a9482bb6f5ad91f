/*
 * Shows a four-button screen and routes each choice. Save and email copies and emails the app
 * database; if that fails, an error dialog appears and the screen stays open. Continue sets the
 * shared restore flag in ContextService and opens Login. Restart opens Login without setting that
 * flag. Cancel just closes the screen.
 */
package com.melrelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.melrelia.android.R;
import com.melrelia.android.database.DBUtils;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.util.ContextService;

public class AbnormalExit extends BaseActivity {
    private static final String CLASSTAG = AbnormalExit.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        setContentView(R.layout.abnormalexit);
        // Must run after setContentView, because findViewById only finds views in the layout
        // inflated there.
        loadControls();
    }

    private void loadControls() {
        Button saveAndEmailButton = (Button) findViewById(R.id.btn_saveandemail);
        Button continueButton = (Button) findViewById(R.id.btn_continue);
        Button loginButton = (Button) findViewById(R.id.btn_restart);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);

        saveAndEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEmailDatabase();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRestore();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogin();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");
    }

    private void handleRestore() {
        Log.d("PriusMobile", CLASSTAG + " handleRestore");
        // The static flag is set before Login is started, so it is already in place when that
        // activity runs; handleLogin leaves it unchanged.
        ContextService.isRestoreInProgress = true;

        /* Log SOT key for debugging. */
        Log.d("PriusMobile", CLASSTAG + " handleRestore SOTPK=" + ContextService.getSOTContext() + " SOTLPK=" + ContextService.getSOTLContext());

        Intent intent = new Intent(getApplicationContext(), Login.class);
        startActivity(intent);
        // finish() takes this screen off the back stack, so pressing Back from Login does not
        // return here.
        finish();
    }

    private void handleEmailDatabase() {
        Log.d("PriusMobile", CLASSTAG + " handleEmailDatabase");

        try {
            // The copy runs before the email. If either step throws, the catch logs the error,
            // reports it through ErrorService and shows its message, and the activity stays open.
            // Catching Throwable also covers Errors, not only Exceptions.
            DBUtils.copyDatabase();
            DBUtils.emailDatabase(this);
        } catch (Throwable e) {
            Log.e("PriusMobile", CLASSTAG + " handleEmailDatabase", e);
            ErrorService.log(e);
            showErrorDialog(getResources().getString(R.string.err_exception), e.getMessage());
        }
    }

    private void handleLogin() {
        Log.d("PriusMobile", CLASSTAG + " handleLogin");
        // Same destination as handleRestore, but without setting isRestoreInProgress.
        startActivity(new Intent(getApplication(), Login.class));
        finish();
    }

    private void handleCancel() {
        Log.d("PriusMobile", CLASSTAG + " handleCancel");
        // Closes only this activity and changes no shared state.
        finish();
    }
}

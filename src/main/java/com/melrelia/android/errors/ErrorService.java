/*
 * Records a Throwable as a stored error and uploads unsent errors to the web service on a
 * background thread, or opens a log-collection activity that prepares a failure report. log
 * inserts the record on the calling thread before calling send, so the error stays stored even if
 * the upload fails. Each send starts a new SendThread, and a class-wide lock makes those threads
 * run one after another, each re-reading the unsent rows. The static context must be assigned
 * before sendLog runs, because it is used to build and start the intent.
 */
package com.melrelia.android.errors;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melrelia.android.activity.SendLog;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.webservice.SendErrorsRequest;
import com.melrelia.android.webservice.SendErrorsResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores errors locally and sends them to the web service.
 */
public class ErrorService {
  // ======================================================
  // Constants
  // ======================================================
  private static final String CLASSTAG = ErrorService.class.getSimpleName();

  // ======================================================
  // Fields
  // ======================================================

  public static Context context;

  // ======================================================
  // Public Methods
  // ======================================================

  public static void log(Throwable t) {
    // The technician key is read from AppProperties when the failure is logged; only the upload
    // moves off the calling thread.
    Error error = new Error(AppProperties.getInstance().getIntegerProperty("TechnicianPK"), t);
    error.insert();
    send();
  }

  public static void send() {
    SendThread t = new SendThread();
    t.start();
  }

  public static void sendLog(Throwable t) {
    // FLAG_ACTIVITY_NEW_TASK is needed because Android starts an activity from a non-Activity
    // context only in a new task.
    Intent intent = new Intent(context, SendLog.class);
    intent.setAction("com.melrelia.android.activity.sendlog.intent.action.SEND_LOG");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // show the activity's UI
    intent.putExtra("com.xtralogic.logcollector.intent.extra.SHOW_UI", true);

    // set the send intent action
    intent.putExtra("com.xtralogic.logcollector.intent.extra.SEND_INTENT_ACTION", Intent.ACTION_SENDTO);
    intent.putExtra("com.xtralogic.logcollector.intent.extra.DATA", Uri.parse("mailto:support@mail.example"));

    // The device id comes from default shared preferences, with "n/a" when absent, while the
    // technician key and username come from AppProperties; t must be non-null since its message is
    // appended.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    // add some information to the email
    intent.putExtra("com.xtralogic.logcollector.intent.extra.ADDITIONAL_INFO", "Additonal info: dev 3.36 "
            + sharedPreferences.getString("deviceid", "n/a") + " "
            + AppProperties.getInstance().getProperty("TechnicianPK") + " "
            + AppProperties.getInstance().getProperty("Username") + " " + t.getMessage());

    // set the subject
    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Application failure report");

    // use the "time" log format
    intent.putExtra("com.xtralogic.logcollector.intent.extra.FORMAT", "time");

    // AndroidRuntime errors, PriusMobile at any priority, all other tags silenced
    String[] filterSpecs = { "AndroidRuntime:E", "PriusMobile:V", "*:S" };
    intent.putExtra("com.xtralogic.logcollector.intent.extra.FILTER_SPECS", filterSpecs);

    context.startActivity(intent);
  }

  // ======================================================
  // Inner Classes
  // ======================================================

  private static class SendThread extends Thread {
    @Override
    public void run() {
      // Locking on the class object serializes all SendThreads: one that starts during an upload
      // waits, then queries only rows still unsent, so a finished batch is not uploaded twice.
      synchronized (SendThread.class) {
        ArrayList<Error> errors = Error.findBySearch(false);

        // Rows are marked uploaded only when a response arrives with result code 0; a null
        // response or any other code leaves them unsent, so the next send retries them.
        if (errors.size() > 0) {
          // call service
          SendErrorsResponse sendErrorsResponse = WSService.callSendErrorsService(new SendErrorsRequest(errors));
          if (sendErrorsResponse != null) {
            if (sendErrorsResponse.getResult().getCode() == 0) {
              // successfully sent the errors
              updateErrors(errors, true);
            }
          }
        }
      }
      Log.d("PriusMobile", CLASSTAG + " run end");
    }

    /**
     * Sets the flag on each record and writes it back one row at a time.
     */
    private void updateErrors(ArrayList<Error> errors, boolean isUploaded) {
      Iterator<Error> i = errors.iterator();
      while (i.hasNext()) {
        Error error = i.next();
        error.setIsUploaded(isUploaded);
        error.update();
      }
    }
  }
}

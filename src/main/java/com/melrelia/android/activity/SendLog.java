/*
 * Dumps the log once with logcat and starts a chooser for a send intent whose action, data,
 * subject and text all come from the launching intent's extras. onCreate either asks first in a
 * dialog or starts CollectLogTask at once. The task reads the process output on a background
 * thread, then onPostExecute, on the main thread, builds the outgoing intent and finishes the
 * activity.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.R;
import com.melrelia.android.util.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collects the app's log with logcat and hands it, after the additional info, to the send action
 * given in the extras (ErrorService.sendLog: an email to support). With SHOW_UI the user confirms
 * first.
 */
public class SendLog extends Activity {

	private static final String CLASSTAG = SendLog.class.getSimpleName();
	/**
	 * Every extra key read here is this prefix plus a name such as FORMAT, SHOW_UI or DATA.
	 */
	private static final String EXTRA = "com.xtralogic.logcollector.intent.extra.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");

		Intent intent = getIntent();
		if (intent.getBooleanExtra(EXTRA + "SHOW_UI", false)) {
			// The dialog cannot be dismissed with back, so the activity ends only through a
			// button: OK collects and sends, Cancel finishes without sending.
			new AlertDialog.Builder(this)
				.setTitle(intent.getStringExtra(Intent.EXTRA_SUBJECT))
				.setMessage(intent.getStringExtra(EXTRA + "ADDITIONAL_INFO"))
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new CollectLogTask().execute();
					}
				})
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
		} else {
			new CollectLogTask().execute();
		}
	}

	private class CollectLogTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Intent intent = getIntent();
			// -d makes logcat dump the buffer and exit instead of following it, which lets the
			// read loop below reach end of stream; -v takes the FORMAT extra as the output format.
			ArrayList<String> command = new ArrayList<String>(Arrays.asList("logcat", "-d", "-v", intent.getStringExtra(EXTRA + "FORMAT")));
			// Optional filter specs go after the format, so two specs give logcat -d -v FORMAT
			// spec1 spec2.
			String[] filterSpecs = intent.getStringArrayExtra(EXTRA + "FILTER_SPECS");
			if (filterSpecs != null) {
				command.addAll(Arrays.asList(filterSpecs));
			}
			StringBuilder log = new StringBuilder();
			Process process = null;
			try {
				// stderr is merged into stdout, so logcat's own error text lands in the same log
				// and no second pipe needs reading.
				process = new ProcessBuilder(command).redirectErrorStream(true).start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					log.append(line).append(Config.LINE_SEPARATOR);
				}
			} catch (Exception e) {
				Log.e("PriusMobile", CLASSTAG + " CollectLogTask", e);
				// A failure still yields text, namely whatever was read so far plus the exception,
				// so the send step runs either way.
				log.append("Log not available: ").append(e);
			} finally {
				if (process != null) {
					process.destroy();
				}
			}
			return log.toString();
		}

		@Override
		protected void onPostExecute(String log) {
			Intent intent = getIntent();
			Intent send = new Intent(intent.getStringExtra(EXTRA + "SEND_INTENT_ACTION"), (Uri) intent.getParcelableExtra(EXTRA + "DATA"));
			send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(Intent.EXTRA_SUBJECT));
			// The body is the ADDITIONAL_INFO text, one line separator, then the collected log.
			send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(EXTRA + "ADDITIONAL_INFO") + Config.LINE_SEPARATOR + log);
			startActivity(Intent.createChooser(send, getResources().getString(R.string.title_chooser)));
			// Finishing right after starting the chooser keeps this screen from staying under it.
			finish();
		}
	}
}

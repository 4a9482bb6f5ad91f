/*
 * Collects a landing rate count for one service order ticket in a dialog-styled screen. The ticket
 * key comes from the saved state or, failing that, the launching intent's extras. When Continue is
 * tapped, a valid number is written to the SOTicket found by that key and saved, and the screen
 * returns RESULT_OK and closes. An invalid entry or a back press shows a "rate required" alert
 * instead, and the back key does not close the screen.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;

public class Landing extends Activity {
	
	// Constants
	private static final int DIALOG_ERROR = 0;
	/**
	 * Prefixed to every lifecycle log line so entries from this screen can be told apart under the
	 * shared "PriusMobile" tag.
	 */
	private static final String CLASSTAG = Landing.class.getSimpleName();
	
	// Instance Variables
	private Integer serviceOrderTicketPK;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		
		// Apply Theme.
		boolean isLightTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isLightTheme", false);
		if (isLightTheme) {
			// The theme is applied before setContentView so that the inflated views pick it up.
			setTheme(android.R.style.Theme_Material_Light_Dialog);
		} else {
			setTheme(android.R.style.Theme_Material_Dialog);
		}
		
        // Set layout of activity.
        setContentView(R.layout.landing);
        setTitle(R.string.title_landing_rate);
        
        // Get serviceOrderTicketPK from savedInstanceState.
		serviceOrderTicketPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketPK");

		// Get serviceOrderTicketPK from intent.
		if (serviceOrderTicketPK == null) {
			Bundle extras = getIntent().getExtras();
			// If the extras exist but lack the key, getInt yields 0 rather than null.
			serviceOrderTicketPK = (extras != null) ? extras.getInt("ServiceOrderTicketPK") : null;
		}
		
		// Setup button event handlers.
		Button continueButton = (Button) findViewById(R.id.btn_continue);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleContinue();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("PriusMobile", CLASSTAG + " onResume");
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
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
	}

	@Override
	public void onBackPressed() {
		Log.d("PriusMobile", CLASSTAG + " onBackPressed");
		// super is not called, so the back key never finishes the activity; it only shows the same
		// alert that an invalid entry does.
		showDialog(DIALOG_ERROR);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_ERROR leaves this null.
		Dialog dialog = null;
		
		if (id == DIALOG_ERROR) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_validation_errors);
			adb.setMessage(R.string.err_landing_rate_required);
			adb.setCancelable(true);
			// The click body is empty because the button only needs to dismiss the alert and leave
			// the user on the entry screen.
			adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Do nothing.
				}
			});
			dialog = adb.create();
		}
		return dialog;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Event Handlers
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	private void handleContinue() {
		
		// Retrieve screen fields and check if valid.
		EditText landingRateText = (EditText) findViewById(R.id.landing_rate);
		Integer landingRateCount = Utils.toInteger(landingRateText.getText());

		// An entry of "12" stores 12 on the ticket; any text for which Utils.toInteger returns
		// null shows the alert and saves nothing.
		if (landingRateCount != null) {
			// Lookup the SOTicket.
			SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);

			// Set SOTicket values.
			soTicket.setLandingRateCount(landingRateCount);
			
			// Update record.
			soTicket.update();
			
			// The caller is told that the count was saved before the screen closes.
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			showDialog(DIALOG_ERROR);
		}
	}
	
}

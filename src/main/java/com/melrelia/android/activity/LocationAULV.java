/*
 * Edits the units performed for one SOTLocation and, alongside, controls a Bluetooth service and
 * shows live SmartFlow readings. onCreate fills the controls, creates a Handler on the UI thread,
 * registers this screen as a SmartFlow listener and registers a receiver for three service-status
 * broadcasts. onDestroy undoes both registrations. Menu items start and stop BluetoothService, and
 * its status broadcasts show a toast and set isServiceActive. SmartFlow events resolve theme
 * colors and post label and rate updates through the Handler. loadObject saves the units, copies
 * them to house count or mileage depending on the unit of measure, and sets smart flow to the sum
 * of the products' used quantities.
 */
package com.melrelia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelia.android.R;
import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.service.BluetoothService;
import com.melrelia.android.smartflow.SmartFlowEvent;
import com.melrelia.android.smartflow.SmartFlowListener;
import com.melrelia.android.smartflow.SmartFlowService;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

public class LocationAULV extends Location implements SmartFlowListener {
	
	// Constants
	private static final String CLASSTAG = LocationAULV.class.getSimpleName();
	
	// Instance Variables
	private BluetoothService bluetoothService;
	/**
	 * Set by the status broadcasts only: true after the running action and false after either of
	 * the other two.
	 */
	private boolean isServiceActive;
	/**
	 * Created in onCreate on the main thread, so work posted to it runs on the UI thread.
	 */
	private Handler uiUpdater;
	
	// Broadcast Receiver for Bluetooth Service.
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter built in onCreate admits only these three distinct actions, so exactly
			// one branch runs per broadcast.
			if (intent.getAction().equals("com.example.servicelocalservicetut.servicerunning")) {
				setStatus(getText(R.string.action_bar_started));
				isServiceActive = true;
			}
			if (intent.getAction().equals("com.example.servicelocalservicetut.servicenotrunning")) {
				setStatus(getText(R.string.action_bar_failed));
				isServiceActive = false;
			}
			if (intent.getAction().equals("com.example.servicelocalservicetut.servicestoppednotrunning")) {
				setStatus(getText(R.string.action_bar_stopped));
				isServiceActive = false;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		
		// Tie controls to inherited Location class.
        setContentView(R.layout.location_aulv);
        
        // Load current SOTLocation into layout.
		loadControls(sotLocation);
		
		// Bluetooth Service.
		uiUpdater = new Handler();
		
		SmartFlowService.addSmartFlowListener(this);

		// Bluetooth service status reaches the screen through broadcastReceiver.
		IntentFilter intentFilter = new IntentFilter("com.example.servicelocalservicetut.servicerunning");
		intentFilter.addAction("com.example.servicelocalservicetut.servicenotrunning");
		intentFilter.addAction("com.example.servicelocalservicetut.servicestoppednotrunning");
		// The overload taking a flag and RECEIVER_NOT_EXPORTED exist from API 33 on; older devices
		// use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both registrations made in onCreate are undone here; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		SmartFlowService.removeSmartFlowListener(this);
		unregisterReceiver(broadcastReceiver);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// SOTLocation Load and Save.
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void loadControls(SOTLocation sotLocation) {
		
		// call super first...
		super.loadControls(sotLocation);
		
		// Map controls to layout.
		EditText unitsPerformedText = (EditText) findViewById(R.id.units_performed);
		TextView unitsPerformedUoMText = (TextView) findViewById(R.id.units_performed_uom);

		// Populate text boxes.
		unitsPerformedText.setText(Utils.toDisplay(sotLocation.getUnitsPerformed(), 2));
		unitsPerformedUoMText.setText(Utils.toDisplay(sotLocation.getUnitsPerformedUOM()));

	}
	
	@Override
	protected void loadObject(SOTLocation sotLocation) {
		
		// call super first...
		super.loadObject(sotLocation);
		
		// Get reference to text boxes.
		EditText unitsPerformedText = (EditText) findViewById(R.id.units_performed);

		// Retrieve from from layout.
		sotLocation.setUnitsPerformed(Utils.toDouble(unitsPerformedText.getText()));
		// With unit "HSE" and text "12", units performed becomes 12.0 and the house count 12; with
		// "mi" and "35.5", start mileage 0.0 and end mileage 35.5 make the entered value the
		// distance. Any other unit stores only units performed.
		if ("hse".equalsIgnoreCase(sotLocation.getUnitsPerformedUOM())) {
			sotLocation.setNumberHouses(Utils.toInteger(unitsPerformedText.getText()));
		} else if ("mi".equalsIgnoreCase(sotLocation.getUnitsPerformedUOM()))  {
			sotLocation.setStartMileage(0.0);
			sotLocation.setEndMileage(Utils.toDouble(unitsPerformedText.getText()));
		}
		
		// Derive smartflow from products units.
		ArrayList<SOTLProduct> sotlProducts = sotLocation.getSOTLProducts();
		// Quantities of 2.5, null and 1.0 sum to 3.5; null quantities are skipped.
		double total = 0.0;
		for (SOTLProduct sotlProduct : sotlProducts) {
			if (sotlProduct.getUsedQuantity() != null) {
				total = total + sotlProduct.getUsedQuantity().doubleValue();
			}
		}
		// This is set after the loop, so with no products the smart flow becomes 0.0.
		sotLocation.setSmartFlow(total);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Bluetooth Service
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void handleStartBluetooth() {
		
		// Start bluetooth service with start flag.
		Intent intent = new Intent(getApplication(), BluetoothService.class);
		// startService delivers this intent to the service on each call, whether or not it is
		// already running.
		intent.putExtra("startwork", true);
		startService(intent);
	}
	private void handleStopBluetooth() {

		// Stop bluetooth service.
		Intent intent = new Intent(getApplication(), BluetoothService.class);
		// A started service stops on the first stopService call, however many times it was
		// started.
		stopService(intent);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Event Handlers
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.start_bluetooth:
			handleStartBluetooth();
			break;
		case R.id.stop_bluetooth:
			handleStopBluetooth();
			break;
		default:
			break;
		}
		// The parent's result is returned even for the two Bluetooth items, so they still pass
		// through the parent handling.
		return super.onOptionsItemSelected(item);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Work: Bluetooth
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private final void setStatus(CharSequence subtitle) {
  	  // And in place of showing notifications...lets throw Toast
     Toast.makeText(getApplicationContext(), subtitle, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSmartFlowEvent(final SmartFlowEvent event) {
		// A single TypedValue is reused, so each color is copied out of data before the next
		// resolve overwrites it.
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
		// The colors are resolved here and captured as finals for use in the Runnable.
		final int colorOk = typedValue.data;

		getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
		final int colorWarning = typedValue.data;

		getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
		final int colorProblem = typedValue.data;
		
		// called by the uiUpdater.
		uiUpdater.post(new Runnable() {
			
			@Override
			public void run() {
				TextView smartFlowLabelText = (TextView) findViewById(R.id.label_smartflow);
				TextView smartFlowRateText = (TextView) findViewById(R.id.smartflow_rate);
				EventDeviceDetail edd = event.getEventDeviceDetail();
				// An error code of 0 is the success path.
				if (edd.getErrorCode() == 0) {
					smartFlowLabelText.setTextColor(colorOk);
					if (edd.getApplicationRate() != null && edd.getTargetRate() != null) {
						// Application rate 1250 and target rate 1500 display as "12.5/15.0", since
						// intValue is divided by the double 100.0.
						smartFlowRateText.setText(edd.getApplicationRate().intValue() / 100.0 + "/" + edd.getTargetRate().intValue() / 100.0);
					} else {
						smartFlowRateText.setText("Bad data from Smartflow");
					}
				} else {
					// The label toggles between the warning and problem colors on each error
					// event: first warning, then problem, then warning again.
					if (smartFlowLabelText.getCurrentTextColor() == colorWarning) {
						smartFlowLabelText.setTextColor(colorProblem);
					} else {
						smartFlowLabelText.setTextColor(colorWarning);
					}
					if (edd.getErrorMessage() != null) {
						smartFlowRateText.setText(edd.getErrorMessage());
					} else {
						smartFlowRateText.setText("Not connected");
					}
				}
			}
		});
	}
}

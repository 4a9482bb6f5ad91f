/*
 * Shows and edits one service location's water readings, equipment and problem choices, and live
 * rate readouts from two flow devices. onCreate fills the controls from the inherited sotLocation,
 * then registers this screen for both device event kinds and for three service status broadcasts;
 * onDestroy removes all of these. Device events resolve theme colours on the calling thread and
 * post the view changes through uiUpdater. loadObject copies the controls back into the record.
 * Status broadcasts show a toast and update isServiceActive.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelia.android.R;
import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.service.BluetoothService;
import com.melrelia.android.smartflow.AquaFlowEvent;
import com.melrelia.android.smartflow.AquaFlowListener;
import com.melrelia.android.smartflow.AquaFlowService;
import com.melrelia.android.smartflow.AquaFlowTwoEvent;
import com.melrelia.android.smartflow.AquaFlowTwoListener;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

public class LocationAVCI extends Location implements AquaFlowListener,
		AquaFlowTwoListener {
	/**
	 * Class name prefixed to the onCreate log message.
	 */
	@SuppressWarnings("unused")
	private static final String CLASSTAG = LocationAVCI.class.getSimpleName();
	/**
	 * Created in onCreate on the main thread, so Runnables posted to it run there and can touch
	 * views.
	 */
	private Handler uiUpdater;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		// The layout must be set before loadControls, because every control is looked up with
		// findViewById.
		setContentView(R.layout.location_avci);
		loadControls(sotLocation);
		// Created before the listeners are added, so an event that arrives at once never finds
		// uiUpdater null.
		uiUpdater = new Handler();
		AquaFlowService.addAquaFlowListener(this);
		AquaFlowService.addAquaFlowTwoListener(this);

		// Bluetooth service status reaches the screen through broadcastReceiver.
		IntentFilter intentFilter = new IntentFilter("com.example.servicelocalservicetut.servicerunning");
		intentFilter.addAction("com.example.servicelocalservicetut.servicenotrunning");
		intentFilter.addAction("com.example.servicelocalservicetut.servicestoppednotrunning");
		// RECEIVER_NOT_EXPORTED is passed from API 33 on, so broadcasts from other apps cannot
		// reach this receiver; older versions use the two-argument form, which takes no flag.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every registration made in onCreate is undone here, so neither the device service nor
		// the system keeps calling into a destroyed screen.
		AquaFlowService.removeAquaFlowListener(this);
		AquaFlowService.removeAquaFlowTwoListener(this);
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void loadControls(SOTLocation sotLocation) {
		super.loadControls(sotLocation);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// The three background cases exclude each other, and a null flag counts as false; the null
		// check comes first so unboxing cannot throw. Example: irrigation true with endangered
		// null takes this branch, and if both flags are false or null no background is set.
		if ((sotLocation.getIsIrrigationSite() != null)
				&& (sotLocation.getIsIrrigationSite() == true)
				&& ((sotLocation.getIsEndangerdSpeciesSite() == null) || (sotLocation
						.getIsEndangerdSpeciesSite() == false))) {
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.colorBackgroundIrrigation,
					typedValue, true);
			scrollView.setBackgroundColor(typedValue.data);
		}

		// Both flags true picks the combined irrigation and endangered colour.
		if ((sotLocation.getIsIrrigationSite() != null)
				&& (sotLocation.getIsIrrigationSite() == true)
				&& (sotLocation.getIsEndangerdSpeciesSite() != null)
				&& (sotLocation.getIsEndangerdSpeciesSite() == true)) {
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(
					R.attr.colorBackgroundIrrigationEndangered, typedValue,
					true);
			scrollView.setBackgroundColor(typedValue.data);
		}
		// Only the endangered flag true picks the endangered colour.
		if (((sotLocation.getIsIrrigationSite() == null) || (sotLocation
				.getIsIrrigationSite() == false))
				&& (sotLocation.getIsEndangerdSpeciesSite() != null)
				&& (sotLocation.getIsEndangerdSpeciesSite() == true)) {
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.colorBackgroundEndangered,
					typedValue, true);
			scrollView.setBackgroundColor(typedValue.data);
		}
		
		Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
		EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
		EditText dissolvedOxygenText = (EditText) findViewById(R.id.dissolved_oxygen);
		EditText waterpHText = (EditText) findViewById(R.id.water_ph);

		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

		// Both spinner lists are filtered by the work type of the ticket's service kit.
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();

		ArrayList<Equipment> equipments = Equipment.findBySearch(serviceKit
				.getWorkTypePK());
		Equipment equipment;
		equipment = new Equipment("");
		// A blank entry at index 0 lets the spinner show no choice.
		equipments.add(0, equipment);
		ArrayAdapter<Equipment> equipmentAdapter = new ArrayAdapter<Equipment>(
				this, android.R.layout.simple_spinner_item, equipments);
		equipmentAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		equipmentSpinner.setAdapter(equipmentAdapter);
		// A stored equipment is selected by adapter position, which is found through the list
		// items' equality.
		if (sotLocation.getEquipment() != null) {
			equipmentSpinner.setSelection(equipmentAdapter.getPosition(sotLocation
					.getEquipment()));
		}
		else {
			// With nothing stored, the entry described as No Equipment Used is preselected,
			// ignoring case; if several match, the last one wins.
			for (Equipment equip : equipments) {
			  if ("No Equipment Used".equalsIgnoreCase(equip.getDescription())) {
		      int position = equipmentAdapter.getPosition(equip);
		      equipmentSpinner.setSelection(position);
			  }
			}
		}

		// Temperature uses the one-argument display form, and the two decimal readings pass 2;
		// loadObject reads them back as an integer and as doubles in the same way.
		waterTemperatureText.setText(Utils.toDisplay(sotLocation
				.getWaterTemperature()));
		dissolvedOxygenText.setText(Utils.toDisplay(sotLocation
				.getDissolvedOxygen(), 2));
		waterpHText.setText(Utils.toDisplay(sotLocation.getWaterpH(), 2));

		ArrayList<Problem> problems = Problem
				.findBySearch(serviceKit.getWorkTypePK());
		Problem problem;
		problem = new Problem("");
		problems.add(0, problem);
		ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(this,
				android.R.layout.simple_spinner_item, problems);
		problemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		problemSpinner.setAdapter(problemAdapter);
		if (sotLocation.getProblem() != null) {
			problemSpinner.setSelection(problemAdapter.getPosition(sotLocation
					.getProblem()));
		}
	}

	@Override
	protected void loadObject(SOTLocation sotLocation) {
		// Reads the same controls that loadControls filled and writes them into the record.
		super.loadObject(sotLocation);

		Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
		EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
		EditText dissolvedOxygenText = (EditText) findViewById(R.id.dissolved_oxygen);
		EditText waterpHText = (EditText) findViewById(R.id.water_ph);

		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

		Equipment equipment = (Equipment) equipmentSpinner.getSelectedItem();
		// The blank first entry is a real object, so choosing it passes this check and its key is
		// stored.
		if (equipment != null) {
			sotLocation.setEquipmentPK(equipment.getEquipmentPK());
		}
		sotLocation.setWaterTemperature(Utils.toInteger(waterTemperatureText
				.getText()));
		sotLocation.setDissolvedOxygen(Utils.toDouble(dissolvedOxygenText
				.getText()));
		sotLocation.setWaterpH(Utils.toDouble(waterpHText.getText()));

		Problem problem = (Problem) problemSpinner.getSelectedItem();
		if (problem != null) {
			sotLocation.setProblemPK(problem.getProblemPK());
		}
	}

	/**
	 * Starts BluetoothService with the startwork extra set to true.
	 */
	private void handleStartBluetooth() {
		Intent intent = new Intent(getApplication(), BluetoothService.class);
		intent.putExtra("startwork", true);
		startService(intent);
	}

	/**
	 * Stops BluetoothService.
	 */
	private void handleStopBluetooth() {
		Intent intent = new Intent(getApplication(), BluetoothService.class);
		stopService(intent);
	}

	@Override
	public void onAquaFlowEvent(AquaFlowEvent event) {
		// The colours are resolved here and captured as finals, so the Runnable only compares and
		// applies them.
		final int colorOk;
		final int colorWarning;
		final int colorProblem;
		
		TypedValue typedValue;
		
		typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
		colorOk = typedValue.data;
		
		typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
		colorWarning = typedValue.data;
		
		typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
		colorProblem = typedValue.data;
		
		final AquaFlowEvent e = event;
		// The view changes are posted so they run on uiUpdater's thread, whatever thread delivered
		// the event.
		uiUpdater.post(new Runnable() {
			@Override
			public void run() {
				TextView aquaFlowLabelText = (TextView) findViewById(R.id.label_aquaflow);
				TextView aquaFlowRateText = (TextView) findViewById(R.id.aquaflow_rate);
				EventDeviceDetail edd = e.getEventDeviceDetail();
				// Error code 0 means a good reading. The rate is shown as application over target,
				// each divided by 10.0: 125 and 150 show as 12.5/15.0.
				if (edd.getErrorCode() == 0) {
					aquaFlowLabelText.setTextColor(colorOk);
					if (edd.getApplicationRate() != null) {
						aquaFlowRateText.setText((edd.getApplicationRate()
								/ 10.0) + "/"
								+ (edd.getTargetRate() / 10.0));
					} else {
						aquaFlowRateText.setText("Bad data from Aquaflow");
					}
				} else {
					// Consecutive errors alternate the label colour, starting at warning: ok, then
					// warning, problem, warning again.
					if (aquaFlowLabelText.getCurrentTextColor() == colorWarning) {
						aquaFlowLabelText.setTextColor(colorProblem);
					} else {
						aquaFlowLabelText.setTextColor(colorWarning);
					}
					// The device's own error message is preferred, with a fixed text when it has
					// none.
					if (edd.getErrorMessage() != null) {
						aquaFlowRateText.setText(edd.getErrorMessage());
					} else {
						aquaFlowRateText.setText("Not connected");
					}
				}
			}
		});
	}

	@Override
	public void onAquaFlowTwoEvent(AquaFlowTwoEvent event) {
		final int colorOk;
		final int colorWarning;
		final int colorProblem;
		
		TypedValue typedValue;
		
		typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
		colorOk = typedValue.data;
		
		typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
		colorWarning = typedValue.data;
		
		typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
		colorProblem = typedValue.data;
		
		final AquaFlowTwoEvent e = event;
		uiUpdater.post(new Runnable() {
			@Override
			public void run() {
				TextView aquaFlowLabelText = (TextView) findViewById(R.id.label_aquaflow_two);
				TextView aquaFlowRateText = (TextView) findViewById(R.id.aquaflow_rate_two);
				EventDeviceDetail edd = e.getEventDeviceDetail();
				if (edd.getErrorCode() == 0) {
					aquaFlowLabelText.setTextColor(colorOk);
					if (edd.getApplicationRate() != null) {
						aquaFlowRateText.setText((edd.getApplicationRate()
								/ 10.0) + "/"
								+ (edd.getTargetRate() / 10.0));
					} else {
						aquaFlowRateText.setText("Bad data from Aquaflow");
					}
				} else {
					if (aquaFlowLabelText.getCurrentTextColor() == colorWarning) {
						aquaFlowLabelText.setTextColor(colorProblem);
					} else {
						aquaFlowLabelText.setTextColor(colorWarning);
					}
					if (edd.getErrorMessage() != null) {
						aquaFlowRateText.setText(edd.getErrorMessage());
					} else {
						aquaFlowRateText.setText("Not Connected");
					}
				}
			}
		});
	}

	/**
	 * Shows the message as a short toast, using the application context.
	 */
	private final void setStatus(CharSequence toastMessage) {
		Context context = getApplicationContext();
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, toastMessage, duration);
		toast.show();
	}

	/**
	 * The three actions are distinct, so each broadcast matches at most one branch. Running sets
	 * isServiceActive to true, and the other two set it to false.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.example.servicelocalservicetut.servicerunning")) {
				setStatus(getText(R.string.action_bar_started));
				isServiceActive = true;
			}
			if (intent.getAction().equals(
					"com.example.servicelocalservicetut.servicenotrunning")) {
				setStatus(getText(R.string.action_bar_failed));
				isServiceActive = false;
			}
			if (intent
					.getAction()
					.equals(
							"com.example.servicelocalservicetut.servicestoppednotrunning")) {
				setStatus(getText(R.string.action_bar_stopped));
				isServiceActive = false;
			}
		}
	};

	private BluetoothService bluetoothService;
	/**
	 * Last service state reported through broadcastReceiver; false until a running broadcast
	 * arrives.
	 */
	private boolean isServiceActive;
}

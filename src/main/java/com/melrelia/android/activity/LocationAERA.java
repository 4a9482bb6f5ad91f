/*
 * Shows and edits one SOTLocation on the location_aera layout, adding serial, model,
 * voltage/phase, light kit, bulb count and a problem dropdown to the inherited Location fields.
 * onCreate sets the layout and then fills it through loadControls, using the inherited
 * sotLocation. loadControls and loadObject each call the parent version first, so base fields are
 * handled before the ones added here. The problem list depends on the work type of the ticket's
 * service kit, and loadObject copies the chosen problem's key back to the location.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

public class LocationAERA extends Location {

	// Constants
	private static final String CLASSTAG = LocationAERA.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate runs before the layout is set here, and loadControls runs after
		// it, because loadControls finds its views in location_aera.
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		
		// Tie controls to inherited Location class.
        setContentView(R.layout.location_aera);
        
        // Load current SOTLocation into layout.
		loadControls(sotLocation);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Load and Save SOTLocation information.
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void loadControls(SOTLocation sotLocation) {
		
		// call super first...
		super.loadControls(sotLocation);

		// Map controls to layout.
		TextView serialNumberTextView = (TextView) findViewById(R.id.serial_number);
		TextView modelNumberTextView = (TextView) findViewById(R.id.model_number);
		TextView voltagePhaseTextView = (TextView) findViewById(R.id.voltage_phase);
		CheckBox isLightKitCheckBox = (CheckBox) findViewById(R.id.light_kit);
		TextView numberBulbsTextView = (TextView) findViewById(R.id.number_bulbs);
		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
		
		// Populate text boxes.
		serialNumberTextView.setText(Utils.toDisplay(sotLocation.getSerialNumber()));
		modelNumberTextView.setText(Utils.toDisplay(sotLocation.getModelNumber()));
		voltagePhaseTextView.setText(Utils.toDisplay(sotLocation.getVoltagePhase()));
		// setChecked takes a primitive boolean, so a null Boolean would throw when unboxed; in
		// that case the box keeps its default state.
		if (sotLocation.getIsLightKit() != null) {
			isLightKitCheckBox.setChecked(sotLocation.getIsLightKit());
		}
		numberBulbsTextView.setText(Utils.toDisplay(sotLocation.getNumberBulbs()));
		
		// Setup problem dropdown list.
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
		// Only problems returned for the service kit's work type are offered.
		ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
		// Add empty problem.
		Problem problem = new Problem("");
		// The blank entry is placed at position 0, so the spinner shows it when no problem is
		// selected.
		problems.add(0, problem);
		
		ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(this, android.R.layout.simple_spinner_item, problems);
		problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		problemSpinner.setAdapter(problemAdapter);

		// Select current problem.
		if (sotLocation.getProblem() != null) {
			// getPosition matches entries by Problem.equals.
			problemSpinner.setSelection(problemAdapter.getPosition(sotLocation.getProblem()));
		}

	}
	
	@Override
	protected void loadObject(SOTLocation sotLocation) {

		// call super first...
		super.loadObject(sotLocation);
		
    	// Retrieve problem information.
		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
		// This is null only when the adapter is empty; because the blank entry is always present,
		// choosing it writes that entry's key.
		Problem problem = (Problem) problemSpinner.getSelectedItem();
		if (problem != null) {
			sotLocation.setProblemPK(problem.getProblemPK());
		}
	}
	
}

/*
 * Builds and reads back a location form with one resident-contacted checkbox and a problem
 * spinner. onCreate inflates location_zsvc and fills it from the inherited sotLocation. loadObject
 * writes the checkbox state and the selected Problem back into a given SOTLocation. The spinner
 * lists the work type's problems in sorted order, behind a blank entry at position 0.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.melrelia.android.R;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;

import java.util.ArrayList;
import java.util.Collections;

public class LocationZSVC extends Location {
	private static final String CLASSTAG = LocationZSVC.class.getSimpleName();

	// -------------------------------------------------------------------------
	// onCreate
	// -------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		// The layout must be set first, since loadControls finds its widgets in the current
		// content view.
		setContentView(R.layout.location_zsvc);

		loadControls(sotLocation);
	}

	// -------------------------------------------------------------------------
	// loadControls
	// -------------------------------------------------------------------------
	@Override
	protected void loadControls(SOTLocation sotLocation) {
		super.loadControls(sotLocation);

		CheckBox resiedentContactedCheckBox = (CheckBox)findViewById(R.id.resident_contacted);
		Spinner problemSpinner = (Spinner)findViewById(R.id.problem);

		// A null Boolean is skipped so that setChecked never unboxes null, and the box keeps its
		// layout default.
		if( sotLocation.getIsResidentContacted() != null )
			resiedentContactedCheckBox.setChecked(sotLocation.getIsResidentContacted());

		// Add problems. If edit screen, decorate selected problem.
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
		ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
		Collections.sort(problems);
		// The blank entry is inserted after sorting so it stays at position 0. The spinner shows
		// it when no stored problem is selected.
		Problem problem = new Problem("");
		problems.add(0, problem);
		ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem> (this, android.R.layout.simple_spinner_item, problems);
		problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// getPosition finds the stored problem among the adapter items by equals, and that
		// position becomes the initial selection.
		problemSpinner.setAdapter(problemAdapter);

		// Problem
		if( sotLocation.getProblem() != null )
			problemSpinner.setSelection( problemAdapter.getPosition(sotLocation.getProblem()) );
	}

	// -------------------------------------------------------------------------
	// loadObject
	// -------------------------------------------------------------------------
	@Override
	protected void loadObject(SOTLocation sotLocation) {
		super.loadObject(sotLocation);

		CheckBox resiedentContactedCheckBox = (CheckBox)findViewById(R.id.resident_contacted);
		Spinner problemSpinner = (Spinner)findViewById(R.id.problem);

		sotLocation.setIsResidentContacted(resiedentContactedCheckBox.isChecked());
		// If the blank entry at position 0 is chosen, the item is not null, so the blank Problem's
		// key is stored.
		Problem problem = (Problem)problemSpinner.getSelectedItem();
		if( problem != null )
			sotLocation.setProblemPK(problem.getProblemPK());
	}
}

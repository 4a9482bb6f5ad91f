/*
 * Builds and reads back a location form with problem radio buttons. onCreate inflates the
 * location_zika layout and fills it from the inherited sotLocation. loadObject later copies the
 * widget states into a given SOTLocation. Both methods first delegate to Location, then look up
 * the same three text fields, eleven checkboxes and the problem radio group by resource id, so the
 * ids used in the two methods must stay in step. Each offered problem becomes a radio button that
 * carries its Problem as a tag, and loadObject reads that tag back.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrelia.android.R;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class LocationZIKA extends Location {
	private static final String CLASSTAG = LocationZIKA.class.getSimpleName();

	// -------------------------------------------------------------------------
	// onCreate
	// -------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		// The layout must be set before loadControls runs, because findViewById searches the
		// current content view and would return null for every widget otherwise.
		setContentView(R.layout.location_zika);

		loadControls(sotLocation);

	}

	// -------------------------------------------------------------------------
	// loadControls
	// -------------------------------------------------------------------------
	@Override
	protected void loadControls(SOTLocation sotLocation) {
		super.loadControls(sotLocation);

		sotLocation.getSOTicket();

		// Each widget is paired with its SOTLocation field by resource id, not by variable name.
		// For example, the box found at breeding_observed feeds IsBreedingObserved in both
		// methods.
		EditText sourceControlActionsEditText = (EditText)findViewById(R.id.source_control_actions);
		EditText numberOfBucketsBreedingEditText = (EditText)findViewById(R.id.number_buckets_breeding);
		EditText numberOfTiresEditText = (EditText)findViewById(R.id.number_tires);
		CheckBox mainAddressCheckBox = (CheckBox)findViewById(R.id.main_address);
		CheckBox contactedResidentCheckBox = (CheckBox)findViewById(R.id.breeding_observed);
		CheckBox notResServiceForCheckBox = (CheckBox)findViewById(R.id.adult_mosquitoes);
		CheckBox breedingObservedCheckBox = (CheckBox)findViewById(R.id.breeding_bromeliad);
		CheckBox adultMosquitoesCheckBox = (CheckBox)findViewById(R.id.breeding_bucket);
		CheckBox sprayedByHandheldCheckBox = (CheckBox)findViewById(R.id.breeding_bird_bath);
		CheckBox sprayedByTruckCheckBox = (CheckBox)findViewById(R.id.breeding_garbage_can);
		CheckBox sprayedByATVCheckBox = (CheckBox)findViewById(R.id.breeding_storm_drain);
		CheckBox residentContactedCheckBox = (CheckBox)findViewById(R.id.breeding_other);
		CheckBox sprayHandheldCheckBox = (CheckBox)findViewById(R.id.spray_handheld);
		CheckBox residentContactedCheckBox1 = (CheckBox)findViewById(R.id.resident_contacted);
		RadioGroup problemsRadioGroup = (RadioGroup)findViewById(R.id.problem_radio_group);


		// Text fields are filled through Utils.toDisplay, and loadObject parses them back with
		// Utils.toInteger, so the two conversions form a round trip for these three numeric
		// fields.
		sourceControlActionsEditText.setText(Utils.toDisplay(sotLocation.getSourceControlActions()));
		numberOfBucketsBreedingEditText.setText(Utils.toDisplay(sotLocation.getNumberBucketsBreeding()));
		numberOfTiresEditText.setText(Utils.toDisplay(sotLocation.getNumberOfTires()));
		// The Boolean fields may be null. Passing null to setChecked would throw a
		// NullPointerException on unboxing, so a null value leaves the box in its layout default
		// state.
		if (sotLocation.getIsMainAddress() != null) {
			mainAddressCheckBox.setChecked(sotLocation.getIsMainAddress());
		}
		if (sotLocation.getIsBreedingObserved() != null) {
			contactedResidentCheckBox.setChecked(sotLocation.getIsBreedingObserved());
		}
		if (sotLocation.getIsAdultMosquitoes() != null) {
			notResServiceForCheckBox.setChecked(sotLocation.getIsAdultMosquitoes());
		}
		if (sotLocation.getIsBreedingBromeliad() != null) {
			breedingObservedCheckBox.setChecked(sotLocation.getIsBreedingBromeliad());
		}
		if (sotLocation.getIsBreedingBucket() != null) {
			adultMosquitoesCheckBox.setChecked(sotLocation.getIsBreedingBucket());
		}
		if (sotLocation.getIsBreedingBirdBath() != null) {
			sprayedByHandheldCheckBox.setChecked(sotLocation.getIsBreedingBirdBath());
		}
		if (sotLocation.getIsBreedingGarbageCan() != null) {
			sprayedByTruckCheckBox.setChecked(sotLocation.getIsBreedingGarbageCan());
		}
		if (sotLocation.getIsBreedingStormDrain() != null) {
			sprayedByATVCheckBox.setChecked(sotLocation.getIsBreedingStormDrain());
		}
		if (sotLocation.getIsBreedingOther() != null) {
			residentContactedCheckBox.setChecked(sotLocation.getIsBreedingOther());
		}
		if (sotLocation.getIsSprayedByHandheld() != null) {
			sprayHandheldCheckBox.setChecked(sotLocation.getIsSprayedByHandheld());
		}
		if (sotLocation.getIsResidentContacted() != null) {
			residentContactedCheckBox1.setChecked(sotLocation.getIsResidentContacted());
		}

		// Add problems as radio buttons, each tagged with its Problem.
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
		// Only problems found for the ticket's service kit work type are offered, ordered by
		// Problem's own Comparable ordering.
		ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
		Collections.sort(problems);
		Iterator<Problem> pIterator =  problems.iterator();
		while( pIterator.hasNext() ){
			Problem problem = (Problem) pIterator.next();
			RadioButton radioButton = new RadioButton(this);
			// RadioGroup gives an id to a child added without one, and loadObject depends on that
			// id to find the checked button through getCheckedRadioButtonId.
			problemsRadioGroup.addView(radioButton);
			radioButton.setText(problem.getDescription());
			// The Problem is kept as the tag so loadObject can take its key straight from the
			// checked button without searching again.
			radioButton.setTag(problem);
		}
	}

	// -------------------------------------------------------------------------
	// loadObject
	// -------------------------------------------------------------------------
	@Override
	protected void loadObject(SOTLocation sotLocation) {
		super.loadObject(sotLocation);
		EditText sourceControlActionsEditText = (EditText)findViewById(R.id.source_control_actions);
		EditText numberOfBucketsBreedingEditText = (EditText)findViewById(R.id.number_buckets_breeding);
		EditText numberOfTiresEditText = (EditText)findViewById(R.id.number_tires);
		CheckBox mainAddressCheckBox = (CheckBox)findViewById(R.id.main_address);
		CheckBox contactedResidentCheckBox = (CheckBox)findViewById(R.id.breeding_observed);
		CheckBox notResServiceForCheckBox = (CheckBox)findViewById(R.id.adult_mosquitoes);
		CheckBox breedingObservedCheckBox = (CheckBox)findViewById(R.id.breeding_bromeliad);
		CheckBox adultMosquitoesCheckBox = (CheckBox)findViewById(R.id.breeding_bucket);
		CheckBox sprayedByHandheldCheckBox = (CheckBox)findViewById(R.id.breeding_bird_bath);
		CheckBox sprayedByTruckCheckBox = (CheckBox)findViewById(R.id.breeding_garbage_can);
		CheckBox sprayedByATVCheckBox = (CheckBox)findViewById(R.id.breeding_storm_drain);
		CheckBox residentContactedCheckBox = (CheckBox)findViewById(R.id.breeding_other);
		CheckBox sprayHandheldCheckBox = (CheckBox)findViewById(R.id.spray_handheld);
		CheckBox residentContactedCheckBox1 = (CheckBox)findViewById(R.id.resident_contacted);
		RadioGroup problemsRadioGroup = (RadioGroup)findViewById(R.id.problem_radio_group);

		sotLocation.setSourceControlActions(Utils.toInteger(sourceControlActionsEditText.getText()));
		sotLocation.setNumberBucketsBreeding(Utils.toInteger(numberOfBucketsBreedingEditText.getText()));
		sotLocation.setNumberOfTires(Utils.toInteger(numberOfTiresEditText.getText()));
		// Saving always writes a non-null Boolean. A field that was null when the form opened
		// becomes false if its box stays unchecked.
		sotLocation.setIsMainAddress(mainAddressCheckBox.isChecked());
		sotLocation.setIsBreedingObserved(contactedResidentCheckBox.isChecked());
		sotLocation.setIsAdultMosquitoes(notResServiceForCheckBox.isChecked());
		sotLocation.setIsBreedingBromeliad(breedingObservedCheckBox.isChecked());
		sotLocation.setIsBreedingBucket(adultMosquitoesCheckBox.isChecked());
		sotLocation.setIsBreedingBirdBath(sprayedByHandheldCheckBox.isChecked());
		sotLocation.setIsBreedingGarbageCan(sprayedByTruckCheckBox.isChecked());
		sotLocation.setIsBreedingStormDrain(sprayedByATVCheckBox.isChecked());
		sotLocation.setIsBreedingOther(residentContactedCheckBox.isChecked());
		sotLocation.setIsSprayedByHandheld(sprayHandheldCheckBox.isChecked());
		sotLocation.setIsResidentContacted(residentContactedCheckBox1.isChecked());

		// Set problem
		RadioButton problemRadioButton = (RadioButton)findViewById(problemsRadioGroup.getCheckedRadioButtonId());
		if( problemRadioButton != null ){
			// Buttons added by loadControls always carry a tag. A checked button without one marks
			// a full inspection instead of setting a problem key.
			if( problemRadioButton.getTag() != null ) {
				Problem problem = (Problem)problemRadioButton.getTag();
				sotLocation.setProblemPK(problem.getProblemPK());
			}
			else
				sotLocation.setIsFullInspection(true);
		}
	}
}

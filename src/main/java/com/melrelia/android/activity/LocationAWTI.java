/*
 * Edits one location's water test readings, equipment and problem choice. loadControls sets the
 * background colour from the irrigation and endangered flags, fills the equipment and problem
 * spinners from the ticket's work type, and writes ten readings into text fields. loadObject reads
 * the same controls back into the record: temperature and alkalinity as integers and the other
 * eight readings as doubles.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.melrelia.android.R;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

public class LocationAWTI extends Location {
	@SuppressWarnings("unused")
	private static final String CLASSTAG = LocationAWTI.class.getSimpleName();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		// The layout is set before loadControls, because that method finds every control with
		// findViewById.
		setContentView(R.layout.location_awti);
		loadControls(sotLocation);
	}

	@Override
	protected void loadControls(SOTLocation sotLocation) {
		super.loadControls(sotLocation);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);

		// A null flag counts as false, and its null check runs before unboxing. Both flags true
		// uses the combined colour, and only one flag true uses that flag's colour. If neither
		// flag is true, the layout's own background stays.
		if ((sotLocation.getIsIrrigationSite() != null)
				&& (sotLocation.getIsIrrigationSite() == true)
				&& ((sotLocation.getIsEndangerdSpeciesSite() == null) || (sotLocation
						.getIsEndangerdSpeciesSite() == false))) {
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.colorBackgroundIrrigation,
					typedValue, true);
			scrollView.setBackgroundColor(typedValue.data);
		}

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
		EditText waterAlkalinityText = (EditText) findViewById(R.id.water_alkalinity);
		EditText ammoniaText = (EditText) findViewById(R.id.ammonia);
		EditText phosphateText = (EditText) findViewById(R.id.phosphate);
		EditText nitrogenDioxideText = (EditText) findViewById(R.id.nitrogen_dioxide);
		EditText nitrateText = (EditText) findViewById(R.id.nitrate);
		EditText totalHardnessText = (EditText) findViewById(R.id.total_hardness);
		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

		// Both spinner lists are filtered by the work type of this ticket's service kit.
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();

		ArrayList<Equipment> equipments = Equipment.findBySearch(serviceKit
				.getWorkTypePK());
		Equipment equipment;
		equipment = new Equipment("");
		// A blank first entry lets the spinner show no choice; here nothing else is preselected
		// when the record has no equipment.
		equipments.add(0, equipment);
		ArrayAdapter<Equipment> equipmentAdapter = new ArrayAdapter<Equipment>(
				this, android.R.layout.simple_spinner_item, equipments);
		equipmentAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		equipmentSpinner.setAdapter(equipmentAdapter);
		// The stored equipment is selected by adapter position, found through the list items'
		// equality.
		if (sotLocation.getEquipment() != null) {
			equipmentSpinner.setSelection(equipmentAdapter
					.getPosition(sotLocation.getEquipment()));
		}

		// Temperature and alkalinity use the one-argument display form, and the other readings
		// pass 2; this split matches the integer and double parsing in loadObject.
		waterTemperatureText.setText(Utils.toDisplay(sotLocation
				.getWaterTemperature()));
		dissolvedOxygenText.setText(Utils.toDisplay(sotLocation
				.getDissolvedOxygen(), 2));
		waterpHText.setText(Utils.toDisplay(sotLocation.getWaterpH(), 2));
		waterAlkalinityText.setText(Utils.toDisplay(sotLocation
				.getWaterAlkalinity()));
		ammoniaText.setText(Utils.toDisplay(sotLocation.getAmmonia(), 2));
		phosphateText
				.setText(Utils.toDisplay(sotLocation.getPhosphate(), 2));
		nitrogenDioxideText.setText(Utils.toDisplay(sotLocation
				.getNitrogenDioxide(), 2));
		nitrateText.setText(Utils.toDisplay(sotLocation.getNitrate(), 2));
		totalHardnessText.setText(Utils.toDisplay(sotLocation
				.getTotalHardness(), 2));

		ArrayList<Problem> problems = Problem.findBySearch(serviceKit
				.getWorkTypePK());
		Problem problem;
		problem = new Problem("");
		// As with equipment, a blank first entry stands for no problem.
		problems.add(0, problem);
		ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(this,
				android.R.layout.simple_spinner_item, problems);
		problemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		problemSpinner.setAdapter(problemAdapter);
		// The stored problem is selected by position, as the equipment is.
		if (sotLocation.getProblem() != null) {
			problemSpinner.setSelection(problemAdapter.getPosition(sotLocation
					.getProblem()));
		}
	}

	@Override
	protected void loadObject(SOTLocation sotLocation) {
		// Reads back each control filled by loadControls, in the same order.
		super.loadObject(sotLocation);

		Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
		EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
		EditText dissolvedOxygenText = (EditText) findViewById(R.id.dissolved_oxygen);
		EditText waterpHText = (EditText) findViewById(R.id.water_ph);
		EditText waterAlkalinityText = (EditText) findViewById(R.id.water_alkalinity);
		EditText ammoniaText = (EditText) findViewById(R.id.ammonia);
		EditText phosphateText = (EditText) findViewById(R.id.phosphate);
		EditText nitrogenDioxideText = (EditText) findViewById(R.id.nitrogen_dioxide);
		EditText nitrateText = (EditText) findViewById(R.id.nitrate);
		EditText totalHardnessText = (EditText) findViewById(R.id.total_hardness);
		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

		Equipment equipment = (Equipment) equipmentSpinner.getSelectedItem();
		// The blank first entry is a real object, so selecting it passes this check and its key is
		// stored.
		if (equipment != null) {
			sotLocation.setEquipmentPK(equipment.getEquipmentPK());
		}
		// Each field's text is parsed back to the number type its display form in loadControls
		// used.
		sotLocation.setWaterTemperature(Utils.toInteger(waterTemperatureText
				.getText()));
		sotLocation.setDissolvedOxygen(Utils.toDouble(dissolvedOxygenText
				.getText()));
		sotLocation.setWaterpH(Utils.toDouble(waterpHText.getText()));
		sotLocation.setWaterAlkalinity(Utils.toInteger(waterAlkalinityText
				.getText()));
		sotLocation.setAmmonia(Utils.toDouble(ammoniaText.getText()));
		sotLocation.setPhosphate(Utils.toDouble(phosphateText.getText()));
		sotLocation.setNitrogenDioxide(Utils.toDouble(nitrogenDioxideText
				.getText()));
		sotLocation.setNitrate(Utils.toDouble(nitrateText.getText()));
		sotLocation.setTotalHardness(Utils.toDouble(totalHardnessText.getText()));

		Problem problem = (Problem) problemSpinner.getSelectedItem();
		// A selected problem, including the blank entry, stores its key. With no selected item,
		// the stored key is left unchanged.
		if (problem != null) {
			sotLocation.setProblemPK(problem.getProblemPK());
		}
	}

}

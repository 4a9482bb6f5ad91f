/*
 * Shows and edits one treatment-site record of a service ticket in a form screen, built on the
 * shared Location screen. loadControls fills the widgets from the record. It tints the background
 * from the irrigation and endangered-species flags, shows the equipment picker only for facility
 * key 222, and hides the larvae and instar block for the listed service-kit item numbers.
 * loadObject reads the same widgets back into the record using the same branch tests, so the two
 * methods must stay in step. The date and time buttons open pickers through showDialog, and those
 * pickers only rewrite the shown text; the record's site time changes only when loadObject parses
 * that text.
 */
package com.melrelia.android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melrelia.android.R;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.FollowUp;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.SiteCondition;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LocationSWSI extends Location {

	/**
	 * Prefix for the debug log line written in onCreate.
	 */
	private static final String CLASSTAG = LocationSWSI.class.getSimpleName();

	/**
	 * Shared by both picker dialogs. Each dialog seeds it with the record's site time when the
	 * dialog is built. The date picker then writes the chosen day into it, and the time picker
	 * later reads its year, month and day.
	 */
	private final Calendar calendar = new GregorianCalendar();

	/**
	 * Last day chosen in the date picker; used only to refresh the date text, never written to the
	 * record directly.
	 */
	private Date date;
	/**
	 * Last value built by the time picker; only its time of day is displayed.
	 */
	private Date time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// loadControls reads sotLocation straight away, so the field must already be set once the
		// base onCreate returns.
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");

		// The layout must be inflated before loadControls, because every findViewById there
		// depends on it.
		this.setContentView(R.layout.location_swsi);
		loadControls(sotLocation);

	}

	/**
	 * Pushes record values into the widgets after the base class has filled its own part. Each
	 * field here has a partner in loadObject that reads it back.
	 */
	@Override
	protected void loadControls(SOTLocation sotLocation) {
		super.loadControls(sotLocation);

		SOTicket soTicket = sotLocation.getSOTicket();

		ScrollView scrollview = (ScrollView) findViewById(R.id.scroll_view);
		// The three tests exclude one another, so at most one tint applies, and a null flag counts
		// as false. Example: irrigation true with endangered null picks colorBackgroundIrrigation.
		// Both flags true picks the combined tint. Irrigation false with endangered true picks the
		// endangered tint. With neither flag set, the layout's own background stays.
		if (sotLocation.getIsIrrigationSite() != null && sotLocation.getIsIrrigationSite() && 
			( sotLocation.getIsEndangerdSpeciesSite() == null || sotLocation.getIsEndangerdSpeciesSite() == false ) 	) {
			TypedValue typedValue = new TypedValue();
			// Passing true resolves references, so typedValue.data carries the final colour value
			// from the current theme.
			getTheme().resolveAttribute(R.attr.colorBackgroundIrrigation, typedValue, true);
			scrollview.setBackgroundColor(typedValue.data);
		}
		if (sotLocation.getIsIrrigationSite() != null && sotLocation.getIsIrrigationSite() && 
				sotLocation.getIsEndangerdSpeciesSite() != null && sotLocation.getIsEndangerdSpeciesSite() ) {
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.colorBackgroundIrrigationEndangered, typedValue, true);
			scrollview.setBackgroundColor(typedValue.data);
		}
		if ((sotLocation.getIsIrrigationSite() == null || sotLocation.getIsIrrigationSite() == false) && 
				sotLocation.getIsEndangerdSpeciesSite() != null && sotLocation.getIsEndangerdSpeciesSite()) {
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.colorBackgroundEndangered, typedValue, true);
			scrollview.setBackgroundColor(typedValue.data);
		}

		TextView equipmentLabelTextView = (TextView) findViewById(R.id.label_equipment);
		Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);

		TextView timestampDateTextView = (TextView) findViewById(R.id.timestamp_date);
		ImageButton timestampDateButton = (ImageButton) findViewById(R.id.btn_timestamp_date);
		TextView timestampTimeTextView = (TextView) findViewById(R.id.timestamp_time);
		ImageButton timestampTimeButton = (ImageButton) findViewById(R.id.btn_timestamp_time);

		Spinner siteConditionSpinner = (Spinner) findViewById(R.id.site_condition);

		CheckBox breedingOverrideCheckBox = (CheckBox) findViewById(R.id.breeding_override);
		
		EditText larvaeEditText = (EditText) findViewById(R.id.larvae);
		EditText dipsEditText = (EditText) findViewById(R.id.dips);
		EditText locationEditText = (EditText) findViewById(R.id.location);
		
		Spinner followUpSpinner = (Spinner) findViewById(R.id.followup);
		
		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

		CheckBox earlyInstarCheckBox = (CheckBox) findViewById(R.id.instar_early);
		CheckBox laterInstarCheckBox = (CheckBox) findViewById(R.id.instar_late);
		CheckBox pupaeCheckBox = (CheckBox) findViewById(R.id.instar_pupae);
		CheckBox pupaeOverrideCheckBox = (CheckBox) findViewById(R.id.pupae_override);
		CheckBox isBreedingRainBarrelCheckBox = (CheckBox) findViewById(R.id.is_breeding_rain_barrel);
		CheckBox isBreedingKoiPondCheckBox = (CheckBox) findViewById(R.id.is_breeding_koi_pond);
		CheckBox isPoolorTubNeglectedCheckBox = (CheckBox) findViewById(R.id.is_pool_or_tub_neglected);
		CheckBox isEmptyKiddiePoolCheckBox = (CheckBox) findViewById(R.id.is_empty_kiddie_pool);
		CheckBox isPoolorTubWorkingOrderCheckBox = (CheckBox) findViewById(R.id.is_pool_or_tub_working_order);
		CheckBox isBreedingTiresCheckBox = (CheckBox) findViewById(R.id.is_breeding_tires);
		CheckBox isBreedingGuttersCheckBox = (CheckBox) findViewById(R.id.is_breeding_gutters);
		CheckBox isEmptyTrashCansCheckBox = (CheckBox) findViewById(R.id.is_empty_trash_cans);
		CheckBox isEmptyTrashCanLidsCheckBox = (CheckBox) findViewById(R.id.is_empty_trash_can_lids);
		CheckBox isEmptyRecycleBinCheckBox = (CheckBox) findViewById(R.id.is_empty_recycle_bin);
		CheckBox isEmptyPottedPlantSaucersCheckBox = (CheckBox) findViewById(R.id.is_empty_potted_plant_saucers);
		CheckBox isEmptyToysCheckBox = (CheckBox) findViewById(R.id.is_empty_toys);
		CheckBox isEmptyPetBowlsCheckBox = (CheckBox) findViewById(R.id.is_empty_pet_bowls);
		CheckBox isEmptyBucketsCheckBox = (CheckBox) findViewById(R.id.is_empty_buckets);
		CheckBox isEmptyTarpsCheckBox = (CheckBox) findViewById(R.id.is_empty_tarps);
		CheckBox isEmptyStorageTubsCheckBox = (CheckBox) findViewById(R.id.is_empty_storage_tubs);
		CheckBox isBreedingBirdBathCheckBox = (CheckBox) findViewById(R.id.is_breeding_bird_bath);
		CheckBox isBreedingOtherCheckBox = (CheckBox) findViewById(R.id.is_breeding_other);

		// The kit's work type filters the equipment, follow-up and problem lists, and its item
		// number decides which fields are hidden.
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();

		// Equipment
		if ( sotLocation.getSOTicket().getFacilityPK().intValue() == 222 ) {
			// Reached only for facility key 222. The equipment list is narrowed to the kit's work
			// type.
			ArrayList<Equipment> equipments = Equipment.findBySearch(serviceKit.getWorkTypePK());
			Equipment emptyEquipment = new Equipment("");
			// A blank entry at index 0 lets the spinner show no choice. The site-condition,
			// follow-up and problem lists below get the same placeholder.
			equipments.add(0, emptyEquipment);
			ArrayAdapter<Equipment> equipmentArrayAdapter = new ArrayAdapter<Equipment>(this, android.R.layout.simple_spinner_item, equipments);
			equipmentArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			equipmentSpinner.setAdapter(equipmentArrayAdapter);
			if (sotLocation.getEquipment() != null) {
				// getPosition finds the stored equipment by equals, so the record's object has to
				// compare equal to one of the freshly loaded entries.
				equipmentSpinner.setSelection(equipmentArrayAdapter.getPosition(sotLocation.getEquipment()));
			}
		}
		else {
			// For every other facility, label and spinner are removed from the layout and the
			// spinner never gets an adapter. loadObject depends on that: the spinner then yields
			// no selected item.
			equipmentLabelTextView.setVisibility(View.GONE);
			equipmentSpinner.setVisibility(View.GONE);
		}

		// Timestamp
		Date date = new Date(System.currentTimeMillis());
		// Falls back to the current moment when the record has no site time, so a new record opens
		// showing today and the current time.
		if (sotLocation.getTreatmentSiteTime() != null) {
			date = sotLocation.getTreatmentSiteTime();
		}
		timestampDateTextView.setText(Utils.toDisplay(date));
    	timestampTimeTextView.setText(Utils.toDisplayTime(date));
    	timestampDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Ids 2 and 3 are matched in onCreateDialog. Android builds each managed dialog on
            	// first use and then reuses it, so a later opening shows the picker's last state
            	// rather than rereading the record.
            	showDialog(2);
            }
        });
    	timestampTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showDialog(3);
            }
        });

		// This item-number test must match the one in loadObject. For these kits the
		// site-condition, larvae, breeding-override, dips, location and instar widgets and their
		// labels are set GONE and never filled.
		if ( "ROS1752".equals(serviceKit.getItemNumber()) || "ROS1719".equals(serviceKit.getItemNumber()) || "ROS1719".equals(serviceKit.getItemNumber()) ) {
			// these service kits hide the site condition, larvae, dips, location and instar fields
			TextView labelSiteConditionTextView = (TextView) findViewById(R.id.label_site_condition);
			TextView labelLarvaeTextView = (TextView) findViewById(R.id.label_larvae);
			TextView labelBreedingOverrideTextView = (TextView) findViewById(R.id.label_breeding_override);
			TextView labelDipsTextView = (TextView) findViewById(R.id.label_dips);
			TextView labelLocationTextView = (TextView) findViewById(R.id.label_location);

			TextView labelEarlyInstarTextView = (TextView) findViewById(R.id.label_instar_early);
			TextView labelLaterInstarTextView = (TextView) findViewById(R.id.label_instar_late);
			TextView labelPupaeTextView = (TextView) findViewById(R.id.label_instar_pupae);
			TextView labelPupaeOverrideTextView = (TextView) findViewById(R.id.label_pupae_override);

			labelSiteConditionTextView.setVisibility(View.GONE);
			labelLarvaeTextView.setVisibility(View.GONE);
			labelBreedingOverrideTextView.setVisibility(View.GONE);
			labelDipsTextView.setVisibility(View.GONE);
			labelLocationTextView.setVisibility(View.GONE);
			labelEarlyInstarTextView.setVisibility(View.GONE);
			labelLaterInstarTextView.setVisibility(View.GONE);
			labelPupaeTextView.setVisibility(View.GONE);
			labelPupaeOverrideTextView.setVisibility(View.GONE);

			siteConditionSpinner.setVisibility(View.GONE);
			larvaeEditText.setVisibility(View.GONE);
			breedingOverrideCheckBox.setVisibility(View.GONE);
			dipsEditText.setVisibility(View.GONE);
			locationEditText.setVisibility(View.GONE);
			earlyInstarCheckBox.setVisibility(View.GONE);
			laterInstarCheckBox.setVisibility(View.GONE);
			pupaeCheckBox.setVisibility(View.GONE);
			pupaeOverrideCheckBox.setVisibility(View.GONE);
		}
		else {
			// Site condition
			ArrayList<SiteCondition> siteConditions = SiteCondition.findBySearch();
			// Site conditions are loaded without any work-type filter, unlike the other lists, and
			// get a blank head entry.
			SiteCondition emptySiteCondition = new SiteCondition("");
			siteConditions.add(0, emptySiteCondition);
			ArrayAdapter<SiteCondition> sitePcptAdapter = new ArrayAdapter<SiteCondition>(this, android.R.layout.simple_spinner_item, siteConditions);
			sitePcptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			siteConditionSpinner.setAdapter(sitePcptAdapter);
			if (sotLocation.getSiteCondition() != null) {
				// The index comes from equals against the loaded list, as with equipment.
				int position = sitePcptAdapter.getPosition(sotLocation.getSiteCondition());
				siteConditionSpinner.setSelection(position);
			}

			larvaeEditText.setText(Utils.toDisplay(sotLocation.getLarvae()));
			
			// Each Boolean flag is applied only when non-null, so a null leaves the box at its
			// layout default. loadObject later writes the box state back, which turns a null into
			// a plain true or false.
			if ( sotLocation.getIsBreedingOverride() != null) {
				breedingOverrideCheckBox.setChecked(sotLocation.getIsBreedingOverride());
			}

			dipsEditText.setText(Utils.toDisplay(sotLocation.getDips()));
			locationEditText.setText(Utils.toDisplay(sotLocation.getLocation()));

			if (sotLocation.getIsEarlyInstar() != null) {
				earlyInstarCheckBox.setChecked(sotLocation.getIsEarlyInstar());
			}
			if (sotLocation.getIsLaterInstar() != null) {
				laterInstarCheckBox.setChecked(sotLocation.getIsLaterInstar());
			}
			if (sotLocation.getIsPupae() != null) {
				pupaeCheckBox.setChecked(sotLocation.getIsPupae());
			}
			if ( sotLocation.getIsPupaeOverride() != null ) {
				pupaeOverrideCheckBox.setChecked(sotLocation.getIsPupaeOverride());
			}

		}

		// Follow up
		ArrayList<FollowUp> followUps = FollowUp.findBySearch(serviceKit.getWorkTypePK());
		// Follow-ups are filtered by work type, with a blank head entry whose two leading
		// arguments are null.
		FollowUp emptyFollowUp = new FollowUp (null, null, "");
		followUps.add(0, emptyFollowUp);
		// With neither backpack nor helicopter on the ticket, the spinner is disabled but keeps
		// the full list. With only the helicopter, the entry with key 1 is dropped; with only the
		// backpack, key 2 is dropped. With both, every entry stays. Example: backpack false and
		// helicopter true fails the first test and takes the second branch.
		if (soTicket.isBackpack() == false && soTicket.isHelicopter() == false) {
			followUpSpinner.setEnabled(false);
		}
		else if (soTicket.isBackpack() == false) {
			// remove backpack
			FollowUp backpackFollowUp = FollowUp.findByPK(1);
			// remove(Object) drops the first element equal to the looked-up one. If none matches,
			// the list is left unchanged.
			followUps.remove(backpackFollowUp);
		} 
		else if (soTicket.isHelicopter() == false) {
			// remove helicopter
			FollowUp helicopterFollowUp = FollowUp.findByPK(2);
			followUps.remove(helicopterFollowUp);
		} 
		ArrayAdapter<FollowUp> followUpAdapter = new ArrayAdapter<FollowUp>(this, android.R.layout.simple_spinner_item, followUps);
		followUpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		followUpSpinner.setAdapter(followUpAdapter);
		if (sotLocation.getFollowUp() != null) {
			// The position is searched after any removal, so a stored follow-up that was just
			// removed will not be found in the list.
			int position = followUpAdapter.getPosition(sotLocation.getFollowUp());
			followUpSpinner.setSelection(position);
		}
		
		// Problem
		ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
		// Problems are filtered by the kit's work type and get the same blank head entry.
		Problem emptyProblem = new Problem("");
		problems.add(0, emptyProblem);
		ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(this, android.R.layout.simple_spinner_item, problems);
		problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		problemSpinner.setAdapter(problemAdapter);
		if (sotLocation.getProblem() != null) {
			problemSpinner.setSelection(problemAdapter.getPosition(sotLocation.getProblem()));
		}

		// The container checklist is filled for every kit, with the same rule that a null flag
		// leaves its box untouched.
		if (sotLocation.getIsBreedingRainBarrel() != null) {
			isBreedingRainBarrelCheckBox.setChecked(sotLocation.getIsBreedingRainBarrel());
		}
		if (sotLocation.getIsBreedingKoiPond() != null) {
			isBreedingKoiPondCheckBox.setChecked(sotLocation.getIsBreedingKoiPond());
		}
		if (sotLocation.getIsPoolorTubNeglected() != null) {
			isPoolorTubNeglectedCheckBox.setChecked(sotLocation.getIsPoolorTubNeglected());
		}
		if (sotLocation.getIsEmptyKiddiePool() != null) {
			isEmptyKiddiePoolCheckBox.setChecked(sotLocation.getIsEmptyKiddiePool());
		}
		if (sotLocation.getIsPoolorTubWorkingOrder() != null) {
			isPoolorTubWorkingOrderCheckBox.setChecked(sotLocation.getIsPoolorTubWorkingOrder());
		}
		if (sotLocation.getIsBreedingTires() != null) {
			isBreedingTiresCheckBox.setChecked(sotLocation.getIsBreedingTires());
		}
		if (sotLocation.getIsBreedingGutters() != null) {
			isBreedingGuttersCheckBox.setChecked(sotLocation.getIsBreedingGutters());
		}
		if (sotLocation.getIsEmptyTrashCans() != null) {
			isEmptyTrashCansCheckBox.setChecked(sotLocation.getIsEmptyTrashCans());
		}
		if (sotLocation.getIsEmptyTrashCanLids() != null) {
			isEmptyTrashCanLidsCheckBox.setChecked(sotLocation.getIsEmptyTrashCanLids());
		}
		if (sotLocation.getIsEmptyRecycleBin() != null) {
			isEmptyRecycleBinCheckBox.setChecked(sotLocation.getIsEmptyRecycleBin());
		}
		if (sotLocation.getIsEmptyPottedPlantSaucers() != null) {
			isEmptyPottedPlantSaucersCheckBox.setChecked(sotLocation.getIsEmptyPottedPlantSaucers());
		}
		if (sotLocation.getIsEmptyToys() != null) {
			isEmptyToysCheckBox.setChecked(sotLocation.getIsEmptyToys());
		}
		if (sotLocation.getIsEmptyPetBowls() != null) {
			isEmptyPetBowlsCheckBox.setChecked(sotLocation.getIsEmptyPetBowls());
		}
		if (sotLocation.getIsEmptyBuckets() != null) {
			isEmptyBucketsCheckBox.setChecked(sotLocation.getIsEmptyBuckets());
		}
		if (sotLocation.getIsEmptyTarps() != null) {
			isEmptyTarpsCheckBox.setChecked(sotLocation.getIsEmptyTarps());
		}
		if (sotLocation.getIsEmptyStorageTubs() != null) {
			isEmptyStorageTubsCheckBox.setChecked(sotLocation.getIsEmptyStorageTubs());
		}
		if (sotLocation.getIsBreedingBirdBath() != null) {
			isBreedingBirdBathCheckBox.setChecked(sotLocation.getIsBreedingBirdBath());
		}
		if (sotLocation.getIsBreedingOther() != null) {
			isBreedingOtherCheckBox.setChecked(sotLocation.getIsBreedingOther());
		}

	}

	/**
	 * Copies widget state back into the record after the base class has saved its own part. It
	 * repeats the lookups of loadControls and must take the same branches, so that fields hidden
	 * on screen are not read.
	 */
	@Override
	protected void loadObject(SOTLocation sotLocation) {
		super.loadObject(sotLocation);

		Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
		TextView timestampDateTextView = (TextView) findViewById(R.id.timestamp_date);
		TextView timestampTimeTextView = (TextView) findViewById(R.id.timestamp_time);
		Spinner siteConditionSpinner = (Spinner) findViewById(R.id.site_condition);
		EditText larvaeEditText = (EditText) findViewById(R.id.larvae);
		CheckBox breedingOverrideCheckBox = (CheckBox) findViewById(R.id.breeding_override);
		EditText dipsEditText = (EditText) findViewById(R.id.dips);
		EditText locationEditText = (EditText) findViewById(R.id.location);
		Spinner followUpSpinner = (Spinner) findViewById(R.id.followup);
		Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
		CheckBox earlyInstarCheckBox = (CheckBox) findViewById(R.id.instar_early);
		CheckBox laterInstarCheckBox = (CheckBox) findViewById(R.id.instar_late);
		CheckBox pupaeCheckBox = (CheckBox) findViewById(R.id.instar_pupae);
		CheckBox pupaeOverrideCheckBox = (CheckBox) findViewById(R.id.pupae_override);
		CheckBox isBreedingRainBarrelCheckBox = (CheckBox) findViewById(R.id.is_breeding_rain_barrel);
		CheckBox isBreedingKoiPondCheckBox = (CheckBox) findViewById(R.id.is_breeding_koi_pond);
		CheckBox isPoolorTubNeglectedCheckBox = (CheckBox) findViewById(R.id.is_pool_or_tub_neglected);
		CheckBox isEmptyKiddiePoolCheckBox = (CheckBox) findViewById(R.id.is_empty_kiddie_pool);
		CheckBox isPoolorTubWorkingOrderCheckBox = (CheckBox) findViewById(R.id.is_pool_or_tub_working_order);
		CheckBox isBreedingTiresCheckBox = (CheckBox) findViewById(R.id.is_breeding_tires);
		CheckBox isBreedingGuttersCheckBox = (CheckBox) findViewById(R.id.is_breeding_gutters);
		CheckBox isEmptyTrashCansCheckBox = (CheckBox) findViewById(R.id.is_empty_trash_cans);
		CheckBox isEmptyTrashCanLidsCheckBox = (CheckBox) findViewById(R.id.is_empty_trash_can_lids);
		CheckBox isEmptyRecycleBinCheckBox = (CheckBox) findViewById(R.id.is_empty_recycle_bin);
		CheckBox isEmptyPottedPlantSaucersCheckBox = (CheckBox) findViewById(R.id.is_empty_potted_plant_saucers);
		CheckBox isEmptyToysCheckBox = (CheckBox) findViewById(R.id.is_empty_toys);
		CheckBox isEmptyPetBowlsCheckBox = (CheckBox) findViewById(R.id.is_empty_pet_bowls);
		CheckBox isEmptyBucketsCheckBox = (CheckBox) findViewById(R.id.is_empty_buckets);
		CheckBox isEmptyTarpsCheckBox = (CheckBox) findViewById(R.id.is_empty_tarps);
		CheckBox isEmptyStorageTubsCheckBox = (CheckBox) findViewById(R.id.is_empty_storage_tubs);
		CheckBox isBreedingBirdBathCheckBox = (CheckBox) findViewById(R.id.is_breeding_bird_bath);
		CheckBox isBreedingOtherCheckBox = (CheckBox) findViewById(R.id.is_breeding_other);

		// With no adapter (any facility other than 222), this is null and the equipment key stays
		// as it was. The blank placeholder is not null, so choosing it passes the placeholder's
		// own key to the setter.
		Equipment equipment = (Equipment) equipmentSpinner.getSelectedItem();
		if (equipment != null) {
			sotLocation.setEquipmentPK(equipment.getEquipmentPK());
		}
		// The site time is rebuilt from the two display strings, so a date or time picked in a
		// dialog reaches the record only at this point.
		sotLocation.setTreatmentSiteTime(Utils.toTimestamp(timestampDateTextView.getText(), timestampTimeTextView.getText()));

		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
		// Same item-number test as in loadControls. For these kits the hidden fields keep whatever
		// values the record already held.
		if ( "ROS1752".equals(serviceKit.getItemNumber()) || "ROS1719".equals(serviceKit.getItemNumber()) || "ROS1719".equals(serviceKit.getItemNumber()) ) {
			// these service kits hide the site condition, larvae, dips, location and instar fields
		}
		else {
			// As with equipment, the blank head entry is a real object, so its key is stored when
			// it is selected.
			SiteCondition sitePcpt = (SiteCondition) siteConditionSpinner.getSelectedItem();
			if (sitePcpt != null) {
				sotLocation.setSiteConditionPK(sitePcpt.getSiteConditionPK());
			}
			sotLocation.setLarvae(Utils.toInteger(larvaeEditText.getText()));
			sotLocation.setIsBreedingOverride(breedingOverrideCheckBox.isChecked());
			sotLocation.setDips(Utils.toInteger(dipsEditText.getText()));
			sotLocation.setLocation(Utils.toString(locationEditText.getText()));
			// A larvae count above zero marks the site as breeding. Zero, blank or null leaves the
			// breeding flag as it was; this code never clears it.
			if ( sotLocation.getLarvae() != null && sotLocation.getLarvae() > 0  ) {
				sotLocation.setIsBreeding(true);
			}
			// The instar and pupae flags are always written as true or false from the boxes, even
			// when the record held null.
			sotLocation.setIsEarlyInstar(earlyInstarCheckBox.isChecked());
			sotLocation.setIsLaterInstar(laterInstarCheckBox.isChecked());
			sotLocation.setIsPupae(pupaeCheckBox.isChecked());
			sotLocation.setIsPupaeOverride(pupaeOverrideCheckBox.isChecked());
		}

		// Follow-up and problem always have an adapter, so a selected item is normally present.
		// The blank entry passes its own key through.
		FollowUp followUp = (FollowUp) followUpSpinner.getSelectedItem();
		if (followUp != null) {
			sotLocation.setFollowUpPK(followUp.getFollowUpPK());
		}
		Problem problem = (Problem) problemSpinner.getSelectedItem();
		if (problem != null) {
			sotLocation.setProblemPK(problem.getProblemPK());
		}
		// The checklist is saved for every kit, and a flag that was never set becomes false here.
		sotLocation.setIsBreedingRainBarrel(isBreedingRainBarrelCheckBox.isChecked());
		sotLocation.setIsBreedingKoiPond(isBreedingKoiPondCheckBox.isChecked());
		sotLocation.setIsPoolorTubNeglected(isPoolorTubNeglectedCheckBox.isChecked());
		sotLocation.setIsEmptyKiddiePool(isEmptyKiddiePoolCheckBox.isChecked());
		sotLocation.setIsPoolorTubWorkingOrder(isPoolorTubWorkingOrderCheckBox.isChecked());
		sotLocation.setIsBreedingTires(isBreedingTiresCheckBox.isChecked());
		sotLocation.setIsBreedingGutters(isBreedingGuttersCheckBox.isChecked());
		sotLocation.setIsEmptyTrashCans(isEmptyTrashCansCheckBox.isChecked());
		sotLocation.setIsEmptyTrashCanLids(isEmptyTrashCanLidsCheckBox.isChecked());
		sotLocation.setIsEmptyRecycleBin(isEmptyRecycleBinCheckBox.isChecked());
		sotLocation.setIsEmptyPottedPlantSaucers(isEmptyPottedPlantSaucersCheckBox.isChecked());
		sotLocation.setIsEmptyToys(isEmptyToysCheckBox.isChecked());
		sotLocation.setIsEmptyPetBowls(isEmptyPetBowlsCheckBox.isChecked());
		sotLocation.setIsEmptyBuckets(isEmptyBucketsCheckBox.isChecked());
		sotLocation.setIsEmptyTarps(isEmptyTarpsCheckBox.isChecked());
		sotLocation.setIsEmptyStorageTubs(isEmptyStorageTubsCheckBox.isChecked());
		sotLocation.setIsBreedingBirdBath(isBreedingBirdBathCheckBox.isChecked());
		sotLocation.setIsBreedingOther(isBreedingOtherCheckBox.isChecked());
	}

	/**
	 * Builds the date picker for id 2 and the time picker for id 3. Any other id returns the base
	 * class result unchanged.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);
		Date timestamp;
		switch (id) {
		case 2:
			// Seeds the shared calendar from the stored site time, not from the text on screen,
			// falling back to now if the time is absent.
			timestamp = sotLocation.getTreatmentSiteTime();
			if (timestamp == null) timestamp = new Date(System.currentTimeMillis());
			calendar.setTime(timestamp);
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Only year, month and day change; the hour and minute from the seed
							// remain. The calendar keeps the new day so the time picker can read
							// it later.
							calendar.set(year, monthOfYear, dayOfMonth);
							date = calendar.getTime();
							handleDateSet();
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case 3:
			timestamp = sotLocation.getTreatmentSiteTime();
			if (timestamp == null) timestamp = new Date(System.currentTimeMillis());
			calendar.setTime(timestamp);
			// Same seeding as the date case. The final false argument makes the picker show a
			// 12-hour clock.
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Takes the date part from the shared calendar and the hour and minute
							// from the picker. Only the time portion is displayed afterwards.
							time = new Date();
							time = new Date(calendar.get(Calendar.YEAR),
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);
							handleTimeSet();
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar
							.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}

	/**
	 * Lets the base class build the menu first, then sets whether the products entry can be used
	 * for this ticket.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		SOTicket soTicket = sotLocation.getSOTicket();

		// Products is enabled only for chemical tickets. Alpha 150 out of 255 dims the icon while
		// it is disabled, and 255 restores full opacity. The item must already exist in the menu,
		// or findItem returns null.
		if (soTicket.isChemical() == false) {
			// disable chemical products option
			menu.findItem(R.id.products).setEnabled(false);
			menu.findItem(R.id.products).getIcon().setAlpha(150);
		}
		else {
			menu.findItem(R.id.products).setEnabled(true);
			menu.findItem(R.id.products).getIcon().setAlpha(255);
		}

		// Returning true lets the menu be displayed.
		return true;
	}

	/**
	 * Refreshes only the date text; the record's time is untouched until loadObject parses it.
	 */
	private void handleDateSet() {
		TextView v = (TextView) findViewById(R.id.timestamp_date);
		v.setText(Utils.toDisplay(date));
	}
	/**
	 * Refreshes only the time text from the value the time picker built.
	 */
	private void handleTimeSet() {
		TextView v = (TextView) findViewById(R.id.timestamp_time);
		v.setText(Utils.toDisplayTime(time));
	}

}

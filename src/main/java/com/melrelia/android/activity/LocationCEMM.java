/*
 * Shows and edits one SOTLocation on the location_cemm layout. loadControls fills the widgets from
 * the record. It tints the background from the irrigation and endangered-species flags, fills
 * spinners from lookup lists and hides groups of fields depending on the facility key and the
 * service kit's item number. loadObject copies widget values back into the record under the same
 * conditions. The date and time buttons open dialogs 2 and 3, which share one Calendar with the
 * date and time fields. Their text views are what loadObject parses back into the treatment
 * timestamp. The options menu enables the products item only for chemical tickets.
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
import android.widget.AdapterView;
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
import com.melrelia.android.prius.Precipitation;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.SiteCondition;
import com.melrelia.android.prius.WindDirection;
import com.melrelia.android.prius.WindVelocity;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LocationCEMM extends Location {
	/**
	 * Used only as the prefix of the debug log line in onCreate.
	 */
	private static final String CLASSTAG = LocationCEMM.class.getSimpleName();

	/**
	 * Shared by both picker dialogs: each dialog's creation resets it from the treatment time, and
	 * the date listener moves it to the picked day, which the time listener later reads for its
	 * year, month and day.
	 */
	private final Calendar calendar = new GregorianCalendar();
	/**
	 * Last values picked in the dialogs; they are only used to refresh the timestamp text views.
	 */
	private Date date, time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// loadControls below reads the inherited sotLocation and calls findViewById, so it must
		// run after super.onCreate and after setContentView has inflated the layout, or every view
		// lookup returns null.
		super.onCreate(savedInstanceState);
    	Log.d("PriusMobile", CLASSTAG + " onCreate");
		
		setContentView(R.layout.location_cemm);
		loadControls(sotLocation);
    }
	
    protected void loadControls(SOTLocation sotLocation) {
    	// The superclass fills its own controls first; the rest of this method only touches views
    	// of this layout.
    	super.loadControls(sotLocation);
    	
		final SOTicket soTicket = sotLocation.getSOTicket();

    	// The variable shadows the ScrollView class name; it only receives the background colour
    	// below.
    	final ScrollView ScrollView = (ScrollView) findViewById(R.id.scroll_view);
    	
		/*****
		 * Set the background color
		 *****/
		
		if (sotLocation.getIsIrrigationSite() != null 
				&& sotLocation.getIsIrrigationSite().equals(true) 
				&& (sotLocation.getIsEndangerdSpeciesSite() == null
						|| sotLocation.getIsEndangerdSpeciesSite().equals(false))) {
			// Irrigation true and endangered null or false. The three tests are mutually
			// exclusive, so at most one colour is applied, and with neither flag true the layout's
			// own background stays.
			TypedValue backgroundColor = new TypedValue();

	    	// With resolveRefs true, the theme attribute is followed to its final value, so
	    	// backgroundColor.data holds the colour int passed to setBackgroundColor.
	    	getTheme().resolveAttribute(R.attr.colorBackgroundIrrigation, backgroundColor, true);

	    	ScrollView.setBackgroundColor(backgroundColor.data);
		}
		
		if (sotLocation.getIsIrrigationSite() != null
				&& sotLocation.getIsIrrigationSite().equals(true) 
				&& sotLocation.getIsEndangerdSpeciesSite() != null
				&& sotLocation.getIsEndangerdSpeciesSite().equals(true)) {
			TypedValue backgroundColor = new TypedValue();

	    	// Both flags true picks the combined irrigation-and-endangered colour.
	    	getTheme().resolveAttribute(R.attr.colorBackgroundIrrigationEndangered, backgroundColor, true);

	    	ScrollView.setBackgroundColor(backgroundColor.data);
		}
		
		if ((sotLocation.getIsIrrigationSite() == null
				|| sotLocation.getIsIrrigationSite().equals(false)) 
				&& sotLocation.getIsEndangerdSpeciesSite() != null 
				&& sotLocation.getIsEndangerdSpeciesSite().equals(true)) {
			TypedValue backgroundColor = new TypedValue();

	    	// Irrigation null or false with endangered true.
	    	getTheme().resolveAttribute(R.attr.colorBackgroundEndangered, backgroundColor, true);

	    	ScrollView.setBackgroundColor(backgroundColor.data);
		}
    	
		// All views are looked up here even if later hidden, because the branches below either
		// fill them or set them to GONE.
		final TextView equipmentTextView = (TextView) findViewById(R.id.label_equipment);
		final Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
		final TextView timestampDateText = (TextView) findViewById(R.id.timestamp_date);
		final ImageButton timestampDateButton = (ImageButton) findViewById(R.id.btn_timestamp_date);
		final TextView timestampTimeText = (TextView) findViewById(R.id.timestamp_time);
		final ImageButton timestampTimeButton = (ImageButton) findViewById(R.id.btn_timestamp_time);
		final Spinner siteConditionSpinner = (Spinner) findViewById(R.id.site_condition);
		final CheckBox breedingOverrideCheckBox = (CheckBox) findViewById(R.id.breeding_override);
		final EditText larvaeText = (EditText) findViewById(R.id.larvae);
		final EditText dipsText = (EditText) findViewById(R.id.dips);
		final EditText locationText = (EditText) findViewById(R.id.location);
    	final EditText temperatureText = (EditText) findViewById(R.id.temperature);
		final Spinner precipitationSpinner = (Spinner) findViewById(R.id.precipitation);
		final Spinner windVelocitySpinner = (Spinner) findViewById(R.id.wind_velocity);
		final Spinner windDirectionSpinner = (Spinner) findViewById(R.id.wind_direction);
		final Spinner followUpSpinner = (Spinner) findViewById(R.id.followup);
		final Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
		final CheckBox instarEarlyCheckBox = (CheckBox) findViewById(R.id.instar_early);
		final CheckBox instarLateCheckBox = (CheckBox) findViewById(R.id.instar_late);
		final CheckBox instarPupaeCheckBox = (CheckBox) findViewById(R.id.instar_pupae);
		final CheckBox pupaeOverrideCheckBox = (CheckBox) findViewById(R.id.pupae_override);
		
		// serviceKit is dereferenced for its work type key and item number throughout, so the
		// ticket must carry a non-null service kit.
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();

		
		/*****
		 * Check to see if the equipment control should be shown
		 *****/
		if (sotLocation.getSOTicket().getFacilityPK().intValue() == 222) {
			/*****
			 * Set the Equipment spinner
			 *****/
			final ArrayList<Equipment> equipments = Equipment.findBySearch(serviceKit.getWorkTypePK());
			// A blank entry is put at index 0 so the spinner starts empty when nothing is stored;
			// loadObject then passes this entry's key to setEquipmentPK.
			final Equipment equipment = new Equipment("");
			
			equipments.add(0, equipment);
	
			ArrayAdapter<Equipment> equipmentAdapter = new ArrayAdapter<Equipment>(this, android.R.layout.simple_spinner_item, equipments);
			
			equipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	equipmentSpinner.setAdapter(equipmentAdapter);
	    
	    	if (sotLocation.getEquipment() != null) {
				// ArrayAdapter.getPosition uses the list's indexOf, so the stored Equipment must
				// be equal to one of the loaded entries; otherwise it returns -1.
				int equipmentPosition = equipmentAdapter.getPosition(sotLocation.getEquipment());
				
				equipmentSpinner.setSelection(equipmentPosition);
	    	}
		}
		else {
			// With no adapter set, getSelectedItem returns null, so loadObject skips writing
			// equipment for these facilities.
			equipmentTextView.setVisibility(View.GONE);
			equipmentSpinner.setVisibility(View.GONE);
		}

    	/*****
    	 * Set the Timestamp date and time controls
    	 *****/
		Date sotLocationTreatmentTimestamp = new Date(System.currentTimeMillis());
    	
		// The current time is only a display default; the record is not changed here, but
		// loadObject will store whatever these texts show.
		if (sotLocation.getTreatmentSiteTime() != null) {
			sotLocationTreatmentTimestamp = sotLocation.getTreatmentSiteTime();
	    }
		
    	// These two formatted strings are parsed back by Utils.toTimestamp in loadObject, so the
    	// display formats must round-trip.
    	timestampDateText.setText(Utils.toDisplay(sotLocationTreatmentTimestamp));
		timestampTimeText.setText(Utils.toDisplayTime(sotLocationTreatmentTimestamp));
      	timestampDateButton.setOnClickListener(new View.OnClickListener() {
		   	public void onClick(View v) {
		   		// Ids 2 and 3 are built in onCreateDialog below; a managed dialog is created on
		   		// its first showDialog and reused afterwards.
		   		showDialog(2);
		   	}
		});
      	timestampTimeButton.setOnClickListener(new View.OnClickListener() {
		   	public void onClick(View v) {
		   		showDialog(3);
		   	}
		});
      	
      	/*****
      	 * Check the item to see if the Site Conditions, Larvae, and 
      	 * Instars controls should be included.
      	 *****/
      	if (!"ROS1752".equals(serviceKit.getItemNumber()) 
      			&& !"ROS1719".equals(serviceKit.getItemNumber()) 
      			&& !"ROS1719".equals(serviceKit.getItemNumber())) {
			/*****
			 * Set the Site Condition spinner
			 *****/
			final ArrayList<SiteCondition> siteConditions = SiteCondition.findBySearch();
			// Blank first entry, as for equipment, so an unset site condition shows empty.
			final SiteCondition siteCondition = new SiteCondition("");
			
			siteConditions.add(0, siteCondition);
	
			ArrayAdapter<SiteCondition> siteConditionAdapter = new ArrayAdapter<SiteCondition>(this, android.R.layout.simple_spinner_item, siteConditions);
			
			siteConditionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	siteConditionSpinner.setAdapter(siteConditionAdapter);
	    
	    	if (sotLocation.getSiteCondition() != null) {
				int siteConditionPosition = siteConditionAdapter.getPosition(sotLocation.getSiteCondition());
				
				siteConditionSpinner.setSelection(siteConditionPosition);
	    	}
	    	
	    	/*****
	    	 * Setup the Larvae text
	    	 *****/
	    	larvaeText.setText(Utils.toDisplay(sotLocation.getLarvae()));
	    	
            /*****
        	 * Set the breeding override checkbox value
        	 *****/
            if (sotLocation.getIsBreedingOverride() != null) {
            	// Each checkbox is only set when the stored Boolean is non-null; a null leaves the
            	// layout's default state.
            	breedingOverrideCheckBox.setChecked(sotLocation.getIsBreedingOverride());
            }
	    	
	    	/*****
	    	 * Setup the Dips text
	    	 *****/
	    	dipsText.setText(Utils.toDisplay(sotLocation.getDips()));
	    	
	    	/*****
	    	 * Setup the Location text
	    	 *****/
	    	locationText.setText(Utils.toDisplay(sotLocation.getLocation()));
	    	
	    	/*****
	    	 * Setup the instars checkboxes
	    	 *****/
	    	
	        /*****
        	 * Set the early instar checkbox value
        	 *****/
            if (sotLocation.getIsEarlyInstar() != null) {
            	instarEarlyCheckBox.setChecked(sotLocation.getIsEarlyInstar());
            }
	    	
	        /*****
	    	 * Set the later instar checkbox value
	    	 *****/
	        if (sotLocation.getIsLaterInstar() != null) {
	        	instarLateCheckBox.setChecked(sotLocation.getIsLaterInstar());
	        }
	    	
	        /*****
	    	 * Set the pupae instar checkbox value
	    	 *****/
	        if (sotLocation.getIsPupae() != null) {
	        	instarPupaeCheckBox.setChecked(sotLocation.getIsPupae());
	        }
	    	
	        /*****
	    	 * Set the pupae override checkbox value
	    	 *****/
	        if (sotLocation.getIsPupaeOverride() != null) {
	        	pupaeOverrideCheckBox.setChecked(sotLocation.getIsPupaeOverride());
	        }
      	} else {
            /*****
             * Grab the other fields on the screen and hide them
             *****/
	        final TextView siteConditionLabelText = (TextView) findViewById(R.id.label_site_condition);
	        final TextView larvaeLabelText = (TextView) findViewById(R.id.label_larvae);
	        final TextView breedingOverrideLabelText = (TextView) findViewById(R.id.label_breeding_override);
	        final TextView dipsLabelText = (TextView) findViewById(R.id.label_dips);
	        final TextView locationLabelText = (TextView) findViewById(R.id.label_location);
	        final TextView instarEarlyTextView = (TextView) findViewById(R.id.label_instar_early);
	        final TextView instarLateTextView = (TextView) findViewById(R.id.label_instar_late);
	        final TextView instarPupaeTextView = (TextView) findViewById(R.id.label_instar_pupae);
	        final TextView pupaeOverrideTextView = (TextView) findViewById(R.id.label_pupae_override);

	    	// Labels and inputs are hidden together. loadObject skips these fields under the same
	    	// item-number test, so their stored values stay untouched for these kits.
	    	siteConditionLabelText.setVisibility(View.GONE);
	    	larvaeLabelText.setVisibility(View.GONE);
	    	breedingOverrideLabelText.setVisibility(View.GONE);
	    	dipsLabelText.setVisibility(View.GONE);
	    	locationLabelText.setVisibility(View.GONE);
	    	instarEarlyTextView.setVisibility(View.GONE);
	    	instarLateTextView.setVisibility(View.GONE);
	    	instarPupaeTextView.setVisibility(View.GONE);
	    	pupaeOverrideTextView.setVisibility(View.GONE);
	    	siteConditionSpinner.setVisibility(View.GONE);
	    	larvaeText.setVisibility(View.GONE);
	    	breedingOverrideCheckBox.setVisibility(View.GONE);
	    	dipsText.setVisibility(View.GONE);
	    	locationText.setVisibility(View.GONE);
	    	instarEarlyCheckBox.setVisibility(View.GONE);
	    	instarLateCheckBox.setVisibility(View.GONE);
	    	instarPupaeCheckBox.setVisibility(View.GONE);
	    	pupaeOverrideCheckBox.setVisibility(View.GONE);
      	}
    	
    	/*****
    	 * Setup the Temperature text
    	 *****/
    	temperatureText.setText(Utils.toDisplay(sotLocation.getTemperature()));
    	
		/*****
		 * Set the precipitation spinner
		 *****/
		final ArrayList<Precipitation> precipitations = Precipitation.findBySearch();
		// Precipitation gets no blank entry, so the spinner defaults to the first real entry, and
		// loadObject stores it even if the user never picks one.
		ArrayAdapter<Precipitation> precipitationAdapter = new ArrayAdapter<Precipitation>(this, android.R.layout.simple_spinner_item, precipitations);
		
		precipitationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	precipitationSpinner.setAdapter(precipitationAdapter);

    	if (sotLocation.getPrecipitation() != null) {
			int precipitationPosition = precipitationAdapter.getPosition(sotLocation.getPrecipitation());
			
			precipitationSpinner.setSelection(precipitationPosition);
    	}
    	
		/*****
		 * Set the wind velocity spinner
		 *****/
		final ArrayList<WindVelocity> windVelocities = WindVelocity.findBySearch(soTicket.getFacilityPK());
		// Wind velocities are filtered by the ticket's facility key; like precipitation, there is
		// no blank entry.
		final ArrayAdapter<WindVelocity> windVelocityAdapter = new ArrayAdapter<WindVelocity>(this, android.R.layout.simple_spinner_item, windVelocities);
		
		windVelocityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		windVelocitySpinner.setAdapter(windVelocityAdapter);
		((EditText) findViewById(R.id.exact_wind_velocity)).setText(Utils.toDisplay(sotLocation.getExactWindVelocity()));
		// Registered before the stored selection is applied, so the exact-speed field follows that
		// selection as well as later picks.
		windVelocitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				final EditText exactWindVelocityEditText = (EditText) findViewById(R.id.exact_wind_velocity);
				final TextView windUoMTextView = (TextView) findViewById(R.id.label_wind_uom); 
				
				WindVelocity windVelocity = (WindVelocity) parentView.getSelectedItem();
		    	
		    	// Example: selecting the entry whose key is 5 shows the exact-speed field and its
		    	// unit label; any other key, or no item, hides both.
		    	if (windVelocity != null 
		    			&& windVelocity.getWindVelocityPK() == 5) {
		    		exactWindVelocityEditText.setVisibility(View.VISIBLE);
		    		windUoMTextView.setVisibility(View.VISIBLE);
		    	}
		    	else {
		    		exactWindVelocityEditText.setVisibility(View.GONE);
		    		windUoMTextView.setVisibility(View.GONE);
		    	}		
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				final EditText exactWindVelocityEditText = (EditText) findViewById(R.id.exact_wind_velocity);
				final TextView windUoMTextView = (TextView) findViewById(R.id.label_wind_uom); 
				
	    		exactWindVelocityEditText.setVisibility(View.GONE);
	    		windUoMTextView.setVisibility(View.GONE);
			}
		});
    	
    	if (sotLocation.getWind() != null) {
			int windVelocityPosition = windVelocityAdapter.getPosition(sotLocation.getWind());
			
			windVelocitySpinner.setSelection(windVelocityPosition);
    	}
    	
    	/*****
		 * Set the wind direction spinner
		 *****/
		final ArrayList<WindDirection> windDirections = WindDirection.findBySearch();
		final ArrayAdapter<WindDirection> windDirectionAdapter = new ArrayAdapter<WindDirection>(this, android.R.layout.simple_spinner_item, windDirections);
		
		windDirectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		windDirectionSpinner.setAdapter(windDirectionAdapter); 
    	
    	if (sotLocation.getWindDirection() != null) {
			int windDirectionPosition = windDirectionAdapter.getPosition(sotLocation.getWindDirection());
			
			windDirectionSpinner.setSelection(windDirectionPosition);
    	}

    	/*****
		 * Set the followup spinner
		 *****/
        FollowUp followUp = new FollowUp(null, null, "");

		// The blank entry is built with null fields and inserted at index 0, so it stays
		// selectable in every branch below.
		final ArrayList<FollowUp> followUps = FollowUp.findBySearch(serviceKit.getWorkTypePK());		
		
		followUps.add(0, followUp);
		
		// Neither backpack nor helicopter disables the spinner but keeps the full list. Otherwise
		// the key-1 entry is dropped when not backpack and the key-2 entry when not helicopter.
		// Example: backpack true, helicopter false leaves the blank, key 1 and the rest. remove
		// uses equals, so nothing is removed if findByPK's result matches no entry.
		if (soTicket.isBackpack() == false
				&& soTicket.isHelicopter() == false) {
			followUpSpinner.setEnabled(false);
		}
		else {
			if (soTicket.isBackpack() == false) {
				followUps.remove(FollowUp.findByPK(1));
			}
			if (soTicket.isHelicopter() == false) {
				followUps.remove(FollowUp.findByPK(2));
			}
		}
		
		final ArrayAdapter<FollowUp> followUpAdapter = new ArrayAdapter<FollowUp>(this, android.R.layout.simple_spinner_item, followUps);
		
		followUpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	followUpSpinner.setAdapter(followUpAdapter);
    	
    	if (sotLocation.getFollowUp() != null) {
			int followUpPosition = followUpAdapter.getPosition(sotLocation.getFollowUp());
			
			followUpSpinner.setSelection(followUpPosition);
    	}
    	
    	// Problems also get a blank first entry so an unset problem shows empty.
    	final ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
		final Problem problem = new Problem("");
		
		problems.add(0, problem);

		final ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(this, android.R.layout.simple_spinner_item, problems);
		
		problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	problemSpinner.setAdapter(problemAdapter);
		
    	if (sotLocation.getProblem() != null) {
			int problemPosition = problemAdapter.getPosition(sotLocation.getProblem());
			
			problemSpinner.setSelection(problemPosition);
    	}		
    }
    
    /**
     * Reverse of loadControls: reads every widget back into the record. Each spinner's key is
     * written only when it has a selection, and the blank first entries count as selections.
     */
    protected void loadObject(SOTLocation sotLocation) {
    	super.loadObject(sotLocation);
    	
    	final Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
    	final TextView timestampDateText = (TextView) findViewById(R.id.timestamp_date);
		final TextView timestampTimeText = (TextView) findViewById(R.id.timestamp_time);
		final Spinner siteConditionSpinner = (Spinner) findViewById(R.id.site_condition);
		final EditText larvaeText = (EditText) findViewById(R.id.larvae);
		final CheckBox breedingOverrideCheckBox = (CheckBox) findViewById(R.id.breeding_override);
		final EditText dipsText = (EditText) findViewById(R.id.dips);
		final EditText locationText = (EditText) findViewById(R.id.location);
    	final EditText temperatureText = (EditText) findViewById(R.id.temperature);
		final Spinner precipitationSpinner = (Spinner) findViewById(R.id.precipitation);
		final Spinner windVelocitySpinner = (Spinner) findViewById(R.id.wind_velocity);
		final EditText exactWindVelocityEditText = (EditText) findViewById(R.id.exact_wind_velocity);
		final Spinner windDirectionSpinner = (Spinner) findViewById(R.id.wind_direction);
		final Spinner followUpSpinner = (Spinner) findViewById(R.id.followup);
		final Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
		final CheckBox instarEarlyCheckBox = (CheckBox) findViewById(R.id.instar_early);
		final CheckBox instarLateCheckBox = (CheckBox) findViewById(R.id.instar_late);
		final CheckBox instarPupaeCheckBox = (CheckBox) findViewById(R.id.instar_pupae);
		final CheckBox pupaeOverrideCheckBox = (CheckBox) findViewById(R.id.pupae_override);
		
		Equipment equipment = (Equipment)equipmentSpinner.getSelectedItem();
		if (equipment != null) {
				sotLocation.setEquipmentPK(equipment.getEquipmentPK());
		}
	    
		// The timestamp is rebuilt from the two text views, not from the date and time fields, so
		// it reflects the last dialog pick or the value loaded.
		sotLocation.setTreatmentSiteTime(Utils.toTimestamp(timestampDateText.getText(), timestampTimeText.getText()));
		
		ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
		
      	/*****
      	 * Check the item to see if the Site Conditions, Larvae, and 
      	 * Instars controls should be included.
      	 *****/
      	if (!"ROS1752".equals(serviceKit.getItemNumber()) 
      			&& !"ROS1719".equals(serviceKit.getItemNumber()) 
      			&& !"ROS1719".equals(serviceKit.getItemNumber())) {
			// This test must match the one in loadControls; otherwise hidden default widgets would
			// overwrite stored site condition, larvae, dips, location and instar values.
			SiteCondition siteCondition = (SiteCondition)siteConditionSpinner.getSelectedItem();
			if (siteCondition != null) {
				sotLocation.setSiteConditionPK(siteCondition.getSiteConditionPK());
			}
			sotLocation.setLarvae(Utils.toInteger(larvaeText.getText()));
			sotLocation.setIsBreedingOverride(breedingOverrideCheckBox.isChecked());
			sotLocation.setDips(Utils.toInteger(dipsText.getText()));
			sotLocation.setLocation(Utils.toString(locationText.getText()));
			
	    	// Breeding is only ever set to true here: larvae 3 sets it, while 0 or an empty field
	    	// leaves the earlier value.
	    	if (sotLocation.getLarvae() != null 
	    			&& sotLocation.getLarvae() > 0) {
	    		sotLocation.setIsBreeding(true);
	    	}
			
			sotLocation.setIsEarlyInstar(instarEarlyCheckBox.isChecked());
			sotLocation.setIsLaterInstar(instarLateCheckBox.isChecked());
			sotLocation.setIsPupae(instarPupaeCheckBox.isChecked());
			sotLocation.setIsPupaeOverride(pupaeOverrideCheckBox.isChecked());
      	}
			
		// Utils.toInteger converts the field's text; the same conversion is used for larvae, dips
		// and exact wind speed.
		sotLocation.setTemperature(Utils.toInteger(temperatureText.getText()));
			
		Precipitation precipitation = (Precipitation)precipitationSpinner.getSelectedItem();
    	if (precipitation != null) {
    		sotLocation.setPrecipitationPK(precipitation.getPrecipitationPK());
    	}
    	
    	WindVelocity windVelocity = (WindVelocity)windVelocitySpinner.getSelectedItem();
    	if (windVelocity != null) {
    		sotLocation.setWindPK(windVelocity.getWindVelocityPK());
    	}
    	
    	// Read even when the field is hidden, so text loaded into it is stored again regardless of
    	// the selected wind velocity.
    	sotLocation.setExactWindVelocity(Utils.toInteger(exactWindVelocityEditText.getText()));
    	
    	WindDirection windDirection = (WindDirection)windDirectionSpinner.getSelectedItem();
    	if (windDirection != null) {
    		sotLocation.setWindDirectionPK(windDirection.getWindDirectionPK());
    	}
    	
    	FollowUp followUp = (FollowUp)followUpSpinner.getSelectedItem();
    	if (followUp != null) {
    		sotLocation.setFollowUpPK(followUp.getFollowUpPK());
    	}

    	Problem problem = (Problem)problemSpinner.getSelectedItem();
    	if (problem != null) {
    		sotLocation.setProblemPK(problem.getProblemPK());
    	}
    }
    
    @Override
	public Dialog onCreateDialog(int id) {
    	// Super is called first so any id other than 2 or 3 keeps the superclass's dialog.
    	Dialog dialog = super.onCreateDialog(id);
    	
		switch (id) {
		case 2:
			// The picker opens on the stored treatment time, or now when none is stored, not on
			// the text currently shown.
			Date sotLocationTreatmentDate = sotLocation.getTreatmentSiteTime();
			
			if (sotLocationTreatmentDate == null) {
				sotLocationTreatmentDate = new Date(System.currentTimeMillis());
			}
			
			calendar.setTime(sotLocationTreatmentDate);
			
		    // create a new DatePickerDialog with values you want to show 
		    dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() { 
	            public void onDateSet(DatePicker datePicker, int selectedYear, 
		                          int selectedMonth, int selectedDay) 
		            {
		                //set selected date into textview
			    		calendar.set(selectedYear, selectedMonth, selectedDay);
			    		// calendar.set changes only year, month and day, so the time-of-day from
			    		// the earlier setTime carries into date.
			    		date = calendar.getTime();
			    		handleDateSet();
		            }
		    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			break;
		case 3:
			Date sotLocationTreatmentTime = sotLocation.getTreatmentSiteTime();
			
			if (sotLocationTreatmentTime == null) {
				sotLocationTreatmentTime = new Date(System.currentTimeMillis());
			}
			
			// Resets the shared calendar again; the dialog opens on its hour and minute in 12-hour
			// mode, as the last constructor argument is false.
			calendar.setTime(sotLocationTreatmentTime);
			
		    // create a new TimePickerDialog with values you want to show 
		    dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() { 
	            public void onTimeSet(TimePicker timePicker, int selectedHour, 
	                              int selectedMinute) 
		            {
				    	//set selected time into textview
				    	time = new Date();
				    	// Year, month and day are read from the shared calendar when the time is
				    	// picked, so they reflect the last setTime or date pick.
				    	time = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);
				    	handleTimeSet();
		            }
		    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false); 

			break;
		}
		
		return dialog;
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
    	// Products is enabled only for chemical tickets; otherwise it is disabled and its icon
    	// drawn at alpha 150 out of 255. Returning true shows the menu.
    	final SOTicket soTicket = sotLocation.getSOTicket();

    	if (soTicket.isChemical() == false) {
    		menu.findItem(R.id.products).setEnabled(false);
    		menu.findItem(R.id.products).getIcon().setAlpha(150);
    	}
    	else {
    		menu.findItem(R.id.products).setEnabled(true);
    		menu.findItem(R.id.products).getIcon().setAlpha(255);
    	}
    	
        return true;
    }
    
    /**
     * Only updates the text; the new date reaches the record when loadObject parses this view.
     */
    private void handleDateSet() {
        final TextView timestampDateText = (TextView) findViewById(R.id.timestamp_date);
        
    	timestampDateText.setText(Utils.toDisplay(this.date));
    }
    
    /**
     * Same as handleDateSet, but for the time text view.
     */
    private void handleTimeSet()
	{
		final TextView timestampTimeText = (TextView)findViewById(R.id.timestamp_time);
		
		timestampTimeText.setText(Utils.toDisplayTime(this.time));
	}
}

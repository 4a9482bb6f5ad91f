/*
 * Shows and edits the water-quality readings of one service location on an Android screen built on
 * the shared location screen. onCreate inflates the layout and then fills the controls, so
 * loadControls relies on the views of location_cqa already existing. loadControls tints the scroll
 * view by the site's irrigation and endangered-species flags, fills four lookup spinners for the
 * ticket's work type, and copies the stored readings into text fields. loadObject runs the reverse
 * path: it reads the same views by id and writes keys, numbers and the illicit-discharge flag back
 * onto the SOTLocation it is given. Each override calls the base version first.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.melrelia.android.R;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.FollowUp;
import com.melrelia.android.prius.FollowUpPriority;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

public class LocationCQA extends Location {

    /** for logging */
    private static final String CLASSTAG = LocationCQA.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile",CLASSTAG + " onCreate");
        
        // setContentView must run before loadControls, because every findViewById there looks up
        // views in this layout and would otherwise find nothing.
        setContentView(R.layout.location_cqa);     
        
        loadControls(sotLocation);
    }
    
    @Override
    protected void loadControls(SOTLocation sotLocation) {
    	
    	super.loadControls(sotLocation);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // The three flag checks below are mutually exclusive, and each treats a null flag as
        // false. A site flagged for irrigation only, for both, or for endangered species only gets
        // exactly one colour. A site with neither flag keeps the layout's own background.
        if((sotLocation.getIsIrrigationSite() != null) && (sotLocation.getIsIrrigationSite()==true) && ((sotLocation.getIsEndangerdSpeciesSite() == null) || (sotLocation.getIsEndangerdSpeciesSite()==false)))
        {
        	TypedValue typedValue = new TypedValue();  
            // The colour comes from a theme attribute; with resolveRefs true, resolveAttribute
            // follows references, and typedValue.data is then used as the colour.
            getTheme().resolveAttribute(R.attr.colorBackgroundIrrigation, typedValue, true);     
            scrollView.setBackgroundColor(typedValue.data);   
        }

        if((sotLocation.getIsIrrigationSite() != null) && (sotLocation.getIsIrrigationSite()==true) && (sotLocation.getIsEndangerdSpeciesSite() != null) && (sotLocation.getIsEndangerdSpeciesSite()==true))
        {
        	TypedValue typedValue = new TypedValue();  
            getTheme().resolveAttribute(R.attr.colorBackgroundIrrigationEndangered, typedValue, true);     
            scrollView.setBackgroundColor(typedValue.data);   
        }

        if(((sotLocation.getIsIrrigationSite() == null) || (sotLocation.getIsIrrigationSite()==false)) && (sotLocation.getIsEndangerdSpeciesSite() != null) && (sotLocation.getIsEndangerdSpeciesSite()==true))
        {
        	TypedValue typedValue = new TypedValue();  
            getTheme().resolveAttribute(R.attr.colorBackgroundEndangered, typedValue, true);     
            scrollView.setBackgroundColor(typedValue.data);   
        }
    	
        Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);   
        EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
        EditText waterpHText = (EditText) findViewById(R.id.water_ph);
        EditText waterAlkalinityText = (EditText) findViewById(R.id.water_alkalinity);
        Spinner followUpSpinner = (Spinner) findViewById(R.id.followup);
        Spinner followUpPrioritySpinner = (Spinner) findViewById(R.id.followup_priority);
        Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
        CheckBox illicitDischargeCheckBox = (CheckBox) findViewById(R.id.illicit_discharge);
        
        
        // All four lookup lists below are filtered by the work type key of the ticket's service
        // kit.
        ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
        
        ArrayList<Equipment> equipments = Equipment.findBySearch(serviceKit.getWorkTypePK());
        // A blank Equipment goes in at index 0 so the spinner can show "no choice". When the
        // location has no equipment, no selection is set and the spinner stays on this first
        // entry.
        Equipment equipment = new Equipment("");
        equipments.add(0, equipment);
        ArrayAdapter<Equipment> equipmentAdapter = new ArrayAdapter<Equipment>(this, android.R.layout.simple_spinner_item, equipments);
        equipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        equipmentSpinner.setAdapter(equipmentAdapter);
        if (sotLocation.getEquipment() != null) {
            // getPosition searches the adapter's list with indexOf. It therefore finds the stored
            // equipment only when Equipment.equals treats the location's object and the looked-up
            // one as equal.
            equipmentSpinner.setSelection(equipmentAdapter.getPosition(sotLocation.getEquipment()));
        }
        
        waterTemperatureText.setText(Utils.toDisplay(sotLocation.getWaterTemperature()));
        waterpHText.setText(Utils.toDisplay(sotLocation.getWaterpH(),2));
        waterAlkalinityText.setText(Utils.toDisplay(sotLocation.getWaterAlkalinity()));
        
        // The follow-up, follow-up priority and problem spinners repeat the equipment pattern: a
        // blank first entry, then reselecting the stored value through equals-based getPosition.
        ArrayList<FollowUp> followUps = FollowUp.findBySearch(serviceKit.getWorkTypePK());
        FollowUp followUp = new FollowUp(null,null,"");
        followUps.add(0, followUp);
        ArrayAdapter<FollowUp> followUpAdapter = new ArrayAdapter<FollowUp>(this, android.R.layout.simple_spinner_item, followUps);
        followUpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        followUpSpinner.setAdapter(followUpAdapter);
        if (sotLocation.getFollowUp() != null) {
            followUpSpinner.setSelection(followUpAdapter.getPosition(sotLocation.getFollowUp()));
        }

        ArrayList<FollowUpPriority> followUpPriorities = FollowUpPriority.findBySearch(serviceKit.getWorkTypePK());
        FollowUpPriority followUpPriority = new FollowUpPriority(null,null,"");
        followUpPriorities.add(0, followUpPriority);
        ArrayAdapter<FollowUpPriority> followUpPriorityAdapter = new ArrayAdapter<FollowUpPriority>(this, android.R.layout.simple_spinner_item, followUpPriorities);
        followUpPriorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        followUpPrioritySpinner.setAdapter(followUpPriorityAdapter);
        if (sotLocation.getFollowUpPriority() != null) {
            followUpPrioritySpinner.setSelection(followUpPriorityAdapter.getPosition(sotLocation.getFollowUpPriority()));
        }

        ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
        Problem problem = new Problem("");
        problems.add(0, problem);
        ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(this, android.R.layout.simple_spinner_item, problems);
        problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        problemSpinner.setAdapter(problemAdapter);
        if (sotLocation.getProblem() != null) {
            problemSpinner.setSelection(problemAdapter.getPosition(sotLocation.getProblem()));
        }        
        
        // The checkbox is set only when a value is stored; a null flag leaves the layout's default
        // state. loadObject then always writes that state back as a definite true or false.
        if (sotLocation.getIllicitDischarge() != null) {
            illicitDischargeCheckBox.setChecked(sotLocation.getIllicitDischarge());
        }
        
    }
   
    @Override
    protected void loadObject(SOTLocation sotLocation) {
    	
    	// Values are written into the SOTLocation passed in, read from the same view ids that
    	// loadControls filled.
    	super.loadObject(sotLocation);

        Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);   
        EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
        EditText waterpHText = (EditText) findViewById(R.id.water_ph);
        EditText waterAlkalinityText = (EditText) findViewById(R.id.water_alkalinity);
        Spinner followUpSpinner = (Spinner) findViewById(R.id.followup);
        Spinner followUpPrioritySpinner = (Spinner) findViewById(R.id.followup_priority);
        Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
        CheckBox illicitDischargeCheckBox = (CheckBox) findViewById(R.id.illicit_discharge);

        
        // getSelectedItem is null only when the spinner has no selection. The blank first entry is
        // a real item, so choosing it still calls setEquipmentPK with that placeholder's key; the
        // same holds for the other spinners below.
        Equipment equipment = (Equipment)equipmentSpinner.getSelectedItem();
        if (equipment != null) {
            sotLocation.setEquipmentPK(equipment.getEquipmentPK());
        }
        // Text is parsed back with the same numeric kinds used for display: integers for
        // temperature and alkalinity, a double for pH.
        sotLocation.setWaterTemperature(Utils.toInteger(waterTemperatureText.getText()));
        sotLocation.setWaterpH(Utils.toDouble(waterpHText.getText()));
        sotLocation.setWaterAlkalinity(Utils.toInteger(waterAlkalinityText.getText()));
        
        FollowUp followUp = (FollowUp) followUpSpinner.getSelectedItem();
        if (followUp != null) {
            sotLocation.setFollowUpPK(followUp.getFollowUpPK());
        }
        FollowUpPriority followUpPriority = (FollowUpPriority) followUpPrioritySpinner.getSelectedItem();
        if (followUpPriority != null) {
            sotLocation.setFollowUpPriorityPK(followUpPriority.getFollowUpPriorityPK());
        }
        Problem problem = (Problem) problemSpinner.getSelectedItem();
        if (problem != null) {
            sotLocation.setProblemPK(problem.getProblemPK());
        }
        
        // The flag is written unconditionally, so a location loaded with a null flag comes back as
        // false unless the box was ticked.
        sotLocation.setIllicitDischarge(illicitDischargeCheckBox.isChecked());
    }
}

/*
 * Shows and edits one service-ticket location on a form: loadControls fills the views from an
 * SOTLocation, and loadObject writes the views back into it, each first calling the Location base
 * version. The form adapts to the ticket. Its background color comes from the irrigation and
 * endangered-species flags. The equipment spinner appears for one facility only, and the breeding
 * fields are hidden for some service-kit item numbers. Follow-up choices are trimmed by the
 * backpack and helicopter flags. The date and time pickers, opened with dialog ids 2 and 3, share
 * one calendar and write only to the timestamp text views, which loadObject later parses.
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

public class LocationFLYB
        extends Location
{

    /**
     * Joined to the "PriusMobile" log tag so each log line shows which screen wrote it.
     */
    private static final String CLASSTAG = LocationFLYB.class.getSimpleName();


    /**
     * Scratch calendar shared by both picker dialogs: the date picker stores the chosen day in it,
     * and the time picker reads that day back when it builds its value.
     */
    private final Calendar calendar = new GregorianCalendar();


    /**
     * Last day chosen in the date picker; handleDateSet displays it.
     */
    private Date date;

    /**
     * Last time chosen in the time picker; handleTimeSet displays it.
     */
    private Date time;



    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Log.d( "PriusMobile", CLASSTAG + " onCreate" );

        /**
         * This is the XML layout
         */
        setContentView( R.layout.location_flyb );

        // Runs only after the layout is set, because loadControls and its base version look up
        // their views by id in it.
        loadControls( sotLocation );
    }





    @Override
    protected void loadControls( SOTLocation location )
    {
        // The base class fills its part of the form first; the rest of this method works on views
        // of the location_flyb layout.
        super.loadControls( location );


        SOTicket sot = location.getSOTicket();

        //##############################################################################################################

        ScrollView scrollView = (ScrollView) findViewById( R.id.scroll_view );

        //-------- BACKGROUND COLOR
        if ( ( location.getIsIrrigationSite() != null && location.getIsIrrigationSite() ) &&
             ( location.getIsEndangerdSpeciesSite() == null || ! location.getIsEndangerdSpeciesSite() ) )
        {
            // Irrigation site that is not an endangered-species site, with a null flag counted as
            // false. The three blocks cover the three cases with at least one flag true, so at
            // most one color applies, and a site with neither flag keeps the layout's background.
            TypedValue typedValue = new TypedValue();

            // With resolveRefs set to true, references are followed, so typedValue.data holds the
            // final color from the current theme.
            getTheme().resolveAttribute( R.attr.colorBackgroundIrrigation, typedValue, true );

            scrollView.setBackgroundColor( typedValue.data );
        }

        if ( ( location.getIsIrrigationSite() != null && location.getIsIrrigationSite() ) &&
             ( location.getIsEndangerdSpeciesSite() != null && location.getIsEndangerdSpeciesSite() ) )
        {
            // Both flags true: the combined color.
            TypedValue typedValue = new TypedValue();

            getTheme().resolveAttribute( R.attr.colorBackgroundIrrigationEndangered, typedValue, true );

            scrollView.setBackgroundColor( typedValue.data );
        }

        if ( ( location.getIsIrrigationSite() == null || ! location.getIsIrrigationSite() ) &&
             ( location.getIsEndangerdSpeciesSite() != null && location.getIsEndangerdSpeciesSite() ) )
        {
            // Endangered-species flag only.
            TypedValue typedValue = new TypedValue();

            getTheme().resolveAttribute( R.attr.colorBackgroundEndangered, typedValue, true );

            scrollView.setBackgroundColor( typedValue.data );
        }

        //##############################################################################################################

        TextView labelEquipment = (TextView) findViewById( R.id.label_equipment );
        Spinner equipment = (Spinner) findViewById( R.id.equipment );

        TextView timestampDate = (TextView) findViewById( R.id.timestamp_date );
        ImageButton timestampDateButton = (ImageButton) findViewById( R.id.btn_timestamp_date );
        TextView timestampTime = (TextView) findViewById( R.id.timestamp_time );
        ImageButton timestampTimeButton = (ImageButton) findViewById( R.id.btn_timestamp_time );

        Spinner siteCondition = (Spinner) findViewById( R.id.site_condition );
        CheckBox breedingOverride = (CheckBox) findViewById( R.id.breeding_override );

        EditText larvae = (EditText) findViewById( R.id.larvae );
        EditText dips = (EditText) findViewById( R.id.dips );
        EditText locationWaterBody = (EditText) findViewById( R.id.location );

        Spinner followup = (Spinner) findViewById( R.id.followup );
        Spinner problem = (Spinner) findViewById( R.id.problem );

        CheckBox instarEarly = (CheckBox) findViewById( R.id.instar_early );
        CheckBox instarLate = (CheckBox) findViewById( R.id.instar_late );
        CheckBox instarPupae = (CheckBox) findViewById( R.id.instar_pupae );
        CheckBox pupaeOverride = (CheckBox) findViewById( R.id.pupae_override );


        // The service kit decides which equipment, follow-up and problem choices are listed and
        // which fields are hidden.
        ServiceKit serviceKit = location.getSOTicket().getServiceKit();

        //##############################################################################################################

        if ( sot.getFacilityPK().intValue() == 222 )
        {
            // Only tickets whose facility key is 222 reach this branch; the equipment list is
            // filtered by the kit's work type.
            ArrayList<Equipment> equipmentsList = Equipment.findBySearch( serviceKit.getWorkTypePK() );

            Equipment equip = new Equipment( "" );
            // A blank entry at index 0 gives the spinner a no-choice option, which is what shows
            // when no equipment is stored.
            equipmentsList.add( 0, equip );

            ArrayAdapter<Equipment> dataAdapter = new ArrayAdapter<Equipment>( this, android.R.layout.simple_spinner_item, equipmentsList );

            dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

            equipment.setAdapter( dataAdapter );

            if ( location.getEquipment() != null )
            {
                // getPosition matches by equals, so a stored equipment with no equal entry gives
                // -1.
                int position = dataAdapter.getPosition( location.getEquipment() );

                equipment.setSelection( position );
            }
        }
        else
        {
            // The hidden spinner never gets an adapter, so getSelectedItem returns null in
            // loadObject and the equipment key is not written.
            labelEquipment.setVisibility( View.GONE );
            equipment.setVisibility( View.GONE );
        }

        //##############################################################################################################

        Date treatmentSiteTime = new Date( System.currentTimeMillis() );

        if ( location.getTreatmentSiteTime() != null )
        {
            // A stored treatment time wins; otherwise the form starts at the current moment, which
            // loadObject then saves unless the user changes it.
            treatmentSiteTime = location.getTreatmentSiteTime();
        }


        timestampDate.setText( Utils.toDisplay( treatmentSiteTime ) );
        timestampTime.setText( Utils.toDisplayTime( treatmentSiteTime ) );


        // add a click listener to the button
        timestampDateButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                // Id 2 is built in onCreateDialog as the date picker.
                showDialog( 2 );
            }
        } );



        // add a click listener to the button
        timestampTimeButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                // Id 3 is built in onCreateDialog as the time picker.
                showDialog( 3 );
            }
        } );

        //##############################################################################################################

        if ( "ROS1752".equals( serviceKit.getItemNumber() ) || "ROS1719".equals( serviceKit.getItemNumber() ) || "ROS1719".equals( serviceKit.getItemNumber() ) )
        {
            // For these service-kit item numbers, every breeding and instar field is hidden along
            // with its label. loadObject then skips reading them, so the location keeps whatever
            // values it already had.
            TextView labelSiteCondition = (TextView) findViewById( R.id.label_site_condition );
            TextView labelLarvae = (TextView) findViewById( R.id.label_larvae );
            TextView labelBreedingOverride = (TextView) findViewById( R.id.label_breeding_override );
            TextView labelDips = (TextView) findViewById( R.id.label_dips );
            TextView labelLocation = (TextView) findViewById( R.id.label_location );
            TextView labelInstarEarly = (TextView) findViewById( R.id.label_instar_early );
            TextView labelInstarLate = (TextView) findViewById( R.id.label_instar_late );
            TextView labelInstarPupae = (TextView) findViewById( R.id.label_instar_pupae );
            TextView labelPupaeOverride = (TextView) findViewById( R.id.label_pupae_override );


            labelSiteCondition.setVisibility( View.GONE );
            labelLarvae.setVisibility( View.GONE );
            labelBreedingOverride.setVisibility( View.GONE );
            labelDips.setVisibility( View.GONE );
            labelLocation.setVisibility( View.GONE );
            labelInstarEarly.setVisibility( View.GONE );
            labelInstarLate.setVisibility( View.GONE );
            labelInstarPupae.setVisibility( View.GONE );
            labelPupaeOverride.setVisibility( View.GONE );
            siteCondition.setVisibility( View.GONE );
            larvae.setVisibility( View.GONE );
            breedingOverride.setVisibility( View.GONE );
            dips.setVisibility( View.GONE );
            locationWaterBody.setVisibility( View.GONE );
            instarEarly.setVisibility( View.GONE );
            instarLate.setVisibility( View.GONE );
            instarPupae.setVisibility( View.GONE );
            pupaeOverride.setVisibility( View.GONE );
        }
        else
        {
            // Same blank-first pattern as equipment, over the site conditions returned by
            // findBySearch.
            ArrayList<SiteCondition> siteConditionList = SiteCondition.findBySearch();

            SiteCondition siteCond = new SiteCondition( "" );
            siteConditionList.add( 0, siteCond );

            ArrayAdapter<SiteCondition> dataAdapter = new ArrayAdapter<SiteCondition>( this, android.R.layout.simple_spinner_item, siteConditionList );

            dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

            siteCondition.setAdapter( dataAdapter );

            if ( location.getSiteCondition() != null )
            {
                int position = dataAdapter.getPosition( location.getSiteCondition() );

                siteCondition.setSelection( position );
            }



            larvae.setText( Utils.toDisplay( location.getLarvae() ) );




            // A null flag leaves the checkbox at its layout default instead of forcing it off.
            if ( location.getIsBreedingOverride() != null )
            {
                breedingOverride.setChecked( location.getIsBreedingOverride() );
            }



            dips.setText( Utils.toDisplay( location.getDips() ) );

            locationWaterBody.setText( Utils.toDisplay( location.getLocation() ) );

            if ( location.getIsEarlyInstar() != null )
            {
                instarEarly.setChecked( location.getIsEarlyInstar() );
            }

            if ( location.getIsLaterInstar() != null )
            {
                instarLate.setChecked( location.getIsLaterInstar() );
            }

            if ( location.getIsPupae() != null )
            {
                boolean isPupae = location.getIsPupae();

                instarPupae.setChecked( isPupae );
            }

            if ( location.getIsPupaeOverride() != null )
            {
                pupaeOverride.setChecked( location.getIsPupaeOverride() );
            }
        }

        //##############################################################################################################

        ArrayList<FollowUp> followupList = FollowUp.findBySearch( serviceKit.getWorkTypePK() );

        // A blank follow-up with null keys takes index 0.
        FollowUp followUp= new FollowUp( null, null, "" );
        followupList.add( 0, followUp );

        // Neither backpack nor helicopter: the full list is kept but the spinner is disabled.
        // Helicopter only: key 1 is removed. Backpack only: key 2 is removed. Both: every entry
        // stays.
        if ( ! sot.isBackpack() && ! sot.isHelicopter() )
        {
            // disable it
            followup.setEnabled( false );
        }
        else if ( ! sot.isBackpack() )
        {
            // not a backpack ticket: drop follow-up 1
            FollowUp fu = FollowUp.findByPK( 1 );
            // ArrayList.remove(Object) drops the first equal entry and leaves the list unchanged
            // if none matches.
            followupList.remove( fu );
        }
        else if ( ! sot.isHelicopter() )
        {
            // not a helicopter ticket: drop follow-up 2
            FollowUp fu = FollowUp.findByPK( 2 );
            followupList.remove( fu );
        }



        ArrayAdapter<FollowUp> dataAdapter = new ArrayAdapter<FollowUp>( this,
                                                                         android.R.layout.simple_spinner_item,
                                                                         followupList );

        dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

        followup.setAdapter( dataAdapter );

        if ( location.getFollowUp() != null )
        {
            // A stored follow-up that was removed above is not found, and getPosition returns -1.
            int position = dataAdapter.getPosition( location.getFollowUp() );

            followup.setSelection( position );
        }

        //##############################################################################################################

        ArrayList<Problem> problemList = Problem.findBySearch ( serviceKit.getWorkTypePK() );

        // Problems follow the same blank-first pattern, filtered by the kit's work type.
        Problem prob = new Problem( "" );
        problemList.add( 0, prob );

        ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>( this,
                                                                          android.R.layout.simple_spinner_item,
                                                                          problemList );

        problemAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

        problem.setAdapter( problemAdapter );

        if ( location.getProblem() != null )
        {
            int position = problemAdapter.getPosition( location.getProblem() );
            problem.setSelection( position );
        }
    }








    @Override
    protected void loadObject( SOTLocation location )
    {
        // Mirror of loadControls: the base class writes its fields first, then each view here is
        // read back into the location.
        super.loadObject( location );


        Spinner equipment = (Spinner) findViewById( R.id.equipment );

        TextView timestampDate = (TextView) findViewById( R.id.timestamp_date );
        // These text views are the only place picker results land, so the treatment time saved
        // below is parsed from their displayed text.
        TextView timestampTime = (TextView) findViewById( R.id.timestamp_time );

        Spinner siteCondition = (Spinner) findViewById( R.id.site_condition );
        EditText larvae = (EditText) findViewById( R.id.larvae );

        CheckBox breedingOverride = (CheckBox) findViewById( R.id.breeding_override );
        EditText dips = (EditText) findViewById( R.id.dips );
        EditText locationWaterBody = (EditText) findViewById( R.id.location );

        Spinner followup = (Spinner) findViewById( R.id.followup );
        Spinner problem = (Spinner) findViewById( R.id.problem );

        CheckBox instarEarly = (CheckBox) findViewById( R.id.instar_early );
        CheckBox instarLate = (CheckBox) findViewById( R.id.instar_late );
        CheckBox instarPupae = (CheckBox) findViewById( R.id.instar_pupae );
        CheckBox pupaeOverride = (CheckBox) findViewById( R.id.pupae_override );

        //##############################################################################################################

        Equipment equip = (Equipment) equipment.getSelectedItem();

        // Null when the spinner has no adapter, as for facilities other than 222, so the equipment
        // key is written only when the spinner was filled.
        if ( equip != null )
        {
            location.setEquipmentPK( equip.getEquipmentPK() );
        }

        //##############################################################################################################

        location.setTreatmentSiteTime( Utils.toTimestamp( timestampDate.getText(), timestampTime.getText() ) );






        ServiceKit serviceKit = location.getSOTicket().getServiceKit();

        // Same item-number test as in loadControls; the two must agree so that hidden fields are
        // neither shown nor read.
        if ( "ROS1752".equals( serviceKit.getItemNumber() ) || "ROS1719".equals( serviceKit.getItemNumber() ) || "ROS1719".equals( serviceKit.getItemNumber() ) )
        {
            // these kits do not show the breeding fields
        }
        else
        {
            SiteCondition selection = (SiteCondition) siteCondition.getSelectedItem();

            if ( selection != null )
            {
                location.setSiteConditionPK( selection.getSiteConditionPK() );
            }



            // Parsed from the field text; with 12 typed, larvae becomes 12 and the check below
            // switches breeding on.
            Integer larvaeValue = Utils.toInteger( larvae.getText() );

            location.setLarvae( larvaeValue );





            // Unlike loadControls, an unchecked box is always written as false here, so a null
            // flag becomes false after a save.
            Boolean isBreedingOverride = breedingOverride.isChecked();

            location.setIsBreedingOverride( isBreedingOverride );







            Integer dipsValue = Utils.toInteger( dips.getText() );

            location.setDips( dipsValue );



            String location_ = Utils.toString( locationWaterBody.getText() );

            location.setLocation( location_ );



            // Only switches breeding on; a zero or missing count leaves any earlier value as it
            // was.
            if ( location.getLarvae() != null && location.getLarvae() > 0 )
            {
                location.setIsBreeding( true );
            }



            Boolean isEarly = instarEarly.isChecked();
            location.setIsEarlyInstar( isEarly );


            Boolean isLater = instarLate.isChecked();
            location.setIsLaterInstar( isLater );


            Boolean isPupae = instarPupae.isChecked();
            location.setIsPupae( isPupae );



            Boolean hasPupaeOverride = pupaeOverride.isChecked();
            location.setIsPupaeOverride( hasPupaeOverride );
        }




        // A disabled spinner still reports its current selection, so its key is written back as
        // well.
        FollowUp fu = (FollowUp) followup.getSelectedItem();

        if ( fu != null )
        {
            location.setFollowUpPK( fu.getFollowUpPK() );
        }



        Problem prob = (Problem) problem.getSelectedItem();

        if ( prob != null )
        {
            location.setProblemPK( prob.getProblemPK() );
        }
    }






























    /** Create a different dialog depending on the ID. */
    @Override
    public Dialog onCreateDialog( int id )
    {
        // The base class may build dialogs for other ids; ids 2 and 3 replace its result, and any
        // other id returns it unchanged.
        Dialog dialog = super.onCreateDialog( id );


        Date timestamp;

        switch ( id ) 
        {
            case 2:

                // Managed dialogs are created once per id and then reused, so the picker starts
                // from the treatment time stored when it was first opened, or from the current
                // moment if none was stored.
                timestamp = sotLocation.getTreatmentSiteTime();

                if ( timestamp == null )
                {
                    timestamp = new Date( System.currentTimeMillis() );
                }

                calendar.setTime( timestamp );


                dialog = new DatePickerDialog( this,

                        new DatePickerDialog.OnDateSetListener()
                        {

                            // the callback received when the user "sets" the date in the dialog
                            public void onDateSet( DatePicker view,
                                                   int year,
                                                   int monthOfYear,
                                                   int dayOfMonth )
                            {
                                // The month is zero-based, as DatePicker supplies it; set leaves
                                // the calendar's hour and minute alone, so only the day changes.
                                calendar.set( year, monthOfYear, dayOfMonth );

                                date = calendar.getTime();

                                // Only the text view changes; the location receives the new date
                                // when loadObject parses it.
                                handleDateSet();
                            }
                        },

                        calendar.get( Calendar.YEAR ),
                        calendar.get( Calendar.MONTH ),
                        calendar.get( Calendar.DAY_OF_MONTH )
                );

                break;



            case 3:

                timestamp = sotLocation.getTreatmentSiteTime();

                if ( timestamp == null )
                {
                    timestamp = new Date( System.currentTimeMillis() );
                }

                calendar.setTime( timestamp );


                // Starts at the calendar's hour and minute; the final false argument asks for a
                // 12-hour clock.
                dialog = new TimePickerDialog( this,

                        new TimePickerDialog.OnTimeSetListener()
                        {
                            // the callback received when the user "sets" the time in the dialog
                            public void onTimeSet( TimePicker view,
                                                   int hourOfDay,
                                                   int minute )
                            {
                                time = new Date();
                                // Combines the day held in the shared calendar with the picked
                                // hour and minute; only the time view is updated from it.
                                time = new Date( calendar.get( Calendar.YEAR ),
                                                 calendar.get( Calendar.MONTH ),
                                                 calendar.get( Calendar.DAY_OF_MONTH ),
                                                 hourOfDay,
                                                 minute );

                                handleTimeSet();
                            }
                        },

                        calendar.get( Calendar.HOUR_OF_DAY ),
                        calendar.get( Calendar.MINUTE ),
                        false
                );

                break;


            default:
                break;
        }

        return dialog;
    }






    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        super.onCreateOptionsMenu( menu );

        SOTicket sot = sotLocation.getSOTicket();


        // The products item is usable only on chemical tickets; otherwise it is disabled and its
        // icon dimmed to alpha 150 out of 255.
        if ( ! sot.isChemical() )
        {
            menu.findItem( R.id.products ).setEnabled( false );
            menu.findItem( R.id.products ).getIcon().setAlpha( 150 );
        }
        else
        {
            menu.findItem( R.id.products ).setEnabled( true );
            menu.findItem( R.id.products ).getIcon().setAlpha( 255 );
        }



        // Returning true lets the menu be shown.
        return true;
    }




    /**
     * Update the date in the TextView
     */
    private void handleDateSet()
    {
        // Looked up by id on each call rather than kept in a field.
        TextView timestampDate = (TextView) findViewById( R.id.timestamp_date );


        timestampDate.setText( Utils.toDisplay( date ) );
    }



    /**
     * Update the time in the TextView
     */
    private void handleTimeSet()
    {
        TextView timestampTime = (TextView) findViewById( R.id.timestamp_time );


        timestampTime.setText( Utils.toDisplayTime( time ) );
    }
}

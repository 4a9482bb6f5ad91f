/*
 * Runs the conservation-survey form for one service location and records field treatments against
 * it. loadControls fills the equipment and problem spinners and the readings, and turns the
 * organics for the ticket's work type into OrganicCS rows. It also rebuilds the treatments text
 * from the stored SOTLTreatment rows and prepares a notification sound. The treatment button beeps
 * and fires a treatment event; when that event has a latitude, a dialog lists the organics, and
 * Save inserts treatments and appends a summary line. loadObject copies the readings back, and the
 * media player is released on send and on destroy.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOLTTreatmentDisplay;
import com.melrelia.android.prius.SOTLTreatment;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LocationCS extends Location {

    /** for logging */
    private static final String CLASSTAG = LocationCS.class.getSimpleName();
    
    /**
     * Points at the list inside the most recently opened treatment dialog; handleTreatment
     * reassigns it each time.
     */
    private ListView mainListView;
    /**
     * Organic lookups for the ticket's work type, set in loadControls and turned into OrganicCS
     * rows by getOrganicCS.
     */
    ArrayList<com.melrelia.android.prius.Organic> organics;
    /**
     * The activity itself, used as the Context when the treatment dialog is built.
     */
    final Context context = this;
    /**
     * OrganicCS rows appended by getOrganicCS; the Save handler walks this list to store
     * treatments.
     */
    List<OrganicCS> list = new ArrayList<OrganicCS>();
    /**
     * Set in loadControls to the very list object getOrganicCS returns, so it is the same object
     * as list.
     */
    List<OrganicCS> prelist = new ArrayList<OrganicCS>();
    List<SOLTTreatmentDisplay> sotlTreatmentsDisplay = new ArrayList<SOLTTreatmentDisplay>();
    
    /**
     * Dialog id handled in onCreateDialog; other ids get the base class result.
     */
    protected static final int DIALOG_DUPLICATE_LOCATION = 4;
    
    /* Media Player */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    
    /* last Event */
    private final Event lastEvent = null;

    ArrayList<String> checked = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile",CLASSTAG + " onCreate");
        
        // The layout must be set before loadControls looks up its views by id.
        setContentView(R.layout.location_cnsrv);     
        
        loadControls(sotLocation);
    }
    
    @Override
    protected void loadControls(SOTLocation sotLocation) {
    	
    	super.loadControls(sotLocation);

        Button treatmentButton = (Button) findViewById(R.id.treatment);
        Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
        EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
        EditText waterpHText = (EditText) findViewById(R.id.water_ph);
        EditText secchiReadingText = (EditText) findViewById(R.id.secchi_reading);
        EditText dissolvedOxygenText = (EditText) findViewById(R.id.dissolved_oxygen);
        Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
        
        ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();

        ArrayList<Equipment> equipments = Equipment.findBySearch(serviceKit.getWorkTypePK());
        Equipment equipment = new Equipment("");
        equipments.add(0, equipment);
        ArrayAdapter<Equipment> equipmentAdapter = new ArrayAdapter<Equipment>(this, android.R.layout.simple_spinner_item, equipments);
        equipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        equipmentSpinner.setAdapter(equipmentAdapter);
        // The blank Equipment at index 0 stands for "no choice", and the stored equipment is
        // reselected through the adapter's equals-based getPosition.
        if (sotLocation.getEquipment() != null) {
            equipmentSpinner.setSelection(equipmentAdapter.getPosition(sotLocation.getEquipment()));
        }
        
        waterTemperatureText.setText(Utils.toDisplay(sotLocation.getWaterTemperature()));
        waterpHText.setText(Utils.toDisplay(sotLocation.getWaterpH(),2));
        
        secchiReadingText.setText(Utils.toDisplay(sotLocation.getSecchiReading()));
        
        dissolvedOxygenText.setText(Utils.toDisplay(sotLocation.getDissolvedOxygen(),2));
        
        ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
        Problem problem = new Problem("");
        problems.add(0, problem);
        ArrayAdapter<Problem> problemAdapter = new ArrayAdapter<Problem>(this, android.R.layout.simple_spinner_item, problems);
        problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        problemSpinner.setAdapter(problemAdapter);     
        if (sotLocation.getProblem() != null) {
            problemSpinner.setSelection(problemAdapter.getPosition(sotLocation.getProblem()));
        }
        
        // data population
        organics = com.melrelia.android.prius.Organic.findBySearch(serviceKit.getWorkTypePK());
       
        // prelist now refers to the same objects as list, so selections made through the dialog
        // adapter are the ones Save reads.
        prelist = getOrganicCS();
        
        treatmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTreatment();
			}           
        });
                
        //Populate Treatments
        
        ArrayList<SOTLTreatment> sotlTreatments = sotLocation.getSOTLTreatments();
        // Stored rows hold one row per organic, so a line is appended only when the report number
        // differs from the previous row. For report numbers 1, 1, 1, 2, 2 this appends two lines,
        // one for 1 and one for 2, which relies on the rows of one report being adjacent.
        int ReportNo = 0;
            
        for(Iterator<SOTLTreatment> i = sotlTreatments.iterator(); i.hasNext(); ) {
     	    SOTLTreatment sotlTreatment = (SOTLTreatment) i.next();
    	    // Latitude and longitude are converted through their string form into Double for
    	    // appendTreatment.
    	    if(sotlTreatment.getReportNo() != ReportNo)
    	    {	appendTreatment(sotlTreatment.getReportNo(), sotlTreatment.getTreatmentTime(), Double.valueOf(sotlTreatment.getLatitude().toString()), Double.valueOf(sotlTreatment.getLongitude().toString()));
    	    	ReportNo = sotlTreatment.getReportNo();
    	    }        
        }
       
        // appendTreatment already set this count from the lines in the text box; here it is
        // replaced by the location's stored conserve count.
        TextView treatmentCountText = (TextView) findViewById(R.id.treatment_count);
        treatmentCountText.setText(Utils.toDisplay(sotLocation.getSOTLTreatmentConserveNo()));
        
        initializeBeep();
    }
    
	/**
	 * Prepares mediaPlayer once with the default notification sound so beep can start it at once.
	 * Every failure, including a setDataSource or prepare error, is logged and swallowed so the
	 * form still opens.
	 */
	private void initializeBeep() {    	
        try {
      
        	Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        	
			mediaPlayer.setDataSource(getApplicationContext(), soundUri);

       		// Rewinding on completion lets the next beep play the sound again from the start.
       		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
       			@Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        mediaPlayer.seekTo(0);
                    } catch (Throwable t) {
                        Log.d("PriusMobile",CLASSTAG + " onCompletion", t);
                    }
                }
            });
        	
			// When the alarm stream volume is zero, the player gets its data source but is not
			// prepared, so a later start cannot play. beep catches the IllegalStateException that
			// start may raise.
			final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService (Context.AUDIO_SERVICE); 
			// only prepare the player when the alarm stream is audible
			if ( audioManager.getStreamVolume ( AudioManager.STREAM_ALARM ) != 0) 
			{ 
			    int streamType = AudioManager.STREAM_ALARM;
			    // The stream type is set before prepare, which MediaPlayer needs for the type to
			    // take effect.
			    mediaPlayer.setAudioStreamType( streamType ); 
			    mediaPlayer.prepare(); 
			}
        	
		} catch (Throwable t) {
            Log.d("PriusMobile",CLASSTAG + " initializeBeep", t);
		}
    }
    
    @Override
    protected void loadObject(SOTLocation sotLocation) {
    	
    	super.loadObject(sotLocation);

    	Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);    	
        EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
        EditText waterpHText = (EditText) findViewById(R.id.water_ph);
        EditText secchiReadingText = (EditText) findViewById(R.id.secchi_reading);
        EditText dissolvedOxygenText = (EditText) findViewById(R.id.dissolved_oxygen);
        Spinner problemSpinner = (Spinner) findViewById(R.id.problem);
               
        Equipment equipment = (Equipment)equipmentSpinner.getSelectedItem();
        if (equipment != null) {
            sotLocation.setEquipmentPK(equipment.getEquipmentPK());
        }

        // Readings are parsed back with the numeric kinds used for display: integers for the
        // Secchi reading and temperature, doubles for dissolved oxygen and pH.
        sotLocation.setSecchiReading(Utils.toInteger(secchiReadingText.getText()));
        sotLocation.setDissolvedOxygen(Utils.toDouble(dissolvedOxygenText.getText()));
        sotLocation.setWaterTemperature(Utils.toInteger(waterTemperatureText.getText()));
        sotLocation.setWaterpH(Utils.toDouble(waterpHText.getText()));
        
        Problem problem = (Problem) problemSpinner.getSelectedItem();
        if (problem != null) {
            sotLocation.setProblemPK(problem.getProblemPK());
        }
    }
   
    @Override
    public Dialog onCreateDialog(int id) {
        
    	// The base class builds its own dialogs first; only DIALOG_DUPLICATE_LOCATION is replaced
    	// here, and any other id returns the base result unchanged.
    	Dialog dialog = super.onCreateDialog(id);
        if (id == DIALOG_DUPLICATE_LOCATION) {
            AlertDialog.Builder adb=new AlertDialog.Builder(this);
            adb.setTitle(R.string.title_duplicate_location);
            adb.setMessage(R.string.msg_duplicate_location);
            adb.setCancelable(true);
            // Continue only dismisses the dialog because the listener body is empty; the dialog is
            // also cancelable, so Back closes it too.
            adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				}
            });
            dialog = adb.create();
         }                               
        return dialog;
    }
        
    private void handleTreatment() {
                        
    	// The beep plays first, whether or not a GPS fix turns out to be available.
    	beep();
    	
    	// fireEvent records a treatment event with the technician key from AppProperties and the
    	// ticket's order, ticket and location keys. The returned Event supplies the latitude,
    	// longitude and timestamp shown in the dialog.
    	Event e = EventManager.getInstance().fireEvent("treatment",17,
        		AppProperties.getInstance().getIntegerProperty("TechnicianPK"),
        		sotLocation.getSOTicket().getServiceOrderPK(),
        		sotLocation.getSOTicket().getServiceOrderTicketPK(),
        		sotLocation.getServiceOrderTicketLocationPK());
    	
    	 // Without a latitude, no dialog opens and nothing is stored; only a short toast is shown.
    	 if(e.getLatitude() == null)
    	 {
    		Toast.makeText(this, "No GPS Location Available: Cannot add this track", Toast.LENGTH_SHORT).show();
    	 }    	     	    	    
    	 else     	
    	 {
          	 TextView treatmentCountText = (TextView) findViewById(R.id.treatment_count);
    	
    	     
    		 final Dialog dialog = new Dialog(context);
    		 // FEATURE_CUSTOM_TITLE has to be requested before setContentView; setFeatureInt then
    		 // installs the custom header layout.
    		 dialog.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
    		 dialog.setContentView(R.layout.conserve_dialog_main);
    		 dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    		 dialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.conserve_dialog_header);
    	 
    	 TextView txtReportNo = (TextView) dialog.findViewById(R.id.txtReportNo);

    	 TextView txtLatitude = (TextView) dialog.findViewById(R.id.txtLatitude);
    	 TextView txtLongitude = (TextView) dialog.findViewById(R.id.txtLongitude);
    
    	 TextView txtTimeStampDate = (TextView) dialog.findViewById(R.id.txtTimeStampDate);
    	 TextView txtTimeStampTime = (TextView) dialog.findViewById(R.id.txtTimeStampTime);

    	 txtLatitude.setText(String.valueOf(e.getLatitude()));
    	 txtLongitude.setText(String.valueOf(e.getLongitude()));
    	 
    	 txtTimeStampDate.setText(Utils.toDisplay(e.getTimestamp()));
    	 txtTimeStampTime.setText(Utils.toDisplayTime(e.getTimestamp()));	
    	 
    	 // The next report number is the displayed treatment count plus one: a count of 3 gives
    	 // report 4. The count text must parse as an integer, or parseInt throws.
    	 int ireportNo = Integer.parseInt(treatmentCountText.getText().toString())+1;
    	 txtReportNo.setText(String.valueOf(ireportNo));
    	 
    	 mainListView = (ListView) dialog.findViewById(R.id.mainlistview);

    	 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	 View footerView =  ((LayoutInflater)inflater).inflate(R.layout.conserve_dialog_footer, null, false);

    	 Button btnSave = (Button)footerView.findViewById(R.id.btnSave);
    	 Button btnCancel = (Button)footerView.findViewById(R.id.btnCancel);
    	 
    	 btnCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
            	 dialog.cancel();
             }
         });
    	

    	// Save rereads the dialog's text views, so the stored values are the displayed strings
    	// parsed back, not the event's own numbers.
    	btnSave.setOnClickListener(new View.OnClickListener() {
            
    		@Override
			public void onClick(View view) {
                
            	TextView txtReportNo = (TextView) dialog.findViewById(R.id.txtReportNo);

            	TextView txtLatitude = (TextView) dialog.findViewById(R.id.txtLatitude);
            	TextView txtLongitude = (TextView) dialog.findViewById(R.id.txtLongitude);
            
            	TextView txtTimeStampDate = (TextView) dialog.findViewById(R.id.txtTimeStampDate);
            	TextView txtTimeStampTime = (TextView) dialog.findViewById(R.id.txtTimeStampTime);

            	// store a treatment for every organic with a selected level
            	for (int i = 0; i < list.size(); i++)
            	{
            		OrganicCS v = list.get(i);
            		
            		// Every row gets the same report number, position and time, including rows
            		// that are not inserted.
            		v.setReportNo(Integer.valueOf(txtReportNo.getText().toString()));
            		v.setLatitude(Double.valueOf(txtLatitude.getText().toString()));
            		v.setLongitude(Double.valueOf(txtLongitude.getText().toString()));
            		
            		v.setTreatmentTime(Utils.toTimestamp(txtTimeStampDate.getText(), txtTimeStampTime.getText()));
            		
            		// Only rows with at least one of the five levels chosen are inserted. The
            		// level flags are passed in order 1 to 5, and the last two arguments are null.
            		if(v.islevel1Selected() || v.islevel2Selected() || v.islevel3Selected() || v.islevel4Selected() || v.islevel5Selected())
            		{
            			new SOTLTreatment(sotLocation.getServiceOrderTicketLocationPK(),	v.getTreatmentTime(), v.getLatitude(), v.getLongitude(), Integer.valueOf(v.getReportNo()), v.getOrganicPK(), Boolean.valueOf(v.islevel1Selected()), Boolean.valueOf(v.islevel2Selected()), Boolean.valueOf(v.islevel3Selected()), Boolean.valueOf(v.islevel4Selected()), Boolean.valueOf(v.islevel5Selected()), null, null).insert();
            		}
            	}

            	// One summary line is appended on every save, even when no organic had a level
            	// chosen, so the visible count rises by one each time.
            	appendTreatment(Integer.valueOf(txtReportNo.getText().toString()), Utils.toTimestamp(txtTimeStampDate.getText(), txtTimeStampTime.getText()), Double.valueOf(txtLatitude.getText().toString()), Double.valueOf(txtLongitude.getText().toString()));
            	
            	dialog.cancel();
            	
            }

    	 });


    	 // The footer is added before setAdapter, which older Android versions require.
    	 mainListView.addFooterView(footerView);
    	  
    	 // The adapter wraps prelist, so level choices made in the list land on the OrganicCS
    	 // objects the Save loop reads. These objects are shared by every dialog opened on this
    	 // screen.
    	 ArrayAdapter<OrganicCS> adapter = new OrganicCSAdapter(this, prelist);  
    	  
    	 // Assign adapter to ListView  
    	 mainListView.setAdapter(adapter);    
    	 
    	dialog.show();
    	    }
    }
    
    
    /**
     * Appends one OrganicCS per organic, with its description and key as an int, to the list
     * field, and returns that same list rather than a new one.
     */
    private List<OrganicCS> getOrganicCS(){

      	 Iterator<com.melrelia.android.prius.Organic> i = organics.iterator();
      	 
      	 while (i.hasNext()) {
      	    com.melrelia.android.prius.Organic organic = (com.melrelia.android.prius.Organic) i.next();
      	    list.add(new OrganicCS(organic.getDescription(),organic.getOrganicPK().intValue()));
      	 	 
      	 }

      	 return list;
      	}
   
    
    /**
     * Appends one display line and recounts the lines. The count is the number of newline
     * characters: "a\nb\n" splits with limit -1 into "a", "b" and "", so 3 - 1 gives 2.
     */
    private void appendTreatment(Integer ReportNo, Date date, Double Latitude, Double Longitude) 
    {

	EditText treatmentsText = (EditText) findViewById(R.id.treatments);
        TextView treatmentCountText = (TextView) findViewById(R.id.treatment_count);
        treatmentsText.append(new SOLTTreatmentDisplay(sotLocation.getServiceOrderTicketLocationPK(), date,Latitude, Longitude,ReportNo) + "\n");
        treatmentCountText.setText(Utils.toDisplay(treatmentsText.getText().toString().split("\n", -1).length - 1));
    }
    
    /**
     * Plays the notification sound.
     */
    public void beep() {
    	
    	// start resumes from wherever the completion listener rewound to, which is the beginning
    	// after a full play.
    	try {
    		mediaPlayer.start();
    	} catch (IllegalStateException e) {
    		Log.d("PriusMobile", CLASSTAG + " beep", e);
    	}
    }
    
    @Override
    public void handleSend() {
        
    	// The player is released before the base send runs.
    	this.mediaPlayer.release();
    	
    	super.handleSend();
    }         

    @Override
    public void onDestroy() {
        // The player is released when the activity is destroyed.
        this.mediaPlayer.release();
        super.onDestroy();
    }
}

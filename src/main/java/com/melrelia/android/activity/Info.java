/*
 * Shows one service order ticket (customer, licensees, supervisor, service kit and product
 * summary) and drives it to completion. The ticket key comes from saved state or the launch
 * extras, and the same key is passed to each child screen (ticket edit, locations, landing rate,
 * validation errors), all opened for result; onActivityResult reloads the ticket from storage
 * after those that may have changed it. Completion runs from the menu through handleConfirm to a
 * not-started or confirmation dialog, then handleComplete or handleIncomplete, then handleSend.
 * handleSend saves the ticket, fires end-of-job events, starts a background upload and closes the
 * screen. The upload sends the ticket, then each location not yet uploaded, and reports the
 * outcome in a toast.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLProductAdapter;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.Technician;
import com.melrelia.android.service.BluetoothService;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.ContextService;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;
import com.melrelia.android.webservice.SendLocationRequest;
import com.melrelia.android.webservice.SendTicketRequest;
import com.melrelia.android.webservice.SendTicketResponse;
import com.melrelia.android.webservice.ServiceResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class Info  extends BaseActivity 
{
	
	/**
	 * Prefix for every log line written by this activity.
	 */
	private static final String CLASSTAG = Info.class.getSimpleName();	

	// Dialogs
	//
	private static final int DIALOG_BLOCK_EXIT = 0;
	/**
	 * Ids passed to showDialog; onCreateDialog builds each one and onPrepareDialog refreshes the
	 * confirmation text.
	 */
	private static final int DIALOG_CONFIRMATION = 1;
	private static final int DIALOG_NOTSTARTED = 2;
	
	// Activity 
	//			
	private static final int ACTIVITY_EDIT_TICKET = 0;
	/**
	 * Request codes for startActivityForResult, which onActivityResult switches on to decide what
	 * to reload.
	 */
	private static final int ACTIVITY_EDIT_LOCATIONS = 1;
	private static final int ACTIVITY_ERRORS = 2;
	private static final int ACTIVITY_LANDING = 3;
 
	// Fields					
	//
	private BluetoothService bluetoothService;
	/**
	 * In-memory copy of the ticket, replaced by a fresh findByPK load whenever a child activity
	 * may have changed the stored copy.
	 */
	private SOTicket soTicket;
	/**
	 * Key of the shown ticket, written to the saved-state bundle and sent as the
	 * ServiceOrderTicketPK extra to every child screen.
	 */
	private Integer serviceOrderTicketPK;
	private boolean isServiceActive;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        setContentView(R.layout.info);
           
        // Retreive soticketpk from bundle or the calling intent.
        //
        serviceOrderTicketPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketPK");
        // Saved state is read first, so a recreated activity reopens the same ticket instead of
        // relying on the launch intent.
        if (serviceOrderTicketPK == null)
        {
        	Bundle extras = getIntent().getExtras();
        	serviceOrderTicketPK = (extras != null) ? extras.getInt("ServiceOrderTicketPK") : null;
        }
        // The key is used here to load the ticket, and the steps below read the loaded ticket.
        soTicket = SOTicket.findByPK(serviceOrderTicketPK); 
        
        setTitle(soTicket.getCustomerName());
        
        loadControls(soTicket);
        
        // Check if a landing rate needs to be captured
        if (soTicket.getIsLandingRateRequired() && soTicket.getLandingRateCount() == null)
        {
        	// Landing opens for result; if it returns OK with a stored count of zero,
        	// onActivityResult marks the ticket Incomplete and sends it.
        	handleLandingRate();
        }
        
        // Check if app is restoring from crash.
        // Go directly to locations if it as.
        //
        handleRestore();
        
        // Sets the ticket context.
        //
        ContextService.addSOTContext(serviceOrderTicketPK);
   }
   
	/**
	 * Inflates the header layout into the products list and fills it from the ticket. The optional
	 * rows (endangered species, secondary licensee, customer site and site name) are shown or
	 * hidden depending on whether their data is present.
	 */
	private void loadControls(SOTicket soTicket)
	{
	   	ListView productsList = (ListView) findViewById(R.id.products);
    	LinearLayout header = new LinearLayout(this);
       	LayoutInflater infater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       	infater.inflate(R.layout.info_header, header, true);      	
       	
       	// The header is added before setAdapter is called; the false flag makes the header row not
       	// selectable.
       	productsList.addHeaderView(header, soTicket, false);
	
       	final TextView customerNameTextView = (TextView) header.findViewById(R.id.customer_name);
       	final TextView customerAddressTextView = (TextView) header.findViewById(R.id.address1);
       	final TextView customerCityStateZipTextView = (TextView) header.findViewById(R.id.address2);
       	final TextView npdes1TextView = (TextView) header.findViewById(R.id.description);
       	       	       	 
       	final TextView customerPermitNumberTextView = (TextView) header.findViewById(R.id.customer_permit_number);
       	final TextView serviceKitTextView = (TextView) header.findViewById(R.id.service_kit);
       	
       	final TextView supervisorTextView = (TextView) header.findViewById(R.id.supervisor);
       	final TextView supervisorPhoneTextView = (TextView) header.findViewById(R.id.supervisor_phone);
       	
       	final TextView primaryTextView = (TextView) header.findViewById(R.id.primary);
       	final TextView primaryLicenseTextView = (TextView) header.findViewById(R.id.primary_license);
       	
       	final TextView secondaryLabelTextView = (TextView) header.findViewById(R.id.secondary_label);
       	final TextView secondaryTextView = (TextView) header.findViewById(R.id.secondary);
       	final TextView secondaryLicenseLabelTextView = (TextView) header.findViewById(R.id.secondary_license_label);
       	final TextView secondaryLicenseTextView = (TextView) header.findViewById(R.id.secondary_license);
      
       	final TextView customerSiteLabelTextView = (TextView) header.findViewById(R.id.customer_site_label);
       	final TextView customerSiteTextView = (TextView) header.findViewById(R.id.customer_site);
       	final TextView customerSiteNameLabelTextView = (TextView) header.findViewById(R.id.customer_site_name_label);
       	final TextView customerSiteNameTextView = (TextView) header.findViewById(R.id.customer_site_name);
       	
       	final TextView espTitleTextView = (TextView) header.findViewById(R.id.esp_title);
       	final TextView espTextTextView = (TextView) header.findViewById(R.id.esp_text);       	
       	final TextView instructionsTextView = (TextView) header.findViewById(R.id.instructions);
       	
       	final TextView serviceOrderNumberTextView = (TextView) header.findViewById(R.id.service_order_number);
       	final TextView statusTextView = (TextView) header.findViewById(R.id.status);
       	
       	// When the flag is off these two rows keep the visibility set in the layout.
       	if (soTicket.getIsEndangeredSpecies())
       	{
       		espTitleTextView.setVisibility(View.VISIBLE);
       		espTextTextView.setVisibility(View.VISIBLE);
       		espTextTextView.setText(Utils.toDisplay(soTicket.getEndangeredSpeciesInstruction()));
       	}
       	
       	instructionsTextView.setText(Utils.toDisplay(soTicket.getInstruction()));
       	serviceOrderNumberTextView.setText(Utils.toDisplay(soTicket.getServiceOrderNumber()));
       	statusTextView.setText(Utils.toDisplay(soTicket.getJobStatus()));
       	
       	// The supervisor name is set only when both name parts are present, which avoids showing a
       	// half name.
       	if (soTicket.getSupervisorFirstName() != null && soTicket.getSupervisorLastName() != null)
       	{
       		supervisorTextView.setText(Utils.toDisplay(soTicket.getSupervisorFirstName() + " " + soTicket.getSupervisorLastName()));
       	}
    	supervisorPhoneTextView.setText(Utils.toDisplay(soTicket.getSupervisorPhoneNo()));
        
    	// The primary is always shown; the secondary only if a licensee is found.
        //
        primaryTextView.setText(Utils.toDisplay(soTicket.getPrimaryLicenseeFirstName() + " " + soTicket.getPrimaryLicenseeLastName()));
        primaryLicenseTextView.setText(Utils.toDisplay(soTicket.getPrimaryLicenseNo()));

       	// Only the secondary licensee's last name decides whether the four secondary rows are
       	// shown or hidden.
       	if (soTicket.getSecondaryLicenseeLastName() != null)
       	{
       		secondaryTextView.setText(Utils.toDisplay(soTicket.getSecondaryLicenseeFirstName() + " " + soTicket.getSecondaryLicenseeLastName()));
       		secondaryLicenseTextView.setText(Utils.toDisplay(soTicket.getSecondaryLicenseNo()));
       	}
       	else
       	{
       		secondaryLabelTextView.setVisibility(View.GONE);
       		secondaryTextView.setVisibility(View.GONE);
     		secondaryLicenseLabelTextView.setVisibility(View.GONE);
       		secondaryLicenseTextView.setVisibility(View.GONE);
       	}
       	
    	customerPermitNumberTextView.setText(Utils.toDisplay(soTicket.getCustomerPermitNumber()));
		customerNameTextView.setText(Utils.toDisplay(soTicket.getCustomerName()));  			
       	if (soTicket.getCustomerSite() != null)
       	{
    		customerSiteTextView.setText(Utils.toDisplay(soTicket.getCustomerSite()));
       	}
       	else
       	{
       		customerSiteLabelTextView.setVisibility(View.GONE);
       		customerSiteTextView.setVisibility(View.GONE);
       	}
       	if (soTicket.getCustomerSiteName() != null)
       	{
       		customerSiteNameTextView.setText(Utils.toDisplay(soTicket.getCustomerSiteName()));
       	}
       	else
       	{
       		customerSiteNameLabelTextView.setVisibility(View.GONE);
           	customerSiteNameTextView.setVisibility(View.GONE);
       	}
       	customerAddressTextView.setText(Utils.toDisplay(soTicket.getCustomerAddress()));
       	// Builds the second address line; for example a city, state and zip of Springfield, IL and
       	// 62701 give "Springfield, IL 62701".
       	customerCityStateZipTextView.setText(Utils.toDisplay(soTicket.getCustomerCity() + "" + ", " + soTicket.getCustomerState() + " " + soTicket.getCustomerZip()));
       	// The kit's item number and description fill the service kit and description rows.
       	ServiceKit serviceKit = soTicket.getServiceKit();
       	serviceKitTextView.setText(Utils.toDisplay(serviceKit.getItemNumber()));
       	npdes1TextView.setText(Utils.toDisplay(serviceKit.getDescription()));
	
       	// Product rows come from the ticket's summary; the same adapter setup is repeated in
       	// onActivityResult after locations are edited.
       	List<SOTLProduct> sotlProducts = soTicket.getProductSummary(); 
    	SOTLProductAdapter  sotlProductAdapter = new SOTLProductAdapter(this, R.layout.products_item, sotlProducts); 
    	productsList.setAdapter(sotlProductAdapter); 
    	
    	// Tapping the supervisor name or phone row places a call, wired up only when a non-empty
    	// number exists.
    	if (soTicket.getSupervisorPhoneNo() != null && soTicket.getSupervisorPhoneNo().length() > 0 )
    	{
    		// A final copy is needed so the anonymous listeners below can capture the number.
    		final String phoneNumer = soTicket.getSupervisorPhoneNo();
    		supervisorTextView.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				handleCall(phoneNumer);
    			}
    		});
    		supervisorPhoneTextView.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				handleCall(phoneNumer);
    			}
    		});
    	}
	}	
		
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	super.onActivityResult(requestCode, resultCode, intent);
    	Log.d("PriusMobile", CLASSTAG + " onActivityResult");
   
    	switch (requestCode)
        {
        	// Location edits can change product on hand, so the ticket is reloaded and the list
        	// adapter rebuilt whatever result code came back.
        	case ACTIVITY_EDIT_LOCATIONS:
        		soTicket = SOTicket.findByPK(serviceOrderTicketPK);
        		// Refresh product on hand information
        		//
        	    ListView productsList = (ListView) findViewById(R.id.products);
            	List<SOTLProduct> sotlProducts = soTicket.getProductSummary(); 
            	SOTLProductAdapter  sotlProductAdapter = new SOTLProductAdapter(this, R.layout.products_item, sotlProducts); 
            	productsList.setAdapter(sotlProductAdapter); 
        	break;		   
        	case ACTIVITY_EDIT_TICKET:
        		if (resultCode == RESULT_OK)
        		{
        			// refresh in memory ticket data that was updated.
        			soTicket = SOTicket.findByPK(serviceOrderTicketPK);
        		}
        	break;
        	// Re-validates the reloaded ticket, which opens Errors again if problems remain; the
        	// boolean is not used here, so completion is not resumed and the user confirms again
        	// from the menu.
        	case ACTIVITY_ERRORS:
        		if (resultCode == RESULT_OK)
        		{
        			// refresh in memory ticket data that was updated.
        			soTicket = SOTicket.findByPK(serviceOrderTicketPK);
        			isValid(soTicket);
        		}
        	break;
        	case ACTIVITY_LANDING:
        		if (resultCode == RESULT_OK)
        		{
        			// refresh in memory ticket data that was updated.
        			soTicket = SOTicket.findByPK(serviceOrderTicketPK);
        			// A zero landing count ends the job at once as Incomplete, which saves,
        			// uploads and closes this screen.
        			if (soTicket.getLandingRateCount() == 0)
        			{
        				handleIncomplete();
        			}
        		}
        	break;
        }
	}
    
	@Override 
	public void onResume() 
	{
    	super.onResume();
        Log.d("PriusMobile", CLASSTAG + " onResume");
	}
	
    @Override
    public void onPause()
    {
    	super.onPause();    	
    	Log.d("PriusMobile", CLASSTAG + " onPause");
	
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	Log.d("PriusMobile", CLASSTAG + " onDestroy");
    	// Clears the ticket context registered at the end of onCreate.
    	ContextService.removeSOTContext();
    }
    
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
    	super.onSaveInstanceState(bundle);
    	Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
    	// Read back by onCreate through savedInstanceState when the activity is recreated.
    	bundle.putInt("ServiceOrderTicketPK", serviceOrderTicketPK);
    }
    
    @Override
    public void onBackPressed()
    {
    	Log.d("PriusMobile", CLASSTAG + " onBackPressed");
    	// A ticket whose job status is still NotStarted cannot be left with Back; the user only
    	// sees an explanation dialog.
    	if ("NotStarted".equals(soTicket.getJobStatus()))
		{
    		showDialog(DIALOG_BLOCK_EXIT);
		}
		else
		{
			setResult(RESULT_OK);
    		finish();
		}
    }
    
    @Override
    public Dialog onCreateDialog(int id) 
    {
    	// The framework builds each dialog once per id and reuses it, so text that must change on
    	// every showing is set in onPrepareDialog.
    	Dialog dialog  = super.onCreateDialog(id);
    	AlertDialog.Builder adb = new AlertDialog.Builder(this);

    	switch (id)
    	{
    		case DIALOG_BLOCK_EXIT:
    			adb.setTitle(R.string.title_block_ticket_exit);
    			adb.setMessage(R.string.msg_block_ticket_exit);
    			adb.setCancelable(true);
    			adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which)
    				{
    				}});
    			dialog = adb.create();
    		break;
    		    		
    		case DIALOG_NOTSTARTED:
    			adb.setTitle(R.string.title_confirm_incomplete);
    			adb.setMessage(R.string.message_incomplete_ticket);
    			adb.setCancelable(true);
    			adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which)
    				{
    					// Continue marks the unstarted locations Incomplete and then shows the
    					// normal confirmation.
    					handleNotStarted();
    				}});
    			adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which)
    				{
    				}});
    			dialog = adb.create();
    		break;
    		
    		case DIALOG_CONFIRMATION:
    			adb.setTitle(R.string.title_confirm_complete);
    			adb.setMessage(R.string.message_confirm_ticket);
    			adb.setCancelable(true);
    			adb.setPositiveButton(R.string.btn_complete, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which)
    				{
    					handleComplete();
    				}});
    			
    			// Add the incomplete button if applicable.
    			//
    			if (soTicket != null && soTicket.getServiceKit() != null && soTicket.getServiceKit().getIsSOTicketIncompletable())
    			{
	    			adb.setNeutralButton(R.string.btn_incomplete, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					handleIncomplete();
	    				}
	    			});    				
    			}
    			
    			adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which)
    				{
    				}});
    			dialog = adb.create();
    		break;
    	}

    	return dialog;
    }
    
    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
    	super.onPrepareDialog(id, dialog);
    	switch (id)
    	{
    		case DIALOG_CONFIRMATION:
    	
    			// The template is reloaded on each showing because the dialog's current message
    			// already had its placeholders replaced last time.
    			String message = getResources().getString(R.string.message_confirm_ticket);
    			Date today = new Date(System.currentTimeMillis()); 
    			// The technician is looked up by the TechnicianPK app property to put the signer's
    			// name into the message.
    			Technician technician = Technician.FindByPK(AppProperties.getInstance().getIntegerProperty("TechnicianPK"));
    			// replaceFirst changes only the first occurrence of each placeholder, so a
    			// template with TIMESTAMP twice keeps the second one literal.
    			message = message.replaceFirst("TIMESTAMP", Utils.toDisplay(today));
    			// The name is quoted so '$' and '\' in it are taken literally.
    			message = message.replaceFirst("NAME", Matcher.quoteReplacement(technician.getUser().getFirstName() + " " + technician.getUser().getLastName()));
    			((AlertDialog) dialog).setMessage(message);
    		break;
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
   {
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ticket_menu, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	return super.onPrepareOptionsMenu(menu);
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Routes each menu item to the child screen it opens, or to the completion flow.
    	switch (item.getItemId()) 
    	{
            case R.id.ticket:
            	handleTicket();
            break;
            case R.id.locations:
            	handleLocations();
            break;
            case R.id.complete:
            	handleConfirm();
            break;
    	}   
    	return super.onOptionsItemSelected(item);
    }

    private void handleLandingRate()
    {
    	Intent i = new Intent(getApplication(), Landing.class);
		// The ticket key is passed so Landing can load and update the same ticket before this
		// screen reloads it.
		i.putExtra("ServiceOrderTicketPK", soTicket.getServiceOrderTicketPK());
		startActivityForResult(i, ACTIVITY_LANDING);

    }
    
	private void handleTicket()
	{
		Intent i = new Intent(getApplication(), Ticket.class);
        i.putExtra("ServiceOrderTicketPK", soTicket.getServiceOrderTicketPK());
    	startActivityForResult(i, ACTIVITY_EDIT_TICKET);
	}
	
    private void handleLocations()
    {
    	// The locations screen class depends on the ticket's work type; null means no mobile
    	// screen exists for it.
    	Class intentClass = Locations.fromWorkType(serviceOrderTicketPK);
    	if (intentClass == null)
    	{
    		Toast.makeText(this, "This work type is not supported in mobile", Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		Intent i = new Intent(getApplication(), intentClass);
    		i.putExtra("ServiceOrderTicketPK", soTicket.getServiceOrderTicketPK());
    		startActivityForResult(i, ACTIVITY_EDIT_LOCATIONS);
    	}
    }
    
    /**
     * Runs in onCreate before addSOTContext, so it reads the ticket and location contexts as they
     * stood before this activity registered its own.
     */
    private void handleRestore()
    {
    	
    	Log.d("PriusMobile", CLASSTAG + " handleRestore");

    	// If restoring, restore from aborted ticket and or location.
    	//
    	if (ContextService.isRestoreInProgress)
    	{
    		Integer serviceOrderTicketPK = ContextService.getSOTContext();
    		Integer serviceOrderTicketLocationPK = ContextService.getSOTLContext();
    		// Restore goes on to Locations only when both a ticket and a location context exist;
    		// otherwise the flag is cleared so no later screen tries to restore.
    		if (serviceOrderTicketPK != null && serviceOrderTicketLocationPK != null)
    		{
    			Intent i = new Intent(getApplication(), Locations.class);
    			// The key comes from the stored context rather than from this activity's own
    			// field.
    			i.putExtra("ServiceOrderTicketPK", serviceOrderTicketPK);
    			startActivityForResult(i, ACTIVITY_EDIT_LOCATIONS);
    		}
    		else
    		{
    			ContextService.isRestoreInProgress = false;
    		}
    	}
    }
    
    /**
     * Sets every location still NotStarted to Incomplete and saves each one, so the confirmation
     * that follows sees no unstarted locations.
     */
    private void handleNotStarted()
    {
    	Iterator<SOTLocation> ii;	
    	SOTLocation sotLocation;
    	   	
    	ArrayList<SOTLocation> sotLocations = soTicket.getSOTLocations();
    	for (ii = sotLocations.iterator(); ii.hasNext();)
		{
    		sotLocation = ii.next();
    		if ("NotStarted".equals(sotLocation.getWorkingStatus()))
    		{
	    		sotLocation.setWorkingStatus("Incomplete");
	    		sotLocation.update();
    		}
		}   	
    	// Now show confirmation.
    	//
    	showDialog(DIALOG_CONFIRMATION);
    }
    
    /**
     * Scans the locations and stops at the first NotStarted one. Any such location brings up the
     * not-started prompt, except for the work type keys listed below, which go straight to
     * confirmation. For example, a ticket with work type 4 and an unstarted location is confirmed
     * directly, while work type 7 gets the prompt.
     */
    private void handleConfirm()
    {     
    	Iterator<SOTLocation> ii;	
    	SOTLocation sotLocation;
    	boolean isNotStarted = false;
    	    	
    	ArrayList<SOTLocation> sotLocations = soTicket.getSOTLocations();
    	for (ii = sotLocations.iterator(); ii.hasNext();)
		{
    		sotLocation = ii.next();
    		if ("NotStarted".equals(sotLocation.getWorkingStatus()))
    		{
    			isNotStarted = true;
    			break;
    		}
		}
    	if (soTicket == null)
    	{
    		soTicket = SOTicket.findByPK(serviceOrderTicketPK);
    	}
    	// For certain work types, don't even bother checking.
    	//
    	if (isNotStarted &&
    		(soTicket.getWorkTypePK() != 4 &&
    		 soTicket.getWorkTypePK() != 5 &&
    		 soTicket.getWorkTypePK() != 15 &&
    		 soTicket.getWorkTypePK() != 18 &&
    		 soTicket.getWorkTypePK() != 19 &&
    		 soTicket.getWorkTypePK() != 20 &&
    		 soTicket.getWorkTypePK() != 22)) 
    	{
    		showDialog(DIALOG_NOTSTARTED);
    	} 
    	else
    	{
    		showDialog(DIALOG_CONFIRMATION);
    	}   	
    }

    /**
     * On a failed validation, isValid has already opened the Errors screen, and the job status is
     * left unchanged.
     */
    private void handleComplete()
    {
    	if (isValid(soTicket)) 
    	{
    		soTicket.setJobStatus("Completed");
    		handleSend();
    	}
    }
    
	/**
	 * Skips validation: an incomplete ticket is saved and sent as it stands.
	 */
	private void handleIncomplete()
	{
		soTicket.setJobStatus("Incomplete");
		handleSend();
	}
	
    private void handleSend()
    {
    	// Minutes are computed and saved before the upload starts, because the background task
    	// reloads the ticket by key and sends the stored copy.
    	soTicket.calculateOnTheJobMinutes();
    	soTicket.update();
    	      	
    	// Fire the end of job events.
    	//
    	fireEvents(soTicket);
    	   	
    	// Runs the service in background thread and returns immediately.
    	SendTicketTask sendTicketTask = new SendTicketTask();
    	sendTicketTask.execute(soTicket);
     
    	// The screen closes at once while the upload keeps running; the task's toasts use the
    	// application context for that reason.
    	setResult(RESULT_OK);
    	finish();  
    }
  
    /**
     * Returns true only when validate finds no errors. Otherwise the errors are stored in the
     * ErrorManager singleton for the Errors screen to read, and INVOKER tells that screen which
     * activity opened it.
     */
    private boolean isValid(SOTicket soTicket)
    {
        boolean isValid = true;
        ArrayList<ValidationError> validationErrors =  soTicket.validate(this);
        if (validationErrors.size() > 0)
        {
        	ErrorManager.getInstance().setValidationErrors(validationErrors);
        	Intent i = new Intent(getApplication(), Errors.class);
        	i.putExtra("INVOKER", this.getClass().getSimpleName());
        	startActivityForResult(i, ACTIVITY_ERRORS);
        	isValid = false;
        }
    	return isValid;
    }

    private void fireEvents(SOTicket soTicket)
    {    	       
        ServiceKit serviceKit = soTicket.getServiceKit();
        // The work type for both events is taken from the service kit, not from the ticket.
        Integer workTypePK = serviceKit.getWorkTypePK();

        EventManager.getInstance().fireEvent("endjob", workTypePK, AppProperties.getInstance().getIntegerProperty("TechnicianPK"), soTicket.getServiceOrderPK(), soTicket.getServiceOrderTicketPK(), null);
        EventManager.getInstance().trackEvent("tracktravel", workTypePK, AppProperties.getInstance().getIntegerProperty("TechnicianPK"), null, null, null);
    }
    
    /**
     * Uploads the ticket and then its pending locations on a worker thread, then shows the result
     * on the UI thread.
     */
    private class SendTicketTask extends AsyncTask<SOTicket, String, ServiceResponse>
    {
    	/**
    	 * Set on the worker thread and read in onPostExecute to name the customer in the toast.
    	 */
    	private SOTicket sotTicket = null;
    	
		protected ServiceResponse doInBackground(SOTicket... soTickets)
		{
			ServiceResponse serviceResponse = null;

			Iterator<SOTLocation> ii;	
	    	SOTLocation sotLocation;
	    	
	    	try
	    	{
		    	// Send the ticket.
		    	//
	    		sotTicket = soTickets[0];
	    		// Reloads by key so the upload uses the saved state rather than the caller's
	    		// object.
	    		sotTicket = SOTicket.findByPK(sotTicket.getServiceOrderTicketPK());
	    		SendTicketRequest sendTicketRequest = new SendTicketRequest(AppProperties.getInstance().getProperty("SecurityKey"), sotTicket);
	    		serviceResponse = WSService.callSendTicketService(sendTicketRequest);
	    		// A result code of 0 is treated as success; only then is the ticket marked
	    		// uploaded and its locations sent.
	    		if (serviceResponse.getResult().getCode() == 0)
	    		{
	    			sotTicket.setIsUploaded(true);
	    			sotTicket.update();
	    			Log.d("PriusMobile", CLASSTAG + " doInBackground send ticket " + serviceResponse.getResult().getStatus());
	    			
	    			// Send locations that haven't already been sent.
	    			//
	    			ArrayList<SOTLocation> sotLocations = sotTicket.getSOTLocations();
	    	    	for (ii = sotLocations.iterator(); ii.hasNext();)
	    			{
	    	    		sotLocation = ii.next();
	    	    		// Locations already marked uploaded are skipped, and a failed one stays
	    	    		// unmarked for a later send; failures are logged and the loop continues.
	    	    		if (!sotLocation.isUploaded())
	    	    		{
	    	    			SendLocationRequest sendLocationRequest = new SendLocationRequest(AppProperties.getInstance().getProperty("SecurityKey"), sotLocation);
	    	    			serviceResponse = WSService.callSendLocationService(sendLocationRequest);
	    	    			if (serviceResponse.getResult().getCode() == 0)
	    	    			{
	    	    				sotLocation.setIsUploaded(true);
	    	    				sotLocation.update();
	    	    				Log.d("PriusMobile", CLASSTAG + " doInBackground send location " + serviceResponse.getResult().getStatus());
	    	    			}
	    	    			else
	    	    			{
	    	    				Log.d("PriusMobile", CLASSTAG + " doInBackground  send location " + serviceResponse.getResult().getStatus() + " " + 
	    	    						serviceResponse.getResult().getMessage() + " " +serviceResponse.getResult().getDetail());
	    	    			}
	    	    		}
	    			}	    			
	    		}
	    		else
	    		{
	    			Log.d("PriusMobile", CLASSTAG + " doInBackground  send ticket " + serviceResponse.getResult().getStatus() + " " + 
	    					serviceResponse.getResult().getMessage() + " " +serviceResponse.getResult().getDetail());
	    		}	    		
	    	}
	    	catch (Throwable t)
	    	{
	    		// Any throwable becomes a SendTicketResponse carrying the error, so onPostExecute
	    		// always receives a response object.
	    		Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
	    		serviceResponse = new SendTicketResponse("Unhandled error", t);
	    		ErrorService.log(t);
	    	}
			// This is the last response received: the ticket's if no location was sent, otherwise
			// the last location call's, so one failed location after a sent ticket gives the error
			// toast.
			return serviceResponse;
		}
		
		protected void onPostExecute(ServiceResponse serviceResponse) 
		{
			super.onPostExecute(serviceResponse);
			// The toast is shown through the application context because the activity has usually
			// finished by the time the upload ends.
			if (serviceResponse.getResult() != null && serviceResponse.getResult().getCode() == 0)
			{
	     		Toast.makeText(getApplicationContext(), "Sent " +  sotTicket.getCustomerName(), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Error sending " +  sotTicket.getCustomerName(), Toast.LENGTH_LONG).show();
			}
		}
    }
}

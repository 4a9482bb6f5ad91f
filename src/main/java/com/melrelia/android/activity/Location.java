package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelia.android.R;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.ActionThreshold;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.ContextService;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;
import com.melrelia.android.webservice.SendLocationRequest;
import com.melrelia.android.webservice.SendLocationResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * @summary Abstract Location/Worksite framework
 * @description The framework for all static and dynamic location screens
 */
public abstract class Location extends BaseActivity
{
	/* ************************************************************
	 * Static Members
	 */
	private static final String CLASSTAG =										// Short classname for error logging
		Location.class.getSimpleName();

	/**
	 * These dialog ids are protected so subclasses can use them. Any ids a subclass adds must not
	 * reuse 0 through 3.
	 */
	protected static final int DIALOG_BLOCK_EXIT =								// The dialog not to allow exit
		0;

	protected static final int DIALOG_CONFIRMATION = 							// The dialog to confirm complete
		1;

	protected static final int DIALOG_DATE_PICKER =								// The date picker dialog
		2;

	protected static final int DIALOG_TIME_PICKER =								// The time picker dialog
		3;

	/**
	 * These request codes route results in onActivityResult, so each must be distinct. Only
	 * Products, Organics, Parts and Errors are handled there.
	 */
	private static final int ACTIVITY_PRODUCTS =								// Call Products.java
		0;

	private static final int ACTIVITY_ORGANICS =								// Call Organics.java
		1;

	private static final int ACTIVITY_ERRORS = 									// Call Errors.java
		2;

	private static final int ACTIVITY_PARTS = 									// Call Parts.java
		3;

	private static final int ACTIVITY_TRAPS =									// Call Traps.java
		4;


	/* ************************************************************
	 * Object Members
	 */
	private Integer serviceOrderTicketLocationPK;		 						// ServiceOrderTicketLocationPK

	/* ************************************************************
	 * Accessible Members
	 */
	protected SOTLocation sotLocation =											// Location work object
		null;


	/**
	 * @summary Called when the activity is first created. This is where you
	 * 			should do all of your normal static set up: create views,
	 * 			bind data to lists, etc. This method is passed a Bundle object
	 * 			containing the activity's previous state, if that state
	 * 			was captured, otherwise it is null. Always followed by onStart.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");

		// The saved state is checked before the intent, so a recreated activity keeps the key it
		// was showing. onSaveInstanceState writes it with putInt, and the value reads back here as
		// a boxed Integer.
		serviceOrderTicketLocationPK =											// Restore the ServiceOrderTicketLocationPK if supplied
			savedInstanceState == null ? null : (Integer)
			savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
		if (serviceOrderTicketLocationPK == null) {
			Bundle extras = getIntent().getExtras();
			// Bundle.getInt returns 0 when the extra is absent, so extras without the key give 0,
			// not null. The key stays null only when there are no extras at all.
			serviceOrderTicketLocationPK = extras != null
				? Integer.valueOf(extras.getInt("ServiceOrderTicketLocationPK"))
				: null;
		}

		// Every later step dereferences sotLocation, so the key must resolve to a stored location.
		// setTitle is the first place that needs it.
		sotLocation =											// Find the actual work object
			SOTLocation
				.findByPK(serviceOrderTicketLocationPK);
		setTitle(sotLocation.getLocationDescription());
	}

	/**
	 * @summary Return location object to use based on workType
	 */
	public static Class fromWorkType(Integer serviceOrderTicketLocationPK)
	{
		SOTLocation   sotLocation = 											// The LocationPK given
			SOTLocation.findByPK(serviceOrderTicketLocationPK);
		ServiceKit    serviceKit = 												// The relevant ServiceKit
			sotLocation.getSOTicket().getServiceKit();
		Class         activity =  null; 										// Return class reference
		
		// Work types 20 and 21 both map to LocationZSVC. Any value not listed returns null, so
		// callers must handle a null class.
		switch (serviceKit.getWorkTypePK().intValue())
		{
			case 1:  activity = LocationTULV.class; break;
			case 3:  activity = LocationCTCH.class; break;
			case 4:  activity = LocationCEMM.class; break;
			// This site-type test has to match the one in onCreateOptionsMenu. A null site type,
			// or site type 20, gives AWTF. Any other site type gives AWTI.
			case 5:  activity =														// Differentiate based on site type
						sotLocation.getSiteTypePK() != null
						&&
					sotLocation.getSiteTypePK().intValue() != 20
					? LocationAWTI.class
					: LocationAWTF.class; break;
			case 7:  activity = LocationCPBP.class; break;
			case 8:  activity = LocationAERA.class; break;
			case 10: activity = LocationAULV.class; break;
			case 11: activity = LocationTCHU.class; break;
			case 12: activity = LocationMUBP.class; break;
			case 13: activity = LocationSWSI.class; break;
			case 15: activity = LocationAVCI.class; break;
			case 16: activity = LocationMIT.class;  break;
			case 17: activity = LocationCS.class;   break;
			case 18: activity = LocationCQA.class;  break;
			case 19: activity = LocationZIKA.class; break;
			case 20: activity = LocationZSVC.class; break;
			case 21: activity = LocationZSVC.class; break;
			case 22: activity = LocationFLYB.class; break;
			case 23: activity = LocationMISC.class; break;
			default: break;
		}
		return activity;
	 }

	/**
	 * @summary Load the data for this dynamic worksite
	 */
	protected void loadControls(SOTLocation sotLocation)
	{
		// Obtain the controls for this layout
		TextView    instructionsLabelText =									// Instructions label control
			(TextView)findViewById(R.id.label_instructions);
		TextView    instructionsText =									// Instructions control
			(TextView)findViewById(R.id.instructions);
		TextView    permitteeText =											// Permittee control
			(TextView)findViewById(R.id.permittee);
		TextView    permitText =											// Permit control
			(TextView)findViewById(R.id.permit);
		Spinner     actionThresholdSpinner = 								// Action Threshold control
			(Spinner)findViewById(R.id.action_threshold);
		CheckBox    adversEffectsCheckBox = 								// Adverse Effects control
			(CheckBox)findViewById(R.id.adverse_effects);
		EditText    comments =												// Comments control
			(EditText)findViewById(R.id.comments);
		TextView    permitteeLabelText = 									// Label 
			(TextView)findViewById(R.id.label_permittee);		
		TextView    permitLabelText = 										// Label
			(TextView)findViewById(R.id.label_permit);		
		TextView    actionThresholdLabelText = 								// Label
			(TextView)findViewById(R.id.label_action_threshold);		
		TextView    adversEffectsLabelText = 								// Label
			(TextView)findViewById(R.id.label_adverse_effects);		

		// Setup click event for expand instructions label
		instructionsLabelText
			.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					handleExpand();
				}
			});

		// SoTicket.Instruction
		instructionsText
			.append(
				Utils.toDisplay(
						sotLocation.getSOTicket().getInstruction()) + "\n");

		// SITE.Instruction
		if (sotLocation.getSiteInstruction() != null)
			instructionsText
				.append("\n" +
					Utils.toDisplay(
						sotLocation.getSiteInstruction()));

		// Extensions
		ServiceKit    serviceKit = 											// The relevant ServiceKit
			sotLocation.getSOTicket().getServiceKit();

		// Clean Water Act Stuff
		if (serviceKit.getIsCleanWaterActRelevant() != null
			&&
				serviceKit.getIsCleanWaterActRelevant())
		{
			permitteeText.setText(											// Permittee Name (Code)
					Utils.toDisplay(sotLocation.getPermitteeName() + " (" + sotLocation.getPermitteeCode() + ")"));
			permitText.setText(												// Permit Name (Code)
					Utils.toDisplay(sotLocation.getPermitName() + " (" + sotLocation.getPermitCode() + ")"));
			if (sotLocation.getIsMonitoringConfirmed() != null)
				adversEffectsCheckBox.setChecked(							// Adverse Effects
					sotLocation.getIsMonitoringConfirmed());
			ArrayList<ActionThreshold> actionThresholds =
				ActionThreshold
					.findBySearch(sotLocation.getPermitUseCategoryPK());	// Get action thresholds for the category
			// The blank row at index 0 lets the spinner show no threshold when none was saved.
			ActionThreshold   actionThreshold = 
				new ActionThreshold("");									// Add blank row (at zero index)
			actionThresholds.add(0, actionThreshold); 	
			ArrayAdapter<ActionThreshold>      actionThresholdAdapter =	// Create an ArrayAdapter using the action thresholds and a default spinner layout
				new ArrayAdapter<ActionThreshold>(
					this, 
					android.R.layout.simple_spinner_item, 
					actionThresholds);
			actionThresholdAdapter											// Specify the layout to use when the list appears
				.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			actionThresholdSpinner											// Apply the adapter to the spinner
				.setAdapter(actionThresholdAdapter);
			// ArrayAdapter.getPosition finds the saved threshold by equals against the adapter
			// items, so the two instances must compare equal.
			if (sotLocation.getActionThreshold() != null)					// Set the value (if saved)
				actionThresholdSpinner
					.setSelection(
						actionThresholdAdapter
							.getPosition(sotLocation.getActionThreshold()));
			if (!serviceKit.getIsActionThresholdTechnicianSpecified())		// If this is not editable then disable it
				actionThresholdSpinner
					.setEnabled(false);
		} else {
			// Outside the Clean Water Act case, the fields and their labels are hidden, but
			// loadObject still reads the hidden checkbox and spinner.
			permitteeLabelText.setVisibility(View.GONE);					// Hide permittee
			permitLabelText.setVisibility(View.GONE);						// Hide permit
			actionThresholdLabelText.setVisibility(View.GONE);				// Hide actionThreshold
			adversEffectsLabelText.setVisibility(View.GONE);				// Hide adverseEffects
			permitteeText.setVisibility(View.GONE);
			permitText.setVisibility(View.GONE);
			actionThresholdSpinner.setVisibility(View.GONE);
			adversEffectsCheckBox.setVisibility(View.GONE);
		}

		// SiteVisit.comments
		comments.setText(
			Utils.toDisplay(
				sotLocation.getComments()));

		// Set default focus in base layout so that EditText controls are not
		// populated with a default focus (must be clicked for values to be set)
		View   focusTarget =
				findViewById(R.id.focus_target);
		focusTarget
				.requestFocus();

		// Setup the ServiceOrderTicketLocation context (so that logging
		// errors can identify the Location)
		ContextService
			.addSOTLContext(serviceOrderTicketLocationPK);
	}

	/**
	 * @summary Load the object with data for this dynamic worksite
	 */
	protected void loadObject(SOTLocation sotLocation)
	{
		// Obtain the controls for this layout
		Spinner     actionThresholdSpinner = 								// Action Threshold control
			(Spinner)findViewById(R.id.action_threshold);
		CheckBox    adversEffectsCheckBox = 								// Adverse Effects control
			(CheckBox)findViewById(R.id.adverse_effects);
		EditText    comments =												// Comments control
			(EditText)findViewById(R.id.comments);

		// Populate object with data
		sotLocation.setIsMonitoringConfirmed(
			adversEffectsCheckBox.isChecked());
		sotLocation.setComments(
			Utils.toString(comments.getText()));
		ActionThreshold   actionThreshold = 
			(ActionThreshold)actionThresholdSpinner.getSelectedItem();
		// The blank first row is an ActionThreshold too, so choosing it writes that row's key, not
		// nothing.
		if (actionThreshold != null) {
			sotLocation.setPermitUseCategoryActionThresholdPK(
				actionThreshold.getPermitUseCategoryActionThresholdPK());
		}
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("PriusMobile", CLASSTAG + " onActivityResult");
		switch(requestCode)
		{
			case ACTIVITY_PRODUCTS:
			case ACTIVITY_ORGANICS:
			case ACTIVITY_PARTS:
				// Child screens edit the same location in storage, so the in-memory copy is
				// reloaded. Otherwise the next onPause would write stale values back over their
				// changes.
				sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
				break;

			case ACTIVITY_ERRORS:											// Errors screen notification
				if (resultCode == RESULT_OK)
				{
					// After the Errors screen returns OK, validation runs again. If errors remain,
					// the Errors screen opens again, so the user stays in this loop until the
					// location is valid or they leave without OK.
					sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
					isValid(sotLocation);
				}
				break;

		}
	}
	
	/**
	 * @summary Called when the activity will start interacting with the user.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("PriusMobile", CLASSTAG + " onResume");
		
	}
	
	/**
 	 * @summary Called when your activity is no longer in the foreground
 	 * 			(because someone launched an activity on top
 	 * 			of yours). The worksite data is saved here.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("PriusMobile", CLASSTAG + " onPause");
		// This runs whenever another screen covers this one, including the child screens started
		// here. They therefore load the values last entered.
		loadObject(sotLocation);
		sotLocation.update();
	}

	/**
	 * @summary Called when your activity is destroyed. This is a place
	 *			where all of your pending locks, threads, ect. must be released.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("PriusMobile", CLASSTAG + " onDestroy");
		ContextService.removeSOTLContext();
	}
	
	/**
	 * @summary Save Id of worksite object to be retrieved later. If the
	 *			Activity releases the resources of this activity before
	 *			restoring its state (or getting its id through the intent),
	 *			then the worksite Id must be saved in case it is recalled/resumed.
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		if (serviceOrderTicketLocationPK != null)
			bundle.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
	}

	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		Log.d("PriusMobile", CLASSTAG + " onBackPressed");
		// A location still marked NotStarted cannot be left with Back. Any other status returns
		// RESULT_OK to the caller.
		if ("NotStarted".equals(sotLocation.getWorkingStatus()))
			showDialog(DIALOG_BLOCK_EXIT);
		else {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * @summary	Dialogs for exit blocking and complete confirmation
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog     dialog =
			super.onCreateDialog(id);
		AlertDialog.Builder   adb;
		switch (id)
		{
		// showDialog builds each dialog id only once and reuses it afterwards. Text that can
		// change is filled in onPrepareDialog instead.
		case DIALOG_BLOCK_EXIT:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_block_location_exit);
			adb.setMessage(R.string.msg_block_location_exit);
			adb.setCancelable(true);
			adb.setPositiveButton(
					R.string.btn_continue,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) { }
					});
			dialog = adb.create();
			break;

		case DIALOG_CONFIRMATION:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_confirm_complete);
			adb.setMessage(R.string.message_confirm_complete);
			adb.setCancelable(true);
			adb.setPositiveButton(
					R.string.btn_complete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							handleComplete();										// Complete Location
						}
					});
			// Whether the Incomplete button appears is decided only when this dialog is first
			// built, because the dialog is reused.
			if (sotLocation != null
					&&
				sotLocation.getSOTicket() != null
					&&
				sotLocation.getSOTicket().getServiceKit() != null
					&&
				sotLocation.getSOTicket().getServiceKit().getIsSOTicketIncompletable())
				adb.setNeutralButton(
					R.string.btn_incomplete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							handleIncomplete();										// Incomplete Location
						}
					});
			adb.setNegativeButton(
					R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) { }
					});
			dialog = adb.create();
			break;
		}
		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id)
		{
		case DIALOG_BLOCK_EXIT:
			// The message is re-read from resources on every show. Only the first LOCATION
			// placeholder is replaced with the location type description.
			String   message =
				getResources().getString(R.string.msg_block_location_exit);
			message = message
				.replaceFirst("LOCATION",
					Matcher.quoteReplacement(sotLocation.getLocationTypeDescription()));
			((AlertDialog)dialog).setMessage(message);
			break;
		}
	}
	
	/**
	 * @summary Create the menu based on the XML defined
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater   inflater =
			getMenuInflater();
		// The Integer work type is unboxed for the switch, so a null value throws here. Work types
		// 11 and 12 have their own activity classes but fall through to the default menu.
		switch (sotLocation.getSOTicket().getServiceKit().getWorkTypePK())
		{
			case  1: inflater.inflate(R.menu.location_tulv_menu, menu); break;  // TULV
			case  3: inflater.inflate(R.menu.location_ctch_menu, menu); break;  // CTCH
			case  4: inflater.inflate(R.menu.location_cemm_menu, menu); break;  // CEMM
			// This is the same AWTI/AWTF test as in fromWorkType, so each screen gets its matching
			// menu.
			case  5: inflater.inflate(                                          // AWT ?
							sotLocation.getSiteTypePK() != null
							&&
							sotLocation.getSiteTypePK().intValue() != 20
							? R.menu.location_awti_menu : R.menu.location_awtf_menu, menu); break;
			case  7: inflater.inflate(R.menu.location_cpbp_menu, menu); break;  // CPBP
			case  8: inflater.inflate(R.menu.location_aera_menu, menu); break;  // AERA
			case 10: inflater.inflate(R.menu.location_aulv_menu, menu); break;  // AULV
			case 13: inflater.inflate(R.menu.location_swsi_menu, menu); break;  // SWSI
			case 15: inflater.inflate(R.menu.location_avci_menu, menu); break;  // AVCI
			case 16: inflater.inflate(R.menu.location_mit_menu,  menu); break;	// MIT
			case 17: inflater.inflate(R.menu.location_cs_menu,   menu); break;	// CS
			case 18: inflater.inflate(R.menu.location_cqa_menu,  menu); break;	// CQA
			case 19: inflater.inflate(R.menu.location_zika_menu, menu); break;	// ZIKA
			case 20: inflater.inflate(R.menu.location_zsvc_menu, menu); break;	// ZSVC
			case 21: inflater.inflate(R.menu.location_zsvc_menu, menu); break;	// ZSVC
			case 22: inflater.inflate(R.menu.location_flb_menu,  menu); break;  // FLYB
			case 23: inflater.inflate(R.menu.location_misc_menu, menu); break;  // MISC
			default: inflater.inflate(R.menu.location_menu, menu); break;
		}
		String    associatedFile =									// AssociatedFile (if any)
					sotLocation.getFileName();
		// Not every menu resource contains the associated-file item, so findItem may return null.
		if (associatedFile == null) {
			MenuItem   menuItem =									// Hide the AssociatedFile menu-item
					menu.findItem(R.id.associated_file);
			if (menuItem != null) {
				menuItem.setVisible(false);
			}
		}

		return true;
	}

	/**
	 * @summary Handle menu click
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int    id =
			item.getItemId();
		switch (id)
		{
			case R.id.products:
				handleProducts();
				break;
			case R.id.organics:
				handleOrganics();
				break;
			case R.id.parts:
				handleParts();
				break;
			case R.id.traps:
				handleTraps();
				break;
			case R.id.complete:
				handleConfirm();
				break;
			case R.id.bad_location:
				handleBadLocation();
				break;
			case R.id.new_location:
				handleNewLocation();
				break;
			case R.id.associated_file:
				handleAssociatedFile();
				break;
			case R.id.track:
				handleTrack();
				break;
			case R.id.trail:
				handleTrail();
				break;
			case R.id.history:
				handleHistory();
				break;
			case R.id.images:
				handleImages();
				break;
			case R.id.usb:
				handleSmartFlowUsb();
				break;
		}
		// Every selection, handled or not, is still passed to the base class, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @summary Handle expand/collapse instructions
	 */
	private void handleExpand() {
		TextView   instructionsLabelText =							// Instructions label control
				(TextView)findViewById(R.id.label_instructions);
		TextView   instructionsText =								// Instructions control
				(TextView)findViewById(R.id.instructions);
		if (instructionsText.getVisibility() == View.GONE) {
			instructionsLabelText.setText(R.string.label_expanded_instructions);
			instructionsText.setVisibility(View.VISIBLE);
		} else {
			instructionsLabelText.setText(R.string.label_colapsed_instructions);
			instructionsText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @summary Simple callback to module to show the Products screen
	 */
	private void handleProducts() {
		Intent     intent =
			new Intent(getApplication(), Products.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivityForResult(intent, ACTIVITY_PRODUCTS);
	}

	/**
	 * @summary Simple callback to module to show the Organics screen
	 */
	private void handleOrganics() {
		Intent     intent =
			new Intent(getApplication(), Organics.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		// Starting for a result makes onActivityResult reload the location when Organics returns.
		startActivityForResult(intent, Location.ACTIVITY_ORGANICS);		// Use the onActivityResult return (for invalidation mechanism)
	}

	/**
	 * @summary Simple callback to module to show the Parts screen
	 */
	private void handleParts() {
		Intent     intent =
		new Intent(getApplication(), Parts.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivityForResult(intent, Location.ACTIVITY_PARTS);
	}

	/**
	 * @summary Simple callback to module to show the Traps screen
	 */
	private void handleTraps() {
		Intent  intent =
			new Intent(getApplication(), Traps.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivityForResult(intent, ACTIVITY_TRAPS);
	}

	/**
	 * @summary Simple callback for top location Auditlog
	 */
	private void handleHistory()
	{
		Intent     intent =
			new Intent(getApplication(), History.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivity(intent);
	}

	/**
	 * @summary Simple callback for users location images
	 */
	private void handleImages()
	{
		Intent     intent =
			new Intent(getApplication(), Images.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivity(intent);
	}
	/**
	 * @summary Simple callback for users location trail
	 */
	private void handleTrail()
	{
		Intent     intent =
			new Intent(getApplication(), Trail.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivity(intent);
	}
	/**
	 * @summary Simple callback for users location track
	 */
	private void handleTrack()
	{
		Intent     intent =
			new Intent(getApplication(), Track.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivity(intent);
	}


	/**
	 * @summary Simple callback to report a map problem for this location by e-mail
	 */
	private void handleBadLocation()
	{
		if (sotLocation != null)
		{
			Intent     intent =
				new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			
			String     emailList =											// Recipient list
				"developers@company.example";
			// Splitting on ';' lets the recipient string hold several addresses. Null fields in
			// the subject and body appear as the text "null".
			String[]   emails =
				emailList.split(";");
			intent.putExtra(Intent.EXTRA_EMAIL, emails);
			intent.putExtra(Intent.EXTRA_SUBJECT,
					"Map Problem (" + sotLocation.getSOTicket().getCustomerNumber() + ") " + 
					sotLocation.getSOTicket().getCustomerName() + " " +
					sotLocation.getSiteNumber() + " (" +
					sotLocation.getLatitude() + "," +
					sotLocation.getLongitude() + ")");

			String     crlf =				// OS newline
					System.getProperty("line.separator");
			intent.putExtra(Intent.EXTRA_TEXT,
					"Customer: (" + sotLocation.getSOTicket().getCustomerNumber() + ") " + 
					sotLocation.getSOTicket().getCustomerName() + crlf +
					"Site Number: " + sotLocation.getSiteNumber() + crlf +
					"Site Master: " + sotLocation.getSiteMasterPK() + crlf +
					"Map Number: " + sotLocation.getMapNumber() + crlf +
					"Latitude: " + sotLocation.getLatitude() + crlf +
					"Longitude: " + sotLocation.getLongitude() + crlf +
					"Problem: " + sotLocation.getProblem() + crlf +
					crlf + 
					"Add comments below:" + crlf);

			startActivity(Intent.createChooser(intent,
					getResources().getString(R.string.title_chooser)));
		}
	}


	/**
	 * @summary Simple callback to request a new site by e-mail
	 */
	private void handleNewLocation()
	{
		if (sotLocation != null)
		{
			Intent     intent =
				new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			
			String     emailList =											// Recipient list
				"developers@company.example";
			String[]   emails =
				emailList.split(";");
			intent.putExtra(Intent.EXTRA_EMAIL, emails);
			intent.putExtra(Intent.EXTRA_SUBJECT,
					"New SWS Site (" + sotLocation.getSOTicket().getCustomerNumber() + ") " + 
					sotLocation.getSOTicket().getCustomerName() + " " +
					sotLocation.getAddress1() + " (" +
					sotLocation.getCustomerAddressPK() + ")");

			String     crlf =				// OS newline
					System.getProperty("line.separator");
			intent.putExtra(Intent.EXTRA_TEXT,
					"Customer: (" + sotLocation.getSOTicket().getCustomerNumber() + ") " + 
					sotLocation.getSOTicket().getCustomerName() + crlf +
					"Address: " + sotLocation.getAddress1() + " (" + sotLocation.getCustomerAddressPK() + ")" + crlf +
					"Latitude: " + sotLocation.getLatitude() + crlf +
					"Longitude: " + sotLocation.getLongitude() + crlf +
					crlf + 
					"Add comments below:" + crlf);

			startActivity(Intent.createChooser(intent,
					getResources().getString(R.string.title_chooser)));
		}
	}

	/**
	 * @summary	Callback to show web-browser for AssociatedFile
	 */
	private void handleAssociatedFile() {
		Intent     intent =
			new Intent(getApplication(), Web.class);
			// The mobile link and file name are joined with no separator added, so the link must
			// already end where the file name begins.
			intent.putExtra(Web.KEY_URL,
				sotLocation.getMobileLink() + sotLocation.getFileName());
			startActivity(intent);
	}

	/**
	 * @summary	Callback to launch the SmartFlow USB screen
	 */
	private void handleSmartFlowUsb() {
		Intent     intent =
			new Intent(getApplication(), SmartFlowUsb.class);
			startActivity(intent);
	}


		/**
	 * @summary Dialog for confirmation to complete service ticket
	 */
	private void handleConfirm() {
		// The on-screen values are saved before the dialog opens, so validation in handleComplete
		// checks what the user entered.
		loadObject(sotLocation);
		sotLocation.update();
		showDialog(Location.DIALOG_CONFIRMATION);
	}

	/**
	 * @summary Update the work object as completed, and then send it in async mode
	 */
	private void handleComplete()
	{
		// When validation fails, the Errors screen opens and the working status stays unchanged.
		if (isValid(sotLocation))
		{
			sotLocation.setWorkingStatus("Completed");
			handleSend();
		}
	}

	/**
	 * @summary Update the work object as incompleted, and then send it in async mode
	 */
	private void handleIncomplete()
	{
		sotLocation.setWorkingStatus("Incomplete");
		handleSend();
	}

	/**
	 * @summary Update the work object, and then send it in async mode
	 */
	protected void handleSend()
	{
		// The send task reloads the location by key from storage, so the new working status must
		// be saved before the task starts, or it would not be sent.
		sotLocation.update();
		fireEvents(sotLocation);
		new SendLocationTask()
			.execute(sotLocation);
		// The activity finishes right after starting the send, so the task outlives it.
		// onPostExecute uses the application context for its toast for this reason.
		this.setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * @summary Validate the worksite, errors are the stored in the ErrorManager,
	 * 			and the Errors.java screen shown to display any errors.
	 */
	private boolean isValid(SOTLocation sotLocation)
	{
		boolean    isValid = true;
		ArrayList<ValidationError>   validationErrors =							// Validation errors if any
			sotLocation.validate(this);
		// ErrorManager holds the errors for the Errors screen to read. INVOKER is the concrete
		// subclass's simple name, not "Location".
		if (validationErrors.size() > 0)
		{
			ErrorManager.getInstance().setValidationErrors(validationErrors);
			Intent     intent =
				new Intent(getApplication(), Errors.class);	
			intent.putExtra("INVOKER", this.getClass().getSimpleName());
			startActivityForResult(intent, ACTIVITY_ERRORS);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * @summary Fire any necessary technician events
	 */
	private void fireEvents(SOTLocation sotLocation)
	{
		// Fire the EndSite event
		SOTicket    soTicket = sotLocation.getSOTicket();
		ServiceKit  serviceKit = 												// The relevant ServiceKit
			soTicket.getServiceKit();
		Integer     workTypePK =
			serviceKit.getWorkTypePK();
		// The endsite event carries the location key. The trackjob event that follows is raised at
		// ticket level with no location.
		EventManager
			.getInstance()
			.fireEvent("endsite",
					workTypePK,
					AppProperties.getInstance().getIntegerProperty("TechnicianPK"),
					soTicket.getServiceOrderPK(),
					soTicket.getServiceOrderTicketPK(),
					sotLocation.getServiceOrderTicketLocationPK());
		EventManager
			.getInstance()
			.trackEvent(
					"trackjob",
					workTypePK,
					AppProperties.getInstance().getIntegerProperty("TechnicianPK"),
					soTicket.getServiceOrderPK(),
					soTicket.getServiceOrderTicketPK(),
					null);
	}

	/**
	 * @summary	Asynchronous task for sending the location
	 */
	public class SendLocationTask
		extends AsyncTask<SOTLocation, String, SendLocationResponse>
	{
		private SOTLocation   sotLocation =									// The location being sent
			null;
				
		@Override
		protected SendLocationResponse doInBackground(SOTLocation... params) {
			SendLocationResponse   sendLocationResponse;
			try
			{
				sotLocation = params[0];
				// The task works from the stored copy, not the instance passed in, so only values
				// already saved by update are sent.
				sotLocation =										// Refresh the instance
					SOTLocation.findByPK(
						sotLocation.getServiceOrderTicketLocationPK());
				sendLocationResponse =								// Make the webservice call
					WSService.callSendLocationService(
						new SendLocationRequest(
							AppProperties.
								getInstance()
								.getProperty(
									"SecurityKey"),
							   		sotLocation));
				// Result code 0 means success. Only then is IsUploaded set and saved. Any other
				// code is just logged, and the location stays not uploaded.
				if (sendLocationResponse.getResult().getCode() == 0)
				{
					sotLocation.setIsUploaded(true);				// Set the IsUploaded flag
					sotLocation.update();
					Log.d("PriusMobile", CLASSTAG + " doInBackground " + sendLocationResponse.getResult().getStatus());
				} else
					Log.d("PriusMobile", CLASSTAG + " doInBackground " + sendLocationResponse.getResult().getStatus() +
							" " + sendLocationResponse.getResult().getMessage() +
								" " + sendLocationResponse.getResult().getDetail());
			} catch (Throwable t) {
				Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
				// Any exception becomes an error response instead of ending the task, so
				// onPostExecute always receives a response.
				sendLocationResponse = new SendLocationResponse("Unhandled error", t);
				ErrorService.log(t);
			}
			return sendLocationResponse;
		}

		@Override
		protected void onPostExecute(SendLocationResponse sendLocationResponse)
		{
			super.onPostExecute(sendLocationResponse);
			// A null result is handled here as a failure along with nonzero codes, and gets the
			// long error toast.
			if (sendLocationResponse.getResult() != null
					&& sendLocationResponse.getResult().getCode() == 0) {
			    Toast
			    	.makeText(getApplicationContext(),"Sent " + sotLocation.getLocationDescription(),
			    			Toast.LENGTH_SHORT)
			    	.show();
			} else {
				Toast
					.makeText(getApplicationContext(), "Error sending " + sotLocation.getLocationDescription(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

}

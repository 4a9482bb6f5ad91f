/*
 * Shows a form for adding or editing one aeration part entry of a service order ticket location: a
 * spinner of the facility's parts and a used-quantity field. onCreate takes the location and entry
 * keys from saved state or the launching intent, loads the stored entry when the entry key is
 * nonzero, and fills the controls. Saving copies the controls into the entry, validates it, then
 * inserts or updates it and returns RESULT_OK to the caller. When validation fails, the errors go
 * to ErrorManager and the Errors screen opens; an OK result from it reloads the entry and
 * validates it again.
 */
package com.melrelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.melrelia.android.R;
import com.melrelia.android.prius.AerationPart;
import com.melrelia.android.prius.SOTLAerationPart;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Collections;

public class Part extends BaseActivity {

	private static final String CLASSTAG = Part.class.getSimpleName();
	
	/**
	 * Request code for the Errors screen, matched in onActivityResult.
	 */
	private static final int ACTIVITY_ERRORS = 0;
	
    private Integer serviceOrderTicketLocationPK;
    private Integer serviceOrderTicketLocationAerationPartPK;
    /**
     * Entry being edited; it stays null in add mode until handleSave creates one for the location.
     */
    private SOTLAerationPart sotlAerationPart;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		
		setContentView(R.layout.part);		
				
        // Saved state is read first so a recreated activity keeps its keys; the value is the boxed
        // Integer that onSaveInstanceState stored with putInt.
        serviceOrderTicketLocationPK = (savedInstanceState == null) ? null : (Integer)savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras();            
            // getInt gives 0 when the extra is absent, which lands in the add branch below.
            serviceOrderTicketLocationPK = extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }
        
        serviceOrderTicketLocationAerationPartPK = (savedInstanceState == null) ? null : (Integer)savedInstanceState.getSerializable("ServiceOrderTicketLocationAerationPartPK");
        if (serviceOrderTicketLocationAerationPartPK == null) {
            Bundle extras = getIntent().getExtras();            
            serviceOrderTicketLocationAerationPartPK = extras != null ? extras.getInt("ServiceOrderTicketLocationAerationPartPK") : null;
        }
        
        // Parts sends 0 for a new entry. Any other key loads that entry for editing.
        if (serviceOrderTicketLocationAerationPartPK == 0) {
			setTitle(R.string.title_add_part);									
        }
        else {			
	        sotlAerationPart = SOTLAerationPart.findByPK(serviceOrderTicketLocationAerationPartPK);			
	        setTitle(R.string.title_edit_part);		
        }
        
        // Passes the field, which is still null in add mode, so the form shows only defaults.
        loadControls(sotlAerationPart);         
	}
	
	/**
	 * The parameter shadows the field; null leaves the default part selection and quantity.
	 */
	private void loadControls(SOTLAerationPart sotlAerationPart) {
		
		// Walks location to ticket to facility, so the spinner lists only the parts of the
		// ticket's facility.
		SOTLocation sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
		SOTicket sotTicket = SOTicket.findByPK(sotLocation.getServiceOrderTicketPK());

		Spinner partSpinner = (Spinner)findViewById(R.id.part);		
		EditText usedQuantityEditText = (EditText)findViewById(R.id.used_quantity);
		
		ArrayList<AerationPart> parts = AerationPart.findBySearch(sotTicket.getFacilityPK());
		// Sorts by AerationPart's own ordering before the adapter is built, so the spinner order
		// is fixed.
		Collections.sort(parts);
		ArrayAdapter<AerationPart> partAdapter = new ArrayAdapter<AerationPart>(this, android.R.layout.simple_spinner_item, parts);
		partAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		partSpinner.setAdapter(partAdapter);
    
		// Default quantity 1 for a new entry; edit mode overwrites it below.
		usedQuantityEditText.setText(Utils.toDisplay(Integer.valueOf(1)));
		
		if (sotlAerationPart != null) {			
			if (sotlAerationPart.getAerationPart() != null) {
				// getPosition searches the adapter's items by equality, so the entry's part must
				// equal one of the listed objects; the adapter must be set before this lookup.
				int position = partAdapter.getPosition(sotlAerationPart.getAerationPart());
				partSpinner.setSelection(position);
			}
						
			usedQuantityEditText.setText(Utils.toDisplay(sotlAerationPart.getUsedQuantity()));
		}
	}
	
	/**
	 * Reverse of loadControls: copies the current control values into the given entry.
	 */
	private void loadObject(SOTLAerationPart sotlAerationPart) {

		Spinner partSpinner = (Spinner)findViewById(R.id.part);		
		EditText usedQuantityEditText = (EditText)findViewById(R.id.used_quantity);
		
		AerationPart aerationPart = (AerationPart)partSpinner.getSelectedItem();
		
		// With an empty spinner there is no selection, and the entry's part key is left as it was.
		if (aerationPart != null) {
			sotlAerationPart.setAerationPartsPK(aerationPart.getAerationPartsPK());
		}
	
		// The text goes through Utils.toInteger, so what the quantity becomes for blank or
		// non-numeric input is up to that helper.
		sotlAerationPart.setUsedQuantity(Utils.toInteger(usedQuantityEditText.getText()));
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");
        
        if (requestCode == ACTIVITY_ERRORS) {
        	if (resultCode == RESULT_OK) {        		
		        // Re-reads the stored copy by key and validates it again, which reopens Errors if
		        // it is still invalid.
		        sotlAerationPart = SOTLAerationPart.findByPK(serviceOrderTicketLocationAerationPartPK);	
				isValid(sotlAerationPart);
        	}
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
    	Log.d("PriusMobile", CLASSTAG + " onResume");
	}	
	
	@Override
	public void onPause() {
		super.onPause();
    	Log.d("PriusMobile", CLASSTAG + " onPause");
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
    	Log.d("PriusMobile", CLASSTAG + " onDestroy");	
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
     	super.onSaveInstanceState(outState);
     	Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");     
     	// Both keys are written so onCreate restores them from state without reading the intent.
     	outState.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);	     	
     	outState.putInt("ServiceOrderTicketLocationAerationPartPK", serviceOrderTicketLocationAerationPartPK);     	
     }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.part_menu, menu);			
        return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {			
			case R.id.save:
				handleSave();
				break;			
		}

		// After a save the item still goes to super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}		
	
	/**
	 * Creates the entry on first save, loads the form into it, and persists it only if it
	 * validates; otherwise the screen stays open behind Errors.
	 */
	private void handleSave() {
		if (sotlAerationPart == null) {
			sotlAerationPart = new SOTLAerationPart(serviceOrderTicketLocationPK);			
		}
		
		loadObject(sotlAerationPart);		
		if (isValid(sotlAerationPart)) {
			// A null key means the entry has never been stored, so it is inserted rather than
			// updated.
			if (sotlAerationPart.getServiceOrderTicketLocationAerationPartPK() == null) {
				sotlAerationPart.insert();	
			}
			else {
				sotlAerationPart.update();
			}			
			// RESULT_OK is what makes Parts reload its list.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * True only when validate returns an empty list; any error also starts the Errors screen as a
	 * side effect.
	 */
	private boolean isValid(SOTLAerationPart sotlAerationPart) {
		
		boolean isValid = true;
        ArrayList<ValidationError> validationErrors = sotlAerationPart.validate(this);
    	if (validationErrors.size() != 0) {
    		ErrorManager.getInstance().setValidationErrors(validationErrors);		 
    		
    		Intent intent = new Intent(getApplication(), Errors.class);
    		// The errors name Parts as their screen; Errors closes back here when INVOKER matches it.
    		intent.putExtra("INVOKER", Parts.class.getSimpleName());
    		startActivityForResult(intent, ACTIVITY_ERRORS);
    		
    		isValid = false; 
    	}
    	
    	return isValid;
	}
	
}

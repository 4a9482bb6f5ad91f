/*
 * Base Android activity for editing one service-order product record, which it looks up by its
 * key. The key comes from the saved state or from the launch extras. fromWorkType chooses which
 * concrete screen class to launch, based on the service kit work type of the record. Subclasses
 * set their own layout after super.onCreate and then call loadControls. On save, loadObject copies
 * the field text back into the record and isValid runs the record's validation. Only a record that
 * passes is written with update(), and the screen then finishes with RESULT_OK. A failing record
 * opens Errors, and an OK result from Errors reloads the record and validates it again.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;

/**
 * The product screen.
 */
public class Product extends BaseActivity {
	/**
	 * Product's own methods always log with this name, even when running in a subclass, because
	 * each subclass declares its own private CLASSTAG.
	 */
	private static final String CLASSTAG = Product.class.getSimpleName();
	
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which screen
     * returned; only ACTIVITY_ERRORS is acted on.
     */
    private static final int ACTIVITY_ERRORS = 0;
    private static final int ACTIVITY_PRODUCTORGANICS = 1;
    
    /**
     * Key of the record being edited; onSaveInstanceState puts it back into the state bundle so a
     * recreated activity loads the same record.
     */
    private Integer        serviceOrderTicketLocationProductPK;
    
    /**
     * Kept so handleMenuDisable can reach the organics item after the menu is built.
     */
    private Menu optionsMenu;
    
    /**
     * Loaded in onCreate and shared with subclasses, which pass it to loadControls and loadObject;
     * replaced by a fresh lookup when the error screen returns OK.
     */
    protected SOTLProduct  sotlProduct;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");

        // Comes in as a saved instance, otherwise as an Intent extra.
        serviceOrderTicketLocationProductPK = savedInstanceState == null ? null : (Integer)savedInstanceState.getSerializable("ServiceOrderTicketLocationProductPK");
        // With no saved key, the launch extras are used: a missing extra reads as 0 through
        // getInt, while missing extras leave the key null.
        if(serviceOrderTicketLocationProductPK == null) {
            Bundle extras = getIntent().getExtras(); 
            serviceOrderTicketLocationProductPK = extras != null ? extras.getInt("ServiceOrderTicketLocationProductPK") : null;        
        }
        
        // Load the sotl product object for use by all subclasses.
        sotlProduct = SOTLProduct.findByPK(serviceOrderTicketLocationProductPK);

        // No layout is set here; each subclass calls setContentView after this returns and before
        // loadControls, because loadControls finds its views in that layout.
        setTitle(R.string.title_edit_product);
    }
   
    /**
     * Picks the product screen class based on the worktype of the sotl.
     * @param serviceOrderTicketLocationProductPK 
     */
    public static Class fromWorkType(Integer serviceOrderTicketLocationProductPK) {
        // Work types 5 and 18 give ProductAWTI, 7 gives ProductCPBP, 15 and 16 give ProductAWT,
        // and every other value, listed or not, gives ProductGNRL. The record is looked up here by
        // key, independently of any open screen.
        Class returnClass = ProductGNRL.class;

        SOTLProduct sotlProduct = SOTLProduct.findByPK(serviceOrderTicketLocationProductPK);

        switch(sotlProduct.getSOTLocation().getSOTicket().getServiceKit().getWorkTypePK()) {
            case 5:
                returnClass = ProductAWTI.class;
                break;
            case 7:
                returnClass = ProductCPBP.class;
                break;
            case 15:
                returnClass = ProductAWT.class;
                break;
            case 16:
                returnClass = ProductAWT.class;
                break;
            case 18:
                returnClass = ProductAWTI.class;
                break;
            case 1:
                returnClass = ProductGNRL.class;
                break;
            case 3:
                returnClass = ProductGNRL.class;
                break;
            case 4:
                returnClass = ProductGNRL.class;
                break;
            case 10:
                returnClass = ProductGNRL.class;
                break;
            case 11:
                returnClass = ProductGNRL.class;
                break;
            case 12:
                returnClass = ProductGNRL.class;
                break;
            case 13:
                returnClass = ProductGNRL.class;
                break;
            case 19:
                returnClass = ProductGNRL.class;
                break;
            case 20:
                returnClass = ProductGNRL.class;
                break;
            case 22:
                returnClass = ProductGNRL.class;
                break;
            default:
                returnClass = ProductGNRL.class;
                break;
        }

        return returnClass;

    }

    /**
     * Load the controls with the product information.
     */
	protected void loadControls(SOTLProduct sotlProduct) {
        // Every subclass layout must contain these ids, since each view is used directly after
        // lookup.
        TextView productNameText = (TextView)findViewById(R.id.product_name);
        TextView allocatedAmountText = (TextView)findViewById(R.id.allocated_amount);
        TextView allocatedUnitsText = (TextView)findViewById(R.id.allocated_units);
        
        TextView actualDosageRateTextView = (TextView)findViewById(R.id.label_actual_dosage_rate);
        EditText actualDosageRateEditText = (EditText)findViewById(R.id.actual_dosage_rate);
        
        EditText usedQuantityText = (EditText)findViewById(R.id.used_quantity);
        TextView usedUnitsText = (TextView)findViewById(R.id.used_units);
        
        ////HACK to show actual dosage rate
        if(sotlProduct.getSOTLocation().getSOTicket().getServiceKit().getIsUseTechnicianReportedDosageRate()) {
        	// The actual dosage rate row is made visible only when the service kit asks for a
        	// technician-reported rate; otherwise it keeps the layout's visibility, though
        	// loadObject still reads it.
        	actualDosageRateTextView.setVisibility(View.VISIBLE);
        	actualDosageRateEditText.setVisibility(View.VISIBLE);
        	actualDosageRateEditText.setText(Utils.toDisplay(sotlProduct.getActualDosageRate(), 3));
        }
        ////END HACK
        
        productNameText.setText(Utils.toDisplay(sotlProduct.getDescription()));
    	// Amounts show 3 decimals, and both allocated and used units show the dosage rate unit of
    	// measure.
    	allocatedAmountText.setText(Utils.toDisplay(sotlProduct.getAllocatedAmount(), 3));
    	allocatedUnitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure()));
    	usedQuantityText.setText(Utils.toDisplay(sotlProduct.getUsedQuantity(), 3));
    	usedUnitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure()));
	
    	// Hack to keep the device from opening up keyboard
        // when the form loads.
		View focusTarget = findViewById(R.id.focus_target);
		focusTarget.requestFocus();
	}
	
    /**
     * Load the product information.
     */
    protected void loadObject(SOTLProduct sotlProduct) {
    	// Copies edited text into the record without saving; handleSave calls it before
    	// validation, and subclasses extend it for their own fields.
    	EditText actualDosageRateText = (EditText)findViewById(R.id.actual_dosage_rate);
        EditText usedQuantityText = (EditText)findViewById(R.id.used_quantity);
    	
        sotlProduct.setActualDosageRate(Utils.toDouble(actualDosageRateText.getText()));
        sotlProduct.setUsedQuantity(Utils.toDouble(usedQuantityText.getText()));
	}

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			Log.d("PriusMobile", CLASSTAG + " onActivityResult");
		
		// Only an OK result from the error screen is handled; organics results and cancels fall
		// through. The record is reloaded from storage, so validation runs on persisted values
		// rather than on field text, and the fields are not refreshed.
		switch(requestCode) {
			case ACTIVITY_ERRORS:
				if(resultCode == Activity.RESULT_OK) {
					// User fixed the problem, so reload the object and
					// try to validate again.
					sotlProduct = SOTLProduct.findByPK(serviceOrderTicketLocationProductPK);
					// A failing check starts Errors again, so the cycle repeats until validation
					// passes or Errors returns without OK.
					isValid(sotlProduct);
				}
				break;
			default:
				break;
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
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		
		// Pairs with the getSerializable read in onCreate.
		bundle.putInt("ServiceOrderTicketLocationProductPK", serviceOrderTicketLocationProductPK);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    // Stored before inflating so handleMenuDisable can look up the inflated items.
	    optionsMenu = menu;

		MenuInflater inflater = getMenuInflater();
		// Work types 5 and 15 get the AWTI menu; every other type gets the plain product menu.
		switch(sotlProduct.getSOTLocation().getSOTicket().getServiceKit().getWorkTypePK()) {
	        case 5:
	            inflater.inflate(R.menu.product_awti_menu, menu);
	            break;
	        case 15:
	            inflater.inflate(R.menu.product_awti_menu, menu);
	            break;
	        default:
	        	inflater.inflate(R.menu.product_menu, menu);
	            break;
		}
	    optionsMenu = menu;
	    handleMenuDisable();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Both handled items still fall through to the superclass, whose return value is passed
    	// back.
    	switch(item.getItemId()) {
    		case R.id.save:
    			handleSave();
    			break;
    		case R.id.productorganics:
    			handleProductOrganics();
    			break;
    	}
    	return super.onOptionsItemSelected(item);
	}

	/**
	 * Disable any buttons that should only be seen at certain times.
	 */
	private void handleMenuDisable() {
		// The organics item exists only in menus that declare it; when present it stays visible
		// unless a loaded product reports it is not chemical.
		if(optionsMenu.findItem(R.id.productorganics)!=null)
			optionsMenu.findItem(R.id.productorganics).setVisible(optionsMenu == null || sotlProduct == null || sotlProduct.getIsChemical());
	}
	
	/**
	 * Save any changes back to the local database then
	 * return to the previous screen.
	 */
	private void handleSave() {
        // Field text must reach the object first, because validation and update both work on it;
        // on failure the screen stays open and isValid shows Errors.
        loadObject(sotlProduct);
        
        // Only save and go back to the parent if there aren't any errors.
		if(isValid(sotlProduct) == true) {
            sotlProduct.update();
            // RESULT_OK tells the launching screen that the record was saved.
            setResult(Activity.RESULT_OK);
            finish();
		}
	}
	
	/**
	 * Show the organics screen.
	 */
    private void handleProductOrganics() {
    	// The organics screen gets the record's key as an extra; onActivityResult takes no action
    	// on its result.
    	Intent intent = new Intent(getApplication(), ProductOrganics.class);
        intent.putExtra("ServiceOrderTicketLocationProductPK", sotlProduct.getServiceOrderTicketLocationProductPK());
        startActivityForResult(intent, ACTIVITY_PRODUCTORGANICS);		
	}
	
	/**
	 * Runs the local product validations.
	 * @param sotlProduct
	 * @return Returns true when successful validation, else false.
	 */
	private boolean isValid(SOTLProduct sotlProduct) {
		boolean isValid = true;
		
		// Errors are handed over through the ErrorManager singleton rather than the intent, and
		// false is returned as soon as Errors starts, before the user acts on it.
		ArrayList<ValidationError> validationErrors = sotlProduct.validate(this);
		if(validationErrors.size()>0) {
			ErrorManager.getInstance().setValidationErrors(validationErrors);
			Intent intent = new Intent(getApplication(), Errors.class);
			// Sends "Product" for every subclass: Errors closes without opening a screen for it.
			intent.putExtra("INVOKER", Product.class.getSimpleName());
			startActivityForResult(intent, ACTIVITY_ERRORS);
			isValid = false;
		}
		
		return isValid;
	}

	
	
}

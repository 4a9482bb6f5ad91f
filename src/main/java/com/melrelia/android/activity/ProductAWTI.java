/*
 * Product screen variant in which editing one field recalculates others. Coverage percent and
 * average acres are derived from each other through the location's site size. Any change to acres,
 * coverage, depth or application rate recomputes used quantity as depth times acres times rate.
 * Used quantity is then converted to ounces, quarts and milliliters, treating it as gallons, and
 * direct edits to it redo those conversions. The ignoreTextChanged flag and the detached
 * used-quantity watcher keep programmatic setText calls from restarting the chain.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.util.Utils;

/**
 * Launches the Aquatic invasive weed screen.
 */
public class ProductAWTI extends Product {
	private static final String CLASSTAG = ProductAWTI.class.getSimpleName();
    /**
     * Set while calculateAverageAcres or calculateCoverage writes the other field; setText fires
     * that field's watcher at once, and the flag makes the called method return instead of writing
     * back in a loop.
     */
    private boolean ignoreTextChanged;
	
	/**
	 * Used to trigger unit of measure calculations when a user
	 * changes the used quantity value.
	 */
	TextWatcher usedQuantityTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void afterTextChanged(Editable s) {
		calculateUnitsOfMeasure();
		}
	};
	
	/**
	 * The Aquatic Weed Treatment screen.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        
        // Must come before loadControls, which looks up its views in this layout.
        setContentView(R.layout.product_awti);
        loadControls(sotlProduct);
    }

    @Override
    protected void loadControls(SOTLProduct sotlProduct) {
        super.loadControls(sotlProduct);
        
        TextView siteSizeText = (TextView)findViewById(R.id.site_size);
        TextView siteSizeUnitsText = (TextView)findViewById(R.id.site_size_units);
        
        TextView maxProductText = (TextView)findViewById(R.id.max_product);
        TextView maxProductUnitsText = (TextView)findViewById(R.id.max_product_units);

        TextView maxCoverageText = (TextView)findViewById(R.id.max_coverage);
        
        TextView coverageText = (TextView)findViewById(R.id.coverage);
        EditText averageDepthText = (EditText)findViewById(R.id.average_depth);
        EditText averageAcresText = (EditText)findViewById(R.id.average_acres);
        
        EditText applcationRateText = (EditText)findViewById(R.id.application_rate);
        TextView applicationRateUnitsText = (TextView)findViewById(R.id.application_rate_units);
        
        EditText usedQuantityText = (EditText)findViewById(R.id.used_quantity);
        TextView usedQuantityUnitsText = (TextView)findViewById(R.id.used_units);
        
        EditText usedQuantityOuncesText = (EditText)findViewById(R.id.used_quantity_ounces);
        TextView usedQuantityUnitsOuncesText = (TextView)findViewById(R.id.used_quantity_units_ounces);
        
        EditText usedQuantityQuartsText = (EditText)findViewById(R.id.used_quantity_quarts);
        TextView usedQuantityUnitsQuartsText = (TextView)findViewById(R.id.used_quantity_units_quarts);

        EditText usedQuantityMililitersText = (EditText)findViewById(R.id.used_quantity_mililiters);
        TextView usedQuantityUnitsMililitersText = (TextView)findViewById(R.id.used_quantity_units_mililiters);
        
        // Get the site size information.
        SOTLocation sotLocation = SOTLocation.findByPK(sotlProduct.getServiceOrderTicketLocationPK());
        Double siteSize = sotLocation.getSiteSize();
        String siteSizeUnits = sotLocation.getSiteSizeUOM();
        
        // Set screen controls.
        siteSizeText.setText(Utils.toDisplay(siteSize, 3));
        siteSizeUnitsText.setText(Utils.toDisplay(siteSizeUnits));
        maxProductText.setText(Utils.toDisplay(sotlProduct.getDosageRate(), 3));
        maxProductUnitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure() + "/" + siteSizeUnits + " " + 
        		getApplicationContext().getResources().getString(R.string.label_units_depth)));
        maxCoverageText.setText(Utils.toDisplay(sotlProduct.getMaxCoverageRate()));
        
        // Coverage is shown as a whole percent: 2.5 acres on a site of 10 gives 2.5 / 10 × 100 =
        // 25. With no stored acres the field stays blank.
        if(sotlProduct.getAverageAcresTreated() != null)
        	coverageText.setText(Utils.toDisplay(Math.round((sotlProduct.getAverageAcresTreated() / siteSize) * 100)));

        averageDepthText.setText(Utils.toDisplay(sotlProduct.getAverageDepthTreated(), 3));
        averageAcresText.setText(Utils.toDisplay(sotlProduct.getAverageAcresTreated(), 3));
        applcationRateText.setText(Utils.toDisplay(sotlProduct.getApplicationRate(), 3));
        applicationRateUnitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure() + "/" + siteSizeUnits));

        // If this is the initial visit to the screen then
        // go ahead and calculate the used quantity.
        if(sotlProduct.getUsedQuantity() == null) {
        	// Runs after depth, acres and rate are filled above, because it reads them from the
        	// fields; those setText calls trigger nothing, since their watchers are added below.
        	calculateUsedQuantity();
        }
        else {
        	usedQuantityText.setText(Utils.toDisplay(sotlProduct.getUsedQuantity(), 3));
        	usedQuantityUnitsText.setText(sotlProduct.getDosageRateUnitOfMeasure());
        }
        
        // Only show additional UOMs if the used quantity is a gallon.
        if("gal".equals(sotlProduct.getDosageRateUnitOfMeasure()) || 
        	"GAL".equals(sotlProduct.getDosageRateUnitOfMeasure())) {
        	usedQuantityOuncesText.setVisibility(View.VISIBLE);
        	usedQuantityUnitsOuncesText.setVisibility(View.VISIBLE);
        	usedQuantityQuartsText.setVisibility(View.VISIBLE);
        	usedQuantityUnitsQuartsText.setVisibility(View.VISIBLE);
        	usedQuantityMililitersText.setVisibility(View.VISIBLE);
        	usedQuantityUnitsMililitersText.setVisibility(View.VISIBLE);
        }
        
        // Coverage edits recompute acres, acres edits recompute coverage, and both then recompute
        // used quantity; depth and rate edits go straight to used quantity.
        coverageText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        	public void afterTextChanged(Editable s) {
        		calculateAverageAcres();
        	}
        });
        
        averageAcresText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                calculateCoverage();
            }
        });
        
        averageDepthText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                calculateUsedQuantity();
            }        	
        });

        applcationRateText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                calculateUsedQuantity();          
            }        	
        });
        
        usedQuantityText.addTextChangedListener(usedQuantityTextWatcher);
    }
    
    /**
     * Calculates the average acres from the coverage percentage,
     * then the used quantity.
     */
    private void calculateAverageAcres() {
    	Log.d("PriusMobile", CLASSTAG + " calculateAverageAcres");

	    // Check to see if we want to ignore the changed text.
        if(ignoreTextChanged) return;
        
    	EditText coverageText = (EditText)findViewById(R.id.coverage);
    	EditText averageAcresText = (EditText)findViewById(R.id.average_acres);
    	
    	Integer coverage = Utils.toInteger(coverageText.getText());
    	SOTLocation sotLocation = SOTLocation.findByPK(sotlProduct.getServiceOrderTicketLocationPK());
    	Double siteSize = sotLocation.getSiteSize();
    	
        ignoreTextChanged = true;
        if(coverage != null) {
        	// The cast keeps the division in floating point: 25 percent of a site of 10 gives 0.25
        	// × 10 = 2.5, shown with 3 decimals, where integer division would give 0.
        	averageAcresText.setText(Utils.toDisplay(((double)coverage / 100) * siteSize, 3));
        }
        else {
        	// An empty or unparsable coverage clears acres, and the call below then clears used
        	// quantity because acres no longer parses.
        	averageAcresText.setText(null);
        }
        // The acres watcher returned early under the flag, so used quantity must be recomputed
        // explicitly after the reset.
        ignoreTextChanged = false;
        
        // Need to calculate the used quantity.
        calculateUsedQuantity();
    }

    /**
     * Calculates the coverage percentage from the average acres,
     * then the used quantity.
     */
    private void calculateCoverage() {
    	Log.d("PriusMobile", CLASSTAG + " calculateCoverage");
    	
    	// Check to see if we want to ignore the changed text.
        if(ignoreTextChanged) return;
        
    	EditText coverageText = (EditText)findViewById(R.id.coverage);
    	EditText averageAcresText = (EditText)findViewById(R.id.average_acres);
    	
    	Double averageAcres = Utils.toDouble(averageAcresText.getText());
    	SOTLocation sotLocation = SOTLocation.findByPK(sotlProduct.getServiceOrderTicketLocationPK());
    	Double siteSize = sotLocation.getSiteSize();
    	
        ignoreTextChanged = true;
        if(averageAcres != null) {
        	// Rounded to a whole percent, so 3.33 acres of 10 shows 33 and the acres field is not
        	// rewritten to match.
        	coverageText.setText(Utils.toDisplay(Math.round((averageAcres / siteSize) * 100)));
        }
        else {
        	coverageText.setText(null);
        }
        ignoreTextChanged = false;

        // Need to calculate the used quantity.
        calculateUsedQuantity();
    }
    
    /**
     * Attempts to easily calculate the used quantity if the site data changes.
     */
    private void calculateUsedQuantity() {
    	Log.d("PriusMobile", CLASSTAG + " calculateUsedQuantity");
    	EditText averageAcresText = (EditText)findViewById(R.id.average_acres);
    	EditText averageDepthText = (EditText)findViewById(R.id.average_depth);
    	EditText applicationRateText = (EditText)findViewById(R.id.application_rate);
    	EditText usedQuantityText = (EditText)findViewById(R.id.used_quantity);
    	
        EditText usedQuantityOuncesText = (EditText)findViewById(R.id.used_quantity_ounces);
        EditText usedQuantityQuartsText = (EditText)findViewById(R.id.used_quantity_quarts);
        EditText usedQuantityMililitersText = (EditText)findViewById(R.id.used_quantity_mililiters);

    	
    	Double averageAcres = Utils.toDouble(averageAcresText.getText());
    	Double averageDepth = Utils.toDouble(averageDepthText.getText());
    	Double applicationRate = Utils.toDouble(applicationRateText.getText());
        
    	// All three inputs must parse. For example, depth 4, acres 2.5 and rate 0.5 give 5, which
    	// becomes 640 ounces, 20 quarts and 18927.05 milliliters, each shown to the product's
    	// decimal places.
    	if(averageDepth != null && averageAcres != null && applicationRate != null) {
            // Detaching the watcher stops calculateUnitsOfMeasure from repeating the conversions
            // written just below.
            usedQuantityText.removeTextChangedListener(usedQuantityTextWatcher);
    		usedQuantityText.setText(Utils.toDisplay(averageDepth * averageAcres * applicationRate, sotlProduct.getDecimalPlaces()));
            usedQuantityText.addTextChangedListener(usedQuantityTextWatcher);

    		//all calculations are done assuming that method of application value is gallons
	        usedQuantityOuncesText.setText(Utils.toDisplay(averageDepth * averageAcres * applicationRate * 128, sotlProduct.getDecimalPlaces()));
	        usedQuantityQuartsText.setText(Utils.toDisplay(averageDepth * averageAcres * applicationRate * 4, sotlProduct.getDecimalPlaces()));
	        usedQuantityMililitersText.setText(Utils.toDisplay(averageDepth * averageAcres * applicationRate * 3785.41, sotlProduct.getDecimalPlaces()));
		}
		else {
			// If the used quantity watcher is attached, clearing this field also runs
			// calculateUnitsOfMeasure before the three fields are cleared again here.
			usedQuantityText.setText(null);
	        usedQuantityOuncesText.setText(null);
	        usedQuantityQuartsText.setText(null);
	        usedQuantityMililitersText.setText(null);
		}
    }
    
    /**
     * Converts the used quantity to ounces, quarts and milliliters.
     */
    private void calculateUnitsOfMeasure() {
    	Log.d("PriusMobile", CLASSTAG + " calculateUnitsOfMeasure");
    	EditText usedQuantityText = (EditText)findViewById(R.id.used_quantity);
    	
        EditText usedQuantityOuncesText = (EditText)findViewById(R.id.used_quantity_ounces);
        EditText usedQuantityQuartsText = (EditText)findViewById(R.id.used_quantity_quarts);
        EditText usedQuantityMililitersText = (EditText)findViewById(R.id.used_quantity_mililiters);

    	
    	// Uses the same gallon factors as calculateUsedQuantity; an empty or unparsable entry
    	// clears all three conversions.
    	Double usedQuantity = Utils.toDouble(usedQuantityText.getText());
        
    	if(usedQuantity != null) {
	        usedQuantityOuncesText.setText(Utils.toDisplay(usedQuantity * 128, sotlProduct.getDecimalPlaces()));
	        usedQuantityQuartsText.setText(Utils.toDisplay(usedQuantity * 4, sotlProduct.getDecimalPlaces()));
	        usedQuantityMililitersText.setText(Utils.toDisplay(usedQuantity * 3785.41, sotlProduct.getDecimalPlaces()));
	    }
		else {
	        usedQuantityOuncesText.setText(null);
	        usedQuantityQuartsText.setText(null);
	        usedQuantityMililitersText.setText(null);
		}
    }

    
    
    @Override
    protected void loadObject(SOTLProduct sotlProduct) {
    	// Unlike ProductAWT, the four values below are written unconditionally, replacing stored
    	// values with whatever the fields parse to; used quantity is set again from the same field
    	// the base class read.
    	super.loadObject(sotlProduct);
    	
    	EditText averageAcresText = (EditText)findViewById(R.id.average_acres);
    	EditText averageDepthText = (EditText)findViewById(R.id.average_depth);
    	EditText applicationRateText = (EditText)findViewById(R.id.application_rate);
    	EditText usedQuantityText = (EditText)findViewById(R.id.used_quantity);
    	
    	Double averageAcres = Utils.toDouble(averageAcresText.getText());
    	Double averageDepth = Utils.toDouble(averageDepthText.getText());
    	Double applicationRate = Utils.toDouble(applicationRateText.getText());
    	Double usedQuantity = Utils.toDouble(usedQuantityText.getText());
    	
        sotlProduct.setAverageAcresTreated(averageAcres);
        sotlProduct.setAverageDepthTreated(averageDepth);
        sotlProduct.setApplicationRate(applicationRate);
        sotlProduct.setUsedQuantity(usedQuantity);
    }
    
}

/*
 * Product screen variant that adds average depth and average acres fields. It shows and saves them
 * only when the record has no EPA item or its EPA item is marked clean-water-act relevant.
 * onCreate sets its layout before loadControls so both inherited and added views can be found.
 * loadObject copies the two extra fields back after the base fields, under the same condition.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.ItemEPA;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.util.Utils;

/**
 * Launches the Aquatic Weed Treatment screen.
 */
public class ProductAWT extends Product {
	private static final String CLASSTAG = ProductAWT.class.getSimpleName();

    /**
     * The Aquatic Weed Treatment screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        
        // Must come before loadControls, which looks up its views in this layout.
        setContentView(R.layout.product_awt);
        loadControls(sotlProduct);
    }

    @Override
    protected void loadControls(SOTLProduct sotlProduct) {
        super.loadControls(sotlProduct);

        ItemEPA itemEPA = sotlProduct.getItemEPA();
        // Outside this condition the six views keep the layout's visibility and no values are
        // filled; depth and acres show 2 decimals, unlike the base amounts' 3.
        if(itemEPA == null || 
        		(itemEPA != null && itemEPA.getIsCleanWaterActRelevant())) {
        	TextView averageDepthLabelText = (TextView)findViewById(R.id.label_average_depth);
        	EditText averageDepthText = (EditText)findViewById(R.id.average_depth);
        	TextView averageDepthUnitsText = (TextView)findViewById(R.id.units_depth);
        	
        	TextView averageAcreshLabelText = (TextView)findViewById(R.id.label_average_acres);
        	EditText averageAcresText = (EditText)findViewById(R.id.average_acres);
        	TextView averageAcresUnitsText = (TextView)findViewById(R.id.units_acres);
        	
        	averageDepthLabelText.setVisibility(View.VISIBLE);
        	averageDepthText.setVisibility(View.VISIBLE);
        	averageDepthUnitsText.setVisibility(View.VISIBLE);
        	averageAcreshLabelText.setVisibility(View.VISIBLE);
        	averageAcresText.setVisibility(View.VISIBLE);
        	averageAcresUnitsText.setVisibility(View.VISIBLE);
        	
        	averageDepthText.setText(Utils.toDisplay(sotlProduct.getAverageDepthTreated(), 2));
        	averageAcresText.setText(Utils.toDisplay(sotlProduct.getAverageAcresTreated(), 2));
        }
    }

    @Override
    protected void loadObject(SOTLProduct sotlProduct) {
    	// Reads depth and acres only under the same condition in which loadControls fills them.
    	super.loadObject(sotlProduct);
    	
    	EditText averageDepthText = (EditText)findViewById(R.id.average_depth);
    	EditText averageAcresText = (EditText)findViewById(R.id.average_acres);
    	
    	ItemEPA itemEPA = sotlProduct.getItemEPA();
    	if(itemEPA == null || itemEPA.getIsCleanWaterActRelevant()) {
    		// When the condition fails, the record's stored depth and acres are left unchanged.
    		sotlProduct.setAverageDepthTreated(Utils.toDouble(averageDepthText.getText()));
    		sotlProduct.setAverageAcresTreated(Utils.toDouble(averageAcresText.getText()));
    	}
    }

}

/*
 * Product screen variant that shows the plain product layout; Product's own onCreate runs first,
 * and the two loader overrides only pass through to Product.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLProduct;

public class ProductGNRL extends Product
{

    private static final String CLASSTAG = ProductGNRL.class.getSimpleName();


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        // The layout must be set before loadControls so that the controls it fills already exist.
        setContentView(R.layout.product);

        loadControls(this.sotlProduct);

    }

    @Override
    protected void loadControls(SOTLProduct sotlProduct)
    {
        super.loadControls(sotlProduct);
   }

    @Override
    protected void loadObject(SOTLProduct sotlProduct)
    {
        super.loadObject(sotlProduct);
    }
}

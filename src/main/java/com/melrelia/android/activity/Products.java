/*
 * Lists the products at one location and opens an edit screen for the one tapped. The location key
 * comes from saved state or the launch extras, the location is loaded by it, and its site number
 * becomes the title. A tap starts a product activity for a result. When that activity returns
 * RESULT_OK, the location is fetched again by the same key and the list is rebuilt, so edits made
 * there appear here.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLProductAdapter;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;

import java.util.List;

public class Products extends BaseActivity
{
    private static final String CLASSTAG = Products.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise the product editor's return.
     */
    private static final int ACTIVITY_EDIT_PRODUCT = 0;

    private SOTLocation sotLocation;

    private Integer serviceOrderTicketLocationPK;

    private ListView productsList;

    private SOTLProductAdapter sotlProductAdapter;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.products);

        productsList = (ListView) findViewById(R.id.products);

        // Saved state is preferred over the intent extras; the key name must match the one written
        // in onSaveInstanceState.
        serviceOrderTicketLocationPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");

        if (serviceOrderTicketLocationPK == null)
        {
            Bundle extras = getIntent().getExtras();
            // A missing extra reads as 0 from getInt, not null.
            serviceOrderTicketLocationPK = extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }

        sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

        setTitle(sotLocation.getSiteNumber());

        initializeListView(sotLocation);
    }

    private void initializeListView(SOTLocation sotLocation)
    {
        handleRefresh(sotLocation);

        productsList.setTextFilterEnabled(true);

        productsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tapped row's SOTLProduct supplies the key the product screen is opened with.
                handleClick(((SOTLProduct) parent.getAdapter().getItem(position)).getServiceOrderTicketLocationProductPK());
            }
        });
    }

    @Override
    public void onActivityResult(int activityIdx, int resultCode, Intent resultIntent)
    { // Returns code from component Activity

        super.onActivityResult(activityIdx, resultCode, resultIntent);

        Log.d("PriusMobile", CLASSTAG + " onActivityResult");

        // Any other request code, or a cancelled edit, leaves the current list as it is.
        if (activityIdx == ACTIVITY_EDIT_PRODUCT && resultCode == Activity.RESULT_OK)
        {
            // The rebuilt list comes from a fresh lookup by key, not from the object loaded in
            // onCreate.
            sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

            handleRefresh(sotLocation);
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
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");

        bundle.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
    }

    /*
     * Refresh the list displaying all associated {@link SOTLProduct} objects.
     * @see #onCreate
     */
    private void handleRefresh(SOTLocation sotLocation)
    {
        // A new adapter replaces the old one on each refresh.
        List<SOTLProduct> products = sotLocation.getSOTLProducts();

        sotlProductAdapter = new SOTLProductAdapter(this, R.layout.products_item, products);

        productsList.setAdapter(sotlProductAdapter);
    }

    private void handleClick(int serviceOrderTicketLocationProductPK)
    {
        // Product.fromWorkType chooses the target activity class from the product key, so
        // different products can open different screens.
        Intent intent = new Intent(getApplication(), Product.fromWorkType(serviceOrderTicketLocationProductPK));

        intent.putExtra("ServiceOrderTicketLocationProductPK", serviceOrderTicketLocationProductPK);

        startActivityForResult(intent, ACTIVITY_EDIT_PRODUCT);
    }

}

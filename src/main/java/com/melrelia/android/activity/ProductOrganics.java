/*
 * Lists the organics of one product's location, using a SOTLPOrganicAdapter that also receives
 * that product. onCreate resolves the product key from saved state or the launch extras, loads the
 * product, titles the screen with its description and builds the list. onSaveInstanceState writes
 * the key back, so a recreated activity reloads the same product. The options menu's save item
 * closes the screen.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLPOrganicAdapter;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLProduct;

import java.util.List;

public class ProductOrganics extends BaseActivity
{
    private static final String CLASSTAG = ProductOrganics.class.getSimpleName();

    /**
     * Key of the product shown; it is the only state saved across recreation, and everything else
     * is reloaded from it.
     */
    private Integer serviceOrderTicketLocationProductPK;

    private SOTLProduct sotlProduct;

    private SOTLPOrganicAdapter sotlpOrganicAdapter;

    private ListView organicsList;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.productorganics);

        // Saved state wins over the intent, so a recreated activity keeps its key; the name must
        // match the one onSaveInstanceState writes.
        serviceOrderTicketLocationProductPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationProductPK");

        if (serviceOrderTicketLocationProductPK == null)
        {
            Bundle extras = getIntent().getExtras();
            // Without that extra, getInt gives 0 rather than null.
            serviceOrderTicketLocationProductPK = extras != null ? extras.getInt("ServiceOrderTicketLocationProductPK") : null;
        }

        sotlProduct = SOTLProduct.findByPK(serviceOrderTicketLocationProductPK);

        setTitle(sotlProduct.getDescription());

        initializeListView(sotlProduct);
    }

    private void initializeListView(SOTLProduct sotlProduct)
    {
        organicsList = (ListView) findViewById(R.id.organics);

        TextView empty = (TextView) findViewById(R.id.empty);
        // A location with no organics shows the empty TextView instead of a blank list.
        organicsList.setEmptyView(empty);

        handleRefresh(sotlProduct);

        organicsList.setTextFilterEnabled(true);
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

        bundle.putInt("ServiceOrderTicketLocationProductPK", serviceOrderTicketLocationProductPK);
    }

    /**
     * Process when Context Menu created for the first time. Provide the Menu options available for the List 
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(R.menu.productorganics_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.save:
                handleSave();
                break;
        }

        // The base class still sees every selection, including save, and its answer is returned.
        return super.onOptionsItemSelected(item);
    }

    private void handleSave()
    {
        // Save only closes the screen; no result code is set here.
        finish();
    }

    /*
     * Refresh the list displaying all associated {@link SOTLOrganic} objects.
     * @see #onCreate
     */
    private void handleRefresh(SOTLProduct sotlProduct)
    {
        // Each refresh builds a new adapter from the organics of the product's location, replacing
        // whatever the list held.
        List<SOTLOrganic> sotlOrganics = sotlProduct.getSOTLocation().getSOTLOrganics();

        sotlpOrganicAdapter = new SOTLPOrganicAdapter(this, R.layout.productorganics_item, sotlOrganics, sotlProduct);

        organicsList.setAdapter(sotlpOrganicAdapter);
    }

}

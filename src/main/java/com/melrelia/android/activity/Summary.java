/*
 * Builds a totals screen across the tickets returned by SOTicket.findBySearch. It shows how many
 * of them have started out of all of them, and one combined product row per item number and
 * description. loadControls does all the work once, in onCreate; onResume only logs, so nothing is
 * recomputed there.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLProductAdapter;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTicket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Summary extends BaseActivity
{
    private static final String CLASSTAG = Summary.class.getSimpleName();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.summary);

        setTitle(R.string.title_summary);

        loadControls();
    }

    private void loadControls()
    {
        TextView tickets = findViewById(R.id.tickets);

        ListView products = findViewById(R.id.products);

        List<SOTicket> soTickets = SOTicket.findBySearch();

        int total = soTickets.size();

        int completed = 0;

        ArrayList<SOTLProduct> sotProductSummaryTotal = new ArrayList<SOTLProduct>();

        Iterator<SOTicket> soti = soTickets.iterator();

        while (soti.hasNext())
        {
            SOTicket soTicket = soti.next();

            // Any status other than NotStarted counts as completed, including a null status,
            // because equals on the constant returns false for null.
            if (!"NotStarted".equals(soTicket.getJobStatus()))
            {
                completed++;
            }

            ArrayList<SOTLProduct> sotProductSummary = soTicket.getProductSummary();

            Iterator<SOTLProduct> sotlpi = sotProductSummary.iterator();

            while (sotlpi.hasNext())
            {
                SOTLProduct sotlProduct = sotlpi.next();

                boolean found = false;

                // Linear search of the running totals; a product matches when both its item number
                // and its description are equal.
                Iterator<SOTLProduct> sotlpsti = sotProductSummaryTotal.iterator();

                while (sotlpsti.hasNext())
                {
                    SOTLProduct sotlProductSummaryTotal = sotlpsti.next();

                    if (sotlProductSummaryTotal.getItemNumber().equals(sotlProduct.getItemNumber()) && sotlProductSummaryTotal.getDescription().equals(sotlProduct.getDescription()))
                    {
                        found = true;

                        // Allocated amounts always add; for example, item X allocated 5 on one
                        // ticket and 3 on another totals 8.
                        sotlProductSummaryTotal.setAllocatedAmount(sotlProductSummaryTotal.getAllocatedAmount() + sotlProduct.getAllocatedAmount());

                        // A null used quantity on the incoming product is skipped, a null total
                        // takes the incoming value, and otherwise the two are added, so null, then
                        // 2, then 4 gives 6.
                        if (sotlProduct.getUsedQuantity() != null)
                        {
                            if (sotlProductSummaryTotal.getUsedQuantity() == null)
                            {
                                sotlProductSummaryTotal.setUsedQuantity(sotlProduct.getUsedQuantity());
                            }
                            else
                            {

                                sotlProductSummaryTotal.setUsedQuantity(sotlProductSummaryTotal.getUsedQuantity() + sotlProduct.getUsedQuantity());
                            }
                        }
                    }
                }

                if (!found)
                {
                    // An unmatched product starts a new total built from it, and later matches add
                    // into that new object.
                    sotProductSummaryTotal.add(new SOTLProduct(sotlProduct));
                }
            }
        }

        SOTLProductAdapter sotlProductAdapter = new SOTLProductAdapter(this, R.layout.products_item, sotProductSummaryTotal);

        products.setAdapter(sotlProductAdapter);

        // Shown as started/total, for example 3/5 when three of five tickets are past NotStarted.
        tickets.setText(completed + "/" + total);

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

    }
}

/*
 * Shows the service history of one site location. The location key comes from saved state or the
 * intent extra, and the location is looked up to set the title and choose the request. Work types
 * 4, 5 and 15 start GetTicketHistoryTask, which calls the ticket history web service off the UI
 * thread. On success, onPostExecute flattens the returned tickets into HistoryItem rows and
 * installs an adapter whose row layout depends on the work type. On failure it logs the result and
 * shows it through the inherited showErrorDialog.
 */
package com.melrelia.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.HistoryAdapter;
import com.melrelia.android.adapter.HistoryItem;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.webservice.GetTicketHistoryRequest;
import com.melrelia.android.webservice.GetTicketHistoryResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;
import java.util.Iterator;

public class History extends TaskActivity {

    private static final String CLASSTAG = History.class.getSimpleName();

    private ListView historyList;

    /**
     * Key of the location whose history is shown; the lookups in onCreate, handleRefresh,
     * handleHistory and the task all depend on it.
     */
    private Integer serviceOrderTicketLocationPK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.history);

        historyList = findViewById(R.id.history);

        TextView textView = findViewById(R.id.empty);
        historyList.setEmptyView(textView);

        // Saved state is preferred, so the key survives recreation; otherwise it is read from the
        // intent extra.
        serviceOrderTicketLocationPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras();
            serviceOrderTicketLocationPK = extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }

        SOTLocation sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        setTitle("Site History " + sotLocation.getSiteNumber());

        initializeListView(sotLocation);
    }

    private void initializeListView(SOTLocation sotLocation) {

        // Only starts the asynchronous load; the list gets an adapter later, in handleRefresh.
        handleHistory();
    }

    /**
     * Left empty; this activity's results are handled in GetTicketHistoryTask.onPostExecute.
     */
    @Override
    public void onPostExecute() {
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

        // Stored under the same key the intent uses, so onCreate and onRestoreInstanceState read
        // it back the same way.
        bundle.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

        serviceOrderTicketLocationPK = bundle == null ? null : (Integer) bundle.getSerializable("ServiceOrderTicketLocationPK");
    }

    private void handleRefresh(ArrayList<HistoryItem> historyItems) {

        HistoryAdapter historyAdapter;

        SOTLocation sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

        // Work type 4 uses the cemm row layout; 5 and every other type use the awti layout.
        switch (sotLocation.getSOTicket().getServiceKit().getWorkTypePK()) {
            case 4:
                historyAdapter = new HistoryAdapter(this, R.layout.history_item_sotl_cemm, historyItems);
                break;
            case 5:
                historyAdapter = new HistoryAdapter(this, R.layout.history_item_sotl_awti, historyItems);
                break;
            default:
                historyAdapter = new HistoryAdapter(this, R.layout.history_item_sotl_awti, historyItems);
                break;
        }

        historyList.setAdapter(historyAdapter);
    }

    private void handleHistory() {
        GetTicketHistoryTask getTicketHistoryTask = new GetTicketHistoryTask();
        String securityKey = AppProperties.getInstance().getProperty("SecurityKey");
        SOTLocation sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        // Types 4, 5 and 15 send the same request; any other type starts no task, so the list
        // keeps showing its empty view.
        switch (sotLocation.getSOTicket().getServiceKit().getWorkTypePK()) {
            case 4:
                getTicketHistoryTask.execute(new GetTicketHistoryRequest(securityKey, sotLocation.getServiceOrderTicketPK(), sotLocation.getSiteMasterPK(), null, 3));
                break;
            case 5:
                getTicketHistoryTask.execute(new GetTicketHistoryRequest(securityKey, sotLocation.getServiceOrderTicketPK(), sotLocation.getSiteMasterPK(), null, 3));
                break;
            case 15:
                getTicketHistoryTask.execute(new GetTicketHistoryRequest(securityKey, sotLocation.getServiceOrderTicketPK(), sotLocation.getSiteMasterPK(), null, 3));
                break;
        }
    }

    public class GetTicketHistoryTask extends AsyncTask<GetTicketHistoryRequest, String, GetTicketHistoryResponse> {

        @Override
        protected GetTicketHistoryResponse doInBackground(GetTicketHistoryRequest... getTicketHistoryRequest) {
            GetTicketHistoryResponse getTicketHistoryResponse;
            try {
                // Only the first request passed to execute is used.
                GetTicketHistoryRequest request = getTicketHistoryRequest[0];
                getTicketHistoryResponse = WSService.callGetTicketHistoryService(request);
            } catch (Throwable t) {
                Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
                getTicketHistoryResponse = new GetTicketHistoryResponse("Unhandled error", t);
                ErrorService.log(t);
            }
            return getTicketHistoryResponse;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Forwards the first progress string to the activity's setProgress on the UI thread.
            History.this.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(GetTicketHistoryResponse getTicketHistoryResponse) {
            super.onPostExecute(getTicketHistoryResponse);

            Log.d("PriusMobile", CLASSTAG + " onPostExecute");

            // The current location is looked up again here, on the UI thread, to get the site to
            // match against.
            SOTLocation currentSOTLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

            // Code 0 is the success branch; any other code goes to the error dialog.
            if (getTicketHistoryResponse.getResult().getCode() == 0) {

                ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
                ArrayList<SOTicket> soTickets = getTicketHistoryResponse.getSOTickets();
                Iterator<SOTicket> sotIterator = soTickets.iterator();
                while (sotIterator.hasNext()) {
                    SOTicket soTicket = sotIterator.next();

                    // Each ticket adds a row before the rows of its matching locations, so rows
                    // read as ticket, location, products, organics.
                    historyItems.add(new HistoryItem(soTicket));

                    ArrayList<SOTLocation> sotLocations = soTicket.getSOTLocations();
                    Iterator<SOTLocation> sotlIterator = sotLocations.iterator();
                    while (sotlIterator.hasNext()) {
                        SOTLocation sotLocation = sotlIterator.next();
                        // Only locations at the same site master as the current location are kept;
                        // for example, a ticket with three locations where one matches, holding
                        // two products (one with used quantity 0) and one organic, adds four rows:
                        // ticket, location, one product, one organic.
                        if (sotLocation.getSiteMasterPK().equals(currentSOTLocation.getSiteMasterPK())) {
                            historyItems.add(new HistoryItem(sotLocation));

                            ArrayList<SOTLProduct> sotlProducts = sotLocation.getSOTLProducts();
                            Iterator<SOTLProduct> sotlpIterator = sotlProducts.iterator();
                            while (sotlpIterator.hasNext()) {
                                SOTLProduct sotlProduct = sotlpIterator.next();
                                // Products with a null or zero used quantity are left out;
                                // organics are all listed.
                                if (sotlProduct.getUsedQuantity() != null && sotlProduct.getUsedQuantity() > 0)
                                    historyItems.add(new HistoryItem(sotlProduct));
                            }

                            ArrayList<SOTLOrganic> sotlOrganics = sotLocation.getSOTLOrganics();
                            Iterator<SOTLOrganic> sotloIterator = sotlOrganics.iterator();
                            while (sotloIterator.hasNext()) {
                                SOTLOrganic sotlOrganic = sotloIterator.next();
                                historyItems.add(new HistoryItem(sotlOrganic));
                            }
                        }
                    }
                }
                handleRefresh(historyItems);
            } else {
                Log.e("PriusMobile", CLASSTAG + " onPostExecute() " + getTicketHistoryResponse.getResult().getMessage() + " " + getTicketHistoryResponse.getResult().getDetail());
                // The result's message and detail go to the inherited error dialog, which shows
                // the detail on a second line.
                showErrorDialog(getTicketHistoryResponse.getResult().getMessage(), getTicketHistoryResponse.getResult().getDetail());
            }
        }
    }
}

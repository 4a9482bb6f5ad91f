/*
 * Fetches the history of one trap from a web service and lists it. onCreate takes the trap number
 * from saved state or the intent and starts GetSOTLTrapHistoryTask, which calls WSService off the
 * main thread with the stored security key. When the call returns, the progress dialog is
 * dismissed. The list then gets a TrapHistoryAdapter on success, or an error dialog is shown
 * otherwise.
 */
package com.melrelia.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.TrapHistoryAdapter;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.webservice.GetSOTLTrapHistoryRequest;
import com.melrelia.android.webservice.GetSOTLTrapHistoryResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;

/**
 * Displays trap history web service results
 *
 */
public class TrapHistory extends TaskActivity {
    private static final String CLASSTAG = TrapHistory.class.getSimpleName();

    /**
     * Key used both for the intent extra and for the saved-state entry.
     */
    public static final String KEY_TRAPNUMBER = "ServiceOrderTicketLocationTrapNumber";

    private ListView historyList;
    private String trapNumber;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trap_history);

        historyList = (ListView) findViewById(R.id.history);
        TextView empty = (TextView) findViewById(R.id.empty);
        // The empty TextView is shown in place of the list while the adapter has no rows.
        historyList.setEmptyView(empty);

        // Saved state wins over the intent extra. The number stays null when neither holds it.
        trapNumber = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable(KEY_TRAPNUMBER);
        if (trapNumber == null) {
            Bundle extras = getIntent().getExtras();
            trapNumber = extras != null ? extras.getString(KEY_TRAPNUMBER) : null;
        }
        setTitle("Trap History " + trapNumber);

        initializeListView();
    }

    private void initializeListView() {
        handleHistory();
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
        if (trapNumber != null) {
            bundle.putString(KEY_TRAPNUMBER, trapNumber);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
        trapNumber = bundle == null ? null : (String) bundle.getSerializable(KEY_TRAPNUMBER);
    }

    private void handleRefresh(ArrayList<SOTLTrap> sotlTraps) {
        TrapHistoryAdapter trapHistoryAdapter = new TrapHistoryAdapter(this, R.layout.trap_history_item, sotlTraps);
        historyList.setAdapter(trapHistoryAdapter);
    }

    private void handleHistory() {       
        // Shows a dialog before the call starts; onPostExecute dismisses progressDialog when the
        // task finishes.
        showDialog(10001);
        GetSOTLTrapHistoryTask getTicketHistoryTask = new GetSOTLTrapHistoryTask();
        String securityKey = AppProperties.getInstance().getProperty("SecurityKey");
        // The request's middle argument is null; only the security key and the trap number are
        // passed.
        getTicketHistoryTask.execute(new GetSOTLTrapHistoryRequest(securityKey, null, trapNumber));
    }

    /**
     * Class for invoking GetSOTLTrapHistoryService without blocking the UI main thread 
     *
     */
    public class GetSOTLTrapHistoryTask extends AsyncTask<GetSOTLTrapHistoryRequest, String, GetSOTLTrapHistoryResponse> {

        public GetSOTLTrapHistoryTask() {
        }

        @Override
        protected GetSOTLTrapHistoryResponse doInBackground(GetSOTLTrapHistoryRequest... params) {
            GetSOTLTrapHistoryResponse getTicketHistoryResponse;
            try {
                GetSOTLTrapHistoryRequest getSOTLTrapHistoryRequest = params[0];
                getTicketHistoryResponse = WSService.callGetSOTLTrapHistoryService(getSOTLTrapHistoryRequest);
            }
            catch (Throwable t) {
                // Any Throwable is logged, reported to ErrorService and wrapped in an error
                // response, so onPostExecute still receives a result instead of the task dying.
                Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
                getTicketHistoryResponse = new GetSOTLTrapHistoryResponse("Unhandled error", t);
                ErrorService.log(t);
            }
            return getTicketHistoryResponse;
        }

        @Override
        protected void onProgressUpdate(String... params) {
            setProgress(params[0]);
        }

        @Override
        protected void onPostExecute(GetSOTLTrapHistoryResponse getSOTLTrapHistoryResponse) {
            super.onPostExecute(getSOTLTrapHistoryResponse);
            Log.d("PriusMobile", CLASSTAG + " onPostExecute");
            progressDialog.dismiss();
            // A result code of 0 means success. Any other code is logged with its message and
            // detail and shown in an error dialog.
            if (getSOTLTrapHistoryResponse.getResult().getCode() == 0) {
                handleRefresh(getSOTLTrapHistoryResponse.getSOTLTraps());
            }
            else {
                Log.e("PriusMobile", CLASSTAG + " onPostExecute() " +
                        getSOTLTrapHistoryResponse.getResult().getMessage() + " " +
                        getSOTLTrapHistoryResponse.getResult().getDetail());
                showErrorDialog(getSOTLTrapHistoryResponse.getResult().getMessage(),
                        getSOTLTrapHistoryResponse.getResult().getDetail());
            }
        }
    }

    @Override
    public void onPostExecute() {    
    }
}

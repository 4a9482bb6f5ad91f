/*
 * Runs the ticket history web service call off the UI thread and returns its response. Any
 * Throwable from the call is logged, passed to ErrorService and replaced by a response built from
 * the text "Unhandled error" and the Throwable, so doInBackground itself does not throw.
 * onPostExecute only writes a log line on the UI thread.
 */
package com.melrelia.android.task;

import android.os.AsyncTask;
import android.util.Log;

import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.util.Config;
import com.melrelia.android.webservice.GetTicketHistoryRequest;
import com.melrelia.android.webservice.GetTicketHistoryResponse;
import com.melrelia.android.webservice.WSService;

public class GetTicketHistoryTask extends AsyncTask<GetTicketHistoryRequest, String, GetTicketHistoryResponse> {
	private final static String CLASSTAG = GetTicketHistoryTask.class.getSimpleName();
	
	public GetTicketHistoryTask() { }
	
	// call the web service (non-ui thread)
	protected GetTicketHistoryResponse doInBackground(GetTicketHistoryRequest... params) {
		GetTicketHistoryResponse getTicketHistoryResponse = null;
		try {
			// Only the first request is used; an empty argument list throws here and the failure
			// becomes the error response below.
			GetTicketHistoryRequest getTicketHistoryRequest = params[0];
			getTicketHistoryResponse = WSService.callGetTicketHistoryService(getTicketHistoryRequest);
		}catch(Throwable t){
			// catch it all
			Log.e(Config.LOGTAG, CLASSTAG + " doInBackground", t);
			getTicketHistoryResponse = new GetTicketHistoryResponse("Unhandled error", t);
		    
		    // log it all
		    ErrorService.log(t);
		}
		return getTicketHistoryResponse;
	}

	/**
	 * Left empty because doInBackground publishes no progress.
	 */
	protected void onProgressUpdate(String... progress) {
		
	}

	// the get ticket history service has responded (ui thread)
	protected void onPostExecute(GetTicketHistoryResponse getTicketHistoryResponse) {
		
	    // always call the super.
	    super.onPostExecute(getTicketHistoryResponse);
	    
		Log.d(Config.LOGTAG, CLASSTAG + " onPostExecute");
		
	}
}

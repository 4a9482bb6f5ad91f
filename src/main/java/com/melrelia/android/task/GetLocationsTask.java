package com.melrelia.android.task;

import android.os.AsyncTask;
import android.util.Log;

import com.melrelia.android.adapter.SOTLocationAdapter;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.util.Config;
import com.melrelia.android.webservice.GetLocationsRequest;
import com.melrelia.android.webservice.GetLocationsResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fetches locations off the UI thread and stores the ones not yet in the database. It then gives
 * every location in the response to the adapter.
 */
public class GetLocationsTask extends AsyncTask<GetLocationsRequest, String, GetLocationsResponse> {
	private final static String CLASSTAG = GetLocationsTask.class.getSimpleName();
	
	private SOTLocationAdapter sotLocationAdapter = null;

	public GetLocationsTask(SOTLocationAdapter sotLocationAdapter) {
		this.sotLocationAdapter = sotLocationAdapter;
	}
	
	// call the web service (non-ui thread)
	protected GetLocationsResponse doInBackground(GetLocationsRequest... params) {
		if (Config.DEBUG) Log.d(Config.LOGTAG, CLASSTAG + " doInBackground ");
		GetLocationsResponse getLocationsResponse = null;
		try {
			// Only the first request is used. With no request, the index error is caught below and
			// turned into an error response.
			GetLocationsRequest getLocationsRequest = params[0];
			getLocationsResponse = WSService.callGetLocationsService(getLocationsRequest);
			
			// if we got something back from the webservice and the result code is not an error then process it
			if (getLocationsResponse != null && getLocationsResponse.getResult().getCode() == 0) {

				// write new objects to the database
				// check to see if objects already exist in the database
				// if it does then don't save it
				ArrayList<SOTLocation> sotLocations = getLocationsResponse.getSotLocations();
				
				// A location already in the database is skipped whole, so its products and traps
				// are not checked or inserted. A new location is inserted before its products and
				// traps.
				for(Iterator<SOTLocation> sotlIterator = sotLocations.iterator(); sotlIterator.hasNext();) {
					SOTLocation sotLocation = sotlIterator.next();
					if(SOTLocation.findByPK(sotLocation.getServiceOrderTicketLocationPK()) == null) {
						sotLocation.insert();
						
						// now do the products
						ArrayList<SOTLProduct> sotlProducts = sotLocation.getSOTLProducts();
						for(Iterator<SOTLProduct> sotlpIterator = sotlProducts.iterator(); sotlpIterator.hasNext();) {	
							SOTLProduct sotlProduct = sotlpIterator.next();	
							if(SOTLProduct.findByPK(sotlProduct.getServiceOrderTicketLocationProductPK()) == null) {
								sotlProduct.insert();
							}
						}
						
						// now do the traps
						ArrayList<SOTLTrap> sotlTraps = sotLocation.getSOTLTraps();
						for(Iterator<SOTLTrap> sotlrIterator = sotlTraps.iterator(); sotlrIterator.hasNext();) {	
							SOTLTrap sotlTrap = sotlrIterator.next();	
							if(SOTLTrap.findByPK(sotlTrap.getServiceOrderTicketLocationTrapPK()) == null) {
								sotlTrap.insert();
							}
						}
					}
				}
			}
		}catch(Throwable t){
			// catch it all
			Log.e(Config.LOGTAG, CLASSTAG + " doInBackground", t);
		    // Any failure becomes an error response instead of an exception, so onPostExecute
		    // still runs. Nothing here undoes rows inserted before the failure.
		    getLocationsResponse = new GetLocationsResponse("Unhandled error", t);
		    
		    // log it all
		    ErrorService.log(t);
		}
		return getLocationsResponse;
	}

	protected void onProgressUpdate(String... progress) {
		
	}

	// the get locations service has responded - hand the locations to the adapter (ui thread)
	protected void onPostExecute(GetLocationsResponse getLocationsResponse) {
		
	    // always call the super.
	    super.onPostExecute(getLocationsResponse);
	    
		if (Config.DEBUG) Log.d(Config.LOGTAG, CLASSTAG + " doInBackground ");
		
		// if we got something back from the webservice and the result code is not an error then give it to the adapter
		if (getLocationsResponse != null && getLocationsResponse.getResult().getCode() == 0) {
			// The adapter receives every returned location, including ones skipped above as
			// already stored. A null or empty list leaves the adapter untouched.
			if(getLocationsResponse.getSotLocations() != null && getLocationsResponse.getSotLocations().size() > 0) {
				sotLocationAdapter.addAll(getLocationsResponse.getSotLocations());
			}
		}
	}
}

/*
 * Parses a location-history reply into locations with their products. It follows the same walk as
 * the current-locations parse but reads only the SOTLProducts array under each location, so no
 * trap list is set on these locations. Missing or null arrays at either level yield empty lists
 * instead of exceptions.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSOTLocationHistoryResponse extends ServiceResponse {

		static final private String TOKEN_SERVICEORDERTICKETLOCATIONS = "SOTLocations";
		static final private String TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS = "SOTLProducts";

		private ArrayList<SOTLocation> sotLocations;

		public GetSOTLocationHistoryResponse(String responseString) throws JSONException {
			super(responseString);
		}

		public GetSOTLocationHistoryResponse(String message, Throwable t) {
			super(message, t);
		}

		@Override
		protected void parseResponse(JSONObject object) throws JSONException {
			// Replaced on every parse, so the getter returns an empty list, not null, when
			// SOTLocations is absent or null.
			sotLocations = new ArrayList<SOTLocation>();

			if (object.has(TOKEN_SERVICEORDERTICKETLOCATIONS) && !object.isNull(TOKEN_SERVICEORDERTICKETLOCATIONS)) {
				JSONArray sotlJsonArray = object.getJSONArray(TOKEN_SERVICEORDERTICKETLOCATIONS);
				for (int j = 0; j < sotlJsonArray.length(); j++) {
					JSONObject sotlObject = sotlJsonArray.getJSONObject(j);
					SOTLocation sotLocation = new SOTLocation(sotlObject);
					sotLocations.add(sotLocation);

					// Attached first and filled afterwards through the same reference. For
					// example, a location whose SOTLProducts is null keeps this empty list.
					ArrayList<SOTLProduct> sotlProducts = new ArrayList<SOTLProduct>();
					sotLocation.setSOTLProducts(sotlProducts);

					if (sotlObject.has(TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS) && !sotlObject.isNull(TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS)) {
						JSONArray sotlpJsonArray = sotlObject.getJSONArray(TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS);
						for (int k = 0; k < sotlpJsonArray.length(); k++) {
							JSONObject sotlpObject = sotlpJsonArray.getJSONObject(k);
							sotlProducts.add(new SOTLProduct(sotlpObject));
						}
					}				
				}
			}
		}

		public ArrayList<SOTLocation> getSotLocations() {
			return sotLocations;
		}

	}

/*
 * Turns a service reply into a list of locations, each carrying its own product and trap lists.
 * parseResponse walks the top-level SOTLocations array and builds one SOTLocation per entry.
 * Before filling them, it attaches new product and trap lists to each location, then fills those
 * lists from the nested SOTLProducts and SOTLTraps arrays. Any of the three arrays may be missing
 * or JSON null, and the result is then an empty list rather than null.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationsResponse extends ServiceResponse {

	/**
	 * Reply keys: the outer array of locations, plus the product and trap arrays nested inside
	 * each location object.
	 */
	static final private String TOKEN_SERVICEORDERTICKETLOCATIONS = "SOTLocations";
	static final private String TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS = "SOTLProducts";
	static final private String TOKEN_SERVICEORDERTICKETLOCATIONTRAPS = "SOTLTraps";

	private ArrayList<SOTLocation> sotLocations;

	public GetLocationsResponse(String responseString) throws JSONException {
		super(responseString);
	}

	public GetLocationsResponse(String message, Throwable t) {
		super(message, t);
	}

	@Override
	protected void parseResponse(JSONObject object) throws JSONException {
		// Created before any check, so a reply with no SOTLocations key still gives
		// getSotLocations an empty list.
		sotLocations = new ArrayList<SOTLocation>();

		if (object.has(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONS) && !object.isNull(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONS)) {
			JSONArray sotlJsonArray = object.getJSONArray(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONS);
			for (int j = 0; j < sotlJsonArray.length(); j++) {
				JSONObject sotlObject = sotlJsonArray.getJSONObject(j);
				SOTLocation sotLocation = new SOTLocation(sotlObject);
				sotLocations.add(sotLocation);

				// The list is set on the location first and filled afterwards through the same
				// reference. A location without products therefore keeps an empty list. For
				// example, SOTLProducts [p1, p2] yields two SOTLProduct objects in that order.
				ArrayList<SOTLProduct> sotlProducts = new ArrayList<SOTLProduct>();
				sotLocation.setSOTLProducts(sotlProducts);

				if (sotlObject.has(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS) && !sotlObject.isNull(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS)) {
					JSONArray sotlpJsonArray = sotlObject.getJSONArray(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS);
					for (int k = 0; k < sotlpJsonArray.length(); k++) {
						JSONObject sotlpObject = sotlpJsonArray.getJSONObject(k);
						sotlProducts.add(new SOTLProduct(sotlpObject));
					}
				}

				ArrayList<SOTLTrap> sotlTraps = new ArrayList<SOTLTrap>();
				sotLocation.setSOTLTraps(sotlTraps);

				// Handled the same way as the products: isNull also covers an absent key, so a
				// location without traps gets an empty trap list instead of a JSONException.
				if (sotlObject.has(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONTRAPS) && !sotlObject.isNull(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONTRAPS)) {
					JSONArray sotlrJsonArray = sotlObject.getJSONArray(GetLocationsResponse.TOKEN_SERVICEORDERTICKETLOCATIONTRAPS);
					for (int k = 0; k < sotlrJsonArray.length(); k++) {
						JSONObject sotlrObject = sotlrJsonArray.getJSONObject(k);
						sotlTraps.add(new SOTLTrap(sotlrObject));
					}
				}

			}
		}
	}

	public ArrayList<SOTLocation> getSotLocations() {
		return sotLocations;
	}

}

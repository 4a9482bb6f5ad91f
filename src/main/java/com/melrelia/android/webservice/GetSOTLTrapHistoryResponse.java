/*
 * Reads a trap-history reply: parseResponse builds one SOTLTrap per element of the SOTLTraps
 * array, and getSOTLTraps returns that list.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTLTrap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSOTLTrapHistoryResponse extends ServiceResponse {

	final static private String TOKEN_SERVICEORDERTICKETLOCATIONTRAPS = "SOTLTraps";

	private ArrayList<SOTLTrap> sotlTraps;

	public GetSOTLTrapHistoryResponse(String responseString) throws JSONException {
		super(responseString);
	}

	public GetSOTLTrapHistoryResponse(String message, Throwable t) {
		super(message, t);
	}

	@Override
	protected void parseResponse(JSONObject object) throws JSONException {
		sotlTraps = new ArrayList<SOTLTrap>();

		// No has or isNull check here. If SOTLTraps is missing or null, getJSONArray throws
		// JSONException, so the reply must carry the array, even an empty one.
		JSONArray sotlrJsonArray = object.getJSONArray(GetSOTLTrapHistoryResponse.TOKEN_SERVICEORDERTICKETLOCATIONTRAPS);
		for (int i = 0; i < sotlrJsonArray.length(); i++) {
			JSONObject sotlrObject = sotlrJsonArray.getJSONObject(i);
			SOTLTrap sotlTrap = new SOTLTrap(sotlrObject);
			sotlTraps.add(sotlTrap);
		}
	}

	public ArrayList<SOTLTrap> getSOTLTraps() {
		return sotlTraps;
	}

}

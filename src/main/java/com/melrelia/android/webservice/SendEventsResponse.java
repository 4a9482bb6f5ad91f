/*
 * Reply to an event upload. The empty parseResponse takes nothing from the JSON body, so this type
 * adds no fields of its own.
 */
package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEventsResponse extends ServiceResponse {

	public SendEventsResponse(String responseString) throws JSONException {
		super(responseString);
	}

	public SendEventsResponse(String message, Throwable t) {
		super(message, t);
	}

	@Override
	protected void parseResponse(JSONObject object) throws JSONException {
	}

}

/*
 * Reply to sending a location. The empty parseResponse takes nothing from the JSON body, so this
 * type adds no fields of its own.
 */
package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLocationResponse extends ServiceResponse {

	public SendLocationResponse(String responseString) throws JSONException {
		super(responseString);
	}

	public SendLocationResponse(String message, Throwable t) {
		super(message, t);
	}

	@Override
	protected void parseResponse(JSONObject object) throws JSONException {
	}

}

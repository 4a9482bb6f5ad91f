/*
 * Packs a list of Error objects into a JSON body under the key Errors, one element per error in
 * list order, with no security key.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.errors.Error;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendErrorsRequest extends ServiceRequest {

	private ArrayList<Error> errors;

	public SendErrorsRequest(ArrayList<Error> errors) {
		super();
		this.errors = errors;
	}

	public ArrayList<Error> getErrors() {
		return errors;
	}

	/**
	 * Replaces the list that toJSONObject later serializes.
	 */
	public void setEvents(ArrayList<Error> errors) {
		this.errors = errors;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		JSONArray array = new JSONArray();
		// errors must be non-null here. Each Error supplies its own JSON object, and an empty list
		// sends an empty Errors array.
		Iterator<Error> i = errors.iterator();
		while (i.hasNext()) {
			Error error = i.next();
			array.put(error.toJSONObject());
		}
		o.put("Errors", array);

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}

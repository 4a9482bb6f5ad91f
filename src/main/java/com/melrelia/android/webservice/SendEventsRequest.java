/*
 * Builds the JSON body that uploads events: the inherited securityKey plus an Events array holding
 * each event's own toJSONObject, in list order.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.events.Event;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendEventsRequest extends ServiceRequest {

	private ArrayList<Event> events;

	public SendEventsRequest(String securityKey, ArrayList<Event> events) {
		super();
		this.securityKey = securityKey;
		this.events = events;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);
		JSONArray array = new JSONArray();
		// An empty list still sends an empty Events array.
		Iterator<Event> i = events.iterator();
		while (i.hasNext()) {
			Event event = i.next();
			array.put(event.toJSONObject());
		}
		o.put("Events", array);

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}

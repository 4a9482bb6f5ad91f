/*
 * Contract for objects that can write themselves out as a JSON object or a JSON string.
 */
package com.melrelia.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONable {
	
	public abstract JSONObject toJSONObject() throws JSONException;
	
	public abstract String toJSONString() throws JSONException;

}

/*
 * Builds the JSON body of a location-history request: the inherited securityKey plus a point, a
 * day count and a distance, each under its capitalised key.
 */
package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSOTLocationHistoryRequest extends ServiceRequest {

	private Double latitude;
	private Double longitude;
	// Negative: the number of days to look back.
	private Integer days;
	// Metres around the point.
	private Double distance;

	public GetSOTLocationHistoryRequest(String securityKey, Double latitude, Double longitude, Integer days, Double distance) {
		super();
		this.securityKey = securityKey;
		this.latitude = latitude;
		this.longitude = longitude;
		this.days = days;
		this.distance = distance;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);
		o.put("Latitude", latitude);
		o.put("Longitude", longitude);
		// org.json drops a key whose value is null, so a null days or distance leaves that key out
		// of the body.
		o.put("Days", days);
		o.put("Distance", distance);

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}

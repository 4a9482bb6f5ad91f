/*
 * Wraps one location together with the security key, nesting the location's own JSON under the
 * SOTLocation key.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLocationRequest extends ServiceRequest {

	private SOTLocation sotLocation;

	public SendLocationRequest(String securityKey, SOTLocation sotLocation) {
		super();
		this.securityKey = securityKey;
		this.sotLocation = sotLocation;
	}

	public SOTLocation getSotLocation() {
		return sotLocation;
	}

	public void setSotLocation(SOTLocation sotLocation) {
		this.sotLocation = sotLocation;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);

		// sotLocation must be non-null, or this throws NullPointerException. Its toJSONObject
		// supplies the entire nested object.
		o.put("SOTLocation", sotLocation.toJSONObject());

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		String rv = toJSONObject().toString();
		return rv;
	}

}

/*
 * Holds a security key and one trap's key and number, and writes them as a flat JSON object with
 * SecurityKey, TrapPK and TrapNumber fields.
 */
package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSOTLTrapHistoryRequest extends ServiceRequest {

	private Integer trapPK;
	private String trapNumber;

	public GetSOTLTrapHistoryRequest(String securityKey, Integer trapPK, String trapNumber) {
		super();
		this.securityKey = securityKey;
		this.trapPK = trapPK;
		this.trapNumber = trapNumber;
	}

	/**
	 * @return the trapPK
	 */
	public Integer getTrapPK() {
		return trapPK;
	}

	/**
	 * @param trapPK
	 *            the trapPK to set
	 */
	public void setTrapPK(Integer trapPK) {
		this.trapPK = trapPK;
	}

	public String getTrapNumber() {
		return trapNumber;
	}

	public void setTrapNumber(String trapNumber) {
		this.trapNumber = trapNumber;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// org.json removes a key when put is given a null value, so a null trapPK or trapNumber is
		// left out of the body instead of being sent as null.
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);
		o.put("TrapPK", trapPK);
		o.put("TrapNumber", trapNumber);

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}

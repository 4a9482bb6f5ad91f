/*
 * Requests one technician's tickets, sending the security key and the technician key as a flat
 * JSON object.
 */
package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketsRequest extends ServiceRequest {

	private int technicianPK;

	public GetTicketsRequest(String securityKey, int technicianPK) {
		super();
		this.securityKey = securityKey;
		this.technicianPK = technicianPK;
	}

	/**
	 * The int field widens to long on return, while the constructor and setter take int.
	 */
	public long getTechnicianPK() {
		return technicianPK;
	}

	public void setTechnicianPK(int technicianPK) {
		this.technicianPK = technicianPK;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);
		o.put("TechnicianPK", technicianPK);

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}

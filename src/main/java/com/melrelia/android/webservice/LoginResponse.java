/*
 * Extracts the session security key and the signed-in technician from a login reply.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.Technician;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends ServiceResponse {

	private final static String TOKEN_SECURITYKEY = "SecurityKey";
	private final static String TOKEN_TECHNICIAN = "Technician";

	String securityKey;
	Technician technician;

	public LoginResponse(String responseString) throws JSONException {
		super(responseString);
	}

	public LoginResponse(String message, Throwable t) {
		super(message, t);
	}

	@Override
	protected void parseResponse(JSONObject object) throws JSONException {
		// Both keys are required: getString throws JSONException when SecurityKey or Technician is
		// missing, which ends the parse. The Technician value is read as a string and handed to
		// the Technician constructor.
		securityKey = object.getString(LoginResponse.TOKEN_SECURITYKEY);

		technician = new Technician(object.getString(LoginResponse.TOKEN_TECHNICIAN));
	}

	public String getSecurityKey() {
		return securityKey;
	}

	public Technician getTechnician() {
		return technician;
	}

}

/*
 * Wraps one ticket together with the security key, nesting the ticket's own JSON under the
 * SOTicket key.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTicket;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTicketRequest extends ServiceRequest {

	private SOTicket sotTicket;


	public SendTicketRequest(String securityKey, SOTicket sotTicket) {
		super();
		this.securityKey = securityKey;
		this.sotTicket = sotTicket;
	}

	public SOTicket getSotTicket() {
		return sotTicket;
	}

	public void setSotTicket(SOTicket sotTicket) {
		this.sotTicket = sotTicket;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);

		// The ticket must be set before serializing, because a null sotTicket makes this call
		// throw NullPointerException.
		o.put("SOTicket", sotTicket.toJSONObject());

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}

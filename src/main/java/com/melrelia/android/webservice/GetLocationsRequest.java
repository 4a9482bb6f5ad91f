/*
 * Builds the JSON body of a request that carries a security key, a ticket key, a ticket-location
 * key and a count. The constructor sets all four, toJSONObject copies them under fixed keys, and
 * toJSONString serializes that object.
 */
package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationsRequest extends ServiceRequest {

	private Integer serviceOrderTicketPK;
	private Integer serviceOrderTicketLocationPK;
	private Integer count;
	
	public GetLocationsRequest(String securityKey, Integer serviceOrderTicketPK, Integer serviceOrderTicketLocationPK, Integer count) {
		this.securityKey = securityKey;
		this.serviceOrderTicketPK = serviceOrderTicketPK;
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
		this.count = count;
	}

	public Integer getServiceOrderTicketPK() {
		return serviceOrderTicketPK;
	}

	public void setServiceOrderTicketPK(Integer serviceOrderTicketPK) {
		this.serviceOrderTicketPK = serviceOrderTicketPK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
	
    /**
     * {@inheritDoc}
     *
     * Builds a JSONObject that represents this request.
     * 
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
		
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);
		// org.json's put removes the key when given null instead of storing JSON null, so a null
		// security key, ticket key, location key or count is simply absent from the output.
		o.put("ServiceOrderTicketPK", serviceOrderTicketPK);
		o.put("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
		o.put("Count", count);

		return o;
    }

    /**
     * {@inheritDoc}
     *
     * Builds a JSON Format String that represents this request.
     * 
     */
    @Override
    public String toJSONString() throws JSONException {
        // Each call rebuilds the object from the current fields, so setter changes made after
        // construction appear in the next string.
        return toJSONObject().toString();
    }
}

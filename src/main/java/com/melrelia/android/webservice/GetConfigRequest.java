package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTicket;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigRequest extends ServiceRequest {

	/**
	 * Held by reference. The caller's list is what gets serialized, so changes made to it after
	 * construction show up in the JSON.
	 */
	ArrayList<SOTicket> soTickets;
	
    /**
     * Creates a config request for the given tickets.
     * 	
     * @param securityKey security key
     * @param soTickets tickets whose primary keys are sent
     */
    public GetConfigRequest(String securityKey, ArrayList<SOTicket> soTickets) {
        this.securityKey = securityKey;
        this.soTickets = soTickets;
    }

	public ArrayList<SOTicket> getSoTickets() {
		return soTickets;
	}

	public void setSoTickets(ArrayList<SOTicket> soTickets) {
		this.soTickets = soTickets;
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
		JSONArray tickets = new JSONArray();
		// soTickets must be non-null here or iterator() throws NullPointerException. An empty list
		// sends an empty "SOTickets" array.
		Iterator<SOTicket> soti = this.soTickets.iterator();
		while(soti.hasNext()) {
			SOTicket soTicket = soti.next();
			// Only each ticket's primary key is sent, one object per ticket, in list order.
			// Duplicates are not removed.
			JSONObject pko = new JSONObject();
			pko.put("ServiceOrderTicketPK", soTicket.getServiceOrderTicketPK());
			tickets.put(pko);
		}
		o.put("SOTickets", tickets);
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
        return toJSONObject().toString();
    }
}

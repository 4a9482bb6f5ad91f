/*
 * Parses a ticket-list reply into tickets that own their locations, which in turn own their
 * products, plus an optional total of locations. parseResponse walks SOTickets, then each ticket's
 * SOTLocations, then each location's SOTLProducts. At each level it creates and attaches the child
 * list before filling it. A key that is missing or JSON null at any level leaves the matching list
 * empty, and the location count is read separately after the walk.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketsResponse extends ServiceResponse {

	final static private String TOKEN_SERVICEORDERTICKETS = "SOTickets";
	final static private String TOKEN_SERVICEORDERTICKETLOCATIONS = "SOTLocations";
	final static private String TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS = "SOTLProducts";
	final static private String TOKEN_SERVICEORDERTICKETLOCATIONCOUNT = "SOTLocationCount";

	final static private String CLASSTAG = GetTicketsResponse.class.getSimpleName();

	private ArrayList<SOTicket> soTickets;
	private Integer SOTLocationCount;

	public GetTicketsResponse(String responseString) throws JSONException {
		super(responseString);
	}

	public GetTicketsResponse(String message, Throwable t) {
		super(message, t);
	}

	@Override
	protected void parseResponse(JSONObject object) throws JSONException {
		// Assigned before the checks, so getSoTickets returns an empty list rather than null when
		// the reply has no tickets.
		soTickets = new ArrayList<SOTicket>();

		if (object.has(GetTicketsResponse.TOKEN_SERVICEORDERTICKETS) && !object.isNull(GetTicketsResponse.TOKEN_SERVICEORDERTICKETS)) {
			JSONArray sotJsonArray = object.getJSONArray(GetTicketsResponse.TOKEN_SERVICEORDERTICKETS);
			for (int i = 0; i < sotJsonArray.length(); i++) {
				JSONObject sotObject = sotJsonArray.getJSONObject(i);
				SOTicket soTicket = new SOTicket(sotObject);
				soTickets.add(soTicket);
				// For example, a ticket whose SOTLocations is null still gets this empty list, so
				// callers can iterate it without a null check.
				ArrayList<SOTLocation> sotLocations = new ArrayList<SOTLocation>();
				soTicket.setSOTLocations(sotLocations);

				if (sotObject.has(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONS) && !sotObject.isNull(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONS)) {					
					JSONArray sotlJsonArray = sotObject.getJSONArray(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONS);
					for (int j = 0; j < sotlJsonArray.length(); j++) {
						JSONObject sotlObject = sotlJsonArray.getJSONObject(j);
						SOTLocation sotLocation = new SOTLocation(sotlObject);
						sotLocations.add(sotLocation);

						ArrayList<SOTLProduct> sotlProducts = new ArrayList<SOTLProduct>();
						sotLocation.setSOTLProducts(sotlProducts);								

						if (sotlObject.has(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS) && !sotlObject.isNull(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS)) {
							JSONArray sotlpJsonArray = sotlObject.getJSONArray(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS);
							for (int k = 0; k < sotlpJsonArray.length(); k++) {
								JSONObject sotlpObject = sotlpJsonArray.getJSONObject(k);
								SOTLProduct sotlProduct = new SOTLProduct(sotlpObject);
								sotlProducts.add(sotlProduct);
							}
						}
					}
				}
			}
		}

		// Only presence is checked, not isNull, so a present value must convert to an int or
		// getInt throws JSONException. When the key is absent the field is not assigned and stays
		// null unless set earlier.
		if (object.has(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONCOUNT)) {
			SOTLocationCount = object.getInt(GetTicketsResponse.TOKEN_SERVICEORDERTICKETLOCATIONCOUNT);
		}
	}

	public ArrayList<SOTicket> getSoTickets() {
		return soTickets;
	}

	public Integer getSOTLocationCount() {
		return SOTLocationCount;
	}

}

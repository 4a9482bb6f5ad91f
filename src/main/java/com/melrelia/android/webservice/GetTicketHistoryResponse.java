/*
 * Builds the ticket tree of a ticket-history reply: tickets, each with its locations, each
 * location with its products and organic entries. parseResponse nests three loops, and each loop
 * creates a child list, attaches it to its parent, then fills it. No key is checked before it is
 * read, so SOTickets must be present, and in each element SOTLocations, SOTLProducts and
 * SOTLOrganics must be arrays. If one is missing, getJSONArray throws JSONException and parsing
 * stops partway.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketHistoryResponse extends ServiceResponse {

	final static private String TOKEN_SERVICEORDERTICKETS = "SOTickets";
	final static private String TOKEN_SERVICEORDERTICKETLOCATIONS = "SOTLocations";
	final static private String TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS = "SOTLProducts";
	final static private String TOKEN_SERVICEORDERTICKETLOCATIONORGANICS = "SOTLOrganics";

	private ArrayList<SOTicket> soTickets;

	public GetTicketHistoryResponse(String responseString) throws JSONException {
		super(responseString);
	}

	public GetTicketHistoryResponse(String message, Throwable t) {
		super(message, t);
	}

	@Override
	protected void parseResponse(JSONObject object) throws JSONException {
		// Example: two tickets, the first with three locations and the second with an empty
		// SOTLocations array, give a list of two SOTicket objects. Their location lists hold three
		// and zero entries.
		soTickets = new ArrayList<SOTicket>();

		JSONArray sotJsonArray = object.getJSONArray(GetTicketHistoryResponse.TOKEN_SERVICEORDERTICKETS);
		for (int i = 0; i < sotJsonArray.length(); i++) {
			JSONObject sotObject = sotJsonArray.getJSONObject(i);
			SOTicket soTicket = new SOTicket(sotObject);
			soTickets.add(soTicket);

			ArrayList<SOTLocation> sotLocations = new ArrayList<SOTLocation>();
			soTicket.setSOTLocations(sotLocations);

			// Read without a has check, unlike GetTicketsResponse. A ticket element without
			// SOTLocations aborts the whole parse.
			JSONArray sotlJsonArray = sotObject.getJSONArray(GetTicketHistoryResponse.TOKEN_SERVICEORDERTICKETLOCATIONS);
			for (int j = 0; j < sotlJsonArray.length(); j++) {
				JSONObject sotlObject = sotlJsonArray.getJSONObject(j);
				SOTLocation sotLocation = new SOTLocation(sotlObject);
				sotLocations.add(sotLocation);

				ArrayList<SOTLProduct> sotlProducts = new ArrayList<SOTLProduct>();
				sotLocation.setSOTLProducts(sotlProducts);

				JSONArray sotlpJsonArray = sotlObject.getJSONArray(GetTicketHistoryResponse.TOKEN_SERVICEORDERTICKETLOCATIONPRODUCTS);
				for (int k = 0; k < sotlpJsonArray.length(); k++) {
					JSONObject sotlpObject = sotlpJsonArray.getJSONObject(k);
					SOTLProduct sotlProduct = new SOTLProduct(sotlpObject);
					sotlProducts.add(sotlProduct);
				}

				// Set on the location before its loop, like the product list, so an empty
				// SOTLOrganics array still leaves a non-null, empty list.
				ArrayList<SOTLOrganic> sotlOrganics = new ArrayList<SOTLOrganic>();
				sotLocation.setSOTLOrganics(sotlOrganics);
				JSONArray sotloJsonArray = sotlObject.getJSONArray(GetTicketHistoryResponse.TOKEN_SERVICEORDERTICKETLOCATIONORGANICS);
				for (int k = 0; k < sotloJsonArray.length(); k++) {
					JSONObject sotloObject = sotloJsonArray.getJSONObject(k);
					SOTLOrganic sotlOrganic = new SOTLOrganic(sotloObject);
					sotlOrganics.add(sotlOrganic);
				}

			}
		}
	}

	public ArrayList<SOTicket> getSOTickets() {
		return soTickets;
	}
}

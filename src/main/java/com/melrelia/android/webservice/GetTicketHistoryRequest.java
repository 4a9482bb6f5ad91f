/*
 * Carries the parameters of a ticket-history query: the security key, ticket and site keys, a
 * service date and a Top value. toJSONObject writes them as one flat JSON object whose keys match
 * the server field names.
 */
package com.melrelia.android.webservice;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketHistoryRequest extends ServiceRequest {

	private Integer serviceOrderTicketPK;
	private Integer siteMasterPK;

	private Date serviceDate;
	private Integer top;

	/**
	 * Every value is stored exactly as given. Boxed Integer and Date fields may be null, and
	 * nothing here checks or defaults them.
	 */
	public GetTicketHistoryRequest(String securityKey, Integer serviceOrderTicketPK, Integer siteMasterPK, Date serviceDate, Integer top) {
		super();
		this.securityKey = securityKey;
		this.serviceOrderTicketPK = serviceOrderTicketPK;
		this.siteMasterPK = siteMasterPK;
		this.serviceDate = serviceDate;
		this.top = top;
	}

	/**
	 * @return the serviceOrderTicketPK
	 */
	public Integer getServiceOrderTicketPK() {
		return serviceOrderTicketPK;
	}

	/**
	 * @param serviceOrderTicketPK
	 *            the serviceOrderTicketPK to set
	 */
	public void setServiceOrderTicketPK(Integer serviceOrderTicketPK) {
		this.serviceOrderTicketPK = serviceOrderTicketPK;
	}

	public Integer getSiteMasterPK() {
		return siteMasterPK;
	}

	public void setSiteMasterPK(Integer siteMasterPK) {
		this.siteMasterPK = siteMasterPK;
	}

	/**
	 * @return the serviceDate
	 */
	public Date getServiceDate() {
		return serviceDate;
	}

	/**
	 * @param serviceDate
	 *            the serviceDate to set
	 */
	public void setServiceDate(Date serviceDate) {
		this.serviceDate = serviceDate;
	}

	public Integer getTop() {
		return top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		// A null field is dropped from the object, because org.json's put removes the key for a
		// null value. For example, a null siteMasterPK sends no SiteMasterPK key at all.
		JSONObject o = new JSONObject();

		o.put("SecurityKey", securityKey);
		o.put("ServiceOrderTicketPK", serviceOrderTicketPK);
		o.put("SiteMasterPK", siteMasterPK);
		// The Date is put as an object, with no formatting done here. The text the server receives
		// is whatever the JSON library writes for that object.
		o.put("ServiceDate", serviceDate);
		o.put("Top", top);

		return o;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

}

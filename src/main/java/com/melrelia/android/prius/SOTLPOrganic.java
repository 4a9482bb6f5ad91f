/*
 * Represents a link between a ticket location product, keyed by an integer, and a ticket location
 * organic, keyed by that record's UUID string, along with creator and modifier audit fields. Like
 * SOTLOrganic, it converts between Cursor rows, JSON objects and this object. It also loads,
 * inserts, updates and deletes through the DatabaseAdapter singleton. Each end of the link is
 * fetched on first access and cached. SOTLOrganic.getSOTLPOrganics reaches these same rows from
 * the organic side by the shared GUID.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SOTLPOrganic implements JSONable {
	private String serviceOrderTicketLocationProductOrganicGUID;
	private Integer serviceOrderTicketLocationProductPK;
	private String serviceOrderTicketLocationOrganicGUID;
	private String createdBy;
	private Date createDate;
	private String modifiedBy;
	private Date modifiedDate;
	
	/**
	 * Cached ends of the link, loaded only by the getters below. A null means not yet loaded or
	 * not found, and no setter exists to supply them.
	 */
	private SOTLProduct sotlProduct;
	private SOTLOrganic sotlOrganic;
	
	/**
	 * sotlPK becomes the product key and sotlBPK the organic GUID. The link's own key is a fresh
	 * random UUID string, and the audit fields stay null.
	 */
	public SOTLPOrganic(Integer sotlPK, String sotlBPK) {
		serviceOrderTicketLocationProductOrganicGUID = UUID.randomUUID().toString();
		serviceOrderTicketLocationProductPK = sotlPK;
		serviceOrderTicketLocationOrganicGUID = sotlBPK;
	}
	
	/**
	 * Accepts the keys that toJSONObject writes, so serialized links can be read back.
	 */
	public SOTLPOrganic(JSONObject json) throws JSONException {
		serviceOrderTicketLocationProductOrganicGUID = Utils.toString(json, "ServiceOrderTicketLocationProductOrganicGUID");
		serviceOrderTicketLocationProductPK = Utils.toInteger(json, "ServiceOrderTicketLocationProductPK");
		serviceOrderTicketLocationOrganicGUID = Utils.toString(json, "ServiceOrderTicketLocationOrganicGUID");
		createdBy = Utils.toString(json, "CreatedBy");
		createDate = Utils.toDate(json, "CreateDate");
		modifiedBy = Utils.toString(json, "ModifiedBy");
		modifiedDate = Utils.toDate(json, "ModifiedDate");
	}

	/**
	 * Reads the row the cursor is on. Closing the cursor stays with the caller, as the finders do
	 * in their finally blocks.
	 */
	public SOTLPOrganic(Cursor cursor) {
		serviceOrderTicketLocationProductOrganicGUID = Utils.toString(cursor, "ServiceOrderTicketLocationProductOrganicGUID");
		serviceOrderTicketLocationProductPK = Utils.toInteger(cursor, "ServiceOrderTicketLocationProductPK");
		serviceOrderTicketLocationOrganicGUID = Utils.toString(cursor, "ServiceOrderTicketLocationOrganicGUID");
		createdBy = Utils.toString(cursor, "CreatedBy");
		createDate = Utils.toDate(cursor, "CreateDate");
		modifiedBy = Utils.toString(cursor, "ModifiedBy");
		modifiedDate = Utils.toDate(cursor, "ModifiedDate");
	}
	
	/**
	 * Yields null when the cursor is null or has no rows, and only the first row becomes an
	 * object.
	 */
	public static SOTLPOrganic findByPK(String serviceOrderTicketLocationProductOrganicGUID) {
		SOTLPOrganic result = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLPOrganic(serviceOrderTicketLocationProductOrganicGUID);
			if (cursor != null && cursor.moveToFirst()) {
				result = new SOTLPOrganic(cursor);
			}
		} finally {
			if (cursor != null) cursor.close(); 
		}
		
		return result;
	}
	
	/**
	 * Either argument may be null; SOTLOrganic.getSOTLPOrganics, for instance, passes null for the
	 * product key. How a null narrows the query is decided by the adapter. The method always
	 * returns a list, empty if nothing matches.
	 */
	public static ArrayList<SOTLPOrganic> findBySearch(Integer serviceOrderTicketLocationProductPK, String serviceOrderTicketLocationOrganicGUID) {
		ArrayList<SOTLPOrganic> sotlpOrganics = new ArrayList<SOTLPOrganic>();
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchSOTLPOrganics(serviceOrderTicketLocationProductPK, serviceOrderTicketLocationOrganicGUID);
			while(cursor.moveToNext()) {
				sotlpOrganics.add(new SOTLPOrganic(cursor));
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return sotlpOrganics;
	}
	
	/**
	 * Writes go through the adapter with this whole object, so the keys and audit fields should be
	 * set first.
	 */
	public void insert() {
		DatabaseAdapter.getInstance().insertSOTLPOrganic(this);
	}

	public void update() {
		DatabaseAdapter.getInstance().updateSOTLPOrganic(this);
	}

	public void delete() {
		DatabaseAdapter.getInstance().deleteSOTLPOrganic(this);
	}
	
    public SOTLProduct getSOTLProduct() {
    	// The product is loaded once per object and then cached. Changing
    	// serviceOrderTicketLocationProductPK afterwards does not clear the cached product.
    	if (sotlProduct == null && serviceOrderTicketLocationProductPK != null) {
    		sotlProduct = SOTLProduct.findByPK(serviceOrderTicketLocationProductPK);
    	}
    	return sotlProduct;
    }
    
    public SOTLOrganic getSOTLOrganic() {
    	// The organic GUID is looked up as SOTLOrganic's own primary key, which SOTLOrganic
    	// generates as a UUID string.
    	if (sotlOrganic == null && serviceOrderTicketLocationOrganicGUID != null) {
    		sotlOrganic = SOTLOrganic.findByPK(serviceOrderTicketLocationOrganicGUID);
    	}
    	return sotlOrganic;
    }
    
	public String getServiceOrderTicketLocationProductOrganicGUID() {
		return serviceOrderTicketLocationProductOrganicGUID;
	}

	public void setServiceOrderTicketLocationProductOrganicGUID(
			String serviceOrderTicketLocationProductOrganicGUID) {
		this.serviceOrderTicketLocationProductOrganicGUID = serviceOrderTicketLocationProductOrganicGUID;
	}

	public Integer getServiceOrderTicketLocationProductPK() {
		return serviceOrderTicketLocationProductPK;
	}

	public void setServiceOrderTicketLocationProductPK(
			Integer serviceOrderTicketLocationProductPK) {
		this.serviceOrderTicketLocationProductPK = serviceOrderTicketLocationProductPK;
	}

	public String getServiceOrderTicketLocationOrganicGUID() {
		return serviceOrderTicketLocationOrganicGUID;
	}

	public void setServiceOrderTicketLocationOrganicGUID(
			String serviceOrderTicketLocationOrganicGUID) {
		this.serviceOrderTicketLocationOrganicGUID = serviceOrderTicketLocationOrganicGUID;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Emits the same keys the JSON constructor reads. Android's JSONObject drops keys with null
	 * values, so unset fields do not appear, and both dates pass through Utils.toJSONDate.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put("ServiceOrderTicketLocationProductOrganicGUID", serviceOrderTicketLocationProductOrganicGUID);
		json.put("ServiceOrderTicketLocationProductPK", serviceOrderTicketLocationProductPK);
		json.put("ServiceOrderTicketLocationOrganicGUID", serviceOrderTicketLocationOrganicGUID);
		json.put("CreatedBy", createdBy);
		json.put("CreateDate", Utils.toJSONDate(createDate));
		json.put("ModifiedBy", modifiedBy);
		json.put("ModifiedDate", Utils.toJSONDate(modifiedDate));
		
		return json;
	}

	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}	
	
}

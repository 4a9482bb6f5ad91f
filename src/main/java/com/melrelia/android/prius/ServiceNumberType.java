/*
 * Maps a lookup record with a description, an SO-ticket flag and an active flag between JSON,
 * local database rows and objects. Reads go through the DatabaseAdapter singleton, either one
 * record by key or all records matching an isSOTicket filter. Each cursor is closed in a finally
 * block once its rows have been copied into objects. Equality and toString rest only on the key
 * and the description.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNumberType {
	private Integer serviceNumberTypePK;
	private String description;
	private Boolean isSOTicket;
	private Boolean isActive;
	
	/**
	 * Builds a new, unsaved record: the key stays null, the record starts active, and isSOTicket
	 * is left null.
	 */
	public ServiceNumberType(String description) {
		this.serviceNumberTypePK = null;
		this.description = description;
		this.isActive = true;
	}
	
	public ServiceNumberType(JSONObject json) throws JSONException {
		this.serviceNumberTypePK = Utils.toInteger(json, "ServiceNumberTypePK");
		this.description = Utils.toString(json, "Description");
		this.isSOTicket = Utils.toBoolean(json, "IsSOTicket");
		this.isActive = Utils.toBoolean(json, "IsActive");
	}
	
	public ServiceNumberType(Cursor c) {
		this.serviceNumberTypePK = Utils.toInteger(c, "ServiceNumberTypePK");
		this.description = Utils.toString(c, "Description");
		this.isSOTicket = Utils.toBoolean(c, "IsSOTicket");
		this.isActive = Utils.toBoolean(c, "IsActive");
	}
	
	/**
	 * Returns null when the adapter yields no cursor or an empty one; if several rows match, only
	 * the first is read.
	 */
	public static ServiceNumberType findByPK(int pk) {
		Cursor c = null;
		ServiceNumberType serviceNumberType = null;

		try {
			c  = DatabaseAdapter.getInstance().fetchServiceNumberType(pk);
			if(c != null) {
				if(c.moveToFirst()) {
					serviceNumberType = new ServiceNumberType(c);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return serviceNumberType;
	}

	/**
	 * Copies every row of the filtered cursor into a new list, so no matches give an empty list
	 * rather than null.
	 */
	public static ArrayList<ServiceNumberType> findBySearch(Boolean isSOTicket) {
		Cursor c = null;
		ArrayList<ServiceNumberType> serviceNumberTypes = new ArrayList<ServiceNumberType>();
		
		try {
			
			c = DatabaseAdapter.getInstance().fetchServiceNumberTypes(isSOTicket);
			
			while (c.moveToNext()) {
				serviceNumberTypes.add(new ServiceNumberType(c));
			}
			
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return serviceNumberTypes;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertServiceNumberType(this);
	}
	
	
	public Integer getServiceNumberTypePK() {
		return serviceNumberTypePK;
	}

	public void setServiceNumberTypePK(Integer pk) {
		this.serviceNumberTypePK = pk;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsSOTicket() {
		return isSOTicket;
	}

	public void setIsSOTicket(Boolean isSOTicket) {
		this.isSOTicket = isSOTicket;
	}
	
	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}
	
	public String toString() {
		return this.description;
	}
	
	/**
	 * Two records are equal only when this one has a key and both keys match, so an unsaved record
	 * equals nothing, not even itself.
	 */
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		
		if(o != null && o instanceof ServiceNumberType && this.serviceNumberTypePK != null) {
			rv = this.serviceNumberTypePK.equals(((ServiceNumberType) o).getServiceNumberTypePK());
		}
		
		return rv;
	}
}

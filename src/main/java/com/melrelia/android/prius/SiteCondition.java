/*
 * Maps a lookup record with a key, a description and an active flag between JSON, local database
 * rows and objects. Queries go through the DatabaseAdapter singleton, fetching one record by key
 * or all records. Each cursor is closed in a finally block once its rows are copied. Equality
 * compares keys only, and toString gives the description.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteCondition {
	public static final int SITE_CONDITION_DRY = 2;
	public static final int SITE_CONDITION_POSITIVE = 3;
	public static final int SITE_CONDITION_NEGATIVE = 4;
	
	private Integer siteConditionPK;
	private String description;
	private Boolean isActive;
	
	/**
	 * Creates an unsaved record with a null key that starts active.
	 */
	public SiteCondition(String description) {
		this.siteConditionPK = null;
		this.description = description;
		this.isActive = true;
	}
	
	public SiteCondition(JSONObject json) throws JSONException {
		this.siteConditionPK = Utils.toInteger(json, "SiteConditionPK");
		this.description = Utils.toString(json, "Description");
		this.isActive = Utils.toBoolean(json, "IsActive");
	}
	
	public SiteCondition(Cursor c) {
		this.siteConditionPK = Utils.toInteger(c, "SiteConditionPK");
		this.description = Utils.toString(c, "Description");
		this.isActive = Utils.toBoolean(c, "IsActive");
	}
	
	/**
	 * Yields null when there is no cursor or no row; with several rows, only the first is used.
	 */
	public static SiteCondition findByPK(int pk) {
		Cursor c = null;
		SiteCondition siteCondition = null;

		try {
			c  = DatabaseAdapter.getInstance().fetchSiteCondition(pk);
			if(c != null) {
				if(c.moveToFirst()) {
					siteCondition = new SiteCondition(c);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return siteCondition;
	}

	/**
	 * Every row becomes one object in cursor order; an empty table gives an empty list.
	 */
	public static ArrayList<SiteCondition> findBySearch() {
		Cursor c = null;
		ArrayList<SiteCondition> siteConditions = new ArrayList<SiteCondition>();
		
		try {
			c = DatabaseAdapter.getInstance().fetchSiteConditions();
			while (c.moveToNext()) {
				siteConditions.add(new SiteCondition(c));
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return siteConditions;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertSiteCondition(this);
	}
	
	public Integer getSiteConditionPK() {
		return siteConditionPK;
	}

	public void setSiteConditionPK(Integer pk) {
		this.siteConditionPK = pk;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
	 * False whenever this record has no key, even when compared with itself; otherwise true only
	 * for another SiteCondition whose key is equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		
		if(o != null && o instanceof SiteCondition && this.siteConditionPK != null) {
			rv = this.siteConditionPK.equals(((SiteCondition) o).getSiteConditionPK());
		}
		
		return rv;
	}
}

/*
 * Maps a wind direction lookup record between JSON, local database rows and objects. Reads use the
 * DatabaseAdapter singleton for one record by key or for the full list, closing each cursor in a
 * finally block after its rows are copied. insert() hands the whole object to the same adapter.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WindDirection {
	
	private Integer windDirectionPK;
	private String description;
	private Boolean isActive;
	
	/**
	 * The class has no description-only constructor, so instances come only from JSON or from a
	 * database row.
	 */
	public WindDirection(JSONObject json) throws JSONException {
		this.windDirectionPK = Utils.toInteger(json, "WindDirectionPK");
		this.description = Utils.toString(json, "Description");
		this.isActive = Utils.toBoolean(json, "IsActive");
	}
	
	public WindDirection(Cursor c) {
		this.windDirectionPK = Utils.toInteger(c, "WindDirectionPK");
		this.description = Utils.toString(c, "Description");
		this.isActive = Utils.toBoolean(c, "IsActive");
	}
	
	/**
	 * Gives null for a missing cursor or an empty result, and reads only the first row.
	 */
	public static WindDirection findByPK(int pk) {
		Cursor c = null;
		WindDirection windDirection = null;

		try {
			c  = DatabaseAdapter.getInstance().fetchWindDirection(pk);
			if(c != null) {
				if(c.moveToFirst()) {
					windDirection = new WindDirection(c);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return windDirection;
	}

	/**
	 * Builds one object per row, in cursor order; no rows give an empty list.
	 */
	public static ArrayList<WindDirection> findBySearch() {
		Cursor c = null;
		ArrayList<WindDirection> windDirections = new ArrayList<WindDirection>();
		
		try {
			
			c = DatabaseAdapter.getInstance().fetchWindDirections();
			while (c.moveToNext()) {
				windDirections.add(new WindDirection(c));
			}
			
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return windDirections;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertWindDirection(this);
	}
	
	
	public Integer getWindDirectionPK() {
		return windDirectionPK;
	}

	public void setWindDirectionPK(Integer pk) {
		this.windDirectionPK = pk;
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
	 * Compares keys only; a record without a key is never equal to anything, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		
		if(o != null && o instanceof WindDirection && this.windDirectionPK != null) {
			rv = this.windDirectionPK.equals(((WindDirection) o).getWindDirectionPK());
		}
		
		return rv;
	}
}

/*
 * Represents a location code with its description and active flag, moving between JSON, a Cursor
 * and DatabaseAdapter. findByPK returns one location or null, and findBySearch returns every row
 * that fetchLocations yields. equals compares only locationPK, so a Location built in code matches
 * nothing until its key is set.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {
	
	private Integer locationPK;
	private String locationCode;
	private String description;
	private Boolean isActive;
	
	/**
	 * Leaves locationPK null and marks the location active. Until setLocationPK gives it a key,
	 * equals returns false against any object.
	 */
	public Location(String locationCode, String description) {
		locationPK = null;
		this.locationCode = locationCode;
		this.description = description;
		isActive = true;
	}

	public Location(JSONObject object) throws JSONException {
		locationPK = Utils.toInteger(object, "LocationPK");
		locationCode = Utils.toString(object, "LocationCode");
		description = Utils.toString(object, "Description");
		isActive = Utils.toBoolean(object, "IsActive");
	}
	
	public Location(Cursor cursor) {
		locationPK = Utils.toInteger(cursor, "LocationPK");
		locationCode = Utils.toString(cursor, "LocationCode");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}

	public static Location findByPK(int locationPK) {
		Location location = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchLocation(locationPK);
			// Both a null cursor and an empty one result in null rather than an exception.
			if (cursor != null && cursor.moveToFirst())
				location = new Location(cursor);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return location;
	}

	public static ArrayList<Location> findBySearch() {
		ArrayList<Location> locations = new ArrayList<Location>();
		Cursor cursor = null;
		try {
			// No filter is passed and isActive is not checked here, so which rows appear is
			// decided entirely by fetchLocations.
			cursor = DatabaseAdapter.getInstance().fetchLocations();
			// moveToNext assumes a non-null cursor; an empty result yields an empty list.
			while (cursor.moveToNext()) {
				Location location = new Location(cursor);
				locations.add(location);
			}
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return locations;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertLocation(this);
	}

	public Integer getLocationPK() {
		return locationPK;
	}

	public void setLocationPK(Integer locationPK) {
		this.locationPK = locationPK;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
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
	
	@Override
	public String toString() {
		// Shows the description rather than locationCode, and returns null when the description is
		// null.
		return description;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		if (o != null && o instanceof Location) {
			if (locationPK != null && locationPK.equals(((Location)o).getLocationPK()))
				return true;
		}
		return rv;
	}

}

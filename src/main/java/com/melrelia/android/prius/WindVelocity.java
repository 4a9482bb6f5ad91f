/*
 * Maps a wind velocity lookup record between JSON, local database rows and objects. Single records
 * are read by key through the DatabaseAdapter singleton. The list for a facility is built instead
 * from WindVelocityFacility link rows, each of which resolves its own WindVelocity by key.
 * Equality compares keys only, and toString gives the description.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WindVelocity {
	public static final int WIND_VELOCITY_CALM = 1;
	public static final int WIND_VELOCITY_TO10 = 2;
	public static final int WIND_VELOCITY_TO15 = 3;
	public static final int WIND_VELOCITY_TO100 = 4;
	public static final int WIND_VELOCITY_EXACT = 5;
	
	private Integer windVelocityPK;
	private String description;
	private Boolean isActive;
	
	public WindVelocity(JSONObject json) throws JSONException {
		this.windVelocityPK = Utils.toInteger(json, "WindVelocityPK");
		this.description = Utils.toString(json, "Description");
		this.isActive = Utils.toBoolean(json, "IsActive");
	}
	
	public WindVelocity(Cursor c) {
		this.windVelocityPK = Utils.toInteger(c, "WindVelocityPK");
		this.description = Utils.toString(c, "Description");
		this.isActive = Utils.toBoolean(c, "IsActive");
	}
	
	/**
	 * Returns null when the adapter returns no cursor or an empty one; the cursor is closed in
	 * every case.
	 */
	public static WindVelocity findByPK(int pk) {
		Cursor c = null;
		WindVelocity windVelocity = null;

		try {
			c  = DatabaseAdapter.getInstance().fetchWindVelocity(pk);
			if(c != null) {
				if(c.moveToFirst()) {
					windVelocity = new WindVelocity(c);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return windVelocity;
	}

	/**
	 * Results keep the order of the link rows, and each link may cost one lookup by key. Links
	 * whose velocity key is null or not found are skipped.
	 */
	public static ArrayList<WindVelocity> findBySearch(Integer facilityPK) {
		
		ArrayList<WindVelocity> windVelocities = new ArrayList<WindVelocity>();
		
		ArrayList<WindVelocityFacility> windVelocityFacilities = WindVelocityFacility.findBySearch(facilityPK);
		
		for (Iterator<WindVelocityFacility> wvfIterator = windVelocityFacilities.iterator(); wvfIterator.hasNext();) {
			WindVelocityFacility windVelocityFacility =  (WindVelocityFacility) wvfIterator.next();
			
			// The first call caches the loaded velocity inside the link, so the second call in the
			// add reuses it without another query.
			if(windVelocityFacility.getWindVelocity() != null) {
				windVelocities.add(windVelocityFacility.getWindVelocity());
			}
		}
		
		return windVelocities;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertWindVelocity(this);
	}
	
	
	public Integer getWindVelocityPK() {
		return windVelocityPK;
	}

	public void setWindVelocityPK(Integer pk) {
		this.windVelocityPK = pk;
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
	 * An object without a key equals nothing, itself included; otherwise only another WindVelocity
	 * with an equal key matches.
	 */
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		
		if(o != null && o instanceof WindVelocity && this.windVelocityPK != null) {
			rv = this.windVelocityPK.equals(((WindVelocity) o).getWindVelocityPK());
		}
		
		return rv;
	}
}

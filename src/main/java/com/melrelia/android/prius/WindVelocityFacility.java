/*
 * Represents a link row pairing a wind velocity key with a facility key, loaded from JSON or from
 * local database rows through the DatabaseAdapter singleton. Lookups return one link by both keys
 * or all links for a facility. Each link resolves its WindVelocity by key on demand and caches the
 * result in the object.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WindVelocityFacility {
	/**
	 * Caches the WindVelocity resolved from windVelocityPK; it stays null until getWindVelocity()
	 * succeeds.
	 */
	private WindVelocity windVelocityFacility;
	private Integer windVelocityPK;
	private Integer facilityPK;
	
	public WindVelocityFacility(JSONObject json) throws JSONException {
		this.windVelocityPK = Utils.toInteger(json, "WindVelocityPK");
		this.facilityPK = Utils.toInteger(json, "FacilityPK");
	}
	
	public WindVelocityFacility(Cursor c) {
		this.windVelocityPK = Utils.toInteger(c, "WindVelocityPK");
		this.facilityPK = Utils.toInteger(c, "FacilityPK");
	}
	
	/**
	 * Null when no row matches both keys; only the first row is used.
	 */
	public static WindVelocityFacility findByPK(int windVelocityPK, int facilityPK) {
		Cursor c = null;
		WindVelocityFacility windVelocityFacility = null;

		try {
			c  = DatabaseAdapter.getInstance().fetchWindVelocityFacility(windVelocityPK, facilityPK);
			if(c != null) {
				if(c.moveToFirst()) {
					windVelocityFacility = new WindVelocityFacility(c);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return windVelocityFacility;
	}

	/**
	 * Each row for the facility becomes one link object in cursor order; with no rows, the list is
	 * empty.
	 */
	public static ArrayList<WindVelocityFacility> findBySearch(Integer facilityPK) {
		Cursor c = null;
		ArrayList<WindVelocityFacility> windVelocityFacilities = new ArrayList<WindVelocityFacility>();
		
		try {
			
			c = DatabaseAdapter.getInstance().fetchWindVelocityFacilities(facilityPK);
			while (c.moveToNext()) {
				windVelocityFacilities.add(new WindVelocityFacility(c));
			}
			
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return windVelocityFacilities;
	}
	
	/**
	 * Loads by key only when nothing is cached and a key is set; a failed lookup leaves the cache
	 * null, so the next call retries. Changing windVelocityPK afterwards does not clear the cache.
	 */
	public WindVelocity getWindVelocity() {
		if(this.windVelocityFacility == null && this.windVelocityPK != null) {
			this.windVelocityFacility = WindVelocity.findByPK(this.windVelocityPK); 
		}
		return this.windVelocityFacility;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertWindVelocityFacility(this);
	}
	
	public Integer getWindVelocityPK() {
		return windVelocityPK;
	}

	public void setWindVelocityPK(Integer windVelocityPK) {
		this.windVelocityPK = windVelocityPK;
	}

	public Integer getFacilityPK() {
		return facilityPK;
	}

	public void setFacilityPK(Integer facilityPK) {
		this.facilityPK = facilityPK;
	}
}

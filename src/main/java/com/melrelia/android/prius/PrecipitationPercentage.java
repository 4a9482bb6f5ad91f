/*
 * Carries the same shape as the precipitation record, a key, description and active flag, for
 * percentage choices. Instances come only from JSON or a Cursor. findByPK and findBySearch query
 * DatabaseAdapter and close the cursor in finally, and insert hands the object back. equals rests
 * on the key and toString on the description.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrecipitationPercentage {
	
	private Integer precipitationPercentagePK;
	private String description;
	private Boolean isActive;
	
	/**
	 * Any JSONException raised while reading aborts construction, so the caller gets no partly
	 * filled object.
	 */
	public PrecipitationPercentage(JSONObject object) throws JSONException {
		precipitationPercentagePK = Utils.toInteger(object, "PrecipitationPercentagePK");
		description = Utils.toString(object, "Description");
		isActive = Utils.toBoolean(object, "IsActive");
	}
	
	public PrecipitationPercentage(Cursor cursor) {
		precipitationPercentagePK = Utils.toInteger(cursor, "PrecipitationPercentagePK");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}

	public static PrecipitationPercentage findByPK(int precipitationPercentagePK) {
		PrecipitationPercentage precipitationPercentage = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchPrecipitationPercentage(precipitationPercentagePK);;
			// A null or empty cursor leaves the result null; only the first row is read if several
			// come back.
			if (cursor != null && cursor.moveToFirst())
				precipitationPercentage = new PrecipitationPercentage(cursor);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return precipitationPercentage;
	}

	public static ArrayList<PrecipitationPercentage> findBySearch() {
		ArrayList<PrecipitationPercentage> precipitationPercentages = new ArrayList<PrecipitationPercentage>();
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchPrecipitationPercentages();
			// moveToNext steps from before the first row through each row once. This needs a
			// non-null cursor, and an empty one gives an empty list.
			while (cursor.moveToNext()) {
				PrecipitationPercentage precipitationPercentage = new PrecipitationPercentage(cursor);
				precipitationPercentages.add(precipitationPercentage);
			}
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return precipitationPercentages;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertPrecipitationPercentage(this);
	}

	public Integer getPrecipitationPercentagePK() {
		return precipitationPercentagePK;
	}

	/**
	 * Sets the key that equals compares, so changing it changes which percentages this one is
	 * equal to.
	 */
	public void setPrecipitationPercentagePKK(Integer precipitationPercentagePK) {
		this.precipitationPercentagePK = precipitationPercentagePK;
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
		return description;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		if (o != null && o instanceof PrecipitationPercentage) {
			// Returns true only for another PrecipitationPercentage with the same non-null key,
			// for example 4 and 4; a null key on this side is never equal.
			if (precipitationPercentagePK != null && precipitationPercentagePK.equals(((PrecipitationPercentage)o).getPrecipitationPercentagePK()))
				return true;
		}
		return rv;
	}

}

/*
 * Models a precipitation choice, a key with description and active flag. It is read from JSON or a
 * Cursor, fetched singly or as a full list through DatabaseAdapter, and written with insert.
 * equals compares only precipitationPK, and toString gives the description.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Precipitation {
	
	private Integer precipitationPK;
	private String description;
	private Boolean isActive;
	
	/**
	 * There is no constructor for building one in code, so every Precipitation comes from JSON or
	 * a database row.
	 */
	public Precipitation(JSONObject object) throws JSONException {
		precipitationPK = Utils.toInteger(object, "PrecipitationPK");
		description = Utils.toString(object, "Description");
		isActive = Utils.toBoolean(object, "IsActive");
	}
	
	public Precipitation(Cursor cursor) {
		precipitationPK = Utils.toInteger(cursor, "PrecipitationPK");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}

	public static Precipitation findByPK(int precipitationPK) {
		Precipitation precipitation = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchPrecipitation(precipitationPK);;
			// moveToFirst returns false for an empty cursor, so an unknown key gives null; with
			// several matching rows, only the first is read.
			if (cursor != null && cursor.moveToFirst())
				precipitation = new Precipitation(cursor);
		}
		finally {
			// The finally block closes the cursor whether the row was found, missing, or the
			// constructor threw.
			if (cursor != null)
				cursor.close();
		}
		return precipitation;
	}

	public static ArrayList<Precipitation> findBySearch() {
		ArrayList<Precipitation> precipitations = new ArrayList<Precipitation>();
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchPrecipitations();
			// Each pass builds a new Precipitation from the current row. The cursor must be
			// non-null, and no rows gives an empty list.
			while (cursor.moveToNext()) {
				Precipitation precipitation = new Precipitation(cursor);
				precipitations.add(precipitation);
			}
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return precipitations;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertPrecipitation(this);
	}

	public Integer getPrecipitationPK() {
		return precipitationPK;
	}

	public void setPrecipitationPK(Integer precipitationPK) {
		this.precipitationPK = precipitationPK;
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
		if (o != null && o instanceof Precipitation) {
			if (precipitationPK != null && precipitationPK.equals(((Precipitation)o).getPrecipitationPK()))
				return true;
		}
		return rv;
	}

}

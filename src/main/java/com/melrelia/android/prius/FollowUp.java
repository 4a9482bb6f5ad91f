/*
 * Maps one follow-up row between JSON, a database Cursor and DatabaseAdapter. The JSON and Cursor
 * constructors read the same keys. findByPK and findBySearch wrap DatabaseAdapter queries and
 * close their cursor, and insert hands the object back to DatabaseAdapter. Identity for equals
 * rests on followUpPK alone.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUp {
	
	private Integer followUpPK;
	private Integer workTypePK;
	private String description;
	private Boolean isActive;
	
	/**
	 * Builds a follow-up in code rather than from stored data, so isActive starts true instead of
	 * being read.
	 */
	public FollowUp(Integer followUpPK, Integer workTypePK, String description) {
		this.followUpPK = followUpPK;
		this.workTypePK = workTypePK;
		this.description = description;
		isActive = true;
	}

	/**
	 * JSONException is declared, so a failing Utils read aborts construction and the caller gets
	 * no partly filled object.
	 */
	public FollowUp(JSONObject object) throws JSONException {
		followUpPK = Utils.toInteger(object, "FollowUpPK");
		workTypePK = Utils.toInteger(object, "WorkTypePK");
		description = Utils.toString(object, "Description");
		isActive = Utils.toBoolean(object, "IsActive");
	}
	
	public FollowUp(Cursor cursor) {
		followUpPK = Utils.toInteger(cursor, "FollowUpPK");
		workTypePK = Utils.toInteger(cursor, "WorkTypePK");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}

	public static FollowUp findByPK(int followUpPK) {
		FollowUp followUp = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchFollowUp(followUpPK);;
			// moveToFirst is false on an empty result, so a missing key yields null; if several
			// rows match, only the first is used.
			if (cursor != null && cursor.moveToFirst())
				followUp = new FollowUp(cursor);
		}
		finally {
			// Runs even if the Cursor constructor throws, so the cursor is released on every path.
			if (cursor != null)
				cursor.close();
		}
		return followUp;
	}

	public static ArrayList<FollowUp> findBySearch(Integer workTypePK) {
		ArrayList<FollowUp> followUps = new ArrayList<FollowUp>();
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchFollowUps(workTypePK);
			// The cursor starts before the first row, so moveToNext visits each row once. An empty
			// result gives an empty list, never null. The loop needs a non-null cursor from
			// fetchFollowUps.
			while (cursor.moveToNext()) {
				FollowUp followUp = new FollowUp(cursor);
				followUps.add(followUp);
			}
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return followUps;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertFollowUp(this);
	}

	public Integer getFollowUpPK() {
		return followUpPK;
	}

	public void setFollowUpPK(Integer followUpPK) {
		this.followUpPK = followUpPK;
	}

	public Integer getWorkTypePK() {
		return workTypePK;
	}

	public void setWorkTypePK(Integer workTypePK) {
		this.workTypePK = workTypePK;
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
		if (o != null && o instanceof FollowUp) {
			// Matches on followUpPK only: two follow-ups with key 7 are equal whatever their
			// descriptions, while an object with a null key equals nothing.
			if (followUpPK != null && followUpPK.equals(((FollowUp)o).getFollowUpPK()))
				return true;
		}
		return rv;
	}

}

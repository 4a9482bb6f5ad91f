/*
 * Mirrors the follow-up record for priority rows. It converts a row from JSON or a Cursor, loads
 * one priority by key or every priority for a work type through DatabaseAdapter, and sends itself
 * back through insert. Each finder opens a cursor and closes it in a finally block.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpPriority {
	
	private Integer followUpPriorityPK;
	private Integer workTypePK;
	private String description;
	private Boolean isActive;
	
	/**
	 * Creates a priority that is active from the start; the caller supplies the key, and nothing
	 * here checks it for null.
	 */
	public FollowUpPriority(Integer followUpPriorityPK, Integer workTypePK, String description) {
		this.followUpPriorityPK = followUpPriorityPK;
		this.workTypePK = workTypePK;
		this.description = description;
		isActive = true;
	}

	/**
	 * Reads the key FollowUpPriorityPK, not FollowUpPK, and uses the same names that the Cursor
	 * constructor below reads as columns.
	 */
	public FollowUpPriority(JSONObject object) throws JSONException {
		followUpPriorityPK = Utils.toInteger(object, "FollowUpPriorityPK");
		workTypePK = Utils.toInteger(object, "WorkTypePK");
		description = Utils.toString(object, "Description");
		isActive = Utils.toBoolean(object, "IsActive");
	}
	
	public FollowUpPriority(Cursor cursor) {
		followUpPriorityPK = Utils.toInteger(cursor, "FollowUpPriorityPK");
		workTypePK = Utils.toInteger(cursor, "WorkTypePK");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}

	public static FollowUpPriority findByPK(int followUpPriorityPK) {
		FollowUpPriority followUpPriority = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchFollowUpPriority(followUpPriorityPK);;
			// A null cursor or an empty one leaves the result null, so callers must handle a
			// missing priority.
			if (cursor != null && cursor.moveToFirst())
				followUpPriority = new FollowUpPriority(cursor);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return followUpPriority;
	}

	public static ArrayList<FollowUpPriority> findBySearch(Integer workTypePK) {
		ArrayList<FollowUpPriority> followUpPriorities = new ArrayList<FollowUpPriority>();
		Cursor cursor = null;
		try {
			// The workTypePK filter is applied inside DatabaseAdapter. Rows come back in whatever
			// order it returns, since nothing here sorts them.
			cursor = DatabaseAdapter.getInstance().fetchFollowUpPriorities(workTypePK);
			while (cursor.moveToNext()) {
				FollowUpPriority followUpPriority = new FollowUpPriority(cursor);
				followUpPriorities.add(followUpPriority);
			}
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return followUpPriorities;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertFollowUpPriority(this);
	}

	public Integer getFollowUpPriorityPK() {
		return followUpPriorityPK;
	}

	public void setFollowUpPriorityPK(Integer followUpPriorityPK) {
		this.followUpPriorityPK = followUpPriorityPK;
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
		// Returns the description, so a priority with no description yields a null reference.
		return description;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		// Equality needs a non-null key on this side equal to the other's key. 3 and 3 match, 3
		// and null do not, and null and null do not either, so priorities without a key never
		// compare equal.
		if (o != null && o instanceof FollowUpPriority) {
			if (followUpPriorityPK != null && followUpPriorityPK.equals(((FollowUpPriority)o).getFollowUpPriorityPK()))
				return true;
		}
		return rv;
	}

}

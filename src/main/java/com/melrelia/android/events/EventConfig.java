/*
 * Holds one event configuration row read from the database, keyed by an event type and a work
 * type. findByPK asks the DatabaseAdapter singleton for matching rows and builds an instance from
 * the first row only. It closes the cursor in every case and returns null when nothing matches.
 */
package com.melrelia.android.events;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

public class EventConfig {
	private String eventTypePK;
	private Integer workTypePK;
	private Boolean isEnabled;
	private Boolean isSendImmediate;
	private Integer interval;

	/**
	 * Reads the cursor's current row by column name, so the cursor must already be positioned on a
	 * row, as findByPK does with moveToFirst.
	 */
	public EventConfig(Cursor cursor) {
		this.eventTypePK = Utils.toString(cursor, "EventTypePK");
		this.eventTypePK = Utils.toString(cursor, "EventTypePK");
		this.workTypePK = Utils.toInteger(cursor, "WorkTypePK");
		this.isEnabled = Utils.toBoolean(cursor, "IsEnabled");
		this.isSendImmediate = Utils.toBoolean(cursor, "IsSendImmediate");
		this.interval = Utils.toInteger(cursor, "Interval");
	}

	/**
	 * Returns an EventConfig record, or null
	 * 
	 * @param eventTypePK
	 * @param workitemtypePK
	 * @return EventConfig
	 */
	public static EventConfig findByPK(String eventTypePK, Integer workitemtypePK) {
		Cursor cursor = null;
		EventConfig eventConfig = null;

		try {
			cursor = DatabaseAdapter.getInstance().fetchEventConfig(eventTypePK, workitemtypePK);
			// Only the first row is used; if the adapter returns no cursor or an empty one,
			// eventConfig stays null and that null is returned.
			if (cursor != null && cursor.moveToFirst()) {
				eventConfig = new EventConfig(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return eventConfig;
	}

	public String getEventTypePK() {
		return eventTypePK;
	}

	public void setEventTypePK(String eventTypePK) {
		this.eventTypePK = eventTypePK;
	}

	public Integer getWorkTypePK() {
		return workTypePK;
	}

	public void setWorkTypePK(Integer workTypePK) {
		this.workTypePK = workTypePK;
	}

	public Boolean isEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Boolean isSendImmediate() {
		return isSendImmediate;
	}

	public void setIsSendImmediate(Boolean isSendImmediate) {
		this.isSendImmediate = isSendImmediate;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

}

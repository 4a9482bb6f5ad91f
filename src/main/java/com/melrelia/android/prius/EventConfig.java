/*
 * Holds the settings for one event type under a work type: whether it is enabled, whether it is
 * sent immediately, and an interval. It is built from JSON or a cursor row and saved with insert,
 * and it has no lookup or equality methods of its own.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventConfig
{
	/**
	 * String key of the event type, read from EventTypePK and paired with the work type key below.
	 */
	private String  							eventTypePK;
	private Integer 							workTypePK;
	private Boolean 							isEnabled;
	private Boolean 							isSendImmediate;
	private Integer								interval;

	public EventConfig(JSONObject jobj)
		throws JSONException
	{
		eventTypePK = Utils.toString(jobj, "EventTypePK");
		workTypePK = Utils.toInteger(jobj, "WorkTypePK");
		isEnabled = Utils.toBoolean(jobj, "IsEnabled");
		isSendImmediate = Utils.toBoolean(jobj, "IsSendImmediate");
		interval = Utils.toInteger(jobj, "Interval");
	}
	
	public EventConfig(Cursor cursor)
	{
	    eventTypePK = Utils.toString(cursor, "EventTypePK");
        workTypePK = Utils.toInteger(cursor, "WorkTypePK");
        isEnabled = Utils.toBoolean(cursor, "IsEnabled");
        isSendImmediate = Utils.toBoolean(cursor, "IsSendImmediate");
        interval = Utils.toInteger(cursor, "Interval");
	}
	
	/**
	 * Writes this object through the shared DatabaseAdapter instance; no key is assigned here.
	 */
	public void insert()
	{
		DatabaseAdapter.getInstance().insertEventConfig(this);
	}
	
	public String getEventTypePK()
	{
		return eventTypePK;
	}
	
	public void setEventTypePK(String eventTypePK)
	{
		this.eventTypePK = eventTypePK;
	}

	public Integer getWorkTypePK()
	{
		return workTypePK;
	}

	public void setWorkTypePK(Integer workTypePK)
	{
		this.workTypePK = workTypePK;
	}

	public Boolean getIsEnabled()
	{
		return isEnabled;
	}
	
	public void setIsEnabled(Boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

	public Boolean getIsSendImmediate()
	{
		return isSendImmediate;
	}

	public void setIsSendImmediate(Boolean isSendImmediate)
	{
		this.isSendImmediate = isSendImmediate;
	}

	public Integer getInterval()
	{
		return interval;
	}

	public void setInterval(Integer interval)
	{
		this.interval = interval;
	}
}

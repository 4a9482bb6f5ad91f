/*
 * Holds one action record keyed by a short string code. It is built from a JSON object or a
 * database cursor row, loaded by key or as a full list through DatabaseAdapter, and saved with
 * insert.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Action
{
		/*
		BS		Basic Service
		FS		Full Service
		I		Install
		D		Deactivate
		*/

	public static final String					ACTIONPK_BASIC_SERVICE = "BS";
	public static final String					ACTIONPK_FULL_SERVICE = "FS";
	public static final String					ACTIONPK_INSTALL = "I";
	public static final String					ACTIONPK_PICKUP = "D";
	
	private String								actionPK;
	private String								description;
	private Boolean								isActive;
	
	/**
	 * Creates an unsaved, active action with no key. Until a key is set it equals no other action.
	 */
	public Action(String description)
	{
		actionPK = null;
		this.description = description;
		this.isActive = true;
	}
	
	public Action(JSONObject jobj)
	throws JSONException
	{
		actionPK = Utils.toString(jobj, "ActionPK");
		description = Utils.toString(jobj, "Description");
		isActive = Utils.toBoolean(jobj, "IsActive");
	}
	
	public Action(Cursor cursor)
	{
		actionPK = Utils.toString(cursor, "ActionPK");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}
	
	public static Action findByPK(String actionPK)
	{
		Cursor cursor = null;
		Action result = null;

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchAction(actionPK);
			
			// No cursor or no row yields null instead of an exception, and the finally block
			// closes any cursor on every path.
			if (cursor != null && cursor.moveToFirst())
				result = new Action(cursor);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}
	
	public static ArrayList<Action> findBySearch()
	{
		Cursor cursor = null;
		ArrayList<Action> result = new ArrayList<Action>();

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchActions();
			
			// A fresh cursor sits before its first row, so moveToNext visits every row, and no
			// rows gives an empty list.
			while (cursor.moveToNext())
				result.add(new Action(cursor));
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return result;
	}

	public void insert()
	{
		DatabaseAdapter.getInstance().insertAction(this);
	}
	
	public String getActionPK()
	{
		return actionPK;
	}

	public void seAtctionPK(String actionPK)
	{
		this.actionPK = actionPK;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Boolean getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Boolean isActive)
	{
		this.isActive = isActive;
	}
	
	@Override
	public String toString()
	{
		// Returns the description so lists of actions show readable text.
		return description;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;		
		if (obj != null)
		{
			if (obj instanceof Action)
			{
				// Only a non-null key matching the other object's key counts as equal; the
				// description and active flag are ignored.
				if (actionPK != null)
				{
					if (actionPK.equals(((Action)obj).getActionPK()))
						return true;
				}
			}
		}
		return result;
	}
}

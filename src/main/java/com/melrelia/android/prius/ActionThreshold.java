/*
 * Holds one threshold record linked to a permit use category by an integer key, with an
 * abbreviation, description and active flag. Instances come from a JSON object, a cursor row, or
 * DatabaseAdapter lookups by key or by category, and insert writes them back. toString shows the
 * abbreviation, and equals compares only the record key.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionThreshold
{
	/**
	 * Record key. It is null until read from JSON or a cursor or set, and it is the only field
	 * equals looks at.
	 */
	private Integer								permitUseCategoryActionThresholdPK;
	private Integer								permitUseCategoryPK;
	private String								abreviation;
	private String								description;
	private Boolean								isActive;
	
	/**
	 * Creates an unsaved, active threshold with no keys. The description is also copied into the
	 * abbreviation, so toString still shows the given text.
	 */
	public ActionThreshold(String description)
	{
		permitUseCategoryActionThresholdPK = null;
		permitUseCategoryPK = null;
		this.abreviation = description;
		this.description = description;
		this.isActive = true;
	}
	
	public ActionThreshold(JSONObject jobj)
		throws JSONException
	{
		permitUseCategoryActionThresholdPK = Utils.toInteger(jobj, "PermitUseCategoryActionThresholdPK");
		permitUseCategoryPK = Utils.toInteger(jobj, "PermitUseCategoryPK");
		abreviation = Utils.toString(jobj, "Abreviation");
		description = Utils.toString(jobj, "Description");
		isActive = Utils.toBoolean(jobj, "IsActive");
	}
	
	public ActionThreshold(Cursor cursor)
	{
		permitUseCategoryActionThresholdPK = Utils.toInteger(cursor, "PermitUseCategoryActionThresholdPK");
		permitUseCategoryPK = Utils.toInteger(cursor, "PermitUseCategoryPK");
		abreviation = Utils.toString(cursor, "Abreviation");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}
	
	public static ActionThreshold findByPK(int permitUseCategoryActionThresholdPK)
	{
		Cursor cursor = null;
		ActionThreshold result = null;

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchPermitUseCategoryActionThreshold(permitUseCategoryActionThresholdPK);
			
			// No cursor or no matching row returns null, and the finally block closes the cursor
			// on every path.
			if (cursor != null && cursor.moveToFirst())
				result = new ActionThreshold(cursor);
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
	
	public static ArrayList<ActionThreshold> findBySearch(Integer permitUseCategoryPK)
	{
		Cursor cursor = null;
		ArrayList<ActionThreshold> result = new ArrayList<ActionThreshold>();

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchPermitUseCategoryActionThresholds(permitUseCategoryPK);
			
			// Because of the null check here, a missing cursor gives an empty list, and so does an
			// empty cursor.
			while (cursor != null && cursor.moveToNext())
				result.add(new ActionThreshold(cursor));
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
		DatabaseAdapter.getInstance().insertPermitUseCategoryActionThreshold(this);
	}
	
	public Integer getPermitUseCategoryActionThresholdPK()
	{
		return permitUseCategoryActionThresholdPK;
	}

	public void setPermitUseCategoryActionThresholdPK(
		Integer permitUseCategoryActionThresholdPK)
	{
		this.permitUseCategoryActionThresholdPK = permitUseCategoryActionThresholdPK;
	}

	public Integer getPermitUseCategoryPK()
	{
		return permitUseCategoryPK;
	}

	public void setPermitUseCategoryPK(Integer permitUseCategoryPK)
	{
		this.permitUseCategoryPK = permitUseCategoryPK;
	}

	public String getAbreviation()
	{
		return abreviation;
	}

	public void setAbreviation(String abreviation)
	{
		this.abreviation = abreviation;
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
		// Shows the abbreviation: an object built from "Pump test" displays "Pump test", while one
		// built from JSON shows its Abreviation field.
		return abreviation;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;		
		if (obj != null)
		{
			if (obj instanceof ActionThreshold)
			{
				// A null key never matches, so two unsaved thresholds are unequal. Otherwise the
				// keys are compared with Integer.equals, so 7 and 7 match.
				if (permitUseCategoryActionThresholdPK != null)
				{
					if (permitUseCategoryActionThresholdPK.equals(((ActionThreshold)obj).getPermitUseCategoryActionThresholdPK()))
						return true;
				}
			}
		}
		return result;
	}
	
}

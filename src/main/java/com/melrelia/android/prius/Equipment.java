/*
 * Holds one equipment record under an integer key, tied to a work type and carrying a description
 * and active flag. Records come from JSON, a cursor row or DatabaseAdapter lookups by key or by
 * work type. They are saved with insert, print as their description, and compare equal only by
 * key.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Equipment
{
	private Integer								equipmentPK;
	private Integer								workTypePK;
	private String								description;
	private Boolean								isActive;
	
	/**
	 * Creates an unsaved, active entry with no key or work type, which equals nothing until a key
	 * is set.
	 */
	public Equipment(String description)
	{
		equipmentPK = null;
		workTypePK = null;
		this.description = description;
		this.isActive = true;
	}
	
	public Equipment(JSONObject jobj)
		throws JSONException
	{
		equipmentPK = Utils.toInteger(jobj, "EquipmentPK");
		workTypePK = Utils.toInteger(jobj, "WorkTypePK");
		description = Utils.toString(jobj, "Description");
		isActive = Utils.toBoolean(jobj, "IsActive");
	}
	
	public Equipment(Cursor cursor)
	{
		equipmentPK = Utils.toInteger(cursor, "EquipmentPK");
		workTypePK = Utils.toInteger(cursor, "WorkTypePK");
		description = Utils.toString(cursor, "Description");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}
	
	public static Equipment findByPK(int equipmentPK)
	{
		Cursor cursor = null;
		Equipment result = null;

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchEquipment(equipmentPK);
			
			// No cursor or no row returns null, and finally closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst())
				result = new Equipment(cursor);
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
	
	public static ArrayList<Equipment> findBySearch(Integer workTypePK)
	{
		Cursor cursor = null;
		ArrayList<Equipment> result = new ArrayList<Equipment>();

		try
		{
			// Filters by the given work type; each returned row becomes one entry, and no rows
			// gives an empty list.
			cursor = DatabaseAdapter.getInstance().fetchEquipments(workTypePK);
			
			while (cursor.moveToNext())
				result.add(new Equipment(cursor));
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
		DatabaseAdapter.getInstance().insertEquipment(this);
	}
	
	public Integer getEquipmentPK()
	{
		return equipmentPK;
	}

	public void setEquipmentPK(Integer equipmentPK)
	{
		this.equipmentPK = equipmentPK;
	}

	public Integer getWorkTypePK()
	{
		return workTypePK;
	}

	public void setWorkTypePK(Integer workTypePK)
	{
		this.workTypePK = workTypePK;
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
		// Lets lists of equipment show the description directly.
		return description;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;		
		if (obj != null)
		{
			if (obj instanceof Equipment)
			{
				// Keys are compared with Integer.equals, so 12 matches 12 whatever the
				// descriptions.
				if (equipmentPK != null)
				{
					if (equipmentPK.equals(((Equipment)obj).getEquipmentPK()))
						return true;
				}
			}
		}
		return result;
	}

}

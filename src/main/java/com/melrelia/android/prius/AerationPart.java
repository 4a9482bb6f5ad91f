/*
 * Holds one aeration part record of a facility: an item number, description, unit of measure and
 * active flag under an integer key. Records come from JSON, a cursor row or DatabaseAdapter
 * lookups by key or by facility, and are saved with insert. Parts sort by description and are
 * equal only by key.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sort order and equality differ: two parts with the same description compare as 0 but stay
 * unequal unless their keys match.
 */
public class AerationPart
	implements Comparable<AerationPart>
{
	private Integer								aerationPartsPK;
	private String								itemNumber;
	private String								description;
	private Integer								facilityPK;
	private String								unitOfMeasure;
	private Boolean								isActive;
	
	public AerationPart(JSONObject jobj)
		throws JSONException
	{
		aerationPartsPK = Utils.toInteger(jobj, "AerationPartsPK");
		itemNumber = Utils.toString(jobj, "ItemNumber");
		description = Utils.toString(jobj, "Description");
		facilityPK = Utils.toInteger(jobj, "FacilityPK");
		unitOfMeasure = Utils.toString(jobj, "UnitOfMeasure");
		isActive = Utils.toBoolean(jobj, "IsActive");
	}
	
	public AerationPart(Cursor cursor)
	{
		aerationPartsPK = Utils.toInteger(cursor, "AerationPartsPK");
		itemNumber = Utils.toString(cursor, "ItemNumber");
		description = Utils.toString(cursor, "Description");
		facilityPK = Utils.toInteger(cursor, "FacilityPK");
		unitOfMeasure = Utils.toString(cursor, "UnitOfMeasure");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}
	
	public static AerationPart findByPK(int aerationPartsPK)
	{
		Cursor cursor = null;
		AerationPart result = null;

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchAerationPart(aerationPartsPK);
			
			// A null cursor or no row returns null, and finally closes any cursor.
			if (cursor != null && cursor.moveToFirst())
				result = new AerationPart(cursor);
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
	
	public static ArrayList<AerationPart> findBySearch(Integer facilityPK)
	{
		Cursor cursor = null;
		ArrayList<AerationPart> result = new ArrayList<AerationPart>();

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchAerationParts(facilityPK);
			
			// Each row the facility search returns becomes one part in cursor order, and no rows
			// gives an empty list.
			while (cursor.moveToNext())
				result.add(new AerationPart(cursor));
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
		DatabaseAdapter.getInstance().insertAerationPart(this);
	}
	
	public Integer getAerationPartsPK()
	{
		return aerationPartsPK;
	}

	public void setAerationPartsPK(Integer aerationPartsPK)
	{
		this.aerationPartsPK = aerationPartsPK;
	}

	public String getItemNumber()
	{
		return itemNumber;
	}

	public void setItemNumber(String itemNumber)
	{
		this.itemNumber = itemNumber;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Integer getFacilityPK()
	{
		return facilityPK;
	}

	public void setFacilityPK(Integer facilityPK)
	{
		this.facilityPK = facilityPK;
	}

	public String getUnitOfMeasure()
	{
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure)
	{
		this.unitOfMeasure = unitOfMeasure;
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
		// Joins description and item number, so Diffuser and A-100 give "Diffuser (A-100)"; a null
		// field prints as null.
		return description + " (" + itemNumber + ")";
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;		
		if (obj != null)
		{
			if (obj instanceof AerationPart)
			{
				// A null key never matches, even against a part with the same item number.
				if (aerationPartsPK != null)
				{
					if (aerationPartsPK.equals(((AerationPart)obj).getAerationPartsPK()))
						return true;
				}
			}
		}
		return result;
	}
	
	// Null descriptions sort first
	@Override
	public int compareTo(AerationPart o)
	{
		if (description == null && o.description == null)
			return 0;

		if (description == null)
			return -1;
		
		if (o.description == null)
			return 1;
		
		// String.compareTo orders by character code, so case matters: "Pump" sorts before "filter"
		// because P is 80 and f is 102.
		return description.compareTo(o.description);
	}
}

/*
 * Holds one link record tying a chemical item to an organic within a facility, identified by its
 * own integer key and carrying an active flag. Records are read from JSON or a cursor row, fetched
 * by key or filtered by facility, chemical item and organic through DatabaseAdapter, and saved
 * with insert. Equality uses only the link key.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AwtChemicalItemOrganic
{
	private Integer								awtChemicalItemOrganicPK;
	private Integer								facilityPK;
	private Integer								awtChemicalItemPK;
	private Integer								organicPK;
	private Boolean								isActive;
	
	public AwtChemicalItemOrganic(JSONObject jobj)
	throws JSONException
	{
		// The JSON and column names use the upper-case AWT prefix, unlike the field names, so both
		// sources must spell them that way.
		awtChemicalItemOrganicPK = Utils.toInteger(jobj, "AWTChemicalItemOrganicPK");
		facilityPK = Utils.toInteger(jobj, "FacilityPK");
		awtChemicalItemPK = Utils.toInteger(jobj, "AWTChemicalItemPK");
		organicPK = Utils.toInteger(jobj, "OrganicPK");
		isActive = Utils.toBoolean(jobj, "IsActive");
	}
	
	public AwtChemicalItemOrganic(Cursor cursor)
	{
		awtChemicalItemOrganicPK = Utils.toInteger(cursor, "AWTChemicalItemOrganicPK");
		facilityPK = Utils.toInteger(cursor, "FacilityPK");
		awtChemicalItemPK = Utils.toInteger(cursor, "AWTChemicalItemPK");
		organicPK = Utils.toInteger(cursor, "OrganicPK");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}
	
	public static AwtChemicalItemOrganic findByPK(int awtChemicalItemOrganicPK)
	{
		Cursor cursor = null;
		AwtChemicalItemOrganic result = null;

		try
		{
			cursor = DatabaseAdapter.getInstance().fetchAwtChemicalItemOrganic(awtChemicalItemOrganicPK);
			
			// Returns null when there is no cursor or no row, and finally closes the cursor either
			// way.
			if (cursor != null && cursor.moveToFirst())
				result = new AwtChemicalItemOrganic(cursor);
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
	
	public static ArrayList<AwtChemicalItemOrganic> findBySearch(Integer facilityPK, Integer awtChemicalItemPK, Integer organicPK)
	{
		Cursor cursor = null;
		ArrayList<AwtChemicalItemOrganic> result = new ArrayList<AwtChemicalItemOrganic>();

		try
		{
			// All three filters go to DatabaseAdapter unchanged, and that class decides how null
			// filters are treated.
			cursor = DatabaseAdapter.getInstance().fetchAwtChemicalItemOrganics(facilityPK, awtChemicalItemPK, organicPK);
			
			// Each returned row becomes one object in cursor order, and an empty cursor gives an
			// empty list.
			while (cursor.moveToNext())
				result.add(new AwtChemicalItemOrganic(cursor));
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
		DatabaseAdapter.getInstance().insertAwtChemicalItemOrganic(this);
	}
	
	public Integer getAwtChemicalItemOrganicPK()
	{
		return awtChemicalItemOrganicPK;
	}

	public void setAwtChemicalItemOrganicPK(Integer awtChemicalItemOrganicPK)
	{
		this.awtChemicalItemOrganicPK = awtChemicalItemOrganicPK;
	}

	public Integer getFacilityPK()
	{
		return facilityPK;
	}

	public void setFacilityPK(Integer facilityPK)
	{
		this.facilityPK = facilityPK;
	}

	public Integer getAwtChemicalItemPK()
	{
		return awtChemicalItemPK;
	}

	public void setAwtChemicalItemPK(Integer awtChemicalItemPK)
	{
		this.awtChemicalItemPK = awtChemicalItemPK;
	}

	public Integer getOrganicPK()
	{
		return organicPK;
	}

	public void setOrganicPK(Integer organicPK)
	{
		this.organicPK = organicPK;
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
	public boolean equals(Object obj)
	{
		boolean result = false;		
		if (obj != null)
		{
			if (obj instanceof AwtChemicalItemOrganic)
			{
				// Equal only when both have the same non-null link key; a record with a null key
				// equals nothing.
				if (awtChemicalItemOrganicPK != null)
				{
					if (awtChemicalItemOrganicPK.equals(((AwtChemicalItemOrganic)obj).getAwtChemicalItemOrganicPK()))
						return true;
				}
			}
		}
		return result;
	}
}

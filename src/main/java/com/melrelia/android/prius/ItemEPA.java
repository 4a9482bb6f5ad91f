/*
 * Links an item number to an EPA number and an isCleanWaterActRelevant flag, built from JSON or a
 * Cursor and fetched through DatabaseAdapter by key or by item number. It has no code constructor,
 * so every instance comes from received or stored data. Without an equals override, instances
 * compare by reference.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemEPA {
	
	private Integer itemEPAPK;
	private String itemNumber;
	private String epaNumber;
	private Boolean isCleanWaterActRelevant;
	
	public ItemEPA(JSONObject object) throws JSONException {
		itemEPAPK = Utils.toInteger(object, "ItemEPAPK");
		itemNumber = Utils.toString(object, "ItemNumber");
		epaNumber = Utils.toString(object, "EPANumber");
		isCleanWaterActRelevant = Utils.toBoolean(object, "IsCleanWaterActRelevant");
	}
	
	/**
	 * Expects the cursor to be already positioned on a row; both finders call moveToFirst before
	 * constructing.
	 */
	public ItemEPA(Cursor cursor) {
		itemEPAPK = Utils.toInteger(cursor, "ItemEPAPK");
		itemNumber = Utils.toString(cursor, "ItemNumber");
		epaNumber = Utils.toString(cursor, "EPANumber");
		isCleanWaterActRelevant = Utils.toBoolean(cursor, "IsCleanWaterActRelevant");
	}

	public static ItemEPA findByPK(int itemEPAPK) {
		ItemEPA itemEPA = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchItemEPA(itemEPAPK);
			if (cursor != null && cursor.moveToFirst())
				itemEPA = new ItemEPA(cursor);
		}
		finally {
			// Closes the cursor even when building the ItemEPA throws.
			if (cursor != null)
				cursor.close();
		}
		return itemEPA;
	}

	public static ItemEPA findByItemNumber(String itemNumber) {
		ItemEPA itemEPA = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchItemEPAByItemNumber(itemNumber);
			// If more than one row shares the item number, only the first row the cursor returns
			// is used; no match gives null.
			if (cursor != null && cursor.moveToFirst())
				itemEPA = new ItemEPA(cursor);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return itemEPA;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertItemEPA(this);
	}

	public Integer getItemEPAPK() {
		return itemEPAPK;
	}

	public void setItemEPAPK(Integer itemEPAPK) {
		this.itemEPAPK = itemEPAPK;
	}

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getEpaNumber() {
		return epaNumber;
	}

	public void setEpaNumber(String epaNumber) {
		this.epaNumber = epaNumber;
	}

	public Boolean getIsCleanWaterActRelevant() {
		return isCleanWaterActRelevant;
	}

	public void setIsCleanWaterActRelevant(Boolean isCleanWaterActRelevant) {
		this.isCleanWaterActRelevant = isCleanWaterActRelevant;
	}
	
}

/*
 * Represents an organic entry with region, description and numeric type, loaded from JSON or a
 * Cursor. findBySearch does not query organics directly. It takes the OrganicWorkType links for a
 * work type and lets each link load its Organic by key. It drops links whose Organic is not found
 * and sorts the rest by description through compareTo. getTypeDescription turns the type constants
 * into display text.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Organic implements Comparable<Organic> {

	/**
	 * Values expected in organicTypePK; only TYPE_ALGAE and TYPE_WEED have a description text
	 * below.
	 */
	public static final int TYPE_ALGAE = 1;
	public static final int TYPE_WEED = 2;
	public static final int TYPE_CLEAN = 3;
	
	private static final String DESCRIPTION_ALGAE = "Algae";
	private static final String DESCRIPTION_WEED = "Weed";
	
	private Integer organicPK;
	private Integer regionPK;
	private String description;
	private Integer organicTypePK;
	private Boolean isActive;
	
	public Organic(JSONObject object) throws JSONException {
		organicPK = Utils.toInteger(object, "OrganicPK");
		regionPK = Utils.toInteger(object, "RegionPK");
		description = Utils.toString(object, "Description");
		organicTypePK = Utils.toInteger(object, "OrganicTypePK");
		isActive = Utils.toBoolean(object, "IsActive");
	}
	
	public Organic(Cursor cursor) {
		organicPK = Utils.toInteger(cursor, "OrganicPK");
		regionPK = Utils.toInteger(cursor, "RegionPK");
		description = Utils.toString(cursor, "Description");
		organicTypePK = Utils.toInteger(cursor, "OrganicTypePK");
		isActive = Utils.toBoolean(cursor, "IsActive");
	}

	public static Organic findByPK(int organicPK) {
		Organic organic = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchOrganic(organicPK);
			if (cursor != null && cursor.moveToFirst())
				organic = new Organic(cursor);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return organic;
	}

	public static ArrayList<Organic> findBySearch(Integer workTypePK) {
		ArrayList<Organic> organics = new ArrayList<Organic>();
		// Each link's getOrganic runs its own Organic.findByPK query, so a work type with 20 links
		// costs one query for the links plus up to 20 more.
		ArrayList<OrganicWorkType> organicWorkTypes = OrganicWorkType.findBySearch(workTypePK);
		for (Iterator<OrganicWorkType> owtIterator = organicWorkTypes.iterator();owtIterator.hasNext();) {
			OrganicWorkType organicWorkType = owtIterator.next();
			if (organicWorkType.getOrganic() != null)
				organics.add(organicWorkType.getOrganic());
		}
		// Sorting uses compareTo, so entries come out in description order with null descriptions
		// first.
		Collections.sort(organics);
		return organics;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertOrganic(this);
	}

	public Integer getOrganicPK() {
		return organicPK;
	}

	public void setOrganicPK(Integer organicPK) {
		this.organicPK = organicPK;
	}

	public Integer getRegionPK() {
		return regionPK;
	}

	public void setRegionPK(Integer regionPK) {
		this.regionPK = regionPK;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getOrganicTypePK() {
		return organicTypePK;
	}

	public void setOrganicTypePK(Integer organicTypePK) {
		this.organicTypePK = organicTypePK;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}
	
	public String getTypeDescription() {
		String rv = "n/a";
		// Switching on the Integer unboxes it, so organicTypePK must be non-null here. TYPE_CLEAN,
		// like any unlisted value, keeps the default n/a.
		switch (organicTypePK) {
		case TYPE_ALGAE:
			rv = DESCRIPTION_ALGAE;
			break;
		case TYPE_WEED:
			rv = DESCRIPTION_WEED;
			break;
		}
		return rv;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean rv = false;
		if (o != null && o instanceof Organic) {
			if (organicPK != null && organicPK.equals(((Organic)o).getOrganicPK()))
				return true;
		}
		return rv;
	}

	@Override
	public int compareTo(Organic o) {
		int rv;
		if (description == null && o.description == null)
			rv = 0;
		else if (description == null)
			rv = -1;
		else if (o.description == null)
			rv = 1;
		else
			rv = description.compareTo(o.description);
		return rv;
	}
	
}

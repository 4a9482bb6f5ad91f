/*
 * Holds one link between an organic and a work type, read from JSON or a Cursor and fetched
 * through DatabaseAdapter by its key pair or by work type. The linked Organic is not read with the
 * row; getOrganic fetches it on first use and keeps it in the organic field.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganicWorkType {
	
	private Integer organicPK;
	private Integer workTypePK;
	/**
	 * Neither constructor sets this, so it stays null until getOrganic finds a match.
	 */
	private Organic organic;					// Loaded lazily
	
	public OrganicWorkType(JSONObject object) throws JSONException {
		organicPK = Utils.toInteger(object, "OrganicPK");
		workTypePK = Utils.toInteger(object, "WorkTypePK");
	}
	
	public OrganicWorkType(Cursor cursor) {
		organicPK = Utils.toInteger(cursor, "OrganicPK");
		workTypePK = Utils.toInteger(cursor, "WorkTypePK");
	}

	public static OrganicWorkType findByPK(int organicPK, int WorkTypePK) {
		OrganicWorkType organic = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchOrganicWorkType(organicPK, WorkTypePK);;
			if (cursor != null && cursor.moveToFirst())
				organic = new OrganicWorkType(cursor);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return organic;
	}

	public static ArrayList<OrganicWorkType> findBySearch(Integer WorkTypePK) {
		ArrayList<OrganicWorkType> organicWorkTypes = new ArrayList<OrganicWorkType>();
		Cursor cursor = null;
		try {
			cursor = DatabaseAdapter.getInstance().fetchOrganicWorkTypes(WorkTypePK);
			while (cursor.moveToNext()) {
				OrganicWorkType organicWorkType = new OrganicWorkType(cursor);
				organicWorkTypes.add(organicWorkType);
			}
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return organicWorkTypes;
	}

	public Organic getOrganic() {
		// The organicPK check matters because Organic.findByPK takes an int, and unboxing a null
		// key would throw. A lookup that finds nothing leaves the field null, so the next call
		// queries again.
		if (organic == null && organicPK != null) {
			organic = Organic.findByPK(organicPK);
		}
		return organic;
	}

	public void insert() {
		DatabaseAdapter.getInstance().insertOrganicWorkType(this);
	}

	public Integer getOrganicPK() {
		return organicPK;
	}

	public void setOrganicPK(Integer organicPK) {
		this.organicPK = organicPK;
	}

	public Integer getWorkTypePK() {
		return workTypePK;
	}

	public void setWorkTypePK(Integer workTypePK) {
		this.workTypePK = workTypePK;
	}
	
}

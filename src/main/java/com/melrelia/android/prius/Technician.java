/*
 * Holds a technician's key and user key, built either from a JSON string or a local database row,
 * and saved or updated through the DatabaseAdapter singleton. The linked User is parsed eagerly
 * from JSON. For database rows it is fetched by user key on first access and then cached.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Technician {
	private int technicianPK;
	private int userPK;
	private User user;
	
	/**
	 * Expects the text of a JSON object; its nested User field is read as a string and parsed by
	 * the User constructor.
	 */
	public Technician(String technicianJson) throws JSONException {
		JSONObject json = (JSONObject) new JSONTokener(technicianJson).nextValue();
		
		this.technicianPK = Utils.toInteger(json, "TechnicianPK");
		this.userPK = Utils.toInteger(json, "UserPK");
		this.user = new User(json.getString("User"));
	}
	
	public Technician(Cursor c) {
		this.technicianPK = Utils.toInteger(c, "TechnicianPK");
		this.userPK = Utils.toInteger(c, "UserPK");
	}
	
	public static Technician FindByPK(int pk) {
		Cursor c = null;
		Technician technician = null;
		
		try {
			c = DatabaseAdapter.getInstance().fetchTechnician(pk);
			if(c != null) {
				if(c.moveToFirst()) {
					technician = new Technician(c);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return technician;
	}
	
	public void insert() {
		DatabaseAdapter.getInstance().insertTechnician(this);
	}

	public void update() {
		DatabaseAdapter.getInstance().updateTechnician(this);
	}

	
	public int getTechnicianPK() {
		return technicianPK;
	}

	public void setTechnicianPK(int technicianPK) {
		this.technicianPK = technicianPK;
	}

	public int getUserPK() {
		return userPK;
	}

	public void setUserPK(int userPK) {
		this.userPK = userPK;
	}

	/**
	 * If User.FindByPK returns null, the field stays null, so the next call queries again.
	 */
	public User getUser() {
		if(user == null) {
			this.user = User.FindByPK(this.userPK);
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

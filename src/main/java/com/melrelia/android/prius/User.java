/*
 * Holds one user's key, login name, password and names, built either from a web-service JSON
 * object or from a local database row with the same column names. FindByPK reads a row through the
 * DatabaseAdapter singleton, and insert writes this object back through it.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User {
	private int userPK;
	private String username;
	private String password;
	private String firstName;
	private String lastName;
	
	/**
	 * The text must parse to a JSON object with the User columns as keys.
	 */
	public User(String userJson) throws JSONException {
		// nextValue returns whatever the text starts with, so an array or a plain value makes this
		// cast throw ClassCastException rather than JSONException.
		JSONObject json = (JSONObject) new JSONTokener(userJson).nextValue();
		
		this.userPK = Utils.toInteger(json, "UserPK");
		this.username = Utils.toString(json, "Username");
		this.password = Utils.toString(json, "Password");
		this.firstName = Utils.toString(json, "FirstName");
		this.lastName = Utils.toString(json, "LastName");
	}
	
	/**
	 * Reads the cursor's current row; the caller positions the cursor and closes it.
	 */
	public User(Cursor c) {
		this.userPK = Utils.toInteger(c, "UserPK");
		this.username = Utils.toString(c, "Username");
		this.password = Utils.toString(c, "Password");
		this.firstName = Utils.toString(c, "FirstName");
		this.lastName = Utils.toString(c, "LastName");
	}
	
	/**
	 * Returns null when there is no cursor or no row; the cursor is closed in finally even if
	 * reading a column throws.
	 */
	public static User FindByPK(int pk) {
		Cursor c = null;
		User user = null;
		
		try {
			c = DatabaseAdapter.getInstance().fetchUser(pk);
			if(c != null) {
				if(c.moveToFirst()) {
					user = new User(c);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return user;
	}
	
	public void insert() {
		DatabaseAdapter.getInstance().insertUser(this);
	}

	public int getUserPK() {
		return userPK;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}

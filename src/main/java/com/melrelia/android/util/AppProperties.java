/*
 * Keeps application settings as string key/value rows in the database and mirrors them in an
 * in-memory map. The single instance loads every row once when it is first created. After that,
 * reads come only from the map, while each write goes to the database and then to the map. The map
 * must stay in step with the table, because setProperty picks insert or update by whether the map
 * already holds a value for the key.
 */
package com.melrelia.android.util;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;

import java.util.HashMap;

/**
 * All keys must be unique!
 */
public class AppProperties {

	// User values
	public static final String KEY_TECHNICIANPK = "TechnicianPK";
	public static final String KEY_DEVICEID = "DeviceId";
	public static final String KEY_USERNAME = "Username";
	public static final String KEY_SECURITYKEY = "SecurityKey";

	// Context keys
	public static final String KEY_CTX_TECHNICIANPK = "CtxTechnicianPK";
	public static final String KEY_CTX_SERVICEORDERTICKETPK = "CtxServiceOrderTicketPK";
	public static final String KEY_CTX_SERVICEORDERTICKETLOCATIONPK = "CtxServiceOrderTicketLocationPK";

	// Singleton
	private static AppProperties singleton = null;

	private final HashMap<String, String> properties = new HashMap<String, String>();

	private AppProperties() {
		load();
	}

	public static AppProperties getInstance() {
		if (singleton == null) {
			singleton = new AppProperties();
		}
		return singleton;
	}

	private void load() {
		properties.clear();
		final Cursor result = DatabaseAdapter.getInstance().fetchAllAppProperties();
		try {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped. The finally block closes the cursor even if a read throws.
			result.moveToFirst();
			while(!result.isAfterLast()) {
				properties.put(result.getString(result.getColumnIndex("Key")), result.getString(result.getColumnIndex("Value")));
				result.moveToNext();
			}
		} finally {
			result.close();
		}
	}

	public void setProperty(String key, String value) {
		if (properties.get(key) == null) {
			DatabaseAdapter.getInstance().insertAppProperty(key, value);
		} else {
			DatabaseAdapter.getInstance().updateAppProperty(key, value);
		}
		properties.put(key, value);
	}

	/**
	 * value must not be null, since toString is called on it before anything is stored.
	 */
	public void setProperty(String key, final Integer value) {
		if (properties.get(key) == null) {
			DatabaseAdapter.getInstance().insertAppProperty(key, value.toString());
		} else {
			DatabaseAdapter.getInstance().updateAppProperty(key, value.toString());
		}
		properties.put(key, value.toString());
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public Integer getIntegerProperty(String key) {
		Integer rv = null;
		if (properties.get(key) != null) {
			// Stored text that is not a whole number makes valueOf throw NumberFormatException.
			rv = Integer.valueOf(properties.get(key));
		}
		return rv;
	}

	public void remove(String key) {
		properties.remove(key);
		DatabaseAdapter.getInstance().deleteAppProperty(key);
	}

	public void clear() {
		properties.clear();
		DatabaseAdapter.getInstance().deleteAppProperties();
	}

}

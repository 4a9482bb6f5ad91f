/*
 * Settings screen built from the preferences XML resource, with the device id and the navigation
 * provider shown as summaries. The theme comes from the isLightTheme flag before super.onCreate.
 * The activity then registers itself as a change listener and unregisters in onDestroy. A changed
 * device id is cut to three characters, copied into AppProperties under DeviceId and shown again;
 * a changed navigation choice updates only its summary.
 */
package com.melrelia.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melrelia.android.R;
import com.melrelia.android.util.AppProperties;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String CLASSTAG = Preferences.class.getSimpleName();	
	
	/**
	 * Keys shared by the stored settings and findPreference, so they must match the keys in the
	 * preferences XML.
	 */
	public static final String KEY_DEVICEID = "deviceid";
	public static final String KEY_NAVIGATION = "navigation";
	
	public static final int VALUE_GOOGLE = 0;
	public static final int VALUE_NAVIGON = 1;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set the theme based on the preference value
		boolean isLightTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isLightTheme", false);
		// The theme is applied before super.onCreate so it is in place before any view is built.
		if (isLightTheme) {
			setTheme(R.style.Theme_Clarke_Material_Light);}
		else {
			setTheme((R.style.Theme_Clarke_Material));}		
		
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");		

		addPreferencesFromResource(R.xml.preferences);
		setTitle(R.string.title_preferences);	
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		setDeviceIdPreferenceSummary(sharedPreferences);
		setProviderPreferenceSummary(sharedPreferences);
		
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);	
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	    if (KEY_DEVICEID.equals(key)) {
	        String deviceId = sharedPreferences.getString(KEY_DEVICEID, "n/a");
	        // Example: "ABCDE" becomes "ABC". The commit fires this listener again for the same
	        // key, and "ABC" is not cut again, so the nested call ends and both calls write
	        // DeviceId.
	        if (deviceId.length() > 3) {
	            deviceId = deviceId.substring(0, 3);

	            SharedPreferences.Editor editor = sharedPreferences.edit();
	            editor.putString(KEY_DEVICEID, deviceId);
	            editor.commit();
	        }

	        AppProperties properties = AppProperties.getInstance();
	        // Reads the stored value back, so the truncated id is what AppProperties receives.
	        properties.setProperty("DeviceId", sharedPreferences.getString(KEY_DEVICEID, "n/a"));

	        setDeviceIdPreferenceSummary(sharedPreferences);	        
	    }
	    
	    if (KEY_NAVIGATION.equals(key)) {
	    	setProviderPreferenceSummary(sharedPreferences);
	    }
	}
	
	private void setDeviceIdPreferenceSummary(SharedPreferences sharedPreferences) {
		String deviceId = sharedPreferences.getString(KEY_DEVICEID, "n/a");
	    EditTextPreference deviceIdPreference = (EditTextPreference)findPreference(KEY_DEVICEID);
	    deviceIdPreference.setSummary(deviceId);
	}
	
	private void setProviderPreferenceSummary(SharedPreferences sharedPreferences) {
		String[] values = getResources().getStringArray(R.array.navigation_preference_entries);
		// The choice is stored as a string index into the entries array; unset defaults to "0" and
		// shows the first entry, and "1" shows the second.
		String value = values[Integer.valueOf(sharedPreferences.getString(KEY_NAVIGATION, "0"))];		
	    ListPreference navigationPreference = (ListPreference)findPreference(KEY_NAVIGATION);
	    navigationPreference.setSummary(value);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("PriusMobile", CLASSTAG + " onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("PriusMobile", CLASSTAG + " onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("PriusMobile", CLASSTAG + " onDestroy");
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Pairs with the registration in onCreate so the listener does not outlive the activity.
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
	}		
	
}

/*
 * Keeps callers independent of the map app: getNavigator reads the preferred provider from the
 * default shared preferences and returns an object whose launchMap and launchDirections open it.
 */
package com.melrelia.android.geo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class Navigator
{
	public abstract void launchMap(Context context, double latitude, double longitude);
	public abstract void launchDirections(Context context, double latitude, double longitude);
	
	public static Navigator getNavigator(Context context)
	{
		Navigator rv;
		
		// Settings navigation value
		// 0 = Google
		// 1 = Navigon
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The setting is stored as a string, and a missing key reads as 0.
		int nav = Integer.valueOf(prefs.getString("navigation", "0"));
		
		switch (nav)
		{
		case 0: rv = new Google(); break;
		case 1: rv = new Navigon(); break;
		// Any number other than 1 gives the same provider as 0.
		default: rv = new Google(); break;
		}

		return rv;
	}
}

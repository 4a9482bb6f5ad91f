/*
 * Starts an external navigation app with a custom intent action, passing latitude and longitude as
 * double extras. Map and directions requests send the same intent.
 */
package com.melrelia.android.geo;

import android.content.Context;
import android.content.Intent;

public class Navigon
	extends Navigator
{
    public static final String INTENT_ACTION_START_MN = "android.intent.action.navigon.START_PUBLIC";
    public static final String INTENT_EXTRA_KEY_LATITUDE = "latitude";
    public static final String INTENT_EXTRA_KEY_LONGITUDE = "longitude";

	@Override
	public void launchMap(Context context, double latitude,
		double longitude)
	{
		// Only the action string is set, so the system picks the activity by that action alone.
		Intent intent = new Intent(INTENT_ACTION_START_MN); 
		
		intent.putExtra(INTENT_EXTRA_KEY_LATITUDE, latitude);
		intent.putExtra(INTENT_EXTRA_KEY_LONGITUDE, longitude);
		
		context.startActivity(intent);
	}

	@Override
	public void launchDirections(Context context, double latitude,
		double longitude)
	{
		launchMap(context, latitude, longitude);
	}
}

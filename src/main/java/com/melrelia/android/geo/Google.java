/*
 * Opens a coordinate in whatever app handles a geo URI, or starts routing to it through a
 * navigation URI. It is the provider Navigator.getNavigator returns by default.
 */
package com.melrelia.android.geo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Google
	extends Navigator
{
	@Override
	public void launchMap(Context context, double latitude,
		double longitude)
	{
		// Doubles are joined with Java's default formatting, so 48.5 and 9.25 give
		// geo:48.5,9.25?z=16.
		Intent intent = new Intent(
			Intent.ACTION_VIEW, 
			Uri.parse(
				"geo:" + latitude +
				  "," + longitude +
				"?z=16")); 	// 'z' = zoom factor: 1 = world,  5 = landmass,  
							// 10 = city, 15 = streets, 20 = buildings
		context.startActivity(intent);
	}

	@Override
	public void launchDirections(Context context, double latitude,
								 double longitude)
	{
		Intent intent = new Intent(
			Intent.ACTION_VIEW, 
			Uri.parse(
				"google.navigation:ll=" + latitude +
				                   "," + longitude));	 
		context.startActivity(intent);
	}
}

/*
 * Shows a location screen on the location_cpbp layout and fills it through the inherited
 * loadControls using the inherited sotLocation; all other behaviour comes from Location.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.R;

public class LocationCPBP extends Location {
	private static final String CLASSTAG = LocationCPBP.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Log.d("PriusMobile", CLASSTAG + " onCreate");
		
		setContentView(R.layout.location_cpbp);
		loadControls(sotLocation);
    }
}

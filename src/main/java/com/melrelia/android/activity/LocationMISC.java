/*
 * Shows a ticket location on the location_misc layout and fills it through the base class's
 * loadControls, adding no fields of its own.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.R;

public class LocationMISC
        extends Location
{

    private static final String CLASSTAG = LocationMISC.class.getSimpleName();



    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Log.d( "PriusMobile", CLASSTAG + " onCreate" );

        setContentView( R.layout.location_misc );

        loadControls( sotLocation );
    }

}

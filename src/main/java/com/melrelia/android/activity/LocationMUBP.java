/*
 * Shows a location screen with the location_mubp layout: after Location's own setup it sets that
 * view and fills it from sotLocation through the inherited loadControls.
 */
package com.melrelia.android.activity;

import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.R;

public class LocationMUBP extends Location {
   private static final String CLASSTAG = LocationMUBP.class.getSimpleName();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Log.d("PriusMobile", CLASSTAG + " onCreate");

      setContentView(R.layout.location_mubp);

      loadControls(sotLocation);
   }

}

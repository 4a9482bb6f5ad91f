/*
 * Runs on the IntentService worker thread. It reads a ResultReceiver and a Location from the
 * extras, asks the Geocoder for at most one address there, and formats that address as text. Each
 * outcome (address found, none found, or lookup error) ends in one receiver.send with the text
 * under RESULT_DATA_KEY.
 */
package com.melrelia.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the street address of a location through the platform Geocoder and sends it back to
 * the caller's ResultReceiver: code 0 with the address lines (the last one "City, ST ZIP"), or 1
 * with the reason.
 */
public class ReverseGeocodeIntentService extends IntentService {

	private static final String CLASSTAG = ReverseGeocodeIntentService.class.getSimpleName();

	public static final String RECEIVER = "com.melrelia.android.service.RECEIVER";
	public static final String LOCATION_DATA_EXTRA = "com.melrelia.android.service.LOCATION_DATA_EXTRA";
	public static final String RESULT_DATA_KEY = "com.melrelia.android.service.RESULT_DATA_KEY";

	public ReverseGeocodeIntentService() {
		super(CLASSTAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
		Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

		// Starts as failure; only a formatted address sets it to 0.
		int resultCode = 1;
		String result;
		try {
			List<Address> addresses = new Geocoder(this, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				result = "No address found";
			} else {
				Address address = addresses.get(0);
				ArrayList<String> lines = new ArrayList<String>();
				// A street line is added only when a thoroughfare is known, with the house number
				// first: 12 and Main St give "12 Main St".
				if (address.getThoroughfare() != null) {
					lines.add(address.getSubThoroughfare() != null
							? address.getSubThoroughfare() + " " + address.getThoroughfare()
							: address.getThoroughfare());
				}
				// This line is always added, and a missing part shows as "null": a null locality
				// gives "null, TX 75001".
				lines.add(address.getLocality() + ", " + address.getAdminArea() + " " + address.getPostalCode());
				result = String.join(System.getProperty("line.separator"), lines);
				resultCode = 0;
			}
		} catch (IOException | IllegalArgumentException e) {
			Log.e("PriusMobile", CLASSTAG + " onHandleIntent", e);
			result = "Geocoder not available: " + e.getMessage();
		}

		Bundle bundle = new Bundle();
		bundle.putString(RESULT_DATA_KEY, result);
		receiver.send(resultCode, bundle);
	}
}

/*
 * Lets the user pick a new service location for a service order ticket by tapping or dragging a
 * pin on a map, then saves a copy of the ticket's customer-address location with the new address
 * and coordinates. onCreate restores the ticket key and pin coordinates from saved state or the
 * intent, picks the template location, fills city, state and zip, and sets up the map. Each pin
 * change records and shows the coordinates, may start a background history lookup that adds
 * markers, and starts a reverse-geocode service whose result receiver splits the returned address
 * into the form fields. Saving from the menu validates the copy, inserts it and its product copies
 * under negative keys, and returns the new key to the caller.
 */
package com.melrelia.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melrelia.android.R;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.service.ReverseGeocodeIntentService;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;
import com.melrelia.android.webservice.GetSOTLocationHistoryRequest;
import com.melrelia.android.webservice.GetSOTLocationHistoryResponse;
import com.melrelia.android.webservice.WSService;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;

public class Address extends BaseActivity {

		/*
		 * Constants
		 */
		private static final String CLASSTAG = Address.class.getSimpleName();
		/**
		 * Request code for the Errors activity that isValid starts; onActivityResult only logs, so
		 * returning from the error list leaves the form as it was.
		 */
		private static final int ACTIVITY_ERRORS = 0;
		
		/**
		 * Zoom level that zoomToMyLocation uses when centering the camera.
		 */
		private static final float DEFAULT_ZOOM = 18;
		
		/**
		 * Bundle keys for the pin coordinates. They are written only when a pin was placed, so a
		 * restore without a pin yields null and the map falls back to the device location.
		 */
		private static final String KEY_CURRENTLATITUDE = "KEY_CURRENTLATITUDE";
		private static final String KEY_CURRENTLONGITUDE = "KEY_CURRENTLONGITUDE";
		
		/*
		 * Properties
		 */
		private Integer serviceOrderTicketPK;
		/**
		 * Template location: the last of the ticket's locations with a non-null customer address
		 * key. handleSave copies it and its products, and parseAddress fills fields only when it
		 * is set.
		 */
		private SOTLocation sotLocation;
		/**
		 * Coordinates of the last pin, set by handleLocationChange and kept across recreation.
		 * They stay null until the user picks a point.
		 */
		private Double currentLatitude;
		private Double currentLongitude;
		
		/**
		 * Obtained in initializeMap and shared by the map listeners and the history task's
		 * onPostExecute.
		 */
		private GoogleMap googleMap;
		/**
		 * Most recently started history task. onPause cancels it, and each new pin replaces it.
		 */
		private GetSOTLocationHistoryTask getSOTLocationHistoryTask;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.d("PriusMobile", CLASSTAG + " onCreate");
			setContentView(R.layout.address);
			setTitle(R.string.title_address);
			
			// Saved state takes precedence over the intent, so a recreated activity keeps the same
			// ticket even if the intent changes.
			serviceOrderTicketPK = (savedInstanceState == null) ? null :
				(Integer) savedInstanceState.getSerializable("ServiceOrderTicketPK");
			currentLatitude = (savedInstanceState == null) ? null :
				(Double) savedInstanceState.getSerializable(KEY_CURRENTLATITUDE);
			currentLongitude = (savedInstanceState == null) ? null :
				(Double) savedInstanceState.getSerializable(KEY_CURRENTLONGITUDE);
				
			if (serviceOrderTicketPK == null) {
				Bundle extras = getIntent().getExtras();
				// If extras exist but lack the key, getInt yields 0 rather than null.
				serviceOrderTicketPK = (extras != null) ? extras.getInt("ServiceOrderTicketPK") : null;
			}
			
			// Must exist before any pin change, because handleReverseGeocode passes it to the
			// service as a parcelable extra; its Handler delivers results on the main thread.
			mReverseGeocodeResultReceiver = new ReverseGeocodeResultReceiver(new Handler());
							
			SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);
			Iterator<SOTLocation> sotlIterator = soTicket.getSOTLocations().iterator();
			// There is no early exit, so when several locations have a customer address key the
			// last one wins; if none match, the field keeps its previous value.
			while (sotlIterator.hasNext()) {
				SOTLocation sotLocation = (SOTLocation) sotlIterator.next();
				if (sotLocation.getCustomerAddressPK() != null) {
					this.sotLocation = sotLocation;
				}
			}

			loadControls(sotLocation);

			initializeMap();

		}
		
		/**
		 * Only city, state and zip are copied into the form here; this method does not set the
		 * street lines or the coordinates.
		 */
		private void loadControls(SOTLocation sotlLocation) {
			
			Log.d("PriusMobile", CLASSTAG + " loadControls");
			
			EditText cityText = (EditText) findViewById(R.id.city);
			EditText stateText = (EditText) findViewById(R.id.state);
			EditText zipText = (EditText) findViewById(R.id.zip);
			
			cityText.setText(Utils.toDisplay(sotlLocation.getCity()));
			stateText.setText(Utils.toDisplay(sotlLocation.getStatePK()));
			zipText.setText(Utils.toDisplay(sotlLocation.getZip()));
			
		}
		
		private void initializeMap() {

			Log.d("PriusMobile", CLASSTAG + " initializeMap");
			
			MapFragment mapFragment = (MapFragment) this.getFragmentManager().findFragmentById(
					R.id.map);
			googleMap = mapFragment.getMap();

			// Enabling MyLocation Layer of Google Map
			if (ContextCompat.checkSelfPermission(this,
	                Manifest.permission.ACCESS_FINE_LOCATION)
	                == PackageManager.PERMISSION_GRANTED) {

				googleMap.setMyLocationEnabled(true);

	        }
			
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			    @Override
			    public void onMapLoaded() {

					// After recreation the pin is re-added and the coordinates are shown again
					// through displayLocationChange rather than handleLocationChange, so no
					// history query or geocode is repeated.
					if (currentLatitude != null && currentLongitude != null) {
				    	// restore existing location pin 
				    	LatLng latLng = new LatLng(currentLatitude, currentLongitude);
				    	displayLocationChange(latLng);
						MarkerOptions markerOptions = new MarkerOptions().position(latLng).title("Location").draggable(true);
				        googleMap.addMarker(markerOptions);
			    	} else {
			    		// zoom to current location
						zoomToMyLocation(googleMap.getMyLocation());
			    	}
			    }
			});
			
			// Moves the camera at once to the last location known to EventManager; the load
			// callback may move it again later.
			zoomToMyLocation(EventManager.getInstance().getLocation());
			
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latLng) {

					// Runs before clear. History markers from the task arrive later in
					// onPostExecute, so they survive the clear, while markers from earlier pins
					// are removed.
					handleLocationChange(latLng);
					googleMap.clear();
					MarkerOptions markerOptions = new MarkerOptions().position(latLng).title("Location").draggable(true);
			        googleMap.addMarker(markerOptions);
			        
				}

			});
			
			googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

				@Override
				public void onMarkerDragStart(Marker marker) {

					Log.d("PriusMobile", CLASSTAG + " onMarkerDragStart");
					
				}
				
				@Override
				public void onMarkerDrag(Marker marker) {
				}

				@Override
				public void onMarkerDragEnd(Marker marker) {

					Log.d("PriusMobile", CLASSTAG + " onMarkerDragEnd");
					// A drag reuses the same change path as a tap, but the dragged marker stays in
					// place and the map is not cleared, so earlier history markers remain.
					handleLocationChange(marker.getPosition());
					
				}
				
			});
		
			final Button toggleButton = (Button) findViewById(R.id.toggle);
			toggleButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The button label names the type it will switch to. Any label other than
					// "Satellite" switches to normal and relabels the button "Satellite".
					if ("Satellite".equals(toggleButton.getText())) {
						toggleButton.setText("Normal");
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					}
					else {
						toggleButton.setText("Satellite");
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			});

		}
		

		/**
		 * Ignores a null location, for example when no fix is known or the my-location layer is
		 * off.
		 */
		private void zoomToMyLocation(android.location.Location location) {

			if (location != null) {
				// Getting latitude of the current location
				double latitude = location.getLatitude();

				// Getting longitude of the current location
				double longitude = location.getLongitude();

				// Creating a LatLng object for the current location
				LatLng latLng = new LatLng(latitude, longitude);

				// Showing the current location in Google Map
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));

			}
		}
		
		
		/**
		 * Overwrites all eight fields of the given object from the form. Coordinates come from the
		 * text views that displayLocationChange writes to ten decimals, not from currentLatitude
		 * and currentLongitude.
		 */
		private void loadObject(SOTLocation sotlLocation) {
			
			EditText serviceRequestNumberText = (EditText) findViewById(R.id.service_request_number);
			EditText address1Text = (EditText) findViewById(R.id.address1);
			EditText address2Text = (EditText) findViewById(R.id.address2);
			EditText cityText = (EditText) findViewById(R.id.city);
			EditText stateText = (EditText) findViewById(R.id.state);
			EditText zipText = (EditText) findViewById(R.id.zip);
			TextView latitudeText = (TextView) findViewById(R.id.latitude);
			TextView longitudeText = (TextView) findViewById(R.id.longitude);
			
			sotlLocation.setServiceRequestNumber(Utils.toString(serviceRequestNumberText.getText()));
			sotlLocation.setAddress1(Utils.toString(address1Text.getText()));
			sotlLocation.setAddress2(Utils.toString(address2Text.getText()));
			sotlLocation.setCity(Utils.toString(cityText.getText()));
			sotlLocation.setStatePK(Utils.toString(stateText.getText()));
			sotlLocation.setZip(Utils.toString(zipText.getText()));
			sotlLocation.setLatitude(Utils.toDouble(latitudeText.getText()));
			sotlLocation.setLongitude(Utils.toDouble(longitudeText.getText()));

		}
		
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
			Log.d("PriusMobile", CLASSTAG + " onActivityResult");
	    }
	    
		/**
		 * cancel(true) keeps onPostExecute from running for that task, so the progress dialog is
		 * dismissed here instead of waiting for a result that will not come.
		 */
		@Override
		public void onPause() {
			super.onPause();
			Log.d("PriusMobile", CLASSTAG + " onPause");
			if (getSOTLocationHistoryTask != null) {
				getSOTLocationHistoryTask.cancel(true);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
			// Stored with putInt, and read back through getSerializable as a boxed Integer in
			// onCreate and onRestoreInstanceState.
			outState.putInt("ServiceOrderTicketPK", serviceOrderTicketPK);
			if (currentLatitude != null) {
				outState.putDouble(KEY_CURRENTLATITUDE, currentLatitude);
			}
			if (currentLongitude != null) {
				outState.putDouble(KEY_CURRENTLONGITUDE, currentLongitude);
			}
		}
		
		@Override
		public void onRestoreInstanceState(Bundle savedInstanceState) {
			// Repeats the restore done in onCreate; it runs after onStart with the same bundle.
			super.onRestoreInstanceState(savedInstanceState);
			Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
			serviceOrderTicketPK = (savedInstanceState == null) ? null :
				(Integer) savedInstanceState.getSerializable("ServiceOrderTicketPK");
			currentLatitude = (savedInstanceState == null) ? null :
				(Double) savedInstanceState.getSerializable(KEY_CURRENTLATITUDE);
			currentLongitude = (savedInstanceState == null) ? null :
				(Double) savedInstanceState.getSerializable(KEY_CURRENTLONGITUDE);
		}
		
		
		/**
		 * OPTIONS MENU
		 */
		
		@Override
		public boolean onCreateOptionsMenu (Menu menu) {
			super.onCreateOptionsMenu(menu);
			getMenuInflater().inflate(R.menu.address, menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected (MenuItem item) {
			// The save item is handled here, and every other item goes to the base class.
			if (item.getItemId() == R.id.save) {
				handleSave();
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
		
		/**
		 * Save
		 */

		private void handleSave() {
			
			// Works on a copy so the template location is left unchanged if validation fails and
			// the user edits again.
			SOTLocation sotLocation = new SOTLocation(this.sotLocation);
			loadObject(sotLocation);
		
			if (isValid(sotLocation)) {
				
				SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);
				//
				// Set negative key for new SOTL
				//
				// new SOTL = (SOTPK * 10 + NumberOfSOTL + 1) * -1
				//
				Log.d("PriusMobile", CLASSTAG + " handleSave SOTPK=" + serviceOrderTicketPK);
				// Worked example: ticket key 1234 with 2 existing locations gives (12340 + 2 + 1)
				// * -1 = -12343. The count includes any locations already added this way, which
				// moves the next key along.
				int serviceOrderTicketLocationPK = ((serviceOrderTicketPK * 10) + soTicket.getSOTLocations().size() + 1) * -1;
				Log.d("PriusMobile", CLASSTAG + " handleSave SOTLPK=" + serviceOrderTicketLocationPK);
				sotLocation.setServiceOrderTicketLocationPK(serviceOrderTicketLocationPK);
				// Clearing the customer address key means onCreate will not pick this inserted row
				// as the template the next time.
				sotLocation.setCustomerAddressPK(null);
				sotLocation.insert();
				
				int s = 0;  // offset into SOTLP array
				// Products are taken from the template location, not from the copy, and each is
				// re-keyed to the new location.
				ArrayList<SOTLProduct> sotlProducts = this.sotLocation.getSOTLProducts();
				Iterator<SOTLProduct> sotlpIterator = sotlProducts.iterator();
				while (sotlpIterator.hasNext()) {
					SOTLProduct sotlProduct = (SOTLProduct) sotlpIterator.next();
					SOTLProduct newSOTLProduct = new SOTLProduct(sotlProduct);
					// Worked example: location key -12343 gives product keys -123430, -123431,
					// -123432 for the first three products.
					newSOTLProduct.setServiceOrderTicketLocationProductPK((serviceOrderTicketLocationPK * 10) - s);
					Log.d("PriusMobile", CLASSTAG + " handleSave SOTLPPK=" + ((serviceOrderTicketLocationPK * 10) - s));
					// set FK to new SOTL
					newSOTLProduct.setServiceOrderTicketLocationPK(serviceOrderTicketLocationPK);
					newSOTLProduct.insert();
					s++;  // increment offset into SOTLP array
				}
				
				// The launching intent is reused as the result carrier, so the caller reads the
				// new key from ServiceOrderTicketLocationPK.
				Intent intent = getIntent();
				intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
				setResult(RESULT_OK, intent);
				finish();
				
			}
		
		}

		
		/**
		 * Checks only for null fields, adding one error per missing field. Each error carries the
		 * ticket key and the copy's key as it was before handleSave assigns the negative key. Any
		 * error hands the list to ErrorManager and opens the Errors screen.
		 */
		private boolean isValid(SOTLocation sotLocation) {
			
			boolean isValid = true;
			ArrayList<ValidationError> validationErrors = new ArrayList<ValidationError>();
			
			if (sotLocation.getAddress1() == null) {
				validationErrors.add(new ValidationError(getResources().getString(R.string.err_address_required), serviceOrderTicketPK, sotLocation.getServiceOrderTicketLocationPK(), Address.class, null));
			}
			if (sotLocation.getCity() == null) {
				validationErrors.add(new ValidationError(getResources().getString(R.string.err_city_required), serviceOrderTicketPK, sotLocation.getServiceOrderTicketLocationPK(), Address.class, null));
			}
			if (sotLocation.getStatePK() == null) {
				validationErrors.add(new ValidationError(getResources().getString(R.string.err_state_required), serviceOrderTicketPK, sotLocation.getServiceOrderTicketLocationPK(), Address.class, null));
			}
			if (sotLocation.getZip() == null) {
				validationErrors.add(new ValidationError(getResources().getString(R.string.err_zip_required), serviceOrderTicketPK, sotLocation.getServiceOrderTicketLocationPK(), Address.class, null));
			}
			if (sotLocation.getLatitude() == null) {
				validationErrors.add(new ValidationError(getResources().getString(R.string.err_latitude_required), serviceOrderTicketPK, sotLocation.getServiceOrderTicketLocationPK(), Address.class, null));
			}
			if (sotLocation.getLongitude() == null) {
				validationErrors.add(new ValidationError(getResources().getString(R.string.err_longitude_required), serviceOrderTicketPK, sotLocation.getServiceOrderTicketLocationPK(), Address.class, null));
			}
			
			if (validationErrors.size() > 0) {
				ErrorManager.getInstance().setValidationErrors(validationErrors);
				Intent intentErrors = new Intent(getApplication(), Errors.class);
				intentErrors.putExtra("INVOKER", getClass().getSimpleName());
				startActivityForResult(intentErrors, ACTIVITY_ERRORS);
				isValid = false;
			}
			
			return isValid;
			
		}
		
		/**
		 * Writes ten-decimal text, and loadObject later parses that same text back into the saved
		 * coordinates.
		 */
		private void displayLocationChange(LatLng latLng) {
			
			TextView latitudeView = (TextView) findViewById(R.id.latitude);
			TextView longitudeView = (TextView) findViewById(R.id.longitude);
			
			latitudeView.setText(Utils.toDisplay(latLng.latitude, 10));
			longitudeView.setText(Utils.toDisplay(latLng.longitude, 10));
		
		}
		
		/**
		 * Order: store the coordinates for state saving, start the history lookup, show the
		 * values, then request the reverse geocode. The history lookup is skipped unless
		 * handleHistory's condition holds.
		 */
		private void handleLocationChange(LatLng latLng) {
			
			Log.d("PriusMobile", CLASSTAG + " handleLocationChange");
			
			this.currentLatitude = latLng.latitude;
			this.currentLongitude = latLng.longitude;
			
			handleHistory(latLng);
			displayLocationChange(latLng);
		
	        // The provider name is only a label for the Location object that carries the
	        // coordinates to the service.
	        final android.location.Location location = new android.location.Location("Custom");
	        location.setLatitude(latLng.latitude);
	        location.setLongitude(latLng.longitude);

			handleReverseGeocode(location);
			
		}
		
		private void showToast(String toastText) {
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, toastText, duration);
			toast.show();
		}
		
		/**
		 * Reverse Geocode
		 */
		
		private void handleReverseGeocode(android.location.Location location) {
			
			Log.d("PriusMobile", CLASSTAG + " handleReverseGeocode");
			
			// The service gets the receiver and the location through these extra keys and answers
			// through mReverseGeocodeResultReceiver.
			Intent intent = new Intent(this, ReverseGeocodeIntentService.class);
	
			intent.putExtra("com.melrelia.android.service.RECEIVER", mReverseGeocodeResultReceiver);
			intent.putExtra("com.melrelia.android.service.LOCATION_DATA_EXTRA", location);
	
			startService(intent);

		}
		
	    /**
	     * Receives the geocode service's answer on the Handler given in onCreate; a successful
	     * result fills the form through parseAddress, and both outcomes show a toast.
	     */
	    class ReverseGeocodeResultReceiver extends ResultReceiver {
	    	
	        public ReverseGeocodeResultReceiver(Handler handler) {
	            super(handler);
	        }

	        @Override
	        protected void onReceiveResult(int resultCode, Bundle resultData) {

		    	Log.d("PriusMobile", CLASSTAG + " ReverseGeocodeResultReceiver.onReceiveResult");
	        	
	        	// Read before the code check so both toasts can include it; it may be null, which
	        	// parseAddress guards against.
	        	String addressOutput = resultData.getString("com.melrelia.android.service.RESULT_DATA_KEY");

	            // 0 signals a successful lookup
	            if (resultCode == 0) {
	                parseAddress(addressOutput);
	    			showToast("Address found " + addressOutput);
	            } else {
	    			showToast("Failed to obtain address " + addressOutput);
	            }

	        }
	    }
	    
	    /**
	     * Created in onCreate and passed to every geocode request.
	     */
	    private ReverseGeocodeResultReceiver mReverseGeocodeResultReceiver;

	    /**
	     * Splits the address on the platform line separator, and the line count decides the
	     * mapping. Example "1 Main St" then "Town, ST 12345" gives address1 "1 Main St", city
	     * "Town", state "ST" and zip "12345". Four or more lines put the whole text into address1.
	     */
	    private void parseAddress(String address) {
	    	
	    	Log.d("PriusMobile", CLASSTAG + " parseAddress " + address);

	    	if (address != null && sotLocation != null) {
	    	
	    	EditText address1Text = (EditText) findViewById(R.id.address1);
	    	EditText address2Text = (EditText) findViewById(R.id.address2);
	    	EditText cityText = (EditText) findViewById(R.id.city);
	    	EditText stateText = (EditText) findViewById(R.id.state);
	    	EditText zipText = (EditText) findViewById(R.id.zip);
	    	
	    	String[] addressToks = address.split(System.getProperty("line.separator"));
	    	// All five fields are cleared first, so values from an earlier pin never mix with the
	    	// new address.
	    	address1Text.setText("");
	    	address2Text.setText("");
	    	cityText.setText("");
	    	stateText.setText("");
	    	zipText.setText("");
	    	
	    	switch(addressToks.length) {
	    	
	    	case 1:
		    	// City is the text before the first ", ". State is filled only when the line has
		    	// exactly two comma parts, and zip only when that part splits into exactly two
		    	// space-separated words.
		    	String[] cityStateZipToks = addressToks[0].split(", ");
		    	if(cityStateZipToks.length > 0) {
		    		cityText.setText(Utils.toDisplay(cityStateZipToks[0]));
		    		if(cityStateZipToks.length == 2) {
		    			String[] stateZipToks = cityStateZipToks[1].split(" ");
		    			if (stateZipToks.length > 0) {
		    				stateText.setText(Utils.toDisplay(stateZipToks[0]));
		    				if(stateZipToks.length == 2) {
					    		zipText.setText(Utils.toDisplay(stateZipToks[1]));
		    				}
		    			}
		    		}
		    	}
	    		break;
	    	
	    	case 2:
	    		address1Text.setText(Utils.toDisplay(addressToks[0]));
		    	cityStateZipToks = addressToks[1].split(", ");
		    	if(cityStateZipToks.length > 0) {
		    		cityText.setText(Utils.toDisplay(cityStateZipToks[0]));
		    		if(cityStateZipToks.length == 2) {
		    			String[] stateZipToks = cityStateZipToks[1].split(" ");
		    			if (stateZipToks.length > 0) {
		    				stateText.setText(Utils.toDisplay(stateZipToks[0]));
		    				if(stateZipToks.length == 2) {
					    		zipText.setText(Utils.toDisplay(stateZipToks[1]));
		    				}
		    			}
		    		}
		    	}
	    		break;
	    		
	    	case 3:
	    		address1Text.setText(Utils.toDisplay(addressToks[0]));
	    		address2Text.setText(Utils.toDisplay(addressToks[1]));
		    	cityStateZipToks = addressToks[2].split(", ");
		    	if(cityStateZipToks.length > 0) {
		    		cityText.setText(Utils.toDisplay(cityStateZipToks[0]));
		    		if(cityStateZipToks.length == 2) {
		    			String[] stateZipToks = cityStateZipToks[1].split(" ");
		    			if (stateZipToks.length > 0) {
		    				stateText.setText(Utils.toDisplay(stateZipToks[0]));
		    				if(stateZipToks.length == 2) {
					    		zipText.setText(Utils.toDisplay(stateZipToks[1]));
		    				}
		    			}
		    		}
		    	}
	    		break;
	    		
	    	default:
	    		address1Text.setText(Utils.toDisplay(address));
	    		break;
	    		
	    	}
	    	
	    	}
	    	    		
	    }
	    
		/**
		 * Id of the progress dialog that handleHistory shows and onCreateDialog builds.
		 */
		protected static final int DIALOG_PROGRESS = 10001;

		@Override
		public Dialog onCreateDialog(int id) {
			// Other ids fall through to the base class's dialog.
			Dialog dialog = super.onCreateDialog(id);
			if (id == DIALOG_PROGRESS) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(R.string.dlg_progress);
				dialog = progressDialog;
			}
			return dialog;
		}

		@Override
		public void onPrepareDialog(int id, Dialog dialog) {
			super.onPrepareDialog(id, dialog);
			if (id == DIALOG_PROGRESS) {
				((ProgressDialog) dialog).setMessage("Getting history...");
			}
		}
		
		/**
		 * Runs the location history web call off the main thread. Any throwable becomes a response
		 * carrying "Unhandled error" and the throwable, and it is also logged through
		 * ErrorService, so onPostExecute receives it through the same result-code check.
		 */
		public class GetSOTLocationHistoryTask extends AsyncTask<GetSOTLocationHistoryRequest, String, GetSOTLocationHistoryResponse> {

			@Override
			protected GetSOTLocationHistoryResponse doInBackground(GetSOTLocationHistoryRequest... params) {
				
				GetSOTLocationHistoryResponse getSOTLocationHistoryResponse = null;
				
				try {
					GetSOTLocationHistoryRequest getSOTLocationHistoryRequest = (GetSOTLocationHistoryRequest) params[0];
					getSOTLocationHistoryResponse = WSService.callGetSOTLocationHistoryService(getSOTLocationHistoryRequest);			
				} catch (Throwable t) {
					Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
					getSOTLocationHistoryResponse = new GetSOTLocationHistoryResponse("Unhandled error", t);
					ErrorService.log(t);
				}
				
				return getSOTLocationHistoryResponse;
			}
				
			@Override
			protected void onProgressUpdate(String... progress) {
				 // Forwards the progress text to the shared progressDialog.
				 setProgress(progress[0]);
				}
			
			@Override
			protected void onPostExecute(GetSOTLocationHistoryResponse getSOTLocationHistoryResponse) {

				super.onPostExecute(getSOTLocationHistoryResponse);
				Log.d("PriusMobile", CLASSTAG + " onPostExecute");
				// Dismisses the dialog that handleHistory showed before calling execute.
				progressDialog.dismiss();

				// A result code of 0 is treated as success; anything else shows an error dialog
				// with the message and detail.
				if (getSOTLocationHistoryResponse.getResult().getCode() == 0) {
					
					// add a marker for each historical location listing its used products
					for (SOTLocation sotLocation : getSOTLocationHistoryResponse.getSotLocations()) {

						// Builds the marker snippet with one line per product whose used quantity
						// is positive, in the form description, quantity, unit.
						StringBuffer sb = new StringBuffer();

						ArrayList<SOTLProduct> sotlProducts = sotLocation.getSOTLProducts();
						for (SOTLProduct sotlProduct : sotlProducts) {

							if (sotlProduct.getUsedQuantity() != null && sotlProduct.getUsedQuantity() > 0) {
								if (sb.length() > 0) {
									sb.append("\n");
								}
								sb.append(sotlProduct.getDescription());
								sb.append(" ");
								sb.append(sotlProduct.getUsedQuantity());
								sb.append(" ");
								sb.append(sotlProduct.getDosageRateUnitOfMeasure());
							}
							
						}
						
						LatLng latLng = new LatLng(sotLocation.getLatitude(), sotLocation.getLongitude());
						// History markers use a half-transparent orange pin and are titled with
						// the modified date and first address line.
						googleMap.addMarker(new MarkerOptions().position(latLng).title(Utils.toDisplay(sotLocation.getModifiedDate()) + " " + sotLocation.getAddress1()).snippet(sb.toString()).
								icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_orange)).alpha(0.5f));
						
					    // Set inside the loop, so it is replaced once per location. The one
					    // adapter then applies to every marker, including the user's own pin.
					    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				            @Override
				            public View getInfoWindow(Marker marker) {
				                // Returning null keeps the default window frame, while
				                // getInfoContents supplies the inner layout.
				                return null;
				            }

					        @Override
				            public View getInfoContents(Marker marker) {

				            	Context context = getApplicationContext();

				                // Stacks a bold black title over a gray snippet, so the multi-line
				                // product list shows in full.
				                LinearLayout info = new LinearLayout(context);
				                info.setOrientation(LinearLayout.VERTICAL);

				                TextView title = new TextView(context);
				                title.setTextColor(Color.BLACK);
				                title.setTypeface(null, Typeface.BOLD);
				                title.setText(marker.getTitle());

				                TextView snippet = new TextView(context);
				                snippet.setTextColor(Color.GRAY);
				                snippet.setText(marker.getSnippet());

				                info.addView(title);
				                info.addView(snippet);

				                return info;
				            }
				        });

					}
					
				} else {
					
					Log.e("PriusMobile", CLASSTAG + " onPostExecute() " + getSOTLocationHistoryResponse.getResult().getMessage() + " " + getSOTLocationHistoryResponse.getResult().getDetail());
					showErrorDialog(getSOTLocationHistoryResponse.getResult().getMessage(), getSOTLocationHistoryResponse.getResult().getDetail());
					
				}
			
			}
			
		}
		
		/**
		 * Built in onCreateDialog and shared by onPause, setProgress and the task's onPostExecute.
		 */
		protected ProgressDialog progressDialog;
		
		public void setProgress(String message) {
			progressDialog.setMessage(message);
		}
		
		private void handleHistory(LatLng latLng) {

			// The lookup runs only when a template location exists and its ticket's service kit
			// has work type key 19. Otherwise a pin change skips the history step.
			if ((sotLocation != null) && (sotLocation.getSOTicket().getServiceKit().getWorkTypePK() == 19)) {
				
				// Shown before the task starts so onPostExecute or onPause has a dialog to
				// dismiss.
				showDialog(DIALOG_PROGRESS);
				
				getSOTLocationHistoryTask = new GetSOTLocationHistoryTask();
				
				// The security key is read from AppProperties on each request and sent with the
				// pin coordinates.
				String securityKey = AppProperties.getInstance().getProperty("SecurityKey");
				GetSOTLocationHistoryRequest  getSOTLocationHistoryRequest = new GetSOTLocationHistoryRequest(securityKey, latLng.latitude, latLng.longitude, DEFAULT_DAYS, DEFAULT_DISTANCE);
				getSOTLocationHistoryTask.execute(new GetSOTLocationHistoryRequest[] { getSOTLocationHistoryRequest } );

			}
			
		}

		/**
		 * Passed unchanged as the request's day and distance arguments.
		 */
		protected static final int DEFAULT_DAYS = -30;
		protected static final double DEFAULT_DISTANCE = 100;
		
}

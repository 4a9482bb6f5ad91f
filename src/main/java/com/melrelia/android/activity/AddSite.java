/*
 * Lets the user place a new site on a map for a service order ticket and saves it as a copy of the
 * ticket's location that has a customer address. onCreate picks that source location, fills the
 * site-type spinner and wires the map. Map taps and marker drags route through
 * handleLocationChange, which stores the point, shows it in the latitude and longitude fields and
 * may start a background history lookup. That lookup adds faded markers for nearby past locations
 * when it finishes. handleSave reads the fields back, validates them, and inserts the copied
 * location and its products under negative keys.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrelia.android.R;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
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

public class AddSite extends BaseActivity {

	private static final String CLASSTAG = AddSite.class.getSimpleName();

	/**
	 * Bundle keys for the picked point, so a restored activity can redraw its marker once the map
	 * has loaded.
	 */
	private static final String KEY_CURRENTLATITUDE = "KEY_CURRENTLATITUDE";
	private static final String KEY_CURRENTLONGITUDE = "KEY_CURRENTLONGITUDE";
	private static final int ACTIVITY_ERRORS = 0;
	private static final float DEFAULT_ZOOM = 18;
	/**
	 * Sent as the day and distance arguments of every history request built in handleHistory.
	 */
	protected static final int DEFAULT_DAYS = -30;
	protected static final double DEFAULT_DISTANCE = 100;
	protected static final int DIALOG_PROGRESS = 10001;
	
	/**
	 * Taken from saved state first, then from the launching intent's extras; it keys both the
	 * ticket lookup and the generated negative keys.
	 */
	private Integer serviceOrderTicketPK;
	
	/**
	 * Source location for the copy; stays null when no location on the ticket has a customer
	 * address, and then handleSave and handleHistory do nothing.
	 */
	private SOTLocation sotLocation;
	private Double currentLatitude;
	private Double currentLongitude;

	private GoogleMap googleMap;
	
	protected ProgressDialog progressDialog;

	/**
	 * Kept so onPause can cancel a lookup that is still running.
	 */
	private GetSOTLocationHistoryTask getSOTLocationHistoryTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		setContentView(R.layout.add_site);
		setTitle(R.string.title_address);
		
		// Saved state wins over the intent, so a restored activity keeps the ticket it was
		// showing.
		serviceOrderTicketPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketPK");
		currentLatitude = (savedInstanceState == null) ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLATITUDE);
		currentLongitude = (savedInstanceState == null) ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLONGITUDE);

		if (serviceOrderTicketPK == null) {
			Bundle extras = getIntent().getExtras();
			// Bundle.getInt returns 0 when the key is absent, so a missing extra gives 0 rather
			// than null.
			serviceOrderTicketPK = extras != null ? Integer.valueOf(extras.getInt("ServiceOrderTicketPK")) : null;
		}
		SOTicket sotk = SOTicket.findByPK(serviceOrderTicketPK);
		// Every location with a customer address overwrites the field, so the last such location
		// in the list becomes the source.
		for (SOTLocation sotl : sotk.getSOTLocations()) {
			if (sotl.getCustomerAddressPK() != null) {
				this.sotLocation = sotl;
			}
		}
		
		loadControls(sotLocation);

		initializeMap();
	}

	/**
	 * The sotLocation argument is not read here; the spinner is filled only from the string-array
	 * resource, and loadObject later stores its selected text.
	 */
	private void loadControls(SOTLocation sotLocation) {
		Log.d("PriusMobile", CLASSTAG + " loadControls");
		Spinner siteType = (Spinner) findViewById(R.id.site_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.flyby_site_types, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		siteType.setAdapter(adapter);
	}
	
	private void initializeMap() {
		Log.d("PriusMobile", CLASSTAG + " initializeMap");
		// My-location is enabled only when fine location permission is already granted; otherwise
		// the map shows no location dot.
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		  googleMap.setMyLocationEnabled(true);
		}
		
		// Runs once the map has loaded: a restored point gets its field text and marker back,
		// otherwise the camera moves to the map's own location fix.
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				if (currentLatitude != null && currentLongitude != null) {
					LatLng latlng = new LatLng(currentLatitude, currentLongitude);
					displayLocationChange(latlng);
					googleMap.addMarker(new MarkerOptions()
					.position(latlng)
					.title("Location")
					.draggable(true));
				} else {
					zoomToMyLocation(googleMap.getMyLocation());
				}
			}
		});

		// Moves the camera right away to the last location held by EventManager; zoomToMyLocation
		// ignores a null fix.
		android.location.Location location = EventManager.getInstance().getLocation();
		zoomToMyLocation(location);
		
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latlng) {
				handleLocationChange(latlng);
				// clear runs after handleLocationChange has started any history lookup, and
				// onPostExecute runs later on the UI thread, so markers from the new lookup
				// survive while earlier ones are removed.
				googleMap.clear();
				googleMap.addMarker(new MarkerOptions()
				.position(latlng)
				.title("Location")
				.draggable(true));
			}

		});
		
		googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker marker) {
				Log.d("PriusMobile", CLASSTAG + " onMarkerDragStart");
			}
			
			@Override
			public void onMarkerDragEnd(Marker marker) {
				Log.d("PriusMobile", CLASSTAG + " onMarkerDragEnd");
				// Dragging updates the point like a tap but does not clear the map, so a new
				// lookup's markers are added to those already shown.
				handleLocationChange(marker.getPosition());
			}
			
			@Override
			public void onMarkerDrag(Marker marker) {
			}
		});

		final Button toggleButton = (Button) findViewById(R.id.toggle);	
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text names the mode a press switches to: pressing "Satellite" shows
				// hybrid tiles and relabels the button "Normal".
				if ("Satellite".equals(toggleButton.getText())) {
					toggleButton.setText("Normal");
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else {
					toggleButton.setText("Satellite");
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
	}

	private void zoomToMyLocation(android.location.Location location) {
		if (location != null) {
			LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, DEFAULT_ZOOM));
		}
	}
	
	private void loadObject(SOTLocation sotl) {
		Spinner siteType = (Spinner) findViewById(R.id.site_type);
		TextView latitude = (TextView) findViewById(R.id.latitude);
		TextView longitude = (TextView) findViewById(R.id.longitude);
		sotl.setReportedSiteType((String) siteType.getSelectedItem());
		sotl.setLatitude(Utils.toDouble(latitude.getText()));
		sotl.setLongitude(Utils.toDouble(longitude.getText()));
	}
	
	/**
	 * Also receives the return from the Errors screen started by isValid under ACTIVITY_ERRORS; it
	 * only logs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("PriusMobile", CLASSTAG + " onActivityResult");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("PriusMobile", CLASSTAG + " onPause");
		if (getSOTLocationHistoryTask != null) {
			// cancel(true) interrupts the request, and a cancelled AsyncTask skips onPostExecute,
			// so the progress dialog is dismissed here instead.
			getSOTLocationHistoryTask.cancel(true);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		// putInt unboxes the Integer, so the ticket key must be set by the time state is saved.
		savedInstanceState.putInt("ServiceOrderTicketPK", serviceOrderTicketPK);
		if (currentLatitude != null) {
			savedInstanceState.putDouble(KEY_CURRENTLATITUDE, currentLatitude);
		}
		if (currentLongitude!= null) {
			savedInstanceState.putDouble(KEY_CURRENTLONGITUDE, currentLongitude);
		}
	}
	
	/**
	 * Reads the same keys as onCreate, after the layout and map have been set up.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
		serviceOrderTicketPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketPK");
		currentLatitude = (savedInstanceState == null) ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLATITUDE);
		currentLongitude = (savedInstanceState == null) ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLONGITUDE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.address, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.save) {
			handleSave();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}




	
	/**
	 * Steps run in order: copy the source, load screen values into the copy, validate, insert the
	 * location, then insert copies of its products.
	 */
	private void handleSave() {

		// without a source location there is nothing to copy
		if (this.sotLocation == null) {
			return;
		}

		// clone the existing object to preserve the original values
		SOTLocation sotl = new SOTLocation(this.sotLocation);
		
		// load the object with values from the screen elements
		loadObject(sotl);
		
		if (isValid(sotl)) {

			// assign a negative ID to the newly created location
			SOTicket sot = SOTicket.findByPK(serviceOrderTicketPK);
			Log.d("PriusMobile", CLASSTAG + " handleSave SOTPK=" + serviceOrderTicketPK);
			// Counted before the insert, so the new location is not yet in this total.
			int counterSOTLP = sot.getSOTLocations().size();
			// For ticket 123 with two locations the key is -(1230 + 2 + 1) = -1233.
			int SOTLPK = ((serviceOrderTicketPK * 10 + counterSOTLP + 1) * -1);
			Log.d("PriusMobile", CLASSTAG + " handleSave SOTLPK=" + SOTLPK);
			sotl.setServiceOrderTicketLocationPK(SOTLPK);
			
			// Clearing the address key keeps the new row apart from the source, which onCreate
			// selects because its address key is set.
			sotl.setCustomerAddressPK(null);
			sotl.insert();
			
			// clone the products
			int counterSOTLPP = 0;
			// Products come from the source location, not from sotl, and each copy is pointed at
			// the new location key.
			ArrayList<SOTLProduct> sotlProducts = this.sotLocation.getSOTLProducts();
			for (SOTLProduct sotlp : sotlProducts) {
				SOTLProduct copy = new SOTLProduct(sotlp);
				// With SOTLPK -1233 the products get -12330, -12331, -12332 and so on.
				copy.setServiceOrderTicketLocationProductPK(SOTLPK*10-counterSOTLPP);
				Log.d("PriusMobile", CLASSTAG + " handleSave SOTLPPK=" + (SOTLPK*10-counterSOTLPP));
				counterSOTLPP++;
				copy.setServiceOrderTicketLocationPK(SOTLPK);
				copy.insert();
			}
			

			// Returns the launching intent with the new location key added, so the caller reads it
			// from the result data.
			Intent intent = getIntent();
			intent.putExtra("ServiceOrderTicketLocationPK", sotl.getServiceOrderTicketLocationPK());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The location key passed with each error is whatever the copy holds at this point, before
	 * handleSave assigns the negative key.
	 */
	private boolean isValid(SOTLocation sotl) {
		boolean ret = true;
		ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		if (sotl.getLatitude() == null) {
			errors.add(new ValidationError(
					getResources().getString(R.string.err_latitude_required),
					serviceOrderTicketPK,
					sotl.getServiceOrderTicketLocationPK(),
					AddSite.class, null));
		}
		if (sotl.getLongitude() == null) {
			errors.add(new ValidationError(
					getResources().getString(R.string.err_longitude_required),
					serviceOrderTicketPK,
					sotl.getServiceOrderTicketLocationPK(),
					AddSite.class, null));
		}
		// Errors go to the ErrorManager singleton and the Errors screen is opened to list them;
		// false keeps handleSave from inserting anything.
		if (errors.size() > 0) {
			ErrorManager.getInstance().setValidationErrors(errors);
			Intent intent = new Intent(getApplication(), Errors.class);
			intent.putExtra("INVOKER", getClass().getSimpleName());
			startActivityForResult(intent, ACTIVITY_ERRORS);
			ret = false;
		}
		return ret;
	}

	/**
	 * The text written here is what loadObject parses back on save, so the format from
	 * Utils.toDisplay decides the stored value.
	 */
	private void displayLocationChange(LatLng latlng) {
		TextView latitude = (TextView) findViewById(R.id.latitude);
		TextView longitude = (TextView) findViewById(R.id.longitude);
		latitude.setText(Utils.toDisplay(Double.valueOf(latlng.latitude), 10));
		longitude.setText(Utils.toDisplay(Double.valueOf(latlng.longitude), 10));
	}
	
	/**
	 * Stores the point first so onSaveInstanceState and onMapLoaded can restore it.
	 */
	private void handleLocationChange(LatLng latlng) {
		Log.d("PriusMobile", CLASSTAG + " handleLocationChange");
		this.currentLatitude = latlng.latitude;
		this.currentLongitude = latlng.longitude;
		// The history request starts before the fields are updated; handleHistory shows the
		// progress dialog only when it starts a lookup.
		handleHistory(latlng);
		displayLocationChange(latlng);
		android.location.Location location = new android.location.Location("Custom");
		location.setLatitude(latlng.latitude);
		location.setLongitude(latlng.longitude);
	}
	
	/**
	 * Managed dialog: the ProgressDialog is built the first time DIALOG_PROGRESS is shown, and
	 * progressDialog is assigned only here.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog ret = super.onCreateDialog(id);
		
		switch (id) {
			case DIALOG_PROGRESS:
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(R.string.dlg_progress);
				ret = progressDialog;
				break;
		}
	
		return ret;
	}
	
	/**
	 * Runs before each show, so the message is reset every time a lookup starts.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case DIALOG_PROGRESS:
				((ProgressDialog) dialog).setMessage("Getting history...");
				break;
		}
	}

	/**
	 * Writes to the dialog made in onCreateDialog, so it needs showDialog(DIALOG_PROGRESS) to have
	 * run first.
	 */
	public void setProgress(String message) {
		progressDialog.setMessage(message);
	}

	// requests the location history around the point for work type 22
	private void handleHistory(LatLng latlng) {
		// Needs the source location to reach the ticket's service kit; a location with no
		// customer-address source never triggers a lookup.
		if (sotLocation != null) {
			int workTypePK = sotLocation.getSOTicket().getServiceKit().getWorkTypePK();
			if (workTypePK == 22) {
				showDialog(DIALOG_PROGRESS);
				getSOTLocationHistoryTask = new GetSOTLocationHistoryTask();
				String securityKey = AppProperties.getInstance().getProperty("SecurityKey");
				getSOTLocationHistoryTask.execute(new GetSOTLocationHistoryRequest(
						securityKey,
						Double.valueOf(latlng.latitude),
						Double.valueOf(latlng.longitude),
						Integer.valueOf(DEFAULT_DAYS),
						Double.valueOf(DEFAULT_DISTANCE)
				));
			}
		}
	}

	/**
	 * Runs one history request on a background thread and draws the returned locations on the map
	 * back on the UI thread.
	 */
	public class GetSOTLocationHistoryTask extends AsyncTask<GetSOTLocationHistoryRequest, String, GetSOTLocationHistoryResponse> {
		
		@Override
		protected GetSOTLocationHistoryResponse doInBackground(GetSOTLocationHistoryRequest... requests) {
			GetSOTLocationHistoryResponse response = null;
			try {
				// Send the request to the web service
				GetSOTLocationHistoryRequest request = requests[0];
				response = WSService.callGetSOTLocationHistoryService(request);
			} catch (Throwable t) {
				Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
				// Any Throwable becomes an error response carrying the exception, so the failure
				// reaches the error branch of onPostExecute instead of the exception escaping.
				response = new GetSOTLocationHistoryResponse("Unhandled error", t);
				ErrorService.log(t);
			}
			return response;
		}
	
		@Override
		protected void onProgressUpdate(String... progress) {
			setProgress(progress[0]);
		}
	
		@Override
		protected void onPostExecute(GetSOTLocationHistoryResponse response) {
			super.onPostExecute(response);
			Log.d("PriusMobile", CLASSTAG + " onPostExecute");
			progressDialog.dismiss();
			// A result code of 0 takes the success path; any other code is logged and shown in an
			// error dialog.
			if (response.getResult().getCode() == 0) {
				
				for (SOTLocation sotl : response.getSotLocations()) {
					// Lists only products with a used quantity above zero, one per line as
					// description, quantity and unit, for example "Product A 2.5 oz" then "Product
					// B 1 gal".
					StringBuffer products = new StringBuffer();
					for (SOTLProduct sotlp : sotl.getSOTLProducts()) {
						if (sotlp.getUsedQuantity() != null && sotlp.getUsedQuantity() > 0) {
							if (products.length() > 0) {
								products.append("\n");
							}
							products.append(sotlp.getDescription());
							products.append(" ");
							products.append(sotlp.getUsedQuantity());
							products.append(" ");
							products.append(sotlp.getDosageRateUnitOfMeasure());
						}
					}
					
					// Each history marker gets the orange pin at half opacity, titled with its
					// modified date and reported site type.
					LatLng latlng = new LatLng(sotl.getLatitude(), sotl.getLongitude());
					googleMap.addMarker(new MarkerOptions()
					.position(latlng)
					.title(Utils.toDisplay(sotl.getModifiedDate()) + " " + sotl.getReportedSiteType())
					.snippet(products.toString())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_orange))
					.alpha(0.5f));

					// The same kind of adapter is set again for each returned location, and each
					// new one replaces the last; it renders a bold black title over a gray snippet
					// inside the default frame.
					googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
						// Use default InfoWindow frame
						@Override
						public View getInfoWindow(Marker arg0) {
							return null;
						}

						// Defines the contents of the InfoWindow
						@Override
						public View getInfoContents(Marker marker) {

							Context context = getApplicationContext();
							LinearLayout layout = new LinearLayout(context);
							layout.setOrientation(LinearLayout.VERTICAL);
							
							TextView title = new TextView(context);
							title.setTextColor(Color.BLACK);
							title.setTypeface(null, Typeface.BOLD);
							title.setText(marker.getTitle());
							
							// TextView for the snippet
							TextView snippet = new TextView(context);
							snippet.setTextColor(Color.GRAY);
							snippet.setText(marker.getSnippet());
							
							layout.addView(title);
							layout.addView(snippet);
							
							// Returning the view containing InfoWindow contents
							return layout;
						}

					});

				}
			} else {
				// Both the message and the detail of the failed result are logged and passed to
				// showErrorDialog.
				Log.e("PriusMobile", CLASSTAG + " onPostExecute() " + response.getResult().getMessage() + " " + response.getResult().getDetail());
				showErrorDialog(response.getResult().getMessage(), response.getResult().getDetail());
			}
		}
	}
	
}

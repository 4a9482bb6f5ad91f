/*
 * Shows a map of recorded location events for one service-order-ticket location, with an optional
 * downloaded image laid over the ticket's bounds and a control panel whose choices are kept in the
 * activity's preferences. onCreateView reads the ticket key from the arguments, picks an
 * event-type filter from the ticket's work type, builds the controls, and waits for the map to
 * finish loading. Only then does it start the overlay download and the cursor loader. Each
 * finished load is turned into Event objects that drawMarkers redraws from scratch. Events
 * arriving through EventManager while the fragment is resumed restart the loader, so the trail
 * refreshes.
 */
package com.melrelia.android.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TableLayout;

import com.melrelia.android.R;
import com.melrelia.android.database.LocationEventsCursorLoader;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventListener;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.SOTLocation;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class TrailFragment extends Fragment implements
	LoaderManager.LoaderCallbacks<Cursor> {

    private static final String CLASSTAG = TrailFragment.class.getSimpleName();

    /**
     * Keys under which the control panel settings are stored in the activity's private
     * preferences; setCameraPosition reads the zoom back from the same store.
     */
    public static final String PREF_KEY_CENTER = "centerOnMyLocationKey";
    public static final String PREF_KEY_ROTATE = "rotateKey";
    public static final String PREF_KEY_PATHS = "paths";
    public static final String PREF_KEY_DIMENSION = "dimensionKey";
    public static final String PREF_KEY_ZOOM = "zoomKey";
    public static final String PREF_KEY_MAP_TYPE = "mapKey";
    public static final String PREF_KEY_TRANSPARENCY = "transparencyKey";
    public static final String PREF_KEY_ME_SIZE = "mesizeKey";

    /**
     * Values used when a key has never been written; the field initialisers below also use them
     * until loadControls replaces them with stored values.
     */
    private static final boolean DEFAULT_CENTER = true;
    private static final boolean DEFAULT_ROTATE = false;
    private static final boolean DEFAULT_PATHS = false;
    private static final int DEFAULT_DIMENSION = 2;
    private static final int DEFAULT_MESIZE = 0;
    private static final float DEFAULT_ZOOM = 18f;
    private static final int DEFAULT_TRANSPARENCY = 0;
    private static final int DEFAULT_MAP_TYPE = 4;

    /**
     * Values stored under PREF_KEY_DIMENSION; setCameraPosition turns 2 into tilt 0 and anything
     * else into tilt 90.
     */
    public static final int DIMENSION_2D = 2;
    public static final int DIMENSION_3D = 3;

    /**
     * Overlay transparency slider position, divided by 100 when applied, so 40 becomes 0.4.
     */
    private int mSeekBarNumber;

    private SeekBar mSeekBar;

    public static final int EVENT_LOADER = 0;
    /**
     * Same value as Context.MODE_PRIVATE, passed to getPreferences.
     */
    public static final int MODE_PRIVATE = 0;

    public static final int HTTP_CONNECTION_TIMEOUT = 30000;
    public static final int HTTP_SO_TIMEOUT = 30000;

    private GoogleMap mGoogleMap;
    private Bundle mBundle;
    /**
     * Stays null when the arguments lack the key, and loadOverlay then passes null to findByPK.
     */
    private Integer mServiceOrderTicketLocationPK;

    /**
     * Built once in loadOverlay from the ticket bounds; drawMarkers reapplies the current
     * transparency and the image before each redraw.
     */
    private GroundOverlayOptions mGroundOverlayOptions;
    private GroundOverlay mGroundOverlay;

    /**
     * Filled by DownloadOverlayTask.onPostExecute; drawMarkers draws the overlay only when this
     * and the options are both set.
     */
    private Bitmap mBitmap;

    /**
     * In-memory copies of the stored settings, filled by loadControls and kept in step by the
     * setMap...Preference methods.
     */
    private boolean mCenterPreference = DEFAULT_CENTER;
    private boolean mRotatePreference = DEFAULT_ROTATE;
    private boolean mPathsPreference = DEFAULT_PATHS;
    private int mDimensionPreference = DEFAULT_DIMENSION;
    private float mZoomPreference = DEFAULT_ZOOM;
    private int mMeSize = DEFAULT_MESIZE;

    /**
     * Registered in onResume and removed in onPause, so events only reach a resumed fragment.
     */
    private EventListener mEventListener;
    /**
     * The newest event drawn, kept so that switching 2D/3D can move the camera without waiting for
     * another load.
     */
    private Event mLastEvent = null;

    private LinearLayout mOverlayErrorLayout;

    public static final String BROADCAST_NEW_SMARTFLOW_EVENT = "com.melrelia.android.broadcast.newSmartFlowEvent";
    /**
     * Bundle key for the event type that onCreateView writes into the loader arguments.
     */
    public static final String EVENTTYPE = "eventTypeInterestedIn";

    /**
     * create a new Fragment setting arguments
     * 
     * @param serviceOrderTicketLocationPK
     * 
     * @return A new instance of fragment TrailFragment.
     */

    public static TrailFragment newInstance(int serviceOrderTicketLocationPK) {

	Log.d("PriusMobile", CLASSTAG + " newInstance");

	Bundle args = new Bundle();
	// onCreateView reads this exact key back; a fragment created without it gets no event-type
	// filter.
	args.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);

	TrailFragment fragment = new TrailFragment();
	fragment.setArguments(args);

	return fragment;
    }

    public TrailFragment() {
	// Required empty public constructor
    }

    /**
     * initialize the layout, attach the GoogleMap and load the controls. The
     * overlay and the loader are started once the map has loaded
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	Log.d("PriusMobile", CLASSTAG + " onCreateView");

	View view = inflater.inflate(R.layout.trail_fragment, container, false);

	// Assigned before loadControls runs, so setMapTypePreference there can already apply the
	// stored map type.
	mGoogleMap = ((MapFragment) getChildFragmentManager().findFragmentById(
		R.id.map)).getMap();

	// Everything that draws on the map waits for this callback; onCreateView itself only sets up
	// fields and controls.
	mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
	    @Override
	    public void onMapLoaded() {

		// Save camera zoom
		mGoogleMap
			.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			    // Starting at -1 makes the first camera callback always store its zoom, and later
			    // callbacks write only when the zoom really changes.
			    private float currentZoom = -1;

			    @Override
			    public void onCameraChange(CameraPosition pos) {
				Log.d("PriusMobile", CLASSTAG
					+ " onCameraChange " + pos.zoom);

				if (pos.zoom != currentZoom) {
				    currentZoom = pos.zoom;

				    setMapZoomPreference(currentZoom);
				}
			    }
			});

		// By now loadControls has read the transparency setting that loadOverlay uses. The
		// download runs on its own, so the first load may finish before the bitmap arrives.
		loadOverlay();
		loadLoader();
	    }
	});

	mBundle = getArguments();

	// Without the key, the event-type entry is never written and the ticket key stays null.
	if (mBundle.containsKey("ServiceOrderTicketLocationPK")) {

	    mServiceOrderTicketLocationPK = mBundle
		    .getInt("ServiceOrderTicketLocationPK");

	    Log.d("PriusMobile", CLASSTAG + " ServiceOrderTicketLocationPK is "
		    + mServiceOrderTicketLocationPK);

	    SOTLocation sotLocation = SOTLocation
		    .findByPK(mServiceOrderTicketLocationPK);


	    // The event type given to the loader depends on the ticket's work type: 1 gives smartflow,
	    // 15 gives aquaflow, 3 gives an explicit null, and every other value gives tracksite.
	    switch (sotLocation.getSOTicket().getWorkTypePK()) {
	    case 1:
		mBundle.putString(EVENTTYPE, "smartflow");
		break;
	    case 3:
		mBundle.putString(EVENTTYPE, null);
		break;
	    case 15:
		mBundle.putString(EVENTTYPE, "aquaflow");
		break;
	    default:
		mBundle.putString(EVENTTYPE, "tracksite");
		break;

	    }
	} else {
	    Log.d("PriusMobile", CLASSTAG
		    + " ServiceOrderTicketLocationPK is missing");
	}

	loadControls(view);

	return view;
    }

    /**
     * Start the loader
     */

    private void loadLoader() {
	getLoaderManager().initLoader(EVENT_LOADER, mBundle, this);
    }

    /**
     * Load the controls setting default values if needed
     */

    private void loadControls(View view) {

	// Activity-scoped preferences, so every control below reads and writes the same store as the
	// setter methods.
	SharedPreferences prefs = getActivity().getPreferences(MODE_PRIVATE);

	/**
	 * check box auto center preference
	 */

	mCenterPreference = prefs.getBoolean(PREF_KEY_CENTER, DEFAULT_CENTER);

	final CheckBox autoCenterCheckBox = (CheckBox) view
		.findViewById(R.id.auto_center);
	// The box is checked before the listener is attached, so restoring the stored value does not
	// write it straight back.
	autoCenterCheckBox.setChecked(mCenterPreference);
	autoCenterCheckBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			setMapCenterPreference(isChecked);
		    }
		});

	/**
	 * check box auto rotate preference
	 */

	mRotatePreference = prefs.getBoolean(PREF_KEY_ROTATE, DEFAULT_ROTATE);

	final CheckBox autoRotateCheckBox = (CheckBox) view
		.findViewById(R.id.auto_rotate);
	autoRotateCheckBox.setChecked(mRotatePreference);
	autoRotateCheckBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			setMapRotatePreference(isChecked);
		    }
		});

	/**
	 * check box paths preference
	 */

	mPathsPreference = prefs.getBoolean(PREF_KEY_PATHS, DEFAULT_PATHS);

	final CheckBox pathsCheckBox = (CheckBox) view.findViewById(R.id.paths);
	pathsCheckBox.setChecked(mPathsPreference);
	pathsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
		    boolean isChecked) {
		setMapPathsPreference(isChecked);
	    }
	});

	/**
	 * Radio button 2d 3d
	 */

	mDimensionPreference = prefs
		.getInt(PREF_KEY_DIMENSION, DEFAULT_DIMENSION);

	RadioButton map2dRadioButton = (RadioButton) view.findViewById(R.id.map2d);
	RadioButton map3dRadioButton = (RadioButton) view.findViewById(R.id.map3d);

	// A stored value other than 2 or 3 leaves both buttons unchecked.
	switch (mDimensionPreference) {
	case DIMENSION_2D:
	    map2dRadioButton.setChecked(true);
	    break;
	case DIMENSION_3D:
	    map3dRadioButton.setChecked(true);
	    break;
	}

	map2dRadioButton
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			// Only the newly checked button writes. The callback for the button being unchecked is
			// ignored, so the other dimension is never stored by mistake.
			if (isChecked) {
			    setMapDimensionPreference(DIMENSION_2D);
			}
		    }
		});

	map3dRadioButton
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			if (isChecked) {
			    setMapDimensionPreference(DIMENSION_3D);
			}
		    }
		});

	/**
	 * Radio button map type
	 */

	int mapTypePref = prefs.getInt(PREF_KEY_MAP_TYPE, DEFAULT_MAP_TYPE);

	// Applies the stored type to the map at once; this also writes the same value back to
	// preferences.
	setMapTypePreference(mapTypePref);

	RadioButton mapNormal = (RadioButton) view.findViewById(R.id.mapNormal);
	RadioButton mapSatellite = (RadioButton) view
		.findViewById(R.id.mapSatellite);
	RadioButton mapHybrid = (RadioButton) view.findViewById(R.id.mapHybrid);

	// A stored type other than these three leaves all three buttons unchecked, though the map
	// still uses it.
	switch (mapTypePref) {
	case GoogleMap.MAP_TYPE_NORMAL:
	    mapNormal.setChecked(true);
	    break;
	case GoogleMap.MAP_TYPE_SATELLITE:
	    mapSatellite.setChecked(true);
	    break;
	case GoogleMap.MAP_TYPE_HYBRID:
	    mapHybrid.setChecked(true);
	    break;
	}

	mapNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
		    boolean isChecked) {
		if (isChecked) {
		    setMapTypePreference(GoogleMap.MAP_TYPE_NORMAL);
		}
	    }
	});

	mapSatellite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
		    boolean isChecked) {
		if (isChecked) {
		    setMapTypePreference(GoogleMap.MAP_TYPE_SATELLITE);
		}
	    }
	});

	mapHybrid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
		    boolean isChecked) {
		if (isChecked) {
		    setMapTypePreference(GoogleMap.MAP_TYPE_HYBRID);
		}
	    }
	});

	/**
	 * SeekBar transparency
	 */
	mSeekBarNumber = prefs.getInt(PREF_KEY_TRANSPARENCY,
		DEFAULT_TRANSPARENCY);

	SeekBar seekBar = (SeekBar) view.findViewById(R.id.overlaySeekBar);

	seekBar.setProgress(mSeekBarNumber);

	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {

	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {

	    }

	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress,
		    boolean fromUser) {

		// Stored only; the visible overlay picks up the new transparency at the next drawMarkers.
		mSeekBarNumber = progress;

		Log.d("PriusMobile", CLASSTAG + " mSeekBarNumber = "
			+ mSeekBarNumber);

		// persist setting
		SharedPreferences prefs = getActivity().getPreferences(
			MODE_PRIVATE);

		// Written with commit, which is synchronous, on every progress step, while the setter
		// methods use apply.
		prefs.edit().putInt(PREF_KEY_TRANSPARENCY, mSeekBarNumber)
			.commit();

	    }
	});

	/**
	 * SeekBar mesize
	 */
	mMeSize = prefs.getInt(PREF_KEY_ME_SIZE, DEFAULT_MESIZE);

	SeekBar mesizeSeekBar = (SeekBar) view.findViewById(R.id.mesizeseekbar);

	// Restores the bar from the stored size step, for example step 2 gives position 50. The
	// listener is not attached yet, so this does not trigger it.
	mesizeSeekBar.setProgress(mMeSize * 25);

	mesizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {

	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {

	    }

	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress,
		    boolean fromUser) {

		// Integer division turns the bar into whole size steps, for example 47 gives step 2;
		// getMeImage maps steps 0 to 5 to arrow images.
		mMeSize = progress / 20;

		// Snaps the bar to its step, so 47 moves to 40. The value is unchanged when the listener
		// runs again for 40, because 40 / 20 is still 2.
		seekBar.setProgress(mMeSize * 20);
		
		Log.d("PriusMobile", CLASSTAG + " mMeSize = " + mMeSize);

		// persist setting
		SharedPreferences prefs = getActivity().getPreferences(
			MODE_PRIVATE);

		prefs.edit().putInt(PREF_KEY_ME_SIZE, mMeSize).commit();
	    }
	});

	final TableLayout settingsTableLayout = (TableLayout) view
		.findViewById(R.id.settings);

	final ImageView settingsImageView = (ImageView) view
		.findViewById(R.id.btn_settings);

	settingsImageView.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		// The icon toggles the settings table between VISIBLE and GONE; any other state, such as
		// INVISIBLE, is turned into GONE.
		if (settingsTableLayout.getVisibility() == View.GONE) {
		    settingsTableLayout.setVisibility(View.VISIBLE);
		} else {
		    settingsTableLayout.setVisibility(View.GONE);
		}
	    }
	});

	mOverlayErrorLayout = (LinearLayout) view
		.findViewById(R.id.overlay_error_layout);

	Button sendLogButton = (Button) view.findViewById(R.id.btn_send_log);

	sendLogButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		// Hides the error panel that onPostExecute shows after a failed download, then reports it
		// through ErrorService.
		mOverlayErrorLayout.setVisibility(View.GONE);
		ErrorService.sendLog(new Throwable("Overlay failed to load"));
	    }
	});

    }

    private void loadOverlay() {

	Log.d("PriusMobile", CLASSTAG + " loadOverlay");

	// The slider position as a fraction, for example 25 gives 0.25, where 0 is fully opaque for a
	// ground overlay.
	Float trans = (float) mSeekBarNumber / 100f; // Set overlay transparency
					     // for Bitmap

	SOTLocation sotlocation = SOTLocation
		.findByPK(mServiceOrderTicketLocationPK);

	// Options are built only when the location exists and all four corners are present. Otherwise
	// they stay null and drawMarkers skips the overlay even if a bitmap arrives.
	if (sotlocation != null && sotlocation.getSouthWestLatitude() != null
		&& sotlocation.getSouthWestLongitude() != null
		&& sotlocation.getNorthEastLatitude() != null
		&& sotlocation.getNorthEastLongitude() != null) {

	    Log.d("PriusMobile", CLASSTAG + " GroundOverlayOptions SW("
		    + sotlocation.getSouthWestLatitude() + ","
		    + sotlocation.getSouthWestLongitude() + ") NE("
		    + sotlocation.getNorthEastLatitude() + ","
		    + sotlocation.getNorthEastLongitude() + ")");

	    // Create LatLng bounds
	    LatLngBounds bounds = new LatLngBounds(new LatLng(
		    sotlocation.getSouthWestLatitude(),
		    sotlocation.getSouthWestLongitude()), new LatLng(
		    sotlocation.getNorthEastLatitude(),
		    sotlocation.getNorthEastLongitude()));

	    // positionFromBounds stretches the image across the rectangle from the south-west corner
	    // to the north-east corner.
	    mGroundOverlayOptions = new GroundOverlayOptions()
		    .positionFromBounds(bounds).transparency(trans);
	}

	// async download overlay

	if (mBitmap == null && sotlocation != null
		&& sotlocation.getMobileLink() != null
		&& sotlocation.getFileName() != null) {

	    Log.d("PriusMobile", CLASSTAG + " Begin download task");

	    // The URL is the mobile link followed directly by the file name, with no separator added.
	    new DownloadOverlayTask().execute(sotlocation.getMobileLink()
		    + sotlocation.getFileName());
	}

    }

    /**
     * persist the preference for auto center
     */

    private void setMapCenterPreference(boolean mapCenterPreference) {

	SharedPreferences prefs = getActivity().getPreferences(MODE_PRIVATE);

	// apply writes asynchronously; the field is updated right after, so the next setCameraPosition
	// already sees the new value.
	prefs.edit().putBoolean(PREF_KEY_CENTER, mapCenterPreference).apply();

	mCenterPreference = mapCenterPreference;
    }

    /**
     * persist the preference for auto rotate
     */

    private void setMapRotatePreference(boolean mapRotatePreference) {

	SharedPreferences prefs = getActivity().getPreferences(MODE_PRIVATE);

	prefs.edit().putBoolean(PREF_KEY_ROTATE, mapRotatePreference).apply();

	mRotatePreference = mapRotatePreference;
    }

    /**
     * persist the preference for paths
     */

    private void setMapPathsPreference(boolean mapPathsPreference) {

	SharedPreferences prefs = getActivity().getPreferences(MODE_PRIVATE);

	prefs.edit().putBoolean(PREF_KEY_PATHS, mapPathsPreference).apply();

	mPathsPreference = mapPathsPreference;
    }

    /**
     * persist the preference for 2d or 3d display
     */

    private void setMapDimensionPreference(int mapDimensionPreference) {

	SharedPreferences prefs = getActivity().getPreferences(MODE_PRIVATE);

	prefs.edit().putInt(PREF_KEY_DIMENSION, mapDimensionPreference).apply();

	mDimensionPreference = mapDimensionPreference;

	// Moves the camera at once for the new tilt; before the first load mLastEvent is null and
	// nothing happens.
	setCameraPosition(mLastEvent);
    }

    /**
     * persist the preference for map zoom
     */

    private void setMapZoomPreference(float mapZoomPreference) {

	SharedPreferences prefs = getActivity().getPreferences(MODE_PRIVATE);

	// Called from the camera listener, so this runs for every zoom change, including those caused
	// by animateCamera in setCameraPosition.
	prefs.edit().putFloat(PREF_KEY_ZOOM, mapZoomPreference).apply();

	mZoomPreference = mapZoomPreference;
    }

    private void setMapTypePreference(int mapType) {

	// persist setting
	SharedPreferences prefs = getActivity().getPreferences(MODE_PRIVATE);

	prefs.edit().putInt(PREF_KEY_MAP_TYPE, mapType).apply();

	// The map is checked for null before use; the other setters only store values.
	if (mGoogleMap != null) {
	    mGoogleMap.setMapType(mapType);
	}
    }

    private void setCameraPosition(Event event) {

	// A null event is a no-op, which covers a dimension change made before any load finished.
	if (event != null) {

	    LatLng latlng = new LatLng(event.getLatitude(),
		    event.getLongitude());

	    SharedPreferences prefs = getActivity().getPreferences(
		    MODE_PRIVATE);

	    // Uses the zoom last seen by the camera listener, so a zoom the user picked survives later
	    // camera moves and restarts.
	    float zoom = prefs.getFloat(PREF_KEY_ZOOM, DEFAULT_ZOOM);

	    // With auto-center off, the camera is never moved here, whatever the other settings are.
	    if (mCenterPreference) {

		CameraPosition cameraPosition;

		// 2D uses tilt 0; the 3D branch below is the same apart from tilt 90.
		if (mDimensionPreference == DIMENSION_2D) {

		    if (mRotatePreference) {
			// With rotation on, the map turns to the event's heading. For example, a heading of
			// 270 puts west at the top of the screen.
			cameraPosition = new CameraPosition.Builder()
				.target(latlng).zoom(zoom)
				.bearing(event.getBearing().floatValue())
				.tilt(0).build();

			mGoogleMap
				.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

		    } else {

			// With rotation off, the current map bearing is kept and only the target and zoom
			// change. The move happens only when the event carries a bearing.
			if (event.getBearing() != null) {
			    cameraPosition = new CameraPosition.Builder()
				    .target(latlng)
				    .zoom(zoom)
				    .bearing(
					    mGoogleMap.getCameraPosition().bearing)
					    .tilt(0).build();

			    mGoogleMap
				    .animateCamera(CameraUpdateFactory
					    .newCameraPosition(cameraPosition));
			}
		    }

		} else {
		    // 3d

		    if (mRotatePreference) {
			// Same as the 2D rotating case, but tilted to 90 degrees.
			cameraPosition = new CameraPosition.Builder()
				.target(latlng).zoom(zoom)
				.bearing(event.getBearing().floatValue())
				.tilt(90).build();

			mGoogleMap
				.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		    } else {

			if (event.getBearing() != null) {
			    cameraPosition = new CameraPosition.Builder()
				    .target(latlng)
				    .zoom(zoom)
				    .bearing(
					    mGoogleMap.getCameraPosition().bearing)
					    .tilt(90).build();

			    mGoogleMap
				    .animateCamera(CameraUpdateFactory
					    .newCameraPosition(cameraPosition));
			}
		    }
		}
	    }
	}
    }

    private BitmapDescriptor getMeImage() {
	
	// The smallest arrow is also the fallback for any size step outside 0 to 5.
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
		.fromResource(R.drawable.greenarrow16);

	// Steps map to arrows of growing size, from greenarrow16 for 0 to greenarrow96 for 5.
	switch (mMeSize) {
	case 0:
	    bitmapDescriptor = BitmapDescriptorFactory
		    .fromResource(R.drawable.greenarrow16);
	    break;
	case 1:
	    bitmapDescriptor = BitmapDescriptorFactory
		    .fromResource(R.drawable.greenarrow32);
	    break;
	case 2:
	    bitmapDescriptor = BitmapDescriptorFactory
		    .fromResource(R.drawable.greenarrow48);
	    break;
	case 3:
	    bitmapDescriptor = BitmapDescriptorFactory
		    .fromResource(R.drawable.greenarrow64);
	    break;
	case 4:
	    bitmapDescriptor = BitmapDescriptorFactory
		    .fromResource(R.drawable.greenarrow80);
	    break;
	case 5:
	    bitmapDescriptor = BitmapDescriptorFactory
		    .fromResource(R.drawable.greenarrow96);
	    break;
	}

	return bitmapDescriptor;
    }

    /**
     * Draw overlay, events (markers) and paths if we have
     * at least one event
     * 
     * @param events
     */

    private void drawMarkers(ArrayList<Event> events) {

	Log.d("PriusMobile", CLASSTAG + " drawPath");

	// The whole map is cleared and redrawn on every load, including the overlay, so nothing from
	// an earlier load remains.
	mGoogleMap.clear();

	Float trans = (float) mSeekBarNumber / 100f;

	Log.d("PriusMobile", CLASSTAG + " drawPath bitmap="
		+ (mBitmap != null ? mBitmap.toString() : "null"));

	// Draw the overlay if we have one

	if (mBitmap != null && mGroundOverlayOptions != null) {

	    Log.d("PriusMobile", CLASSTAG + " drawPath adding overlay");

	    // Reapplies the current slider value, so a transparency change shows up here at the
	    // latest.
	    mGroundOverlayOptions.transparency(trans);

	    mGroundOverlayOptions.image(BitmapDescriptorFactory
		    .fromBitmap(mBitmap));

	    mGoogleMap.addGroundOverlay(mGroundOverlayOptions);
	}

	// create polyline object for paths

	PolylineOptions polylineOptions = new PolylineOptions()
		.color(
			mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL
				|| mBitmap != null ? Color.BLUE
				: Color.YELLOW).width(2);

	// Index of the event in the list. It counts events with or without a latitude, and
	// onLoadFinished has already dropped those without one, so it matches list positions.
	int count = 0;

	// Marker alpha for intermediate positions, set from the event's age.
	float pos;

	for (Event event : events) {

	    if (event.getLatitude() != null) {

		LatLng latlng = new LatLng(event.getLatitude(),
			event.getLongitude());

		CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
		float mapBearing = cameraPosition.bearing;
		// Markers are rotated relative to the current map bearing. An event heading of 90 on a map
		// turned to 30 gives rotation 60; with no heading the marker is not rotated.
		float bearingDelta = event.getBearing() != null ? event
			.getBearing().floatValue() - mapBearing : 0f;

		// The first event gets a blue circle. With a single event this branch wins, so no Latest
		// arrow is drawn and the camera is not moved.
		if (count == 0) {

		    mGoogleMap.addMarker(new MarkerOptions().position(latlng)
			    .title("First")
			    .icon(BitmapDescriptorFactory
				    .fromResource(R.drawable.bluecircle)));
		} else if (count == events.size() - 1) {

		    // Add latest arrow at end of path

		    mGoogleMap
			    .addMarker(new MarkerOptions().position(latlng)
				    .title("Latest").rotation(bearingDelta)
				    .icon(getMeImage()));

		    // Only the last event drives the camera and becomes mLastEvent for later 2D/3D
		    // switches.
		    setCameraPosition(event);
		    mLastEvent = event;
		} else {
		    // Intermediate events of type treatment get the cb icon with no fading or rotation.
		    if (event.getEventTypePK().equals("treatment")) {

			mGoogleMap
				.addMarker(new MarkerOptions()
					.position(latlng)
					.title("First")
					.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.cb)));
		    } else {

			Date timestamp = event.getTimestamp();

			Date now = new Date();
			// Age in whole seconds, from the event timestamp to the device clock.
			long seconds = (now.getTime() - timestamp.getTime()) / 1000;

			// older positions fade out, down to a minimum alpha
			pos = (float) (240 - seconds) / 60;

			// Age 60 s gives 3.0, 210 s gives 0.5, and 240 s or more gives 0 or less, which is
			// raised to the 0.3 floor, so old points never fully vanish.
			if (pos < 0.3) {
			    pos = 0.3f;
			}

			mGoogleMap
				.addMarker(new MarkerOptions().position(latlng)
					.title("Position").alpha(pos)
					.rotation(bearingDelta)
					.icon(BitmapDescriptorFactory
						.fromResource(mGoogleMap
							.getMapType() == GoogleMap.MAP_TYPE_NORMAL
							|| mBitmap != null ? R.drawable.bluearrow
							: R.drawable.yellowarrow)));
		    }
		}

		// Every located event, first and last included, is added to the line, in cursor order.
		polylineOptions.add(latlng);
	    }

	    count++;
	}

	// The line is blue on a normal map or over an overlay, otherwise yellow. It is drawn only when
	// the paths setting is on, though its points are gathered either way.
	if (mPathsPreference) {
	    mGoogleMap.addPolyline(polylineOptions);
	}
    }

    /***********************************************************************************/

    /*** Loader Manager ***/

    /*
     * Run the loader
     */

    private void runLoader() {

	Log.d("PriusMobile", CLASSTAG + " runLoader");

	// initLoader reuses a loader that already exists for this id instead of starting a new query;
	// restartLoader below forces a fresh one.
	getLoaderManager().initLoader(EVENT_LOADER, mBundle, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

	Log.d("PriusMobile", CLASSTAG + " onCreateLoader");

	// The arguments, including the ticket key and the event type, go straight to the cursor
	// loader.
	return new LocationEventsCursorLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

	Log.d("PriusMobile", CLASSTAG + " onLoadFinished");
	Log.d("PriusMobile", CLASSTAG + " onLoadFinished cursor count is "
		+ (cursor != null ? cursor.getCount() : 0));

	// Nothing is drawn for an empty or null cursor, so the last drawing stays on screen.
	if (mGoogleMap != null && cursor != null && cursor.getCount() >= 1) {

	    ArrayList<Event> events = new ArrayList<Event>();

	    Event event;

	    cursor.moveToFirst();

	    while (!cursor.isAfterLast()) {

		event = new Event(cursor);

		// Rows without a latitude are skipped here, so drawMarkers gets only events it can place.
		if (event.getLatitude() != null) {
		    events.add(event);
		}

		cursor.moveToNext();
	    }

	    Log.d("PriusMobile", CLASSTAG + " In TrailFragment Events size is "
		    + events.size());

	    // at this point we have events

	    drawMarkers(events);

	}

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

	Log.d("PriusMobile", CLASSTAG + " onLoaderReset");

    }

    /*
     * Restart the loader
     */

    public void restartLoader() {

	Log.d("PriusMobile", CLASSTAG + " restartLoader");

	// Throws away the current loader and queries again with the same arguments, so onLoadFinished
	// then redraws everything.
	getLoaderManager().restartLoader(EVENT_LOADER, mBundle, this);
    }

    /***********************************************************************************/

    /*** Events ***/

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onResume()
     */

    @Override
    public void onResume() {
	super.onResume();

	Log.d("PriusMobile", CLASSTAG + " onResume");

	// Only smartflow and tracksite events refresh the trail; other types, aquaflow included, are
	// ignored here.
	mEventListener = new EventListener() {
	    public void eventFired(Event event) {

		if ("smartflow".equals(event.getEventTypePK())
			|| "tracksite".equals(event.getEventTypePK())) {
		    handleEvent(event);
		}
	    }
	};

	EventManager.getInstance().addEventListener(mEventListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onPause()
     */

    @Override
    public void onPause() {
	super.onPause();

	Log.d("PriusMobile", CLASSTAG + " onPause");

	if (mEventListener != null) {
	    // The same listener instance added in onResume is removed, so repeated resume and pause
	    // cycles do not pile up listeners.
	    EventManager.getInstance().removeEventListener(mEventListener);
	}
    }

    /*
     * Handle a smartflow or tracksite event and restart the loader
     */

    private void handleEvent(final Event event) {

	Log.d("PriusMobile", CLASSTAG + " handleEvent");

	// The event itself is not used; it only triggers a reload, and the data comes back through the
	// loader.
	restartLoader();
    }

    /***********************************************************************************/

    /*** Utility **/

    private class DownloadOverlayTask extends
	    AsyncTask<String, Void, Bitmap> {

	/**
	 * Returns the whole response body for an HTTP 200 reply. It returns null for any other status
	 * or when an IOException occurs.
	 */
	byte[] getUrlBytes(String urlSpec) {

	    Log.d("PriusMobile", CLASSTAG + " getUrlBytes");

	    HttpURLConnection connection = null;
	    InputStream in = null;
	    byte[] rv = null;

	    try {
		URL url = new URL(urlSpec);
		connection = (HttpURLConnection) url.openConnection();

		Log.d("PriusMobile", CLASSTAG
			+ " Connection response code is "
			+ connection.getResponseCode());

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

		    in = connection.getInputStream();

		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int bytesRead;
		    // Reads in 1024-byte chunks until read returns 0 or -1, collecting everything in
		    // memory.
		    while ((bytesRead = in.read(buffer)) > 0) {
			out.write(buffer, 0, bytesRead);
		    }

		    rv = out.toByteArray();

		    out.close();
		}
	    } catch (IOException ex) {
		Log.d("PriusMobile", CLASSTAG, ex);
	    } finally {

		// The connection is disconnected and the stream closed whether the download succeeded,
		// failed or got a non-200 reply.
		if (connection != null)
		    connection.disconnect();

		if (in != null) {
		    try {
			in.close();
		    } catch (IOException e) {
			Log.d("PriusMobile", CLASSTAG, e);
		    }
		}
	    }

	    return rv;
	}

	@Override
	protected Bitmap doInBackground(String... imagePaths) {

	    Log.d("PriusMobile", CLASSTAG + " doInBackground");

	    // Only the first URL passed to execute is used.
	    String imagePath = imagePaths[0];

	    Log.d("PriusMobile", CLASSTAG + " retrieve: " + imagePath);

	    Bitmap rv = null;

	    byte[] bitmapBytes = getUrlBytes(imagePath);

	    if (bitmapBytes != null) {

		Log.d("PriusMobile", CLASSTAG + " bitmapBytes.length = "
			+ bitmapBytes.length);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half the width and height, so a 2000 by 1000 image becomes 1000 by 500, a
		// quarter of the pixels.
		options.inSampleSize = 2;
		// decodeByteArray returns null for bytes it cannot decode, and that null ends up in the
		// failure branch of onPostExecute.
		rv = BitmapFactory.decodeByteArray(bitmapBytes, 0,
			bitmapBytes.length, options);

	    }

	    return rv;
	}

	@Override
	protected void onPostExecute(Bitmap result) {

	    Log.d("PriusMobile", CLASSTAG + " onPostExecute");

	    // Runs on the main thread. A success only stores the bitmap, which first appears at the
	    // next drawMarkers; a failure shows the error panel with its send-log button.
	    if (result != null) {

		Log.d("PriusMobile", CLASSTAG + " onPostExecute overlay retrieved");

		mBitmap = result;
	    } else {

		Log.d("PriusMobile", CLASSTAG + " onPostExecute overlay download failed");

		if (mOverlayErrorLayout != null) {

		    mOverlayErrorLayout.setVisibility(View.VISIBLE);
		}
	    }

	}
    }

}

/*
 * Shows a map for one service order ticket location and records treatments there. It draws markers
 * and per-ticket paths for incoming location events, an optional downloaded ground overlay image,
 * and a marker at the latest own position. onCreate loads the location by key, wires the map and
 * calls loadControls, which restores saved preferences into the checkboxes, radio buttons and seek
 * bars; each control's listener writes its preference back and redraws the affected part of the
 * map. onResume registers an event listener and a SmartFlow listener and onPause removes both, so
 * handleEvent and onSmartFlowEvent run only while the activity is in the foreground. Events
 * collect in mEvents and their coordinates collect per ticket in mPolylineOptions, from which
 * resetMap rebuilds the map after clearing it.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.events.EventListener;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.SOTLTreatment;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.smartflow.SmartFlowEvent;
import com.melrelia.android.smartflow.SmartFlowListener;
import com.melrelia.android.smartflow.SmartFlowUsbService;
import com.melrelia.android.util.AppProperties;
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
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Track map activity.
 */
public class Track extends BaseActivity implements SmartFlowListener {

	/**
	 * Appended after the fixed "PriusMobile" tag in every log message of this class.
	 */
	private static final String CLASSTAG = Track.class.getSimpleName();

	/**
	 * Keys in this activity's private SharedPreferences; loadControls reads them at start and the
	 * set...Preference methods and seek bar listeners write them back.
	 */
	public static final String PREF_KEY_CENTER = "centerOnMyLocationKey";

	public static final String PREF_KEY_ROTATE = "rotateKey";

	public static final String PREF_KEY_PATHS = "paths";

	public static final String PREF_KEY_TECHNICIANS = "techniciansKey";

	public static final String PREF_KEY_MAP_TYPE = "mapKey";

	public static final String PREF_KEY_DIMENSION = "dimensionKey";

	public static final String PREF_KEY_ZOOM = "zoomKey";

	public static final String PREF_KEY_ME_SIZE = "mesizeKey";

	public static final String PREF_KEY_TRANSPARENCY = "transparencyKey";

	/**
	 * Values stored under PREF_KEY_DIMENSION; setCameraPosition uses tilt 0 for 2D and 90 for 3D.
	 */
	public static final int DIMENSION_2D = 2;

	public static final int DIMENSION_3D = 3;

	private static final boolean DEFAULT_CENTER = true;

	private static final boolean DEFAULT_ROTATE = false;

	private static final boolean DEFAULT_PATHS = false;

	private static final boolean DEFAULT_TECHNICIANS = false;

	private static final int DEFAULT_TRANSPARENCY = 0;

	private static final int DEFAULT_MAP_TYPE = GoogleMap.MAP_TYPE_HYBRID;

	private static final int DEFAULT_DIMENSION = DIMENSION_2D;

	/**
	 * Zoom used by setCameraPosition until the camera listener has saved one.
	 */
	private static final float DEFAULT_ZOOM = (float) 18;

	/**
	 * Step index 0 to 5 into the arrow images in getMeImage; the seek bar shows it as index times
	 * 20.
	 */
	private static final int DEFAULT_MESIZE = 0;

	/**
	 * In-memory copies of the preferences, kept in step with SharedPreferences by the setter
	 * methods.
	 */
	private boolean mCenterPreference = DEFAULT_CENTER;

    private boolean mRotatePreference = DEFAULT_ROTATE;

	private boolean mPathsPreference = DEFAULT_PATHS;

	private boolean mTechniciansPreference = DEFAULT_TECHNICIANS;

	private int mDimensionPreference = DEFAULT_DIMENSION;

	private float mZoomPreference = DEFAULT_ZOOM;

	private int mMeSize = DEFAULT_MESIZE;

	/**
	 * Fetched from the fragment in onCreate; setMapTypePreference is the only method that checks
	 * it for null.
	 */
	private GoogleMap mGoogleMap;

	/** Polyline options for each technician */
	private final HashMap<Integer, PolylineOptions> mPolylineOptions = new HashMap<Integer, PolylineOptions>();

	/**
	 * Polylines on the map, each built from one entry of mPolylineOptions; addPolylines removes
	 * each from the map before drawing fresh ones.
	 */
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();

	/**
	 * Kept so addOverlay can remove the previous overlay before drawing one with new transparency.
	 */
	private GroundOverlay mGroundOverlay;

	/**
	 * Seek bar progress; addOverlay divides it by 100, so progress 40 gives transparency 0.4.
	 */
	private int mOverlayTransparency;

	/**
	 * Marker at the latest own position, replaced on each call of addCurrentLocation.
	 */
	private Marker mCurrentLocation;

	/**
	 * Downloaded overlay bitmap, null until DownloadOverlayTask succeeds; while set, addMarker
	 * draws blue arrows and paths on any map type.
	 */
	private Bitmap mOverlay = null;

	/**
	 * Latest event whose ticket matches this location's ticket, set in addMarker; drives the
	 * own-position marker and the camera.
	 */
	private Event mLastEvent = null;

	/**
	 * All events drawn on this map; empty until the first handleEvent call fetches the stored
	 * ones.
	 */
	private List<Event> mEvents = new ArrayList<Event>();

	/**
	 * Kept so onPause removes the same listener instance that onResume added.
	 */
	private EventListener mEventListener;

	/** Service order ticket location primary key */
	private Integer serviceOrderTicketLocationPK;

	/** SOLocation */
	private SOTLocation sotLocation;

	/**
	 * Created only for work type 1; onSmartFlowEvent returns early while it is null, so SmartFlow
	 * readings appear only for that work type.
	 */
	private Handler uiUpdater;

	/**
	 * Dialog id shown when a treatment is fired at the same coordinates as the previous one.
	 */
	public static final int DIALOG_DUPLICATE_LOCATION = 4;

	/** TECH ServiceOrderTicketLocation beeper */
	private final MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Event fired by the previous treatment click, separate from mLastEvent; used for the
	 * duplicate check and saved by the dialog's force button.
	 */
	private Event lastEvent = null;

	/** Are we bopping or spraying? */
	private Boolean isWet = null;

	/**
	 * Bundle key for isWet; onSaveInstanceState writes it only when isWet is set.
	 */
	protected static final String KEY_IS_WET = "KEY_IS_WET";

	/** Are we clogged or unclogged? */
	private Boolean isClogged = null;

	/**
	 * Bundle key for isClogged, written only when isClogged is set.
	 */
	protected static final String KEY_IS_CLOGGED = "KEY_IS_CLOGGED";

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		setContentView(R.layout.track);

		if (null == savedInstanceState) {
			// Simplify the process by getting directly from intent first time through
			serviceOrderTicketLocationPK = null;
		} else {
			// When the activity is recreated, the key is read from the saved bundle; the intent
			// extras are the fallback when it is absent there.
			serviceOrderTicketLocationPK = (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
		}
		if (null == serviceOrderTicketLocationPK) {
			Bundle extras = getIntent().getExtras();
			serviceOrderTicketLocationPK = (extras != null) ? extras
					.getInt("ServiceOrderTicketLocationPK") : null;
		}
		// Every later step reads the ticket, work type, overlay link and bounds from this object.
		sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

		setTitle(sotLocation.getLocationDescription());

		if (sotLocation.getSOTicket().getWorkTypePK() == 1) {// TULV
			// Keep the screen on. TULV only.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		/*
		 * Get the MapFragment from the activity
		 */
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// Must be set before loadControls runs, because setMapTypePreference applies the restored
		// map type to it.
		mGoogleMap = mapFragment.getMap();
		// Zoom tracking and the overlay download start only after the map has finished loading.
		mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					// Starts at -1, a zoom the map never reports, so the first camera change
					// always saves its zoom.
					private float currentZoom = -1;

					@Override
					public void onCameraChange(final CameraPosition pos) {
						Log.d("PriusMobile", CLASSTAG + " onCameraChange " + pos.zoom);
						// Camera changes also fire for pans and rotations; comparing zoom skips
						// the preference write when only position or bearing changed.
						if (pos.zoom != currentZoom) {
							currentZoom = pos.zoom;
							setMapZoomPreference(currentZoom);
						}
					}
				});
				// The download runs in the background; DownloadOverlayTask.onPostExecute draws the
				// result by calling resetMap.
				loadOverlay();
			}
		});

		// Restores controls from preferences and shows the work-type panel, which also prepares
		// the wet/clogged choices and beeper for work type 3.
		loadControls();
	}

	/**
	 * Each control is set from its saved value before its listener is attached, so restoring a
	 * value does not trigger a redundant save or redraw.
	 */
	private void loadControls() {
		// Preferences
		SharedPreferences settings = getPreferences(MODE_PRIVATE);

        // Auto center
		mCenterPreference = settings.getBoolean(PREF_KEY_CENTER, DEFAULT_CENTER);
		final CheckBox autoCenterCheckBox = ((CheckBox) findViewById(R.id.auto_center));
		autoCenterCheckBox.setChecked(mCenterPreference);
		autoCenterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
								  boolean isChecked) {
				setMapCenterPreference(isChecked);
			}
		});

		// Auto rotate
		mRotatePreference = settings.getBoolean(PREF_KEY_ROTATE, DEFAULT_ROTATE);
		final CheckBox autoRotateCheckBox = ((CheckBox) findViewById(R.id.auto_rotate));
		autoRotateCheckBox.setChecked(mRotatePreference);
		autoRotateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
								  boolean isChecked) {
				setMapRotatePreference(isChecked);
			}
		});

		// Paths
		mPathsPreference = settings.getBoolean(PREF_KEY_PATHS, DEFAULT_PATHS);
		final CheckBox pathsCheckBox = (CheckBox) findViewById(R.id.paths);
		pathsCheckBox.setChecked(mPathsPreference);
		pathsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
								  boolean isChecked) {
				setMapPathsPreference(isChecked);
			}
		});

		// Technicians
		mTechniciansPreference = settings.getBoolean(PREF_KEY_TECHNICIANS, DEFAULT_TECHNICIANS);
		final CheckBox techniciansCheckBox = (CheckBox)findViewById(R.id.technicians);
		techniciansCheckBox.setChecked(mTechniciansPreference);
		techniciansCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
								  boolean isChecked) {
				setMapTechniciansPreference(isChecked);
			}
		});
		// Dimension (2D or 3D)
		mDimensionPreference = settings.getInt(PREF_KEY_DIMENSION, DEFAULT_DIMENSION);
		final RadioButton map2dRadioButton = (RadioButton) findViewById(R.id.map2d);
		final RadioButton map3dRadioButton = (RadioButton) findViewById(R.id.map3d);
		switch (mDimensionPreference) {
		case DIMENSION_2D:
			map2dRadioButton.setChecked(true);
			break;
		case DIMENSION_3D:
			map3dRadioButton.setChecked(true);
			break;
		}
		map2dRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
								  boolean isChecked) {
				if (isChecked) {
					setMapDimensionPreference(DIMENSION_2D);
				}
			}
		});
		map3dRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
								  boolean isChecked) {
				if (isChecked) {
					setMapDimensionPreference(DIMENSION_3D);
				}
			}
		});

		// Map type (normal, satellite, or hybrid)
		int mapType = settings.getInt(PREF_KEY_MAP_TYPE, DEFAULT_MAP_TYPE);
		// Applies the saved map type to the map at once, writing the same value back to
		// preferences.
		setMapTypePreference(mapType);
		final RadioButton mapNormal = (RadioButton) findViewById(R.id.mapNormal);
		final RadioButton mapSatellite = (RadioButton) findViewById(R.id.mapSatellite);
		final RadioButton mapHybrid = (RadioButton) findViewById(R.id.mapHybrid);
		// Unknown stored map types leave all three radio buttons unchecked while the map still
		// gets that type.
		switch (mapType) {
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

		// Overlay transparency
		mOverlayTransparency = settings.getInt(PREF_KEY_TRANSPARENCY, DEFAULT_TRANSPARENCY);
		SeekBar transparencySeekBar = ((SeekBar) findViewById(R.id.overlaySeekBar));
		transparencySeekBar.setProgress(mOverlayTransparency);
		transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every step of the bar is saved with a synchronous commit and redraws the
				// overlay; addOverlay does nothing until the bitmap has downloaded.
				mOverlayTransparency = progress;
				Log.d("PriusMobile", CLASSTAG + " mOverlayTransparency = " + mOverlayTransparency);
				SharedPreferences preferences = getPreferences(MODE_PRIVATE);
				preferences.edit().putInt(PREF_KEY_TRANSPARENCY, mOverlayTransparency).commit();
				addOverlay();
			}

		});

		// Me size
		mMeSize = settings.getInt(PREF_KEY_ME_SIZE, DEFAULT_MESIZE);
		SeekBar meSizeSeekBar = ((SeekBar) findViewById(R.id.mesizeseekbar));
		// Converts the stored step index to bar progress: index 3 shows as 60.
		meSizeSeekBar.setProgress(mMeSize * 20);
		meSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 57 gives index 2 and snaps the bar to 40; that setProgress re-enters
				// this listener with 40, which yields the same index 2.
				mMeSize = progress / 20;
				seekBar.setProgress(progress - progress % 20); // round down to a multiple of 20
				Log.d("PriusMobile", CLASSTAG + " mMeSize = " + mMeSize);
				SharedPreferences preferences = getPreferences(MODE_PRIVATE);
				preferences.edit().putInt(PREF_KEY_ME_SIZE, mMeSize).commit();
				// Redraws the own-position marker with the arrow for the new size.
				addCurrentLocation();
			}

		});

		// Settings table
		final TableLayout settingsTableLayout = ((TableLayout) findViewById(R.id.settings));
		ImageView settingsImageView = (ImageView) findViewById(R.id.btn_settings);
		settingsImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the settings icon toggles the settings table between shown and removed
				// from layout.
				if (settingsTableLayout.getVisibility() == View.GONE) {
					settingsTableLayout.setVisibility(View.VISIBLE);
				} else {
					settingsTableLayout.setVisibility(View.GONE);
				}
			}
		});

		// Overlay error detail
		Button sendLogButton = (Button) findViewById(R.id.btn_send_log);
		// Hides the overlay error panel, then reports the failed overlay download through
		// ErrorService.
		sendLogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LinearLayout) findViewById(R.id.overlay_error_layout)).setVisibility(View.GONE);
				// Send error detail to the service
				ErrorService.sendLog(new Throwable("Overlay failed to load"));
			}
		});

		/*
		 * Depending on the work type load the appropriate interface
		 */
		switch (sotLocation.getSOTicket().getWorkTypePK()) {
			// Work type 1 shows its panel and creates the Handler on the UI thread so SmartFlow
			// updates can be posted to it.
			case 1: {        // TULV
				((LinearLayout) findViewById(R.id.tulv_layout)).setVisibility(View.VISIBLE);
				uiUpdater = new Handler();
				break;
			}
			// Work type 3 shows its panel, restores the wet/clogged choices from the last
			// treatment and prepares the beep; other work types show neither panel.
			case 3: {        // CTCH
				// Is this a condition?
				if (sotLocation.getSOTicket().getFacilityPK() == 222) {        // Condition
					((LinearLayout) findViewById(R.id.condition_layout)).setVisibility(View.VISIBLE);
				}
				LinearLayout ctchLayout = ((LinearLayout) findViewById(R.id.ctch_layout));
				ctchLayout.setVisibility(View.VISIBLE);
				initializeControls();
				initializeBeep();
				break;
			}
		}
	}

	/**
	 * The URL is the location's mobile link with its file name appended; nothing is downloaded
	 * unless both are present.
	 */
	private void loadOverlay() {
		Log.d("PriusMobile", CLASSTAG + " loadOverlay");
		// Load the location overlay image if it is available
		if (sotLocation != null) {
			if (sotLocation.getMobileLink() != null && sotLocation.getFileName() != null) {
				Log.d("PriusMobile", CLASSTAG + " Begin download task");
				new DownloadOverlayTask().execute(sotLocation.getMobileLink() + sotLocation.getFileName());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("PriusMobile", CLASSTAG + " onResume");
		// Only "smartflow" and "tracksite" event types reach the map; all others are ignored.
		mEventListener = new EventListener() {
			public void eventFired(final Event event) {
				if ("smartflow".equals(event.getEventTypePK())
						|| "tracksite".equals(event.getEventTypePK())) {
					handleEvent(event);
				}
			}
		};
		EventManager.getInstance().addEventListener(mEventListener);

		// Registers for device readings, delivered to onSmartFlowEvent.
		SmartFlowUsbService.addSmartFlowListener(this);
	}

	@Override
	public void onPause() {
		// Quit listening for events in case a new one comes in
		super.onPause();
		
		Log.d("PriusMobile", CLASSTAG + " onPause");
		// Null only if onPause runs without a prior onResume.
		if (mEventListener != null) {
			EventManager.getInstance().removeEventListener(mEventListener);
		}
		
		SmartFlowUsbService.removeSmartFlowListener(this);
	}

	/**
	 * Each setter saves with apply, which writes in the background, and updates the matching field
	 * used by the drawing code.
	 */
	private void setMapCenterPreference(boolean mapCenterPreference) {
		// Save preference
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putBoolean(PREF_KEY_CENTER, mapCenterPreference).apply();
		mCenterPreference = mapCenterPreference;
	}

	private void setMapRotatePreference(boolean mapRotatePreference) {
		// Save preference
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putBoolean(PREF_KEY_ROTATE, mapRotatePreference).apply();
		mRotatePreference = mapRotatePreference;
	}

	private void setMapPathsPreference(boolean mapPathsPreference) {
		// Save preference
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putBoolean(PREF_KEY_PATHS, mapPathsPreference).apply();
		mPathsPreference = mapPathsPreference;
		// Changes only the visibility of drawn polylines; addPolylines also applies the new value
		// when it redraws.
		setPolylineVisibility(mapPathsPreference);
	}

	private void setMapTechniciansPreference(boolean mapTechniciansPreference) {
		// Save preference
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putBoolean(PREF_KEY_TECHNICIANS, mapTechniciansPreference).apply();
		mTechniciansPreference = mapTechniciansPreference;
		// This preference decides which markers addMarker draws, so the whole map is rebuilt.
		resetMap();
	}

	private void setMapDimensionPreference(int mapDimensionPreference) {
		// Save preference
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putInt(PREF_KEY_DIMENSION, mapDimensionPreference).apply();
		mDimensionPreference = mapDimensionPreference;
		// Re-aims the camera with the new tilt at the latest own position, if one exists.
		if (mLastEvent != null) {
			setCameraPosition(mLastEvent.getLatitude(), mLastEvent.getLongitude(), mLastEvent.getBearing());
		}
	}

	/**
	 * setCameraPosition reads the zoom back from preferences under this key, not from
	 * mZoomPreference.
	 */
	private void setMapZoomPreference(float mapZoomPreference) {
		// Save preference
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putFloat(PREF_KEY_ZOOM, mapZoomPreference).apply();
		mZoomPreference = mapZoomPreference;
	}

	/**
	 * No field holds the map type; addMarker reads it from the map itself when choosing colors.
	 */
	private void setMapTypePreference(int mapType) {
		// Save preference
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		settings.edit().putInt(PREF_KEY_MAP_TYPE, mapType).apply();
		if (mGoogleMap != null) {
			mGoogleMap.setMapType(mapType);
		}
	}

	/**
	 * Moves the camera only when auto-centering is on and both coordinates are present; otherwise
	 * the view is left alone.
	 */
	private void setCameraPosition(final Double latitude, final Double longitude, final Double bearing) {
		Log.d("PriusMobile", CLASSTAG + " setCameraPosition latitude=" + latitude
				+ " longitude=" + longitude + " bearing=" + bearing);
		if ((latitude != null) && (longitude != null)) {
			final LatLng latlng = new LatLng(latitude, longitude);
			CameraPosition cameraPosition;
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			// Uses the last zoom the user settled on, so following the technician does not reset
			// the zoom.
			float zoom = settings.getFloat(PREF_KEY_ZOOM, DEFAULT_ZOOM);
			if (mCenterPreference) {
				if (mDimensionPreference == DIMENSION_2D) {
					// With rotation on, the camera bearing follows the event's heading; otherwise
					// the map's current bearing is kept and only the target moves.
					if (mRotatePreference) {
						cameraPosition = new CameraPosition.Builder().target(latlng).zoom(zoom).bearing(bearing.floatValue()).tilt(0).build();
						mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					} else if (bearing != null) {
						cameraPosition = new CameraPosition.Builder().target(latlng).zoom(zoom).bearing(mGoogleMap.getCameraPosition().bearing).tilt(
								0).build();
						mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				} else { // 3D
					if (mRotatePreference) {
						// 3D differs from 2D only in the tilt of 90 instead of 0.
						cameraPosition = new CameraPosition.Builder().target(latlng).zoom(zoom).bearing(bearing.floatValue()).tilt(90).build();
						mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					} else if (bearing != null) {
						cameraPosition = new CameraPosition.Builder().target(latlng).zoom(zoom).bearing(mGoogleMap.getCameraPosition().bearing).tilt(
								90).build();
						mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				}
			}
		}
	}

	/**
	 * Posts to the main looper because the listener may be called on another thread and the map
	 * must be changed on the UI thread.
	 */
	private void handleEvent(final Event event) {
		// Defer event handling to main application thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Event e = event;
				// Do we need to fetch events?
				if (mEvents.size() == 0) {
					mEvents = Event.findBySearch(null, serviceOrderTicketLocationPK, null);
					for (Event e1 : mEvents) {
						addMarker(e1);
					}
				}
				mEvents.add(e);
				addMarker(e);
				// Paths are rebuilt from all collected points after each event, then the
				// own-position marker and camera follow.
				addPolylines();
				addCurrentLocation();
			}
		});
	}

	/**
	 * Each step of mMeSize picks the next larger arrow resource; values outside 0 to 5 keep the
	 * smallest.
	 */
	private BitmapDescriptor getMeImage() {
		Log.d("PriusMobile", CLASSTAG + " getMeImage");
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(
					R.drawable.greenarrow16);
		switch (mMeSize) {
		case 0:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(
					R.drawable.greenarrow16);
			break;
		case 1:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(
					R.drawable.greenarrow32);
			break;
		case 2:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(
					R.drawable.greenarrow48);
			break;
		case 3:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(
					R.drawable.greenarrow64);
			break;
		case 4:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(
					R.drawable.greenarrow80);
			break;
		case 5:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(
					R.drawable.greenarrow96);
			break;
		}
		return bitmapDescriptor;
	}

	/**
	 * For one event, adds its point to its ticket's path, draws its marker when allowed, and
	 * records it as mLastEvent when it belongs to this location's ticket.
	 */
	private void addMarker(final Event event) {
		Log.d("PriusMobile", CLASSTAG + " addMarker");
		Integer serviceOrderTicketPK = event.getServiceOrderTicketPK();
		// Events without a ticket key are ignored entirely.
		if (serviceOrderTicketPK != null) {
			Integer mySOTPK = sotLocation.getSOTicket().getServiceOrderTicketPK();
			Log.d("PriusMobile", CLASSTAG + " addMarker SOTPK=" + serviceOrderTicketPK + " mySOTPK=" + mySOTPK);
			// Events without coordinates add neither a point nor a marker.
			if (event.getLatitude() != null && event.getLongitude() != null) {
				final LatLng latlng = new LatLng(event.getLatitude(), event.getLongitude());
				CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
				float mapBearing = cameraPosition.bearing;
				// Rotation is relative to the map: heading 90 on a map turned to bearing 30 gives
				// a marker rotation of 60.
				float bearingDelta = event.getBearing().floatValue() - mapBearing; 
				// Markers of other tickets are drawn at 0.3 opacity, this location's ticket fully
				// opaque.
				float alpha = (float) 0.3;
				if (serviceOrderTicketPK.equals(mySOTPK)) {
					alpha = (float) 1.0;
					mLastEvent = event;
				}
				// One PolylineOptions per ticket key, so each ticket gets its own path with points
				// in arrival order.
				PolylineOptions polylineOptions = mPolylineOptions.get(serviceOrderTicketPK);
				if (polylineOptions == null) {
					// The path color is fixed when a ticket's options are created: blue on the
					// normal map type or once an overlay is loaded, yellow otherwise.
					PolylineOptions newOptions = new PolylineOptions().color(
								mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL || mOverlay != null ? Color.BLUE : Color.YELLOW).width(2).visible(mPathsPreference);
					newOptions.add(latlng);
					mPolylineOptions.put(serviceOrderTicketPK, newOptions);
				} else {
					polylineOptions.add(latlng);			
				}
				// With the technicians preference off only this ticket's markers are drawn, though
				// paths still collect points for every ticket.
				if (mTechniciansPreference || (!mTechniciansPreference && serviceOrderTicketPK.equals(mySOTPK))) {
					// The arrow color follows the same blue/yellow rule as the paths.
					mGoogleMap.addMarker(new MarkerOptions().position(latlng)
							.title(event.getCreatedBy()).alpha(alpha)
							.rotation(bearingDelta)
							.icon(BitmapDescriptorFactory.fromResource(
									mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL || mOverlay != null ?
													R.drawable.bluearrow : R.drawable.yellowarrow)));
				}
			}
		}
	}

	/**
	 * Shows or hides drawn polylines without rebuilding them.
	 */
	private void setPolylineVisibility(boolean isVisible) {
		Log.d("PriusMobile", CLASSTAG + " setPolylineVisibility");
		for (Polyline polyline : mPolylines) {
			polyline.setVisible(isVisible);
		}
	}

	/**
	 * Redraws every ticket's path from its collected points with the current paths preference.
	 */
	private void addPolylines() {
		Log.d("PriusMobile", CLASSTAG + " addPolylines");
		for (Polyline polyline : mPolylines) {
			polyline.remove();
		}
		for (PolylineOptions polylineOption : mPolylineOptions.values()) {
			// Applied before drawing so paths created while the preference differed match its
			// current value.
			polylineOption.visible(mPathsPreference);
			mPolylines.add(mGoogleMap.addPolyline(polylineOption));
		}
	}

	/**
	 * Does nothing until mOverlay has been downloaded, so transparency changes made earlier take
	 * effect when resetMap first draws it.
	 */
	private void addOverlay() {
		Log.d("PriusMobile", CLASSTAG + " addOverlay");
		if (mOverlay != null) {
			// Make sure that any existing overlay is removed
			if (mGroundOverlay != null) {
				mGroundOverlay.remove();
			}

			// Acquire the bounds for the overlay
			Log.d("PriusMobile", CLASSTAG + " onPostExecute overlay retrieved");
			// The overlay is drawn only when all four corner coordinates are known.
			if (sotLocation != null && sotLocation.getSouthWestLatitude() != null
					&& sotLocation.getSouthWestLongitude() != null
					&& sotLocation.getNorthEastLatitude() != null
					&& sotLocation.getNorthEastLongitude() != null) {
				Log.d("PriusMobile", CLASSTAG + " GroundOverlayOptions SW(" + sotLocation.getSouthWestLatitude() + "," + sotLocation.getSouthWestLongitude() + ") NE(" + sotLocation.getNorthEastLatitude() + "," + sotLocation.getNorthEastLongitude() + ")");
				LatLngBounds bounds = new LatLngBounds(
						new LatLng(sotLocation.getSouthWestLatitude(),
								sotLocation.getSouthWestLongitude()),
						new LatLng(sotLocation.getNorthEastLatitude(),
								sotLocation.getNorthEastLongitude()));
				// Set up the ground overlay options
				GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
						.positionFromBounds(bounds);
				// Converts 0 to 100 progress into the 0.0 to 1.0 range the overlay expects.
				groundOverlayOptions.transparency((float) mOverlayTransparency / (float) 100);
				groundOverlayOptions.image(BitmapDescriptorFactory.fromBitmap(mOverlay));
				// Attempt to add the ground overlay
				mGroundOverlay = mGoogleMap.addGroundOverlay(groundOverlayOptions);
			}
		}
	}

	/**
	 * Replaces the own-position marker at mLastEvent with an arrow sized by mMeSize, then moves
	 * the camera there; without mLastEvent nothing happens.
	 */
	private void addCurrentLocation() {
		if (mLastEvent != null) {
			if (mCurrentLocation != null) {
				mCurrentLocation.remove();
			}
			// Turned by the same heading-minus-map-bearing difference as the event markers.
			LatLng latlng = new LatLng(mLastEvent.getLatitude(), mLastEvent.getLongitude());
			CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
			float mapBearing = cameraPosition.bearing;
			float bearingDelta = mLastEvent.getBearing().floatValue() - mapBearing; 
			mCurrentLocation = mGoogleMap.addMarker(new MarkerOptions().position(latlng)
					.title("Latest").rotation(bearingDelta).icon(getMeImage()));
			setCameraPosition(mLastEvent.getLatitude(), mLastEvent.getLongitude(), mLastEvent.getBearing());
		}
	}

	/**
	 * Clears everything drawn, then redraws the overlay, the markers of all events in mEvents, the
	 * paths and the own-position marker.
	 */
	private void resetMap() {
		Log.d("PriusMobile", CLASSTAG + " resetMap");
		mGoogleMap.clear();
		addOverlay();
		for (Event event : mEvents) {
			addMarker(event);
		}
		addPolylines();
		addCurrentLocation();
	}

	/**
	 * Fetches the overlay image on a background thread; onPostExecute then runs on the UI thread
	 * and either draws it or shows the error panel.
	 */
	private class DownloadOverlayTask extends AsyncTask<String, Void, Bitmap> {
		@SuppressWarnings("boxing")
		byte[] getUrlBytes(String urlSpec) {
			Log.d("PriusMobile", CLASSTAG + " getUrlBytes");

			byte[] returnValue = null;

			HttpURLConnection connection = null;
			InputStream in = null;
			try {

				java.net.URL url = new URL(urlSpec);
				connection = (HttpURLConnection) url.openConnection();

				Log.d("PriusMobile", CLASSTAG + " Connection response code is " + connection.getResponseCode());
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Read the response body
					in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					// Copies in chunks of up to 1024 bytes until read stops returning data.
					while ((bytesRead = in.read(buffer)) > 0) {
						out.write(buffer, 0, bytesRead);
					}

					// Set the return value
					returnValue = out.toByteArray();
					// Close the output stream
					out.close();
				}
			} catch (IOException e) {
				Log.d("PriusMobile", CLASSTAG, e);
			} finally {
				// Disconnect if necessary
				if (connection != null) {
					connection.disconnect();
				}
				// Close input stream if necessary
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.d("PriusMobile", CLASSTAG, e);
					}
				}
			}
			return returnValue;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Log.d("PriusMobile", CLASSTAG + " doInBackground");
			// Retrieve the overlay image from the Internet
			String stringUrl = params[0];
			Log.d("PriusMobile", CLASSTAG + " retrieve: " + stringUrl);
			Bitmap bitmap = null;
			byte[] bitmapBytes = getUrlBytes(stringUrl);
			if (bitmapBytes != null) {
				Log.d("PriusMobile", CLASSTAG + " bitmapBytes.length = " + bitmapBytes.length);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and height, a quarter of the pixels: a 2000x1000 image
				// becomes 1000x500.
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
						bitmapBytes.length, options);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Log.d("PriusMobile", CLASSTAG + " onPostExecute");
			// The result is null if the download failed
			if (result != null) {
				Log.d("PriusMobile", CLASSTAG + " onPostExecute overlay retrieved");
				// Stored before resetMap so addOverlay finds it and the markers are redrawn with
				// the overlay's blue arrows.
				mOverlay = result;
				resetMap();
			} else {
				// Shows the error panel, whose send-log button reports the failure.
				Log.d("PriusMobile", CLASSTAG + " onPostExecute overlay download failed");
				((LinearLayout) findViewById(R.id.overlay_error_layout)).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fires a treatment event for this location and saves it, unless its coordinates repeat the
	 * previous click, in which case the user decides in a dialog.
	 */
	public void onTreatmentButtonClicked(View v) {
		Event e = EventManager.getInstance().fireEvent("treatment",
				3,
				AppProperties.getInstance().getIntegerProperty("TechnicianPK"),
				sotLocation.getSOTicket().getServiceOrderPK(),
				sotLocation.getSOTicket().getServiceOrderTicketPK(),
				sotLocation.getServiceOrderTicketLocationPK());
		// A duplicate needs both latitude and longitude equal to the previous event; a previous
		// event without latitude never counts as a duplicate.
		if (lastEvent != null && lastEvent.getLatitude() != null
				&& lastEvent.getLatitude().equals(e.getLatitude())
				&& lastEvent.getLongitude().equals(e.getLongitude())) {
			showDialog(DIALOG_DUPLICATE_LOCATION);
		} else {
			saveTreatment(e);
		}
		// Stored whatever the outcome, so the dialog's force button saves this event and the next
		// click is compared with it.
		lastEvent = e;
	}

	/**
	 * Only a button that became checked changes the choice; a click leaving a button unchecked is
	 * ignored.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch(view.getId()) {
			case R.id.radio_wet:
				if (checked) {
					isWet = true;
				}
				break;
			case R.id.radio_dry:
				if (checked) {
					isWet = false;
				}
				break;
			case R.id.radio_clogged:
				if (checked) {
					isClogged = true;
				}
				break;
			case R.id.radio_unclogged:
				if (checked) {
					isClogged = false;
				}
				break;
		}
	}

	/**
	 * Loads the default notification sound into the player on the alarm stream; it is prepared
	 * only when the alarm volume is nonzero.
	 */
	private void initializeBeep() {
		try {
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mediaPlayer.setDataSource(getApplicationContext(), alert);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						// Rewinds after each playback so the next beep starts from the beginning.
						mediaPlayer.seekTo(0);
					} catch (Throwable t) {
						Log.d("PriusMobile", CLASSTAG + " onCompletion", t);
					}
				}
			});
			final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.prepare();
			}
		} catch (Throwable t) {
			// Any failure is logged and ignored; treatments still save without sound.
			Log.d("PriusMobile", CLASSTAG + " initializeBeep", t);
		}
	}

	/**
	 * Restores the wet and clogged choices from the location's last treatment so a new treatment
	 * starts with them.
	 */
	private void initializeControls() {
		ArrayList<SOTLTreatment> sotlTreatments = sotLocation.getSOTLTreatments();
		if (sotlTreatments.size() > 0) {
			RadioButton wetRadioButton = (RadioButton) findViewById(R.id.radio_wet);
			RadioButton dryRadioButton = (RadioButton) findViewById(R.id.radio_dry);
			RadioButton cloggedRadioButton = (RadioButton) findViewById(R.id.radio_clogged);
			RadioButton uncloggedRadioButton = (RadioButton) findViewById(R.id.radio_unclogged);
			// Last treatment wins
			isWet = sotlTreatments.get(sotlTreatments.size() - 1).getIsWet();
			isClogged = sotlTreatments.get(sotlTreatments.size() - 1).getIsClogged();
			// A null value leaves both buttons of that pair unchecked.
			if (isWet != null) {
				wetRadioButton.setChecked(isWet);
				dryRadioButton.setChecked(isWet == false);
			}
			if (isClogged != null) {
				cloggedRadioButton.setChecked(isClogged);
				uncloggedRadioButton.setChecked(isClogged == false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		// Only set values are written, so a missing key means no choice was made.
		if (isWet != null) {
			bundle.putBoolean(KEY_IS_WET, isWet);
		}
		if (isClogged != null) {
			bundle.putBoolean(KEY_IS_CLOGGED, isClogged);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
		// A missing key or null bundle restores null, meaning no choice; otherwise the Boolean
		// stored by putBoolean is read back.
		isWet = ((bundle == null)
				|| (bundle.getSerializable(KEY_IS_WET) == null)) ? null
						: (Boolean) bundle.getSerializable(KEY_IS_WET);
		isClogged = ((bundle == null)
				|| (bundle.getSerializable(KEY_IS_CLOGGED) == null)) ? null
						: (Boolean) bundle.getSerializable(KEY_IS_CLOGGED);
	}

	@Override
	public Dialog onCreateDialog(int id) {

		Dialog dialog = super.onCreateDialog(id);
		switch (id) {
		// Continue dismisses without saving; the force button saves the duplicate anyway.
		case DIALOG_DUPLICATE_LOCATION:
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_duplicate_location);
			adb.setMessage(R.string.msg_duplicate_location);
			adb.setCancelable(true);

			// Yes selected
			adb.setPositiveButton(R.string.btn_continue,	new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});

			adb.setNegativeButton(R.string.btn_force,	new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// lastEvent still holds the event that triggered the dialog, since the click
					// handler sets it before the dialog is used.
					saveTreatment(lastEvent);
				}
			});

			dialog = adb.create();

			break;
		default:
			break;
		}

		return dialog;
	}

	/**
	 * Inserts a treatment record with the event's time and position and the current wet and
	 * clogged choices; a null event is ignored.
	 */
	private void saveTreatment(final Event e) {
		if (e != null) {
			// Beeps before the insert, so the sound confirms each accepted treatment.
			beep();
			// Missing coordinates are stored as 0.
			if (e.getLatitude() == null) e.setLatitude(Double.valueOf(0));
			if (e.getLongitude() == null) e.setLongitude(Double.valueOf(0));
			SOTLTreatment sotlt = new SOTLTreatment(sotLocation.getServiceOrderTicketLocationPK(), e.getTimestamp(), e.getLatitude(), e.getLongitude(), 
					null, null, null, null, null, null, null, isWet, isClogged);
			sotlt.insert();
		}
	}

	public void beep() {
		try {
			// Starting an unprepared or released player raises IllegalStateException, which is
			// logged instead of interrupting the save.
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			Log.d("PriusMobile", CLASSTAG + " beep", e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("PriusMobile", CLASSTAG + " onDestroy");
		// Release beep noise resource
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onSmartFlowEvent(final SmartFlowEvent event) {
		// Theme colors are resolved on the calling thread and captured for the posted update.
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
		final int colorOk = typedValue.data;
		getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
		final int colorWarning = typedValue.data;
		getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
		final int colorProblem = typedValue.data;

		// No Handler exists for work types other than 1, so their readings are dropped.
		if (uiUpdater == null) {
			return;
		}
		// Posts to the Handler created on the UI thread in loadControls, because views may be
		// touched only from that thread.
		uiUpdater.post(new Runnable() {
			public void run() {
				TextView smartFlowLabelText = (TextView) findViewById(R.id.label_smartflow);
				TextView smartFlowRateText = (TextView) findViewById(R.id.smartflow_rate);
				EventDeviceDetail edd = event.getEventDeviceDetail();
				// Error code 0 is treated as a good reading and shows the label in the OK color.
				if (edd.getErrorCode() == 0) {
					smartFlowLabelText.setTextColor(colorOk);
					if (edd.getApplicationRate() != null && edd.getTargetRate() != null) {
						// Rates are shown in hundredths: application rate 250 with target 300
						// displays "2.5/3.0".
						smartFlowRateText.setText((double) edd.getApplicationRate().intValue() / 100 + "/" + (double) edd.getTargetRate().intValue() / 100);
					} else {
						smartFlowRateText.setText("Bad data from Smartflow");
					}
				} else {
					// Consecutive errors alternate the label between warning and problem colors:
					// warning, problem, warning, and so on.
					if (smartFlowLabelText.getCurrentTextColor() == colorWarning) {
						smartFlowLabelText.setTextColor(colorProblem);
					} else {
						smartFlowLabelText.setTextColor(colorWarning);
					}
					if (edd.getErrorMessage() != null) {
						smartFlowRateText.setText(edd.getErrorMessage());
					} else {
						smartFlowRateText.setText("Not connected");
					}
				}
			}
		});
	}
}

/*
 * Shows a map for one service order ticket location and plots location events for its service
 * order as they stream in from the Firestore "events" collection. Each event document becomes a
 * heading arrow and a point on a per-ticket path. The latest event of this ticket gets a separate
 * sized arrow, and the camera can follow it. A downloaded image can be laid over the site's
 * bounds. onCreate loads the saved settings and the map, onResume clears the stored documents and
 * re-registers the listener, and resetMap redraws everything from mDocuments. Depending on the
 * work type, the screen also shows flow readings from SmartFlowUsbService or treatment controls
 * that save SOTLTreatment rows and beep.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventDeviceDetail;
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
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives SmartFlow events through the listener interface, but only between onResume and onPause,
 * where it adds and removes itself from SmartFlowUsbService.
 */
public class Track0 extends BaseActivity implements SmartFlowListener {

	private static final boolean DEFAULT_CENTER = true;
	private static final boolean DEFAULT_ROTATE = false;
	private static final boolean DEFAULT_PATHS = false;
	private static final boolean DEFAULT_TECHNICIANS = false;
	/**
	 * Equal to DIMENSION_2D; setCameraPosition turns dimension 2 into tilt 0 and any other value
	 * into tilt 90.
	 */
	private static final int DEFAULT_DIMENSION = 2;
    public static final int DIMENSION_2D = 2;
    public static final int DIMENSION_3D = 3;
	/**
	 * Used by setCameraPosition only until the camera listener has stored a zoom under
	 * PREF_KEY_ZOOM.
	 */
	private static final float DEFAULT_ZOOM = 18.0f;
    private static final int DEFAULT_MAP_TYPE = GoogleMap.MAP_TYPE_HYBRID;
    
    
	
	/**
	 * All keys are read and written through getPreferences(MODE_PRIVATE), so they belong to this
	 * activity alone and survive restarts.
	 */
	public static final String PREF_KEY_CENTER = "centerOnMyLocationKey";
	public static final String PREF_KEY_ROTATE = "rotateKey";
	public static final String PREF_KEY_PATHS= "paths";
	public static final String PREF_KEY_TECHNICIANS = "techniciansKey";
	public static final String PREF_KEY_ZOOM = "zoomKey";
	public static final String PREF_KEY_MAP_TYPE = "mapKey";
	public static final String PREF_KEY_DIMENSION = "dimensionKey";
	
	// Seek Bars
	private static final int DEFAULT_TRANSPARENCY = 0;
	/**
	 * Stored as the seek bar's integer progress; addOverlay divides it by 100, so 25 becomes an
	 * overlay transparency of 0.25 and 0 draws the image opaque.
	 */
	public static final String PREF_KEY_TRANSPARENCY = "transparencyKey";
	// self
	private static final int DEFAULT_MESIZE = 0;
	/**
	 * Stores a size index that getMeImage maps to one of six arrow drawables; the seek bar shows
	 * it multiplied by 20.
	 */
	public static final String PREF_KEY_ME_SIZE = "mesizeKey";

	private static final String CLASSTAG = Track0.class.getSimpleName();
	
    /**
     * Passed to showDialog after a duplicate-location click and matched again in onCreateDialog.
     */
    protected static final int DIALOG_DUPLICATE_LOCATION = 4;
	


    private GoogleMap mGoogleMap;

	/**
	 * The "Latest" marker; addCurrentLocation removes the old one before adding a new one, so at
	 * most one is tracked.
	 */
	private Marker mCurrentLocation;

	/**
	 * Kept so addOverlay can remove the previous overlay before adding one with a new
	 * transparency.
	 */
	private GroundOverlay mGroundOverlay;

    private boolean mCenterPreference = DEFAULT_CENTER;
    private boolean mRotatePreference = DEFAULT_ROTATE;
    private boolean mPathsPreference = DEFAULT_PATHS;
    private boolean mTechniciansPreference = DEFAULT_TECHNICIANS;
    private int mDimensionPreference = DEFAULT_DIMENSION;
    private float mZoomPreference = DEFAULT_ZOOM;
    private int mMeSize = DEFAULT_MESIZE;
    private int mOverlayTransparency;

    /**
     * Set in addMarker to the last processed document whose ticket PK matches this ticket's; it
     * drives the "Latest" marker and every recentering.
     */
    private QueryDocumentSnapshot mLastDocument = null;    

    /**
     * Returned by registerEvents in onResume and removed in onPause, so the query listens only
     * while the activity is in front.
     */
    private ListenerRegistration mRegistrationEvents = null;
    /**
     * Holds one path per serviceOrderTicketPK, with points added in the order documents reach
     * addMarker; resetMap clears it before replaying documents so points are not doubled.
     */
    private final HashMap<Integer,PolylineOptions> mPolylineOptions = new HashMap<Integer,PolylineOptions>();;
    /**
     * Lines currently on the map; addPolylines removes these before it adds fresh ones from
     * mPolylineOptions.
     */
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    
    /**
     * Null until DownloadOverlayTask succeeds; once set, addMarker draws paths and arrows in blue
     * instead of yellow.
     */
    private Bitmap mOverlay = null;

	/**
	 * Every document added since the last onResume, kept so resetMap can rebuild markers and paths
	 * after a settings change or overlay load.
	 */
	private final List<QueryDocumentSnapshot> mDocuments = new ArrayList<QueryDocumentSnapshot>();

	private SOTLocation sotLocation;
	
    /**
     * Only prepared by initializeBeep for work type 3; beep starts it.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The event from the previous treatment click, used to detect a repeat at the same coordinates
     * and saved by the dialog's force button.
     */
    private Event lastEvent = null;
    
    /**
     * Created only in the work type 1 branch of loadControls; onSmartFlowEvent does nothing while
     * it is null.
     */
    private Handler uiUpdater;
    
    protected static final String KEY_IS_WET = "KEY_IS_WET";
    protected static final String KEY_IS_CLOGGED = "KEY_IS_CLOGGED";
	private Integer serviceOrderTicketLocationPK;
    
    /**
     * Null means no choice yet; onSaveInstanceState skips null values, and saveTreatment passes
     * them on as they are.
     */
    private Boolean isWet = null;
    private Boolean isClogged = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("PriusMobile",CLASSTAG + " onCreate");

        setContentView(R.layout.track);  


        // A PK from the saved state wins, so a recreated activity keeps its location; otherwise
        // the intent extra is used.
        serviceOrderTicketLocationPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras(); 
            serviceOrderTicketLocationPK = extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }
        
        // Looked up once; its ticket, bounds, overlay link and treatments feed most of the methods
        // below.
        sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
         
        setTitle(sotLocation.getLocationDescription());
	    mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        
        // The camera listener and the overlay download wait until the map has loaded; loadControls
        // below runs before that callback.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
    		
        	@Override
        	public void onMapLoaded() {
    	        
        		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

        			private float currentZoom = -1;

					@Override
        			public void onCameraChange(CameraPosition pos) {
        				Log.d("PriusMobile",CLASSTAG + " onCameraChange " + pos.zoom);
        				// Writes the preference only when the zoom level changes, so panning or
        				// rotating at the same zoom does not store anything; setCameraPosition
        				// later reuses this zoom when it recenters.
        				if (pos.zoom != currentZoom) {
        					currentZoom = pos.zoom;
        					setMapZoomPreference(currentZoom);
        				}
        			}
        		});

        		// Starts the download in the background; the bitmap reaches the map through
        		// onPostExecute.
        		loadOverlay();
        		
        	}
        });
        
        loadControls();
        
    }
	
	/**
	 * Reads each saved setting, shows it on its widget and only then attaches the change listener,
	 * so filling in the widgets does not write the preferences back.
	 */
	private void loadControls() {
		
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	
    	mCenterPreference = prefs.getBoolean(PREF_KEY_CENTER, DEFAULT_CENTER);
        CheckBox autoCenterCheckBox = (CheckBox) findViewById(R.id.auto_center);
        autoCenterCheckBox.setChecked(mCenterPreference);
        autoCenterCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMapCenterPreference(isChecked);
            }
        });

        mRotatePreference = prefs.getBoolean(PREF_KEY_ROTATE, DEFAULT_ROTATE);
        CheckBox autoRotateCheckBox = (CheckBox) findViewById(R.id.auto_rotate);
        autoRotateCheckBox.setChecked(mRotatePreference);
        autoRotateCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMapRotatePreference(isChecked);
            }
        });

        mPathsPreference = prefs.getBoolean(PREF_KEY_PATHS, DEFAULT_PATHS);
        CheckBox pathsCheckBox = (CheckBox) findViewById(R.id.paths);
        pathsCheckBox.setChecked(mPathsPreference);
        pathsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMapPathsPreference(isChecked);
            }
        });

        mTechniciansPreference = prefs.getBoolean(PREF_KEY_TECHNICIANS, DEFAULT_TECHNICIANS);
        CheckBox techniciansCheckBox = (CheckBox) findViewById(R.id.technicians);
        techniciansCheckBox.setChecked(mTechniciansPreference);
        techniciansCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMapTechniciansPreference(isChecked);
            }
        });

        mDimensionPreference = prefs.getInt(PREF_KEY_DIMENSION, DEFAULT_DIMENSION);
        RadioButton map2dRadioButton = (RadioButton) findViewById(R.id.map2d);
        RadioButton map3dRadioButton = (RadioButton) findViewById(R.id.map3d);
        // A stored value other than 2 or 3 leaves both buttons unchecked.
        switch (mDimensionPreference) {
        case DIMENSION_2D:
        	map2dRadioButton.setChecked(true);
            break;
        case DIMENSION_3D:
        	map3dRadioButton.setChecked(true);
            break;
        }
        // Each radio button acts only when it becomes checked; the button being unchecked in the
        // same group change does not store anything.
        map2dRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                	setMapDimensionPreference(DIMENSION_2D);
            }
        });
        map3dRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                	setMapDimensionPreference(DIMENSION_3D);
            }
        });

        int mapTypePref = prefs.getInt(PREF_KEY_MAP_TYPE, DEFAULT_MAP_TYPE);
        
        // Applies the saved type to the map at once (the map was fetched in onCreate) and stores
        // it again.
        setMapTypePreference(mapTypePref);

        RadioButton mapNormal = (RadioButton) findViewById(R.id.mapNormal);
        RadioButton mapSatellite = (RadioButton) findViewById(R.id.mapSatellite);
        RadioButton mapHybrid = (RadioButton) findViewById(R.id.mapHybrid);
        // A saved type outside these three leaves all three buttons unchecked while the map still
        // uses it.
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
        mapNormal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                	setMapTypePreference(GoogleMap.MAP_TYPE_NORMAL);
            }
        });
        mapSatellite.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                	setMapTypePreference(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });
        mapHybrid.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                	setMapTypePreference(GoogleMap.MAP_TYPE_HYBRID);
            }
        });

        mOverlayTransparency = prefs.getInt(PREF_KEY_TRANSPARENCY, DEFAULT_TRANSPARENCY);

        SeekBar seekBar = (SeekBar) findViewById(R.id.overlaySeekBar);
        seekBar.setProgress(mOverlayTransparency);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every tick is stored synchronously with commit and redraws the overlay;
				// addOverlay does nothing until the image has downloaded.
				mOverlayTransparency = progress;
				Log.d("PriusMobile",CLASSTAG + " mOverlayTransparency = " + mOverlayTransparency);

	        	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
	        	prefs.edit().putInt(PREF_KEY_TRANSPARENCY, mOverlayTransparency).commit();			
	        	
				addOverlay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});        
        
        mMeSize = prefs.getInt(PREF_KEY_ME_SIZE, DEFAULT_MESIZE);
		SeekBar mesizeSeekBar = (SeekBar) findViewById(R.id.mesizeseekbar);
		// The listener is attached only after this call, so loading the saved size neither snaps
		// the bar nor writes the preference again. At load the bar shows the size times 20, e.g.
		// size 2 puts it at 40.
		mesizeSeekBar.setProgress(mMeSize * 20);
		mesizeSeekBar .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Integer division snaps the bar to steps of 20: dragging to 47 gives size 2 and
				// moves the bar to 40, which calls this listener again with 40, yields size 2
				// again and changes nothing more.
				mMeSize = progress / 20;
				seekBar.setProgress(mMeSize * 20);
				
				Log.d("PriusMobile",CLASSTAG + " mMeSize = " + mMeSize);

	        	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
	        	prefs.edit().putInt(PREF_KEY_ME_SIZE, mMeSize).commit();			
	        	
	        	// Redraws the "Latest" arrow with the new icon and recenters the camera.
	        	addCurrentLocation();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});        
		
        final TableLayout settingsTableLayout = (TableLayout) findViewById(R.id.settings);
		ImageView settingsImageView = (ImageView) findViewById(R.id.btn_settings);
		// The settings icon toggles the settings table between shown and gone.
		settingsImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(settingsTableLayout.getVisibility() == View.GONE) {
					settingsTableLayout.setVisibility(View.VISIBLE);
				}
				else {
					settingsTableLayout.setVisibility(View.GONE);
				}
			}
		});

	    Button sendLogButton = (Button) findViewById(R.id.btn_send_log);
	    sendLogButton.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View v) {
				// Hides the overlay-failure warning shown by onPostExecute and reports the failure
				// through ErrorService.
				LinearLayout warningLayout = ((LinearLayout)findViewById(R.id.overlay_error_layout));
	        	warningLayout.setVisibility(View.GONE);
	        	ErrorService.sendLog(new Throwable("Overlay failed to load"));           
	        }
	    });
	    
	    /*
		 * TULV Layout 
		 */
		switch (sotLocation.getSOTicket().getWorkTypePK()) {
		// Work type 1 is the only branch that creates uiUpdater, so SmartFlow readings appear only
		// for this type.
		case 1:
            LinearLayout tulvLayout = (LinearLayout)findViewById(R.id.tulv_layout);
            tulvLayout.setVisibility(View.VISIBLE);
            uiUpdater = new Handler();
			break;
		/*
		 * CTCH Layout 
		 */
		case 3:
            // Within work type 3, the condition layout is shown only for facility 222.
            if (sotLocation.getSOTicket().getFacilityPK() == 222) {
                LinearLayout conditionLayout = (LinearLayout)findViewById(R.id.condition_layout);
                conditionLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout ctchLayout = (LinearLayout)findViewById(R.id.ctch_layout);
            ctchLayout.setVisibility(View.VISIBLE);
            
            // Fills the wet and clogged choices from the last saved treatment, then prepares the
            // beep used by saveTreatment.
            initializeControls();
            
            initializeBeep();
            
			break;
		}
		
	}
    
    /**
     * The download URL is the mobile link with the file name appended; if the location or either
     * part is null, nothing is downloaded and no warning appears.
     */
    private void loadOverlay() {
		Log.d("PriusMobile",CLASSTAG + " loadOverlay");
    	/*
    	 * Overlay has been saved
    	 */
    	if (sotLocation != null 
    	 && sotLocation.getMobileLink() != null 
    	 && sotLocation.getFileName() != null) {
    		Log.d("PriusMobile",CLASSTAG + " Begin download task");
    		new DownloadOverlayTask().execute(sotLocation.getMobileLink() + sotLocation.getFileName());
    	}
    	
    }
    
    /**
     * Firestore sends all matching documents as ADDED in the first snapshot and then sends later
     * changes, all ordered by timestamp; after each snapshot the paths and the "Latest" marker are
     * redrawn.
     */
    private ListenerRegistration registerEvents() {

		Log.d("PriusMobile",CLASSTAG + " registerEvents");
		Log.d("PriusMobile",CLASSTAG + " registerEvents SOPK " + sotLocation.getSOTicket().getServiceOrderPK());
		
		FirebaseFirestore db = FirebaseFirestore.getInstance();
    	ListenerRegistration registration = db.collection("events")
       			.whereEqualTo("serviceOrderPK", sotLocation.getSOTicket().getServiceOrderPK())
       			.orderBy("timestamp", Query.Direction.ASCENDING)
	            
       			.addSnapshotListener(new EventListener<QuerySnapshot>() {
	
	            @Override
	            public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException e) {
	                Log.d("PriusMobile",CLASSTAG + " onEvent");
	                // On a listen error the map is left as it is.
	                if (e != null) {
	        			Log.d("PriusMobile",CLASSTAG + " onEvent listen failed " + e.getCode() + " " + e.getMessage());
	                    return;
	                }
	                
	    			Log.d("PriusMobile",CLASSTAG + " onEvent " + querySnapshot.size());
	                for (DocumentChange documentChange : querySnapshot.getDocumentChanges()) {
	
	                	switch (documentChange.getType()) {
	                	// Only additions change the map; MODIFIED and REMOVED documents are
	                	// logged, and their markers stay.
	                	case ADDED:
	            			Log.d("PriusMobile",CLASSTAG + " onEvent ADDED " + documentChange.getDocument().get("createdBy"));
	                		
	            			// Kept in mDocuments before drawing so that later resetMap calls
	            			// replay it.
	            			mDocuments.add(documentChange.getDocument());
	                		addMarker(documentChange.getDocument());
	                		
	    					break;
	                	case MODIFIED:
	            			Log.d("PriusMobile",CLASSTAG + " onEvent MODIFIED " + documentChange.getDocument().get("createdBy"));
	    					break;
	                	case REMOVED:
	            			Log.d("PriusMobile",CLASSTAG + " onEvent REMOVED " + documentChange.getDocument().get("createdBy"));
	                		break;
	                	}
	                
	                }
        			// Runs once per snapshot after all of its changes, since addMarker only
        			// collects path points and does not draw lines.
        			addPolylines();
	            	addCurrentLocation();
	            }
	        });
    	return registration;
	}

    /**
     * Accepts null, so onPause works even if no registration was made.
     */
    private void unregisterEvents(ListenerRegistration registration) {
		Log.d("PriusMobile",CLASSTAG + " unregisterEvents");
		if (registration != null) {
			registration.remove();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Log.d("PriusMobile",CLASSTAG + " onResume");

		// The new listener delivers every document again as ADDED, so clearing first keeps them
		// from being stored twice; resetMap then shows only the overlay until they arrive.
		mDocuments.clear();
		resetMap();
		mRegistrationEvents = registerEvents();

        // Paired with the removal in onPause so SmartFlow events reach the activity only while it
        // is resumed.
        SmartFlowUsbService.addSmartFlowListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Log.d("PriusMobile",CLASSTAG + " onPause");

		// Stops map updates while the activity is paused; onResume registers a fresh listener.
		unregisterEvents(mRegistrationEvents);

        SmartFlowUsbService.removeSmartFlowListener(this);
	}

    /**
     * These setters store with apply and update the field without redrawing; the new value takes
     * effect at the next setCameraPosition.
     */
    private void setMapCenterPreference(boolean mapCenterPreference) {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	prefs.edit().putBoolean(PREF_KEY_CENTER, mapCenterPreference).apply();
    	
    	mCenterPreference = mapCenterPreference;
    }
    
    private void setMapRotatePreference(boolean mapRotatePreference) {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	prefs.edit().putBoolean(PREF_KEY_ROTATE, mapRotatePreference).apply();
    	
    	mRotatePreference = mapRotatePreference;
    }
     
    private void setMapPathsPreference(boolean mapPathsPreference) {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	prefs.edit().putBoolean(PREF_KEY_PATHS, mapPathsPreference).apply();
    	
    	mPathsPreference = mapPathsPreference;
		// Changes the visibility of the lines already drawn; addPolylines applies the same flag
		// when it rebuilds them.
		setPolylineVisibility(mapPathsPreference);
    }

    private void setMapTechniciansPreference(boolean mapTechniciansPreference) {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	prefs.edit().putBoolean(PREF_KEY_TECHNICIANS, mapTechniciansPreference).apply();
    	
    	mTechniciansPreference = mapTechniciansPreference;

    	// Which markers are drawn depends on this flag, so the whole map is rebuilt from
    	// mDocuments.
    	resetMap();
    }

    private void setMapDimensionPreference(int mapDimensionPreference) {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	prefs.edit().putInt(PREF_KEY_DIMENSION, mapDimensionPreference).apply();
    	
    	mDimensionPreference = mapDimensionPreference;
    	
    	// Reapplies the camera with the new tilt right away, when an own location is known.
    	if (mLastDocument != null) {
    		setCameraPosition(
    				mLastDocument.getDouble("latitude"), 
    				mLastDocument.getDouble("longitude"), 
    				mLastDocument.getDouble("bearing"));
        }

    }
    
    private void setMapZoomPreference(float mapZoomPreference) {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	prefs.edit().putFloat(PREF_KEY_ZOOM, mapZoomPreference).apply();
    	
    	mZoomPreference = mapZoomPreference;
    }

    /**
     * Also called from loadControls; the null check skips the map when none has been fetched.
     */
    private void setMapTypePreference (int mapType) {
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    	prefs.edit().putInt(PREF_KEY_MAP_TYPE, mapType).apply();
    	
    	if (mGoogleMap != null) {
    		mGoogleMap.setMapType(mapType);
    	}
    }
    
    /*
     * Set the map's camera position to the given location.
     */
    private void setCameraPosition(Double latitude, Double longitude, Double bearing) {

		Log.d("PriusMobile",CLASSTAG + " setCameraPosition latitude=" + latitude + " longitude=" + longitude + " bearing=" + bearing);
		
    	// Does nothing without coordinates, or when centering is turned off.
    	if (latitude != null && longitude != null) {

            LatLng latlng = new LatLng(latitude, longitude);
            
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            // The zoom comes from the stored preference that the camera listener keeps current, so
            // recentering keeps the user's zoom.
            float zoom = prefs.getFloat(PREF_KEY_ZOOM, DEFAULT_ZOOM);

            if (mCenterPreference) {
                CameraPosition cameraPosition;
                // Dimension 2 uses tilt 0 and any other value uses tilt 90; rotation decides
                // whether the camera turns to the document's bearing or keeps its current bearing.
                if (mDimensionPreference == DIMENSION_2D) {
                	if (mRotatePreference) {
                        cameraPosition = new CameraPosition.Builder()
                                .target(latlng)
                                .zoom(zoom)
                                .bearing(bearing.floatValue())
                                .tilt(0).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                	}
                	else {
                		// Without rotation the camera keeps its own bearing but still moves only
                		// when a bearing is present; for example, at 3D with bearing 45 it moves
                		// to the point with tilt 90 and an unchanged bearing.
                		if (bearing != null) {
                            cameraPosition = new CameraPosition.Builder()
                                    .target(latlng)
                                    .zoom(zoom)
                                    .bearing(mGoogleMap.getCameraPosition().bearing)
                                    .tilt(0).build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                		}
                	}
                } else {
                	if (mRotatePreference) {
                        cameraPosition = new CameraPosition.Builder()
                                .target(latlng)
                                .zoom(zoom)
                                .bearing(bearing.floatValue())
                                .tilt(90).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	            	}
	            	else {
                		if (bearing != null) {
                            cameraPosition = new CameraPosition.Builder()
                                    .target(latlng)
                                    .zoom(zoom)
                                    .bearing(mGoogleMap.getCameraPosition().bearing)
                                    .tilt(90).build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                		}
                		
	            	}
                }
            }
            
    	}
    }

    /**
     * Sizes 0 to 5 pick the arrows from greenarrow16 to greenarrow96; any other value keeps the
     * greenarrow16 default set first.
     */
    private BitmapDescriptor getMeImage() {
		Log.d("PriusMobile",CLASSTAG + " getMeImage");
    	BitmapDescriptor meImage = BitmapDescriptorFactory
				.fromResource(R.drawable.greenarrow16);
    	
    	switch (mMeSize) {
    	case 0:
    		meImage = BitmapDescriptorFactory
    				.fromResource(R.drawable.greenarrow16);
    		break;
    	case 1:
    		meImage = BitmapDescriptorFactory
    				.fromResource(R.drawable.greenarrow32);
    		break;
    	case 2:
    		meImage = BitmapDescriptorFactory
    				.fromResource(R.drawable.greenarrow48);
    		break;
    	case 3:
    		meImage = BitmapDescriptorFactory
    				.fromResource(R.drawable.greenarrow64);
    		break;
    	case 4:
    		meImage = BitmapDescriptorFactory
    				.fromResource(R.drawable.greenarrow80);
    		break;
    	case 5:
    		meImage = BitmapDescriptorFactory
    				.fromResource(R.drawable.greenarrow96);
    		break;
    	}
    	return meImage;
    }
    
	/**
	 * Documents without a ticket PK or coordinates are skipped completely and add no path point.
	 * For the others, a point is added to the ticket's path, and an arrow is drawn for the own
	 * ticket or, with the technicians setting on, for any ticket.
	 */
	private void addMarker(QueryDocumentSnapshot document) {
		Log.d("PriusMobile",CLASSTAG + " addMarker");
		
		Integer serviceOrderTicketPK = null;
		Long theLong = document.getLong("serviceOrderTicketPK");
		if (theLong != null)
			serviceOrderTicketPK = theLong.intValue();
		if (serviceOrderTicketPK != null) {
			Integer mySOTPK = sotLocation.getSOTicket().getServiceOrderTicketPK();

			Log.d("PriusMobile",CLASSTAG + " addMarker SOTPK=" + serviceOrderTicketPK + " mySOTPK=" + mySOTPK);
			
			if (document.getDouble("latitude") != null
					&& document.getDouble("longitude") != null) {
				LatLng latlng = new LatLng(document.getDouble("latitude"), document
						.getDouble("longitude"));

				CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
				float mapBearing = cameraPosition.bearing;
				// The marker's rotation is relative to the camera bearing, so the arrow follows
				// the heading on a rotated map: heading 90 with camera 30 gives rotation 60.
				float bearingDelta = document.getDouble("bearing").floatValue()
						- mapBearing;

				float alpha = 0.3f;
				// The own ticket's arrows are drawn opaque and its latest document becomes
				// mLastDocument; other tickets are drawn at 0.3 alpha.
				if (serviceOrderTicketPK.equals(mySOTPK)) {
					alpha = 1f;
			    	mLastDocument = document;
				}

				PolylineOptions polylineOptions = mPolylineOptions.get(serviceOrderTicketPK);
		        if (polylineOptions == null) {
			        // Blue is used on the normal map or over the overlay image and yellow on the
			        // imagery map types; the color is fixed when a ticket's first point arrives.
			        polylineOptions = new PolylineOptions()
					    .color(mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL || mOverlay != null ? Color.BLUE : Color.YELLOW)
					    .width(2)
					    .visible(mPathsPreference);
				        
	                // record it
			        mPolylineOptions.put(serviceOrderTicketPK, polylineOptions);

	                polylineOptions.add(latlng);

		        }
		        else 
		        	polylineOptions.add(latlng);
				
				// The condition amounts to: technicians shown, or the document belongs to this
				// ticket; path points above are recorded in both cases.
				if (mTechniciansPreference || (!mTechniciansPreference && serviceOrderTicketPK.equals(mySOTPK)))
				{
					mGoogleMap.addMarker(new MarkerOptions()
						.position(latlng)
						.title(document.getString("createdBy"))
						.alpha(alpha)
		                .rotation(bearingDelta)
		                .icon(BitmapDescriptorFactory
	                			.fromResource(mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL || mOverlay != null ? R.drawable.bluearrow : R.drawable.yellowarrow))
							);
				}
				
			}
		}

	}
	
	/**
	 * Only changes the tracked lines; the options keep their old visibility until addPolylines
	 * sets it again.
	 */
	private void setPolylineVisibility(boolean isVisible) {
		Log.d("PriusMobile",CLASSTAG + " setPolylineVisibility");
		for (Polyline polyline : mPolylines) {
			polyline.setVisible(isVisible);
		}
	}
	
	/**
	 * Removes the previous lines and draws one per ticket from the accumulated options, each time
	 * using the current paths setting.
	 */
	private void addPolylines() {
		Log.d("PriusMobile",CLASSTAG + " addPolylines");
        for (Polyline polyline: mPolylines) { 
        	polyline.remove();
        }
        
		for( PolylineOptions polylineOption:mPolylineOptions.values())	{

			// Conditionally set visibility
			polylineOption.visible(mPathsPreference);

            // Adding polylines in the google map
            mPolylines.add(mGoogleMap.addPolyline(polylineOption));
        }
	}
	
    /**
     * Draws only once the image exists and all four corner coordinates are known; the previous
     * overlay is removed first, so repeated transparency changes keep a single overlay.
     */
    private void addOverlay() {
		Log.d("PriusMobile",CLASSTAG + " addOverlay");
		
	        if (mOverlay != null) {
	    			if (mGroundOverlay != null) {
	    				mGroundOverlay.remove();
	    			}
	    			Log.d("PriusMobile",CLASSTAG + " onPostExecute overlay retrieved");
			      	if (sotLocation != null 
			      	 && sotLocation.getSouthWestLatitude() != null
			       	 && sotLocation.getSouthWestLongitude() != null
			       	 && sotLocation.getNorthEastLatitude() != null
			       	 && sotLocation.getNorthEastLongitude() != null) {
			
			      		Log.d("PriusMobile",CLASSTAG + " GroundOverlayOptions SW(" + sotLocation.getSouthWestLatitude() + "," + sotLocation.getSouthWestLongitude() + ") NE(" + sotLocation.getNorthEastLatitude() + "," + sotLocation.getNorthEastLongitude() + ")");
			
			      		LatLngBounds gb;
			      		// Bounds run from the south-west corner to the north-east corner, and
			      		// positionFromBounds stretches the image to fill them.
			      		gb = new LatLngBounds(new LatLng(sotLocation.getSouthWestLatitude(), sotLocation.getSouthWestLongitude()), new LatLng(sotLocation.getNorthEastLatitude(), sotLocation.getNorthEastLongitude()));
			      		
			          	GroundOverlayOptions newarkMap = new GroundOverlayOptions().positionFromBounds(gb);
			
			          	
			          	// Progress 40 becomes transparency 0.4, so 60 percent of the image shows.
			          	newarkMap.transparency(mOverlayTransparency / 100f);
	
			          	newarkMap.image(BitmapDescriptorFactory.fromBitmap(mOverlay));
			          	
			          	mGroundOverlay = mGoogleMap.addGroundOverlay(newarkMap);
			
			      	}
	       }
    }

    /*
     * Show the marker for the latest own location and center the camera on it.
     */
    private void addCurrentLocation() {
		
		if (mLastDocument != null) {
			// Removes the previous "Latest" marker so that only one stays on the map.
			if (mCurrentLocation != null)
				mCurrentLocation.remove();
			LatLng latlng = new LatLng(mLastDocument.getDouble("latitude"), mLastDocument.getDouble("longitude"));

	        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
	        float mapBearing = cameraPosition.bearing;
	        // Relative to the camera bearing, as in addMarker.
	        float bearingDelta = mLastDocument.getDouble("bearing").floatValue() - mapBearing;

	        mCurrentLocation = mGoogleMap.addMarker(new MarkerOptions()
					.position(latlng)
					.title("Latest")
	                .rotation(bearingDelta)
					.icon(getMeImage())
						);

	        // Runs after every snapshot and every size change, so with centering on the camera
	        // follows each new own location.
	        setCameraPosition(
	        		mLastDocument.getDouble("latitude"), 
	        		mLastDocument.getDouble("longitude"), 
	        		mLastDocument.getDouble("bearing"));
		}
    }

    /*
     * Clear the map and redraw the overlay, markers, polylines and current location.
     */
    private void resetMap() {
		Log.d("PriusMobile",CLASSTAG + " resetMap");

    	// Clearing removes the overlay, markers and lines from the map; the steps below redraw
    	// them from stored state.
    	mGoogleMap.clear();
    	// Options are rebuilt by the replay below; keeping them would add each point a second
    	// time.
    	mPolylineOptions.clear();
    	
    	addOverlay();
    	
		for (QueryDocumentSnapshot document : mDocuments) {
			addMarker(document);
		}
		
		// Drawn after all markers have been replayed, because addMarker only collects the points.
		addPolylines();

    	addCurrentLocation();
    }
    
	public void onTreatmentButtonClicked(View view) {
		// Fires a treatment event with the stored technician PK and this ticket's order, ticket
		// and location PKs; its coordinates are compared with the previous click's.
		Event e = EventManager.getInstance().fireEvent("treatment", 3, AppProperties.getInstance().getIntegerProperty("TechnicianPK"), sotLocation.getSOTicket().getServiceOrderPK(), sotLocation.getSOTicket().getServiceOrderTicketPK(), sotLocation.getServiceOrderTicketLocationPK());

		// Two clicks at exactly the same latitude and longitude open the duplicate dialog instead
		// of saving; a previous event without a latitude skips the check.
		if (lastEvent != null
				&& lastEvent.getLatitude() != null
				&& lastEvent.getLatitude().equals(e.getLatitude())
				&& lastEvent.getLongitude().equals(e.getLongitude())) {
	        showDialog(DIALOG_DUPLICATE_LOCATION);
		}
		else
            saveTreatment(e);

        // Updated in both cases, so the dialog's force button saves the event from the click that
        // opened it.
        lastEvent = e;
	}

    /**
     * Called from the layout; only the button that is now checked sets a value, leaving the other
     * pair unchanged.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_wet:
                if (checked)
                	isWet = true;
                break;
            case R.id.radio_dry:
                if (checked)
                	isWet = false;
                break;
            case R.id.radio_clogged:
                if (checked)
                	isClogged = true;
                break;
            case R.id.radio_unclogged:
                if (checked)
                	isClogged = false;
                break;
        }
    }
    
    /**
     * Loads the default notification sound. After each play, the completion listener rewinds it to
     * the start so the next beep plays from the beginning. It is prepared on the alarm stream only
     * when alarm volume is above zero, and errors are logged and not rethrown.
     */
    private void initializeBeep() {
    	
        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer.setDataSource(getApplicationContext(), soundUri);
            
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                
                @Override
                public void onCompletion(MediaPlayer mp) {

            		try {
            			mediaPlayer.seekTo(0);
            		}
            		catch (Throwable t) {
            			Log.d("PriusMobile",CLASSTAG + " onCompletion",t);
            		}
                }
            });

            AudioManager audioManager = 
            	    (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.prepare();
            }
        }
        catch (Throwable t) {
			Log.d("PriusMobile",CLASSTAG + " initializeBeep",t);
        }
        
    }

    /**
     * Takes wet and clogged from the last treatment in the list; a null value leaves its radio
     * pair as it is, and an empty list changes nothing.
     */
    private void initializeControls() {
    	
    	ArrayList<SOTLTreatment> sotlTreatments = sotLocation.getSOTLTreatments();

    	if (sotlTreatments.size() > 0) {
    		RadioButton wetRadioButton = (RadioButton) findViewById(R.id.radio_wet);
    		RadioButton dryRadioButton = (RadioButton) findViewById(R.id.radio_dry); 
    		RadioButton cloggedRadioButton = (RadioButton) findViewById(R.id.radio_clogged); 
    		RadioButton uncloggedRadioButton = (RadioButton) findViewById(R.id.radio_unclogged); 

    		isWet = sotlTreatments.get(sotlTreatments.size() - 1).getIsWet();
    		isClogged = sotlTreatments.get(sotlTreatments.size() - 1).getIsClogged();
    		
    		if (isWet != null) {
    			wetRadioButton.setChecked(isWet);
    			dryRadioButton.setChecked(!isWet);
    		}
    		if (isClogged != null) {
    			cloggedRadioButton.setChecked(isClogged);
    			uncloggedRadioButton.setChecked(!isClogged);
    		}
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
		Log.d("PriusMobile",CLASSTAG + " onSaveInstanceState");
        
        // Only choices that have been made are saved; onRestoreInstanceState turns a missing key
        // back into null.
        if (isWet != null)
        	bundle.putBoolean(KEY_IS_WET, isWet);
        if (isClogged != null)
        	bundle.putBoolean(KEY_IS_CLOGGED, isClogged);
    }

    @Override
    public void onRestoreInstanceState (Bundle bundle) {
        super.onRestoreInstanceState(bundle);
		Log.d("PriusMobile",CLASSTAG + " onRestoreInstanceState");
        
        // The Boolean stored by putBoolean comes back through getSerializable, and a missing key
        // becomes null.
        isWet = (bundle == null || bundle.getSerializable(KEY_IS_WET) == null ) ? null : (Boolean) bundle.getSerializable(KEY_IS_WET);
        isClogged = (bundle == null || bundle.getSerializable(KEY_IS_CLOGGED) == null ) ? null : (Boolean) bundle.getSerializable(KEY_IS_CLOGGED);
    }
    
    /**
     * Handles the duplicate-location dialog. Continue closes it without saving, and force saves
     * lastEvent, which is the event from the click that opened the dialog. Other ids go to the
     * superclass result.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);
        if (id == DIALOG_DUPLICATE_LOCATION) {
        	AlertDialog.Builder adb = new AlertDialog.Builder(this);
        	adb.setTitle(R.string.title_duplicate_location);
        	adb.setMessage(R.string.msg_duplicate_location);
        	adb.setCancelable(true);
        	adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int arg1) {}
        	});
        	adb.setNegativeButton(R.string.btn_force, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int arg1) {
                    saveTreatment(lastEvent);
        		}
        	});
        	dialog = adb.create();
        }
        return dialog;
    }
            
    /**
     * Beeps, writes 0 for any missing coordinate and inserts a treatment with the event's
     * timestamp, coordinates and the current wet and clogged choices; a null event saves nothing.
     */
    private void saveTreatment(Event e) {
        if (e != null) {
            beep();
            
            // Create the Touch Treatment point
            if (e.getLatitude() == null)
            	e.setLatitude(0D);
            if (e.getLongitude() == null)
            	e.setLongitude(0D);
        	
			new SOTLTreatment(
					sotLocation.getServiceOrderTicketLocationPK(), 
					e.getTimestamp(), 
					e.getLatitude(), 
					e.getLongitude(),
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					isWet, 
					isClogged
				).insert();
            
        }
    }
    
    /**
     * Plays the sound prepared in initializeBeep; completion rewinds it for the next call.
     */
    public void beep() {
        mediaPlayer.start();
    }
    
 

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d("PriusMobile",CLASSTAG + " onDestroy");
		
	    // Releases the player's resources once the activity is destroyed.
	    if (mediaPlayer != null)
	    	mediaPlayer.release();
		
	}

	@Override
	public void onSmartFlowEvent(final SmartFlowEvent event) {
		
	    // The three text colors come from theme attributes, which the label's color is compared
	    // with below.
	    TypedValue typedValue = new TypedValue();
	    Resources.Theme theme = getTheme();
	    theme.resolveAttribute(R.attr.colorTextOk, typedValue, true);
	    final int colorOk = typedValue.data;
	    
	    theme.resolveAttribute(R.attr.colorTextWarning, typedValue, true);
	    final int colorWarning = typedValue.data;
	    
	    theme.resolveAttribute(R.attr.colorTextProblem, typedValue, true);
	    final int colorProblem = typedValue.data;

	    // The handler only exists for the TULV layout
	    if (uiUpdater == null)
	    	return;

        // uiUpdater was created on the main thread in loadControls, so the view updates run there.
        uiUpdater.post(new Runnable() {
            @Override
            public void run() {
                	
		        TextView smartFlowLabelText  = (TextView) findViewById(R.id.label_smartflow);
		        TextView smartFlowRateText  = (TextView) findViewById(R.id.smartflow_rate);

		        EventDeviceDetail edd = event.getEventDeviceDetail();
    			// Rates are sent in hundredths: an application rate of 1250 and a target of 1500
    			// show as "12.5/15.0".
    			if (edd.getErrorCode() == 0) {
    				smartFlowLabelText.setTextColor(colorOk);
		            if (edd.getApplicationRate() != null)
		            	smartFlowRateText.setText( edd.getApplicationRate().intValue() / 100D + "/" + edd.getTargetRate().intValue() / 100D);
		            else
		            	smartFlowRateText.setText("Bad data from Smartflow");
		            
    			}
    			else {
    		    	// On repeated errors the label alternates between the warning and problem
    		    	// colors, since each error checks the color left by the one before.
    		    	if (smartFlowLabelText.getCurrentTextColor() == colorWarning)
    		    		smartFlowLabelText.setTextColor(colorProblem);
    		    	else 
    		    		smartFlowLabelText.setTextColor(colorWarning);
    				if (edd.getErrorMessage() != null)
    		            smartFlowRateText.setText(edd.getErrorMessage());
    				else
    		            smartFlowRateText.setText("Not connected");
    			}
            }
        });
	}
	
	/**
	 * Downloads the overlay image off the main thread, decodes it at reduced size and hands it to
	 * the map or shows the warning.
	 */
	private class DownloadOverlayTask extends AsyncTask<String,Void,Bitmap> {
		/**
		 * Returns the whole response body, or null on a non-200 response or an IOException; the
		 * connection and stream are closed in either case.
		 */
		byte[] getUrlBytes(String urlSpec) {

			Log.d("PriusMobile",CLASSTAG + " getUrlBytes");

			URL url;
			InputStream in = null;
			HttpURLConnection connection = null;
			byte[] rv = null;

			try {
				url = new URL(urlSpec);

				connection = (HttpURLConnection) url.openConnection();

				Log.d("PriusMobile",CLASSTAG + " Connection response code is " + connection.getResponseCode());

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = connection.getInputStream();

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int bytesRead;
					// Copies the body in 1 KB chunks until read reports the end of the stream.
					while ((bytesRead = in.read(buffer)) > 0) {
						out.write(buffer, 0, bytesRead);
					}
					rv = out.toByteArray();
					out.close();
				}

			} catch (IOException ex) {
				Log.d("PriusMobile",CLASSTAG,ex);
			} finally {
				if (connection != null)
					connection.disconnect();
				if (in != null)
					try {
						in.close();
					} catch (IOException ex) {
						Log.d("PriusMobile",CLASSTAG,ex);
					}
			}
			return rv;
		}

		@Override
		protected Bitmap doInBackground(String... imagePaths) {
			Log.d("PriusMobile",CLASSTAG + " doInBackground");
			
			String imagePath = imagePaths[0];

			Log.d("PriusMobile",CLASSTAG + " retrieve: " + imagePath);
			
			Bitmap rv = null;
			byte[] bitmapBytes = getUrlBytes(imagePath);
			if (bitmapBytes != null) {
				Log.d("PriusMobile",CLASSTAG + " bitmapBytes.length = " + bitmapBytes.length);
			    BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each dimension, so a 4000 by 3000 image decodes to
				// 2000 by 1500 and uses a quarter of the memory.
				options.inSampleSize = 2;
				// Returns null if the bytes are not a decodable image, which onPostExecute reports
				// as a failed download.
				rv = BitmapFactory.decodeByteArray(bitmapBytes, 0,
						bitmapBytes.length, options);
			}
			return rv;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Log.d("PriusMobile",CLASSTAG + " onPostExecute");
			if (result != null) {
    			Log.d("PriusMobile",CLASSTAG + " onPostExecute overlay retrieved");
				mOverlay = result;
				resetMap();
				
			}
			else {
				Log.d("PriusMobile",CLASSTAG + " onPostExecute overlay download failed");
				LinearLayout warningLayout = ((LinearLayout)findViewById(R.id.overlay_error_layout));
	        	warningLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
}

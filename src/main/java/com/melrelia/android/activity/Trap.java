/*
 * Lets a user add or edit one trap at a service-order ticket location. onCreate picks add or edit
 * from the trap key (0 means add), loads the stored SOTLTrap if there is one, then wires NFC, the
 * map and the form; handleSave copies the form back with loadObject, validates it, and inserts or
 * updates. The map listeners and displayLocationChange share currentLatitude/currentLongitude and
 * the latitude/longitude text views, and loadObject reads the saved coordinates back from those
 * views, so any gesture that moves the trap must go through displayLocationChange. NFC foreground
 * dispatch is enabled in onResume and disabled in onPause under the same work-type test, and
 * onNewIntent copies a scanned tag's text record into the trap number field. Instance state
 * carries both keys and the picked coordinates across recreation.
 */
package com.melrelia.android.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melrelia.android.R;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.Action;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;

public class Trap extends BaseActivity {

    private static final String CLASSTAG = Trap.class.getSimpleName();

    /**
     * Request code used when isValid starts the Errors activity for a result.
     */
    private static final int ACTIVITY_ERRORS = 0;

    /**
     * Camera zoom level sent with every position in zoomToLocation.
     */
    private static final float DEFAULT_ZOOM = 19;
    /**
     * Bundle keys for the picked coordinates; onSaveInstanceState writes them only when non-null,
     * so reading them back gives null when no position was picked.
     */
    private static final String KEY_CURRENTLATITUDE = "KEY_CURRENTLATITUDE";
    private static final String KEY_CURRENTLONGITUDE = "KEY_CURRENTLONGITUDE";

    /**
     * Location key, taken from saved state first and the launching intent second; it is sent to
     * Images and is also used by onResume, onPause and onCreateOptionsMenu to look up the work
     * type.
     */
    private Integer serviceOrderTicketLocationPK;
    /**
     * Trap key; 0 means a new trap (add mode), and any other value loads the stored trap into
     * sotlTrap.
     */
    private Integer serviceOrderTicketLocationTrapPK;

    /**
     * Null while adding until handleSave creates it; otherwise the stored trap that the form shows
     * and edits.
     */
    private SOTLTrap sotlTrap;

    /**
     * Last position picked on the map or loaded from a trap, kept so it survives recreation; null
     * until displayLocationChange sets it or saved state restores it.
     */
    private Double currentLatitude;
    private Double currentLongitude;

    private GoogleMap googleMap;

    /**
     * Null when the device has no NFC, in which case onResume and onPause skip foreground
     * dispatch.
     */
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcIntentFilters;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trap);

        // Retrieve our extras...
        serviceOrderTicketLocationPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        // Saved state takes precedence over the launching intent; without saved state these start
        // as null.
        currentLatitude = savedInstanceState == null ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLATITUDE);
        currentLongitude = savedInstanceState == null ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLONGITUDE);

        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getInt yields 0 for a missing key, so a launch without this extra gives 0
            // here.
            serviceOrderTicketLocationPK = extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }

        serviceOrderTicketLocationTrapPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationTrapPK");

        // Same fallback for the trap key: an intent without the extra yields 0, which selects add
        // mode below.
        if (serviceOrderTicketLocationTrapPK == null) {
            Bundle extras = getIntent().getExtras();
            serviceOrderTicketLocationTrapPK = extras != null ? extras.getInt("ServiceOrderTicketLocationTrapPK") : null;
        }

        // Edit mode must load sotlTrap before initializeMap and loadControls, because both read it
        // to place the camera, the marker and the form values.
        if (serviceOrderTicketLocationTrapPK == 0) {
            setTitle(R.string.title_add_trap);
        } else {
            sotlTrap = SOTLTrap.findByPK(serviceOrderTicketLocationTrapPK);
            setTitle(R.string.title_edit_trap);
        }

        // This only builds the pending intent and filters; dispatch itself is switched on in
        // onResume.
        this.initializeNfc();
        this.initializeMap();

        // Passing the field gives null in add mode, which makes loadControls select the default
        // action instead of filling in stored values.
        this.loadControls(sotlTrap);
    }

    /**
     * Prepares what enableForegroundDispatch needs. The pending intent targets this same activity
     * class with FLAG_ACTIVITY_SINGLE_TOP, so a scanned tag reaches onNewIntent of the running
     * instance instead of starting a new one. FLAG_MUTABLE lets the system add the tag extras to
     * that intent.
     */
    private void initializeNfc() {

        Log.d("PriusMobile", CLASSTAG + " initializeNfc");

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

        IntentFilter ndefIntentFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tagIntentFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

        // addDataType declares a checked MalformedMimeTypeException, so the calls must be wrapped;
        // a failure is only logged, and the filters are still used.
        try {
            ndefIntentFilter.addDataType("*/*");
            tagIntentFilter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.d("PriusMobile", CLASSTAG + " initializeNfc", e);
        }

        // Both filters are passed to enableForegroundDispatch, so NDEF and plain tag discoveries
        // both reach onNewIntent while this screen is in front.
        nfcIntentFilters = new IntentFilter[]{ndefIntentFilter, tagIntentFilter};
    }

    /**
     * Sets up the map, its listeners and the map-type button. The camera is moved twice: once
     * right away below, and again in onMapLoaded when the map has finished loading. Clicks and
     * marker drags both report through displayLocationChange, so the form always shows the trap's
     * latest position.
     */
    private void initializeMap() {

        Log.d("PriusMobile", CLASSTAG + " initializeMap");

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        googleMap = mapFragment.getMap();
        // Runs once the map has loaded and picks one of three starting views, in order of
        // priority.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // NOTE: It seems that we can have a current lat/lng whether we have a trapPK or not.

                Log.d("PriusMobile", CLASSTAG + " onMapLoaded");

                if (googleMap != null) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    }

                    // Existing trap: the marker sits at the stored position and is not draggable,
                    // so moving it takes a map click, which clears it and adds a draggable one.
                    if (sotlTrap != null) {
                        LatLng latLng = new LatLng(sotlTrap.getLatitude(), sotlTrap.getLongitude());

                        // Now we can zoom into the lat/lng.
                        zoomToLocation(latLng);

                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("Trap " + sotlTrap.getTrapNumber()));
                    } else if (currentLatitude != null && currentLongitude != null) {
                        // A position picked before recreation: restore the text views and put a
                        // draggable marker there.
                        LatLng latLng = new LatLng(currentLatitude, currentLongitude);

                        displayLocationChange(latLng);

                        // Now we can zoom into the lat/lng.
                        zoomToLocation(latLng);

                        // Now we can add a marker..
                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("Trap")
                                .draggable(true)
                        );
                    } else {
                        // No trap and no picked position: only centre on the last location
                        // EventManager knows, with no marker, so nothing is picked until the user
                        // taps the map.
                        Location location = EventManager.getInstance().getLocation();

                        if (location != null) {
                            zoomToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                        } else {
                            Log.d("PriusMobile", CLASSTAG + " onMapLoaded LOCATION IS NUL");
                        }
                    }
                } else {
                    Log.d("PriusMobile", CLASSTAG + " onMapLoaded GOOGLE MAP IS NUL");
                }
            }
        });
        if (sotlTrap != null) { // Don't worry about google map null because the zoomToLocation ensures that..
            zoomToLocation(new LatLng(sotlTrap.getLatitude(), sotlTrap.getLongitude()));
        } else {
            // In add mode the camera starts at the last known device location, if any, before the
            // map has loaded.
            Location location = EventManager.getInstance().getLocation();
            if (location != null) {
                zoomToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
        // A tap moves the trap: the coordinates are recorded first, then clear removes every
        // marker so that only the new draggable one remains.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                displayLocationChange(latLng);

                // Clear and add new marker..
                if (googleMap != null) {
                    googleMap.clear();
                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title("Trap")
                            .draggable(true)
                    );
                }
            }
        });
        // Only the drag end matters; intermediate positions are ignored, so the coordinates update
        // once the marker is dropped.
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                Log.d("PriusMobile", CLASSTAG + " onMarkerDragStart");
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Do nothing...
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                Log.d("PriusMobile", CLASSTAG + " onMarkerDragEnd");

                displayLocationChange(marker.getPosition());
            }
        });

        Button toggleButton = (Button) findViewById(R.id.toggle);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the map type the next tap switches to: while it reads Satellite,
                // a tap shows the hybrid map and relabels the button Normal, and the next tap
                // reverses both.
                if ("Satellite".equals(toggleButton.getText())) {
                    toggleButton.setText("Normal");
                    if (googleMap != null) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                } else {
                    toggleButton.setText("Satellite");
                    if (googleMap != null) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });

    }

    /**
     * Jumps the camera without animation. A null position or a null map is logged and ignored, so
     * callers can pass positions without checking first.
     */
    private void zoomToLocation(LatLng latLng) {
        Log.d("PriusMobile", CLASSTAG + " zoomToLocation");

        if (latLng != null && googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
        } else {
            Log.d("PriusMobile", CLASSTAG + " loadControls CANNOT ZOOM LatLng=" + latLng + " googleMap=" + googleMap);
        }

    }

    /**
     * Fills the form. The action spinner is always populated from Action.findBySearch. In edit
     * mode the stored values are copied in, and a null Boolean flag leaves its checkbox as the
     * layout set it. The trap type then reveals the extra checkboxes that loadObject later reads
     * back.
     */
    private void loadControls(SOTLTrap sotlTrap) {

        Log.d("PriusMobile", CLASSTAG + " loadControls");

        EditText trapNumber = (EditText) findViewById(R.id.trap_number);
        Spinner action = (Spinner) findViewById(R.id.action);
        CheckBox problem = (CheckBox) findViewById(R.id.problem);
        EditText comments = (EditText) findViewById(R.id.comments);

        ArrayList<Action> actions = Action.findBySearch();
        ArrayAdapter<Action> actionAdapter = new ArrayAdapter<Action>(this, android.R.layout.simple_spinner_item, actions);
        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        action.setAdapter(actionAdapter);

        // Edit mode copies the stored values; add mode only preselects the action found by key I.
        if (sotlTrap != null) {
            trapNumber.setText(Utils.toDisplay(sotlTrap.getTrapNumber()));
            if (sotlTrap.getAction() != null) {
                // getPosition looks the stored action up in the adapter's list; the spinner moves
                // only when the trap has an action.
                action.setSelection(actionAdapter.getPosition(sotlTrap.getAction()));
            }
            if (sotlTrap.getIsProblem() != null) {
                problem.setChecked(sotlTrap.getIsProblem());
            }
            comments.setText(Utils.toDisplay(sotlTrap.getComments()));
            if (sotlTrap.getLatitude() != null && sotlTrap.getLongitude() != null) {
                // The stored position goes through displayLocationChange so that the text views,
                // which loadObject reads on save, and currentLatitude/currentLongitude both hold
                // it.
                displayLocationChange(new LatLng(sotlTrap.getLatitude(), sotlTrap.getLongitude()));
            }
        } else {
            // Select the default action
            action.setSelection(actionAdapter.getPosition(Action.findByPK("I")));
        }

        // Enable text input on the trap field on long click.

        trapNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Makes the trap number typable on a long press; returning false leaves the long
                // click unconsumed, so other long-click handling still runs.
                EditText trapNumber = (EditText) findViewById(R.id.trap_number);
                trapNumber.setFocusable(true);
                trapNumber.setFocusableInTouchMode(true);
                trapNumber.setInputType(InputType.TYPE_CLASS_TEXT);

                return false;
            }
        });

        // Only trap types 6 and 8 reveal extra checkboxes; any other type, or a trap without a
        // type, leaves them as the layout defines, and a new trap never reaches this switch.
        if (sotlTrap != null && sotlTrap.getTrapTypePK() != null) {
            switch (sotlTrap.getTrapTypePK()) {
                // Type 6 reveals the dry ice, net and battery controls, then sets each checkbox
                // only when its stored flag is not null.
                case 6: {
                    TextView labelFillDryIce = (TextView) findViewById(R.id.label_fill_dry_ice);
                    CheckBox fillDryIce = (CheckBox) findViewById(R.id.fill_dry_ice);
                    TextView labelReplaceNet = (TextView) findViewById(R.id.label_replace_net);
                    CheckBox replaceNet = (CheckBox) findViewById(R.id.replace_net);
                    TextView labelReplaceBattery = (TextView) findViewById(R.id.label_replace_battery);
                    CheckBox replaceBattery = (CheckBox) findViewById(R.id.replace_battery);

                    // Ensure that our labels and checkboxes are visible...
                    labelFillDryIce.setVisibility(View.VISIBLE);
                    fillDryIce.setVisibility(View.VISIBLE);
                    labelReplaceNet.setVisibility(View.VISIBLE);
                    replaceNet.setVisibility(View.VISIBLE);
                    labelReplaceBattery.setVisibility(View.VISIBLE);
                    replaceBattery.setVisibility(View.VISIBLE);

                    // Now set each of our values...
                    if (sotlTrap.getIsFillDryIce() != null) {
                        fillDryIce.setChecked(sotlTrap.getIsFillDryIce());
                    }
                    if (sotlTrap.getIsReplaceNet() != null) {
                        replaceNet.setChecked(sotlTrap.getIsReplaceNet());
                    }
                    if (sotlTrap.getIsReplaceBattery() != null) {
                        replaceBattery.setChecked(sotlTrap.getIsReplaceBattery());
                    }

                    break;
                }
                // Type 8 reveals nine water, gauze, packet, larvae and pupae controls and sets
                // each one from its non-null stored flag.
                case 8: {
                    TextView labelCheckWater = (TextView) findViewById(R.id.label_check_water);
                    CheckBox checkWater = (CheckBox) findViewById(R.id.check_water);
                    TextView labelFillWater = (TextView) findViewById(R.id.label_fill_water);
                    CheckBox fillWater = (CheckBox) findViewById(R.id.fill_water);
                    TextView labelSecureTrap = (TextView) findViewById(R.id.label_secure_trap);
                    CheckBox secureTrap = (CheckBox) findViewById(R.id.secure_trap);
                    TextView labelReplaceGauze = (TextView) findViewById(R.id.label_replace_gauze);
                    CheckBox replaceGauze = (CheckBox) findViewById(R.id.replace_gauze);
                    TextView labelAddPacket = (TextView) findViewById(R.id.label_add_packet);
                    CheckBox addPacket = (CheckBox) findViewById(R.id.add_packet);
                    TextView labelLarvaePresent = (TextView) findViewById(R.id.label_larvae_present);
                    CheckBox larvaePresent = (CheckBox) findViewById(R.id.larvae_present);
                    TextView labelLiveLarvaePresent = (TextView) findViewById(R.id.label_live_larvae_present);
                    CheckBox liveLarvaePresent = (CheckBox) findViewById(R.id.live_larvae_present);
                    TextView labelLivePupaePresent = (TextView) findViewById(R.id.label_live_pupae_present);
                    CheckBox livePupaePresent = (CheckBox) findViewById(R.id.live_pupae_present);
                    TextView labelPupaeSkinsPresent = (TextView) findViewById(R.id.label_pupae_skins_present);
                    CheckBox pupaeSkinsPresent = (CheckBox) findViewById(R.id.pupae_skins_present);

                    // Now show our labels and checkboxes
                    labelCheckWater.setVisibility(View.VISIBLE);
                    checkWater.setVisibility(View.VISIBLE);
                    labelFillWater.setVisibility(View.VISIBLE);
                    fillWater.setVisibility(View.VISIBLE);
                    labelSecureTrap.setVisibility(View.VISIBLE);
                    secureTrap.setVisibility(View.VISIBLE);
                    labelReplaceGauze.setVisibility(View.VISIBLE);
                    replaceGauze.setVisibility(View.VISIBLE);
                    labelAddPacket.setVisibility(View.VISIBLE);
                    addPacket.setVisibility(View.VISIBLE);
                    labelLarvaePresent.setVisibility(View.VISIBLE);
                    larvaePresent.setVisibility(View.VISIBLE);
                    labelLiveLarvaePresent.setVisibility(View.VISIBLE);
                    liveLarvaePresent.setVisibility(View.VISIBLE);
                    labelLivePupaePresent.setVisibility(View.VISIBLE);
                    livePupaePresent.setVisibility(View.VISIBLE);
                    labelPupaeSkinsPresent.setVisibility(View.VISIBLE);
                    pupaeSkinsPresent.setVisibility(View.VISIBLE);

                    if (sotlTrap.getIsCheckWater() != null) {
                        checkWater.setChecked(sotlTrap.getIsCheckWater());
                    }
                    if (sotlTrap.getIsFillWater() != null) {
                        fillWater.setChecked(sotlTrap.getIsFillWater());
                    }
                    if (sotlTrap.getIsSecureTrap() != null) {
                        secureTrap.setChecked(sotlTrap.getIsSecureTrap());
                    }
                    if (sotlTrap.getIsReplaceGauze() != null) {
                        replaceGauze.setChecked(sotlTrap.getIsReplaceGauze());
                    }
                    if (sotlTrap.getIsAddPacket() != null) {
                        addPacket.setChecked(sotlTrap.getIsAddPacket());
                    }
                    if (sotlTrap.getIsLarvaePresent() != null) {
                        larvaePresent.setChecked(sotlTrap.getIsLarvaePresent());
                    }
                    if (sotlTrap.getIsLiveLarvaePresent() != null) {
                        liveLarvaePresent.setChecked(sotlTrap.getIsLiveLarvaePresent());
                    }
                    if (sotlTrap.getIsLivePupaePresent() != null) {
                        livePupaePresent.setChecked(sotlTrap.getIsLivePupaePresent());
                    }
                    if (sotlTrap.getIsPupaeSkinsPresent() != null) {
                        pupaeSkinsPresent.setChecked(sotlTrap.getIsPupaeSkinsPresent());
                    }

                    break;
                }
                default:
                    break;
            }
        }

    }

    private void loadObject(SOTLTrap sotlTrap) {

        Log.d("PriusMobile", CLASSTAG + " loadObject");

        EditText trapNumber = (EditText) findViewById(R.id.trap_number);
        Spinner action = (Spinner) findViewById(R.id.action);
        CheckBox problem = (CheckBox) findViewById(R.id.problem);
        EditText comments = (EditText) findViewById(R.id.comments);
        TextView latitude = (TextView) findViewById(R.id.latitude);
        TextView longitude = (TextView) findViewById(R.id.longitude);

        sotlTrap.setTrapNumber(Utils.toString((trapNumber).getText()));
        sotlTrap.setDate(new Date());

        Action selectedAction = (Action) action.getSelectedItem();

        if (selectedAction != null) {
            sotlTrap.setActionPK(selectedAction.getActionPK());
        }
        sotlTrap.setIsProblem(problem.isChecked());
        sotlTrap.setComments(Utils.toString((comments).getText()));
        sotlTrap.setLatitude(Utils.toDouble(latitude.getText().toString()));
        sotlTrap.setLongitude(Utils.toDouble(longitude.getText().toString()));

        // Each trap-type flag is copied only when its checkbox is VISIBLE, which loadControls
        // arranges by trap type; a flag behind a hidden checkbox keeps the value the object
        // already had.
        CheckBox checkWater = (CheckBox) findViewById(R.id.check_water);
        CheckBox fillWater = (CheckBox) findViewById(R.id.fill_water);
        CheckBox secureTrap = (CheckBox) findViewById(R.id.secure_trap);
        CheckBox replaceGauze = (CheckBox) findViewById(R.id.replace_gauze);
        CheckBox addPacket = (CheckBox) findViewById(R.id.add_packet);
        CheckBox fillDryIce = (CheckBox) findViewById(R.id.fill_dry_ice);
        CheckBox replaceNet = (CheckBox) findViewById(R.id.replace_net);
        CheckBox replaceBattery = (CheckBox) findViewById(R.id.replace_battery);
        CheckBox larvaePresent = (CheckBox) findViewById(R.id.larvae_present);
        CheckBox liveLarvaePresent = (CheckBox) findViewById(R.id.live_larvae_present);
        CheckBox livePupaePresent = (CheckBox) findViewById(R.id.live_pupae_present);
        CheckBox pupaeSkinsPresent = (CheckBox) findViewById(R.id.pupae_skins_present);

        if (checkWater.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsCheckWater(checkWater.isChecked());
        }
        if (fillWater.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsFillWater(fillWater.isChecked());
        }
        if (secureTrap.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsSecureTrap(secureTrap.isChecked());
        }
        if (replaceGauze.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsReplaceGauze(replaceGauze.isChecked());
        }
        if (addPacket.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsAddPacket(addPacket.isChecked());
        }
        if (fillDryIce.getVisibility() == View.VISIBLE) {
            sotlTrap.setISFillDryIce(fillDryIce.isChecked());
        }
        if (replaceNet.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsReplaceNet(replaceNet.isChecked());
        }
        if (replaceBattery.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsReplaceBattery(replaceBattery.isChecked());
        }
        if (larvaePresent.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsLarvaePresent(larvaePresent.isChecked());
        }
        if (liveLarvaePresent.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsLiveLarvaePresent(liveLarvaePresent.isChecked());
        }
        if (livePupaePresent.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsLivePupaePresent(livePupaePresent.isChecked());
        }
        if (pupaeSkinsPresent.getVisibility() == View.VISIBLE) {
            sotlTrap.setIsPupaeSkinsPresent(pupaeSkinsPresent.isChecked());
        }
    }

    /**
     * The one place where a picked position is recorded: it updates the fields saved in
     * onSaveInstanceState and the text views that loadObject reads on save, passing 10 to
     * Utils.toDisplay as the precision. A null position changes nothing.
     */
    private void displayLocationChange(LatLng latLng) {

        Log.d("PriusMobile", CLASSTAG + " displayLocationChange");

        if (latLng != null) {
            this.currentLatitude = latLng.latitude;
            this.currentLongitude = latLng.longitude;

            TextView latitudeTextView = (TextView) findViewById(R.id.latitude);
            TextView longitudeTextView = (TextView) findViewById(R.id.longitude);

            latitudeTextView.setText(Utils.toDisplay(latLng.latitude, 10));
            longitudeTextView.setText(Utils.toDisplay(latLng.longitude, 10));
        }

    }

    /**
     * Receives tags sent by foreground dispatch and puts the text of the first record of the first
     * NDEF message into the trap number field. The text comes from the intent's NDEF extra. The
     * Ndef connection is opened beforehand and always closed in finally. Any failure ends in the
     * same retry toast, including a tag without NDEF support, where Ndef.get returns null and
     * connect throws.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.d("PriusMobile", CLASSTAG + " onNewIntent");

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        Log.d("PriusMobile", CLASSTAG + " onNewIntent tag=" + tag);

        Ndef ndef = null;
        try {
            ndef = Ndef.get(tag);
            ndef.connect();

            // We are looking for NDEF Messages with extra data.

            Parcelable[] rawNdefMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            // Without the NDEF extra nothing can be read, so the user is asked to scan again; an
            // empty message array or record list throws below and reaches the catch instead.
            if (rawNdefMessages != null) {
                NdefMessage[] ndefMessages = new NdefMessage[rawNdefMessages.length];

                for (int i = 0; i < rawNdefMessages.length; i++) {
                    ndefMessages[i] = (NdefMessage) rawNdefMessages[i];
                }

                NdefRecord ndefRecordHeader = ndefMessages[0].getRecords()[0];
                byte[] payload = ndefRecordHeader.getPayload();
                // The payload follows the NFC Forum Text record layout: the top bit (128) of the
                // status byte selects UTF-16 over UTF-8, and its low six bits (63) give the length
                // of the language code. For status byte 2, language en and text T12, the payload
                // is 6 bytes long, so the text starts at offset 3 with length 6 - 2 - 1 = 3 and
                // reads T12.
                String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";                       // Get the Text Encoding
                int languageCodeLength = payload[0] & 63;                                                   // Get the Language Code, e.g. "en"
                String payloadAsString = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);

                EditText trapNumber = (EditText) findViewById(R.id.trap_number);
                trapNumber.setText(Utils.toDisplay(payloadAsString));
            } else {
                Toast.makeText(this, "Could not read tag. Please try again.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not read tag. Please try again.", Toast.LENGTH_LONG).show();
            Log.d("PriusMobile", CLASSTAG + " onNewIntent", e);
        } finally {
            if (ndef != null) {
                try {
                    ndef.close();
                } catch (Exception closeException) {
                    Log.d("PriusMobile", CLASSTAG + " onNewIntent close", closeException);
                }
            }
        }

    }

    /**
     * Foreground dispatch gives this activity first claim on scanned tags while it is in front.
     * Because && binds tighter than ||, it is enabled for work types 19 and 21 in every mode, and
     * for work type 20 only when adding (trap key 0). The work type is looked up afresh through
     * the location, its ticket and its service kit on each call.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("PriusMobile", CLASSTAG + " onResume");

        int workTypePK = SOTLocation.findByPK(serviceOrderTicketLocationPK).getSOTicket().getServiceKit().getWorkTypePK();

        // Only listen for NFC tags for these work types (new traps only for work type 20)
        if (nfcAdapter != null && (workTypePK == 19 || workTypePK == 21
                || workTypePK == 20 && serviceOrderTicketLocationTrapPK == 0)) {
            Log.d("PriusMobile", CLASSTAG + " onResume enableForegroundDispatch()");

            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, null);
        }

    }

    /**
     * Repeats the onResume test exactly, so dispatch is disabled whenever it was enabled; Android
     * requires foreground dispatch to be disabled before the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.d("PriusMobile", CLASSTAG + " onPause");

        int workTypePK = SOTLocation.findByPK(serviceOrderTicketLocationPK).getSOTicket().getServiceKit().getWorkTypePK();

        if (nfcAdapter != null && (workTypePK == 19 || workTypePK == 21
                || workTypePK == 20 && serviceOrderTicketLocationTrapPK == 0)) {
            nfcAdapter.disableForegroundDispatch(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("PriusMobile", CLASSTAG + " onDestroy");

    }

    /**
     * Both keys are written with putInt and read back as Integer through getSerializable.
     * Coordinates are written only when set, so an unset position restores as null and onMapLoaded
     * falls through to the device location.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");

        savedInstanceState.putInt("ServiceOrderTicketLocationPK", this.serviceOrderTicketLocationPK);
        savedInstanceState.putInt("ServiceOrderTicketLocationTrapPK", this.serviceOrderTicketLocationTrapPK);

        if (currentLatitude != null) {
            savedInstanceState.putDouble(KEY_CURRENTLATITUDE, currentLatitude);
        }

        if (currentLongitude != null) {
            savedInstanceState.putDouble(KEY_CURRENTLONGITUDE, currentLongitude);
        }

    }

    /**
     * Runs after onCreate and reassigns the same four fields from the bundle; map callbacks that
     * run later read these values.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

        serviceOrderTicketLocationPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        serviceOrderTicketLocationTrapPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationTrapPK");
        currentLatitude = savedInstanceState == null ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLATITUDE);
        currentLongitude = savedInstanceState == null ? null : (Double) savedInstanceState.getSerializable(KEY_CURRENTLONGITUDE);

    }

    /**
     * Hides and disables History for work types 19 and 21; other work types keep every item that
     * trap_menu inflates.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.trap_menu, menu);

        SOTLocation sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

        switch (sotLocation.getSOTicket().getServiceKit().getWorkTypePK()) {
            case 19:
            case 21: {
                if (menu != null) {
                    // Disable History
                    menu.findItem(R.id.history).setEnabled(false);
                    menu.findItem(R.id.history).setVisible(false);
                }
                break;
            }
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // A handled item still falls through to super.onOptionsItemSelected, whose result is
        // returned.
        switch (menuItem.getItemId()) {
            case R.id.images:
                this.handleImages();
                break;
            case R.id.history:
                this.handleHistory();
                break;
            case R.id.save:
                this.handleSave();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * On the first save a new trap is created for the location; the trap is then filled from the
     * form and validated. Whether the trap already has its key decides between insert and update,
     * and only a valid trap ends the screen with RESULT_OK. When the trap is invalid, isValid has
     * already opened the error list and the screen stays open, keeping the created object so the
     * next save reuses it.
     */
    private void handleSave() {

        // Create a new trap if this is an Add.
        if (sotlTrap == null) {
            sotlTrap = new SOTLTrap(serviceOrderTicketLocationPK);
        }

        this.loadObject(sotlTrap);

        if (this.isValid(sotlTrap)) {
            if (sotlTrap.getServiceOrderTicketLocationTrapPK() == null) {
                sotlTrap.insert();
            } else {
                sotlTrap.update();
            }
            // Pass the result...
            setResult(RESULT_OK);
            // Now finish...
            finish();
        }
    }

    /**
     * History needs a trap loaded into sotlTrap; TrapHistory receives only its trap number.
     */
    private void handleHistory() {
        if (sotlTrap != null) {
            Intent intent = new Intent(getApplication(), TrapHistory.class);
            intent.putExtra("ServiceOrderTicketLocationTrapNumber", sotlTrap.getTrapNumber());
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.err_no_trap_history), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens Images for the location and, where possible, for the trap. For an existing trap, the
     * trap key and trap number are added when they are not null. With no trap yet, the typed trap
     * number is required, and when Utils.toString gives null for the field an error toast is shown
     * instead.
     */
    private void handleImages() {
        Intent intent = new Intent(getApplication(), Images.class);
        // Always set the ServiceOrderTicketLocationPK
        intent.putExtra("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
        if (sotlTrap != null) {
            if (sotlTrap.getTrapPK() != null) {
                intent.putExtra("KEY_TRAPPK", sotlTrap.getTrapPK());
            }
            if (sotlTrap.getTrapNumber() != null) {
                intent.putExtra("KEY_TRAPNUMBER", sotlTrap.getTrapNumber());
            }
            startActivity(intent);
        } else {
            // A trap number is required when there is no trap yet.
            EditText trapNumber = (EditText) findViewById(R.id.trap_number);
            if (Utils.toString(trapNumber.getText()) != null) {
                intent.putExtra("KEY_TRAPNUMBER", Utils.toString(trapNumber.getText()));
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.err_no_trap_number), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Asks the trap to validate itself. Any errors pass through the ErrorManager singleton rather
     * than intent extras, and Errors is started for a result with this class's simple name as
     * INVOKER. Returns false in that case, and true for an empty error list.
     */
    private boolean isValid(SOTLTrap sotlTrap) {
        boolean isValid = true;

        ArrayList<ValidationError> validationErrors = sotlTrap.validate(this);

        if (validationErrors.size() > 0) {
            isValid = false;
            ErrorManager.getInstance().setValidationErrors(validationErrors);
            Intent intent = new Intent(getApplication(), Errors.class);
            intent.putExtra("INVOKER", this.getClass().getSimpleName());
            startActivityForResult(intent, ACTIVITY_ERRORS);
        }

        return isValid;
    }

}

/*
 * Shows a map with one pin per site of a service ticket, coloured by working status, and lets the
 * user start work on a site that has not started yet. The ticket PK comes from saved state or from
 * the launching intent; once the map has loaded, handleRefresh draws the pins and fits the camera
 * to them. Tapping a pin's info window goes to handleClick, which records the site in
 * selectedSOTLocation and, for "NotStarted" sites, shows a confirm dialog whose Continue button
 * calls handleConfirm. handleConfirm launches an editing activity for a result, and a RESULT_OK
 * return redraws the pins. markerLocations links each drawn Marker back to its site between the
 * refresh and the click.
 */
package com.melrelia.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melrelia.android.R;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.regex.Matcher;

/**
 *  Activity that displays a map that highlight the different WorkingStatus locations.
 */
public class Map extends BaseActivity {
    private final static String CLASSTAG = Map.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult in handleConfirm and matched in
     * onActivityResult.
     */
    private final static int ACTIVITY_EDIT_LOCATION = 0;
    /**
     * Dialog id shared by showDialog in handleClick, onCreateDialog and onPrepareDialog.
     */
    private final static int DIALOG_CONFIRM_START = 0;
    /**
     * Used only when centring on the user's own location; the view of the sites instead fits their
     * bounds.
     */
    private final static float DEFAULT_ZOOM = 8f;
    private Integer serviceOrderTicketPK;
    /**
     * Last site whose info window was tapped; the confirm dialog's button and message read it, and
     * only its PK survives recreation.
     */
    private SOTLocation selectedSOTLocation;

    private GoogleMap googleMap;
    /**
     * Rebuilt on every refresh so that only markers currently on the map resolve to a site.
     */
    private final HashMap<Marker, SOTLocation> markerLocations = new HashMap<Marker, SOTLocation>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        setContentView(R.layout.map);
        setTitle(R.string.title_location_map);

        // Saved state takes priority over intent extras, so a recreated activity keeps the PK
        // written in onSaveInstanceState; if the extras lack the key, getInt yields 0.
        serviceOrderTicketPK = (bundle == null) ? null : (Integer) bundle.getSerializable("ServiceOrderTicketPK");
        if (serviceOrderTicketPK == null) {
            Bundle extras = getIntent().getExtras();
            serviceOrderTicketPK = (extras != null) ? extras.getInt("ServiceOrderTicketPK") : null;
        }
        SOTicket.findByPK(serviceOrderTicketPK);

        initializeMap();
    }

    private void initializeMap() {
        Log.d("PriusMobile", CLASSTAG + " initializeMap");
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        // The my-location layer is enabled only if fine location permission was already granted;
        // no permission request is made here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        // Pins are drawn only after the map has loaded, because the bounds camera update in
        // handleRefresh needs the map to have a size; the ticket is looked up again at that point.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                handleRefresh(SOTicket.findByPK(serviceOrderTicketPK));
            }
        });

        // A tap on a pin shows its title; a tap on that info window offers to open the site.
        googleMap.setOnInfoWindowClickListener(marker -> handleClick(markerLocations.get(marker)));

        // Starts from the last location EventManager holds, if any; once the pins are drawn, the
        // bounds fit replaces this view.
        zoomToMyLocation(EventManager.getInstance().getLocation());

        // Add click handler for the "Toggle" button
        final Button button = (Button) findViewById(R.id.toggle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label names the mode the next tap switches to: while it reads
                // "Satellite" the map is normal, so a tap switches to hybrid and relabels the
                // button "Normal".
                if ("Satellite".equals(button.getText())) {
                    button.setText("Normal");
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    button.setText("Satellite");
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
    }

    /**
     * Zooms and centers the map to the user's current location.
     */
    private void zoomToMyLocation(android.location.Location location) {
        // With no known location the camera is left where it is.
        if (location != null) {
            // Zoom to user's current location
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition cp = new CameraPosition.Builder().target(ll).zoom(DEFAULT_ZOOM).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");

        // Only a successful return from the editor launched by handleConfirm redraws the pins, so
        // a changed status shows its new colour; cancelled returns leave the map as it is.
        if (requestCode == ACTIVITY_EDIT_LOCATION && resultCode == RESULT_OK) {
            SOTicket sot = SOTicket.findByPK(serviceOrderTicketPK);
            handleRefresh(sot);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
        bundle.putInt("ServiceOrderTicketPK", serviceOrderTicketPK);
        // Only the PK is stored; onRestoreInstanceState looks the site up again from it.
        if (selectedSOTLocation != null) {
            bundle.putInt("ServiceOrderTicketLocationPK", selectedSOTLocation.getServiceOrderTicketLocationPK());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
        // The selected site is restored before super runs, so it is already in place while super
        // restores the rest of the activity's state.
        Integer serviceOrderTicketLocationPK = (bundle == null) ? null : (Integer) bundle.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK != null) {
            selectedSOTLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // For any id other than DIALOG_CONFIRM_START, super's result is returned unchanged.
        Dialog dialog = super.onCreateDialog(id);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The dialog is built once per id, so the site-specific text is set in onPrepareDialog
        // each time it is shown.
        if (id == DIALOG_CONFIRM_START) {
            adb.setTitle(R.string.title_confirm_start);
            adb.setMessage(R.string.msg_confirm_start);
            adb.setCancelable(true);
            adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    handleConfirm(selectedSOTLocation);
                }
            });
            adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            dialog = adb.create();
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_CONFIRM_START) {
            // Replaces the first "this" in the message with the site description, e.g. "Start this
            // site?" with description "Pond A" becomes "Start Pond A site?"; quoteReplacement
            // keeps any $ or \ in the description literal, and a null description leaves the
            // message as it is.
            String s = getResources().getString(R.string.msg_confirm_start);
            String description = selectedSOTLocation.getLocationDescription();
            if (description != null) {
                s = s.replaceFirst("this", Matcher.quoteReplacement(description));
            }
            ((AlertDialog) dialog).setMessage(s);
        }
    }

    /** Draws a pin for each site, in place of the pins drawn before, and fits the camera to them. */
    private void handleRefresh(SOTicket sot) {
        // Clears old pins and their map entries together, so a redraw after editing does not stack
        // duplicate markers.
        googleMap.clear();
        markerLocations.clear();
        // Build a LatBoundsBuilder for each SOTicket LatLng on the map
        LatLngBounds.Builder llBoundsBuilder = new LatLngBounds.Builder();

        // Fetch all related location with this Service Ticket, as the site list shows them
        for (SOTLocation sotl : Locations.shownLocations(sot)) {
            LatLng ll = new LatLng(sotl.getLatitude(), sotl.getLongitude());
            MarkerOptions mo;

            // Create location marker for each location
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_blue);
            // Status is checked before site type, so a completed type-20 site is green; only sites
            // that are neither Completed nor Incomplete can be purple, and all others stay blue.
            if ("Completed".equals(sotl.getWorkingStatus())) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_green);
            } else if ("Incomplete".equals(sotl.getWorkingStatus())) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_orange);
            } else if (sotl.getSiteTypePK() != null && 20 == sotl.getSiteTypePK()) {
                // Site type 20 gets its own pin colour
                icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_purple);
            }
            mo = new MarkerOptions().position(ll).title(sotl.getLocationDescription()).icon(icon);
            // The key is the Marker returned by addMarker, which is the object the info-window
            // listener receives.
            markerLocations.put(googleMap.addMarker(mo), sotl);

            // Add location to bounds
            llBoundsBuilder.include(ll);
        }

        // Use the defined bounds to zoom to where all the markers are located
        if (markerLocations.isEmpty()) {
            // LatLngBounds.Builder.build throws when no point was included, so with no sites the
            // camera is left unchanged.
            return;
        }
        LatLngBounds bounds = llBoundsBuilder.build();
        // Fits all pins with 64 pixels of padding from the map edges.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 64));
    }

    private void handleClick(SOTLocation sotl) {
        selectedSOTLocation = sotl;
        // Sites in any other status only become the selection; no dialog appears.
        if ("NotStarted".equals(sotl.getWorkingStatus())) {
            showDialog(DIALOG_CONFIRM_START);
        }
    }

    private void handleConfirm(SOTLocation sotl) {
        // A null class means no screen handles this site, so the user gets a toast and nothing is
        // launched.
        Class intentClass = Location.fromWorkType(sotl.getServiceOrderTicketLocationPK());
        if (intentClass == null) {
            Toast.makeText(Map.this, "This work type is not supported in mobile", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent launchIntent = new Intent(getApplication(), intentClass);
        launchIntent.putExtra("ServiceOrderTicketLocationPK", sotl.getServiceOrderTicketLocationPK());
        // The result returns to onActivityResult under ACTIVITY_EDIT_LOCATION, which triggers a
        // redraw.
        startActivityForResult(launchIntent, ACTIVITY_EDIT_LOCATION);
        Locations.fireEvents(sotl);
    }
}

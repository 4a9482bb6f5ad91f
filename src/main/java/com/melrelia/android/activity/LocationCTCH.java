/*
 * Records catch-basin treatments for one service-order-ticket location. Each press of the
 * treatment button fires a "treatment" event. The event is saved as a treatment row with the
 * current wet/clogged choice, unless its position exactly matches the previous press. Saving plays
 * a notification beep and appends a line to the on-screen log. onResume rebuilds that log from the
 * location's treatment list and copies the last treatment's condition into the radio buttons. The
 * wet/clogged fields are shared by the radio handler, saving, instance state and onResume, and the
 * media player is prepared in loadControls and released in onDestroy or handleSend.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.SOTLTreatment;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

public class LocationCTCH extends Location {

    private static final String CLASSTAG = LocationCTCH.class.getSimpleName();

    /**
     * Bundle keys for the condition fields; they are written only when the field is non-null, so a
     * missing key restores as null.
     */
    protected static final String KEY_IS_WET = "KEY_IS_WET";
    protected static final String KEY_IS_CLOGGED = "KEY_IS_CLOGGED";

    /**
     * Rewound after each playback so later beeps can replay it; once released, start throws
     * IllegalStateException, which beep catches and logs.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * The previous event fired by the button, saved or not; it is the reference for the
     * duplicate-position check and the event saved by the dialog's force button.
     */
    private Event lastEvent = null;
    protected static final int DIALOG_DUPLICATE_LOCATION = 4;

    /**
     * Null means no choice has been made yet; the current values are stored with every saved
     * treatment.
     */
    private Boolean isWet = null;
    private Boolean isClogged = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.location_ctch);

        // Runs after setContentView so that findViewById in loadControls finds the views of
        // location_ctch.
        loadControls(sotLocation);
    }

    @Override
    protected void loadControls(SOTLocation sotLocation) {
        super.loadControls(sotLocation);

        // condition controls are only shown for facility 222
        if (sotLocation.getSOTicket().getFacilityPK().intValue() == 222) {
            final LinearLayout conditionLayout = (LinearLayout) findViewById(R.id.condition_layout);
            conditionLayout.setVisibility(View.VISIBLE);
        }

        initializeBeep();
    }

    public void onTreatmentButtonClicked(View view) {
        // The event is fired before the duplicate check, so a press that the dialog then holds
        // back has still been fired.
        final Event treatmentEvent = EventManager.getInstance().fireEvent("treatment", 3, AppProperties.getInstance().getIntegerProperty("TechnicianPK"), sotLocation.getSOTicket().getServiceOrderPK(), sotLocation.getSOTicket().getServiceOrderTicketPK(), sotLocation.getServiceOrderTicketLocationPK());
        
        // if exactly the same position as last treatment, ask the user if it's really necessary
        if(this.lastEvent != null && this.lastEvent.getLatitude() != null && this.lastEvent.getLatitude().equals(treatmentEvent.getLatitude()) && this.lastEvent.getLongitude().equals(treatmentEvent.getLongitude())) {
            // A repeat at the same coordinates, e.g. two presses both at 41.10000, -87.20000,
            // shows the dialog and saves nothing unless force is chosen; a null last latitude
            // never triggers the dialog.
            showDialog(DIALOG_DUPLICATE_LOCATION);
        } else {
            saveTreatment(treatmentEvent);
        }
        // Updated in both branches so the force button saves the press that raised the dialog, and
        // a further press at the same spot prompts again.
        this.lastEvent = treatmentEvent;
    }

    public void onRadioButtonClicked(View view) {

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_wet:
                // Only a newly checked button sets a value; an unchecked event leaves the field at
                // its last choice.
                if (checked)
                    this.isWet = true;
                break;
            case R.id.radio_dry:
                if (checked)
                    this.isWet = false;
                break;
            case R.id.radio_clogged:
                if (checked)
                    this.isClogged = true;
                break;
            case R.id.radio_unclogged:
                if (checked)
                    this.isClogged = false;
                break;
        }
    }

    private void initializeBeep() {

        try {
            final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer.setDataSource(getApplicationContext(), soundUri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // Rewinds so the next start plays the sound from its beginning.
                        mediaPlayer.seekTo(0);
                    } catch (Throwable t) {
                        Log.d("PriusMobile",  CLASSTAG + " onCompletion", t);
                    }
                }
            });

            final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
            // The player is prepared only when the alarm stream volume is non-zero; otherwise it
            // stays unprepared, start in beep throws and is logged, and treatments save silently.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.prepare();
            }
        } catch (Throwable t) {
            // Any setup failure is only logged; the screen works without sound.
            Log.d("PriusMobile",  CLASSTAG + " initializeBeep", t);
        }
    }

    @Override
    protected void loadObject(SOTLocation sotLocation) {
        super.loadObject(sotLocation);
        // Sets the catch-basin treatment count from the list size after the base class load.
        sotLocation.setNumberOfCatchbasinTreatments(sotLocation.getSOTLTreatments().size());
    }

    @Override
    public void onSaveInstanceState(Bundle truckState) {
        super.onSaveInstanceState(truckState);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");

        if (this.isWet != null)
            truckState.putBoolean(KEY_IS_WET, this.isWet);

        if (this.isClogged != null)
            truckState.putBoolean(KEY_IS_CLOGGED, this.isClogged);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

        // putBoolean values come back through getSerializable as Boolean; an absent key or a null
        // bundle gives null.
        this.isWet = savedInstanceState != null && savedInstanceState.getSerializable(KEY_IS_WET) != null ? (Boolean) savedInstanceState.getSerializable(KEY_IS_WET) : null;
        this.isClogged = savedInstanceState != null && savedInstanceState.getSerializable(KEY_IS_CLOGGED) != null ? (Boolean) savedInstanceState.getSerializable(KEY_IS_CLOGGED) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PriusMobile", CLASSTAG + " onResume");

        final EditText treatmentsText = (EditText) findViewById(R.id.treatments);
        // Cleared first so that rebuilding the log does not duplicate lines from an earlier
        // resume.
        treatmentsText.setText("");

        sotLocation.setSOTLTreatments(null);
        final ArrayList<SOTLTreatment> sotlTreatments = sotLocation.getSOTLTreatments();

        // appendTreatment also refreshes the count after each line.
        for (SOTLTreatment sotlTreatment : sotlTreatments) {
            appendTreatment(sotlTreatment);
        }

        // copy last treatment condition
        if (sotlTreatments.size() > 0) {
            final RadioButton wetRadioButton = (RadioButton) findViewById(R.id.radio_wet);
            final RadioButton dryRadioButton = (RadioButton) findViewById(R.id.radio_dry);
            final RadioButton cloggedRadioButton = (RadioButton) findViewById(R.id.radio_clogged);
            final RadioButton unclogedRadioButton = (RadioButton) findViewById(R.id.radio_unclogged);

            // The last treatment's condition replaces any restored or chosen values; e.g. a last
            // treatment that was wet and unclogged checks radio_wet and radio_unclogged.
            this.isWet = sotlTreatments.get(sotlTreatments.size() - 1).getIsWet();
            this.isClogged = sotlTreatments.get(sotlTreatments.size() - 1).getIsClogged();

            if (this.isWet != null) {
                wetRadioButton.setChecked(this.isWet);
                dryRadioButton.setChecked(!this.isWet);
            }

            if (this.isClogged != null) {
                cloggedRadioButton.setChecked(this.isClogged);
                unclogedRadioButton.setChecked(!this.isClogged);
            }
        }

        final TextView treatmentCountText = (TextView) findViewById(R.id.treatment_count);
        // Set again here so an empty list, where appendTreatment never runs, still shows its
        // count.
        treatmentCountText.setText(Utils.toDisplay(sotlTreatments.size()));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PriusMobile", CLASSTAG + " onPause");
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);

        // Other ids are left to the base class dialog.
        if(id == DIALOG_DUPLICATE_LOCATION) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.title_duplicate_location);
            adb.setMessage(R.string.msg_duplicate_location);
            adb.setCancelable(true);
            adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Continue only dismisses the dialog; the duplicate treatment is not saved.
                    return;
                }
            });
            adb.setNegativeButton(R.string.btn_force, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // lastEvent was set to the triggering event right after the dialog was shown,
                    // so this saves that press.
                    saveTreatment(lastEvent);
                }
            });

            dialog = adb.create();
        }

        return dialog;
    }

    private void saveTreatment(Event treatmentEvent) {
        if (treatmentEvent != null) {
            beep();

            // Missing coordinates are stored as 0 so the treatment row and log line always have
            // values.
            if (treatmentEvent.getLatitude() == null)
                treatmentEvent.setLatitude(0d);

            if (treatmentEvent.getLongitude() == null)
                treatmentEvent.setLongitude(0d);

            final SOTLTreatment sotlTreatment = new SOTLTreatment(sotLocation.getServiceOrderTicketLocationPK(), treatmentEvent.getTimestamp(),
                    treatmentEvent.getLatitude(), treatmentEvent.getLongitude(), null, null, null, null, null, null, null, this.isWet, this.isClogged);
            // After inserting, the row goes into the in-memory list and the log, keeping the count
            // and the next resume consistent.
            sotlTreatment.insert();

            sotLocation.getSOTLTreatments().add(sotlTreatment);
            appendTreatment(sotlTreatment);
        }
    }

    private void appendTreatment(SOTLTreatment sotlTreatment) {
        final EditText treatmentsText = (EditText) findViewById(R.id.treatments);
        final TextView treatmentCountText = (TextView) findViewById(R.id.treatment_count);

        // Each line shows time, latitude, longitude, W or D for wet/dry, and C or U for
        // clogged/unclogged, with "-" for an unset condition.
        treatmentsText.append(Utils.toDisplayTime(sotlTreatment.getTreatmentTime()) + " " + Utils.toDisplay(sotlTreatment.getLatitude(), 5) + " " + Utils.toDisplay(sotlTreatment.getLongitude(), 5) + " " + (sotlTreatment.getIsWet() == null ? "-" : sotlTreatment.getIsWet() ? "W" : "D") + " " + (sotlTreatment.getIsClogged() == null ? "-" : sotlTreatment.getIsClogged() ? "C" : "U") + "\n");
        // Every line ends in "\n", and split with limit -1 keeps the trailing empty piece, so
        // "a\nb\n" gives three pieces and a count of 2.
        treatmentCountText.setText(Utils.toDisplay(treatmentsText.getText().toString().split("\n", -1).length - 1));
    }

    public void beep() {

        try {
            // Starting an unprepared or released player throws IllegalStateException, which is
            // only logged.
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            Log.d("PriusMobile",  CLASSTAG + " beep", e);
        }
    }

    @Override
    public void onDestroy() {
        // Released before the base destroy; any later beep only logs the resulting exception.
        this.mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void handleSend() {
        // Released before the base send, so any beep after this only logs.
        this.mediaPlayer.release();
        super.handleSend();
    }
}

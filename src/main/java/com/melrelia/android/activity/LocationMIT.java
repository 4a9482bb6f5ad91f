/*
 * Records treatments at a service-ticket location and edits its equipment, water temperature,
 * water pH and problem. loadControls fills the spinners and text fields from sotLocation and
 * replays the saved treatments into a running list, and loadObject copies the edited values back.
 * Each press of the treatment button fires an event through EventManager. Unless the event's
 * position equals the previous press, it beeps, stores a new SOTLTreatment with the event's time
 * and coordinates, and appends a line; a repeated position shows a duplicate-location dialog
 * instead. One MediaPlayer, set up in initializeBeep, plays every beep.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.events.Event;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLTreatment;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

public class LocationMIT extends Location {
   private static final String CLASSTAG = LocationMIT.class.getSimpleName();

   /**
    * One player serves every beep for the life of the screen. handleSend and onDestroy release it.
    */
   private final MediaPlayer mediaPlayer = new MediaPlayer();
   /**
    * Event from the latest treatment press, kept whether or not it was recorded; it is null until
    * the first press, so the first press can never count as a duplicate.
    */
   private Event lastEvent = null;

   /**
    * Dialog id for the duplicate-location warning; onCreateDialog builds this one here and leaves
    * every other id to the superclass.
    */
   protected static final int DIALOG_DUPLICATE_LOCATION = 4;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Log.d("PriusMobile", CLASSTAG + " onCreate");

      // The layout must be set before loadControls, which looks up its views by id.
      setContentView(R.layout.location_mit);

      loadControls(sotLocation);
   }

   @Override
   protected void loadControls(SOTLocation sotLocation) {
      super.loadControls(sotLocation);

      final Button treatmentButton = (Button) findViewById(R.id.treatment);

      Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
      EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
      EditText waterpHText = (EditText) findViewById(R.id.water_ph);
      Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

      ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
      ArrayList<Equipment> equipments = Equipment.findBySearch(serviceKit.getWorkTypePK());
      // A blank Equipment at position 0 lets the spinner show no choice; it stays selected when
      // sotLocation has no equipment.
      Equipment equipment = new Equipment("");
      equipments.add(0, equipment);
      ArrayAdapter<Equipment> equipmentAdapter =
            new ArrayAdapter<Equipment>(this, android.R.layout.simple_spinner_item, equipments);
      equipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      equipmentSpinner.setAdapter(equipmentAdapter);
      if (sotLocation.getEquipment() != null) {
         // getPosition finds the entry through equals, so the stored equipment must compare equal
         // to one of the loaded entries to be preselected.
         equipmentSpinner.setSelection(equipmentAdapter.getPosition(sotLocation.getEquipment()));
      }

      waterTemperatureText.setText(Utils.toDisplay(sotLocation.getWaterTemperature()));

      waterpHText.setText(Utils.toDisplay(sotLocation.getWaterpH(), 2));

      ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
      // Same blank first entry as the equipment spinner, for the problem spinner.
      Problem problem = new Problem("");
      problems.add(0, problem);
      ArrayAdapter<Problem> problemAdapter =
            new ArrayAdapter<Problem>(this, android.R.layout.simple_spinner_item, problems);
      problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      problemSpinner.setAdapter(problemAdapter);
      if (sotLocation.getProblem() != null) {
         problemSpinner.setSelection(problemAdapter.getPosition(sotLocation.getProblem()));
      }

      treatmentButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            handleTreatment();
         }
      });

      // setup treatments
      ArrayList<SOTLTreatment> sotlTreatments = sotLocation.getSOTLTreatments();
      // Replaying stored treatments through appendTreatment rebuilds the list text and recounts
      // its lines after each one.
      for (SOTLTreatment sotlTreatment : sotlTreatments) {
         appendTreatment(sotlTreatment);
      }

      TextView treatmentCountText = (TextView)findViewById(R.id.treatment_count);
      // Sets the count here so it reads 0 when there are no treatments, because appendTreatment
      // then never runs.
      treatmentCountText.setText(Utils.toDisplay(Integer.valueOf(sotlTreatments.size())));

      // The beep is set up last, after the screen is filled; any failure there is only logged.
      initializeBeep();
   }

   private void initializeBeep() {
      try {
         Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
         mediaPlayer.setDataSource(getApplicationContext(), soundUri);
         // Rewinding after each play lets the next start() play the sound again from the beginning
         // on the same prepared player.
         mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               try {
                  mediaPlayer.seekTo(0);
               } catch (Throwable e) {
                  Log.d("PriusMobile", CLASSTAG + " onCompletion", e);
               }
            }
         });
         final AudioManager audioManager = 
               (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
         // The player is prepared only when the alarm stream volume is above zero; at zero it
         // stays unprepared and beep has nothing prepared to play.
         if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.prepare();
         }
      } catch (Throwable e) {
         // A setup failure leaves the screen working without sound.
         Log.d("PriusMobile", CLASSTAG + " initializeBeep", e);
      }      
   }

   @Override
   protected void loadObject(SOTLocation sotLocation) {
      super.loadObject(sotLocation);

      Spinner equipmentSpinner = (Spinner) findViewById(R.id.equipment);
      EditText waterTemperatureText = (EditText) findViewById(R.id.water_temperature);
      EditText waterpHText = (EditText) findViewById(R.id.water_ph);
      Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

      // getSelectedItem is null only for an empty adapter; the blank entry is not skipped, so
      // whatever key it carries is stored when nothing was chosen.
      Equipment equipment = (Equipment) equipmentSpinner.getSelectedItem();
      if (equipment != null) {
         sotLocation.setEquipmentPK(equipment.getEquipmentPK());
      }

      // Utils parses the text: temperature as an integer, pH as a double.
      sotLocation.setWaterTemperature(Utils.toInteger(waterTemperatureText.getText()));

      sotLocation.setWaterpH(Utils.toDouble(waterpHText.getText()));

      Problem problem = (Problem) problemSpinner.getSelectedItem();
      if (problem != null) {
         sotLocation.setProblemPK(problem.getProblemPK());
      }
   }

   @Override
   public Dialog onCreateDialog(int id) {

      // The superclass builds the dialogs for its own ids; only the result for
      // DIALOG_DUPLICATE_LOCATION is replaced here.
      Dialog dialog = super.onCreateDialog(id);

      if (id == DIALOG_DUPLICATE_LOCATION) {
         AlertDialog.Builder adb = new AlertDialog.Builder(this);
         adb.setTitle(R.string.title_duplicate_location);
         adb.setMessage(R.string.msg_duplicate_location);
         adb.setCancelable(true);
         // The Continue button has no action of its own; pressing it just closes the warning.
         adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
         });
         dialog = adb.create();            
      }

      return dialog;
   }

   private void handleTreatment() {
      // The returned Event supplies the timestamp and coordinates of the treatment; the technician
      // key comes from AppProperties and the order, ticket and location keys from sotLocation.
      Event e = EventManager.getInstance().fireEvent("treatment", 
            16, 
            AppProperties.getInstance().getIntegerProperty("TechnicianPK"),
            sotLocation.getSOTicket().getServiceOrderPK(),
            sotLocation.getSOTicket().getServiceOrderTicketPK(),
            sotLocation.getServiceOrderTicketLocationPK());

      // Exact equality of both coordinates with the previous press counts as a duplicate: no
      // treatment is stored and no beep sounds, only the warning appears.
      if ((lastEvent != null) && lastEvent.getLatitude().equals(e.getLatitude()) && lastEvent.getLongitude().equals(e.getLongitude())) {
         showDialog(DIALOG_DUPLICATE_LOCATION);
      } else {
         // The beep sounds before the record is inserted, and beep catches its own
         // IllegalStateException so the insert still runs.
         beep();

         SOTLTreatment sotlTreatment = 
               new SOTLTreatment(sotLocation.getServiceOrderTicketLocationPK(), 
                     e.getTimestamp(), 
                     e.getLatitude(), 
                     e.getLongitude(), 
                     null,
                     null, null, null,
                     null, null, null, null, null);
         sotlTreatment.insert();

         appendTreatment(sotlTreatment);
      }

      // Updating lastEvent on both branches keeps pressing at the same spot warning until the
      // position changes.
      lastEvent = e;
   }

   private void appendTreatment(SOTLTreatment sotlTreatment) {

      EditText treatmentsText = (EditText)findViewById(R.id.treatments);
      TextView treatmentCountText = (TextView)findViewById(R.id.treatment_count);

      // Each line is the time, then latitude and longitude to 5 decimals, ended by the newline
      // that the count below relies on.
      treatmentsText.append(Utils.toDisplayTime(sotlTreatment.getTreatmentTime())
            + " " + Utils.toDisplay(sotlTreatment.getLatitude(), 5)
            + " " + Utils.toDisplay(sotlTreatment.getLongitude(), 5)
            + "\n");

      // Counts newlines in the whole field: "a\nb\n" split with limit -1 gives ["a", "b", ""],
      // length 3, minus 1 gives 2.
      treatmentCountText.setText(Utils.toDisplay(Integer.valueOf(treatmentsText.getText().toString().split("\n", -1).length - 1)));
   }
   
   public void beep() {
      try {
         // Thanks to the completion listener, each start replays from position 0; an
         // IllegalStateException is only logged.
         mediaPlayer.start();
      } catch (IllegalStateException e) {
         Log.d("PriusMobile", CLASSTAG + " beep", e);
      }
   }

   @Override
   public void handleSend() {
      // Released before the superclass send runs; onDestroy also releases it when the activity
      // ends.
      mediaPlayer.release();
      super.handleSend();
   }

   @Override
   public void onDestroy() {
      mediaPlayer.release();
      super.onDestroy();
   }
}

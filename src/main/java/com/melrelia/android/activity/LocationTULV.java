/*
 * Edits a location's start and end mileage and timestamps, a SmartFlow value and a problem, and
 * shows live readings from a SmartFlow USB device. loadControls fills the fields from sotLocation,
 * and loadObject parses them back. Four picker buttons set which to the start or end pair and open
 * dialog 2 (date) or dialog 3 (time). onCreateDialog and onPrepareDialog seed the picker from that
 * pair's current text through getWhichTimestamp, and handleDateSet or handleTimeSet writes the
 * pick back. While the screen is resumed it listens to SmartFlowUsbService and posts each event's
 * rate or error to the views through a Handler.
 */
package com.melrelia.android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melrelia.android.R;
import com.melrelia.android.events.EventDeviceDetail;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.service.BluetoothService;
import com.melrelia.android.smartflow.SmartFlowEvent;
import com.melrelia.android.smartflow.SmartFlowListener;
import com.melrelia.android.smartflow.SmartFlowUsbService;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LocationTULV extends Location
implements SmartFlowListener
{
   private static final String CLASSTAG = LocationTULV.class.getSimpleName();

   /**
    * Values of which: they choose whether the pickers read and write the start or the end date and
    * time fields.
    */
   private static final int WHICH_START = 0;
   private static final int WHICH_END = 1;

   /**
    * Bundle key that keeps which across recreation; onSaveInstanceState writes it, and onCreate
    * and onRestoreInstanceState read it back.
    */
   private static final String KEY_WHICH = "Which";

   /**
    * Set by a picker button just before showDialog, then read when the dialog is prepared and
    * again when its result is applied, so both steps act on the same pair.
    */
   private int which = WHICH_START;
   /**
    * Scratch calendar shared by both pickers; it holds the seeded timestamp, so a picked date
    * keeps the seeded hour and minute and a picked time keeps the seeded day.
    */
   private final Calendar calendar = new GregorianCalendar();
   /**
    * Last picked date, handed from the date picker callback to handleDateSet.
    */
   private Date date;
   /**
    * Last picked time, handed from the time picker callback to handleTimeSet.
    */
   private Date time;

   private BluetoothService bluetoothService;
   private boolean isServiceActive;
   /**
    * Created in onCreate, on the main thread; onSmartFlowEvent posts its view changes through it.
    */
   private Handler uiUpdater;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Log.d("PriusMobile", CLASSTAG + " onCreate");

      setContentView(R.layout.location_tulv);

      // A fresh start targets the start pair; a recreated screen gets the saved choice back before
      // any dialog is rebuilt.
      which = (savedInstanceState == null) ? WHICH_START : (Integer) savedInstanceState.getSerializable(KEY_WHICH);

      loadControls(sotLocation);

      uiUpdater = new Handler();

      Log.d("PriusMobile", CLASSTAG + " onCreate isConnected=" + SmartFlowUsbService.isConnected());
      // Connects the SmartFlow USB service only when it reports no connection, so an existing
      // connection is reused.
      if (!SmartFlowUsbService.isConnected()) {
         SmartFlowUsbService.connect();
      }

      if (findViewById(R.id.landscape_frame) != null) {
         Log.d("PriusMobile", CLASSTAG + " LocationTULV found landscape_frame");
      } else {
         Log.d("PriusMobile", CLASSTAG + " LocationTULV did not find landscape_frame");
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      Log.d("PriusMobile", CLASSTAG + " onResume");

      // Listening lasts only while the screen is resumed: added here and removed in onPause, so no
      // events arrive while it is paused.
      SmartFlowUsbService.addSmartFlowListener(this);
   }

   @Override
   public void onPause() {
      super.onPause();

      Log.d("PriusMobile", CLASSTAG + " onPause");

      SmartFlowUsbService.removeSmartFlowListener(this);
   }

   @Override
   protected void loadControls(SOTLocation sotLocation) {
      super.loadControls(sotLocation);

      EditText startMilesText = (EditText) findViewById(R.id.start_miles);
      TextView startDateText = (TextView) findViewById(R.id.start_date);
      ImageButton startDateButton = (ImageButton) findViewById(R.id.btn_start_date);
      TextView startTimeText = (TextView) findViewById(R.id.start_time);
      ImageButton startTimeButton = (ImageButton) findViewById(R.id.btn_start_time);
      EditText endMilesText = (EditText) findViewById(R.id.end_miles);
      TextView endDateText = (TextView) findViewById(R.id.end_date);
      ImageButton endDateButton = (ImageButton) findViewById(R.id.btn_end_date);
      TextView endTimeText = (TextView) findViewById(R.id.end_time);
      ImageButton endTimeButton = (ImageButton) findViewById(R.id.btn_end_time);
      EditText smartflowText = (EditText) findViewById(R.id.smartflow);
      Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

      startMilesText.setText(Utils.toDisplay(sotLocation.getStartMileage(), 2));

      // A missing start timestamp shows the current time, and loadObject then stores that time,
      // because it parses whatever the fields show.
      Date startTimestamp = new Date(System.currentTimeMillis());
      if (sotLocation.getStartTimeStamp() != null) {
         startTimestamp = sotLocation.getStartTimeStamp();
      }
      startDateText.setText(Utils.toDisplay(startTimestamp));
      startTimeText.setText(Utils.toDisplayTime(startTimestamp));

      endMilesText.setText(Utils.toDisplay(sotLocation.getEndMileage(), 2));

      // Same current-time default for a missing end timestamp.
      Date endTimestamp = new Date(System.currentTimeMillis());
      if (sotLocation.getEndTimeStamp() != null) {
         endTimestamp = sotLocation.getEndTimeStamp();
      }
      endDateText.setText(Utils.toDisplay(endTimestamp));
      endTimeText.setText(Utils.toDisplayTime(endTimestamp));

      // Each button sets which before showDialog, so the shared dialogs 2 (date) and 3 (time) seed
      // and update the right pair.
      startDateButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            which = WHICH_START;
            showDialog(2);
         }
      });

      startTimeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            which = WHICH_START;
            showDialog(3);
         }
      });

      endDateButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            which = WHICH_END;
            showDialog(2);
         }
      });

      endTimeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            which = WHICH_END;
            showDialog(3);
         }
      });

      // The SmartFlow field shows the stored value with 2 decimals; live readings go to a separate
      // rate view.
      smartflowText.setText(Utils.toDisplay(sotLocation.getSmartFlow(), 2));

      ServiceKit serviceKit = sotLocation.getSOTicket().getServiceKit();
      ArrayList<Problem> problems = Problem.findBySearch(serviceKit.getWorkTypePK());
      // A blank first entry lets the problem spinner show no choice.
      Problem problem = new Problem("");
      problems.add(0, problem);
      ArrayAdapter<Problem> problemAdapter =
            new ArrayAdapter<Problem>(this, android.R.layout.simple_spinner_item, problems);
      problemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      problemSpinner.setAdapter(problemAdapter);
      if (sotLocation.getProblem() != null) {
         problemSpinner.setSelection(problemAdapter.getPosition(sotLocation.getProblem()));
      }
   }

   @Override
   protected void loadObject(SOTLocation sotLocation) {
      super.loadObject(sotLocation);

      EditText startMilesText = (EditText) findViewById(R.id.start_miles);
      TextView startDateText = (TextView) findViewById(R.id.start_date);
      TextView startTimeText = (TextView) findViewById(R.id.start_time);
      EditText endMilesText = (EditText) findViewById(R.id.end_miles);
      TextView endDateText = (TextView) findViewById(R.id.end_date);
      TextView endTimeText = (TextView) findViewById(R.id.end_time);
      EditText smartflowText = (EditText) findViewById(R.id.smartflow);
      Spinner problemSpinner = (Spinner) findViewById(R.id.problem);

      sotLocation.setStartMileage(Utils.toDouble(startMilesText.getText()));
      // Utils.toTimestamp joins each pair's date and time text into one timestamp.
      sotLocation.setStartTimeStamp(Utils.toTimestamp(startDateText.getText(), startTimeText.getText()));
      sotLocation.setEndMileage(Utils.toDouble(endMilesText.getText()));
      sotLocation.setEndTimeStamp(Utils.toTimestamp(endDateText.getText(), endTimeText.getText()));
      sotLocation.setSmartFlow(Utils.toDouble(smartflowText.getText()));
      // The blank entry is not null, so its key is stored as well when nothing was chosen.
      Problem problem = (Problem) problemSpinner.getSelectedItem();
      if (problem != null) {
         sotLocation.setProblemPK(problem.getProblemPK());
      }
   }

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);

      Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");

      bundle.putInt(KEY_WHICH, which);
   }

   @Override
   public void onRestoreInstanceState(Bundle bundle) {
      super.onRestoreInstanceState(bundle);

      Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

      // A null bundle falls back to the start pair, the same rule onCreate applies.
      which = (bundle == null) ? WHICH_START : (Integer) bundle.getSerializable(KEY_WHICH);
   }

   @Override
   public Dialog onCreateDialog(int id) {

      Dialog dialog = super.onCreateDialog(id);

      // Managed dialogs are built once per id and then reused. onPrepareDialog therefore sets the
      // picker value again each time a dialog is shown.
      switch (id) {
      case 2:

         // Seeding the calendar first makes the new date picker open on the chosen pair's current
         // date.
         calendar.setTime(getWhichTimestamp());

         dialog =
         new DatePickerDialog(this,
         new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                  int dayOfMonth) {
               // Only year, month and day are replaced, so date keeps the hour and minute seeded
               // into calendar; handleDateSet shows it through Utils.toDisplay.
               calendar.set(year, monthOfYear, dayOfMonth);
               date = calendar.getTime();
               handleDateSet();
            }
         },
         calendar.get(Calendar.YEAR), 
         calendar.get(Calendar.MONTH),
         calendar.get(Calendar.DAY_OF_MONTH));

         break;
      case 3:

         // Seeding the calendar first makes the new time picker open on the chosen pair's current
         // time.
         calendar.setTime(getWhichTimestamp());

         dialog =
         new TimePickerDialog(this,
         new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay,
                  int minute) {
               time = new Date();
               // The day parts come from calendar, as seeded for the chosen pair, and the hour and
               // minute from the picker; handleTimeSet shows the result through
               // Utils.toDisplayTime.
               time = new Date(calendar.get(Calendar.YEAR), 
                     calendar.get(Calendar.MONTH),
                     calendar.get(Calendar.DAY_OF_MONTH),
                     hourOfDay, 
                     minute);
               handleTimeSet();
            }
         },
         calendar.get(Calendar.HOUR_OF_DAY),
         calendar.get(Calendar.MINUTE), false);
         break;
      }
      return dialog;
   }

   @Override
   public void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);

      switch (id) {
      case 2:
         // Reads which as set by the button just pressed, so one shared date dialog can switch
         // between the start and end pair.
         calendar.setTime(getWhichTimestamp());
         ((DatePickerDialog) dialog).updateDate(calendar.get(Calendar.YEAR),
               calendar.get(Calendar.MONTH),
               calendar.get(Calendar.DAY_OF_MONTH));
         break;
      case 3:
         // The same rule applies to the shared time dialog.
         calendar.setTime(getWhichTimestamp());
         ((TimePickerDialog) dialog).updateTime(calendar.get(Calendar.HOUR_OF_DAY),
               calendar.get(Calendar.MINUTE));
         break;
      }
   }

   /**
    * Returns the start or end timestamp shown on screen according to which, or the current time if
    * none can be read.
    */
   private Date getWhichTimestamp() {
      Date timestamp = null;

      switch(which) {
      case WHICH_START:
         timestamp = Utils.toTimestamp(((TextView) findViewById(R.id.start_date)).getText(),
               ((TextView) findViewById(R.id.start_time)).getText());
         break;
      case WHICH_END:
         timestamp = Utils.toTimestamp(((TextView) findViewById(R.id.end_date)).getText(),
               ((TextView) findViewById(R.id.end_time)).getText());
         break;
      }
      if (timestamp == null) {
         timestamp = new Date(System.currentTimeMillis());
      }

      return timestamp;
   }

   private void handleDateSet() {
      TextView timestampDateText = null;

      // The picked date lands in the start or end date field, which loadObject later joins with
      // its time field.
      switch(which) {
      case WHICH_START:
         timestampDateText = (TextView) findViewById(R.id.start_date);
         break;
      case WHICH_END:
         timestampDateText = (TextView) findViewById(R.id.end_date);
         break;
      }
      timestampDateText.setText(Utils.toDisplay(date));
   }

   private void handleTimeSet() {
      TextView timestampTimeText = null;

      // The picked time lands in the start or end time field, which loadObject later joins with
      // its date field.
      switch(which) {
      case WHICH_START:
         timestampTimeText = (TextView) findViewById(R.id.start_time);
         break;
      case WHICH_END:
         timestampTimeText = (TextView) findViewById(R.id.end_time);
         break;
      }
      timestampTimeText.setText(Utils.toDisplayTime(time));
   }

   private final void setStatus(CharSequence toastMessage) {
   }

   @Override
   public void onSmartFlowEvent(final SmartFlowEvent event) {
      // Colours are resolved from the theme before posting and captured as finals; typedValue is
      // reused, so each data value is read right after its own resolve call.
      final TypedValue typedValue = new TypedValue();
      getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
      final int colorOk = typedValue.data;
      getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
      final int colorWarning = typedValue.data;
      getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
      final int colorProblem = typedValue.data;

      // Posting through uiUpdater runs the view changes on the main thread, whatever thread
      // delivered the event.
      uiUpdater.post(new Runnable() {
         @Override
         public void run() {
            TextView smartFlowLabelText = (TextView) findViewById(R.id.label_smartflow);
            TextView smartFlowRateText = (TextView) findViewById(R.id.smartflow_rate);

            EventDeviceDetail edd = event.getEventDeviceDetail();
            // A zero error code takes the normal path: the label turns to the OK colour and the
            // rates are shown.
            if (edd.getErrorCode() == 0) {
               smartFlowLabelText.setTextColor(colorOk);

               if (edd.getApplicationRate() != null && edd.getTargetRate() != null) {
                  // Rates arrive in hundredths: an application rate of 1250 and a target of 1500
                  // display as "12.5/15.0".
                  smartFlowRateText.setText((edd.getApplicationRate().intValue() / 100.0) + "/" + (edd.getTargetRate().intValue() / 100.0));
               } else {
                  smartFlowRateText.setText("Bad data from Smartflow");
               }
            } else {
               // blink between warning and problem colours while the error persists
               if (smartFlowLabelText.getCurrentTextColor() == colorWarning) {
                  smartFlowLabelText.setTextColor(colorProblem);
               } else {
                  // Any other colour, including OK after a good reading, switches to warning, so
                  // every error run starts in the warning colour.
                  smartFlowLabelText.setTextColor(colorWarning);
               }
               // With no error message the device is reported as not connected.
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

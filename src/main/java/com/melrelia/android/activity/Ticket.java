/*
 * An Android screen that edits one service order ticket: it loads the ticket by primary key, fills
 * the form from it, and on the menu's complete item copies the form back into the ticket,
 * validates it and saves it. loadControls and loadObject are mirror images over the same view ids,
 * and each dispatches on the service kit's work type to an extra pair of helpers for
 * work-type-specific fields. One date picker and one time picker dialog are shared by the start,
 * end and service request fields. The which field records which target a button opened, and the
 * dialog callbacks read it to decide which text view receives the picked value. Validation
 * failures go to an Errors activity, and its OK result triggers another validation pass.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melrelia.android.R;
import com.melrelia.android.prius.Precipitation;
import com.melrelia.android.prius.PrecipitationPercentage;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.ServiceNumberType;
import com.melrelia.android.prius.WindDirection;
import com.melrelia.android.prius.WindVelocity;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Ticket extends BaseActivity {

	private final static String CLASSTAG = Ticket.class.getSimpleName();

	/**
	 * Bundle key under which the current picker target survives a restart, so a dialog reopened
	 * after rotation still writes to the right field.
	 */
	private final static String KEY_WHICH = "Which";
	private final static int WHICH_START = 0;
	private final static int WHICH_END = 1;
	private final static int WHICH_SERVICE = 2;
	/**
	 * Selects which ticket timestamp the shared pickers read from (getWhichTimestamp) and which
	 * text view they write to (handleDateSet/handleTimeSet). Each picker button sets it just
	 * before showDialog.
	 */
	private int which = WHICH_START;

	/**
	 * Dialog ids passed to showDialog; the platform caches one dialog per id, so both pickers are
	 * reused across all targets.
	 */
	private final static int DIALOG_DATE_PICKER = 0;
	private final static int DIALOG_TIME_PICKER = 1;

	/**
	 * Request code for the Errors activity, matched in onActivityResult.
	 */
	private final static int ACTIVITY_ERRORS = 0;

	private SOTicket soTicket;
	private Integer serviceOrderTicketPK;
	/**
	 * Scratch calendar shared by onCreateDialog, onPrepareDialog and the picker listeners. It is
	 * reset from the target timestamp before each dialog is shown, so a listener combines the
	 * picked fields with whatever else that reset left in it.
	 */
	private final Calendar calendar = new GregorianCalendar();
	/**
	 * Last picked date and time, held here so handleDateSet and handleTimeSet can format them
	 * after the listener returns.
	 */
	private Date date;
	private Date time;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");

		setContentView(R.layout.ticket);

		// The key comes from saved state first and falls back to the launching intent's extras, so
		// a restarted activity keeps editing the same ticket even if the intent changed.
		serviceOrderTicketPK = (savedInstanceState == null) ? null
				: (Integer) savedInstanceState
						.getSerializable("ServiceOrderTicketPK");
		if (serviceOrderTicketPK == null) {
			Bundle extras = getIntent().getExtras();
			serviceOrderTicketPK = (extras != null) ? extras
					.getInt("ServiceOrderTicketPK") : null;
		}
		// With no saved state the target starts as WHICH_START; otherwise the value written by
		// onSaveInstanceState is restored.
		which = (savedInstanceState == null) ? WHICH_START
				: (Integer) savedInstanceState.getSerializable(KEY_WHICH);

		// The ticket must exist for this key, since its customer name and fields are read right
		// away.
		soTicket = SOTicket.findByPK(serviceOrderTicketPK);
		setTitle(soTicket.getCustomerName());
		loadControls(soTicket);

		/*
		 * Make sure a control does not gain focus when the activity loads. Keep
		 * control to be on top of user interface.
		 */
		View focusTarget = findViewById(R.id.focus_target);
		focusTarget.requestFocus();
	}

	/**
	 * Fills every common control from the ticket, wires the picker buttons to set which before
	 * opening a dialog, then adds work-type-specific controls. Spinners are selected with
	 * ArrayAdapter.getPosition, which matches by equals, so preselection depends on how these
	 * types define equality.
	 */
	private void loadControls(SOTicket soTicket) {

		ServiceKit serviceKit = soTicket.getServiceKit();

		TextView timestampDateText = (TextView) findViewById(R.id.timestamp_date);
		ImageButton timestampDateButton = (ImageButton) findViewById(R.id.btn_timestamp_date);
		TextView timestampTimeText = (TextView) findViewById(R.id.timestamp_time);
		ImageButton timestampTimeButton = (ImageButton) findViewById(R.id.btn_timestamp_time);
		TextView timestampEndDateText = (TextView) findViewById(R.id.timestampend_date);
		ImageButton timestampEndDateButton = (ImageButton) findViewById(R.id.btn_timestampend_date);
		TextView timestampEndTimeText = (TextView) findViewById(R.id.timestampend_time);
		ImageButton timestampEndTimeButton = (ImageButton) findViewById(R.id.btn_timestampend_time);
		EditText temperatureText = (EditText) findViewById(R.id.temperature);
		EditText commentsText = (EditText) findViewById(R.id.comments);

		Spinner precipitationSpinner = (Spinner) findViewById(R.id.precipitation);
		Spinner windVelocitySpinner = (Spinner) findViewById(R.id.wind_velocity);
		Spinner windDirectionSpinner = (Spinner) findViewById(R.id.wind_direction);

		TextView serviceRequestNumberTypeTextView = (TextView) findViewById(R.id.label_service_request_number_type);
		Spinner serviceRequestNumberTypeSpinner = (Spinner) findViewById(R.id.service_request_number_type);
		TextView serviceRequestNumberTextView = (TextView) findViewById(R.id.label_service_request_number);
		EditText serviceRequestNumberEditText = (EditText) findViewById(R.id.service_request_number);
		TextView serviceRequestDateTextview = (TextView) findViewById(R.id.label_service_request_date);
		TextView serviceRequestDateEditText = (TextView) findViewById(R.id.service_request_date);
		ImageButton serviceRequestDateButton = (ImageButton) findViewById(R.id.btn_service_request_date);

		// populate precipitation spinner
		ArrayList<Precipitation> precipitations = Precipitation
				.findBySearch();
		ArrayAdapter<Precipitation> precipitationAdapter = new ArrayAdapter<Precipitation>(
				this, android.R.layout.simple_spinner_item, precipitations);
		precipitationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The adapter is attached before setSelection so the position refers to this list.
		precipitationSpinner.setAdapter(precipitationAdapter);
		if (soTicket.getPrecipitation() != null) {
			int position = precipitationAdapter.getPosition(soTicket
					.getPrecipitation());
			precipitationSpinner.setSelection(position);
		}

		// populate wind velocity spinner
		ArrayList<WindVelocity> windVelocities = WindVelocity
				.findBySearch(soTicket.getFacilityPK());
		ArrayAdapter<WindVelocity> windVelocityAdapter = new ArrayAdapter<WindVelocity>(
				this, android.R.layout.simple_spinner_item, windVelocities);
		windVelocityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		windVelocitySpinner.setAdapter(windVelocityAdapter);
		// The listener is set before the stored wind is selected below, so that selection also
		// triggers it and the exact-velocity field is shown or hidden on first load.
		windVelocitySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						EditText exactWindVelocityEditText = (EditText) findViewById(R.id.exact_wind_velocity);
						TextView windUoMTextView = (TextView) findViewById(R.id.label_wind_uom);

						WindVelocity windVelocity = (WindVelocity) parentView
								.getSelectedItem();
						// Only the entry whose key is 5 reveals the exact velocity field and its
						// unit label, refilled from the stored value. Any other entry, or none,
						// hides them.
						if (windVelocity != null
								&& windVelocity.getWindVelocityPK() == 5) {
							exactWindVelocityEditText.setVisibility(View.VISIBLE);
							windUoMTextView.setVisibility(View.VISIBLE);
							exactWindVelocityEditText.setText(Utils
									.toDisplay(soTicket.getExactWindVelocity()));

						} else {
							exactWindVelocityEditText.setVisibility(View.GONE);
							windUoMTextView.setVisibility(View.GONE);
						}

					}

					public void onNothingSelected(AdapterView<?> parentView) {
						EditText exactWindVelocityEditText = (EditText) findViewById(R.id.exact_wind_velocity);
						TextView windUoMTextView = (TextView) findViewById(R.id.label_wind_uom);
						exactWindVelocityEditText.setVisibility(View.GONE);
						windUoMTextView.setVisibility(View.GONE);
					}

				});

		if (soTicket.getWind() != null) {
			int position = windVelocityAdapter.getPosition(soTicket.getWind());
			windVelocitySpinner.setSelection(position);
		}

		// populate wind direction spinner
		ArrayList<WindDirection> windDirections = WindDirection
				.findBySearch();
		ArrayAdapter<WindDirection> windDirectionAdapter = new ArrayAdapter<WindDirection>(
				this, android.R.layout.simple_spinner_item, windDirections);
		windDirectionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		windDirectionSpinner.setAdapter(windDirectionAdapter);

		if (soTicket.getWindDirection() != null) {
			int position = windDirectionAdapter.getPosition(soTicket
					.getWindDirection());
			windDirectionSpinner.setSelection(position);
		}

		// When the ticket has no start timestamp, the form shows the current date and time
		// instead.
		Date timestamp = new Date(System.currentTimeMillis());
		if (soTicket.getJobTimeStamp() != null) {
			timestamp = soTicket.getJobTimeStamp();
		}
		timestampDateText.setText(Utils.toDisplay(timestamp));
		timestampTimeText.setText(Utils.toDisplayTime(timestamp));

		// With no end timestamp only the end date defaults to today; the end time text is left as
		// the layout sets it.
		if (soTicket.getJobTimeStampEnd() != null) {
			Date timestampEnd = soTicket.getJobTimeStampEnd();
			timestampEndDateText.setText(Utils.toDisplay(timestampEnd));
			timestampEndTimeText.setText(Utils.toDisplayTime(timestampEnd));
		} else {
			Date timestampEnd = new Date(System.currentTimeMillis());
			timestampEndDateText.setText(Utils.toDisplay(timestampEnd));
		}
		temperatureText.setText(Utils.toDisplay(soTicket.getTemperature()));
		commentsText.setText(Utils.toDisplay(soTicket.getComments()));

		// Each picker button first sets which and then opens the shared dialog; onPrepareDialog
		// reads which, so this order matters.
		timestampDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				which = WHICH_START;
				showDialog(DIALOG_DATE_PICKER);
			}
		});
		timestampTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				which = WHICH_START;
				showDialog(DIALOG_TIME_PICKER);
			}
		});
		timestampEndDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				which = WHICH_END;
				showDialog(DIALOG_DATE_PICKER);
			}
		});
		timestampEndTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				which = WHICH_END;
				showDialog(DIALOG_TIME_PICKER);
			}
		});

		// The service request fields are made visible only when the kit flags a service number.
		// Otherwise they keep the visibility from the layout, but are still filled and read back
		// below.
		if (serviceKit.getIsServiceNumber()) {
			serviceRequestNumberTypeTextView.setVisibility(View.VISIBLE);
			serviceRequestNumberTypeSpinner.setVisibility(View.VISIBLE);
			serviceRequestNumberTextView.setVisibility(View.VISIBLE);
			serviceRequestNumberEditText.setVisibility(View.VISIBLE);
			serviceRequestDateTextview.setVisibility(View.VISIBLE);
			serviceRequestDateEditText.setVisibility(View.VISIBLE);
			serviceRequestDateButton.setVisibility(View.VISIBLE);
		}

		// populate service number types spinner
		ArrayList<ServiceNumberType> serviceNumberTypes = ServiceNumberType
				.findBySearch(null);

		// A ServiceNumberType built from an empty string is put at position 0 so the spinner has
		// an entry ahead of the searched types. For example, a search returning three types gives
		// four spinner rows.
		serviceNumberTypes.add(0, new ServiceNumberType(""));

		ArrayAdapter<ServiceNumberType> serviceNumberTypeAdapter = new ArrayAdapter<ServiceNumberType>(
				this, android.R.layout.simple_spinner_item, serviceNumberTypes);
		serviceNumberTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		serviceRequestNumberTypeSpinner.setAdapter(serviceNumberTypeAdapter);
		// Presence is tested on the key, but the object from getServiceNumberType is what
		// getPosition looks up.
		if (soTicket.getServiceNumberTypePK() != null) {
			int position = serviceNumberTypeAdapter.getPosition(soTicket
					.getServiceNumberType());
			serviceRequestNumberTypeSpinner.setSelection(position);
		}

		serviceRequestNumberEditText.setText(Utils.toDisplay(soTicket
				.getServiceRequestNumber()));

		serviceRequestDateEditText.setText(Utils.toDisplay(soTicket
				.getServiceRequestDate()));
		serviceRequestDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				which = WHICH_SERVICE;
				showDialog(DIALOG_DATE_PICKER);
			}
		});

		// Work types 5, 15, 16, 17 and 18 add the precipitation percentage control, 7 and 23 add
		// the units-performed fields, and any other value adds nothing. loadObject uses the same
		// grouping.
		switch (serviceKit.getWorkTypePK()) {
		case 5:
		case 15:
		case 16:
		case 17:
		case 18:
			loadControlsAWTI(soTicket);
			break;
		case 7:
		case 23:
			loadControlsCPBP(soTicket);
			break;
		}

	}

	/**
	 * Reveals the precipitation percentage label and spinner, fills the spinner from
	 * PrecipitationPercentage.findBySearch, and preselects the ticket's value when it has one.
	 */
	private void loadControlsAWTI(SOTicket soTicket) {

		TextView precipitationPercentageLabelText = (TextView) findViewById(R.id.label_precipitation_percentage);
		Spinner precipitationPercentageSpinner = (Spinner) findViewById(R.id.precipitation_percentage);

		// Display precipitation percentage spinner
		precipitationPercentageLabelText.setVisibility(View.VISIBLE);
		precipitationPercentageSpinner.setVisibility(View.VISIBLE);

		// populate precipitation percentage spinner
		ArrayList<PrecipitationPercentage> precipitationPercentages = PrecipitationPercentage
				.findBySearch();
		ArrayAdapter<PrecipitationPercentage> precipitationPercentageAdapter = new ArrayAdapter<PrecipitationPercentage>(
				this, android.R.layout.simple_spinner_item,
				precipitationPercentages);
		precipitationPercentageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		precipitationPercentageSpinner.setAdapter(precipitationPercentageAdapter);
		if (soTicket.getPrecipitationPercentage() != null) {
			int position = precipitationPercentageAdapter
					.getPosition(soTicket.getPrecipitationPercentage());
			precipitationPercentageSpinner.setSelection(position);
		}
	}

	/**
	 * Fills the units-performed text from the ticket, passing 2 to Utils.toDisplay, along with its
	 * unit-of-measure text. Only the units value is read back in loadObjectCPBP.
	 */
	private void loadControlsCPBP(SOTicket soTicket) {

		TextView view = (TextView) findViewById(R.id.label_units_performed);
		EditText unitsPerformedText = (EditText) findViewById(R.id.units_performed);
		TextView unitsPerformedUoMText = (TextView) findViewById(R.id.units_performed_uom);

		unitsPerformedText.setText(Utils.toDisplay(soTicket
				.getUnitsPerformed(), 2));
		unitsPerformedUoMText.setText(Utils.toDisplay(soTicket
				.getUnitsPerformedUoM()));

	}

	/**
	 * Copies the form into the ticket in memory without saving; handleSave decides whether to
	 * persist. Spinner values are written only when an item is selected, so an empty spinner
	 * leaves the ticket's existing key unchanged.
	 */
	private void loadObject(SOTicket soTicket) {

		ServiceKit serviceKit = soTicket.getServiceKit();

		TextView timestampDateText = (TextView) findViewById(R.id.timestamp_date);
		TextView timestampTimeText = (TextView) findViewById(R.id.timestamp_time);
		TextView timestampEndDateText = (TextView) findViewById(R.id.timestampend_date);
		TextView timestampEndTimeText = (TextView) findViewById(R.id.timestampend_time);
		EditText temperatureText = (EditText) findViewById(R.id.temperature);
		EditText commentsText = (EditText) findViewById(R.id.comments);

		Spinner precipitationSpinner = (Spinner) findViewById(R.id.precipitation);
		Spinner windVelocitySpinner = (Spinner) findViewById(R.id.wind_velocity);
		EditText exactWindVelocityEditText = (EditText) findViewById(R.id.exact_wind_velocity);
		Spinner windDirectionSpinner = (Spinner) findViewById(R.id.wind_direction);

		Spinner serviceRequestNumberTypeSpinner = (Spinner) findViewById(R.id.service_request_number_type);
		EditText serviceRequestNumberEditText = (EditText) findViewById(R.id.service_request_number);
		TextView serviceRequestDateTextView = (TextView) findViewById(R.id.service_request_date);

		// Date and time text views are parsed together into one timestamp for start and again for
		// end.
		soTicket.setJobTimeStamp(Utils.toTimestamp(timestampDateText.getText(),
				timestampTimeText.getText()));
		soTicket.setJobTimeStampEnd(Utils.toTimestamp(timestampEndDateText
				.getText(), timestampEndTimeText.getText()));

		soTicket
				.setTemperature(Utils.toInteger(temperatureText.getText()));
		soTicket.setComments(Utils.toString(commentsText.getText()));

		Precipitation precipitation = (Precipitation) precipitationSpinner
				.getSelectedItem();
		if (precipitation != null) {
			soTicket.setPrecipitationPK(precipitation.getPrecipitationPK());
		}
		WindVelocity windVelocity = (WindVelocity) windVelocitySpinner
				.getSelectedItem();
		if (windVelocity != null) {
			soTicket.setWindPK(windVelocity.getWindVelocityPK());
		}

		// Read whether or not the field is visible, so it carries whatever text it last held.
		soTicket.setExactWindVelocity(Utils.toInteger(exactWindVelocityEditText
				.getText()));

		WindDirection windDirection = (WindDirection) windDirectionSpinner
				.getSelectedItem();
		if (windDirection != null) {
			soTicket.setWindDirectionPK(windDirection.getWindDirectionPK());
		}

		
		// The blank first entry added in loadControls is also a non-null item, so choosing it
		// still writes its key.
		ServiceNumberType serviceNumberType = (ServiceNumberType) serviceRequestNumberTypeSpinner.getSelectedItem();
		if (serviceNumberType != null) {
			soTicket.setServiceNumberTypePK(serviceNumberType.getServiceNumberTypePK());
		}
		soTicket.setServiceRequestNumber(Utils.toString(serviceRequestNumberEditText.getText()));
		// The service request date comes from the date text alone, since there is no time picker
		// target for it.
		soTicket.setServiceRequestDate(Utils.toTimestamp(serviceRequestDateTextView.getText()));
		
		
		// Same work-type grouping as loadControls, so only fields that were set up are read back.
		switch (serviceKit.getWorkTypePK()) {
		case 5:
		case 15:
		case 16:
		case 17:
		case 18:
			loadObjectAWTI(soTicket);
			break;
		case 7:
		case 23:
			loadObjectCPBP(soTicket);
			break;
		}

	}

	/**
	 * Stores the chosen precipitation percentage key when an item is selected.
	 */
	private void loadObjectAWTI(SOTicket soTicket) {

		Spinner precipitationPercentageSpinner = (Spinner) findViewById(R.id.precipitation_percentage);

		
		PrecipitationPercentage precipitationPercentage = (PrecipitationPercentage) precipitationPercentageSpinner.getSelectedItem();
		if (precipitationPercentage != null) {
			soTicket.setPrecipitationPercentagePK(precipitationPercentage.getPrecipitationPercentagePK());
		}

	}

	private void loadObjectCPBP(SOTicket soTicket) {

		EditText unitsPerformedText = (EditText) findViewById(R.id.units_performed);
		soTicket.setUnitsPerformed(Utils.toDouble(unitsPerformedText.getText()));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("PriusMobile", CLASSTAG + " onActivityResult");

		// After the Errors screen returns OK, the ticket is reloaded from storage by key and
		// validated again. Any in-memory edits from loadObject are replaced, and if errors remain,
		// isValid opens the Errors screen again.
		switch (requestCode) {
		case ACTIVITY_ERRORS:
			if (resultCode == Activity.RESULT_OK) {
				soTicket = SOTicket.findByPK(serviceOrderTicketPK);
				isValid(soTicket);
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("PriusMobile", CLASSTAG + " onResume");

	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d("PriusMobile", CLASSTAG + " onPause");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("PriusMobile", CLASSTAG + " onDestroy");

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");

		// Stores the key and picker target so onCreate and onRestoreInstanceState can read them
		// back.
		outState.putInt("ServiceOrderTicketPK", serviceOrderTicketPK);
		outState.putInt(KEY_WHICH, which);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

		serviceOrderTicketPK = (savedInstanceState == null) ? 0
				: (Integer) savedInstanceState.getSerializable("ServiceOrderTicketPK");
		which = (savedInstanceState == null) ? WHICH_START : (Integer) savedInstanceState.getSerializable(KEY_WHICH);

	}

	/**
	 * showDialog calls this only the first time each id is shown and reuses that dialog
	 * afterwards. onPrepareDialog resets the starting date or time to the current target (start,
	 * end or service) each time the dialog is shown.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// The base result is kept only for ids not handled below.
		Dialog dialog = super.onCreateDialog(id);

		Date timestamp = null;

		switch (id) {
		case DIALOG_DATE_PICKER:

			// The date picker starts from the target's stored timestamp, or from now when none is
			// stored.
			timestamp = getWhichTimestamp();
			if (timestamp == null) {
				timestamp = new Date(System.currentTimeMillis());
			}

			calendar.setTime(timestamp);

			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// Calendar months are 0-based, as DatePicker reports them. Fields not set
					// here, such as time of day, keep the values from the last setTime.
					calendar.set(year, monthOfYear, dayOfMonth);
					date = calendar.getTime();

					handleDateSet();
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case DIALOG_TIME_PICKER:

			timestamp = getWhichTimestamp();
			if (timestamp == null) {
				timestamp = new Date(System.currentTimeMillis());
			}

			calendar.setTime(timestamp);
			// The last argument false asks the time picker for a 12-hour display.
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					time = new Date();
					// The new time takes its date parts from the shared calendar and its hour and
					// minute from the picker.
					time = new Date(calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar.get(Calendar.DATE),
							hourOfDay, minute);
					handleTimeSet();
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar
					.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// getWhichTimestamp never returns null, so setTime is always given a date. The picker is
		// reset from the ticket's stored value, not from text already picked but not yet saved.
		calendar.setTime(getWhichTimestamp());
		switch (id) {
		case DIALOG_DATE_PICKER:
			((DatePickerDialog) dialog).updateDate(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case DIALOG_TIME_PICKER:
			((TimePickerDialog) dialog).updateTime(calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
			break;
		}
	}

	/**
	 * Maps which to the ticket's start, end or service request timestamp. It falls back to the
	 * current time so callers get a usable date even for an empty field or an unlisted target.
	 */
	private Date getWhichTimestamp() {

		Date timestamp = null;

		switch (which) {
		case WHICH_START:
			timestamp = soTicket.getJobTimeStamp();
			break;
		case WHICH_END:
			timestamp = soTicket.getJobTimeStampEnd();
			break;
		case WHICH_SERVICE:
			timestamp = soTicket.getServiceRequestDate();
			break;
		}
		if (timestamp == null) {
			timestamp = new Date(System.currentTimeMillis());
		}

		return timestamp;
	}

	/**
	 * Writes the picked date, formatted by Utils.toDisplay, into the text view for the current
	 * target. The ticket is updated only later, when loadObject reads that text.
	 */
	private void handleDateSet() {

		TextView timestampDateText = null;

		switch (which) {
		case WHICH_START:
			timestampDateText = (TextView) findViewById(R.id.timestamp_date);
			break;
		case WHICH_END:
			timestampDateText = (TextView) findViewById(R.id.timestampend_date);
			break;
		case WHICH_SERVICE:
			timestampDateText = (TextView) findViewById(R.id.service_request_date);
			break;
		}

		timestampDateText.setText(Utils.toDisplay(date));

	}

	/**
	 * Writes the picked time into the start or end time text view, chosen by which.
	 */
	private void handleTimeSet() {

		TextView timestampTimeText = null;

		switch (which) {
		case WHICH_START:
			timestampTimeText = (TextView) findViewById(R.id.timestamp_time);
			break;
		case WHICH_END:
			timestampTimeText = (TextView) findViewById(R.id.timestampend_time);
			break;
		}

		timestampTimeText.setText(Utils.toDisplayTime(time));

	}

	/**
	 * The form is copied into the ticket before validation. The ticket is saved, RESULT_OK is
	 * returned to the caller and the screen closes only when validation finds no errors; otherwise
	 * isValid has already opened the Errors screen.
	 */
	private void handleSave() {

		loadObject(soTicket);
		if (isValid(soTicket)) {
			soTicket.update();
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

	private boolean isValid(SOTicket soTicket) {

		boolean isValid = true;

		// Errors are handed to the ErrorManager singleton for the Errors activity to read, and
		// INVOKER tells it which screen opened it. The result arrives in onActivityResult under
		// ACTIVITY_ERRORS.
		ArrayList<ValidationError> validationErrors = soTicket.validate(this);
		if (validationErrors.size() > 0) {

			ErrorManager.getInstance().setValidationErrors(validationErrors);
			Intent intent = new Intent(getApplication(), Errors.class);
			intent.putExtra("INVOKER", this.getClass().getSimpleName());
			startActivityForResult(intent, ACTIVITY_ERRORS);

			isValid = false;

		}

		return isValid;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.details_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The complete item runs the save path; every item, this one included, is still passed to
		// the base class afterwards.
		case R.id.complete:
			handleSave();
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}

}

/*
 * Form for adding or editing one organic record that belongs to a ticket site. The site PK and an
 * optional record PK come from saved state or intent extras; having a record PK means edit mode,
 * which loads the record and locks the organic spinner. loadControls fills the organic spinner
 * from the ticket's work type and the location spinner, then selects either the record's values or
 * defaults, and hooks up handleOrganicSelected so the treated checkbox is hidden while "Clean" is
 * chosen. The Save menu item runs handleSave, which copies the controls into the record through
 * loadObject, inserts or updates it, and then finishes with RESULT_OK.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

/**
 *  Activity that allows Management of Organics.
 */
public class Organic extends BaseActivity {
    private final static String CLASSTAG = Organic.class.getSimpleName();
    private final static int DIALOG_VALIDATION_ERROR= 0;
    /**
     * Site the record belongs to; loadControls needs it to find the site and its ticket.
     */
    private Integer serviceOrderTicketLocationPK;
    /**
     * A null value means add mode; saved and restored as a String.
     */
    private String serviceOrderTicketLocationOrganicPK;

    /**
     * Stays null in add mode until handleSave creates a record on the first save.
     */
    private SOTLOrganic sotlOrganic;
    /**
     * Text that onPrepareDialog places in the validation dialog.
     */
    private String alertMessage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.organic);

        // getSerializable reads back the Integer stored through putInt in onSaveInstanceState.
        serviceOrderTicketLocationPK = (bundle == null) ? null : (Integer) bundle.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras();
            serviceOrderTicketLocationPK = (extras != null) ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }

        serviceOrderTicketLocationOrganicPK = (bundle == null) ? null : (String) bundle.getSerializable("ServiceOrderTicketLocationOrganicPK");
        if (serviceOrderTicketLocationOrganicPK == null) {
            Bundle extras = getIntent().getExtras();
            serviceOrderTicketLocationOrganicPK = (extras != null) ? extras.getString("ServiceOrderTicketLocationOrganicPK") : null;
        }

        // Add mode leaves sotlOrganic null, and loadControls reads that null as a request for
        // default values.
        if (serviceOrderTicketLocationOrganicPK == null) {
            setTitle(R.string.title_add_organic);
        } else {
            sotlOrganic = SOTLOrganic.findByPK(serviceOrderTicketLocationOrganicPK);
            setTitle(R.string.title_edit_organic);
        }
        loadControls(sotlOrganic);
    }

    private void loadControls(SOTLOrganic sotlOrganic) {
        SOTLocation sotl = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        // The ticket is looked up only for its work type, which decides which organics are
        // offered.
        SOTicket sot = SOTicket.findByPK(sotl.getServiceOrderTicketPK());

        Spinner organicSpinner = (Spinner) findViewById(R.id.organic);
        Spinner locationSpinner = (Spinner) findViewById(R.id.location);
        EditText percentageEditText = (EditText) findViewById(R.id.percentage);
        CheckBox observedCheckBox = (CheckBox) findViewById(R.id.observed);
        CheckBox treatedCheckBox = (CheckBox) findViewById(R.id.treated);

        // Load the organics for the ticket's work type
        ArrayList<com.melrelia.android.prius.Organic> organics = com.melrelia.android.prius.Organic.findBySearch(sot.getWorkTypePK());
        // In add mode the list is filtered; in edit mode it keeps every organic so the record's
        // organic can still be found and shown, but the spinner is locked so it cannot change.
        if (sotlOrganic == null) organics = removeExisting(sotlOrganic, organics);
        else organicSpinner.setEnabled(false);

        ArrayAdapter<com.melrelia.android.prius.Organic> organicAdapter;
        organicAdapter = new ArrayAdapter<com.melrelia.android.prius.Organic>(this, android.R.layout.simple_spinner_item, organics);
        organicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        organicSpinner.setAdapter(organicAdapter);

        ArrayList<com.melrelia.android.prius.Location> locations = com.melrelia.android.prius.Location.findBySearch();
        ArrayAdapter<com.melrelia.android.prius.Location> locationAdapter;
        locationAdapter = new ArrayAdapter<com.melrelia.android.prius.Location>(this, android.R.layout.simple_spinner_item, locations);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locationAdapter);

        if (sotlOrganic != null) {
            int index;
            if (sotlOrganic.getOrganic() != null) {
                // getPosition matches by equals, so the record's organic must equal an item in the
                // adapter's list for the selection to land on it.
                index = organicAdapter.getPosition(sotlOrganic.getOrganic());
                organicSpinner.setSelection(index);
            }
            if (sotlOrganic.getLocation() != null) {
                index = locationAdapter.getPosition(sotlOrganic.getLocation());
                locationSpinner.setSelection(index);
            }

            if (sotlOrganic.getPercentage() != null) {
                percentageEditText.setText(Utils.toDisplay(sotlOrganic.getPercentage()));
            }
            if (sotlOrganic.getIsTreated() != null) {
                treatedCheckBox.setChecked(sotlOrganic.getIsTreated());
            }

            // Called directly because the spinner listener is attached only at the end of this
            // method, so the treated section must be synced to the loaded organic here.
            handleOrganicSelected();

        } else {
            // initialize control to good defaults
            for (com.melrelia.android.prius.Organic o : organics) {
                if ("Clean".equalsIgnoreCase(o.getDescription())) {
                    int index = organicAdapter.getPosition(o);
                    organicSpinner.setSelection(index);
                }
            }
            for (com.melrelia.android.prius.Location l : locations) {
                if ("Whole pond".equalsIgnoreCase(l.getDescription())) {
                    int index = locationAdapter.getPosition(l);
                    locationSpinner.setSelection(index);
                }
            }
        }

        // initialize control to good defaults
        observedCheckBox.setChecked(sotlOrganic == null || sotlOrganic.getIsObserved() == null || sotlOrganic.getIsObserved());

        // Every later change of organic re-applies the treated-section rule.
        organicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleOrganicSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                handleOrganicSelected();
            }
        });
    }

    /**
     * Shows the treated section only when "Clean" is not selected.
     */
    private void handleOrganicSelected() {
        Spinner organicSpinner = (Spinner) findViewById(R.id.organic);
        TextView treatedTextView = (TextView) findViewById(R.id.label_treated);
        CheckBox treatedCheckBox = (CheckBox) findViewById(R.id.treated);

        com.melrelia.android.prius.Organic organic = (com.melrelia.android.prius.Organic) organicSpinner.getSelectedItem();
        // This check is case-sensitive, unlike the add-mode default above; unchecking the hidden
        // box means loadObject saves a "Clean" record as not treated.
        if (organic != null && "Clean".equals(organic.getDescription())) {
            treatedTextView.setVisibility(View.GONE);
            treatedCheckBox.setVisibility(View.GONE);
            treatedCheckBox.setChecked(false);
        } else {
            treatedTextView.setVisibility(View.VISIBLE);
            treatedCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes options from the list in place and returns it. With existing records [A (type 1), B
     * (type 2)] and the list [C3 (type 3), A, B, D], the result is [D]; with no existing records,
     * or a first record of type 3, the list is returned unchanged.
     */
    private ArrayList<com.melrelia.android.prius.Organic> removeExisting(SOTLOrganic sotlOrganic, ArrayList<com.melrelia.android.prius.Organic> organics) {
        // When the first recorded organic is not of type 3, drop the type 3 option and the organics already recorded
        SOTLocation sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        ArrayList<SOTLOrganic> existingOrganics = sotLocation.getSOTLOrganics();
        // Requires the first existing record to have a non-null organic.
        if (existingOrganics.size() > 0 && existingOrganics.get(0).getOrganic().getOrganicTypePK() != 3) {
            com.melrelia.android.prius.Organic clean = null;
            for (com.melrelia.android.prius.Organic o : organics) {
                // Only the last type-3 organic in the list is kept here, so only that one is
                // removed below.
                if (o.getOrganicTypePK() == 3) {
                    clean = o;
                }
            }
            if (clean != null) organics.remove(clean);
            for (SOTLOrganic sotLO : existingOrganics) {
                // remove matches by equals and removes a single occurrence for each recorded
                // organic.
                organics.remove(sotLO.getOrganic());
            }
        }

        return organics;
    }

    /**
     * Copies the form into the record; a null spinner selection leaves that PK on the record
     * unchanged, while percentage, observed and treated are always overwritten.
     */
    private void loadObject(SOTLOrganic sotlOrganic) {
        Spinner organicSpinner = (Spinner) findViewById(R.id.organic);
        Spinner locationSpinner = (Spinner) findViewById(R.id.location);
        EditText percentageEditText = (EditText) findViewById(R.id.percentage);
        CheckBox observedCheckBox = (CheckBox) findViewById(R.id.observed);
        CheckBox treatedCheckBox = (CheckBox) findViewById(R.id.treated);

        com.melrelia.android.prius.Organic organic = (com.melrelia.android.prius.Organic) organicSpinner.getSelectedItem();
        if (organic != null) {
            sotlOrganic.setOrganicPK(organic.getOrganicPK());
        }
        com.melrelia.android.prius.Location location = (com.melrelia.android.prius.Location) locationSpinner.getSelectedItem();
        if (location != null) {
            sotlOrganic.setLocationPK(location.getLocationPK());
        }
        sotlOrganic.setPercentage(Utils.toString(percentageEditText.getText()));
        sotlOrganic.setIsObserved(observedCheckBox.isChecked());
        sotlOrganic.setIsTreated(treatedCheckBox.isChecked());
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
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
        // Unboxes the site PK.
        bundle.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
        // In add mode this stores null, and onCreate then falls back to the intent extras.
        bundle.putString("ServiceOrderTicketLocationOrganicPK", serviceOrderTicketLocationOrganicPK);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);

        // The dialog is built once; onPrepareDialog replaces its message with alertMessage before
        // each showing.
        if (id == DIALOG_VALIDATION_ERROR) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.title_confirm_complete);
            adb.setMessage(R.string.message_confirm_ticket);
            adb.setCancelable(true);
            adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {}
            });
            dialog = adb.create();
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_VALIDATION_ERROR) {
            ((AlertDialog) dialog).setMessage(alertMessage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.organic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            handleSave();
        }
        // After a save, super's handling still runs, and its result is what is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores data enter in form.
     */
    private void handleSave() {
        if (sotlOrganic == null) {
            // Only the first save in add mode creates the record; later saves reuse the same
            // object.
            sotlOrganic = new SOTLOrganic(serviceOrderTicketLocationPK);
        }
        loadObject(sotlOrganic);
        if (isValid(sotlOrganic)) {
            // Insert or update is decided by whether the record's PK is already stored, not by the
            // screen's mode.
            SOTLOrganic existingSOTLOrganic = SOTLOrganic.findByPK(sotlOrganic.getServiceOrderTicketLocationOrganicPK());
            if (existingSOTLOrganic == null) {
                sotlOrganic.insert();
            } else {
                sotlOrganic.update();
            }
            // RESULT_OK is set only after the write, and the activity then closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private boolean isValid(SOTLOrganic sotlOrganic) {
        boolean isValid = true;
        return isValid;
    }

}

/*
 * Shows the tickets returned by SOTicket.findBySearch in a list and lets the technician start a
 * job on one. Tapping a row stores it in selectedSOTicket and opens a confirmation dialog.
 * Endangered-species tickets get an extra confirmation step first. Confirming stamps and saves the
 * ticket, opens Info for a result and fires start and tracking events; when Info returns RESULT_OK
 * the list is reloaded from storage. Long-press offers a map of, or directions to, the ticket's
 * first location, and the options menu leads to Summary and, for some work types, SmartFlowUsb.
 */
package com.melrelia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTicketAdapter;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.geo.Navigator;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.ContextService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Displays tickets list
 *
 */
public class Tickets extends BaseActivity
{
    private static final String CLASSTAG = Tickets.class.getSimpleName();
    /**
     * Request code for Info; onActivityResult reloads the list only when this code comes back with
     * RESULT_OK.
     */
    private static final int ACTIVITY_EDIT_TICKET = 0;
    /**
     * Managed dialog ids. The Continue button of DIALOG_CONFIRM_ESP opens DIALOG_CONFIRM_START, so
     * endangered-species tickets pass through both dialogs.
     */
    private static final int DIALOG_CONFIRM_ESP = 0;
    private static final int DIALOG_CONFIRM_START = 1;
    private ListView ticketsList;
    /**
     * Ticket the dialogs act on. handleClick sets it before any dialog is shown, and it is read
     * when the dialog text is built and when the start is confirmed; only its primary key survives
     * recreation.
     */
    private SOTicket selectedSOTicket;
    /**
     * Adapter over the current rows; it is replaced on each refresh, and the context-menu handlers
     * look tickets up in it.
     */
    private SOTicketAdapter soTicketAdapter;
    private NfcAdapter mNfcAdapter;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");
        setContentView(R.layout.tickets);
        setTitle(R.string.title_tickets);
        initializeListView();
        // Runs after the list is built, so a restore of an open ticket can go straight back into
        // Info.
        handleRestore();
    }

    /**
     * Loads the rows, enables type-to-filter, registers the list for long-press context menus and
     * routes taps to handleClick with the tapped ticket.
     */
    private void initializeListView() {
        ticketsList = (ListView) findViewById(R.id.tickets);
        handleRefresh();
        ticketsList.setTextFilterEnabled(true);
        this.registerForContextMenu(ticketsList);
        ticketsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
               handleClick((SOTicket) parent.getAdapter().getItem(position));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");
        if (requestCode == ACTIVITY_EDIT_TICKET && resultCode == RESULT_OK) {
            // Info may have changed ticket data, so the adapter is rebuilt from a fresh query.
            handleRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
        // Only the primary key is stored; onRestoreInstanceState looks the ticket up again by it.
        if (selectedSOTicket != null) {
            bundle.putInt("ServiceOrderTicketPK", selectedSOTicket.getServiceOrderTicketPK());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
        // putInt stores a boxed Integer, so getSerializable returns it, or null when no ticket was
        // selected, in which case no lookup is done.
        Integer serviceOrderTicketPK = bundle == null ? null : (Integer) bundle.getSerializable("ServiceOrderTicketPK");
        if (serviceOrderTicketPK != null) {
            selectedSOTicket = SOTicket.findByPK(serviceOrderTicketPK);
        }
    }
    
    /**
     * Builds each confirmation dialog for its id. The message set here is overwritten in
     * onPrepareDialog every time the dialog is shown, so the text names the currently selected
     * ticket.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        switch (id) {
        case DIALOG_CONFIRM_ESP:
            adb.setTitle(R.string.title_confirm_start);
            adb.setMessage(R.string.msg_confirm_esp);
            adb.setCancelable(true);
            adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    // The endangered-species confirmation leads into the normal start confirmation
                    // rather than starting the job itself.
                    showDialog(DIALOG_CONFIRM_START);
                }
            });
            adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
                // Cancel only closes the dialog, and the ticket stays unstarted.
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog = adb.create();
            break;

        case DIALOG_CONFIRM_START:
            adb.setTitle(R.string.title_confirm_start);
            adb.setMessage(R.string.msg_confirm_start);
            adb.setCancelable(true);
            adb.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the field at click time, so it starts whichever ticket was selected
                    // most recently.
                    handleConfirm(selectedSOTicket);
                }
            });
            adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog = adb.create();
            break;
       }

       return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        String message;
        switch (id) {
        case DIALOG_CONFIRM_ESP:
            message = getResources().getString(R.string.msg_confirm_esp);
            // quoteReplacement keeps any $ or \ in the instruction text literal. The phrase is
            // replaced only if the string resource contains it; otherwise the message is shown
            // unchanged.
            message = message.replaceFirst("See special instructions", Matcher.quoteReplacement(selectedSOTicket.getEndangeredSpeciesInstruction()));
            ((AlertDialog) dialog).setMessage(message);
            break;

        case DIALOG_CONFIRM_START:
            message = getResources().getString(R.string.msg_confirm_start);
            // Replaces the first occurrence of "this" in the resource text with the customer name,
            // quoted the same way.
            message = message.replaceFirst("this", Matcher.quoteReplacement(selectedSOTicket.getCustomerName()));
            ((AlertDialog) dialog).setMessage(message);
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Called first time the options menu is shown
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tickets_menu, menu);

        // Queries the tickets again rather than reading the adapter's rows.
        List<SOTicket> soTickets = SOTicket.findBySearch();

        // Show the Smart Flow USB item when any ticket has work type 1
        for (SOTicket soTicket : soTickets) {
            if (soTicket.getServiceKit().getWorkTypePK() == 1) {
                if (menu != null) {
                    MenuItem usb = menu.findItem(R.id.usb);
                    usb.setEnabled(true);
                    usb.setVisible(true);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.summary:
            handleSummary();
            break;
        case R.id.usb:
            handleUsb();
            break;
        }
        // Returns the superclass result even after handling an item, so the base activity also
        // sees every selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.maps_context_menu, menu);
    }
   
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the row id of the long-pressed item, and both handlers use it as an adapter
        // position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case R.id.map:
            handleMap(info.id);
            return true;
        case R.id.directions:
            handleDirections(info.id);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void handleRefresh() {
        // Each refresh builds a new adapter from a fresh query and replaces soTicketAdapter.
        List<SOTicket> soTickets = SOTicket.findBySearch();
        soTicketAdapter = new SOTicketAdapter(this, R.layout.tickets_item, soTickets);
        ticketsList.setAdapter(soTicketAdapter);
    }

    private void handleSummary() {
        Intent intent = new Intent(getApplication(), Summary.class);
        startActivity(intent);
    }

    private void handleUsb() {
        Intent intent = new Intent(getApplication(), SmartFlowUsb.class);
        startActivity(intent);
    }

    private void handleRestore() {
        Log.d("PriusMobile", CLASSTAG + " handleRestore");
        // While a restore is in progress, reopens Info for the ticket stored in ContextService. If
        // no ticket is stored, the restore flag is cleared here; otherwise it is left set.
        if (ContextService.isRestoreInProgress) {
            Integer serviceOrderTicketPK = ContextService.getSOTContext();
            if (serviceOrderTicketPK != null) {
                Intent intent = new Intent(getApplication(), Info.class);
                intent.putExtra("ServiceOrderTicketPK", serviceOrderTicketPK);
                startActivityForResult(intent, ACTIVITY_EDIT_TICKET);
            }
            else {
                ContextService.isRestoreInProgress = false;
            }
        }
    }

    private void handleClick(SOTicket soTicket) {
        selectedSOTicket = soTicket;
        // Endangered-species tickets see the extra ESP confirmation first; both paths end in
        // DIALOG_CONFIRM_START.
        if (selectedSOTicket.getIsEndangeredSpecies()) {
            showDialog(DIALOG_CONFIRM_ESP);
        }
        else {
            showDialog(DIALOG_CONFIRM_START);
        }
    }

    private void handleConfirm(SOTicket soTicket) {
        // Stamps the job start time and saves the ticket before Info is opened for a result. The
        // events fire after the activity start has been requested.
        soTicket.setJobTimeStamp(new Date());
        soTicket.update();
        Intent intent = new Intent(getApplication(), Info.class);
        intent.putExtra("ServiceOrderTicketPK", soTicket.getServiceOrderTicketPK());
        startActivityForResult(intent, ACTIVITY_EDIT_TICKET);
        fireEvents(soTicket);
    }

    private String readText(NdefRecord record) throws UnsupportedEncodingException {
        byte[] payload = record.getPayload();
        String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
        int languageCodeLength = payload[0] & 0077;
     
        return new String(payload, languageCodeLength + 1,
        payload.length - languageCodeLength - 1, textEncoding);
    }

    private void handleMap(long id) {
        // Uses the first location only. It does nothing when there is no ticket at that position
        // or the ticket has no locations.
        SOTicket soTicket = soTicketAdapter.getItem((int) id);
        if (soTicket != null) {
            ArrayList<SOTLocation> sotLocations = soTicket.getSOTLocations();
            if (sotLocations.size() > 0) {
                SOTLocation sotLocation = sotLocations.get(0);
                Navigator navigator = Navigator.getNavigator(this);
                navigator.launchMap(this, sotLocation.getLatitude(), sotLocation.getLongitude());
            }
        }
    }

    private void handleDirections(long id) {
        // Same lookup as handleMap, but it asks the Navigator for directions instead of a map.
        SOTicket soTicket = soTicketAdapter.getItem((int) id);
        if (soTicket != null) {
            ArrayList<SOTLocation> sotLocations = soTicket.getSOTLocations();
            if (sotLocations.size() > 0) {
                SOTLocation sotLocation = sotLocations.get(0);
                Navigator navigator = Navigator.getNavigator(this);
                navigator.launchDirections(this, sotLocation.getLatitude(), sotLocation.getLongitude());
            }
        }
    }

    private void fireEvents(SOTicket soTicket) {
        ServiceKit serviceKit = soTicket.getServiceKit();
        Integer workTypePK = serviceKit.getWorkTypePK();

        // Both events carry the same values: work type, the technician key from AppProperties, the
        // service order key, the ticket key and a null last argument.
        EventManager.getInstance().fireEvent("startjob", workTypePK, 
                AppProperties.getInstance().getIntegerProperty("TechnicianPK"), 
                soTicket.getServiceOrderPK(), soTicket.getServiceOrderTicketPK(), null);
        EventManager.getInstance().trackEvent("trackjob", workTypePK, 
                AppProperties.getInstance().getIntegerProperty("TechnicianPK"), 
                soTicket.getServiceOrderPK(), soTicket.getServiceOrderTicketPK(), null);
    }
}

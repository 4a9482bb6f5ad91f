/*
 * Shows the traps recorded at one service order ticket location and opens each one for editing,
 * either from a list tap or by scanning a trap's NFC tag. The location key comes from saved state
 * or the launching intent, and onCreate uses it to load the location, set up NFC dispatch and fill
 * the list. Add, edit and tag scans all start the Trap activity under one request code, and
 * onActivityResult reloads the location so the list shows the changes. Foreground NFC dispatch is
 * switched on in onResume and off in onPause under the same condition, so the two calls stay
 * paired. Tags arrive through onNewIntent, which reads the first text record and matches it
 * against this location's trap numbers.
 */
package com.melrelia.android.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLTrapAdapter;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLocation;

import java.util.ArrayList;
import java.util.Iterator;

public class Traps extends BaseActivity {

    private static final String CLASSTAG = Traps.class.getSimpleName();

    /**
     * Request code shared by add and edit, so onActivityResult refreshes after either.
     */
    private static final int ACTIVITY_EDIT_TRAP = 0;

    private SOTLTrapAdapter sotlTrapAdapter;
    /**
     * Key of the location being shown; it is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private Integer serviceOrderTicketLocationPK;
    private SOTLocation sotLocation;
    private ListView trapsList;
    private PendingIntent nfcPendingIntent;
    private NfcAdapter nfcAdapter;
    private IntentFilter[] nfcIntentFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traps);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        this.trapsList = (ListView) findViewById(R.id.traps);
        TextView empty = (TextView) findViewById(R.id.empty);
        trapsList.setEmptyView(empty);

        // Saved state is checked first so a recreated activity keeps its location. A boxed value
        // is used so that null means "not found yet".
        serviceOrderTicketLocationPK = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getInt returns 0 when the key is absent. The intent fallback therefore yields
            // null only when there are no extras at all.
            serviceOrderTicketLocationPK = (extras == null) ? null : extras.getInt("ServiceOrderTicketLocationPK");
        }
        sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        setTitle(sotLocation.getAddress1());
        initializeNfc();
        initializeListView(sotLocation);
    }

    private void initializeNfc() {
        Log.d("PriusMobile", CLASSTAG + " initializeNfc");
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a scanned tag reuse this instance and arrive in onNewIntent instead of
        // starting a new copy. The intent must be mutable because the system adds the tag extras
        // to it.
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        try {
            ndef.addDataType("*/*");
            tag.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.d("PriusMobile", CLASSTAG + " initializeNfc", e);
        }
        nfcIntentFilters = new IntentFilter[] { ndef, tag };
    }

    private void initializeListView(SOTLocation sotLocation_) {
        handleRefresh(sotLocation_);
        this.trapsList.setTextFilterEnabled(true);
        // Registering the list lets a long-press open the delete context menu handled in
        // onContextItemSelected.
        registerForContextMenu(this.trapsList);
        this.trapsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                SOTLTrap sotlTrap = (SOTLTrap) parent.getAdapter().getItem(pos);
                handleClick(sotlTrap.getServiceOrderTicketLocationTrapPK());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");
        if (requestCode == ACTIVITY_EDIT_TRAP) {
            if (resultCode == RESULT_OK) {
                sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
                // The location is reloaded from its store rather than reused, so the rebuilt list
                // shows what the Trap screen saved. Canceled results leave the list as it was.
                handleRefresh(sotLocation);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PriusMobile", CLASSTAG + " onResume");

        // Dispatch is enabled only on devices with an NFC adapter and only when the ticket's
        // service kit has work type PK 20. The location is looked up again on each resume.
        if ((nfcAdapter != null) && (SOTLocation.findByPK(serviceOrderTicketLocationPK).getSOTicket().getServiceKit().getWorkTypePK().intValue() == 20)) {
            Log.d("PriusMobile", CLASSTAG + " onResume enableForegroundDispatch()");
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PriusMobile", CLASSTAG + " onPause");
        // The same test as onResume keeps disable paired with enable. Android requires foreground
        // dispatch to be turned off before the activity pauses.
        if ((nfcAdapter != null) && (SOTLocation.findByPK(serviceOrderTicketLocationPK).getSOTicket().getServiceKit().getWorkTypePK().intValue() == 20)) {
            nfcAdapter.disableForegroundDispatch(this);
        }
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
        bundle.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
    }

    // Creating the menu item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.organics_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            handleAdd();
        }
        // The add item is handled here, yet the call still falls through to super, and super's
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == R.id.delete) {
            // handleDelete treats this row id as a position in the adapter.
            handleDelete(info.id);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("PriusMobile", CLASSTAG + " onNewIntent");
        Tag tag_ = intent.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
        Log.d("PriusMobile", CLASSTAG + " onNewIntent tag=" + tag_);
        Ndef ndef = null;
        try {
            // Ndef.get returns null for a tag without NDEF support. The connect call then throws,
            // and the catch block shows the retry toast.
            ndef = Ndef.get(tag_);
            ndef.connect();
            Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (messages != null) {
                NdefMessage[] ndefMessages = new NdefMessage[messages.length];
                for (int i = 0; i < messages.length; i++) {
                    ndefMessages[i] = (NdefMessage) messages[i];
                }
                // Only the first record of the first message is read; any further records are
                // ignored.
                NdefRecord record = ndefMessages[0].getRecords()[0];

                // Status byte: bit 7 selects the encoding, the low six bits hold the language code length
                byte[] payload = record.getPayload();
                String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
                int languageCodeLength = payload[0] & 0077;
                // The text starts after the status byte and the language code. For example, with
                // status byte 0x02 and a 10-byte payload, the encoding is UTF-8, the code length
                // is 2, and the text is the 7 bytes from index 3.
                String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);

                boolean found = false;
                // The number is first looked up among all traps. This tells apart a trap that
                // exists elsewhere from one that does not exist at all.
                SOTLTrap scannedSOTLTrap = SOTLTrap.findByTrapNumber(text);
                if (scannedSOTLTrap != null) {
                    ArrayList<SOTLTrap> sotlTraps = sotLocation.getSOTLTraps();
                    Iterator<SOTLTrap> sotlrIterator = sotlTraps.iterator();
                    while (sotlrIterator.hasNext()) {
                        SOTLTrap sotlTrap = sotlrIterator.next();
                        Log.d("PriusMobile", CLASSTAG + " onNewIntent " + sotlTrap.getServiceOrderTicketLocationTrapPK() + "=" + scannedSOTLTrap.getServiceOrderTicketLocationTrapPK());
                        // The loop does not stop at a match, so handleClick runs for every trap at
                        // this location whose number equals the tag text.
                        if (sotlTrap.getTrapNumber() != null && sotlTrap.getTrapNumber().equals(text)) {
                            found = true;
                            handleClick(sotlTrap.getServiceOrderTicketLocationTrapPK());
                        }
                    }
                    if (!found) {
                        showErrorDialog("This trap is at a different address", "Trap Number " + text);
                    }
                } else {
                    showErrorDialog("Trap not found", "Trap Number " + text);
                }
            } else {
                Toast.makeText(this, "Could not read tag. Please try again.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not read tag. Please try again.", Toast.LENGTH_LONG).show();
            Log.d("PriusMobile", CLASSTAG + " onNewIntent", e);
        } finally {
            // Closing happens in finally so the tag connection is released on success, on a failed
            // read, and on an exception.
            if (ndef != null) {
                try {
                    ndef.close();
                } catch (Exception e) {
                    Log.d("PriusMobile", CLASSTAG + " onNewIntent close", e);
                }
            }
        }
    }

    /**
     * A new adapter is built from the location's current trap list each time, replacing the old
     * one rather than updating it.
     */
    private void handleRefresh(SOTLocation sotLocation_) {
        ArrayList<SOTLTrap> sotlTraps = sotLocation_.getSOTLTraps();
        this.sotlTrapAdapter = new SOTLTrapAdapter(this, R.layout.traps_item, sotlTraps);
        this.trapsList.setAdapter(this.sotlTrapAdapter);
    }

    private void handleClick(int serviceOrderTicketLocationTrapPK) {
        Intent intent = new Intent(getApplication(), Trap.class);
        // The location key is taken from the loaded location and passed with the trap key, so the
        // Trap screen knows both.
        intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
        intent.putExtra("ServiceOrderTicketLocationTrapPK", serviceOrderTicketLocationTrapPK);
        startActivityForResult(intent, ACTIVITY_EDIT_TRAP);
    }

    private void handleAdd() {
        Intent intent = new Intent(getApplication(), Trap.class);
        intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
        // 0 is passed in place of an existing trap key when a new trap is being added.
        intent.putExtra("ServiceOrderTicketLocationTrapPK", 0);
        startActivityForResult(intent, ACTIVITY_EDIT_TRAP);
    }

    private void handleDelete(long id) {
        // The item is first removed from the adapter, which updates the visible list, and then its
        // record is deleted.
        SOTLTrap sotlTrap = this.sotlTrapAdapter.getItem((int) id);
        this.sotlTrapAdapter.remove(sotlTrap);
        sotlTrap.delete();
    }
}

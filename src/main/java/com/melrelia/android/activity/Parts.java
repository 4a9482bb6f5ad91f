/*
 * Lists the aeration part entries of one service order ticket location and opens Part to add or
 * edit them. The location key comes from saved state or the intent. The location is loaded in
 * onCreate, its site number becomes the title, and its entries feed an SOTLPartAdapter. Tapping a
 * row opens Part with that entry's key and the add item opens it with key 0; a RESULT_OK reply
 * reloads the location and rebuilds the adapter. A long press offers delete, which drops the row
 * from the adapter and deletes the stored entry.
 */
package com.melrelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLPartAdapter;
import com.melrelia.android.prius.SOTLAerationPart;
import com.melrelia.android.prius.SOTLocation;

import java.util.ArrayList;

public class Parts extends BaseActivity {

	private static final String CLASSTAG = Parts.class.getSimpleName();
	
	/**
	 * Request code for Part, used for both add and edit.
	 */
	private static final int ACTIVITY_EDIT_PART = 0;	
	
	private ListView partsList;
	
	private Integer serviceOrderTicketLocationPK;
	private SOTLocation sotLocation;
	/**
	 * Replaced on every refresh; handleDelete reads rows from whichever adapter is current.
	 */
	private SOTLPartAdapter sotlPartAdapter;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");

		setContentView(R.layout.parts);

		partsList = (ListView)findViewById(R.id.parts);
		TextView empty = (TextView)findViewById(R.id.empty);
		// The empty view is shown while the adapter has no rows.
		partsList.setEmptyView(empty);
		
        serviceOrderTicketLocationPK = (savedInstanceState == null) ? null : (Integer)savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras();
            serviceOrderTicketLocationPK = extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }
        
		// The key must resolve, since the title and the list both read from this location.
		sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
		setTitle(sotLocation.getSiteNumber());			
		
		// Fills the list, then wires its click and long-press handling.
		initializeListView(sotLocation);
	}	

	private void initializeListView(SOTLocation sotLocation) {	
		
		handleRefresh(sotLocation);
		
		partsList.setTextFilterEnabled(true);
		// Registering lets a long press build the menu in onCreateContextMenu.
		registerForContextMenu(partsList);
		partsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the tapped entry by position and passes its key, so Part opens in edit
				// mode.
				handleClick(((SOTLAerationPart)parent.getAdapter().getItem(position)).getServiceOrderTicketLocationAerationPartPK());
			}
		});		
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");

        if (requestCode == ACTIVITY_EDIT_PART) {
        	if (resultCode == RESULT_OK) {
		        // Fetches the location again because Part wrote to the store, and the entries held
		        // by the old object may be stale.
		        sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);		
				handleRefresh(sotLocation);
        	}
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
     	// Stored so that a recreated activity does not depend on the intent.
     	outState.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
     }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.parts_menu, menu);			
        return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {			
			case R.id.add:
				handleAdd();
				break;			
		}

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
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	
        switch (item.getItemId()) {
        	case R.id.delete:
        		// info.id is the row id of the long-pressed row.
        		handleDelete(info.id);
        		return true;        		
        }

        return super.onContextItemSelected(item);
    }    
	
	/**
	 * Builds a new adapter on every call instead of updating the old one, so the list always
	 * mirrors the location's current entries.
	 */
	private void handleRefresh(SOTLocation sotLocation) {				
		ArrayList<SOTLAerationPart> sotlAerationParts = sotLocation.getSOTLAerationParts();
		
    	sotlPartAdapter = new SOTLPartAdapter(this, R.layout.parts_item, sotlAerationParts);	    	
    	partsList.setAdapter(sotlPartAdapter);    	
	}
	
	private void handleClick(int ServiceOrderTicketLocationAerationPartPK) {
		Intent intent = new Intent(getApplication(), Part.class);	 	 
	 	 intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		 intent.putExtra("ServiceOrderTicketLocationAerationPartPK", ServiceOrderTicketLocationAerationPartPK);
		 
		 startActivityForResult(intent, ACTIVITY_EDIT_PART);		 
	}

	private void handleAdd() {
		Intent intent = new Intent(getApplication(), Part.class);	 	 
	 	intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		// Key 0 tells Part to open in add mode.
		intent.putExtra("ServiceOrderTicketLocationAerationPartPK", 0);
		 
		startActivityForResult(intent, ACTIVITY_EDIT_PART);
	}	
	
	private void handleDelete(long id) {
		// The row id is cast to int and used as the adapter position. The row leaves the adapter
		// before the stored entry is deleted.
		SOTLAerationPart sotlAerationPart = sotlPartAdapter.getItem((int)id);		
		sotlPartAdapter.remove(sotlAerationPart);
		sotlAerationPart.delete();
	}
	
}

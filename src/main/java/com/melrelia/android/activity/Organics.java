/*
 * Shows the organics attached to one service order ticket location and opens the Organic screen to
 * add one or edit one. The location key comes from the saved state or the launching intent, and
 * the location is loaded by it. handleRefresh rebuilds the list adapter from the location's
 * organics, and handleMenuDisable enables or dims the add item depending on the first organic's
 * type. When the Organic screen returns RESULT_OK, the location is reloaded and both steps run
 * again. A delete from the context menu is refused while the entry has linked product entries.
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
import com.melrelia.android.adapter.SOTLOrganicAdapter;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLocation;

import java.util.ArrayList;

public class Organics extends BaseActivity {

	private static final String CLASSTAG = Organics.class.getSimpleName();

	private ListView organicsList;
	private Menu optionsMenu;
	private SOTLOrganicAdapter sotlOrganicAdapter;
	private SOTLocation sotLocation;
	/**
	 * Key of the shown location, restored in onCreate, saved in onSaveInstanceState and reused to
	 * reload the location after an edit.
	 */
	private Integer serviceOrderTicketLocationPK;
	
	/**
	 * Request code shared by add and edit, so onActivityResult handles both returns the same way.
	 */
	private static final int ACTIVITY_EDIT_ORGANIC= 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");
		
		setContentView(R.layout.organics);
		
		organicsList = (ListView) findViewById(R.id.organics);
        TextView empty = (TextView) findViewById(R.id.empty);
        // ListView shows this text instead of the list whenever the adapter has no rows.
        organicsList.setEmptyView(empty);
        
        // Saved state takes precedence over the intent so that a recreated activity keeps its
        // location; if the intent has extras but lacks the key, getInt yields 0.
        serviceOrderTicketLocationPK = (savedInstanceState == null) ? null : 
			(Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
		if (serviceOrderTicketLocationPK == null) {
			Bundle extras = getIntent().getExtras();
			serviceOrderTicketLocationPK = 
				extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
		}
		
		// The title, the list and the menu state all come from the location this lookup returns.
		sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        
		setTitle(sotLocation.getSiteNumber());
		
        initializeListView(sotLocation);
    	loadControls(sotLocation);
	}
	
	private void initializeListView(SOTLocation sotLocation) {
        handleRefresh(sotLocation);
		organicsList.setTextFilterEnabled(true);
		registerForContextMenu(organicsList);
		
		// Set the listener for item clicks
		organicsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from whatever adapter the ListView holds now, which
				// handleRefresh replaces after each edit.
				SOTLOrganic sotlOrganic = (SOTLOrganic) parent.getAdapter().getItem(position);
				String serviceOrderTicketLocationOrganicPK = 
							sotlOrganic.getServiceOrderTicketLocationOrganicPK();
				handleClick(serviceOrderTicketLocationOrganicPK);
			}
		});
	}
	private void loadControls(SOTLocation sotLocation) {
		// optionsMenu stays null until onCreateOptionsMenu stores it, and until then this call
		// changes nothing; onCreateOptionsMenu repeats it once the menu exists.
		handleMenuDisable(sotLocation);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("PriusMobile", CLASSTAG + " onActivityResult");
		// The location is fetched again by key rather than reused, so changes made in the Organic
		// screen appear in both the list and the add item's state.
		if (requestCode == ACTIVITY_EDIT_ORGANIC && resultCode == RESULT_OK) {
			sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
			handleRefresh(sotLocation);
			handleMenuDisable(sotLocation);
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
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		// Written with putInt and read back in onCreate through getSerializable as an Integer.
		outState.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.organics_menu, menu);
		// The menu is kept so that handleMenuDisable and handleDelete can toggle the add item
		// later.
		optionsMenu = menu;
		handleMenuDisable(sotLocation);
		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status = true;

		// Add starts the editor but still falls through to the superclass, and that call's result
		// is what is returned.
		if (item.getItemId() == R.id.add) {
			handleAdd();
		}
		status = super.onOptionsItemSelected(item);
		return status;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.delete_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean status = true;
		if (item.getItemId() == R.id.delete) {
			// The row id from the menu info goes to handleDelete, which uses it as an index into
			// the adapter.
			handleDelete(info.id);
		} else {
			status = super.onContextItemSelected(item);
		}
		return status;
	}
	
	private void handleRefresh(SOTLocation sotLocation) {
		ArrayList<SOTLOrganic> sotlOrganics = sotLocation.getSOTLOrganics();
        sotlOrganicAdapter = new SOTLOrganicAdapter(this, R.layout.organics_item, sotlOrganics);
        organicsList.setAdapter(sotlOrganicAdapter);
	}
	
	private void handleMenuDisable(SOTLocation sotLocation) {
		ArrayList<SOTLOrganic> sotlOrganics = sotLocation.getSOTLOrganics();
		// Only the first entry is checked: add is disabled when the list is non-empty and that
		// entry's organic has type key 3. Alpha 150 of 255 dims the icon, and 255 shows it at full
		// strength.
		if (sotlOrganics.size() > 0 && sotlOrganics.get(0).getOrganic().getOrganicTypePK() == 3) {
			if (optionsMenu != null) {
				optionsMenu.findItem(R.id.add).setEnabled(false);
				optionsMenu.findItem(R.id.add).getIcon().setAlpha(150);
			}
		} else {
			if (optionsMenu != null) {
				optionsMenu.findItem(R.id.add).setEnabled(true);
				optionsMenu.findItem(R.id.add).getIcon().setAlpha(255);
			}
		}
	}
	
	private void handleClick(String serviceOrderTicketLocationOrganicPK) {		
		// Differs from handleAdd only in also passing the key of the chosen organic entry.
		Intent intent = new Intent(getApplication(), Organic.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		intent.putExtra("ServiceOrderTicketLocationOrganicPK", 
				        serviceOrderTicketLocationOrganicPK);
		startActivityForResult(intent, ACTIVITY_EDIT_ORGANIC);
	}
	
	private void handleAdd() {		
		Intent intent = new Intent(getApplication(), Organic.class);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivityForResult(intent, ACTIVITY_EDIT_ORGANIC);
	}
	
	private void handleDelete(long id) {		
		SOTLOrganic sotlOrganic = sotlOrganicAdapter.getItem((int) id);
		// Null and an empty list both count as having no linked entries. The entry leaves the
		// adapter, which updates the visible list, before its record is deleted.
		if (sotlOrganic.getSOTLPOrganics() == null || sotlOrganic.getSOTLPOrganics().size() == 0) {
			sotlOrganicAdapter.remove(sotlOrganic);
			sotlOrganic.delete();
			// Removing a type-3 entry turns add back on directly, without running
			// handleMenuDisable again.
			if (sotlOrganic.getOrganic().getOrganicTypePK() == 3 && optionsMenu != null) {
				optionsMenu.findItem(R.id.add).setEnabled(true);
				optionsMenu.findItem(R.id.add).getIcon().setAlpha(255);
			}
		} else {
			showErrorDialog("Cannot delete", "This Weed or Algae is associated with a product. " +
					"Please remove the association first.");
		}
	}
}

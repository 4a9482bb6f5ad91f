/*
 * Lists the image records for one service location, optionally narrowed to a trap, and lets the
 * user open, add or delete them. onCreate restores the location and trap keys, loads the location
 * for the title, and fills the list from SOTLImage.findBySearch. Opening or adding an item starts
 * Image for a result, and an OK result reloads the list and rechecks whether Add is allowed. Add
 * is limited to MAX_IMAGES records without a trap number and to one record with a trap number.
 */
package com.melrelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLImageAdapter;
import com.melrelia.android.prius.SOTLImage;
import com.melrelia.android.prius.SOTLocation;

import java.util.ArrayList;

public class Images extends BaseActivity 
{
	private static final String CLASSTAG = Images.class.getSimpleName();
	
	/**
	 * Cap on images when no trap number is set; handleMenuDisable and handleDelete use 1 instead
	 * when a trap number is present.
	 */
	private static final int MAX_IMAGES = 3;

	private static final int ACTIVITY_EDIT_IMAGE = 0;

	private ListView imagesList;
	private Integer serviceOrderTicketLocationPK;
	private Integer trapPK;
	private String trapNumber;
	private SOTLocation sotLocation;
	/**
	 * Kept from onCreateOptionsMenu so the Add item can be enabled or disabled later; it is null
	 * until the menu has been created.
	 */
	private Menu optionsMenu;
	private SOTLImageAdapter sotlImageAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onCreate");

		setContentView(R.layout.images);
		
		imagesList = (ListView) findViewById(R.id.images);
		
		TextView empty = (TextView) findViewById(R.id.empty);
		imagesList.setEmptyView(empty);

		// Saved state wins over the intent extras. A trap key of 0, which getInt returns when the
		// key is absent, is kept as null.
		serviceOrderTicketLocationPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
		serviceOrderTicketLocationPK = serviceOrderTicketLocationPK == null ? (getIntent().getExtras() != null ? getIntent().getExtras().getInt("ServiceOrderTicketLocationPK") : null) : serviceOrderTicketLocationPK;		
		
		trapPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("KEY_TRAPPK");
		trapPK = trapPK == null ? (getIntent().getExtras() == null || getIntent().getExtras().getInt("KEY_TRAPPK") == 0 ? null : getIntent().getExtras().getInt("KEY_TRAPPK")) : trapPK;
		
		trapNumber = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("KEY_TRAPNUMBER");
		trapNumber = trapNumber == null ? (getIntent().getExtras() != null ? getIntent().getExtras().getString("KEY_TRAPNUMBER") : null) : trapNumber;
		
		sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

		setTitle(sotLocation.getSiteNumber());				

		initializeListView(sotLocation);
		
		// This normally runs before the options menu exists and then changes nothing;
		// onCreateOptionsMenu repeats the check once optionsMenu is set.
		loadControls(sotLocation);
	}
	
	private void initializeListView(SOTLocation sotLocation)
	{		
		handleRefresh(sotLocation);
		
		imagesList.setTextFilterEnabled(true);
		registerForContextMenu(imagesList);
		
		imagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{                                                                               
				// Only the clicked record's key is passed to Image, which loads the record by that
				// key.
				SOTLImage sotlImage = (SOTLImage) a.getAdapter().getItem(position);				
				
				handleClick(sotlImage.getServiceOrderTicketLocationImagePK());
			}
		});		
	}	
	
	private void loadControls(SOTLocation sotLocation) 
	{
		handleMenuDisable(sotLocation);
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("PriusMobile", CLASSTAG + " onActivityResult");		
		
		// After Image finishes with RESULT_OK, the location is fetched again, the list is rebuilt
		// from the store and the Add limit is checked again; a cancelled edit leaves the list as
		// it is.
		if(requestCode == ACTIVITY_EDIT_IMAGE)
		{
			if(resultCode == RESULT_OK)
			{
				sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);

				handleRefresh(sotLocation);
				handleMenuDisable(sotLocation);
			}
		}
	}	
			
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		
		if(serviceOrderTicketLocationPK != null)
			savedInstanceState.putInt("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
		
		if(trapPK != null)
			savedInstanceState.putInt("KEY_TRAPPK", trapPK);	
		
		if(trapNumber != null)
			savedInstanceState.putString("KEY_TRAPNUMBER", trapNumber);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.images_menu, menu);
		
		optionsMenu = menu;
		
		handleMenuDisable(sotLocation);
		
		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if(item.getItemId() == R.id.add)
		{
			handleAdd();												
		}
		
		return super.onOptionsItemSelected(item);
	}	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, view, menuInfo);		
		getMenuInflater().inflate(R.menu.delete_context_menu, menu);
	}	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// The row id of the long-pressed row is passed on, and handleDelete uses it as the adapter
		// position.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		if(item.getItemId() == R.id.delete)
		{
			handleDelete(info.id);
			return true;			
		}
		else
		{
			return super.onContextItemSelected(item);
		}			
	}	
	
	/**
	 * Queries the store with the location and trap keys and replaces the adapter, so the list
	 * reflects the stored records after each add or edit.
	 */
	private void handleRefresh(SOTLocation sotLocation) 
	{
		ArrayList<SOTLImage> sotlImages = SOTLImage.findBySearch(serviceOrderTicketLocationPK, trapPK, trapNumber);
						
		sotlImageAdapter = new SOTLImageAdapter(this, R.layout.images_item, sotlImages);				
		imagesList.setAdapter(sotlImageAdapter);						
	}
	
	/**
	 * Queries the count again and disables Add with a dimmed icon when one more image would exceed
	 * the limit. Without a trap number, two images give 3 > 3, which is false, so Add stays on;
	 * three images give 4 > 3 and it is turned off. With a trap number, one image already gives 2
	 * > 1.
	 */
	private void handleMenuDisable(SOTLocation sotLocation) 
	{	
    	ArrayList<SOTLImage> sotlImages = SOTLImage.findBySearch(serviceOrderTicketLocationPK, trapPK, trapNumber);

    	int maxImages = trapNumber == null ? MAX_IMAGES : 1;
    	
		if(sotlImages.size() + 1 > maxImages)
		{
			if(optionsMenu != null)
			{
				optionsMenu.findItem(R.id.add).setEnabled(false);
				optionsMenu.findItem(R.id.add).getIcon().setAlpha(150);				
			}
		}
		else
		{
			if(optionsMenu != null)
			{
				optionsMenu.findItem(R.id.add).setEnabled(true);
				optionsMenu.findItem(R.id.add).getIcon().setAlpha(255);				
			}			
		}
	}	
	
	private void handleClick(int serviceOrderTicketLocationImagePK) 
	{
		Intent i = new Intent(getApplication(), Image.class);
		i.putExtra("ServiceOrderTicketLocationImagePK", serviceOrderTicketLocationImagePK);
		
		startActivityForResult(i, ACTIVITY_EDIT_IMAGE);
	}		
	
	/**
	 * An image key of 0 puts Image into add mode. Trap extras are sent only when set, because
	 * Image reads a missing trap key as 0 and treats that as no trap.
	 */
	private void handleAdd()
	{
		Intent i = new Intent(getApplication(), Image.class);
		i.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		i.putExtra("ServiceOrderTicketLocationImagePK", 0);
		
		if(trapPK != null)
			i.putExtra("KEY_TRAPPK", trapPK);	

		if(trapNumber != null)
			i.putExtra("KEY_TRAPNUMBER", trapNumber);			

		startActivityForResult(i, ACTIVITY_EDIT_IMAGE);		
	}
	
	/**
	 * Removes the row from the adapter first so the list updates, then deletes the stored record.
	 * It only ever re-enables Add, since a delete can only bring the count down; for example,
	 * three images minus one leaves 2 < 3.
	 */
	private void handleDelete(long id) 
	{
		SOTLImage sotlImage = sotlImageAdapter.getItem((int) id);
		
		sotlImageAdapter.remove(sotlImage);		
		
		sotlImage.delete();		
		
		int maxImages = trapNumber == null ? MAX_IMAGES : 1;
		
		if(sotlImageAdapter.getCount() < maxImages)
		{
			if(optionsMenu != null)
			{
				optionsMenu.findItem(R.id.add).setEnabled(true);
				optionsMenu.findItem(R.id.add).getIcon().setAlpha(255);				
			}			
		}		
	}
}

/*
 * Lists the sites of one service order ticket and starts work on a site once the user confirms.
 * The ticket key comes from saved state or the launching intent and is kept in a field. Every
 * later lookup (the options menu, a refresh, adding a site) re-reads the ticket by that key.
 * Tapping a row stores that row's site as the selected site and shows a dialog; confirming opens
 * the site's editor for a result and fires start events. An OK result from the editor rebuilds the
 * list. The context menu hands a row's coordinates to a Navigator.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.melrelia.android.R;
import com.melrelia.android.adapter.SOTLocationAdapter;
import com.melrelia.android.events.EventManager;
import com.melrelia.android.geo.Navigator;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.util.ContextService;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class Locations extends BaseActivity {
	private static final String CLASSTAG = Locations.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, where
     * ADDRESS and ADDSITE share one branch.
     */
    private static final int ACTIVITY_EDIT_LOCATION	= 0;
	private static final int ACTIVITY_ADDRESS = 1;
	private static final int ACTIVITY_ADDSITE = 2;

	private static final int DIALOG_CONFIRM_START = 0;
	
	protected ListView locationsList;

	/**
	 * Key of the ticket whose sites are shown. It is set in onCreate and written to the saved
	 * state.
	 */
	private Integer serviceOrderTicketPK;
	
	private SOTLocationAdapter sotLocationAdapter;
	
	/**
	 * Site that the confirm dialog acts on. A row tap sets it, and onRestoreInstanceState looks it
	 * up again by key.
	 */
	private SOTLocation selectedSOTLocation;

	private Menu optionsMenu;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PriusMobile", CLASSTAG + " onCreate");

        setContentView(R.layout.locations);        
        
        // A saved instance wins over the intent extra. With neither, the key stays null.
        serviceOrderTicketPK = (savedInstanceState == null) ? null : (Integer)savedInstanceState.getSerializable("ServiceOrderTicketPK");
		if(serviceOrderTicketPK == null) {
			Bundle extras = getIntent().getExtras();
			serviceOrderTicketPK = extras != null ? extras.getInt("ServiceOrderTicketPK") : null;
		}
		
		SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);
        
		setTitle(soTicket.getCustomerName());
		// For work type 4 the title starts with the site count, so a ticket with three sites shows
		// "[3] " followed by the customer name.
		if(soTicket.getServiceKit().getWorkTypePK() == 4) {
			int size = 0;
			if(soTicket != null && soTicket.getSOTLocations() != null) {
				size = soTicket.getSOTLocations().size();
			}
			setTitle("[" + size + "] " + soTicket.getCustomerName());
		}
		
		initializeListView(soTicket);
		
		handleRestore();
    }
    
	
	private void initializeListView(SOTicket soTicket) {
		locationsList = (ListView)findViewById(R.id.locations);
        // The adapter is set before filtering, the context menu and the click listener are
        // attached to the list.
        handleRefresh(soTicket);
        locationsList.setTextFilterEnabled(true);
        registerForContextMenu(locationsList);
        
        
        locationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The item comes from whatever adapter is current, so a subclass that swaps in its
            	// own adapter still gets the tapped site.
            	handleClick((SOTLocation) parent.getAdapter().getItem(position));
            }
        });
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PriusMobile", CLASSTAG + " onActivityResult");
        
        switch (requestCode) {
		case (ACTIVITY_EDIT_LOCATION): {
			if (resultCode == Activity.RESULT_OK) {
				// The ticket is read again so that changes made in the editor show up in the
				// rebuilt list.
				SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);
				handleRefresh(soTicket);
			}
			break;
		}
		case ACTIVITY_ADDRESS:
		case ACTIVITY_ADDSITE:{
			if (resultCode == Activity.RESULT_OK) {
			    // The added site's key comes back in the result extras. handleConfirm then opens
			    // that site's editor at once, without the confirm dialog.
			    Bundle extras = data.getExtras(); 
				int serviceOrderTicketLocationPK = extras.getInt("ServiceOrderTicketLocationPK");
				SOTLocation sotLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
				handleConfirm(sotLocation);
			}
			break;
		}
		default:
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
    public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
		
		// The key is stored as an Integer, which onCreate reads back through getSerializable.
		bundle.putInt("ServiceOrderTicketPK", serviceOrderTicketPK);

		SOTLocation sotLocation = selectedSOTLocation;
        if(sotLocation != null) {
	        bundle.putInt("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
        }

    }
    
    @Override    
    public void onRestoreInstanceState(Bundle bundle) {
    	super.onRestoreInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");

        Integer serviceOrderTicketLocationPK = (bundle == null) ? null : (Integer)bundle.getSerializable("ServiceOrderTicketLocationPK");
        if(serviceOrderTicketLocationPK!= null) {
        	selectedSOTLocation = SOTLocation.findByPK(serviceOrderTicketLocationPK);
        }
    }
    
	// Confirm dialog before starting work on a location
	@Override
	public Dialog onCreateDialog(int id) {
		// For ids other than DIALOG_CONFIRM_START, whatever the base class returns is kept.
		Dialog dialog = super.onCreateDialog(id);

		AlertDialog.Builder adb = new AlertDialog.Builder(this);

		if (id == DIALOG_CONFIRM_START) {
  			adb.setTitle(R.string.title_confirm_start);
			adb.setMessage(R.string.msg_confirm_start);
			adb.setCancelable(true);
			adb.setPositiveButton(R.string.btn_continue,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// The selected site is read when the button is pressed, not when the
							// dialog is built. showDialog caches the dialog and reuses it for
							// later taps.
							handleConfirm(selectedSOTLocation);
						}
					});

			adb.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});

			dialog = adb.create();
		}

		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_CONFIRM_START) {
			// The message is rebuilt from the resource on every showing because the cached dialog
			// still holds the text from the last site.
			String message = getResources().getString(R.string.msg_confirm_start);
			// Only the first "this" in the resource text is replaced. The description is quoted so
			// '$' and '\' in it are taken literally.
			String description = selectedSOTLocation.getLocationDescription();
			if (description != null) {
				message = message.replaceFirst("this", Matcher.quoteReplacement(description));
			}
			((AlertDialog) dialog).setMessage(message);  
		}
	}
    
    
    
    /**************************************Menu**************************************************/

	// For menu options
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.locations_menu, menu);
		optionsMenu = menu;
		SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);
		
		// For work types 19, 21 and 22 the add item is enabled and made visible. Other types keep
		// the state from the menu resource.
		switch (soTicket.getServiceKit().getWorkTypePK()) {
		case 19:
		case 21:
		case 22:
			if(optionsMenu != null) {
				optionsMenu.findItem(R.id.locations_add).setEnabled(true);
				optionsMenu.findItem(R.id.locations_add).setVisible(true);
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	// Handle options item selections
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.locations_add:
			handleLocationsAdd();
			break;
		case R.id.locations_map:
			handleLocationsMap();
			break;
		}
		// Items handled above are still passed to the base class, and its return value is the one
		// returned here.
		return super.onOptionsItemSelected(item);
	}

	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.maps_context_menu, menu);
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case R.id.directions:
        	// The row id is passed on and used as the adapter position in handleDirections and
        	// handleMap.
        	handleDirections(info.id);
        	return true;
        case R.id.map:
        	handleMap(info.id);
        	return true;
        }
        return super.onContextItemSelected(item);
    }
    
    
    /**
     * Work type 20 maps to LocationsZSVC and every other type maps to this class, so the result is
     * never null. Placing the default label first does not change how the cases match.
     */
    public static Class fromWorkType(Integer serviceOrderTicketPK) {
        SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);
        ServiceKit serviceKit = soTicket.getServiceKit();
        int workType = serviceKit.getWorkTypePK();
    	Class activity = null;

        switch (workType) {

       	default:
    		activity = Locations.class;
    		break;
        case 20:
    		activity = LocationsZSVC.class;
    		break;
       }

       return activity;
    }
    
    protected void handleRefresh(SOTicket soTicket) {
		   List<SOTLocation> sotLocations = shownLocations(soTicket);

	   // Each refresh builds a new adapter over the shown sites rather than updating the old one.
	   sotLocationAdapter = new SOTLocationAdapter(Locations.this, R.layout.locations_item, sotLocations, soTicket.getServiceOrderTicketPK());

	   locationsList.setAdapter(sotLocationAdapter);
   }

    /** The ticket's sites as the list and the map show them. */
    static List<SOTLocation> shownLocations(SOTicket soTicket) {
		   // For work types 19, 21 and 22, the last site that has a customer address key is
		   // removed from the list that getSOTLocations returns. For example, with A (no address),
		   // B (address 5) and C (address 7), C is dropped and A and B remain. If no site has an
		   // address key, remove is called with null.
		   List<SOTLocation> sotLocations = soTicket.getSOTLocations();

		   switch (soTicket.getServiceKit().getWorkTypePK()) {
		   case 19:
		   case 21:
		   case 22:
			SOTLocation dummySOTLocation = null;
			Iterator<SOTLocation> sotlIterator = sotLocations.iterator();
			while(sotlIterator.hasNext()) {
				SOTLocation sotLocation = sotlIterator.next();
				if (sotLocation.getCustomerAddressPK() != null) {
					dummySOTLocation = sotLocation;
				}
			}
			sotLocations.remove(dummySOTLocation);
			break;
		   default:
			   break;
	   }
	   return sotLocations;
   }
    
    private void handleRestore() {
        Log.d("PriusMobile", CLASSTAG + " handleRestore");
        // During a restore, reopen the location that was being worked on.
        if (ContextService.isRestoreInProgress) {
        	Integer serviceOrderTicketLocationPK = ContextService.getSOTLContext();
	        if(serviceOrderTicketLocationPK != null) {
	    		Intent intent = new Intent(getApplication(), Location.fromWorkType(serviceOrderTicketLocationPK));
	    		intent.putExtra("ServiceOrderTicketLocationPK", serviceOrderTicketLocationPK);
	    		startActivityForResult(intent, ACTIVITY_EDIT_LOCATION);
	        } else {
	        	ContextService.isRestoreInProgress = false;
	        }
        }
        ContextService.isRestoreInProgress = false;
    }

    private void handleClick(SOTLocation sotLocation) {
    	// The choice is only remembered here. The dialog's Continue button passes it to
    	// handleConfirm.
    	selectedSOTLocation = sotLocation;
        showDialog(DIALOG_CONFIRM_START);             
	}

	private void handleConfirm(SOTLocation sotLocation) {

        // A null class means the site's work type has no mobile screen. A toast is shown and no
        // events are fired.
        Class intentClass = Location.fromWorkType(sotLocation.getServiceOrderTicketLocationPK());
        if(intentClass == null) {
    		Toast.makeText(Locations.this, "This work type is not supported in mobile", Toast.LENGTH_SHORT).show();
        	return;
        }

		Intent intent = new Intent(getApplication(), intentClass);
		intent.putExtra("ServiceOrderTicketLocationPK", sotLocation.getServiceOrderTicketLocationPK());
		startActivityForResult(intent, ACTIVITY_EDIT_LOCATION);

		// Events fire right after the editor is launched and do not wait for its result.
		fireEvents(sotLocation);
	}
    

    private void handleLocationsMap() {
		// The map screen receives only the ticket key.
		Intent intent = new Intent(getApplication(), Map.class);
		intent.putExtra("ServiceOrderTicketPK", serviceOrderTicketPK);
		startActivity(intent);
    }
    
	private void handleLocationsAdd() {
		SOTicket soTicket = SOTicket.findByPK(serviceOrderTicketPK);
		// Work type 22 adds through AddSite and every other type adds through Address. Both
		// results reach the same branch in onActivityResult.
		if(soTicket.getServiceKit().getWorkTypePK() == 22) {
			Intent intentSite = new Intent(getApplication(), AddSite.class);
			intentSite.putExtra("ServiceOrderTicketPK", serviceOrderTicketPK);
			startActivityForResult(intentSite, ACTIVITY_ADDSITE);
		} else {
			Intent intentAddress = new Intent(getApplication(), Address.class);
			intentAddress.putExtra("ServiceOrderTicketPK", serviceOrderTicketPK);
			startActivityForResult(intentAddress, ACTIVITY_ADDRESS);
		}		
	}

	private void handleMap(long id) {
		SOTLocation sotLocation = sotLocationAdapter.getItem((int)id);
		if (sotLocation != null) {
			Navigator navigator = Navigator.getNavigator(this);
			navigator.launchMap(this, sotLocation.getLatitude(), sotLocation.getLongitude());
		}
	}
    
	private void handleDirections(long id) {
		SOTLocation sotLocation = sotLocationAdapter.getItem((int)id);
		if (sotLocation != null) {
			Navigator navigator = Navigator.getNavigator(this);
			navigator.launchDirections(this, sotLocation.getLatitude(), sotLocation.getLongitude());
		}
	}
    

    /**
     * "startsite" is always fired and "tracksite" is always tracked. Work types 1 and 10 also
     * track "smartflow", and type 15 tracks both "aquaflow" and "aquaflow2". Every call passes the
     * same technician, order, ticket and site keys.
     */
    static void fireEvents(SOTLocation sotLocation) {
        SOTicket soTicket = sotLocation.getSOTicket();
        ServiceKit serviceKit = soTicket.getServiceKit();
    	
        Integer workTypePK = serviceKit.getWorkTypePK();
		EventManager.getInstance().fireEvent("startsite", workTypePK, 
				AppProperties.getInstance().getIntegerProperty("TechnicianPK"), soTicket.getServiceOrderPK(), 
				soTicket.getServiceOrderTicketPK(), sotLocation.getServiceOrderTicketLocationPK());
		EventManager.getInstance().trackEvent("tracksite", workTypePK, 
				AppProperties.getInstance().getIntegerProperty("TechnicianPK"), soTicket.getServiceOrderPK(), 
				soTicket.getServiceOrderTicketPK(), sotLocation.getServiceOrderTicketLocationPK());
		
        switch (serviceKit.getWorkTypePK()) {
        case 1:
        case 10:
			EventManager.getInstance().trackEvent("smartflow", workTypePK, 
					AppProperties.getInstance().getIntegerProperty("TechnicianPK"), soTicket.getServiceOrderPK(), 
					soTicket.getServiceOrderTicketPK(), sotLocation.getServiceOrderTicketLocationPK());
        	break;
        case 15:
			EventManager.getInstance().trackEvent("aquaflow", workTypePK, 
					AppProperties.getInstance().getIntegerProperty("TechnicianPK"), soTicket.getServiceOrderPK(), 
					soTicket.getServiceOrderTicketPK(), sotLocation.getServiceOrderTicketLocationPK());
			EventManager.getInstance().trackEvent("aquaflow2", workTypePK, 
					AppProperties.getInstance().getIntegerProperty("TechnicianPK"), soTicket.getServiceOrderPK(), 
					soTicket.getServiceOrderTicketPK(), sotLocation.getServiceOrderTicketLocationPK());
    		break;
        default:
    	}
    }

}

/*
 * Site list for work type 20, where each row shows a small map of the site with one marker per
 * trap, along with its description, status, type and trap count. handleRefresh puts in a
 * MapAdapter over all of the ticket's sites and registers a recycler listener. Each row's MapView
 * is created once together with its ViewHolder and loads its map asynchronously. The row's current
 * site is carried on the MapView tag, so whichever of getView or onMapReady runs later draws it.
 * When a row is recycled, its map is cleared and its map type set to none.
 */
package com.melrelia.android.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LocationsZSVC extends Locations {
	private static final String CLASSTAG = LocationsZSVC.class.getSimpleName();

	private MapAdapter mAdapter;
	
	@Override
	protected void handleRefresh(SOTicket soTicket) {
		// Unlike shownLocations, no site is removed here, so every site of the ticket gets a row.
		List<SOTLocation> sotLocations = soTicket.getSOTLocations();
		mAdapter = new MapAdapter(this, sotLocations);	
		
		locationsList.setAdapter(mAdapter);
		AbsListView lv = locationsList;
		lv.setRecyclerListener(mRecycleListener);
	}
	
	/**
	 * The camera first centres on the site at zoom 18, so a site without traps still shows its
	 * area. Markers left over from the site previously drawn on a reused map are cleared before
	 * the traps are drawn.
	 */
	private static void setMapLocation(GoogleMap map, SOTLocation sotLocation) {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(sotLocation.getLatitude(), sotLocation.getLongitude()), 18));
		ArrayList<SOTLTrap> sotlTraps = sotLocation.getSOTLTraps();
        Iterator<SOTLTrap> sotlrIterator = sotlTraps.iterator();
        map.clear();
        while(sotlrIterator.hasNext() == true) {
        	SOTLTrap sotlTrap = sotlrIterator.next();
        	map.addMarker(new MarkerOptions()
    				.position(new LatLng(sotlTrap.getLatitude(), sotlTrap.getLongitude()))
    				.title("Trap " + sotlTrap.getTrapNumber()));
        } 
        if(sotlTraps.size() > 0) {
        	// The bounds are fitted with zero padding only when there is at least one trap,
        	// because calculateBounds returns null for an empty list.
        	map.moveCamera(CameraUpdateFactory.newLatLngBounds(calculateBounds(sotlTraps), 0));
        }
        // Sets zoom 18 around the current centre whenever the camera ended up deeper than 18. Otherwise
        // the zoom from fitting the bounds is kept.
        if (map.getCameraPosition().zoom>18f) {
            map.moveCamera(CameraUpdateFactory.zoomTo(18f));
        }
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	}
	
	/**
	 * Builds the smallest box holding all traps. For example, traps at (1, 2) and (3, 0) give
	 * south-west (1, 0) and north-east (3, 2). A single trap gives a box of zero size, which the
	 * zoom cap in setMapLocation then limits. The result is null for a null or empty list.
	 */
	private static LatLngBounds calculateBounds(List<SOTLTrap> sotlTraps) {
		LatLngBounds bounds = null;
		if(sotlTraps != null && sotlTraps.size() > 0) {
			double minlatitude = Double.MAX_VALUE;		
			double maxlatitude = -Double.MAX_VALUE;		
			double minlongitude = Double.MAX_VALUE;
			double maxlongitude = -Double.MAX_VALUE;
			
			for(int i=0 ; i<sotlTraps.size() ; i++) {
				SOTLTrap sotlTrap = sotlTraps.get(i);
			    if(sotlTrap.getLatitude() < minlatitude) {
			    	minlatitude = sotlTrap.getLatitude();
			    }
			    if(sotlTrap.getLatitude() > maxlatitude) {
			    	maxlatitude = sotlTrap.getLatitude();
			    }
			    if(sotlTrap.getLongitude() < minlongitude) {
			    	minlongitude = sotlTrap.getLongitude();
			    }
			    if(sotlTrap.getLongitude() > maxlongitude) {
			    	maxlongitude = sotlTrap.getLongitude();
			    }
			}
			bounds = new LatLngBounds(new LatLng(minlatitude, minlongitude), new LatLng(maxlatitude, maxlongitude));
		}
		return bounds;
	}
	
	/**
	 * Non-static so that it can reach the activity context. The map field stays null until
	 * onMapReady runs.
	 */
	class ViewHolder implements OnMapReadyCallback {
		MapView mapView;
		TextView title;
		GoogleMap map;
		TextView unitsText;
		TextView locationDescriptionText;
        TextView statusText;
        TextView siteTypeText;
        TextView siteSizeText;
        
        @Override
        public void onMapReady(GoogleMap googleMap) {
        	MapsInitializer.initialize(LocationsZSVC.this.getApplicationContext());
        	this.map = googleMap;
            this.map.getUiSettings().setMapToolbarEnabled(false);
            // The row map does not take clicks, so a tap reaches the list row and its confirm
            // dialog.
            mapView.setClickable(false);
            
			// getView may already have set the tag before the map was ready. Drawing it here
			// covers that order.
			SOTLocation data = (SOTLocation)this.mapView.getTag();
			if (data != null) {
				setMapLocation(this.map, data);
			}
        }
        
        public void initializeMapView() {
        	if (mapView != null) {
        		// The MapView must receive onCreate before getMapAsync. A null bundle means there
        		// is no saved map state.
        		mapView.onCreate(null);
        		mapView.getMapAsync(this);
        	}
        }
	}
	
   /**
    * Installed on the list in handleRefresh.
    */
   private final AbsListView.RecyclerListener mRecycleListener = new AbsListView.RecyclerListener() {
        @Override
        public void onMovedToScrapHeap(View view) {
           ViewHolder holder = (ViewHolder)view.getTag();
            if(holder != null && holder.map != null){
            	// Clear the map and free up resources by changing the map type to none.
            	// Also reset the map when it gets reattached to layout, so the previous map would
            	// not be displayed.
            	holder.map.clear();
            	holder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
            }
         }
    };
    
    
    private class MapAdapter extends ArrayAdapter<SOTLocation> {
    	/**
    	 * Holds every MapView this adapter has created and is exposed through getMaps.
    	 */
    	private final HashSet<MapView> mMaps = new HashSet<MapView>();
    	
    	public MapAdapter(Context context, List<SOTLocation> locations) {
    		super(context, R.layout.locations_item_zsvc, locations);
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View row = convertView;
    		ViewHolder holder;
    		if(row == null) {
    			// A new row builds its holder and starts loading its map only once. Reused rows
    			// get their holder back from the tag.
    			row = getLayoutInflater().inflate(R.layout.locations_item_zsvc, null);
    			holder = new ViewHolder();
    			holder.mapView = (MapView)row.findViewById(R.id.lite_listrow_map);
    			holder.locationDescriptionText = (TextView)row.findViewById(R.id.location_description);
    			holder.statusText = (TextView)row.findViewById(R.id.status);
    			holder.siteTypeText = (TextView)row.findViewById(R.id.site_type);
    			holder.siteSizeText = (TextView)row.findViewById(R.id.site_size);
    			holder.unitsText = (TextView)row.findViewById(R.id.units);
    			row.setTag(holder);
    			holder.initializeMapView();
    			mMaps.add(holder.mapView);
    		} else {
    			holder = (ViewHolder) row.getTag();
    		}
    		
    		SOTLocation sotLocation = getItem(position);
    		
    		holder.mapView.setTag(sotLocation);
			// If the map is not ready yet, onMapReady draws the site later from the MapView tag.
			if (holder.map != null) {
				setMapLocation(holder.map, sotLocation);
			}
			
    		holder.locationDescriptionText.setText(Utils.toDisplay(sotLocation.getLocationDescription()));
        	// A site that is NotStarted shows an empty status.
        	if(!"NotStarted".equals(sotLocation.getWorkingStatus())) {
        		holder.statusText.setText(Utils.toDisplay(sotLocation.getWorkingStatus()));
        		holder.statusText.setTextColor(calculateTextColor(sotLocation.getWorkingStatus()));
        	} else {
        		holder.statusText.setText(null);
        	}
        	holder.siteTypeText.setText(Utils.toDisplay(sotLocation.getLocationTypeDescription()));
        	// The site size is the number of traps, and the units label is always "traps".
        	holder.siteSizeText.setText(Utils.toDisplay(Integer.valueOf(sotLocation.getSOTLTraps().size())));
			holder.unitsText.setText("traps");
			
			return row;
		}
		
		/**
		 * Resolves colorTextOk from the theme, or colorTextWarning when the status is
		 * "Incomplete".
		 */
		private int calculateTextColor(String workingStatus) {
			TypedValue typedValue = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
			int color = typedValue.data;
			
			if("Incomplete".equals(workingStatus)) {
				getContext().getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
				color = typedValue.data;
	    	}

			return color;
		}
		
		public HashSet<MapView> getMaps() {
			return mMaps;
		}
    }
    
}

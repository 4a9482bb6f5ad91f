/*
 * Binds trap records to list rows, each showing a small map centered on the trap plus its number,
 * service date, type and action. A ViewHolder is created once per inflated row and stored as the
 * row's tag, and it starts its MapView's asynchronous map loading. The map may arrive before or
 * after the row is bound, so the current trap is kept as the MapView's tag. getView positions the
 * map when it is already ready, and onMapReady positions it when it arrives later.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.util.Utils;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.List;

public class SOTLTrapAdapter extends ArrayAdapter<SOTLTrap> {

    private final int itemResourceId;
    /**
     * Every MapView created in getView is added here; rows reused from convertView add nothing.
     */
    private final HashSet<MapView> mMaps = new HashSet<>();

    public SOTLTrapAdapter(Context context, int resource, List<SOTLTrap> objects) {
        super(context, resource, objects);
        this.itemResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(itemResourceId, null);

            holder = new ViewHolder();
            holder.mapView = (MapView) row.findViewById(R.id.lite_listrow_map);
            holder.descriptionTextView = (TextView) row.findViewById(R.id.description);
            holder.serviceDateTextView = (TextView) row.findViewById(R.id.service_date);
            holder.trapTypeTextView = (TextView) row.findViewById(R.id.trap_type);
            holder.actionTextView = (TextView) row.findViewById(R.id.action);

            row.setTag(holder);

            holder.initializeMapView();
            mMaps.add(holder.mapView);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        SOTLTrap data = getItem(position);
        // Stored on the map view so that onMapReady can find the trap if the map is still loading.
        holder.mapView.setTag(data);

        if (holder.map != null) {
            // The map is already ready to be used
            setMapLocation(holder.map, data);
        }

        holder.descriptionTextView.setText(Utils.toDisplay(data.getTrapNumber()));
        // The window is 1000*60*60*12 = 43,200,000 ms. A date inside it, or in the future, gets
        // colorTextOk; an older or missing date takes the trap type field's current color.
        holder.serviceDateTextView.setText(Utils.toDisplay(data.getDate()));

        // If it hasn't passed 12 hours, make it ok
        if (data.getDate() != null && (System.currentTimeMillis() - (1000 * 60 * 60 * 12)) < data.getDate().getTime()) {
            //Set the color
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
            holder.serviceDateTextView.setTextColor(typedValue.data);
        } else {
            holder.serviceDateTextView.setTextColor(holder.trapTypeTextView.getCurrentTextColor());
        }

        holder.trapTypeTextView.setText(Utils.toDisplay(data.getTrapType()));

        if (data.getAction() != null) {
            holder.actionTextView.setText(Utils.toDisplay(data.getAction().getDescription()));
        } else {
            // Cleared explicitly so a recycled row does not keep the previous trap's action.
            holder.actionTextView.setText("");
        }

        return row;
    }

    /**
     * Center the map on the trap location
     *
     * @param map
     * @param sotlTrap
     */
    private static void setMapLocation(GoogleMap map, SOTLTrap sotlTrap) {
        LatLng latLng = new LatLng(sotlTrap.getLatitude(), sotlTrap.getLongitude());

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19));
        // Removes the marker left by the previous trap on a recycled row before the new marker is
        // added.
        map.clear();
        map.addMarker(new MarkerOptions().position(latLng).title("Trap " + sotlTrap.getTrapNumber()));
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    /**
     * Caches the row's views and its GoogleMap, and receives the map as the OnMapReadyCallback.
     * The map field stays null until onMapReady runs.
     */
    class ViewHolder implements OnMapReadyCallback {
        MapView mapView;
        TextView descriptionTextView, serviceDateTextView, trapTypeTextView, actionTextView;
        GoogleMap map;

        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapsInitializer.initialize(getContext());
            map = googleMap;
            map.getUiSettings().setMapToolbarEnabled(false);
            mapView.setClickable(false);

            // Get the associated data
            SOTLTrap data = (SOTLTrap) mapView.getTag();

            if (data != null) {
                // Set the location of the Map
                setMapLocation(map, data);
            }
        }

        /**
         * Does nothing when the layout has no map view. Otherwise it creates the view with no
         * saved state and requests the map asynchronously, with this holder as the callback.
         */
        public void initializeMapView() {
            if (mapView != null) {
                // Initialize the MapView
                mapView.onCreate(null);
                // Set the map ready callback to receive the GoogleMap object
                mapView.getMapAsync(this);
            }
        }
    }
}

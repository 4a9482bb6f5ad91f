/*
 * Shows service order tickets as list rows. Each row is inflated from the layout id given to the
 * constructor, and its text views are cached in a holder kept as the view's tag, so recycled rows
 * skip the lookups. getView fills in customer, status, order number, site, kit, quantity and
 * units, with the status colour coming from calculateTextColor. The job status also decides
 * clickability: isEnabled accepts only "NotStarted" tickets, and areAllItemsEnabled returns false
 * so the list asks row by row.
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
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;

import java.util.List;

public class SOTicketAdapter extends ArrayAdapter<SOTicket> {

	/**
	 * Layout id from the constructor, reused by getView to inflate every new row.
	 */
	int viewResourceId;
	
	public SOTicketAdapter(Context context, int textViewResourceId,
			List<SOTicket> objects) {
		super(context, textViewResourceId, objects);
		viewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketsViewHolder viewHolder;

		// A null convertView means no recycled row is available, so one is inflated and its views
		// are looked up once.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(viewResourceId, parent, false);
			viewHolder = new TicketsViewHolder();
			viewHolder.view = convertView;
			viewHolder.customerNameTextView = (TextView) convertView.findViewById(R.id.customer_name);
			viewHolder.statusTextView = (TextView) convertView.findViewById(R.id.status);
			viewHolder.serviceOrderNumberTextView = (TextView) convertView.findViewById(R.id.service_order_number);
			viewHolder.customerSiteTextView = (TextView) convertView.findViewById(R.id.customer_site);
			viewHolder.serviceKitTextView = (TextView) convertView.findViewById(R.id.service_kit);
			viewHolder.allocatedQuantityTextView = (TextView) convertView.findViewById(R.id.allocated_quantity);
			viewHolder.unitsTextView = (TextView) convertView.findViewById(R.id.units);
			// Storing the holder as the tag is what lets the else branch recover it for a recycled
			// row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TicketsViewHolder) convertView.getTag();
		}

		SOTicket item = getItem(position);
		
		if (item != null) {
			viewHolder.customerNameTextView.setText(Utils.toDisplay(item.getCustomerName()));
			// A "NotStarted" ticket shows no status. The text is cleared explicitly because a
			// recycled row may still hold another ticket's status.
			if (!"NotStarted".equals(item.getJobStatus())) {
				viewHolder.statusTextView.setText(Utils.toDisplay(item.getJobStatus()));
				viewHolder.statusTextView.setTextColor(calculateTextColor(item.getJobStatus()));
			} else {
				viewHolder.statusTextView.setText(null);
			}
			viewHolder.serviceOrderNumberTextView.setText(Utils.toDisplay(item.getServiceOrderNumber()));
			// Site name and site code are combined as "name (code)".
			viewHolder.customerSiteTextView.setText(Utils.toDisplay(item.getCustomerSiteName()) + " (" + Utils.toDisplay(item.getCustomerSite()) + ")");
			viewHolder.serviceKitTextView.setText(Utils.toDisplay(item.getServiceKit().getFullDescription()));
			// This quantity can be replaced just below for work type 4.
			viewHolder.allocatedQuantityTextView.setText(Utils.toDisplay(item.getAllocatedQuantity(), 2));
			// For work type 4 the quantity shown is the number of locations
			if (item.getServiceKit().getWorkTypePK().intValue() == 4 && item != null && item.getSOTLocations() != null) {
				// For example, three locations give Double 3.0, passed with the same second
				// argument 2 as the default quantity.
				viewHolder.allocatedQuantityTextView.setText(Utils.toDisplay(Double.valueOf(item.getSOTLocations().size()), 2));
			}
			viewHolder.unitsTextView.setText(Utils.toDisplay(item.getAllocatedQuantityUnitOfMeasure()));
		}

		return convertView;
	}
	
	/**
	 * Resolves the theme's colorTextOk attribute, and swaps in colorTextWarning only for
	 * "Incomplete"; any other status, null included, gets the ok colour. One TypedValue is reused
	 * for both lookups, and its data field holds the resolved value.
	 */
	private int calculateTextColor(String jobStatus) {
		TypedValue tv = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.colorTextOk, tv, true);
		int color = tv.data;
		if ("Incomplete".equals(jobStatus)) {
			getContext().getTheme().resolveAttribute(R.attr.colorTextWarning, tv, true);
			color = tv.data;
		}
		return color; 
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
	    // Calling equals on the literal means a null job status yields false, so that row is
	    // disabled.
	    return "NotStarted".equals(getItem(position).getJobStatus());
	}

	private static class TicketsViewHolder {
		public View view;
		public TextView customerNameTextView;
		public TextView statusTextView;
		public TextView serviceOrderNumberTextView;
		public TextView customerSiteTextView;
		public TextView serviceKitTextView;
		public TextView allocatedQuantityTextView;
		public TextView unitsTextView;
	}

}

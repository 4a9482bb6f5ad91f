/*
 * Shows SOTLTrap entries as list rows with a date, an action description, a problem checkbox and
 * comments. Rows are inflated from the layout id passed to the constructor. Each new row's views
 * are cached in a holder stored as its tag, so getView on a recycled row only rebinds the values.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.util.Utils;

import java.util.List;

public class TrapHistoryAdapter extends ArrayAdapter<SOTLTrap> {

	/**
	 * Layout id kept from the constructor for inflating rows in getView.
	 */
	private final int viewResourceId;
	
	public TrapHistoryAdapter(Context context, int textViewResourceId,
			List<SOTLTrap> objects) {
		super(context, textViewResourceId, objects);
		viewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketsViewHolder viewHolder;

		// Only a freshly inflated row needs its child views looked up; recycled rows reuse the
		// tagged holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(viewResourceId, parent, false);
			viewHolder = new TicketsViewHolder();
			viewHolder.view = convertView;
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date);
			viewHolder.actionTextView = (TextView) convertView.findViewById(R.id.action);
			viewHolder.isProblemCheckBox = (CheckBox) convertView.findViewById(R.id.is_problem);
			viewHolder.commentsTextView = (TextView) convertView.findViewById(R.id.comments);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TicketsViewHolder) convertView.getTag();
		}

		SOTLTrap item = getItem(position);
		if (item != null) {
			viewHolder.dateTextView.setText(Utils.toDisplay(item.getDate()));
			viewHolder.actionTextView.setText(Utils.toDisplay(item.getAction().getDescription()));
			// A null isProblem counts as unchecked. The state is set on every bind because a
			// recycled checkbox keeps its previous ticket's state.
			viewHolder.isProblemCheckBox.setChecked((item.getIsProblem() != null && item.getIsProblem().booleanValue()) ? true : false);
			viewHolder.commentsTextView.setText(Utils.toDisplay(item.getComments()));
		}
		return convertView;
	}

	private static class TicketsViewHolder {
		public View view;
		public TextView dateTextView;
		public TextView actionTextView;
		public CheckBox isProblemCheckBox;
		public TextView commentsTextView;
	}

}

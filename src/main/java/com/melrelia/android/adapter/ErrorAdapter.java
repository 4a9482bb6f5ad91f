/*
 * Shows each ValidationError in a list as its message, inflating the row layout given to the
 * constructor and writing the message into that layout's TextView with id message.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.validation.ValidationError;

import java.util.List;

public class ErrorAdapter extends ArrayAdapter<ValidationError> {

	private final int viewResourceId;

	public ErrorAdapter(Context context, int textViewResourceId,
			List<ValidationError> objects) {
		super(context, textViewResourceId, objects);
		viewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a new one is inflated, with attachToRoot false
		// because the list adds the row itself.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(viewResourceId, parent, false);
		}

		ValidationError item = getItem(position);
		if (item != null) {
			((TextView) convertView.findViewById(R.id.message)).setText(item.getMessage());
		}
		return convertView;
	}

}

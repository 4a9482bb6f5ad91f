/*
 * Binds a list of OrganicCS rows into conserve_dialog views, each showing a name, a key label and
 * five level checkboxes that act as a one-of-five choice per row. Listeners are attached once,
 * when a row view is first inflated, and ViewHolder lets recycled views skip the lookups. Each
 * listener finds its model row through the position stored as its checkbox's tag, and getView
 * refreshes that tag on every bind. Checkbox changes write straight into the OrganicCS objects of
 * the list given to the constructor, so whoever holds that list reads the selections from it.
 */
package com.melrelia.android.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrelia.android.R;

import java.util.List;

/**
 * The adapter keeps the same list it hands to ArrayAdapter, so getView and the checkbox listeners
 * read and write the very OrganicCS objects the adapter serves.
 */
public class OrganicCSAdapter extends ArrayAdapter<OrganicCS> {

	private final Activity context;
	private final List<OrganicCS> list;
	public String[] attitude_values, Current;

	boolean checkAll_flag = false, checkItem_flag = false;

	public OrganicCSAdapter(Activity context, List<OrganicCS> list) {

		super(context, R.layout.conserve_dialog, list);
		this.context = context;
		this.list = list;
	}

	/**
	 * Caches a row's child views so a recycled row needs no findViewById; ref records the position
	 * last bound to the row.
	 */
	static class ViewHolder {
		protected TextView text;
		CheckBox chkLevel5;
		CheckBox chkLevel4;
		CheckBox chkLevel3;
		CheckBox chkLevel2;
		CheckBox chkLevel1;
		TextView organicPK;
		int ref;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder viewHolder = null;
		// New rows are inflated and wired here only once, while recycled rows keep their holder
		// and listeners, so anything that depends on the position must be set after this if/else,
		// not inside it.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.conserve_dialog, null);
			final OrganicCS element = (OrganicCS) list.get(position);
			viewHolder = new ViewHolder();

			viewHolder.text = (TextView) view.findViewById(R.id.txtOrganic);
			viewHolder.organicPK = (TextView) view.findViewById(R.id.txtOrganicPK);

			viewHolder.chkLevel5 = (CheckBox) view.findViewById(R.id.chkLevel5);
			// The anonymous listeners capture this final copy and read its checkbox fields only
			// when a click happens, so by then chkLevel1 to chkLevel4 are already assigned below
			// even though this listener is created first.
			final ViewHolder holder = viewHolder;
			// Checking one level clears the other levels of the same row
			viewHolder.chkLevel5
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// The row comes from the checkbox tag rather than from getView's
							// position parameter, because one listener serves whichever position
							// the recycled view shows at the moment.
							final int getPosition = (Integer) buttonView.getTag();
							list.get(getPosition).setlevel5Selected(
									buttonView.isChecked());
							// Only checking clears the other levels; unchecking just stores false,
							// so a row may have no level at all. Example: checking level 5 on a
							// row with level 2 set stores 5 true and 2 false, then unchecks box 2,
							// whose own listener stores false again and skips its branch because
							// it is unchecked, so the chain stops there.
							if(buttonView.isChecked() == true){
								list.get(getPosition).setlevel4Selected(false);
								list.get(getPosition).setlevel3Selected(false);
								list.get(getPosition).setlevel2Selected(false);
								list.get(getPosition).setlevel1Selected(false);
								holder.chkLevel1.setChecked(list.get(getPosition).islevel1Selected());
								holder.chkLevel2.setChecked(list.get(getPosition).islevel2Selected());
								holder.chkLevel3.setChecked(list.get(getPosition).islevel3Selected());
								holder.chkLevel4.setChecked(list.get(getPosition).islevel4Selected());

							}
						}
					});

			viewHolder.chkLevel4 = (CheckBox) view.findViewById(R.id.chkLevel4);
			viewHolder.chkLevel4
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							final int getPosition = (Integer) buttonView.getTag();
							list.get(getPosition).setlevel4Selected(
									buttonView.isChecked());
							// Same rule as level 5, with level 4 as the level that is kept.
							if(buttonView.isChecked() == true){
								list.get(getPosition).setlevel5Selected(false);
								list.get(getPosition).setlevel3Selected(false);
								list.get(getPosition).setlevel2Selected(false);
								list.get(getPosition).setlevel1Selected(false);
								holder.chkLevel1.setChecked(list.get(getPosition).islevel1Selected());
								holder.chkLevel2.setChecked(list.get(getPosition).islevel2Selected());
								holder.chkLevel3.setChecked(list.get(getPosition).islevel3Selected());
								holder.chkLevel5.setChecked(list.get(getPosition).islevel5Selected());
							}
						}
					});

			viewHolder.chkLevel3 = (CheckBox) view.findViewById(R.id.chkLevel3);
			viewHolder.chkLevel3
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							final int getPosition = (Integer) buttonView.getTag();

							list.get(getPosition).setlevel3Selected(
									buttonView.isChecked());
							// Same rule, keeping level 3.
							if(buttonView.isChecked() == true){
								list.get(getPosition).setlevel4Selected(false);
								list.get(getPosition).setlevel5Selected(false);
								list.get(getPosition).setlevel2Selected(false);
								list.get(getPosition).setlevel1Selected(false);
								holder.chkLevel1.setChecked(list.get(getPosition).islevel1Selected());
								holder.chkLevel2.setChecked(list.get(getPosition).islevel2Selected());
								holder.chkLevel5.setChecked(list.get(getPosition).islevel5Selected());
								holder.chkLevel4.setChecked(list.get(getPosition).islevel4Selected());
							}
						}
					});

			viewHolder.chkLevel2 = (CheckBox) view.findViewById(R.id.chkLevel2);
			viewHolder.chkLevel2
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							final int getPosition = (Integer) buttonView.getTag();
							list.get(getPosition).setlevel2Selected(
									buttonView.isChecked());
							// Same rule, keeping level 2.
							if(buttonView.isChecked() == true){
								list.get(getPosition).setlevel4Selected(false);
								list.get(getPosition).setlevel3Selected(false);
								list.get(getPosition).setlevel5Selected(false);
								list.get(getPosition).setlevel1Selected(false);
								holder.chkLevel1.setChecked(list.get(getPosition).islevel1Selected());
								holder.chkLevel5.setChecked(list.get(getPosition).islevel5Selected());
								holder.chkLevel3.setChecked(list.get(getPosition).islevel3Selected());
								holder.chkLevel4.setChecked(list.get(getPosition).islevel4Selected());
							}
						}
					});

			viewHolder.chkLevel1 = (CheckBox) view.findViewById(R.id.chkLevel1);
			viewHolder.chkLevel1
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							final int getPosition = (Integer) buttonView.getTag();
							list.get(getPosition).setlevel1Selected(
									buttonView.isChecked());

							// Same rule, keeping level 1.
							if(buttonView.isChecked() == true){
								list.get(getPosition).setlevel4Selected(false);
								list.get(getPosition).setlevel3Selected(false);
								list.get(getPosition).setlevel2Selected(false);
								list.get(getPosition).setlevel5Selected(false);
								holder.chkLevel5.setChecked(list.get(getPosition).islevel5Selected());
								holder.chkLevel2.setChecked(list.get(getPosition).islevel2Selected());
								holder.chkLevel3.setChecked(list.get(getPosition).islevel3Selected());
								holder.chkLevel4.setChecked(list.get(getPosition).islevel4Selected());
							}
						}
					});

			// The holder stored as the untagged tag is what the else branch reads back when a view
			// is recycled.
			view.setTag(viewHolder);

			view.setTag(R.id.txtOrganic, viewHolder.text);
			view.setTag(R.id.txtOrganicPK, viewHolder.organicPK);
			view.setTag(R.id.chkLevel5, viewHolder.chkLevel5);
			view.setTag(R.id.chkLevel4, viewHolder.chkLevel4);
			view.setTag(R.id.chkLevel3, viewHolder.chkLevel3);
			view.setTag(R.id.chkLevel2, viewHolder.chkLevel2);
			view.setTag(R.id.chkLevel1, viewHolder.chkLevel1);

		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}


		// The tags must be updated before the setChecked calls below, because a setChecked that
		// changes state fires the listener, and the listener uses the tag to choose the model row;
		// with a stale tag, binding a recycled view would write into the row it showed before.
		viewHolder.chkLevel5.setTag(position);
		viewHolder.chkLevel4.setTag(position);
		viewHolder.chkLevel3.setTag(position);
		viewHolder.chkLevel2.setTag(position);
		viewHolder.chkLevel1.setTag(position);
		viewHolder.text.setText(list.get(position).getName());
		viewHolder.organicPK.setText(list.get(position).getOrganicPK().toString());
		// Each box is set from the model; a box already in that state fires nothing, while one
		// turned on runs the one-of-five rule again for this position.
		viewHolder.chkLevel5
				.setChecked(list.get(position).islevel5Selected());
		viewHolder.chkLevel4
				.setChecked(list.get(position).islevel4Selected());
		viewHolder.chkLevel3
				.setChecked(list.get(position).islevel3Selected());
		viewHolder.chkLevel2
				.setChecked(list.get(position).islevel2Selected());
		viewHolder.chkLevel1
				.setChecked(list.get(position).islevel1Selected());
		viewHolder.ref = position;
		return view;
	}

	
}

/*
 * Binds SOTLOrganic records to rows showing the organic's description and type, the location's
 * description and the percentage. getView reuses convertView when given and otherwise inflates the
 * constructor's layout into a new LinearLayout, then fills whichever of the four TextViews that
 * layout contains.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.Location;
import com.melrelia.android.prius.Organic;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.util.Utils;

import java.util.List;

public class SOTLOrganicAdapter extends ArrayAdapter<SOTLOrganic> {
    /**
     * Layout inflated for each new row; recycled rows are expected to come from the same layout so
     * that the same TextView ids are found.
     */
    int textViewResourceId;

    public SOTLOrganicAdapter(Context context, int textViewResourceId,
                              List<SOTLOrganic> objects) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view;

        if (convertView == null) {
            view = new LinearLayout(getContext());
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(textViewResourceId, view, true);
        } else
            view = (LinearLayout) convertView;

        // The organic and location records are fetched once here and used by the field bindings
        // below.
        SOTLOrganic sotlOrganic = getItem(position);
        Organic organic = sotlOrganic.getOrganic();
        Location location = sotlOrganic.getLocation();

        if(sotlOrganic != null) {

            TextView descriptionText = (TextView) view.findViewById(R.id.description);
            TextView organicTypeText = (TextView) view.findViewById(R.id.organic_type);
            TextView locationText = (TextView) view.findViewById(R.id.location);
            TextView percentageText = (TextView) view.findViewById(R.id.percentage);

            // Each TextView missing from the layout is skipped, while each one present is always
            // overwritten, so a recycled row shows only the current item's values.
            if(descriptionText != null) {
                descriptionText.setText(Utils.toDisplay(organic.getDescription()));
            }

            if(organicTypeText != null) {
                organicTypeText.setText(Utils.toDisplay(organic.getTypeDescription()));
            }

            if(locationText != null) {
                locationText.setText(Utils.toDisplay(location.getDescription()));
            }

            // The percentage comes from the linking record, not from the organic itself.
            if(percentageText != null) {
                percentageText.setText(Utils.toDisplay(sotlOrganic.getPercentage()));
            }
        }

        return view;
    }
}

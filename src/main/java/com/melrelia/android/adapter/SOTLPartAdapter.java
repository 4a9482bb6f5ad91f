/*
 * Binds SOTLAerationPart records to rows that show the related part's description, item number and
 * unit of measure next to the used quantity stored on the record itself. getView reuses
 * convertView when present and otherwise inflates the constructor's layout into a new
 * LinearLayout; whichever of the four TextViews the layout contains are then rewritten for the
 * item at that position.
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
import com.melrelia.android.prius.AerationPart;
import com.melrelia.android.prius.SOTLAerationPart;
import com.melrelia.android.util.Utils;

import java.util.List;

public class SOTLPartAdapter extends ArrayAdapter<SOTLAerationPart> {

    /**
     * Layout id inflated into each new row; kept so getView can inflate it when no recycled row is
     * given.
     */
    int textViewResourceId;

    public SOTLPartAdapter(Context context, int textViewResourceId,
                           List<SOTLAerationPart> objects) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

    /**
     * Each call binds exactly one row, and fields whose TextView is missing from the layout are
     * left untouched.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view;

        if (convertView == null) {
            view = new LinearLayout(getContext());
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(textViewResourceId, view, true);
        } else
            view = (LinearLayout) convertView;

        // A null item leaves a recycled row showing whatever values it held before.
        SOTLAerationPart sotlAerationPart = (SOTLAerationPart) getItem(position);

        if(sotlAerationPart != null) {
            AerationPart aerationPart = sotlAerationPart.getAerationPart();

            // Binding needs the location record. If its part is null, the part's fields are
            // cleared so a recycled row does not keep the previous part's values.
            {
                TextView descriptionTextView = (TextView) view.findViewById(R.id.description);
                TextView itemNumberTextView = (TextView) view.findViewById(R.id.item_number);
                TextView usedQuantityTextView = (TextView) view.findViewById(R.id.used_quantity);
                TextView unitsOfMeasureTextView = (TextView) view.findViewById(R.id.units);

                if(descriptionTextView != null) {
                    descriptionTextView.setText(aerationPart != null ? Utils.toDisplay(aerationPart.getDescription()) : "");
                }

                if(itemNumberTextView != null) {
                    itemNumberTextView.setText(aerationPart != null ? Utils.toDisplay(aerationPart.getItemNumber()) : "");
                }

                if(usedQuantityTextView != null) {
                    // The used quantity is read from the record itself, so it is shown even when
                    // the part is null.
                    usedQuantityTextView.setText(Utils.toDisplay(sotlAerationPart.getUsedQuantity()));
                }

                if(unitsOfMeasureTextView != null) {
                    unitsOfMeasureTextView.setText(aerationPart != null ? Utils.toDisplay(aerationPart.getUnitOfMeasure()) : "");
                }

            }
        }

        return view;
    }
}

/*
 * Binds service-order locations to list rows. Each row's background is colored by its irrigation
 * and endangered-species flags, and its status text by its working status. Only locations still in
 * the NotStarted status can be selected; every other row is shown but disabled.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.util.Utils;

import java.util.List;

public class SOTLocationAdapter extends ArrayAdapter<SOTLocation> {

    private static final String CLASSTAG = SOTLocationAdapter.class.getSimpleName();

    private final int textViewResourceId;

    private static final int COUNT = 20;
    private Integer serviceOrderTicketPK = null;
    private final Integer lastServiceOrderTicketLocationPK = null;

    public SOTLocationAdapter(Context context, int textViewResourceId, List<SOTLocation> objects, Integer serviceOrderTicketPK) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
        this.serviceOrderTicketPK = serviceOrderTicketPK;
    }

    /**
     * Reuses the recycled row or wraps a new inflation in a LinearLayout. The background is always
     * set, so a recycled row never keeps an earlier item's color.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        if (convertView == null) {
            view = new LinearLayout(getContext());
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(textViewResourceId, view, true);
        } else {
            view = (LinearLayout) convertView;
        }

        // The site flags are Booleans in which null counts as false. The chain picks irrigation
        // only, endangered only, or both, and otherwise falls back to transparent. For example,
        // irrigation true with endangered null gives colorBackgroundIrrigation.
        SOTLocation sotLocation = getItem(position);

        //Set irrigation color for irrigation sites
        if (sotLocation.getIsIrrigationSite() != null &&
                sotLocation.getIsIrrigationSite() &&
                (sotLocation.getIsEndangerdSpeciesSite() == null || sotLocation.getIsEndangerdSpeciesSite() == false)) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorBackgroundIrrigation, typedValue, true);
            view.setBackgroundColor(typedValue.data);

        }
        //Set endangered color for endangered sites
        else if ((sotLocation.getIsIrrigationSite() == null || sotLocation.getIsIrrigationSite() == false) &&
                sotLocation.getIsEndangerdSpeciesSite() != null &&
                sotLocation.getIsEndangerdSpeciesSite()) {

            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorBackgroundEndangered, typedValue, true);
            view.setBackgroundColor(typedValue.data);

        }
        //Set irrigation/endangered color for irrigation sites
        else if (sotLocation.getIsIrrigationSite() != null &&
                sotLocation.getIsIrrigationSite() &&
                sotLocation.getIsEndangerdSpeciesSite() != null &&
                sotLocation.getIsEndangerdSpeciesSite()) {

            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorBackgroundIrrigationEndangered, typedValue, true);
            view.setBackgroundColor(typedValue.data);

        }
        // Reset back to transparent
        else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        if (sotLocation != null) {
            TextView locationDescriptionText = (TextView) view.findViewById(R.id.location_description);
            TextView statusText = (TextView) view.findViewById(R.id.status);
            TextView siteTypeText = (TextView) view.findViewById(R.id.site_type);
            TextView siteSizeText = (TextView) view.findViewById(R.id.site_size);
            TextView unitsText = (TextView) view.findViewById(R.id.units);

            if (locationDescriptionText != null) {
                locationDescriptionText.setText(Utils.toDisplay(sotLocation.getLocationDescription()));
            }

            if (statusText != null) {
                // A NotStarted location shows an empty status. Any other status, including null,
                // is displayed and colored through calculateTextColor.
                if (!"NotStarted".equals(sotLocation.getWorkingStatus())) {
                    statusText.setText(Utils.toDisplay(sotLocation.getWorkingStatus()));
                    //Set the color
                    statusText.setTextColor(calculateTextColor(sotLocation.getWorkingStatus()));
                } else {
                    statusText.setText(null);
                }
            }

            if (siteTypeText != null) {
                siteTypeText.setText(Utils.toDisplay(sotLocation.getLocationTypeDescription()));
            }

            if (siteSizeText != null) {
                siteSizeText.setText(Utils.toDisplay(sotLocation.getLocationSizeDescription()));
            }

            if (unitsText != null) {
                unitsText.setText(Utils.toDisplay(sotLocation.getLocationUoMDescription()));
            }
        }

        return view;
    }

    /**
     * Resolves colorTextOk into one TypedValue and overwrites it with colorTextWarning only for
     * Incomplete. Any other value, such as Complete or null, stays at the ok color.
     */
    private int calculateTextColor(String workingStatus) {

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
        int rv = typedValue.data;

        if ("Incomplete".equals(workingStatus)) {
            getContext().getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
            rv = typedValue.data;
        }

        return rv;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows can be disabled, so the list asks isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // equals is called on the literal, so a null status yields false (disabled) rather than
        // failing.
        return "NotStarted".equals(getItem(position).getWorkingStatus());
    }
}

/*
 * Lists service-order tickets with upload progress for the ticket and for its locations, each
 * written as completed/uploaded/total. The counts are compared to pick a color. More completed
 * than uploaded shows the warning color, and fully uploaded shows the ok color. Anything else
 * restores the layout's own color, captured from a freshly inflated row. A status line reads
 * Uploaded or Not Uploaded in the matching color, and no row can be selected.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;

import java.util.List;

public class SOTUploadAdapter extends ArrayAdapter<SOTicket> {
    int textViewResourceId;
    /**
     * Original text colors of the two count fields. They are captured each time a row is newly
     * inflated and reused to restore recycled rows, and they are shared by all rows of this
     * adapter.
     */
    private ColorStateList sotCountsDefaultColors;
    private ColorStateList sotlCountsDefaultColors;

    public SOTUploadAdapter(Context context, int textViewResourceId, List<SOTicket> objects) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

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

        SOTicket soTicket = getItem(position);

        if (soTicket != null) {
            TextView customerNameText = (TextView) view.findViewById(R.id.customer_name);
            TextView statusText = (TextView) view.findViewById(R.id.status);
            TextView sotCountsText = (TextView) view.findViewById(R.id.sot_counts);
            TextView sotlCountsText = (TextView) view.findViewById(R.id.sotl_counts);

            if (customerNameText != null) {
                customerNameText.setText(Utils.toDisplay(soTicket.getCustomerName()));
            }

            // The ticket itself counts as one item. It is completed unless its job status is
            // NotStarted, and uploaded when isUploaded is true.
            int sotCompleted = "NotStarted".equals(soTicket.getJobStatus()) ? 0 : 1;
            int sotUploaded = soTicket.isUploaded() ? 1 : 0;
            int sotTotal = 1;
            int sotlCompleted = soTicket.getSOTLCompletedCount();
            int sotlUploaded = soTicket.getSOTLUploadedCount();
            int sotlTotal = soTicket.getSOTLocations().size();
            // A single TypedValue is reused, so each resolved color is copied into an int before
            // the next lookup overwrites it.
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorTextOk, typedValue, true);
            int colorTextOk = typedValue.data;
            getContext().getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
            int colorTextWarning = typedValue.data;
            getContext().getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
            int colorTextProblem = typedValue.data;

            // Set text for COMPLETED/UPLOADED/TOTAL sections so it's easier to visualize
            if (sotCountsText != null) {
                // Only a freshly inflated view still carries the layout's original colors; a
                // recycled one may already show warning or ok.
                if (convertView == null) {
                    sotCountsDefaultColors = sotCountsText.getTextColors();
                }
                sotCountsText.setText(Utils.toDisplay(sotCompleted + "/" + sotUploaded + "/" + sotTotal));
                // Warning takes precedence over OK. When neither applies, the layout's default
                // text color is used.
                if (sotCompleted > sotUploaded) {
                    sotCountsText.setTextColor(colorTextWarning);
                } else if (sotUploaded == sotTotal) {
                    sotCountsText.setTextColor(colorTextOk);
                } else if (sotCountsDefaultColors != null) {
                    sotCountsText.setTextColor(sotCountsDefaultColors);
                }
            }

            if (sotlCountsText != null) {
                if (convertView == null) {
                    sotlCountsDefaultColors = sotlCountsText.getTextColors();
                }
                sotlCountsText.setText(Utils.toDisplay(sotlCompleted + "/" + sotlUploaded + "/" + sotlTotal));
                // Example: 3 completed, 1 uploaded and 5 total shows 3/1/5 in warning, and 5/5/5
                // shows in ok. 2/2/5 falls back to the default color. A ticket with no locations
                // gives 0/0/0, which counts as fully uploaded.
                if (sotlCompleted > sotlUploaded) {
                    sotlCountsText.setTextColor(colorTextWarning);
                } else if (sotlUploaded == sotlTotal) {
                    sotlCountsText.setTextColor(colorTextOk);
                } else if (sotlCountsDefaultColors != null) {
                    sotlCountsText.setTextColor(sotlCountsDefaultColors);
                }
            }

            if (statusText != null) {

                // Shown when something completed is still not uploaded, or when the ticket and all
                // its locations are uploaded. Otherwise the text is cleared and the visibility is
                // left as it was.
                if (sotCompleted > sotUploaded || sotlCompleted > sotlUploaded || (sotUploaded == sotTotal && sotlUploaded == sotlTotal)) {
                    statusText.setVisibility(View.VISIBLE);

                    if (sotUploaded == sotTotal && sotlUploaded == sotlTotal) {
                        statusText.setText("Uploaded");
                        statusText.setTextColor(colorTextOk);
                    } else {
                        statusText.setText("Not Uploaded");
                        statusText.setTextColor(colorTextWarning);
                    }


                } else {
                    statusText.setText(null);
                }
            }
        }

        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list is display-only.
        return false;
    }
}

/*
 * Turns a list of HistoryItem entries into history rows, choosing a layout and a binder for each
 * entry from the item's numeric type: ticket, location, product or organic. getView wraps each row
 * in a new LinearLayout, inflates the chosen layout into it and hands the row to one initialize
 * method, which fills whichever TextViews that layout contains. Location rows depend on the layout
 * id passed to the constructor: it is both the layout inflated and the key that picks the AWTI or
 * CEMM binder, so the two must match. Product rows also get a text color from calculateTextColor,
 * which compares the used quantity with the allocated amount.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.util.TypedValue;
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
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {

    /**
     * Layout id given to the constructor; for location rows it is both the layout inflated and the
     * switch key in initializeLocationView.
     */
    int textViewResourceId;

    public HistoryAdapter(Context context, int textViewResourceId,
                          List<HistoryItem> objects) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

    /**
     * Each call builds a new LinearLayout and does not reuse convertView, so a row built for one
     * item type is never rebound as another type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view = new LinearLayout(getContext());
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null item or an unknown type returns the LinearLayout with nothing inflated into it,
        // giving an empty row.
        HistoryItem historyItem = getItem(position);
        if(historyItem != null) {
            switch(historyItem.getType()) {
                case 0: //Ticket
                    layoutInflater.inflate(R.layout.history_item_sot, view, true);
                    initializeTicketView(view, (SOTicket) historyItem.getObject());
                    break;
                case 1: //Location
                    // Location rows use the constructor's layout id instead of a fixed layout, and
                    // initializeLocationView picks its binder from that same id.
                    layoutInflater.inflate(textViewResourceId, view, true);
                    initializeLocationView(view, (SOTLocation) historyItem.getObject());
                    break;
                case 2: //Product
                    // A product with a null or non-positive used quantity gets no layout, so its
                    // row stays empty; for example, a used quantity of 0.0 shows nothing for that
                    // entry.
                    if(((SOTLProduct) historyItem.getObject()).getUsedQuantity() != null
                            && ((SOTLProduct) historyItem.getObject()).getUsedQuantity() > 0) {
                        layoutInflater.inflate(R.layout.products_item, view, true);
                        initializeProductView(view, (SOTLProduct) historyItem.getObject());
                        // The products layout must contain vertical_line, because the result of
                        // this lookup is used without a null check.
                        View productLineView = (View) view.findViewById(R.id.vertical_line);
                        productLineView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3: //Organic
                    layoutInflater.inflate(R.layout.organics_item, view, true);
                    initializeOrganicView(view, (SOTLOrganic) historyItem.getObject());
                    // The organics layout must likewise contain vertical_line, since it is made
                    // visible without a null check.
                    View organicLineView = (View) view.findViewById(R.id.vertical_line);
                    organicLineView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Fills the ticket layout; each TextView is optional and is set only when the inflated layout
     * contains it.
     */
    private void initializeTicketView(View view, SOTicket soTicket) {

        TextView timestampText = (TextView) view.findViewById(R.id.timestamp_date);
        TextView primaryText = (TextView) view.findViewById(R.id.primary);
        TextView commentsText = (TextView) view.findViewById(R.id.comments);

        if(timestampText != null) {
            // The day count is measured from the service date to today, and the row shows both, as
            // the formatted date followed by " - N days ago".
            long days = Utils.daysBetween(soTicket.getServiceDate(), Utils.today());
            timestampText.setText(Utils.toDisplay(soTicket.getServiceDate()) + " - " + days + " days ago");
        }

        if(primaryText != null) {
            // First and last name are joined with a space before Utils.toDisplay sees them, so the
            // joined string is formatted as a whole.
            primaryText.setText(Utils.toDisplay(soTicket.getPrimaryLicenseeFirstName() + " " + soTicket.getPrimaryLicenseeLastName()));
        }

        if(commentsText != null) {
            commentsText.setText(Utils.toDisplay(soTicket.getComments()));
        }
    }

    /**
     * Any layout id other than the AWTI or CEMM history layouts leaves the inflated location row
     * unfilled.
     */
    private void initializeLocationView(View view, SOTLocation sotLocation) {
        switch(textViewResourceId) {
            case R.layout.history_item_sotl_awti:
                initializeLocationViewAWTI(view, sotLocation);
                break;
            case R.layout.history_item_sotl_cemm:
                initializeLocationViewCEMM(view, sotLocation);
                break;
            default:
                break;
        }
    }

    /**
     * AWTI location rows show only the location's comments.
     */
    private void initializeLocationViewAWTI(View view, SOTLocation sotLocation) {
        TextView commentsText = (TextView) view.findViewById(R.id.comments);

        if(commentsText != null) {
            commentsText.setText(Utils.toDisplay(sotLocation.getComments()));
        }
    }

    /**
     * Fills the CEMM inspection fields; the lookup values (site condition, precipitation, wind,
     * follow-up and problem) are shown by their description and are skipped when null, so those
     * TextViews keep whatever text the layout gave them.
     */
    private void initializeLocationViewCEMM(View view, SOTLocation sotLocation) {
        TextView statusText = (TextView) view.findViewById(R.id.status);
        TextView siteConditionText = (TextView) view.findViewById(R.id.site_condition);
        TextView larvaeText = (TextView) view.findViewById(R.id.larvae);
        TextView dipsText = (TextView) view.findViewById(R.id.dips);
        TextView locationText = (TextView) view.findViewById(R.id.location);
        TextView temperatureText = (TextView) view.findViewById(R.id.temperature);
        TextView precipitationText = (TextView) view.findViewById(R.id.precipitation);
        TextView windVelocityText = (TextView) view.findViewById(R.id.wind_velocity);
        TextView followupText = (TextView) view.findViewById(R.id.followup);
        TextView problemText = (TextView) view.findViewById(R.id.problem);
        TextView commentsText = (TextView) view.findViewById(R.id.comments);

        if(statusText != null) {
            statusText.setText(Utils.toDisplay(sotLocation.getWorkingStatus()));
        }

        if(siteConditionText != null && sotLocation.getSiteCondition() != null) {
            siteConditionText.setText(Utils.toDisplay(sotLocation.getSiteCondition().getDescription()));
        }

        if(larvaeText != null) {
            larvaeText.setText(Utils.toDisplay(sotLocation.getLarvae()));
        }

        if(dipsText != null) {
            dipsText.setText(Utils.toDisplay(sotLocation.getDips()));
        }

        if(locationText != null) {
            locationText.setText(Utils.toDisplay(sotLocation.getLocation()));
        }

        if(temperatureText != null) {
            temperatureText.setText(Utils.toDisplay(sotLocation.getTemperature()));
        }

        if(precipitationText != null && sotLocation.getPrecipitation() != null) {
            precipitationText.setText(Utils.toDisplay(sotLocation.getPrecipitation().getDescription()));
        }

        if(windVelocityText != null && sotLocation.getWind() != null) {
            windVelocityText.setText(Utils.toDisplay(sotLocation.getWind().getDescription()));
        }

        if(followupText != null && sotLocation.getFollowUp() != null) {
            followupText.setText(Utils.toDisplay(sotLocation.getFollowUp().getDescription()));
        }

        if(problemText != null && sotLocation.getCEMMInspectionProblem() != null) {
            problemText.setText(Utils.toDisplay(sotLocation.getCEMMInspectionProblem().getDescription()));
        }

        if(commentsText != null) {
            commentsText.setText(Utils.toDisplay(sotLocation.getComments()));
        }
    }

    /**
     * Fills the product row; used quantity and allocated amount are formatted with 3 passed to
     * Utils.toDisplay, and both used fields are colored by calculateTextColor.
     */
    private void initializeProductView(View view, SOTLProduct sotlProduct) {

        TextView descriptionText = (TextView) view.findViewById(R.id.description);
        TextView usedQuantityText = (TextView) view.findViewById(R.id.used_quantity);
        TextView usedUnitsText = (TextView) view.findViewById(R.id.used_units);
        TextView itemNumberText = (TextView) view.findViewById(R.id.item_number);
        TextView epaNumberText = (TextView) view.findViewById(R.id.epa_number);
        TextView allocatedAmountText = (TextView) view.findViewById(R.id.allocated_amount);
        TextView unitsText = (TextView) view.findViewById(R.id.units);

        if(descriptionText != null) {
            descriptionText.setText(Utils.toDisplay(sotlProduct.getDescription()));
        }

        if(usedQuantityText != null) {
            usedQuantityText.setText(Utils.toDisplay(sotlProduct.getUsedQuantity(), 3));
            // The description's current color is the fallback, so an in-range quantity matches the
            // rest of the row; because descriptionText is read here, the layout must contain it.
            usedQuantityText.setTextColor(calculateTextColor(descriptionText.getCurrentTextColor(), sotlProduct.getAllocatedAmount(), sotlProduct.getUsedQuantity(), sotlProduct.getItemNumber()));
        }

        if(usedUnitsText != null) {
            // With no used quantity the units text is cleared instead of showing units beside a
            // blank amount.
            if(sotlProduct.getUsedQuantity() != null) {
                usedUnitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure()));
                usedUnitsText.setTextColor(calculateTextColor(descriptionText.getCurrentTextColor(), sotlProduct.getAllocatedAmount(), sotlProduct.getUsedQuantity(), sotlProduct.getItemNumber()));
            }
            else
                usedUnitsText.setText(null);
        }

        if(itemNumberText != null) {
            itemNumberText.setText(Utils.toDisplay(sotlProduct.getItemNumber()));
        }

        if(epaNumberText != null) {
            epaNumberText.setText(Utils.toDisplay(sotlProduct.getEPANumber()));
        }

        if(allocatedAmountText != null) {
            allocatedAmountText.setText(Utils.toDisplay(sotlProduct.getAllocatedAmount(), 3));
        }

        if(unitsText != null) {
            unitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure()));
        }
    }

    /**
     * Organic rows show the organic's description and type, the location's description and the
     * percentage held on the linking record.
     */
    private void initializeOrganicView(View view, SOTLOrganic sotlOrganic) {

        Organic organic = sotlOrganic.getOrganic();
        Location location = sotlOrganic.getLocation();

        TextView descriptionText = (TextView) view.findViewById(R.id.description);
        TextView organicTypeText = (TextView) view.findViewById(R.id.organic_type);
        TextView locationText = (TextView) view.findViewById(R.id.location);
        TextView percentageText = (TextView) view.findViewById(R.id.percentage);

        if(descriptionText != null) {
            descriptionText.setText(Utils.toDisplay(organic.getDescription()));
        }

        if(organicTypeText != null) {
            organicTypeText.setText(Utils.toDisplay(organic.getTypeDescription()));
        }

        if(locationText != null) {
            locationText.setText(Utils.toDisplay(location.getDescription()));
        }

        if(percentageText != null) {
            percentageText.setText(Utils.toDisplay(sotlOrganic.getPercentage()));
        }
    }

    /**
     * Returns currentTextColor unless both amounts are set and the item number is not one of the
     * three listed; in that case a used quantity more than 10% above the allocation resolves the
     * theme's colorTextProblem, and one more than 10% below resolves colorTextWarning.
     */
    private int calculateTextColor(int currentTextColor, Double allocatedquantity, Double usedQuantity, String itemNumber) {
        int color = currentTextColor;

        if(allocatedquantity != null && usedQuantity != null) {

            //These item numbers are excluded from the allocation check
            if(!"900001".equals(itemNumber) && !"900002".equals(itemNumber) && !"900014".equals(itemNumber)) {
                // Example: an allocation of 10.0 gives a margin of 1.0, so 11.5 gets the problem
                // color, 8.5 gets the warning color, and anything from 9.0 to 11.0 inclusive keeps
                // the current color.
                double allocatedMargin = allocatedquantity * .10;

                if(usedQuantity > (allocatedquantity + allocatedMargin)) {
                    TypedValue typedValue = new TypedValue();
                    // The color is resolved from the context's theme on every call, so it follows
                    // the active theme; typedValue.data then holds the resolved color.
                    getContext().getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
                    color = typedValue.data;
                } else if (usedQuantity < (allocatedquantity - allocatedMargin)) {
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
                    color = typedValue.data;
                }
            }
        }

        return color;
    }
}

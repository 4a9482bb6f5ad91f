/*
 * Fills list rows for the products of a service-order location and decides which rows may be
 * picked. The constructor looks only at the first product. When that product's ticket has a
 * service kit with work type 15 or 5, it turns validation on. It then collects the facility's
 * chemical-organic records whose organic key matches one of the location's organics. getView
 * shades each row by site type and fills its text fields. It colors the used amounts against the
 * allocation through calculateTextColor and dims rows that isValidProduct rejects. isEnabled
 * applies the same check to clicks.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.AwtChemicalItemOrganic;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SOTLProductAdapter extends ArrayAdapter<SOTLProduct> {

    private static final String CLASSTAG = SOTLProductAdapter.class.getSimpleName();

    /**
     * Layout inflated into each new row; the same id is also handed to the ArrayAdapter
     * superclass.
     */
    private final int textViewResourceId;

    /**
     * Chemical-organic records allowed for chemical products. It is filled once in the constructor
     * and read by isValidProduct. A record can appear more than once if several of the location's
     * organics carry its organic key.
     */
    private final ArrayList<AwtChemicalItemOrganic> validChemicals = new ArrayList<>();

    /**
     * Set only by the constructor; while it stays false, isValidProduct accepts every product.
     */
    private boolean isValidateProduct = false;

    public SOTLProductAdapter(Context context, int textViewResourceId, List<SOTLProduct> objects) {
        super(context, textViewResourceId, objects);

        this.textViewResourceId = textViewResourceId;

        // Check if we need to use allowed products based on service kit
        if (objects.size() > 0) {
            // Only the first product is examined, so its location and ticket set the rule for the
            // whole list. An empty list leaves validation off.
            SOTLProduct sotlProduct = objects.get(0);
            if (sotlProduct == null || sotlProduct.getSOTLocation() == null || sotlProduct.getSOTLocation().getSOTicket() == null ||
                    sotlProduct.getSOTLocation().getSOTicket().getServiceKit() == null) {
                // A missing product, location, ticket or service kit leaves validation off and the
                // allowed list empty.
                return;
            }
            SOTicket soTicket = sotlProduct.getSOTLocation().getSOTicket();
            ServiceKit serviceKit = soTicket.getServiceKit();

            // Only validate on work types 15 and 5
            if (serviceKit.getWorkTypePK().intValue() == 15 || serviceKit.getWorkTypePK().intValue() == 5) {
                isValidateProduct = true;
                ArrayList<SOTLOrganic> sotOrganics = sotlProduct.getSOTLocation().getSOTLOrganics();
                // Candidate records returned by findBySearch for the ticket's facility. The loop
                // below keeps a record only when its organic key equals that of one of the
                // location's organics.
                ArrayList<AwtChemicalItemOrganic> awtChemicalItemOrganics = AwtChemicalItemOrganic.findBySearch(soTicket.getFacilityPK(), null, null);

                // The nested scan makes organics-times-records comparisons. Keys are compared with
                // equals, so two distinct key objects with the same value match.
                for (SOTLOrganic sotlOrganic : sotOrganics) {
                    for (AwtChemicalItemOrganic awtChemicalItemOrganic : awtChemicalItemOrganics)
                        if (sotlOrganic.getOrganicPK().equals(awtChemicalItemOrganic.getOrganicPK())) {
                            validChemicals.add(awtChemicalItemOrganic);
                            Log.d("PriusMobile", CLASSTAG + " SOTLProductAdapter AWTChemicalItemPK=" + awtChemicalItemOrganic.getAwtChemicalItemPK());
                        }
                }
            }
        }
    }

    /**
     * Reuses the recycled row when one is given; otherwise it wraps a fresh inflation of the
     * layout in a new LinearLayout. The row is then restyled in full so nothing from an earlier
     * item survives.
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

        SOTLProduct sotlProduct = getItem(position);

        //Set irrigation color for irrigation sites
        SOTLocation sotLocation = sotlProduct.getSOTLocation();
        // Clears any background left by a previously bound item before a site color is chosen.
        view.setBackgroundResource(0);
        // The three checks below exclude one another, so at most one site color is applied, and a
        // null flag counts as false. Example: irrigation true with endangered null resolves
        // colorBackgroundIrrigation.
        if (sotLocation != null) {
            if (sotLocation.getIsIrrigationSite() != null &&
                    sotLocation.getIsIrrigationSite() &&
                    (sotLocation.getIsEndangerdSpeciesSite() == null || sotLocation.getIsEndangerdSpeciesSite() == false)) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorBackgroundIrrigation, typedValue, true);
                view.setBackgroundColor(typedValue.data);
            }
            //Set irrigation/endangered color for irrigation sites that are also endangered
            if (sotLocation.getIsIrrigationSite() != null &&
                    sotLocation.getIsIrrigationSite() &&
                    sotLocation.getIsEndangerdSpeciesSite() != null &&
                    sotLocation.getIsEndangerdSpeciesSite()) {

                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorBackgroundIrrigationEndangered, typedValue, true);
                view.setBackgroundColor(typedValue.data);
            }
            //Set endangered color for endangered sites
            if ((sotLocation.getIsIrrigationSite() == null || sotLocation.getIsIrrigationSite() == false) &&
                    sotLocation.getIsEndangerdSpeciesSite() != null &&
                    sotLocation.getIsEndangerdSpeciesSite()) {

                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorBackgroundEndangered, typedValue, true);
                view.setBackgroundColor(typedValue.data);
            }
        }

        if (sotlProduct != null) {
            TextView descriptionText = (TextView) view.findViewById(R.id.description);
            TextView usedQuantityText = (TextView) view.findViewById(R.id.used_quantity);
            TextView usedUnitsText = (TextView) view.findViewById(R.id.used_units);
            TextView itemNumberText = (TextView) view.findViewById(R.id.item_number);
            TextView epaNumberText = (TextView) view.findViewById(R.id.epa_number);
            TextView allocatedAmountText = (TextView) view.findViewById(R.id.allocated_amount);
            TextView unitsText = (TextView) view.findViewById(R.id.units);

            if (descriptionText != null) {
                descriptionText.setText(Utils.toDisplay(sotlProduct.getDescription()));
            }

            if (usedQuantityText != null) {
                // Shown with three decimals. calculateTextColor falls back to the description's
                // current color, so an amount inside the allowed band looks like the description
                // text.
                usedQuantityText.setText(Utils.toDisplay(sotlProduct.getUsedQuantity(), 3));

                // Set the color unless the ticket's work type is 19
                if (sotlProduct.getSOTLocation() == null ||
                        sotlProduct.getSOTLocation().getSOTicket() == null ||
                        sotlProduct.getSOTLocation().getSOTicket().getWorkTypePK().intValue() != 19) {
                    // Set the color
                    usedQuantityText.setTextColor(calculateTextColor(descriptionText.getCurrentTextColor(),
                            sotlProduct.getAllocatedAmount(), sotlProduct.getUsedQuantity(), sotlProduct.getItemNumber()));
                }
            }

            if (usedUnitsText != null) {
                // Units are shown only when a used quantity exists. Otherwise the field is cleared
                // so a recycled row does not keep the previous item's units.
                if (sotlProduct.getUsedQuantity() != null) {
                    usedUnitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure()));

                    // Set the color unless the ticket's work type is 19
                    if (sotlProduct.getSOTLocation() == null ||
                            sotlProduct.getSOTLocation().getSOTicket() == null ||
                            sotlProduct.getSOTLocation().getSOTicket().getWorkTypePK().intValue() != 19) {
                        // Set the color
                        usedUnitsText.setTextColor(calculateTextColor(descriptionText.getCurrentTextColor(),
                                sotlProduct.getAllocatedAmount(), sotlProduct.getUsedQuantity(), sotlProduct.getItemNumber()));
                    }
                } else {
                    usedUnitsText.setText(null);
                }
            }

            if (itemNumberText != null) {
                itemNumberText.setText(Utils.toDisplay(sotlProduct.getItemNumber()));
            }

            if (epaNumberText != null) {
                epaNumberText.setText(Utils.toDisplay(sotlProduct.getEPANumber()));
            }

            if (allocatedAmountText != null) {
                allocatedAmountText.setText(Utils.toDisplay(sotlProduct.getAllocatedAmount(), 3));
            }

            if (unitsText != null) {
                unitsText.setText(Utils.toDisplay(sotlProduct.getDosageRateUnitOfMeasure()));
            }

            Log.d("PriusMobile", CLASSTAG + " SOTLProductAdapter Checking AWTChemicalItemPK=" +
                    sotlProduct.getAwtChemicalItemPK() + " isValid=" + isValidProduct(sotlProduct) + " isChemical=" +
                    sotlProduct.getIsChemical() + " ServiceOrderTicketLocationProductPK=" + sotlProduct.getServiceOrderTicketLocationProductPK());

            // Rejected products that have a location-product key are drawn at half opacity. Every
            // other row is reset to full opacity, because a recycled row may still be dimmed.
            if (!isValidProduct(sotlProduct) && sotlProduct.getServiceOrderTicketLocationProductPK() != null) {
                view.setAlpha(0.5F);
            } else {
                view.setAlpha(1.0F);
            }
        }

        return view;
    }

    /**
     * Calculate the TextColor based on the allocated quantity vs the used quantity
     *
     * @param defaultColor
     * @param allocatedquantity
     * @param usedQuantity
     * @param itemNumber
     * @return colorCode
     */
    private int calculateTextColor(int defaultColor, Double allocatedquantity, Double usedQuantity, String itemNumber) {
        // Starts from the given default and keeps it when either amount is null or the item number
        // is one of the three excluded values.
        int rv = defaultColor;
        // Get the color based upon allocated quantity vs used quantity
        if (allocatedquantity != null && usedQuantity != null && !"900001".equals(itemNumber) && !"900002".equals(itemNumber) && !"900014".equals(itemNumber)) {
            // The tolerance is 10% of the allocation. Example: allocated 20 gives a band of 18 to
            // 22. Used 22.5 resolves colorTextProblem, used 17 resolves colorTextWarning, and 18
            // through 22 keep the default.
            double allocatedMargin = allocatedquantity * 0.1;
            // More than amount allocated +10%
            if (usedQuantity > allocatedquantity + allocatedMargin) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorTextProblem, typedValue, true);
                rv = typedValue.data;
            }
            // Less than amount allocated -10%
            else if (usedQuantity < allocatedquantity - allocatedMargin) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorTextWarning, typedValue, true);
                rv = typedValue.data;
            }
        }
        return rv;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Declares that some rows may be disabled, so the list asks isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        SOTLProduct sotlProduct = getItem(position);
        // The ternary binds after &&, so a product without a location-product key is disabled.
        // Every other row is enabled exactly when isValidProduct accepts it.
        return sotlProduct != null && sotlProduct.getServiceOrderTicketLocationProductPK() == null ? false : isValidProduct(sotlProduct);
    }

    /**
     * Accepts everything while validation is off. With validation on, a non-chemical product is
     * accepted. A chemical product is accepted only when its chemical item key equals that of some
     * record in validChemicals, and the first match returns at once.
     */
    private boolean isValidProduct(SOTLProduct sotlProduct) {
        boolean rv = true;
        if (isValidateProduct) {
            if (sotlProduct.getIsChemical() == true) {
                rv = false;
                for (AwtChemicalItemOrganic awtChemicalItemOrganic : validChemicals) {
                    if (sotlProduct.getAwtChemicalItemPK().equals(awtChemicalItemOrganic.getAwtChemicalItemPK())) {
                        rv = true;
                        Log.d("PriusMobile", CLASSTAG + " SOTLProductAdapter Valid (Weeds) AWTChemicalItemPK=" +
                                sotlProduct.getAwtChemicalItemPK());
                        return rv;
                    }
                }
            } else {
                rv = true;
                Log.d("PriusMobile", CLASSTAG + " SOTLProductAdapter Valid (Not Chemical) AWTChemicalItemPK=" +
                        sotlProduct.getAwtChemicalItemPK());
            }
        }
        return rv;
    }
}

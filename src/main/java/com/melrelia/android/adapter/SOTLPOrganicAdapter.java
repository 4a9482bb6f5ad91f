package com.melrelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.AwtChemicalItemOrganic;
import com.melrelia.android.prius.SOTLOrganic;
import com.melrelia.android.prius.SOTLPOrganic;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.util.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * Lists a location's organics, each with a checkbox that links it to one product. Checking or
 * unchecking writes the link at once through insert or delete.
 */
public class SOTLPOrganicAdapter extends ArrayAdapter<SOTLOrganic> {

    private final int viewResourceId;
    private final SOTLProduct sotlProduct;

    public SOTLPOrganicAdapter(Context context, int viewResourceId,
                               List<SOTLOrganic> objects,
                               SOTLProduct sotlProduct) {
        super(context, viewResourceId, objects);

        this.viewResourceId = viewResourceId;
        this.sotlProduct = sotlProduct;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        OrganicsViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated against parent without attaching it. The list adds the row
            // itself, while the row still gets layout params from the parent.
            convertView = layoutInflater.inflate(viewResourceId, parent, false);
            holder = new OrganicsViewHolder();
            holder.view = convertView;
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.description);
            holder.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.selected);
            // The holder keeps the view lookups, so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else
            holder = (OrganicsViewHolder) convertView.getTag();

        SOTLOrganic sotlOrganic = getItem(position);

        if(sotlOrganic != null) {

            //Organic
            holder.descriptionTextView.setText(Utils.toDisplay(sotlOrganic.getOrganic().getDescription()));

            //Clear the state left over from a recycled row before binding
            holder.selectedCheckBox.setOnCheckedChangeListener(null);
            holder.selectedCheckBox.setChecked(false);

            //Selected
            //We setup the tag for the selected so that we always have the SOTLPOrganic for the selected checkbox.
            SOTLPOrganic sotlPOrganic = new SOTLPOrganic(sotlProduct.getServiceOrderTicketLocationProductPK(), sotlOrganic.getServiceOrderTicketLocationOrganicPK());
            // The default tag is a new link that is not yet stored, so checking an unlinked
            // organic inserts this object.
            holder.selectedCheckBox.setTag(sotlPOrganic);

            //You can only add organics to products that have chemicals that recommend
            //the organics for that product item. If the organics is not available for this product
            //we gray out the row and disabled the selection checkbox.
            boolean selectionEnabled = false;

            // An organic is disabled if it has no chemical item organics, or none of them matches
            // the product's chemical item.
            List<AwtChemicalItemOrganic> awtChemicalItemOrganics = sotlOrganic.getAwtChemicalItemOrganics();
            Iterator<AwtChemicalItemOrganic> acioIterator = awtChemicalItemOrganics.iterator();
            while (acioIterator.hasNext()) {
                AwtChemicalItemOrganic awtChemicalItemOrganic = acioIterator.next();
                if(sotlProduct.getAwtChemicalItemPK().equals(awtChemicalItemOrganic.getAwtChemicalItemPK())) {
                    //We found one that is for this item.
                    selectionEnabled = true;
                    break;
                }
            }

            if(selectionEnabled) {
                //This organic is assignable
                //Check if it is already assign, otherwise go with unassigned
                List<SOTLPOrganic> sotlpOrganics = sotlProduct.getSOTLPOrganics();
                Iterator<SOTLPOrganic> opIterator = sotlpOrganics.iterator();
                while (opIterator.hasNext()) {
                    SOTLPOrganic sotlpOrganic = opIterator.next();
                    // The matched stored link replaces the default tag, so unchecking deletes the
                    // existing record rather than the new one.
                    if(sotlOrganic.getServiceOrderTicketLocationOrganicPK().equals(sotlpOrganic.getServiceOrderTicketLocationOrganicGUID())) {
                        //We found one of the organics tied to the location
                        holder.selectedCheckBox.setChecked(true);
                        //We need to reassign the SOTLPOrganic
                        holder.selectedCheckBox.setTag(sotlpOrganic);
                        break;
                    }
                }

                //We do the listener here so that setting the initial state does not trigger it
                holder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        SOTLPOrganic sotlPOrganic = (SOTLPOrganic) buttonView.getTag();
                        if(isChecked) {
                            sotlPOrganic.insert();
                        } else {
                            sotlPOrganic.delete();
                        }
                    }
                });

                // Alpha is reset here because a recycled row may have been dimmed for an earlier
                // item.
                convertView.setAlpha(1);
                holder.selectedCheckBox.setEnabled(true);
            } else {
                //This organic is not allowed with this Product. We will make it look
                //disabled.
                convertView.setAlpha(.5f);
                // No listener is attached on this path, so the disabled checkbox cannot trigger
                // insert or delete.
                holder.selectedCheckBox.setEnabled(false);
            }
        }

        return convertView;
    }

    private static class OrganicsViewHolder {

        public View view;
        public TextView descriptionTextView;
        public CheckBox selectedCheckBox;
    }
}

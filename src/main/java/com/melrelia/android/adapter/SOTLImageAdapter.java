/*
 * Binds a list of SOTLImage records to rows that show the decoded image and its comments. getView
 * inflates the constructor's layout into a new LinearLayout only when no recycled row is given and
 * otherwise reuses convertView; in both cases it rebinds both views from the item at that
 * position.
 */
package com.melrelia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLImage;
import com.melrelia.android.util.Utils;

import java.util.List;

public class SOTLImageAdapter extends ArrayAdapter<SOTLImage> {

    int textViewResourceId;

    public SOTLImageAdapter(Context context, int textViewResourceId,
                            List<SOTLImage> objects) {
        super(context, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view;

        if (convertView == null) {
            view = new LinearLayout(getContext());
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(textViewResourceId, view, true);
        } else {
            // A recycled row is expected to be one built by this adapter, which is what makes the
            // cast to LinearLayout hold.
            view = (LinearLayout) convertView;
        }

        SOTLImage sotlImage = (SOTLImage) getItem(position);

        if(sotlImage != null) {
            ImageView imageImageView = (ImageView) view.findViewById(R.id.image);
            TextView commentsTextView = (TextView) view.findViewById(R.id.comments);

            imageImageView.setImageBitmap(decodeImage(sotlImage));
            commentsTextView.setText(Utils.toDisplay(sotlImage.getComments()));
        }

        return view;
    }

    /**
     * Decodes the stored bytes with default options each time the row is bound; BitmapFactory
     * returns null for data it cannot decode, and that null clears the ImageView.
     */
    private Bitmap decodeImage(SOTLImage sotlImage) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        return BitmapFactory.decodeByteArray(sotlImage.getImage(), 0,
                sotlImage.getImage().length, options);
    }
}

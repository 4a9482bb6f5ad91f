// Stand-in for the m4b maps SDK (not served by any registry): a map inside a list row ("lite"
// map). It holds its own map model and shows the model's View as its only child; it does not handle
// touches, so taps reach the list.
package com.google.android.m4b.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.model.MapModel;

public class MapView extends FrameLayout {

    private MapModel map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new MapModel(getContext());
            addView(map.createView(getContext(), false),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The callback is posted to the main looper and gets a GoogleMap over this view's map. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        onCreate(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(new GoogleMap(map));
            }
        });
    }
}

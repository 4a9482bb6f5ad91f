// Stand-in for the m4b maps SDK (not served by any registry): the map's UI settings; a facade over
// the map model (the setting has no visible effect).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.MapModel;

public final class UiSettings {

    private final MapModel map;

    UiSettings(MapModel map) {
        this.map = map;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        map.setMapToolbarEnabled(enabled);
    }
}

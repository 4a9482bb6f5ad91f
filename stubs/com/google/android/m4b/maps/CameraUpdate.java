// Stand-in for the m4b maps SDK (not served by any registry): a camera move, opaque to the app.
// It computes the new camera from the map's current state.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.MapModel;

import java.util.function.Function;

public final class CameraUpdate {

    private final Function<MapModel, CameraPosition> update;

    CameraUpdate(Function<MapModel, CameraPosition> update) {
        this.update = update;
    }

    CameraPosition a(MapModel map) {
        return update.apply(map);
    }
}

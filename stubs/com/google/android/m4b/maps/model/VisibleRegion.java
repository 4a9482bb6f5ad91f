// Stand-in for the m4b maps SDK (not served by any registry): the visible area of a map, named by
// the projection interface y/aj.java. Only compiled.
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisibleRegion implements Parcelable {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        latLngBounds.southwest.writeToParcel(out, flags);
        latLngBounds.northeast.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<VisibleRegion> CREATOR = new Parcelable.Creator<VisibleRegion>() {
        @Override
        public VisibleRegion createFromParcel(Parcel in) {
            LatLng southwest = LatLng.CREATOR.createFromParcel(in);
            return new VisibleRegion(new LatLngBounds(southwest, LatLng.CREATOR.createFromParcel(in)));
        }

        @Override
        public VisibleRegion[] newArray(int size) {
            return new VisibleRegion[size];
        }
    };
}

// Stand-in for the m4b maps SDK (not served by any registry): a street view panorama location,
// named by the callback interface y/af.java. Only compiled.
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewPanoramaLocation implements Parcelable {

    public final LatLng position;
    public final String panoId;

    public StreetViewPanoramaLocation(LatLng position, String panoId) {
        this.position = position;
        this.panoId = panoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        position.writeToParcel(out, flags);
        out.writeString(panoId);
    }

    public static final Parcelable.Creator<StreetViewPanoramaLocation> CREATOR =
            new Parcelable.Creator<StreetViewPanoramaLocation>() {
        @Override
        public StreetViewPanoramaLocation createFromParcel(Parcel in) {
            LatLng position = LatLng.CREATOR.createFromParcel(in);
            return new StreetViewPanoramaLocation(position, in.readString());
        }

        @Override
        public StreetViewPanoramaLocation[] newArray(int size) {
            return new StreetViewPanoramaLocation[size];
        }
    };
}

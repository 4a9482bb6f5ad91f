// Stand-in for the m4b maps SDK (not served by any registry): the street view panorama delegate
// interface. The stand-in never creates one.
package com.google.android.m4b.maps.listeners;

import android.os.IInterface;

public interface al extends IInterface {
}

// Stand-in for the m4b maps SDK (not served by any registry): the delegate factory. It creates
// in-process delegates; no maps service is involved.
package com.google.android.m4b.maps.listeners;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.m4b.maps.o.b;
import com.google.android.m4b.maps.o.d;

public final class aq {

    private aq() {
    }

    public static aq a(Context context) {
        return new aq();
    }

    /** A new map fragment delegate (with its own map) for the wrapped activity. */
    public j b(b activity) throws RemoteException {
        return new j((Context) d.a(activity));
    }

    /** A new street view fragment delegate (it shows nothing). */
    public am c(b activity) throws RemoteException {
        return new am();
    }
}

// Stand-in for the m4b maps SDK (not served by any registry): the street view fragment delegate.
// Only compiled, no app code uses street view: it shows an empty view and has no panorama.
package com.google.android.m4b.maps.listeners;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.StreetViewPanoramaOptions;
import com.google.android.m4b.maps.o.b;
import com.google.android.m4b.maps.o.d;

public class am {

    am() {
    }

    public void a(b activity, StreetViewPanoramaOptions options, Bundle savedInstanceState) throws RemoteException {
    }

    public void a(Bundle savedInstanceState) throws RemoteException {
    }

    public b a(b inflater, b container, Bundle savedInstanceState) throws RemoteException {
        return d.a(new FrameLayout(((LayoutInflater) d.a(inflater)).getContext()));
    }

    public void b() throws RemoteException {
    }

    public void c() throws RemoteException {
    }

    public void d() throws RemoteException {
    }

    public void e() throws RemoteException {
    }

    public void f() throws RemoteException {
    }

    public void b(Bundle outState) throws RemoteException {
    }

    /** No panorama: StreetViewPanoramaFragment.getStreetViewPanorama() returns null. */
    public al a() throws RemoteException {
        return null;
    }

    /** The panorama callback is never called. */
    public void a(ai callback) throws RemoteException {
    }
}

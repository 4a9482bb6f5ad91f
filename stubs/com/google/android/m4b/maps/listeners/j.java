// Stand-in for the m4b maps SDK (not served by any registry): the map fragment delegate, in
// process. It creates its map model eagerly, so MapFragment.getMap() is non-null as soon as the
// fragment is attached, and hands out the model's View in onCreateView.
package com.google.android.m4b.maps.listeners;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;

import com.google.android.m4b.maps.GoogleMapOptions;
import com.google.android.m4b.maps.model.MapModel;
import com.google.android.m4b.maps.o.b;
import com.google.android.m4b.maps.o.d;
import com.google.android.m4b.maps.y.w;

public class j {

    private final MapModel map;

    j(Context context) {
        map = new MapModel(context);
    }

    /** onInflate; the options are not used. */
    public void a(b activity, GoogleMapOptions options, Bundle savedInstanceState) throws RemoteException {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) throws RemoteException {
    }

    /** onCreateView: returns the wrapped map View. */
    public b a(b inflater, b container, Bundle savedInstanceState) throws RemoteException {
        LayoutInflater layoutInflater = (LayoutInflater) d.a(inflater);
        return d.a(map.createView(layoutInflater.getContext(), true));
    }

    /** onResume */
    public void b() throws RemoteException {
    }

    /** onPause */
    public void c() throws RemoteException {
    }

    /** onDestroyView */
    public void d() throws RemoteException {
        map.detachView();
    }

    /** onDestroy */
    public void e() throws RemoteException {
    }

    /** onLowMemory */
    public void f() throws RemoteException {
    }

    /** onSaveInstanceState */
    public void b(Bundle outState) throws RemoteException {
    }

    /** getMap */
    public f a() throws RemoteException {
        return map;
    }

    /** getMapAsync: the callback is posted to the main looper. */
    public void a(final w callback) throws RemoteException {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(map);
            }
        });
    }

    /** onEnterAmbient */
    public void c(Bundle ambientDetails) throws RemoteException {
    }

    /** onExitAmbient */
    public void h() throws RemoteException {
    }
}

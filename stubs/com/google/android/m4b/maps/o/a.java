// Stand-in for the m4b maps SDK (not served by any registry): the deferred lifecycle helper that
// MapFragment and StreetViewPanoramaFragment extend. The delegate is requested on the first
// inflate/create/createView call; every call is then forwarded to it (calls made while there is no
// delegate are dropped).
package com.google.android.m4b.maps.o;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class a<T extends c> {

    private T delegate;

    private final e<T> holder = new e<T>() {
        @Override
        public void a(T created) {
            delegate = created;
        }
    };

    /** Asked to create the delegate and hand it to the holder. */
    protected abstract void a(e<T> holder);

    /** The delegate, or null until it has been created. */
    public T a() {
        return delegate;
    }

    private void requestDelegate() {
        if (delegate == null) {
            a(holder);
        }
    }

    public void a(Activity activity, Bundle options, Bundle savedInstanceState) {
        requestDelegate();
        if (delegate != null) {
            delegate.a(activity, options, savedInstanceState);
        }
    }

    public void a(Bundle savedInstanceState) {
        requestDelegate();
        if (delegate != null) {
            delegate.a(savedInstanceState);
        }
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestDelegate();
        if (delegate != null) {
            return delegate.a(inflater, container, savedInstanceState);
        }
        // No map could be created: an empty view keeps the fragment usable.
        return new FrameLayout(inflater.getContext());
    }

    public void b() {
        if (delegate != null) {
            delegate.a();
        }
    }

    public void c() {
        if (delegate != null) {
            delegate.b();
        }
    }

    public void d() {
        if (delegate != null) {
            delegate.c();
        }
    }

    public void e() {
        if (delegate != null) {
            delegate.d();
        }
    }

    public void f() {
        if (delegate != null) {
            delegate.e();
        }
    }

    public void b(Bundle outState) {
        if (delegate != null) {
            delegate.b(outState);
        }
    }
}

// Stand-in for the m4b maps SDK (not served by any registry): the lifecycle delegate that the
// fragments' delegate wrappers implement.
package com.google.android.m4b.maps.o;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface c {

    /** onInflate */
    void a(Activity activity, Bundle options, Bundle savedInstanceState);

    /** onCreate */
    void a(Bundle savedInstanceState);

    /** onCreateView */
    View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** onResume */
    void a();

    /** onPause */
    void b();

    /** onDestroyView */
    void c();

    /** onDestroy */
    void d();

    /** onLowMemory */
    void e();

    /** onSaveInstanceState */
    void b(Bundle outState);
}

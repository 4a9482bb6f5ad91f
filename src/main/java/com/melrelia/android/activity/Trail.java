/*
 * Hosts a TrailFragment for one service-order-ticket location, taking the location key from saved
 * state or, failing that, from the launching intent. The fragment is added under a tag only when
 * the fragment manager holds none, so recreation reuses the restored fragment instead of stacking
 * a second one.
 */
package com.melrelia.android.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;

import com.melrelia.android.R;
import com.melrelia.android.fragment.TrailFragment;

/**
 * Displays trail map
 *
 */
public class Trail extends BaseActivity {
    public static final String SOTLPK = "serviceOrderTicketLocationPK";
    public static final int MISSING = -1;

    private static final String CLASSTAG = Trail.class.getSimpleName();
    public static String FRAGMENT_TRAIL = "TrailFragment";

    private Integer serviceOrderTicketLocationPK;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trail);
        setTitle(R.string.title_trail);
        Log.d("PriusMobile", CLASSTAG + " onCreate");

        serviceOrderTicketLocationPK = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("ServiceOrderTicketLocationPK");
        if (serviceOrderTicketLocationPK == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras the key stays null; with extras but no such entry, getInt yields 0.
            serviceOrderTicketLocationPK = extras != null ? extras.getInt("ServiceOrderTicketLocationPK") : null;
        }

        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TRAIL);
        if (fragment == null) {
            fragment = TrailFragment.newInstance(serviceOrderTicketLocationPK);
            fm.beginTransaction().add(R.id.trail_frame, fragment, FRAGMENT_TRAIL).commit();
        }
    }
}

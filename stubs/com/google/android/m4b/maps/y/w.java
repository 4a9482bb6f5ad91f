// Stand-in for the m4b maps SDK (not served by any registry): the map ready callback that
// MapFragment passes to its delegate (listeners.j.a(w)).
package com.google.android.m4b.maps.y;

import com.google.android.m4b.maps.listeners.f;

public interface w {

    void a(f map);

    abstract class a implements w {

        public a() {
        }
    }
}

// Stand-in for the m4b maps SDK (not served by any registry): wraps any object in an o.b and
// unwraps it again (in-process only).
package com.google.android.m4b.maps.o;

public final class d extends b.a {

    private final Object wrapped;

    private d(Object wrapped) {
        this.wrapped = wrapped;
    }

    /** Wraps an object. */
    public static b a(Object object) {
        return new d(object);
    }

    /** Unwraps an object wrapped by {@link #a(Object)}. */
    public static Object a(b wrapper) {
        if (wrapper == null) {
            return null;
        }
        return ((d) wrapper).wrapped;
    }
}

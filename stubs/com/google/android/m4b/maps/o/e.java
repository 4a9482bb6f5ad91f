// Stand-in for the m4b maps SDK (not served by any registry): receives the lifecycle delegate once
// it has been created.
package com.google.android.m4b.maps.o;

public interface e<T extends c> {

    void a(T delegate);
}

// Stand-in for the m4b maps SDK (not served by any registry): the unchecked wrapper of a
// RemoteException thrown by the map fragments.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}

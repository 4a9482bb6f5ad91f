// Stand-in for Google Play services' GoogleApiClient: the real client connects to the Google Play
// services app, which no machine here has. This one "connects" when the context has a
// LocationManager, which LocationServices.FusedLocationApi then uses.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String CLASSTAG = GoogleApiClient.class.getSimpleName();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** Location is the only API offered, so the token is not kept. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks, failedListeners);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected = false;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks,
            List<OnConnectionFailedListener> failedListeners) {
        this.context = context;
        this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    /**
     * Connected as soon as this returns, when the context has a LocationManager; the callbacks
     * (onConnected, or onConnectionFailed) run later on the main looper.
     */
    public void connect() {
        if (connected)
            return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager) {
            // The client is marked connected before any callback runs, so isConnected is true as
            // soon as connect returns; the real client connects asynchronously and reports false
            // until onConnected.
            connected = true;
            Log.d("PriusMobile", CLASSTAG + " connect connected");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallbacks callbacks : connectionCallbacks)
                        callbacks.onConnected(null);
                }
            });
        } else {
            // Failure here means only that the context has no LocationManager, whereas the real
            // client fails when Google Play services cannot be reached. connected stays false, so
            // a later connect tries again.
            Log.d("PriusMobile", CLASSTAG + " connect no LocationManager");
            final ConnectionResult result = new ConnectionResult(ConnectionResult.API_UNAVAILABLE,
                    "No LocationManager in this context");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnConnectionFailedListener listener : failedListeners)
                        listener.onConnectionFailed(result);
                }
            });
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }
}

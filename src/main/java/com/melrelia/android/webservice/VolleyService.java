/*
 * Keeps a single Volley request queue for the process behind a lazily created singleton, so all
 * callers of addRequest share one queue. The first getInstance call fixes the context, and
 * contexts passed later are ignored. The queue is built from that context's application context,
 * and adding a request only enqueues it for Volley's own dispatch threads.
 */
package com.melrelia.android.webservice;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyService {

    // ===========================================================
    // Constants
    // ===========================================================

    // TAG
    private static final String CLASSTAG = VolleyService.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================

    // Singleton
    private static VolleyService mSingleton;
    /**
     * Static and set only by the constructor, so it holds the first caller's context.
     */
    private static Context mContext;

    // request queue
    private RequestQueue mRequestQueue;

    // ===========================================================
    // Constructors
    // ===========================================================

    private VolleyService(Context context) {
        Log.d("PriusMobile", CLASSTAG + " VolleyService()");
        mContext = context;
        // Must follow the assignment above, because getRequestQueue reads mContext.
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized VolleyService getInstance(Context context) {
        Log.d("PriusMobile", CLASSTAG + " getRequestQueue");
        if (mSingleton == null) {
            mSingleton = new VolleyService(context);
        }
        return mSingleton;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Return the current request queue - app context
     */
    public RequestQueue getRequestQueue() {
        Log.d("PriusMobile", CLASSTAG + " getRequestQueue");
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * get request queue and add the request to it
     */
    public <T> void addRequest(Request<T> req) {
        Log.d("PriusMobile", CLASSTAG + " addRequest");
        Log.d("PriusMobile", CLASSTAG + " addRequest " + req.getUrl());
        // Returns at once; the outcome reaches the request's own listeners.
        getRequestQueue().add(req);

    }

}

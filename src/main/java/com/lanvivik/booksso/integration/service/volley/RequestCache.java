/*
 * Lazily creates one singleton for the process that owns the Volley RequestQueue; callers add
 * requests through it and cancel them by tag.
 */
package com.lanvivik.booksso.integration.service.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, built on the application context.
 */
public class RequestCache {

    /**
     * Set on the first getInstance call and kept from then on.
     */
    private static RequestCache instance;
    private final RequestQueue requestQueue;

    private RequestCache(Context context) {
        // Using the application context means the queue does not hold on to the activity that
        // happened to create it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls at the same time still build just one queue; later
     * context arguments are ignored.
     */
    public static synchronized RequestCache getInstance(Context context) {
        if (instance == null) {
            instance = new RequestCache(context);
        }
        return instance;
    }

    public void addToRequestQueue(Request<?> request) {
        requestQueue.add(request);
    }

    public void cancelAll(String tag) {
        requestQueue.cancelAll(tag);
    }
}

/*
 * Lazily creates one Volley RequestQueue for the whole process on the application context, so the
 * queue never keeps an Activity alive. getInstance is synchronized, so simultaneous first calls
 * still build only one instance.
 */
package com.brivonix.gbigama;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Satu antrian Volley untuk seluruh aplikasi.
 */
public class AppSingleton {
    private static AppSingleton instance;
    private final RequestQueue requestQueue;

    private AppSingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new AppSingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag is the value that Volley's cancelAll(tag) later matches.
        request.setTag(tag);
        requestQueue.add(request);
    }
}

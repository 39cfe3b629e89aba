/*
 * Stand-in for the outside helper library com.xinbo.utils (not served by any registry):
 * HTTPUtils sends a GET request by handing on to volley (one RequestQueue for the app).
 */
package com.xinbo.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class HTTPUtils {

    private static RequestQueue sQueue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /** GETs url; the answer text goes to listener.onResponse, a failure to onErrorResponse (main thread). */
    public static void get(Context context, String url, VolleyListener listener) {
        getQueue(context).add(new StringRequest(Request.Method.GET, url, listener, listener));
    }
}

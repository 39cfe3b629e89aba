/*
 * Stand-in for the outside helper library com.xinbo.utils (not served by any registry):
 * the callback of HTTPUtils.get, a volley success and error listener in one.
 */
package com.xinbo.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {

    @Override
    void onResponse(String response);

    @Override
    void onErrorResponse(VolleyError error);
}

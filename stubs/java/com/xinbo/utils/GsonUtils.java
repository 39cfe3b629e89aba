/*
 * Stand-in for the outside helper library com.xinbo.utils (not served by any registry):
 * GsonUtils maps a JSON text onto a class by handing on to gson.
 */
package com.xinbo.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    /** Maps json onto a new instance of clazz (null for a null or empty text). */
    public static <T> T parseJSON(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

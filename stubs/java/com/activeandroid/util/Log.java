// Stand-in for ActiveAndroid's log helper (not served by a registry): hands on to android.util.Log.
package com.activeandroid.util;

public final class Log {

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}

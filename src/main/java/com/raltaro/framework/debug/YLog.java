/*
 * Static wrappers over android.util.Log that print only when Config.mIsDebug is true or the mLog
 * switch is set.
 */
package com.raltaro.framework.debug;

import android.util.Log;

import com.raltaro.jcenterprise.common.Config;

/**
 * 日志
 */
public class YLog {

    /**
     * mLog is never changed in the shown code and init does nothing, so Config.mIsDebug alone
     * decides whether anything is printed.
     */
    private static boolean mLog = false;
    private final static boolean BLOG = Config.mIsDebug;
    private final static boolean LOG = Config.mIsDebug;

    public static void init() {
    }


    public static void v(String TAG, String text) {
        if (LOG || mLog)
            Log.v(TAG, text);
    }

    public static void d(String TAG, String text) {
        if (LOG || mLog)
            Log.d(TAG, text);
    }

    public static void i(String TAG, String text) {
        if (LOG || mLog)
            Log.i(TAG, text);
    }

    public static void w(String TAG, String text) {
        if (LOG || mLog)
            Log.w(TAG, text);
    }

    public static void e(String TAG, String text) {
        if (LOG || mLog)
            Log.e(TAG, text);
    }

    /**
     * b is gated by BLOG instead of LOG and writes at verbose level.
     */
    public static void b(String TAG, String text) {
        if (BLOG || mLog)
            Log.v(TAG, text);
    }

}

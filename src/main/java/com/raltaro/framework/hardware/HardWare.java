/*
 * Caches the application context and the screen size in static fields, and answers device queries
 * from them. initScreen must run before selfPermissionGranted, getExtSDCardPath or getPhoneIMEI,
 * because those dereference the cached context. The screen getters return 0 until initScreen has
 * run.
 */
package com.raltaro.framework.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 设备信息：屏幕尺寸、权限、存储卡、IMEI。initScreen 在 CrmApplication 启动时调用
 */
public class HardWare {

    private static Context mContext;
    private static int mScreenWidth;
    private static int mScreenHeight;

    public static void initScreen(Context context) {
        // Keeps the application context rather than the caller's, so no Activity is held in a
        // static field.
        mContext = context.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sizes are taken once, at call time, and are not refreshed afterwards, for example when
        // the screen rotates.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth() {
        return mScreenWidth;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight() {
        return mScreenHeight;
    }

    /** 应用是否已获得该权限 */
    public static boolean selfPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 外置（可移除）SD卡根目录，没有时为null */
    public static String getExtSDCardPath() {
        // Index 0 is the primary external storage and later entries are secondary volumes. An
        // entry is null when that volume is unavailable.
        File[] dirs = mContext.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                // Cuts the app-specific suffix, so "/storage/card1/Android/data/pkg/files" becomes
                // "/storage/card1". Only the first non-null secondary volume is returned.
                int end = path.indexOf("/Android/");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return null;
    }

    /** 设备IMEI，无权限或读不到时为空串 */
    public static String getPhoneIMEI() {
        String imei = null;
        try {
            // Without the phone-state permission, getDeviceId throws SecurityException. The catch
            // lets the method fall through and return an empty string.
            imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imei == null ? "" : imei;
    }
}

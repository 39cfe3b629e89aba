/*
 * Reports whether the active connection is a 2G mobile link, reading connectivity state through
 * the application context from CrmApplication.
 */
package com.raltaro.framework.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.raltaro.jcenterprise.CrmApplication;

/**
 * 手机网络状态
 */
public class Phone {

    /** 当前是否经2G移动网络（GPRS/EDGE/CDMA/1xRTT/iDEN）联网 */
    public static boolean is2G() {
        ConnectivityManager cm = (ConnectivityManager) CrmApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, Wi-Fi, or any other non-mobile type counts as not 2G.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Any mobile subtype other than the five listed, such as UMTS or LTE, falls to default and
        // returns false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }
}

/*
 * Static helpers that report Wi-Fi and mobile connection state and read or switch the device's
 * preferred APN on older Android releases. getCurrentAPNFromSetting is the only method that fills
 * the shared static fields for APN name, proxy, port and user. getAPN, getProxyIp and getProxyPort
 * just return what that last call stored, so before it runs they return "unknown" and empty
 * strings. checkNetworkInfo combines the mobile network's extra info with that APN reading and,
 * for a wap-style APN, asks updateCurrentAPN to make the matching net APN preferred. Every check
 * obtains ConnectivityManager, WifiManager or TelephonyManager from the Context passed to it.
 */
package com.raltaro.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 *
 * 封装一些网络操作接口
 *
 */
public class NetworkUtil {

    @SuppressWarnings("unused")
    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * Assigned only by the private constructor; every static method here uses the Context passed
     * to it instead.
     */
    private static Context mContext;

    // APN
    private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
    /**
     * Queried for the preferred APN row by getCurrentAPNFromSetting and updated with an apn_id
     * value by updateCurrentAPN to select another row.
     */
    private static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /** 当前上网的APN */
    private static String mApnName = "unknown";

    /** 代理地址 */
    private static String mProxy = "";

    /** 代理端口 */
    private static String mPort = "";

    /**
     * APN为#777时，通过user字段区分ctwap与ctnet
     */
    private static String mCurUser = "";

    /**
     * Stores the context and applies the keep-alive setting once per construction.
     */
    private NetworkUtil(Context context) {
        mContext = context;
        disableConnectionReuseIfNecessary(mContext);
    }

    /**
     * System.setProperty is process-wide, so on these old SDKs keep-alive is turned off for every
     * HTTP connection in the app, not just for this class.
     */
    private static void disableConnectionReuseIfNecessary(Context context) {
        // SDK 7 及以下关闭 HTTP keep-alive
        if (Build.VERSION.SDK_INT <= 7) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * @Description:  获取当前上网的APN设置
     */
    public static String getCurrentAPNFromSetting(Context context) {
        Cursor query = null;
        String id = null;

        // Wi-Fi with an assigned IP, or API 17 and above, yields "unknown" without touching APN
        // settings; only the remaining case queries the telephony provider.
        if (isWifiAvailable(context)) {
            /** wifi正常连接 */
            mApnName = "unknown";

        } else {

            /** wifi未连接，可能是移动网络的连接状态，接着检测是哪种网络连接 */
            if (Build.VERSION.SDK_INT >= 17) {
                /** API 17 及以上不读取APN设置 */
                mApnName = "unknown";

            } else {
                // Two-step lookup: read the preferapn row first, and query the carriers table by
                // that row's _id only when the first step found a row but left the name as
                // "unknown".
                try {
                    // 取得当前使用的APN ID
                    query = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
                    if ((query != null) && (query.getCount() > 0)) {
                        query.moveToFirst();
                        id = query.getString(query.getColumnIndex("_id"));
                        // Proxy and port are cached here only, so the Wi-Fi and API 17+ branches
                        // leave the values from an earlier call in place.
                        mApnName = query.getString(query.getColumnIndex("apn"));
                        mProxy = query.getString(query.getColumnIndex("proxy")); // 代理地址
                        mPort = query.getString(query.getColumnIndex("port")); // 代理端口

                        // Example: apn "#777" with user "ctwap@x" becomes "ctwap", user "ctnet@x"
                        // becomes "ctnet", and any other user leaves the name as "#777".
                        if (mApnName != null && mApnName.equals("#777")) {
                            mCurUser = query.getString(query.getColumnIndex("user"));
                            if (mCurUser != null) {
                                if (mCurUser.startsWith("ctwap")) {
                                    mApnName = "ctwap";
                                } else if (mCurUser.startsWith("ctnet")) {
                                    mApnName = "ctnet";
                                }

                            }
                        }
                    }
                    // Closed here because query is reassigned below; the finally block closes
                    // whichever cursor the variable holds at the end.
                    if (query != null) {
                        query.close();
                    }

                    // id is non-null only when the preferapn row existed, so mApnName here is that
                    // row's apn value, possibly rewritten by the #777 step.
                    if (id != null && mApnName.equals("unknown")) {
                        query = context.getContentResolver().query(APN_URI, null, " _id = ?", new String[] { id }, null);
                        if ((query != null) && (query.getCount() > 0)) {
                            query.moveToFirst();
                            mApnName = query.getString(query.getColumnIndex("apn"));

                            if (mApnName.equals("#777")) {
                                mCurUser = query.getString(query.getColumnIndex("user"));
                                if (mCurUser != null) {
                                    if (mCurUser.startsWith("ctwap")) {
                                        mApnName = "ctwap";
                                    } else if (mCurUser.startsWith("ctnet")) {
                                        mApnName = "ctnet";
                                    }
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }

            }
        }
        // On SQLException the static fields keep whatever was assigned before the throw, and that
        // value is returned.
        return mApnName;
    }

    // 更新APN
    public static Boolean updateCurrentAPN(Context context, String new_APN) {

        Cursor query = null;
        ContentResolver resolver = context.getContentResolver();
        int count = 0;
        // Finds a carriers row whose apn equals new_APN lower-cased and whose current is 1, then
        // writes its _id as apn_id to the preferapn URI. For example "CMNET" matches a row with
        // apn "cmnet"; with no such row nothing is written and the result is false.
        try {
            // 取得当前使用的APN ID
            query = resolver.query(APN_URI, null, " apn = ? and current = 1", new String[] { new_APN.toLowerCase() }, null);

            String id = null;
            count = (query != null) ? query.getCount() : 0;
            if ((query != null) && (count > 0)) {
                query.moveToFirst();
                id = query.getString(query.getColumnIndex("_id"));
            }
            if (query != null) {
                query.close();
            }

            // The value returned by resolver.update is not checked; true means only that a
            // matching row id was found and the update was issued.
            if (id != null) {
                ContentValues values = new ContentValues();
                values.put("apn_id", id);
                resolver.update(CURRENT_APN_URI, values, null, null);
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            return true;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    // 检测当前APN，若为wap类型则切换到对应的net类型APN
    public boolean checkNetworkInfo(Context context) {
        boolean flag = false;
        ConnectivityManager cm;
        NetworkInfo info;

        // mobile 3G Network
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network's extra info is compared with APN names below; a missing NetworkInfo
        // or missing extra info becomes "unknown".
        info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String oldapn = (info != null) ? info.getExtraInfo() : null;

        if (oldapn == null) {
            oldapn = "unknown";
        }

        // This also refreshes the static APN, proxy and port fields as a side effect.
        String oldsqlapn = getCurrentAPNFromSetting(context);
        if (oldsqlapn == null) {
            oldsqlapn = "unknown";
        }

        String updateapn = null;

        // A match from either source is enough, and comparisons are case-insensitive. Checks run
        // in the order ctwap, cmwap, uniwap, 3gwap and the first hit wins: extra info "CMWAP"
        // lowercases to "cmwap" and selects "cmnet".
        if ("ctwap".equals(oldapn.toLowerCase()) || "ctwap".equals(oldsqlapn.toLowerCase())) {
            updateapn = "ctnet";
            flag = true;
        } else if ("cmwap".equals(oldapn.toLowerCase()) || "cmwap".equals(oldsqlapn.toLowerCase())) {
            updateapn = "cmnet";
            flag = true;
        } else if ("uniwap".equals(oldapn.toLowerCase()) || "uniwap".equals(oldsqlapn.toLowerCase())) {
            updateapn = "uninet";
            flag = true;
        } else if ("3gwap".equals(oldapn.toLowerCase()) || "3gwap".equals(oldsqlapn.toLowerCase())) {
            updateapn = "3gnet";
            flag = true;
        }

        // The result of updateCurrentAPN is ignored, so true means a wap APN was detected, not
        // that the switch succeeded.
        if (flag && updateapn != null) {
            updateCurrentAPN(context, updateapn);

            try {
                // Blocks the calling thread for 200 ms before returning; an interrupt only prints
                // the trace and the method still returns true.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;
        } else {
            return false;
        }
    }

    // 获取当前上网的APN初始化状态
    public static String getAPN() {
        // Returns the name cached by the last getCurrentAPNFromSetting call, or "unknown" if it
        // never ran.
        return mApnName;
    }

    // 获取当前代理的IP
    public static String getProxyIp() {
        // Holds the raw proxy column of the last preferapn row read; it is empty before any such
        // read.
        return mProxy;
    }

    // 获取当前代理的端口
    public static String getProxyPort() {
        return mPort;
    }

    /**
     * @Description:  取第一个非回环地址，没有则返回null
     */
    public static String getLocalIpAddress() throws SocketException {
        // Returns the first non-loopback address in interface enumeration order, IPv4 or IPv6
        // alike; when none is found the loop ends and null is returned.
        String ipv4 = null;
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (!address.isLoopbackAddress()) {
                    return address.getHostAddress().toString();
                }
            }
        }
        return ipv4;
    }

    /**
     * @Description:  wiFi是否打开
     */
    public static boolean isWiFiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Reports only whether the Wi-Fi radio is switched on, not whether it is associated with a
        // network.
        return wifiManager.isWifiEnabled();

    }

    /**
     * @Description:  wiFi是否可用，包含open情况
     */
    public static boolean isWifiAvailable(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifimanager != null) {
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            if (wifiinfo != null) {
                // getIpAddress gives the IPv4 address as an int and 0 when none is assigned, so an
                // enabled radio that has not obtained an address yields false.
                int i = wifiinfo.getIpAddress();
                if (wifimanager.isWifiEnabled() && i != 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * @Description:  本地网络已连接，实际不可用也返回true
     */
    public static boolean isWIFIConnected(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        // OBTAINING_IPADDR counts as connected, so this can return true before DHCP finishes;
        // isWifiAvailable, which needs a nonzero address, would still return false then.
        return (wi != null && (WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
                || WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED));
    }

    /**
     * @Description:  wiFi是否连接，包含open情况
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Uses ConnectivityManager's TYPE_WIFI record, unlike isWIFIConnected, which reads the
        // supplicant state.
        return wifiNetworkInfo.isConnected();
    }

    /**
     * @Description:  流量是否打开
     */
    public static boolean isMobileEnabled(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Any known radio network type counts as enabled; NETWORK_TYPE_UNKNOWN, or no
            // TelephonyManager, gives false.
            int networkType = tm.getNetworkType();
            if (networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * @Description:  mobile是否可用
     */
    public static boolean isMobileAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the active network, whatever its type, so an active Wi-Fi network also makes this
        // return true.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * @Description:  mobile是否已连接
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Like isMobileAvailable, this checks the active network of any type and requires both
        // isConnected and the CONNECTED state.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isConnected() &&
                    networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description:  是否打开网络，Wi-Fi或者Mobile opened
     */
    public static boolean isNetWorkEnabled(Context context) {
        // Short-circuits: the mobile check runs only when Wi-Fi is off.
        return isWiFiEnabled(context) || isMobileEnabled(context);
    }

    /**
     * @Description:  是否连接上网络，Wi-Fi或者Mobile connected
     */
    public static boolean isNetWorkConnected(Context context) {
        // The mobile check runs only when the TYPE_WIFI record does not report a connection.
        return isWifiConnected(context) || isMobileConnected(context);
    }
}

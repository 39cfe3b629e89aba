/*
 * Static helpers that report Wi-Fi and mobile connection state, and read or change the device's
 * preferred APN through the telephony carriers content provider. getCurrentAPNFromSetting fills
 * the shared static fields for APN name, proxy and port. getAPN, getProxyIp and getProxyPort then
 * return those fields, so they show the values from the last lookup. checkNetworkInfo compares the
 * current APN names with a fixed set of wap names and calls updateCurrentAPN to switch to the
 * matching net name. Each connection check asks a different system service and counts a different
 * state as connected.
 */
package com.raltaro.framework.network;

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

import com.raltaro.framework.debug.YLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetWork {
	private static final String TAG = NetWork.class.getSimpleName();

	/**
	 * Set only by the private constructor.
	 */
	private static Context mContext;
	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");

	private static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Defaults and cached results of the last getCurrentAPNFromSetting call; proxy and port keep
	 * earlier values when that method returns before querying.
	 */
	private static String mApnName = "unknown";
	private static String mProxy = "";
	private static String mPort = "";
	private static String mCurUser = "";

	/**
	 * Keeps the context and turns off HTTP keep-alive on old platform levels.
	 */
	private NetWork(Context context) {
		mContext = context;
		disableConnectionReuseIfNecessary(mContext);
	}

	private static void disableConnectionReuseIfNecessary(Context context) {
		// Disable HTTP keep-alive on API level 7 and below
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Returns "unknown" without querying when Wi-Fi has an IP address or the API level is 17 or
	 * higher. Otherwise it reads the preferred-APN row and, if the name is still "unknown", looks
	 * the same _id up in the full carrier table.
	 */
	public static String getCurrentAPNFromSetting(Context context) {
		if (isWifiAvailable(context)) {
			mApnName = "unknown";
			return mApnName;
		}
		// 大于等于4.2
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mApnName = "unknown";
			return mApnName;
		}

		String curApnId = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CURRENT_APN_URI, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				// 当前接入点 APN's index
				curApnId = cursor.getString(cursor.getColumnIndex("_id"));// 获得当前APN索引
				// Current_APN's apn name
				mApnName = cursor.getString(cursor.getColumnIndex("apn"));
				// Current_APN's proxy
				mProxy = cursor.getString(cursor.getColumnIndex("proxy"));
				// Current_APN's port
				mPort = cursor.getString(cursor.getColumnIndex("port"));

				// When the apn field holds "#777", the name comes from the user field prefix: a
				// user starting with "ctwap" or "ctnet" becomes that short name, and any other
				// user keeps "#777".
				if (mApnName != null && mApnName.equals("#777")) {
					mCurUser = cursor.getString(cursor.getColumnIndex("user"));
					if (mCurUser != null) {
						if (mCurUser.startsWith("ctwap")) {
							mApnName = "ctwap";
						} else if (mCurUser.startsWith("ctnet")) {
							mApnName = "ctnet";
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			YLog.v(TAG, "curApnId:" + curApnId + " apnName:" + mApnName);

			// Second lookup runs only when the preferred row gave an _id but no usable name.
			if (curApnId != null && mApnName.equals("unknown")) {
				cursor = context.getContentResolver().query(APN_URI, null,
						" _id = ?", new String[] { curApnId }, null);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					mApnName = cursor.getString(cursor.getColumnIndex("apn"));
					if (mApnName.equals("#777")) {
						mCurUser = cursor.getString(cursor
								.getColumnIndex("user"));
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
			// A query failure is only logged; the cached name is still returned.
			YLog.v(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// May be a value left from an earlier call when no row was found this time.
		return mApnName;
	}

	/**
	 * Finds the carrier row whose apn equals newAPN in lower case and has current = 1, then points
	 * the preferred APN at its _id. Returns false only when no such row exists; a query or update
	 * failure is logged and still yields true.
	 */
	public static Boolean updateCurrentAPN(Context context, String newAPN) {

		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = null;

		try {
			String apnId = null;
			cursor = resolver.query(APN_URI, null,
					" apn = ? and current = 1",
					new String[] { newAPN.toLowerCase() }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				apnId = cursor.getString(cursor.getColumnIndex("_id"));
			}
			if (cursor != null) {
				cursor.close();
			}

			YLog.v("NetCheck updateCurrentAPN", "apnId:" + apnId);
			if (apnId == null) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("apn_id", apnId);

			resolver.update(CURRENT_APN_URI, values, null, null);

		} catch (SQLException e) {
			YLog.v("NetCheck updateCurrentAPN", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Reads the APN from the mobile NetworkInfo extra info and from settings, defaulting each to
	 * "unknown". The first wap name that either matches, ignoring case, picks the target, so
	 * "CMWAP" gives "cmnet". Returns true whenever a switch was attempted, whatever
	 * updateCurrentAPN returned.
	 */
	public boolean checkNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String oldAPN = info != null ? info.getExtraInfo() : null;

		if (oldAPN == null) {
			oldAPN = "unknown";
		}

		String oldSQLAPN = getCurrentAPNFromSetting(context);

		if (oldSQLAPN == null) {
			oldSQLAPN = "unknown";
		}

		YLog.v(TAG, "oldAPN:" + oldAPN + " oldSQLAPN:" + oldSQLAPN);

		String newApn = null;
		Boolean retult = false;

		// Checked in this order, so if the two sources match different names the earlier branch
		// wins.
		if ("ctwap".equals(oldAPN.toLowerCase())
				|| "ctwap".equals(oldSQLAPN.toLowerCase())) {
			newApn = "ctnet";
			retult = true;
		} else if ("cmwap".equals(oldAPN.toLowerCase())
				|| "cmwap".equals(oldSQLAPN.toLowerCase())) {
			newApn = "cmnet";
			retult = true;
		} else if ("uniwap".equals(oldAPN.toLowerCase())
				|| "uniwap".equals(oldSQLAPN.toLowerCase())) {
			newApn = "uninet";
			retult = true;
		} else if ("3gwap".equals(oldAPN.toLowerCase())
				|| "3gwap".equals(oldSQLAPN.toLowerCase())) {
			newApn = "3gnet";
			retult = true;
		}
		boolean flag = false;
		if (retult && newApn != null) {
			updateCurrentAPN(context, newApn);
			try {
				// Short pause after writing the setting, before reporting the switch.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = true;
		}
		return flag;

	}

	public static String getAPN() {
		return mApnName;
	}

	public static String getProxyIp() {
		return mProxy;
	}

	public static String getProxyPort() {
		return mPort;
	}

	/**
	 * Returns the first non-loopback address of any interface in enumeration order, IPv4 or IPv6,
	 * or null when every address is loopback.
	 */
	public static String getLocalIpAddress() throws SocketException {
		String ipaddress = null;
		Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces();
		while (en.hasMoreElements()) {
			Enumeration<InetAddress> enumIpAddr = en.nextElement()
					.getInetAddresses();
			while (enumIpAddr.hasMoreElements()) {
				InetAddress inetaddress = enumIpAddr.nextElement();
				if (!inetaddress.isLoopbackAddress()) {
					return inetaddress.getHostAddress().toString();
				}
			}
		}
		return ipaddress;
	}

	public static boolean isWiFiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * True only when Wi-Fi is switched on and the connection info carries a non-zero IP address.
	 */
	public static boolean isWifiAvailable(Context context) {
		boolean mcontext = false;
		WifiManager wifimanager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifimanager != null) {
			WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			if (wifiinfo != null) {
				int ip = wifiinfo.getIpAddress();
				if (wifimanager.isWifiEnabled() && ip != 0) {
					mcontext = true;
				}
			}
		}
		return mcontext;
	}

	public static boolean isWIFIConnected(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wi = wm.getConnectionInfo();

		if (wi != null) {
			// Also counts the state of still obtaining an IP address, so this can be true before
			// isWifiAvailable is.
			if (WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
					|| WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Uses the Wi-Fi NetworkInfo from ConnectivityManager rather than WifiManager.
		return wifiNetworkInfo.isConnected();
	}

	public static boolean isMobileEnabled(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// True when the radio reports any known network type, whether or not data is connected.
		return telephonyManager != null
				&& telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	public static boolean isMobileAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the active network of any type, so this is also true on Wi-Fi.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isAvailable();
	}

	public static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// Needs both isConnected and the CONNECTED state on the active network, which may be
		// Wi-Fi.
		return networkInfo != null && networkInfo.isConnected()
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	public static boolean isNetWorkEnabled(Context context) {
		// Wi-Fi switched on, or any active network available.
		return isWiFiEnabled(context) || isMobileAvailable(context);
	}

	public static boolean isNetWorkConnected(Context context) {
		// Wi-Fi NetworkInfo connected, or any active network connected.
		return isWifiConnected(context) || isMobileConnected(context);
	}
}

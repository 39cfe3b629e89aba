/*
 * Holds the same location constants as Utils plus two formatting helpers. getLocationStr renders
 * the address of a successful AMap fix as one labelled line. formatUTC formats epoch milliseconds
 * with a single shared SimpleDateFormat whose pattern is replaced on each call. Both helpers are
 * static synchronized, so two threads never use that shared formatter at once.
 */
package com.raltaro.jcenterprise;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils2 {

	public static final String KEY_URL = "URL";// 连接地址
	/**
	 * 本地html路径
	 */
	public static final String URL_H5LOCATION = "file:///android_asset/location.html";
	/**
	 * 开始执行定位功能标志
	 */
	public static final int MSG_LOCATION_START = 0;
	/**
	 * 定位完成标志
	 */
	public static final int MSG_LOCATION_FINISH = 1;
	/**
	 * 停止定位功能
	 */
	public static final int MSG_LOCATION_STOP = 2;

	private static SimpleDateFormat sdf = null;

	/**
	 * 将MapLocation信息格式化为地址信息
	 * 
	 * @param amapLocation
	 * @return
	 */
	public static synchronized String getLocationStr(AMapLocation amapLocation) {
		// A null location gives null, while a failed fix gives an empty string, not null.
		if (null == amapLocation) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		//errCode等于0代表定位成功，其他的为定位失败
		if(amapLocation.getErrorCode() == 0){
			if(amapLocation.getProvider().equalsIgnoreCase("gps")){
				sb.append("地    址    : " + amapLocation.getAddress() + "\n");
			}else {
				sb.append("地    址    : " + amapLocation.getAddress() + "\n");
			}
		}

		return sb.toString();
	}
	/**
	 * 格式化utc时间
	 */
	public static synchronized String formatUTC(long l, String strPattern) {
		// A null or empty pattern falls back to year-month-day hours:minutes:seconds.
		if (TextUtils.isEmpty(strPattern)) {
			strPattern = "yyyy-MM-dd HH:mm:ss";
		}
		// The formatter is built once with the first pattern, and later calls apply their own
		// pattern to it. If construction throws, sdf stays null, the method returns the text NULL
		// and the next call tries again.
		if (sdf == null) {
			try {
				sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
			} catch (Throwable e) {
			}
		} else {
			sdf.applyPattern(strPattern);
		}
		return sdf == null ? "NULL" : sdf.format(l);
	}

}

/*
 * Holds location constants for message handlers and a helper that turns an AMap fix into integer
 * coordinates.
 */
package com.raltaro.jcenterprise;

import android.util.Log;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;

public class Utils {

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

	/**
	 * 将MapLocation信息格式化为经纬度信息
	 *
	 * @param amapLocation
	 * @return
	 */
	public static synchronized ArrayList<Integer> getLocationStr(AMapLocation amapLocation) {
		// Returns null when there is no location. Otherwise it returns a two-item list, longitude
		// first and then latitude, each in millionths of a degree truncated toward zero, so
		// 116.397128 becomes 116397128; a failed fix (error code not 0) gives [-1, -1].
		if (null == amapLocation) {
			return null;
		}

		ArrayList<Integer> gpsInfo = new ArrayList<>();
		//errCode等于0代表定位成功，其他的为定位失败
		if(amapLocation.getErrorCode() == 0){

			double lon = amapLocation.getLongitude();
			Log.e("latitude_service",""+amapLocation.getLatitude());
			Log.e("longitude_service",""+amapLocation.getLongitude());
			String result = amapLocation.getAddress();
			// Scaled values stay inside int range, since 180000000 is below 2147483647.
			gpsInfo.add((int)(amapLocation.getLongitude()*1000000));
			gpsInfo.add((int)(amapLocation.getLatitude()*1000000));
		}else {
			gpsInfo.add(-1);
			gpsInfo.add(-1);
		}
		return gpsInfo;
	}

}

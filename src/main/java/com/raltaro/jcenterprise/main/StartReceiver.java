/*
 * Logs a marker with the current time from GpsUtils.getDateTime() for every broadcast it receives,
 * and does nothing else.
 */
package com.raltaro.jcenterprise.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.utils.GpsUtils;

/**
 * 开机启动广播接受者
 */
public class StartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		YLog.e("StartReceiver", "=====Open Power=====" + GpsUtils.getDateTime());
	}

}

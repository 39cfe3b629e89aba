/*
 * Logs an error-level line with the GpsUtils date and time for every broadcast it receives,
 * without reading the intent.
 */
package com.raltaro.jcenterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.utils.GpsUtils;

public class StartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		YLog.e(StartReceiver.class.getSimpleName(), "=====Open Power=====" + GpsUtils.getDateTime());
	}

}

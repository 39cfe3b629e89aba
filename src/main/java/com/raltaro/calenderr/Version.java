/*
 * Reports version identifiers: fixed app and protocol constants, the version code of the package
 * named by PACKAGE_NAME as looked up through PackageManager, and a firmware string chosen by
 * device model. getFlatVersionString hands one model family to getSystemVersion, which reads a
 * Build field by reflection and falls back to an empty string.
 */
package com.raltaro.calenderr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;

public class Version {
	
	public final static byte GPS_CRM_VERSION_NODENUM = 1;
	
	public final static short GPS_CRM_HARDWARE_FLAG = 0x01;
	public final static short GPS_CRM_DEVICE_FLAG = 0x01; // device flag
	public final static String GPS_CRM_VERINFO = "DFCGJ_ANDROID23_V2.4.6";
	public final static String GPS_CRM_PROTOCAL_VERINFO = "8.01";
	
	public final static String PACKAGE_NAME = "com.yaxon.crm";	
	
	/**
	 * 获得版本号字符串
	 */
	public static String getVersionString(Context context) {				
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			// The result is the package name, a colon and the numeric versionCode, so a
			// versionCode of 12 ends in ":12".
			return PACKAGE_NAME + ":" + String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package becomes an unchecked exception, so callers never get a null or
			// fallback string.
			throw new RuntimeException( e );
		}
	}
	
	public static String getFlatVersionString()
	{
		String versionInfo = Build.VERSION.INCREMENTAL;
		// Models are matched by substring in this order and the first match wins; any other model
		// reports the full build fingerprint instead of INCREMENTAL.
		if(Build.MODEL.contains("C9781"))
		{
			versionInfo = versionInfo.replace("eng", "t55");
		}else if(Build.MODEL.contains("W9778")){
			versionInfo = versionInfo.replace("eng", "t21");
		}else if(Build.MODEL.contains("Y9883SPDJB")){
			versionInfo = getSystemVersion();
		}else
		versionInfo = Build.FINGERPRINT;
		
		return versionInfo;
	}
	public static String getSystemVersion() {
		String sysInfo = "";
		try {
		        Class clz = Class.forName("android.os.Build");
		        Field  field = clz.getField("ODM_SW_VERSION");
		        // If the field is absent or cannot be read, the exception is swallowed and the
		        // empty string is returned.
		        Object property = field.get(clz.newInstance());
		        sysInfo=property.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sysInfo;
	}
}

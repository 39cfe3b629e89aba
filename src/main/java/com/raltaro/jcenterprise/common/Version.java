/*
 * Holds fixed version and identity strings for the client, plus two helpers that report versions
 * at run time. One helper reads the installed version code of the app package by its name. The
 * other builds a firmware label from the device's build properties.
 */
package com.raltaro.jcenterprise.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 程序版本号在这里定义，请注意是否需要修改。务必 确保如下版本号在使用时的改动是严肃的，并应同时查阅其他地方的配置。 配置开关的使用者较多，并且影响重大，需谨慎对待。
 */
public class Version {

	/** 本客户端的版本信息1.0，用于客户端协议版本的提供，与crm协议的版本相关。 */
	public static final String GPS_CRM_PROTOCAL_VERINFO = "1.0";

	/**
	 * 客户端版本信息，在这里定义。一次例行的更新发布时，需要每次更新。请注意关注细节，以免导致版本混乱、紊乱！
	 */
	public static final String GPS_CRM_VERINFO = "DFCGJ_ANDROID23_V3.2.2";// 版本信息含：机友单位、硬件代号、操作系统、版本号。
	/**
	 * 常规发布，请递增编译次数
	 */
	public static final String GPS_CRM_VERMID = "ZWTKX_YX001_COM_ANDROID22_V1.1.0.0";
	/** 设备标识 */
	public static final short GPS_CRM_DEVICE_FLAG = 1;
	/** 硬件标识 */
	public static final short GPS_CRM_HARDWARE_FLAG = 1;
	/** 版本节点号 */
	public static final byte GPS_CRM_VERSION_NODENUM = 1;
	/**
	 * 应用程序包名
	 */
	public static final String PACKAGE_NAME = "com.raltaro.crm";

	public static void setVer() {

		switch (Config.mClient) {
			case INNER_TEST_S:
				break;
			case INNER_TEST_B:
				break;
			case SMALL_CLIENT:
			case EXTERNAL_TEST_S:
			default:
				break;
		}
	}

	/**
	 * 获取系统连续用的版本号名称，用于查找和标定此次安装的版本号代号
	 * 
	 * @return 形如“com.raltaro.crm:26"
	 */
	public static String getVersionString(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			version = PACKAGE_NAME + ":" + String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package surfaces as an unchecked exception, so the empty initial value is
			// never returned.
			throw new RuntimeException(e);
		}
		return version;
	}

	public static String getFlatVersionString() {
		String fgpInfo = Build.VERSION.INCREMENTAL;
		// Only these two model strings rewrite the incremental build id, for example "eng.1234"
		// becomes "t55.1234" on a C9781. Every other device gets the full build fingerprint
		// instead.
		if (Build.MODEL.contains("C9781")) {
			fgpInfo = fgpInfo.replace("eng", "t55");
		} else if (Build.MODEL.contains("W9778")) {
			fgpInfo = fgpInfo.replace("eng", "t21");
		} else {
			fgpInfo = Build.FINGERPRINT;
		}
		return fgpInfo;
	}
}

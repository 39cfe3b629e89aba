/*
 * Defines fixed file and folder paths for the app. The storage root is chosen once, when the class
 * loads, between the external storage path and the app's private data folder. Every folder under
 * CRM_DIR hangs off that one choice.
 */
package com.raltaro.jcenterprise.common;

import android.os.Environment;

import com.raltaro.framework.hardware.HardWare;

import java.io.File;

/**
 * 程序运行参数
 * <p/>
 */
public class Constant {
	/** dbname */
	public static final String DATABASE_NAME = "dfnd.db";

	/** 图片分辨率等级 */
	public static enum PicRes {
		LOWLEVEL, NORMALLEVEL, MIDLEVEL, HIGHLEVEL, TYPE_MAX
	}

	public static final String PREFSSYS_NAME = "PrefsSys";

	/** Dir */
	public static final String SYS_DIR = File.separator + "data" + File.separator + "data" + File.separator
			+ "com.raltaro.dongfengnandou";

	/**
	 * Read once at class load, so a storage change after start does not update this path or any
	 * path built from it.
	 */
	public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Must stay below SDCARD_DIR and SYS_DIR. Static fields initialise in source order, so
	 * getRootDir would read null if either of them came later.
	 */
	public static final String ROOT_DIR = getRootDir();

	/** 根路径下的二级目录 */
	public static final String MAP_DIR = SDCARD_DIR + "/yx_gps/";

	public static final String CRM_DIR = ROOT_DIR + "/dfnd";

	public static final String UPDATE_DIR = CRM_DIR + "/update/";

	public static final String FILE_BASEINFO_DIR = CRM_DIR + "/baseinfo/";

	public static final String FILE_IMAGE_DIR = CRM_DIR + "/image/";

	public static final String FILE_LOG_DIR = CRM_DIR + "/log/";

	public static final String FILE_CRASH_DIR = CRM_DIR + "/crash/";

	/** 合成照片目录 */
	public static final String FILE_IMAGE_DIR_COMPOSE = CRM_DIR + "/compose/";

	/** 离线相册目录 */
	public static final String FILE_IMAGE_DIR_OFFLINE = CRM_DIR + "/offline/";

	/** 保养手册下载目录 */
	public static final String FILE_IMAGE_DIR_HANDBOOK = CRM_DIR + "/handbook/";

	/** 系统相册目录 */
	public static final String FILE_IMAGE_DCIM = SDCARD_DIR + "/DCIM/Camera/";

	private static final String getRootDir() {
		return HardWare.isSDCardAvailable() ? SDCARD_DIR : SYS_DIR;
	}
}

package com.raltaro.jcenterprise.common;

/**
 * 程序版本发布配置参数
 *
 */
public class Config {
	/**
	 * The releases this build can be configured as. Config.mClient picks one. Version.setVer
	 * switches on that value.
	 */
	public static enum ClientType {
		/**
		 * 以下为机友相关版本
		 */
		INNER_TEST_S, // 内部测试服务器
		INNER_TEST_B, // 内部测试服务器大机友
		EXTERNAL_TEST_S, // 引流客户外部测试服务器 --小客户
		EXTERNAL_TEST_B_YL, // 引流客户外部测试服务器
		EXTERNAL_TEST_B_OTHER, // 其他客户外部测试含大小

		SMALL_CLIENT, // 小客户
		BIG_CLIENT, // 大客户
		YINLIU, // 引流客户

		CXB_CLIENT,

		/**
		 * CLIENT_MAX comes after every real client type.
		 */
		CLIENT_MAX,
	}

    public static boolean mIsDebug = true; // 调试开关。测试阶段：true-开、false-关。正式发布时，一定要改为关闭。

	public static ClientType mClient = ClientType.EXTERNAL_TEST_S; // 决定用户版本

	// ---------开发调用，需保持为false-----------
	public static boolean mIsSimulator = false; // 模拟器运行,true-开、false-关。譬如在GenyMotion中运行时请开启。真机运行请设置为false.
	// ---------开发调用，需保持为false-----------

	public static enum ScreenType {
		/** 竖屏模式 */
		SCREEN_PORTRAIT,
		/** 横屏模式 */
		SCREEN_LANDSCAPE,
	}

	public static enum VisitType {
		MDBF,

		DHDD,

		/**
		 * VISITTYPE_MAX comes after every real visit type.
		 */
		VISITTYPE_MAX
	}
}

/*
 * Holds two permission name strings as constants, one for push and one for messages.
 */
package com.raltaro.dongfengnandou;

public final class Manifest {

	/**
	 * 系统权限
	 */
	public static final class permission {
		public static final String push = "cn.bmob.permission.push";
		public static final String JPUSH_MESSAGE = "com.raltaro.dongfengnandou.permission.JPUSH_MESSAGE";
	}

}

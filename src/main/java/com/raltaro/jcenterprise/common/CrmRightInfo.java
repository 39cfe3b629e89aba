/*
 * Holds one permission entry as five values that are set only in the constructor and returned
 * as-is by the getters. Nothing here checks them, so nulls pass straight through.
 */
package com.raltaro.jcenterprise.common;

// 权限类
public class CrmRightInfo {
	/**
	 * 功能常量字符串
	 */
	private String mFunctionStr;
	/**
	 * 名称.
	 */
	private String mName;
	/**
	 * 图标未选中Id.
	 */
	private Integer mImage1;
	/**
	 * 图片选中Id.
	 */
	private Integer mImage2;
	/**
	 * 包名
	 */
	private String mPacketName;

	public CrmRightInfo(String functionstr, String name, Integer image1, Integer image2, String packetName) {
		this.mFunctionStr = functionstr;
		this.mName = name;
		this.mImage1 = image1;
		this.mImage2 = image2;
		this.mPacketName = packetName;
	}

	public String getName() {
		return this.mName;
	}

	public Integer getImage1() {
		return this.mImage1;
	}

	public Integer getImage2() {
		return this.mImage2;
	}

	public String getPacketName() {
		return this.mPacketName;
	}

	public String getFunctionStr() {
		return this.mFunctionStr;
	}
}

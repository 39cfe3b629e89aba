/*
 * A read-only name and mobile pair; both fields stay null unless filled reflectively.
 */
package com.raltaro.jcenterprise.shangdai;

/**
 * 通讯录中的一个人。
 */
public class UserInfoList {

	private String userName;
	private String userMob;

	public String getUserName() {
		return userName;
	}

	public String getUserMob() {
		return userMob;
	}
}

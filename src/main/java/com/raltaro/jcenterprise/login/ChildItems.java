package com.raltaro.jcenterprise.login;

/**
 * 权限菜单的子项。
 */
public class ChildItems {

	private String name;
	private String code;
	// 排序序号
	private int rating;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getRating() {
		return rating;
	}
}

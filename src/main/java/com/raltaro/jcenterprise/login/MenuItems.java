package com.raltaro.jcenterprise.login;

/**
 * 登录用户的一项权限菜单及其子项。
 */
public class MenuItems {

	private String name;
	private String code;
	// 排序序号
	private int rating;
	private ChildItems[] childItems;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getRating() {
		return rating;
	}

	public ChildItems[] getChildItems() {
		return childItems;
	}
}

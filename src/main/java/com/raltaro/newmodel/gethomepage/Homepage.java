/*
 * A reply object filled by Gson; rc is an Integer that stays null when it is missing from the
 * JSON, so unbox it with care.
 */
package com.raltaro.newmodel.gethomepage;

import com.raltaro.framework.common.AppType;

import java.util.List;

/**
 * getAppHomePage.do 的应答：首页轮播图（gson按字段名解析）
 */
public class Homepage implements AppType {

	private Integer rc;
	private String errMsg;
	private List<Item> items;

	public Integer getRc() {
		return rc;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<Item> getItems() {
		return items;
	}
}

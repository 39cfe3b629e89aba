package com.raltaro.jcenterprise.service;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * getAppServerPoint.do 的应答：服务站列表。
 */
public class DnGetAppServerPointProtocol extends DnAck {

	private int totalCount;
	private String timestamp;
	private ArrayList<ServerStationItem> itemList;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<ServerStationItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<ServerStationItem> itemList) {
		this.itemList = itemList;
	}
}

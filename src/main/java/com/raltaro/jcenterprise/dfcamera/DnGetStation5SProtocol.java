package com.raltaro.jcenterprise.dfcamera;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * getStation5S.do 的应答。
 */
public class DnGetStation5SProtocol extends DnAck {

	private ArrayList<Station5SItem> station5SList;

	public ArrayList<Station5SItem> getStation5SList() {
		return station5SList;
	}

	public void setStation5SList(ArrayList<Station5SItem> station5SList) {
		this.station5SList = station5SList;
	}
}

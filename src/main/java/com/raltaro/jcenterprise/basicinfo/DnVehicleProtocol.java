package com.raltaro.jcenterprise.basicinfo;

import com.raltaro.framework.common.DnAck;

/**
 * getVehicleList.do 的应答；车辆本身由 GetVehicleProtocol 直接写入数据库。
 */
public class DnVehicleProtocol extends DnAck {

	// 3 为全量同步
	private int syncMode;
	private int total;
	// 同步时间戳
	private String time;

	public int getSyncMode() {
		return syncMode;
	}

	public void setSyncMode(int syncMode) {
		this.syncMode = syncMode;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

package com.raltaro.jcenterprise.bigcustomer;

/**
 * 大客户可选的服务站。
 */
public class ServiceStation {

	private long stationId;
	private String stationName;

	public long getStationId() {
		return stationId;
	}

	public void setStationId(long stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}

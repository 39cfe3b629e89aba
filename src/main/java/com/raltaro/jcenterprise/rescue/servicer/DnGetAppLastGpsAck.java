package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;

/**
 * getAppLastGps.do 的应答：App 用户最后上报的位置。
 */
public class DnGetAppLastGpsAck extends DnAck {

	private String addr;
	private int lon;
	private int lat;
	private String gpsTime;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}
}

package com.raltaro.jcenterprise.rescue.servicer.photo;

import com.raltaro.framework.common.DnAck;

/**
 * getServerTime.do 的应答：服务器当前时间。
 */
public class DnGetServiceTimeProtocol extends DnAck {

	private String timestamp;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

package com.raltaro.jcenterprise.regist;

import com.raltaro.framework.common.DnAck;

/**
 * userReg.do 的应答。
 */
public class DnRegistProtocol extends DnAck {

	private String sim;
	private String name;
	private String timestamp;

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

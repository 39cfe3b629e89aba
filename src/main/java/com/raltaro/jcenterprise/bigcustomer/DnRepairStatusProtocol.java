package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.DnAck;

/**
 * 送修单当前状态的应答。
 */
public class DnRepairStatusProtocol extends DnAck {

	private byte status;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}

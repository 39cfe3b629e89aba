package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.DnAck;

import java.io.Serializable;

/**
 * addBigCustomerRepair.do 的应答。
 */
public class DnAddRepairProtocol extends DnAck implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String sno;
	private String ct;
	private byte status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}

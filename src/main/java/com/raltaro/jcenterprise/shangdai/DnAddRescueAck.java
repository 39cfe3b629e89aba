package com.raltaro.jcenterprise.shangdai;

import com.raltaro.framework.common.DnAck;

/**
 * addRescue.do 的应答：新救援单的 id 和当前状态。
 */
public class DnAddRescueAck extends DnAck {

	private long id;
	private int currentStatus;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}
}

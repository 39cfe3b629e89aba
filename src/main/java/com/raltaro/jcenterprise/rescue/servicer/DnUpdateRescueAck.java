/*
 * Acknowledgement extending DnAck with one integer current-status value, kept through a plain
 * getter and setter.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;

public class DnUpdateRescueAck extends DnAck {
	private int currentStatus;

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}
}

/*
 * Answer whose only own field is a timestamp string, stored through setTimestamp.
 */
package com.raltaro.virtualcarteam;

import com.raltaro.framework.common.DnAck;

/**
 * 解散或退出车队的应答。
 */
public class DnExitTeamProtocol extends DnAck {

	private String timestamp;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

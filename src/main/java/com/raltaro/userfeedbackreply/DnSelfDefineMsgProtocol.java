/*
 * Answer data: setters store a timestamp string and the purview flag, and getPurview is the only
 * way to read a value back.
 */
package com.raltaro.userfeedbackreply;

import com.raltaro.framework.common.DnAck;

/**
 * 自定义消息权限查询的应答：purview 为 1 时有权限。
 */
public class DnSelfDefineMsgProtocol extends DnAck {

	private String timestamp;
	private int purview;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getPurview() {
		return purview;
	}

	public void setPurview(int purview) {
		this.purview = purview;
	}
}

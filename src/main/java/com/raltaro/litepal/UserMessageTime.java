/*
 * A plain LitePal bean that pairs a user id with a timestamp string; both are text, so comparing
 * times depends on the string format that callers write.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model: the time up to which a user's messages were fetched.
 */
public class UserMessageTime extends DataSupport{
	private String uid;//用户ID
	private String timestamp;//时间

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

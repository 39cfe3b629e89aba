/*
 * Holds one notice's extra string, which getExtra returns as received and unparsed.
 */
package com.raltaro.userfeedbackreply;

/**
 * 一条推送过的通知，extra 为推送时的附加 JSON。
 */
public class Notice {

	private String extra;

	public String getExtra() {
		return extra;
	}
}

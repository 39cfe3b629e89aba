/*
 * Holds the notice list of one answer; getNotices returns it as filled in, or null when the answer
 * had no notices field.
 */
package com.raltaro.userfeedbackreply;

import com.raltaro.framework.common.AppType;

import java.util.List;

/**
 * getPushedNotices.do 的应答：推送过的通知。由 Gson 按字段名填充。
 */
public class Message implements AppType {

	private List<Notice> notices;

	public List<Notice> getNotices() {
		return notices;
	}
}

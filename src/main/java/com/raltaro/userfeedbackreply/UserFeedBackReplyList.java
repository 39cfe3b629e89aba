/*
 * Holds the total count and the entries of one answer.
 */
package com.raltaro.userfeedbackreply;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;
import java.util.List;

/**
 * readFeedbackReply.do 的应答：反馈回复列表。
 */
public class UserFeedBackReplyList extends DnAck {

	private int totalCount;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Starts as an empty list, so same-package code can iterate it without a null check until
	 * something replaces it.
	 */
	List<UserFeedBackReply> userFeedBackList = new ArrayList<UserFeedBackReply>();
}

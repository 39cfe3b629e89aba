/*
 * Plain holder for one feedback entry, filled through setters with its reply id, the feedback text
 * and the reply text.
 */
package com.raltaro.userfeedbackreply;

/**
 * 一条反馈及其回复。
 */
public class UserFeedBackReply {

	private int replyId;
	private String feedbackContent;
	private String replyContent;

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
}

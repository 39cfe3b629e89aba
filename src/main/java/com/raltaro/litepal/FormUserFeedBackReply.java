/*
 * A plain LitePal bean for a feedback reply or a pushed message: every field has a getter and a
 * setter, and LitePal saves each one as a column named after the field.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formuserfeedbackreply table: a feedback reply or pushed message.
 * read: 0 unread, 1 read.
 */
public class FormUserFeedBackReply extends DataSupport{
	private String feedbackId;//反馈ID
	private String feedbackContent;//反馈内容
	private String feedbackTime;//反馈时间
	/**
	 * Numeric, unlike feedbackId, which is text.
	 */
	private int replyId;//回复ID
	private String replyContent;//回复内容
	private String replyTime;//回复时间
	/**
	 * 0 for unread and 1 for read; setRead(1) followed by a LitePal save marks the message as
	 * read.
	 */
	private int read;//是否已读
	private String tag;
	/**
	 * Stored as text, so message types are compared as strings.
	 */
	private String msgType;//消息类型
	private String state;//状态
	private String lpn;//车牌
	private String name;
	private String sim;
	private String reason;
	/**
	 * A long here, unlike the String uid in FormOfflinePhoto and UserMessageTime.
	 */
	private long uid;
	private int isOwner;

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public String getFeedbackTime() {
		return feedbackTime;
	}

	public void setFeedbackTime(String feedbackTime) {
		this.feedbackTime = feedbackTime;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}
}

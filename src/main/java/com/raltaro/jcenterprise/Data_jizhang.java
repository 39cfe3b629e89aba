/*
 * One row of an account book: type, time, fee, remark and aid are set once in the constructor and
 * only read afterwards.
 */
package com.raltaro.jcenterprise;

/**
 * 记账本中的一条记录，供 ExpandableListAdapter 显示。
 */
public class Data_jizhang {

	private byte type;
	private String time;
	private int fee;
	private String remark;
	private int aid;

	public Data_jizhang(byte type, String time, int fee, String remark, int aid) {
		this.type = type;
		this.time = time;
		this.fee = fee;
		this.remark = remark;
		this.aid = aid;
	}

	public byte getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public int getFee() {
		return fee;
	}

	public String getRemark() {
		return remark;
	}

	public int getAid() {
		return aid;
	}
}

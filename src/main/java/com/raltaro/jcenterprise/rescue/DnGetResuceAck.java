package com.raltaro.jcenterprise.rescue;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * getRescue.do 的应答：救援单列表及各状态的数量。
 */
public class DnGetResuceAck extends DnAck {

	private int totalCount;
	private int finishedCount;
	private int count;
	private int processingCount;
	private ArrayList<FormRescueInfo> rescues;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount) {
		this.finishedCount = finishedCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getProcessingCount() {
		return processingCount;
	}

	public void setProcessingCount(int processingCount) {
		this.processingCount = processingCount;
	}

	public ArrayList<FormRescueInfo> getRescues() {
		return rescues;
	}

	public void setRescues(ArrayList<FormRescueInfo> rescues) {
		this.rescues = rescues;
	}
}

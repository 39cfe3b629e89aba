package com.raltaro.jcenterprise.service;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * getReservationRemark.do 的应答：预约的评价。
 */
public class DnGetReservationRemarkProtocol extends DnAck {

	private ArrayList<Remark> remarks;

	public ArrayList<Remark> getRemarks() {
		return remarks;
	}

	public void setRemarks(ArrayList<Remark> remarks) {
		this.remarks = remarks;
	}
}

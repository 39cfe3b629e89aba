/*
 * Serializable mileage-detail response that adds a total count and a list of MilageDetail to
 * DnAck; the fixed serialVersionUID keeps stored instances readable after recompiling with
 * compatible fields.
 */
package com.raltaro.jcenterprise.statisticsquery;

import com.raltaro.framework.common.DnAck;

import java.io.Serializable;
import java.util.List;

/**
 * getMilageDetail.do 的应答：里程明细。
 */
public class DnMilageDetailProtocol extends DnAck implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer totalCount;
	private List<MilageDetail> milageDetailList;

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public List<MilageDetail> getMilageDetailList() {
		return milageDetailList;
	}

	public void setMilageDetailList(List<MilageDetail> milageDetailList) {
		this.milageDetailList = milageDetailList;
	}
}

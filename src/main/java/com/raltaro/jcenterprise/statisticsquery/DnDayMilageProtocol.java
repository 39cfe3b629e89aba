/*
 * Serializable day-mileage response that adds a total count and a list of DayMilage to DnAck; the
 * fixed serialVersionUID keeps serialized forms readable across recompiles while the fields stay
 * compatible.
 */
package com.raltaro.jcenterprise.statisticsquery;

import com.raltaro.framework.common.DnAck;

import java.io.Serializable;
import java.util.List;

/**
 * getDayMilage.do 的应答：每日里程。
 */
public class DnDayMilageProtocol extends DnAck implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer totalCount;
	private List<DayMilage> dayMilageList;

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public List<DayMilage> getDayMilageList() {
		return dayMilageList;
	}

	public void setDayMilageList(List<DayMilage> dayMilageList) {
		this.dayMilageList = dayMilageList;
	}
}

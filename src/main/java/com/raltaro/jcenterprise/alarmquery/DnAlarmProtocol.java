package com.raltaro.jcenterprise.alarmquery;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;
import java.util.List;

/**
 * getAlarmDetail.do 的应答。
 */
public class DnAlarmProtocol extends DnAck {

	private int total;
	private List<Alarm> alarms = new ArrayList<Alarm>();

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Alarm> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<Alarm> alarms) {
		this.alarms = alarms;
	}
}

/*
 * Groups an alarm's type, time, source and content in public fields set by the constructor;
 * alarmType is an Integer and may be null.
 */
package com.raltaro.jcenterprise.alarminform;

public class AlarmPush {
	
	public Integer alarmType;//报警类型
	public String time;//时间
	public String from;//来源
	public String content;//内容
	
	public AlarmPush(Integer alarmType, String time, String from, String content){
		this.alarmType = alarmType;
		this.time = time;
		this.from = from;
		this.content = content;
	}
	
}

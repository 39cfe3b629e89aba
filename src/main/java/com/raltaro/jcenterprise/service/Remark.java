/*
 * Serializable holder for one customer rating of a service order, tied to the order by its order
 * number. It carries six integer scores, two yes/no flags kept as bytes, and two free-text
 * answers. The setters store whatever they are given without checking it, so any range check on
 * the 1-10 scores or the 0/1 flags is left to the caller.
 */
package com.raltaro.jcenterprise.service;

import java.io.Serializable;

/**
 * 订单评价
 * */
public class Remark implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable only as long as field changes keep the
	 * stream compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String serveType;		//救援tow,补电jump,补胎tire,退水 waterout
	private String sno;				//订单编号
	private int overall;			//总体评价 1-10
	private int speed;				//救援速度 1-10
	private int technique;			//服务人员专业度 1-10
	private int parts;				//配件 1-10
	private int attitude;			//服务态度 1-10
	private int environment;		//环境污染 1-10
	/**
	 * Kept as a byte rather than a boolean, so any byte value is stored, not just 0 or 1.
	 */
	private byte isNotified;		//是否被通知 0否1是
	private byte comAgain;			//是否愿意二次合作 0否1是
	private String disappointProcess;//不满意之处
	private String suggestion;		//建议
	
	
	/**
	 * Static, so bean tools that look for instance getters won't treat it as a property of a
	 * rating.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public String getServeType() {
		return serveType;
	}
	public void setServeType(String serveType) {
		this.serveType = serveType;
	}
	public String getSno() {
		return sno;
	}
	public void setSno(String sno) {
		this.sno = sno;
	}
	public int getOverall() {
		return overall;
	}
	public void setOverall(int overall) {
		this.overall = overall;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getTechnique() {
		return technique;
	}
	public void setTechnique(int technique) {
		this.technique = technique;
	}
	public int getParts() {
		return parts;
	}
	public void setParts(int parts) {
		this.parts = parts;
	}
	public int getAttitude() {
		return attitude;
	}
	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}
	public int getEnvironment() {
		return environment;
	}
	public void setEnvironment(int environment) {
		this.environment = environment;
	}
	public byte getIsNotified() {
		return isNotified;
	}
	public void setIsNotified(byte isNotified) {
		this.isNotified = isNotified;
	}
	public byte getComAgain() {
		return comAgain;
	}
	public void setComAgain(byte comAgain) {
		this.comAgain = comAgain;
	}
	public String getDisappointProcess() {
		return disappointProcess;
	}
	public void setDisappointProcess(String disappointProcess) {
		this.disappointProcess = disappointProcess;
	}
	public String getSuggestion() {
		return suggestion;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	
	
}

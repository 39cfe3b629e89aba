/*
 * Holds the answer to one vehicle's violation query: result code and reason, province and city,
 * the plate fields and the list of violation records.
 */
package com.raltaro.violation;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

/**
 * 违章查询的应答：车辆信息和违章记录。
 */
public class Violation extends DnAck {

	private String resultcode;
	private String reason;
	private String province;
	private String city;
	// 号牌号码
	private String hphm;
	// 号牌种类
	private String hpzl;
	private ArrayList<ViolationList> violationList;

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	/**
	 * Returns the list as set, not a copy, and null until a list is set.
	 */
	public ArrayList<ViolationList> getViolationList() {
		return violationList;
	}

	public void setViolationList(ArrayList<ViolationList> violationList) {
		this.violationList = violationList;
	}
}

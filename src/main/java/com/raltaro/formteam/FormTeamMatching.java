/*
 * Plain bean for one team, with the start and end province and city kept both as ids and as names.
 * Every field has a setter so that it can be filled from the response. Only id, teamName,
 * startTime, count and the four place names also have getters. The string fields are null and the
 * numbers 0 until they are set.
 */
package com.raltaro.formteam;

/**
 * getVehTeamSearch.do 返回的一个车队。
 */
public class FormTeamMatching {

	private int id;
	private String teamName;
	private String startLoc;
	private String endLoc;
	private String startTime;
	/**
	 * Pairs with startProId here and with startCityName below, describing the same place by id and
	 * by name.
	 */
	private int startProId;
	private int startCityId;
	private int endProId;
	private int endCityId;
	private String ct;
	/**
	 * Kept as the text the response gives, not parsed.
	 */
	private String expiryDate;
	// 报名人数
	private int count;
	private String startProName;
	private String startCityName;
	private String endProName;
	private String endCityName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public void setStartLoc(String startLoc) {
		this.startLoc = startLoc;
	}

	public void setEndLoc(String endLoc) {
		this.endLoc = endLoc;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartProId(int startProId) {
		this.startProId = startProId;
	}

	public void setStartCityId(int startCityId) {
		this.startCityId = startCityId;
	}

	public void setEndProId(int endProId) {
		this.endProId = endProId;
	}

	public void setEndCityId(int endCityId) {
		this.endCityId = endCityId;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getStartProName() {
		return startProName;
	}

	public void setStartProName(String startProName) {
		this.startProName = startProName;
	}

	public String getStartCityName() {
		return startCityName;
	}

	public void setStartCityName(String startCityName) {
		this.startCityName = startCityName;
	}

	public String getEndProName() {
		return endProName;
	}

	public void setEndProName(String endProName) {
		this.endProName = endProName;
	}

	public String getEndCityName() {
		return endCityName;
	}

	public void setEndCityName(String endCityName) {
		this.endCityName = endCityName;
	}
}

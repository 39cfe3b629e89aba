/*
 * A mutable, non-Serializable bean describing one team. It holds a name, start and end location
 * strings, start and end id/name pairs, timestamps as strings, a leader flag, a count, its
 * TeamMember list and a page number. There is no validation: unset ints stay 0, booleans stay
 * false, and strings and the list stay null.
 */
package com.raltaro.virtualcarteam;

import java.util.ArrayList;

public class VehicleTeam {
	private int id;
	private String teamName;
	private String startLoc;
	private String endLoc;
	private String startTime;
	private int startProId;
	private int startCityId;
	private int endProId;
	private int endCityId;
	private String startProName;
	private String startCityName;
	private String endProName;
	private String endCityName;
	private String ct;
	private String expiryDate;
	/**
	 * Unlike VehTeam's byte field, this flag is a plain boolean but keeps the
	 * getIsLeader/setIsLeader names.
	 */
	private boolean isLeader;
	private int coutn;
	private ArrayList<TeamMember> memberList;
	/**
	 * 请求的页码
	 */
	private int pageNum;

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

	public String getStartLoc() {
		return startLoc;
	}

	public void setStartLoc(String startLoc) {
		this.startLoc = startLoc;
	}

	public String getEndLoc() {
		return endLoc;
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

	public int getStartProId() {
		return startProId;
	}

	public void setStartProId(int startProId) {
		this.startProId = startProId;
	}

	public int getStartCityId() {
		return startCityId;
	}

	public void setStartCityId(int startCityId) {
		this.startCityId = startCityId;
	}

	public int getEndProId() {
		return endProId;
	}

	public void setEndProId(int endProId) {
		this.endProId = endProId;
	}

	public int getEndCityId() {
		return endCityId;
	}

	public void setEndCityId(int endCityId) {
		this.endCityId = endCityId;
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

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public boolean getIsLeader() {
		return isLeader;
	}

	public void setIsLeader(boolean isLeader) {
		this.isLeader = isLeader;
	}

	public int getCoutn() {
		return coutn;
	}

	public void setCoutn(int coutn) {
		this.coutn = coutn;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes through it alter this team. The
	 * setter likewise keeps the caller's list reference.
	 */
	public ArrayList<TeamMember> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<TeamMember> memberList) {
		this.memberList = memberList;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * Includes memberList, so the output embeds each TeamMember's own toString and grows with the
	 * member count.
	 */
	@Override
	public String toString() {
		return "VehicleTeam [id=" + id + ", teamName=" + teamName + ", startLoc=" + startLoc + ", endLoc=" + endLoc
				+ ", startTime=" + startTime + ", startProId=" + startProId + ", startCityId=" + startCityId
				+ ", endProId=" + endProId + ", endCityId=" + endCityId + ", startProName=" + startProName
				+ ", startCityName=" + startCityName + ", endProName=" + endProName + ", endCityName=" + endCityName
				+ ", ct=" + ct + ", expiryDate=" + expiryDate + ", isLeader=" + isLeader + ", coutn=" + coutn
				+ ", memberList=" + memberList + ", pageNum=" + pageNum + "]";
	}

}

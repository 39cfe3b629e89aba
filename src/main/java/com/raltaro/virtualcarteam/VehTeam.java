/*
 * A Serializable team record, so it can travel in fragment argument Bundles, as in
 * ShareTeamFragment. It has plain accessors and a toString.
 */
package com.raltaro.virtualcarteam;

import java.io.Serializable;

public class VehTeam implements Serializable {

	private String teamId;
	private String teamName;
	private String teamDesc;
	private String teamPwd;
	private String ct;
	private byte status;
	/**
	 * SearchTeamResultFragment compares this byte with 2 to decide whether the join button is
	 * enabled.
	 */
	private byte isLeader;

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamDesc() {
		return teamDesc;
	}

	public void setTeamDesc(String teamDesc) {
		this.teamDesc = teamDesc;
	}

	public String getTeamPwd() {
		return teamPwd;
	}

	public void setTeamPwd(String teamPwd) {
		this.teamPwd = teamPwd;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getIsLeader() {
		return isLeader;
	}

	public void setIsLeader(byte isLeader) {
		this.isLeader = isLeader;
	}

	/**
	 * teamPwd is left out of this string, so logging the object does not print it.
	 */
	@Override
	public String toString() {
		return "VehTeam [teamId=" + teamId + ", teamName=" + teamName + ", teamDesc=" + teamDesc + ", ct=" + ct
				+ ", status=" + status + ", isLeader=" + isLeader + "]";
	}
}

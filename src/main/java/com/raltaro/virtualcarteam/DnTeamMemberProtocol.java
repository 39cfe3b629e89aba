/*
 * Holds a team member query answer: timestamp, total count and member list. Only the list can be
 * read back, and it is the same object that was set.
 */
package com.raltaro.virtualcarteam;

import com.raltaro.framework.common.DnAck;

import java.util.List;

/**
 * 车队成员查询的应答。
 */
public class DnTeamMemberProtocol extends DnAck {

	private String timestamp;
	private int totalCount;
	private List<TeamMember> members;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<TeamMember> getMembers() {
		return members;
	}

	public void setMembers(List<TeamMember> members) {
		this.members = members;
	}
}

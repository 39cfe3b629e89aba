/*
 * Holds a team query answer: timestamp, total count and the VehTeam list. It is Serializable, so
 * serializing it also writes the list and every VehTeam inside, and those must be serializable
 * too.
 */
package com.raltaro.virtualcarteam;

import com.raltaro.framework.common.DnAck;

import java.io.Serializable;
import java.util.List;

/**
 * 车队查询的应答。
 */
public class DnVehTeamProtocol extends DnAck implements Serializable {

	private static final long serialVersionUID = 1L;

	private String timestamp;
	private int totalCount;
	private List<VehTeam> vehTeamList;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<VehTeam> getVehTeamList() {
		return vehTeamList;
	}

	public void setVehTeamList(List<VehTeam> vehTeamList) {
		this.vehTeamList = vehTeamList;
	}
}

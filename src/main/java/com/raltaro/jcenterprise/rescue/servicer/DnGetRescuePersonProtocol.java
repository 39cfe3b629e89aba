/*
 * Response object holding the rescuer list that GetRescuePersonProtocol builds from rescuersList;
 * the list is empty, not null, when that array is absent.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class DnGetRescuePersonProtocol extends DnAck {

	private ArrayList<rescuers> rescuerInfoList;

	public ArrayList<rescuers> getRescuerInfoList() {
		return rescuerInfoList;
	}

	public void setRescuerInfoList(ArrayList<rescuers> rescuerInfoList) {
		this.rescuerInfoList = rescuerInfoList;
	}


}

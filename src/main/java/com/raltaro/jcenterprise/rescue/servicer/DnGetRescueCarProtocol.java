/*
 * Response object for the rescue-vehicle query: DnAck plus the vehicle list that
 * GetRescueCarProtocol builds from the rescueVehicleInfoList array, never null after a successful
 * parse.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class DnGetRescueCarProtocol extends DnAck {

	private ArrayList<rescueVehicleInfo> rescueVehicleInfoList;

	public ArrayList<rescueVehicleInfo> getRescueVehicleInfoList() {
		return rescueVehicleInfoList;
	}

	public void setRescueVehicleInfoList(ArrayList<rescueVehicleInfo> rescueVehicleInfoList) {
		this.rescueVehicleInfoList = rescueVehicleInfoList;
	}

}

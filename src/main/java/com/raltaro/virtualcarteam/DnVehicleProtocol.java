/*
 * Holds a vehicle query answer: timestamp, total count and the Vehicle list. It is Serializable,
 * and so is Vehicle. getVehicles returns the list as set, or null before one is set.
 */
package com.raltaro.virtualcarteam;

import com.raltaro.framework.common.DnAck;

import java.io.Serializable;
import java.util.List;

/**
 * 车队车辆查询的应答。
 */
public class DnVehicleProtocol extends DnAck implements Serializable {

	private static final long serialVersionUID = 1L;

	private String timestamp;
	private int totalCount;
	private List<Vehicle> vehicles;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<Vehicle> getVehicles() {
		return vehicles;
	}

	public void setVehicles(List<Vehicle> vehicles) {
		this.vehicles = vehicles;
	}
}

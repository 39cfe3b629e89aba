/*
 * Holds a vehicle result: a total count and a list of Vehicle2 entries, on top of what DnAck
 * provides.
 */
package com.raltaro.jcenterprise.basicinfo;

import com.raltaro.framework.common.DnAck;
import com.raltaro.jcenterprise.Vehicle2;

import java.util.ArrayList;

public class DnVehicle2Protocol extends DnAck {
	private int totalCount;
	private ArrayList<Vehicle2> vehicles;
	
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public ArrayList<Vehicle2> getVehicles() {
		return vehicles;
	}
	public void setVehicles(ArrayList<Vehicle2> vehicles) {
		this.vehicles = vehicles;
	}
}

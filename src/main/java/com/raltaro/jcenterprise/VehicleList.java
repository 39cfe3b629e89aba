/*
 * Wraps a vehicle-list reply: the JSON constructor reads rc and fills lstVehicle from the
 * positions array only when rc is 0.
 */
package com.raltaro.jcenterprise;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class VehicleList {
	public int retCode = 0;
	public int vehicleNum;
	public ArrayList<Vehicle> lstVehicle = new ArrayList<Vehicle>();

	public VehicleList() {
	}

	public VehicleList(Context context, JSONObject jsonObject) {
		try {
			// A missing rc throws when unboxed and lands in the catch, which leaves retCode and
			// vehicleNum both at 0.
			retCode = jsonObject.getInteger("rc");
			if (retCode == 0) {
				// A missing vehicleNum becomes 0, so no vehicles are read even if positions has
				// entries.
				vehicleNum = jsonObject.getInteger("vehicleNum") == null ? 0 : jsonObject.getInteger("vehicleNum");
				if (jsonObject.getJSONArray("positions") == null)
					lstVehicle = new ArrayList<Vehicle>();
				else {
					JSONArray vehicleArray = jsonObject.getJSONArray("positions");
					// Reads exactly vehicleNum entries rather than the array length. If vehicleNum
					// is larger than the array, the index error is caught, vehicleNum becomes 0,
					// and the vehicles already added stay in the list.
					for (int i = 0; i < vehicleNum; i++) {
						lstVehicle.add(new Vehicle(vehicleArray.getJSONObject(i)));
					}
				}
			} else vehicleNum = 0;
		} catch (Exception e) {
			vehicleNum = 0;
		}
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public int getVehicleNum() {
		return vehicleNum;
	}

	public void setVehicleNum(int vehicleNum) {
		this.vehicleNum = vehicleNum;
	}

	public ArrayList<Vehicle> getLstVehicle() {
		return lstVehicle;
	}

	public void setLstVehicle(ArrayList<Vehicle> lstVehicle) {
		this.lstVehicle = lstVehicle;
	}

}

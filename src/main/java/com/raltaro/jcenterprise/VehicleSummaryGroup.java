/*
 * Parses one vehicle group from JSON: the name from "groupName", the count from "vehicleNum", and
 * that many entries of "vLists" turned into VehicleSummary objects. The raw group JSON is logged
 * under the tag "LBSN".
 */
package com.raltaro.jcenterprise;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class VehicleSummaryGroup {
    public String name;

    public int vehicleNum;

    public ArrayList<VehicleSummary> lst_vehicle = new ArrayList<VehicleSummary>();

    public VehicleSummaryGroup(){

    }

    public VehicleSummaryGroup(JSONObject jsonObject){
        Log.i("LBSN", jsonObject.toString());
        name = jsonObject.getString("groupName");
        vehicleNum = jsonObject.getInteger("vehicleNum");
        JSONArray jsonArrayV = jsonObject.getJSONArray("vLists");
        // The loop trusts vehicleNum rather than the array length. Entries past the count are
        // ignored, and a count larger than the array fails on the first missing index.
        for (int i = 0; i < vehicleNum; ++i) {
            JSONObject j;
            j = jsonArrayV.getJSONObject(i);
            lst_vehicle.add(new VehicleSummary(j));
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVehicleNum() {
        return vehicleNum;
    }

    public void setVehicleNum(int vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public ArrayList<VehicleSummary> getLst_vehicle() {
        return lst_vehicle;
    }

    public void setLst_vehicle(ArrayList<VehicleSummary> lst_vehicle) {
        this.lst_vehicle = lst_vehicle;
    }
}

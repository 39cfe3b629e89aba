/*
 * Parses the top-level vehicle-group reply. The groups are read only when "rc" is 0. Any other
 * code, or any exception while parsing the groups or their vehicles, shows the result_fail toast
 * instead of throwing.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltaro.dongfengnandou.R;

import java.util.ArrayList;

public class VehicleSummaryGroups {
	public int groupNum = 0;

	public ArrayList<VehicleSummaryGroup> lstVehicleGroup = new ArrayList<VehicleSummaryGroup>();

	public VehicleSummaryGroups() {
	}

	/**
	 * Stores the given list reference directly. The caller must keep groupNum in line with its
	 * size.
	 */
	public VehicleSummaryGroups(int retCode, int groupNum, ArrayList<VehicleSummaryGroup> lstVehicleGroup) {
		this.retCode = retCode;
		this.groupNum = groupNum;
		this.lstVehicleGroup = lstVehicleGroup;
	}

	public VehicleSummaryGroups(Context context, JSONObject jsonObject) {
		try {
			retCode = jsonObject.getInteger("rc");
			// groupNum is set before the loop, so a failure partway through leaves groupNum larger
			// than the number of groups actually added.
			if (retCode == 0) {
				groupNum = jsonObject.getInteger("groupNum");
				JSONArray lstGroups = jsonObject.getJSONArray("groupses");
				// Reads exactly groupNum entries of "groupses". Any extra entries are ignored.
				for (int i = 0; i < groupNum; i++) {
					lstVehicleGroup.add(new VehicleSummaryGroup(lstGroups.getJSONObject(i)));
				}
			} else {
				Toast.makeText(context, R.string.result_fail,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.result_fail, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The field initialiser runs before each constructor body, even though the field is declared
	 * below them. Objects built with the no-argument constructor therefore report 0, the same code
	 * the JSON constructor treats as success.
	 */
	public int retCode = 0;


	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public ArrayList<VehicleSummaryGroup> getLstVehicleGroup() {
		return lstVehicleGroup;
	}

	public void setLstVehicleGroup(
			ArrayList<VehicleSummaryGroup> lstVehicleGroup) {
		this.lstVehicleGroup = lstVehicleGroup;
	}
}

/*
 * Fetches one vehicle's detail record over HTTP and turns the JSON reply into a DnCarProtocol.
 * send posts {"vid": vid} to getVehicleDetail.do on the configured server and hands a ResultParser
 * to doRequest. ResultParser.parse calls parserCarResult, which builds the result into the static
 * dnCarProtocol field, then sets the acknowledgement type from whether that field ended up
 * non-null. Because the parsed object lives in a static field, parse resets it before each reply.
 */
package com.raltaro.jcenterprise.vehicleinfos;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarProtocol extends HttpProtocol {
	/**
	 * Used both for setMonitorTime and as a doRequest argument.
	 */
	private static final int MONITOR_TIME = 60;

	private static CarProtocol carProtocol = null;
	private static DnCarProtocol dnCarProtocol = null;

	/**
	 * Lazily creates one shared instance on the first call and returns it afterwards.
	 */
	public static CarProtocol getstance() {
		if (carProtocol == null) {
			carProtocol = new CarProtocol();
		}
		return carProtocol;
	}

	/**
	 * Returns doRequest's result, or false when building the request or calling doRequest throws,
	 * since the exception is swallowed.
	 */
	public boolean send(long vid, Informer context) {
		boolean result = false;
		try {
			JSONObject carObj = new JSONObject();
			carObj.put("vid", vid);

			setMonitorTime(MONITOR_TIME);
			result = doRequest(PrefsSys.getIP() + "getVehicleDetail.do", null,
					carObj, 3, MONITOR_TIME,
					new ResultParser(), context);
		} catch (Exception e) {
		}
		return result;
	}

	private void parserCarResult(String result)
			throws UnsupportedEncodingException {
		try {
			// Created before any JSON is read, so once parse reaches this method the field is
			// non-null even if the body then fails to parse and the catch below runs.
			dnCarProtocol = new DnCarProtocol();

			JSONObject carObj = new JSONObject(result);
			JSONObject basicObj = carObj.optJSONObject("info");
			JSONObject empInfoObj = carObj.optJSONObject("employeeInfo");

			DnCarProtocol.BasicInfo basicInfo = new DnCarProtocol.BasicInfo();
			DnCarProtocol.EmployeeInfo empInfo = new DnCarProtocol.EmployeeInfo();
			ArrayList<DnCarProtocol.EmployeeInfo.Employee> listEmp = new ArrayList<DnCarProtocol.EmployeeInfo.Employee>();

			if (basicObj != null) {
				// Absent keys give 0 from optInt, "" from optString and NaN from optDouble; a JSON
				// null gives the text "null", which the display activities blank out.
				basicInfo.setIsOnline(basicObj.optInt("online"));
				basicInfo.setLpn(basicObj.optString("lpn"));
				basicInfo.setNationality(basicObj.optString("nationality"));
				basicInfo.setPlateColor(basicObj.optString("plateColor"));
				basicInfo.setRtpn(basicObj.optString("rtpn"));
				basicInfo.setSim(basicObj.optString("sim"));
				basicInfo.setTenant(basicObj.optString("tenant"));
				basicInfo
				.setLastUpdateTime(basicObj.optString("lastUpdateTime"));
				basicInfo.setLng(basicObj.optString("lng"));
				basicInfo.setLat(basicObj.optString("lat"));
				basicInfo.setSpeed(basicObj.optDouble("speed"));
			}
			if (empInfoObj != null) {

				// 动态数组取值
				JSONArray empArray = empInfoObj.optJSONArray("employees");
				// Each array element becomes one Employee in array order; employeeNum is read
				// separately and not checked against the array length.
				if (empArray != null) {
					for (int i = 0; i < empArray.length(); i++) {

						DnCarProtocol.EmployeeInfo.Employee employee = new DnCarProtocol.EmployeeInfo.Employee();
						employee.setName(empArray.optJSONObject(i).optString(
								"name"));
						employee.setSex(empArray.optJSONObject(i).optString(
								"sex"));
						employee.setTel(empArray.optJSONObject(i).optString(
								"tel"));
						employee.setIdcard(empArray.optJSONObject(i)
								.optString("idcard"));
						employee.setCertificationNo(empArray.optJSONObject(i)
								.optString("certificationNo"));
						listEmp.add(employee);

					}
				}
				empInfo.setEmployeeNum(empInfoObj.optInt("employeeNum"));
				empInfo.setListEmp(listEmp);
			}

			// A reply without rc gets 2; for example {"info":{}} yields rc 2 and an empty errMsg.
			dnCarProtocol.setRc(carObj.optInt("rc", 2));
			dnCarProtocol.setErrMsg(carObj.optString("errMsg"));
			dnCarProtocol.setBasicInfo(basicInfo);
			dnCarProtocol.setEmployeeInfo(empInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	private class ResultParser extends ParserByte<DnCarProtocol> {

		@Override
		public DnCarProtocol parse(String result) throws IOException,
		JSONException {
			// Clearing the shared field first keeps a previous reply's result from being returned
			// for an empty body.
			dnCarProtocol = null;
			if (result != null && result.length() > 0) {
				parserCarResult(result);
			}
			// Ack type 0 when a result object exists, 1 when the body was null or empty.
			if (dnCarProtocol != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return dnCarProtocol;
		}

		@Override
		public DnCarProtocol parse(byte[] data) throws IOException,
		JSONException {
			// Byte replies are not parsed; this returns null.
			return null;
		}
	}
}

/*
 * Fetches the rescue vehicles for the given oid from the server and returns them as a
 * DnGetRescueCarProtocol. sendQuery builds the JSON body {"oid": oid} and starts doBaseRequest on
 * getRescueVehicle.do with a ResultParser. That parser calls parserLoginResult, which fills the
 * shared mResult field, and then sets ack type 0 if mResult exists or 1 if it is null. One
 * instance is shared through getInstance until stopLogin clears it.
 */
package com.raltaro.jcenterprise.rescue.servicer;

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

public class GetRescueCarProtocol extends HttpProtocol {
	private static final String TAG = GetRescueCarProtocol.class
			.getSimpleName();
	private static GetRescueCarProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60;// 监控时间
	private DnGetRescueCarProtocol mResult = null;

	private GetRescueCarProtocol() {
	}

	public static GetRescueCarProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetRescueCarProtocol();
		}
		return mProtocol;
	}

	/**
	 * Returns false if the JSON body cannot be built; otherwise returns whatever doBaseRequest
	 * reports.
	 */
	public boolean sendQuery(long oid, Informer informer) {

		boolean result = false;
		try {

			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			setMonitorTime(MONITOR_TIME);
			result = doBaseRequest(PrefsSys.getIP() + "getRescueVehicle.do", loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The static reference is cleared before stopping, so the next getInstance call builds a fresh
	 * instance while this one still stops its own request; the result is always true.
	 */
	public boolean stopLogin() {
		mProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnGetRescueCarProtocol> {
		@Override
		public DnGetRescueCarProtocol parse(String response) throws IOException {
			mResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
			}
			if (mResult != null) {
				setAckType(0);
			}else{
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public DnGetRescueCarProtocol parse(byte[] byteData) throws IOException,
				JSONException {
			return null;

		}
	}

	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		try {
			// Built before the JSON is read. Malformed JSON clears it again, so the caller gets
			// null.
			mResult = new DnGetRescueCarProtocol();
			JSONObject obj = new JSONObject(response);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
			JSONArray reservationsArray = obj
					.optJSONArray("rescueVehicleInfoList");
			// Each array element becomes one rescueVehicleInfo with its id and lpn, kept in array
			// order; for example, two elements with ids 7 and 9 give a list of size 2, 7 first. A
			// missing array yields an empty list.
			ArrayList<rescueVehicleInfo> Reservations = new ArrayList<rescueVehicleInfo>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray
							.optJSONObject(i);
					rescueVehicleInfo reservation = new rescueVehicleInfo();
					reservation.setId(reservationObj.optLong("id"));
					reservation.setLpn(reservationObj.optString("lpn"));
					Reservations.add(reservation);
				}
			}
			mResult.setRescueVehicleInfoList(Reservations);
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}
	}
}

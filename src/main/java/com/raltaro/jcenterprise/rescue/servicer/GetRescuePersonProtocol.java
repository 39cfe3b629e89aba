/*
 * Fetches the rescuers for the given oid from getRescuers.do and returns them as a
 * DnGetRescuePersonProtocol. sendQuery builds the {"oid": oid} body and passes it with a
 * ResultParser to doBaseRequest. The parser runs parserLoginResult, which stores its outcome in
 * the shared mResult, then sets ack type 0 when mResult is present and 1 when it is null.
 * getInstance hands out one lazily created instance; stopLogin clears it and stops the request, so
 * a later getInstance starts fresh.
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

public class GetRescuePersonProtocol extends HttpProtocol {
	private static final String TAG = GetRescuePersonProtocol.class
			.getSimpleName();
	private static GetRescuePersonProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60;// 监控时间
	private DnGetRescuePersonProtocol mResult = null;

	private GetRescuePersonProtocol() {
	}

	public static GetRescuePersonProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetRescuePersonProtocol();
		}
		return mProtocol;
	}

	/**
	 * Returns false if the JSON body cannot be built; otherwise returns the value of
	 * doBaseRequest.
	 */
	public boolean sendQuery(long oid, Informer informer) {

		boolean result = false;
		try {

			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			setMonitorTime(MONITOR_TIME);
			result = doBaseRequest(PrefsSys.getIP() + "getRescuers.do", loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public boolean stopLogin() {
		mProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnGetRescuePersonProtocol> {
		@Override
		public DnGetRescuePersonProtocol parse(String response) throws IOException {
			// Reset so that a null or empty reply produces null and ack type 1 instead of an
			// earlier result.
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
		public DnGetRescuePersonProtocol parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}
	}

	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		try {
			// Created before the JSON is read. If the response is malformed, it is cleared again
			// and null comes back.
			mResult = new DnGetRescuePersonProtocol();
			JSONObject obj = new JSONObject(response);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
			JSONArray reservationsArray = obj.optJSONArray("rescuersList");
			// One rescuers entry per array element, keeping id, name and mobile in the array's
			// order; three elements give three entries. A missing or empty array leaves the list
			// empty rather than null.
			ArrayList<rescuers> Reservations = new ArrayList<rescuers>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray
							.optJSONObject(i);
					rescuers reservation = new rescuers();
					reservation.setId(reservationObj.optLong("id"));
					reservation.setName(reservationObj.optString("name"));
					reservation.setMobile(reservationObj.optString("mobile"));
					Reservations.add(reservation);
				}
			}
			mResult.setRescuerInfoList(Reservations);
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}
	}
}

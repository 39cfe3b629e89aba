/*
 * Requests a reservation's cost details from the server and turns the JSON reply into a
 * ReservationCostDetail. A shared instance, created on first use, sends the reservation number
 * through doBaseRequest with a ResultParser. The parser's string parse clears the shared result
 * field, refills it through parserLoginResult and sets the ack type from it. stopLogin clears the
 * shared instance and result and stops the request, so the next getInstance call builds a fresh
 * object.
 */
package com.raltaro.jcenterprise.service.servicer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务费用
 */
public class GetServiceMoneyProtocol extends HttpProtocol {
	private static final String TAG = GetServiceMoneyProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	/**
	 * Shared instance; created by the first getInstance call and cleared again by stopLogin.
	 */
	private static GetServiceMoneyProtocol mAddReservationProtocol = null;
	/**
	 * Last parsed reply, written by the parser and returned from parse; null means no usable
	 * reply.
	 */
	private ReservationCostDetail mAddReservationResult = null;


	public static GetServiceMoneyProtocol getInstance() {
		if (mAddReservationProtocol == null) {
			mAddReservationProtocol = new GetServiceMoneyProtocol();
		}
		return mAddReservationProtocol;
	}

	/**
	 * Sends sno as the only JSON field. Returns false without sending if building the JSON throws,
	 * otherwise whatever doBaseRequest returns.
	 */
	public boolean AddReservationRemark(String sno, Informer callback) {

		boolean ret;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("sno", sno);

			// The same monitor time is set on the protocol and also passed to the request.
			setMonitorTime(MONITOR_TIME);
			ret = doBaseRequest(PrefsSys.getIP() + "getReservationCostDetail.do", loginObj, 3, MONITOR_TIME, new ResultParser(), callback);
		} catch (org.json.JSONException ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}


    private class ResultParser extends ParserByte<ReservationCostDetail> {
		@Override
		public ReservationCostDetail parse(byte[] json) throws IOException, JSONException {
			return null;
		}

		@Override
		public ReservationCostDetail parse(String json) throws IOException {
			// Cleared first so a null or empty body yields null rather than the previous reply.
			mAddReservationResult = null;
			if (json != null && json.length() > 0) {
				parserLoginResult(json);
				YLog.i(TAG, String.valueOf(mAddReservationResult));
			}

			// Ack type 0 marks a parsed reply and 1 marks none, for example after an empty body or
			// malformed JSON.
			if (mAddReservationResult != null) {
				setAckType(0);
			} else
				setAckType(1);

			return mAddReservationResult;
		}
	}

	/**
	 * Always replaces the result. A missing or empty array gives an empty list. Malformed JSON
	 * leaves the result null. A missing totleAmt becomes "".
	 */
	private void parserLoginResult(String result) {
		mAddReservationResult = new ReservationCostDetail();
		try {
			JSONObject object2 = new JSONObject(result);
			JSONArray vehicleArray = object2.optJSONArray("smOrderHeaderList");
			ReservationCostDetail.SmOrderHeaderListBean vehicle;
			List<ReservationCostDetail.SmOrderHeaderListBean> vehicleList = new ArrayList<>();
			if (vehicleArray != null && vehicleArray.length() > 0) {
				for (int i = 0; i < vehicleArray.length(); i++) {
					vehicle = new ReservationCostDetail.SmOrderHeaderListBean();
					// Only totleAmt is copied from each array entry; all other fields are ignored.
					vehicle.setTotleAmt(vehicleArray.optJSONObject(i).optString("totleAmt"));
					vehicleList.add(vehicle);
				}
			}
			mAddReservationResult.setSmOrderHeaderList(vehicleList);
		} catch (JSONException e) {
			e.printStackTrace();
			mAddReservationResult = null;
		}
	}

	/**
	 * Always returns true; the instance and result are cleared before the running request is
	 * stopped.
	 */
	public boolean stopLogin() {
		mAddReservationProtocol = null;
		mAddReservationResult = null;
		stopRequest();
		return true;
	}

}

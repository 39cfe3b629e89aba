/*
 * Requests the service stations available to the logged-in user from getBigCustomerStation.do and
 * parses each entry into a ServiceStation. getBaoxiuList sends the user id and the org id.
 * ResultParser.parse(String) resets the shared result field, lets parserLoginResult rebuild it and
 * sets the ack type from whether it survived. The singleton instance is created on the first
 * getInstance call and discarded by stopLogin.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务站列表查询协议
 */
public class GetServiceStationListProtocol extends HttpProtocol {

	private static final String TAG = GetServiceStationListProtocol.class.getSimpleName();
	// 唯一实例
	private static GetServiceStationListProtocol mGetReservationProtocol = null;
	// 保存查询结果
	private DnServiceStationListProtocol mGetReservationResult = null;
	// 超时时间
	private static final int MONITOR_TIME = 60;

	// 获取唯一实例
	public static GetServiceStationListProtocol getInstance() {
		if (null == mGetReservationProtocol)
			mGetReservationProtocol = new GetServiceStationListProtocol();
		return mGetReservationProtocol;
	}

	private GetServiceStationListProtocol() {

	}

	/**
	 * 获取服务站列表
	 * 
	 * @param informer
	 *            消息处理
	 * 
	 * @return 是否启动消息发送成功
	 */
	public boolean getBaoxiuList(Informer informer) {
		boolean doBaseRequest = false;
		try {
			JSONObject loginObj = new JSONObject();
			// Unlike the repair requests, no user type or ct is sent; the user id is converted
			// with GpsUtils.strToInt and widened to long.
			loginObj.put("uid", (long) GpsUtils.strToInt(PrefsSys.getUserId()));
			loginObj.put("oid", PrefsSys.getLoginOid());

			setMonitorTime(MONITOR_TIME);

			doBaseRequest = doBaseRequest(PrefsSys.getIP() + "getBigCustomerStation.do", loginObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doBaseRequest;
	}

	/**
	 * Clears the static instance and the cached result before stopping the transfer, so the next
	 * getInstance creates a fresh object; returns true in every case.
	 */
	public boolean stopLogin() {
		mGetReservationProtocol = null;
		mGetReservationResult = null;
		stopRequest();
		return true;
	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			// The result object exists before the JSON is read; malformed text clears it again.
			mGetReservationResult = new DnServiceStationListProtocol();
			JSONObject obj = new JSONObject(str);

			mGetReservationResult.setRc(obj.optInt("rc"));
			mGetReservationResult.setErrMsg(obj.optString("errMsg"));
			// An absent or non-array stationList gives null here, which leads to an empty list
			// below, not a failure.
			JSONArray reservationsArray = obj.optJSONArray("stationList");

			ArrayList<ServiceStation> Reservations = new ArrayList<ServiceStation>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray.optJSONObject(i);
					ServiceStation reservation = new ServiceStation();
					// A missing stationId becomes 0, and a missing stationName becomes an empty
					// string.
					reservation.setStationId(reservationObj.optLong("stationId"));
					reservation.setStationName(reservationObj.optString("stationName"));
					Reservations.add(reservation);

				}
			}
			// Set on every successful parse, so a parsed reply carries a list even when there are
			// no stations.
			mGetReservationResult.setReservations(Reservations);
		} catch (JSONException ex) {
			ex.printStackTrace();
			mGetReservationResult = null;
		}
	}

	private class ResultParser extends ParserByte<DnServiceStationListProtocol> {

		@Override
		public DnServiceStationListProtocol parse(String str) throws IOException {
			// Cleared first so an empty body returns null instead of the previous list.
			mGetReservationResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);

				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}
			// Ack type is 0 when a result object was built and 1 when the body was empty or
			// malformed.
			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mGetReservationResult;
		}

		@Override
		public DnServiceStationListProtocol parse(byte[] data) throws IOException, JSONException {
			// Byte-array input yields null; only the text overload builds a result.
			return null;
		}
	}
}

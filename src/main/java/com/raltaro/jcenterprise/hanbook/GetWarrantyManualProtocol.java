/*
 * Requests the warranty-manual list from the server and turns the JSON reply into a
 * DnGetWarrantyManualProtocol. startGet posts a JSON object under the parameter name "login" to
 * getWarrantyManual.do on PrefsSys.getIP() and hands a ResultParser to the inherited doRequest.
 * When the reply arrives, ResultParser.parse clears the shared mLoginResult field, lets
 * parserLoginResult rebuild it, and sets ack type 0 or 1 depending on whether a result exists. The
 * instance is a lazily created singleton, and stopLogin discards it so the next getInstance starts
 * fresh.
 */
package com.raltaro.jcenterprise.hanbook;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWarrantyManualProtocol extends HttpProtocol {

	private static final String TAG = GetWarrantyManualProtocol.class
			.getSimpleName();
	private static final String UP_LOGIN = "login"; // 上传的传参名字
	private static GetWarrantyManualProtocol mLoginProtocol = null;
	private DnGetWarrantyManualProtocol mLoginResult = null;

	private static final int MONITOR_TIME = 60;

	private GetWarrantyManualProtocol() {

	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards, until stopLogin
	 * sets it back to null.
	 */
	public static GetWarrantyManualProtocol getInstance() {
		if (mLoginProtocol == null) {
			mLoginProtocol = new GetWarrantyManualProtocol();
		}
		return mLoginProtocol;
	}

	/**
	 * 按车系请求保修手册列表
	 *
	 * @param vehicleSeries 品牌
	 * @param vehicleModel  车型
	 * @param informer      通过回调提供当前网络请求的状态
	 */
	public boolean startGet(byte vehicleSeries, int vehicleModel, Informer informer) {
		boolean doRequest = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("vehicleSeries", vehicleSeries);
			setMonitorTime(MONITOR_TIME);
			doRequest = doRequest(PrefsSys.getIP() + "getWarrantyManual.do",
					UP_LOGIN, loginObj,
					3, MONITOR_TIME, new ResultParser(),
					informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns false when building the JSON body throws, so no request is sent; otherwise it
		// returns what doRequest reports.
		return doRequest;
	}

	/**
	 * @return 停止请求
	 */
	public boolean stopLogin() {
		// Drops the singleton and the last parsed result before stopping the request, so a later
		// getInstance builds a new object.
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}

	/**
	 * 解析返回的保修手册列表结果
	 *
	 * @param jsonStr
	 * @throws UnsupportedEncodingException
	 */
	private void parserLoginResult(String jsonStr)
			throws UnsupportedEncodingException {
		try {
			// The result is created before the JSON is read. A body that fails to parse leaves it
			// null, and parse() reports that as ack type 1.
			mLoginResult = new DnGetWarrantyManualProtocol();
			JSONObject obj = new JSONObject(jsonStr);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));

			// A missing or empty "warrantyManuals" array still gives the result an empty list,
			// never null.
			JSONArray reservationsArray = obj.optJSONArray("warrantyManuals");
			ArrayList<WarrantyManual> Reservations = new ArrayList<WarrantyManual>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray
							.optJSONObject(i);
					WarrantyManual reservation = new WarrantyManual();
					reservation.setId(reservationObj.optLong("id", 0));
					reservation.setName(reservationObj.optString("name", ""));
					reservation.setVehicleSeries((byte) reservationObj.optInt("vehicleSeries", 0));
					reservation.setVehicleModel(reservationObj.optInt("vehicleModel", 0));

					reservation.setUrl(reservationObj.optString("url", ""));

					// A describe value that is the literal text "null" is stored as an empty
					// string, the same as a missing one.
					if ("null".equals(reservationObj.optString("describe", ""))) {
						reservation.setDescribe("");
					} else {
						reservation.setDescribe(reservationObj.optString("describe", ""));

					}


					Reservations.add(reservation);
				}
			}

			mLoginResult.setWarrantyManuals(Reservations);


		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}

	}

	/**
	 * 对Server返回的原始数据进行解析
	 *
	 */
	private class ResultParser extends ParserByte<DnGetWarrantyManualProtocol> {

		@Override
		public DnGetWarrantyManualProtocol parse(String jsonStr)
				throws IOException {
			// Cleared first so an empty or null body reports failure instead of reusing the result
			// of an earlier reply.
			mLoginResult = null;
			if (jsonStr != null && jsonStr.length() > 0) {
				parserLoginResult(jsonStr);
				YLog.i(TAG, String.valueOf(mLoginResult));
			}

			// 0 成功，1 失败
			if (mLoginResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}

			return mLoginResult;
		}

		@Override
		public DnGetWarrantyManualProtocol parse(byte[] byteData)
				throws IOException, JSONException {
			// Byte replies are not parsed; this path always returns null.
			return null;
		}
	}

}

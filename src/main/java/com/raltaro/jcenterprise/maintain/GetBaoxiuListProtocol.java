/*
 * Requests a user's appraisal list from getAppraisal.do with cuid and ct and turns the JSON reply
 * into a DnGetBaoxiuListProtocol holding rc, errMsg and Appraisal entries. getBaoxiuList hands a
 * ResultParser to doBaseRequest; the parser stores its result in mGetReservationResult and sets
 * ack type 0 when the body parses as JSON, 1 otherwise. stopLogin cancels the request and drops
 * the shared instance.
 */
package com.raltaro.jcenterprise.maintain;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.rescue.servicer.photo.Appraisal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBaoxiuListProtocol extends HttpProtocol {
	private static final String TAG = GetBaoxiuListProtocol.class
			.getSimpleName();

	private static GetBaoxiuListProtocol mGetReservationProtocol = null;
	private static final int MONITOR_TIME = 60; // 超时时间

	private DnGetBaoxiuListProtocol mGetReservationResult = null; // 返回结果

	public static GetBaoxiuListProtocol getInstance() {
		if (mGetReservationProtocol == null) {
			mGetReservationProtocol = new GetBaoxiuListProtocol();
		}

		return mGetReservationProtocol;
	}

	private GetBaoxiuListProtocol() {
	}

	/**
	 * @brief 获取列表
	 * @param cuid
	 * @param ct
	 * @param informer
	 * @return 发送成功, 则返回true
	 */
	public boolean getBaoxiuList(long cuid, String ct, Informer informer) {
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("cuid", cuid);
			loginObj.put("ct", ct);

			setMonitorTime(MONITOR_TIME);

			ret = doBaseRequest(PrefsSys.getIP() + "getAppraisal.do",loginObj, 0x03, MONITOR_TIME, new ResultParser(),informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * @brief 中止申请
	 * @return 成功, 则返回true
	 */
	public boolean stopLogin() {
		// Clearing the static reference makes the next getInstance call build a new object.
		mGetReservationProtocol = null;
		mGetReservationResult = null;
		stopRequest();
		return true;
	}

	/**
	 * @brief 解析返回的结果数据
	 * @param str
	 *            = 要解析的字符串
	 */
	private void parserLoginResult(String str)
			throws UnsupportedEncodingException {
		try {
			// The result is created before parsing. A body that is not JSON leaves it null and
			// gives ack type 1.
			mGetReservationResult = new DnGetBaoxiuListProtocol();
			JSONObject obj = new JSONObject(str);
			mGetReservationResult.setRc(obj.optInt("rc"));
			mGetReservationResult.setErrMsg(obj.optString("errMsg"));

			JSONArray reservationsArray = obj
					.optJSONArray("appraisalList");

			// The list is set even when appraisalList is missing or empty, so a successfully
			// parsed reply never carries a null list.
			ArrayList<Appraisal> Reservations = new ArrayList<Appraisal>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray
							.optJSONObject(i);
					// Missing fields take the opt defaults of 0 and empty string. For example
					// [{"id":7,"vin":"V1"}] gives one Appraisal with id 7, vin V1, and empty sno
					// and ct.
					Appraisal reservation = new Appraisal();
					reservation.setId(reservationObj
							.optLong("id"));
					reservation.setSno(reservationObj
							.optString("sno"));
					reservation
							.setCt(reservationObj
									.optString("ct"));
					reservation.setVin(reservationObj
							.optString("vin"));

					Reservations.add(reservation);
				}
			}
			mGetReservationResult.setReservations(Reservations);
		} catch (JSONException e) {
			e.printStackTrace();
			mGetReservationResult = null;
		}
	}

	/**
	 * @brief 返回数据的处理器
	 */
	private class ResultParser extends ParserByte<DnGetBaoxiuListProtocol> {
		public DnGetBaoxiuListProtocol parse(byte[] byteData)
				throws IOException, JSONException {
			return null;
		}

		public DnGetBaoxiuListProtocol parse(String str) throws IOException {
			// Reset first so a null or empty body returns null instead of a result from an earlier
			// reply.
			mGetReservationResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}
			// 0: 成功, 1: 失败
			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}

			return mGetReservationResult;
		}

	}

}

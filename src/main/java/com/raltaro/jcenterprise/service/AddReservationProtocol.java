/*
 * Sends a new reservation to the server's addReservation.do and parses the reply into a
 * DnAckWithId. A caller gets the shared instance and calls startAddReservation with the booking
 * fields and an Informer. The request runs through HttpProtocol.doBaseRequest with ResultParser as
 * its parser. ResultParser.parse calls parserLoginResult, which fills mAddReservationResult with
 * rc, errMsg and id, and then sets the ack type from whether a result exists. stopLogin drops the
 * shared instance.
 */
package com.raltaro.jcenterprise.service;

import com.raltaro.framework.common.DnAckWithId;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReservationProtocol extends HttpProtocol {
	private static final String TAG = AddReservationProtocol.class
			.getSimpleName();
	private static final int MONITOR_TIME = 60;
	/**
	 * Created on the first getInstance call and cleared again by stopLogin.
	 */
	private static AddReservationProtocol mAddReservationProtocol = null;
	private DnAckWithId mAddReservationResult = null;

	private class ResultParser extends ParserByte<DnAckWithId> {
		public DnAckWithId parse(String response) throws IOException {
			// The result stays null for a null or empty response, so the ack type below is then
			// 1.
			mAddReservationResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
				YLog.i(TAG, String.valueOf(mAddReservationResult));
			}
			if (mAddReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mAddReservationResult;
		}

		@Override
		public DnAckWithId parse(byte[] byteData) throws IOException,
				JSONException {
			// Byte replies are not parsed and always yield null.
			return null;
		}
	}

	public static AddReservationProtocol getInstance() {
		if (mAddReservationProtocol == null) {
			mAddReservationProtocol = new AddReservationProtocol();
		}
		return mAddReservationProtocol;
	}

	public boolean startAddReservation(int uid, long oid, String serveType,
			String vin1, String estArrTime, String mobile, String uname,
			String userveRemark, Informer informer) {
		try {
			JSONObject loginObj = null;
			loginObj = new JSONObject();
			loginObj.put("uid", uid);
			// uType is sent only for user type 2; other users send the body without it.
			if (PrefsSys.getUserType() == 2) {
				loginObj.put("uType", PrefsSys.getUserType());
			}
			loginObj.put("oid", oid);
			loginObj.put("serveType", serveType);
			loginObj.put("vin1", vin1);
			loginObj.put("estArrTime", estArrTime);
			loginObj.put("mobile", mobile);
			loginObj.put("uname", uname);
			loginObj.put("userveRemark", userveRemark);
			setMonitorTime(MONITOR_TIME);
			// Returns what doBaseRequest returns; a JSONException while building the body returns
			// false and nothing is sent.
			return doBaseRequest(PrefsSys.getIP() + "addReservation.do",
					loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		JSONObject obj;
		try {
			mAddReservationResult = new DnAckWithId();
			obj = new JSONObject(response);
			// optInt, optString and optLong fall back to 0, "" and 0 for missing keys. Malformed
			// JSON is logged and clears the result.
			mAddReservationResult.setRc(obj.optInt("rc"));
			mAddReservationResult.setErrMsg(obj.optString("errMsg"));
			mAddReservationResult.setId(obj.optLong("id"));
		} catch (JSONException e) {
			e.printStackTrace();
			mAddReservationResult = null;
		}
	}

	public boolean stopLogin() {
		// Clearing the static reference makes the next getInstance build a fresh object.
		mAddReservationProtocol = null;
		mAddReservationResult = null;
		stopRequest();
		return true;
	}

}

/*
 * Posts scores and remarks for the reservation rId to the server's addReservationRemark.do and
 * parses the reply into a DnAck of rc and errMsg. AddReservationRemark puts the id, service type,
 * six scores, two byte flags and two texts into a JSON body. It sends the body through
 * HttpProtocol.doBaseRequest with ResultParser as its parser. ResultParser.parse runs
 * parserLoginResult on a non-empty response and sets ack type 0 when a result was built, or 1
 * otherwise. getInstance keeps one shared instance until stopLogin clears it.
 */
package com.raltaro.jcenterprise.service;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReservationRemarkProtocol extends HttpProtocol {
	private static final String TAG = AddReservationRemarkProtocol.class
			.getSimpleName();
	private static final int MONITOR_TIME = 60;
	/**
	 * Created lazily by getInstance; stopLogin sets it back to null.
	 */
	private static AddReservationRemarkProtocol mAddReservationProtocol = null;
	private DnAck mAddReservationResult = null;

	private class ResultParser extends ParserByte<DnAck> {
		public DnAck parse(String response) throws IOException {
			// The result stays null for a null, empty or malformed response, which sets ack type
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
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}
	}

	public static AddReservationRemarkProtocol getInstance() {
		if (mAddReservationProtocol == null) {
			mAddReservationProtocol = new AddReservationRemarkProtocol();
		}
		return mAddReservationProtocol;
	}

	public boolean AddReservationRemark(long rId, String serveType, String sno,
			int overall, int efficiency, int quality, int accessories,
			int manner, int enviroment, byte IsNotified, byte comeAgain,
			String disappointProcess, String suggestion,
			Informer informer) {
		try {
			JSONObject loginObj = null;
			loginObj = new JSONObject();
			loginObj.put("rId", rId);
			loginObj.put("serveType", serveType);
			// Parameter names differ from the server keys: efficiency goes out as speed, quality
			// as technique, accessories as parts, and manner as attitude.
			loginObj.put("overall", overall);
			loginObj.put("speed", efficiency);
			loginObj.put("technique", quality);
			loginObj.put("parts", accessories);
			loginObj.put("attitude", manner);
			loginObj.put("environment", enviroment);
			// The two byte flags are stored as numbers in the JSON body.
			loginObj.put("isNotified", IsNotified);
			loginObj.put("comeAgain", comeAgain);
			loginObj.put("disappointProcess", disappointProcess);
			loginObj.put("suggestion", suggestion);
			setMonitorTime(MONITOR_TIME);
			// A JSONException while building the body returns false and nothing is sent.
			return doBaseRequest(PrefsSys.getIP() + "addReservationRemark.do",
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
			// Created before parsing; invalid JSON clears it again.
			mAddReservationResult = new DnAck();
			obj = new JSONObject(response);
			mAddReservationResult.setRc(obj.optInt("rc"));
			mAddReservationResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mAddReservationResult = null;
		}
	}

	/**
	 * Clears the shared instance and the stored result, then stops any running request; it always
	 * returns true.
	 */
	public boolean stopLogin() {
		mAddReservationProtocol = null;
		mAddReservationResult = null;
		stopRequest();
		return true;
	}

}

/*
 * Requests the remarks for one reservation id from the getReservationRemark.do endpoint and parses
 * the reply into a DnGetReservationRemarkProtocol. getReservation sends the id as a JSON body
 * through doBaseRequest with a ResultParser. For a string reply, the parser calls
 * parserLoginResult, which fills the shared mGetReservationResult field with rc, errMsg and a list
 * of Remark objects. The parser then sets the ack type from whether that field ended up null. The
 * class is a lazily created singleton, and stopLogin discards that instance.
 */
package com.raltaro.jcenterprise.service;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取预约评价信息
 *
 */
public class GetReservationRemarkProtocol extends HttpProtocol {
	private static final String TAG = GetReservationRemarkProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	/**
	 * Lazily created without synchronization; stopLogin sets it back to null, so the next
	 * getInstance call builds a fresh object.
	 */
	private static GetReservationRemarkProtocol mGetReservationProtocol = null;
	/**
	 * Shared between ResultParser.parse and parserLoginResult; null means the last reply gave no
	 * usable result.
	 */
	private DnGetReservationRemarkProtocol mGetReservationResult = null;

	private GetReservationRemarkProtocol() {

	}

	public static GetReservationRemarkProtocol getInstance() {
		if (mGetReservationProtocol == null) {
			mGetReservationProtocol = new GetReservationRemarkProtocol();
		}
		return mGetReservationProtocol;
	}

	public boolean getReservation(long rId, Informer informer) {

		boolean flag = false;

		try {
			JSONObject loginObj = new JSONObject();

			loginObj.put("rId", rId);

			setMonitorTime(MONITOR_TIME);

			// The endpoint name is appended directly to the PrefsSys.getIP() value. The returned
			// flag stays false if building the JSON body threw.
			flag = doBaseRequest(PrefsSys.getIP() + "getReservationRemark.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 取消请求事件
	 */
	public boolean stopLogin() {
		// Only the static reference is cleared; stopRequest still runs on this object, which holds
		// the request in progress.
		mGetReservationProtocol = null;
		mGetReservationResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnGetReservationRemarkProtocol> {

		@Override
		public DnGetReservationRemarkProtocol parse(byte[] reply) throws IOException, JSONException {
			return null;
		}

		@Override
		public DnGetReservationRemarkProtocol parse(String reply) throws IOException {

			// Cleared first so a result from an earlier reply is never reported for an empty one.
			mGetReservationResult = null;

			if (reply != null && reply.length() > 0) {

				parserLoginResult(reply);

				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}

			// A null, zero-length or malformed reply leaves the result null, which gives ack type
			// 1. Any other reply gives ack type 0.
			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}

			return mGetReservationResult;
	    }

		}

	/**
	 * Reads rc and errMsg from the top level, then builds one Remark per element of the remarks
	 * array, in array order.
	 */
	private void parserLoginResult(String str) throws UnsupportedEncodingException {

		try {

			// Created before the JSON is read; malformed JSON is caught below and clears it, so
			// parse reports ack type 1.
			mGetReservationResult = new DnGetReservationRemarkProtocol();

			JSONObject obj = new JSONObject(str);

			mGetReservationResult.setRc(obj.optInt("rc"));

			mGetReservationResult.setErrMsg(obj.optString("errMsg"));

			JSONArray remarksArray = obj.optJSONArray("remarks");

			ArrayList<Remark> Remarks = new ArrayList<Remark>();

			if (remarksArray != null && remarksArray.length() > 0) {

				for (int i = 0; i < remarksArray.length(); i++) {

					JSONObject reservationObj = remarksArray.optJSONObject(i);

					Remark remark=new Remark();

					remark.setServeType(reservationObj.optString("serveType"));

					remark.setSno(reservationObj.optString("sno"));

					remark.setOverall(reservationObj.optInt("overall"));

					remark.setSpeed(reservationObj.optInt("speed"));

					remark.setTechnique(reservationObj.optInt("technique"));

					remark.setParts(reservationObj.optInt("parts"));

					remark.setAttitude(reservationObj.optInt("attitude"));

					remark.setEnvironment(reservationObj.optInt("environment"));

					// The value is read as text and parsed to a byte. A NumberFormatException is
					// not a JSONException, so the catch below does not handle it and it leaves
					// parse.
					remark.setComAgain(Byte.parseByte(reservationObj.optString("comeAgain")));

					remark.setIsNotified(Byte.parseByte(reservationObj.optString("isNotified")));

					remark.setDisappointProcess(reservationObj.optString("disappointProcess"));

					remark.setSuggestion(reservationObj.optString("suggestion"));

					Remarks.add(remark);
				}
			}

			// An absent or empty remarks array still yields an empty list rather than null.
			mGetReservationResult.setRemarks(Remarks);

		} catch (JSONException e) {
			e.printStackTrace();
			mGetReservationResult = null;
		}
	}

	}

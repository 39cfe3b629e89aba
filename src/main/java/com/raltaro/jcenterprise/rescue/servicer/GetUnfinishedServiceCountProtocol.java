/*
 * Queries getUnfinishedServiceCount.do for an oid and returns the counts of unfinished rescues and
 * reservations as a DnGetUnfinishedServiceCountProtocol. sendQuery builds the {"oid": oid} body
 * and hands it with a ResultParser to doBaseRequest. The parser fills the shared mResult through
 * parserLoginResult, then sets ack type 0 if it exists and 1 if not. getInstance shares one
 * instance until stopLogin clears it.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/** 未完成求助数量和预约数量 */
public class GetUnfinishedServiceCountProtocol extends HttpProtocol {
	private static final String TAG = GetUnfinishedServiceCountProtocol.class.getSimpleName();
	private static GetUnfinishedServiceCountProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60;// 监控时间
	private DnGetUnfinishedServiceCountProtocol mResult = null;

	private GetUnfinishedServiceCountProtocol() {
	}

	public static GetUnfinishedServiceCountProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetUnfinishedServiceCountProtocol();
		}
		return mProtocol;
	}

	/**
	 * Returns false when the JSON body cannot be built; otherwise returns the value doBaseRequest
	 * returns.
	 */
	public boolean sendQuery(long oid, Informer informer) {

		boolean result = false;
		try {

			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			setMonitorTime(MONITOR_TIME);
			result = doBaseRequest(PrefsSys.getIP() + "getUnfinishedServiceCount.do", loginObj, 3,
					MONITOR_TIME, new ResultParser(), informer);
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

	private class ResultParser extends ParserByte<DnGetUnfinishedServiceCountProtocol> {
		@Override
		public DnGetUnfinishedServiceCountProtocol parse(String response) throws IOException {
			// Starts from null, so an empty or missing reply gives null and ack type 1.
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
		public DnGetUnfinishedServiceCountProtocol parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}
	}

	private void parserLoginResult(String response) throws UnsupportedEncodingException {
		try {
			// Created before parsing; malformed JSON clears it again, which gives ack type 1.
			mResult = new DnGetUnfinishedServiceCountProtocol();
			JSONObject obj = new JSONObject(response);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
			// optInt turns a missing or non-numeric field into 0, so a reply without unRescue
			// reports zero unfinished rescues.
			mResult.setUnRescue(obj.optInt("unRescue"));
			mResult.setUnReservation(obj.optInt("unReservation"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}
	}
}

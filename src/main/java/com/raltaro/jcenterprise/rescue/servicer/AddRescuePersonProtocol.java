/*
 * Sends a new rescuer's oid, name and mobile as JSON to the addRescuers.do endpoint under the
 * server base from PrefsSys, and turns the reply into a DnAck. The single shared instance builds
 * the body in sendQuery and hands ResultParser to doBaseRequest. ResultParser stores its parse in
 * mResult, sets ack type 0 when it succeeds and 1 otherwise, and returns mResult to the caller's
 * Informer.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRescuePersonProtocol extends HttpProtocol{

	private static final String TAG = AddRescuePersonProtocol.class.getSimpleName();
	/**
	 * Created lazily by getInstance; stopLogin sets it back to null so the next getInstance builds
	 * a fresh instance.
	 */
	private static AddRescuePersonProtocol mProtocol = null;
	private DnAck mResult = null;
	/** 网络的监控时间 */
	private static final int MONITOR_TIME = 60;
	private AddRescuePersonProtocol() {
		super();
	}

	public static AddRescuePersonProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new AddRescuePersonProtocol();
		}
		return mProtocol;
	}

	public boolean sendQuery(long oid, String name, String mobile, Informer informer) {
		boolean result = false;
		try {
			JSONObject obj = new JSONObject();
			obj.put("oid", oid);
			obj.put("name", name);
			obj.put("mobile", mobile);
			
			this.setMonitorTime(MONITOR_TIME);
			// Returns whatever doBaseRequest reports; if building the JSON throws, no request is
			// made and false is returned.
			result = this.doBaseRequest(PrefsSys.getIP() + "addRescuers.do", obj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean stopLogin() {
		mProtocol = null;
		// The field is cleared first, but the stop is still called on this instance's request.
		stopRequest();
		return true;
	}

	/****
	 * 解析一些返回数据
	 * 
	 * @param response
	 * @throws UnsupportedEncodingException
	 */
	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		try {
			// Created before parsing; cleared again below if the body cannot be parsed.
			mResult = new DnAck();
			JSONObject obj = new JSONObject(response);
			// optInt gives 0 when "rc" is missing, so a JSON body without rc is treated as
			// success; optString gives "" when errMsg is missing.
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}

	}

	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(String response) throws IOException {
			// Reset on every call so a null or empty body yields null and ack type 1 instead of
			// the previous response.
			mResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
			}
			if (mResult != null)
				setAckType(0);
			else
				setAckType(1);
			return mResult;
		}

		@Override
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}

	}
}

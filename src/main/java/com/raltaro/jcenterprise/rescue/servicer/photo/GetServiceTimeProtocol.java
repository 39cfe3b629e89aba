/*
 * Asks the server for its current time at getServerTime.do and parses the reply into a
 * DnGetServiceTimeProtocol holding rc, errMsg and timestamp. As with the other protocols here,
 * callers go through the shared instance from getInstance. sendQuery hands a ResultParser and the
 * caller's Informer to doBaseRequest. stopLogin cancels the request and clears the shared
 * instance.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceTimeProtocol extends HttpProtocol {
	private static final String TAG =  GetServiceTimeProtocol.class.getSimpleName();
	private static GetServiceTimeProtocol mProtocol = null;
	private DnGetServiceTimeProtocol mResult = null;
	private static final int MONITOR_TIME = 60;

	private GetServiceTimeProtocol() {
	}

	public static GetServiceTimeProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetServiceTimeProtocol();
		}
		return mProtocol;
	}

	/**
	 * The body is an empty JSON object, so the request carries no parameters.
	 */
	public boolean sendQuery(Informer informer) {
		boolean doBaseRequest = false;
		try {
			JSONObject loginObj = new JSONObject();
		
			
			setMonitorTime(MONITOR_TIME);
			doBaseRequest = doBaseRequest(PrefsSys.getIP() + "getServerTime.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doBaseRequest;
	}

	public boolean stopLogin() {
		mProtocol = null;
		stopRequest();
		return true;
	}

	
	
	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			
			JSONObject obj = new JSONObject(str);
			DnGetServiceTimeProtocol result = new DnGetServiceTimeProtocol();
			mResult = result;
			
			result.setRc(obj.optInt("rc"));
			result.setErrMsg(obj.optString("errMsg"));
			// getString throws when timestamp is missing. Because mResult was already set above,
			// parse still returns a result with rc and errMsg, ack type 0 and no timestamp.
			result.setTimestamp(obj.getString("timestamp"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class ResultParser extends ParserByte<DnGetServiceTimeProtocol> {

		@Override
		public DnGetServiceTimeProtocol parse(String str) throws IOException {
			// The reset keeps an earlier time from being returned for an empty or unparsable
			// reply.
			mResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
			}
			if ((mResult) != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public DnGetServiceTimeProtocol parse(byte[] byteData) throws IOException, JSONException {
			DnGetServiceTimeProtocol result = null;
			return result;
		}
	}

}

/*
 * Asks the server for the last GPS position recorded for a mobile number. getInstance hands out
 * one shared, lazily created instance. sendQuery wraps the number in a JSON body and passes it to
 * doBaseRequest, together with the endpoint URL built from PrefsSys.getIP() and a ResultParser.
 * The parser turns a text reply into a DnGetAppLastGpsAck held in mResult and marks ack type 0
 * when one was built, 1 otherwise. stopLogin drops the shared instance and stops the running
 * request.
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

public class GetAppLastGpsProcotol extends HttpProtocol {
	private static final String TAG = GetAppLastGpsProcotol.class
			.getSimpleName();
	private static GetAppLastGpsProcotol mProtocol = null;
	private static final int MONITOR_TIME = 60;// 监控时间
	private DnGetAppLastGpsAck mResult = null;

	private GetAppLastGpsProcotol() {
	}

	public static GetAppLastGpsProcotol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetAppLastGpsProcotol();
		}
		return mProtocol;
	}

	public boolean sendQuery(String mobile, Informer informer) {

		boolean result = false;
		try {

			JSONObject loginObj = new JSONObject();
			loginObj.put("mobile", mobile);
			// The same 60 is given to setMonitorTime and again to doBaseRequest.
			setMonitorTime(MONITOR_TIME);
			result = doBaseRequest(PrefsSys.getIP() + "getAppLastGps.do", loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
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

	private class ResultParser extends ParserByte<DnGetAppLastGpsAck> {
		@Override
		public DnGetAppLastGpsAck parse(String response) throws IOException {
			// Cleared first, so a null or empty reply returns null with ack type 1.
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
		public DnGetAppLastGpsAck parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}
	}

	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		try {
			mResult = new DnGetAppLastGpsAck();
			JSONObject obj = new JSONObject(response);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
			// Without an appLastGps object, only rc and errMsg are set.
			JSONObject json = obj.optJSONObject("appLastGps");
			if (json != null) {
				mResult.setAddr(json.optString("addr"));
				mResult.setLon(json.optInt("lon"));
				mResult.setLat(json.optInt("lat"));
				mResult.setGpsTime(json.optString("gpsTime"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

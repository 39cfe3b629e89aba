/*
 * Requests notices for a user id over the shared HTTP layer and turns the JSON reply into a
 * GetInfo carrying rc and errMsg. One lazily created instance is shared; startGetInfo builds the
 * body and passes a ResultParser to doRequest, and the parser stores its outcome in mLoginResult
 * and sets the ack type. stopLogin drops the instance and the last result, so the next getInstance
 * builds a fresh one.
 */
package com.raltaro.jcenterprise;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoProtocol extends HttpProtocol {
	private static final String UP_LOGIN = "login";
	private static final String TAG = GetInfoProtocol.class.getSimpleName();
	private final static int MONITOR_TIME = 60;
	private GetInfo mLoginResult = null;
	private static GetInfoProtocol mLoginProtocol = null;

	private GetInfoProtocol() {

	}

	public static GetInfoProtocol getInstance() {
		if (mLoginProtocol == null) {
			mLoginProtocol = new GetInfoProtocol();
		}

		return mLoginProtocol;
	}

	/**
	 * Returns doRequest's outcome, or false if the JSON body cannot be built; the URL is the
	 * stored server address followed by getNotices.do.
	 */
	public boolean startGetInfo(String uid, Informer informer) {
		int method = 3;
		try {

			JSONObject loginObj = new JSONObject();
			loginObj.put("uid", uid);
			
			loginObj.put("userType", PrefsSys.getUser());
			setMonitorTime(MONITOR_TIME);
			return doRequest(PrefsSys.getIP() + "getNotices.do",

			UP_LOGIN, loginObj, method, MONITOR_TIME, new ResultParser(),
					informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * stop login
	 */
	public boolean stopLogin() {
		// The singleton is cleared before stopRequest runs, so this object still stops its own
		// request while later callers get a new instance.
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}


	private void parserLoginResult(String result)
			throws UnsupportedEncodingException {
		try {
			// The result object is created before parsing; malformed JSON clears it again below.
			mLoginResult = new GetInfo();
			JSONObject jsonObject = new JSONObject(result);
			// optInt and optString use defaults for missing keys, so only unparseable text, not
			// absent fields, leaves the result null.
			mLoginResult.setRc(jsonObject.optInt("rc"));
			mLoginResult.setErrMsg(jsonObject.optString("errMsg"));
					
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}

	private class ResultParser extends ParserByte<GetInfo> {

		@Override
		public GetInfo parse(byte[] result) throws IOException, JSONException {
			return null;
		}

		@Override
		public GetInfo parse(String result) throws IOException {
			mLoginResult = null;
			// A null, empty or malformed response leaves the result null, which sets ack type 1;
			// anything else sets 0.
			if (result != null && result.length() > 0) {
				parserLoginResult(result);
				YLog.i(TAG, String.valueOf(mLoginResult));
			}
			if (mLoginResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}

			return mLoginResult;
		}
	}
}

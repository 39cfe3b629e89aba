/*
 * Sends a logout request as JSON and turns the JSON reply into an acknowledgement whose ack type
 * shows whether a result was parsed. LoginOut builds the body from stored preferences and passes
 * it with ResultParser to doRequest. The parser calls parserLoginResult, which fills the shared
 * mLoginResult field. The instance is a lazily created singleton that stopLogin discards.
 */
package com.raltaro.jcenterprise.login;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutProtocol extends HttpProtocol {

	private static final String TAG = LoginOutProtocol.class.getSimpleName();
	/**
	 * Shared instance; stopLogin sets it to null so that getInstance builds a new one.
	 */
	private static LoginOutProtocol mLoginProtocol = null;
	private DnAck mLoginResult = null;
	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	private LoginOutProtocol() {
	}

	public static LoginOutProtocol getInstance() {
		if (mLoginProtocol == null) {
			mLoginProtocol = new LoginOutProtocol();
		}

		return mLoginProtocol;
	}

	/**
	 * Returns the result of doRequest, or false when building the JSON body fails.
	 */
	public boolean LoginOut(Informer informer) {
		boolean result = false;
		try {
			JSONObject loginObj = new JSONObject();
			// The stored user id string is converted by GpsUtils.strToInt and widened to long
			// before it is put.
			loginObj.put("uid", (long) GpsUtils
					.strToInt(PrefsSys.getUserId()));
			loginObj.put("type", PrefsSys.getUserType());
			setMonitorTime(MONITOR_TIME);
			// The URL is the stored server address with "logout.do" appended directly, with no
			// separator added.
			result = doRequest(PrefsSys.getIP() + "logout.do",
					UP_LOGIN, loginObj,
					3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean stopLogin() {
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();

		return true;
	}

	private class ResultParser extends ParserByte<DnAck> {

		/**
		 * Byte replies are not decoded; this overload returns null.
		 */
		@Override
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}

		/**
		 * Ack type is 0 when a result object exists. It is 1 for a null, empty or malformed reply.
		 */
		@Override
		public DnAck parse(String str) throws IOException {
			// Clearing first keeps a result from an earlier reply from being reported for this
			// one.
			mLoginResult = null;
			if (str != null && str.length() > 0) {

				parserLoginResult(str);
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

	/**
	 * A DnLoginProtocol is stored, but only rc and errMsg are read. The object exists before
	 * parsing; malformed JSON clears it again.
	 */
	private void parserLoginResult(String str)
			throws UnsupportedEncodingException {
		try {
			mLoginResult = new DnLoginProtocol();
			JSONObject obj = new JSONObject(str);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}
}

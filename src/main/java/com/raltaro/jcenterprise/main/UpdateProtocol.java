/*
 * Fetches version-update information from the server and turns its JSON reply into a
 * DnUpdateProtocol. A lazily created shared instance sends the request through doRequest with a
 * ResultParser. The parser calls parserLoginResult, which fills the shared mUpdateResult field,
 * then sets the ack type from whether a result was produced. stopLogin clears the shared instance
 * and the result, and stops the request.
 */
package com.raltaro.jcenterprise.main;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.DnUpdateProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProtocol extends HttpProtocol {

	private static final String TAG = UpdateProtocol.class.getSimpleName();

	// 登录访问网络超时时间
	private static final int MONITOR_TIME = 1 * 30 * 2;

	// 登录的ACTION
	private static final String UP_LOGIN = "login";

	private static UpdateProtocol mUpdateProtocol = null;

	private DnUpdateProtocol mUpdateResult = null;


	private UpdateProtocol() {

	}

	public static UpdateProtocol getInstance() {
		// After stopLogin clears the field, the next call builds a fresh instance.
		if (mUpdateProtocol == null) {
			mUpdateProtocol = new UpdateProtocol();
		}
		return mUpdateProtocol;
	}

	public boolean startUpdate(Informer informer) {
		boolean isTrue = false;
		try {
			JSONObject json = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			// Posts an empty JSON object to version.do under the server address from PrefsSys;
			// false is returned if this throws JSONException.
			isTrue = doRequest(PrefsSys.getIP() + "version.do",
					UpdateProtocol.UP_LOGIN, json,// 设置出超时以及重连的机制
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isTrue;
	}

	public boolean stopLogin() {
		mUpdateProtocol = null;

		mUpdateResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnUpdateProtocol> {
		@Override
		public DnUpdateProtocol parse(String result) throws IOException {
			// Reset first so that an empty reply cannot return the previous result.
			mUpdateResult = null;
			if (result != null && result.length() > 0) {
				parserLoginResult(result);
				YLog.i(TAG, String.valueOf(mUpdateResult));
			}
			// Ack type 0 when a result was parsed; 1 for an empty reply or malformed JSON.
			if (mUpdateResult != null) {
				setAckType(0);
			}else {
				setAckType(1);
			}
			return mUpdateResult;
		}

		@Override
		public DnUpdateProtocol parse(byte[] result) throws IOException,
				JSONException {
			return null;
		}

	}

	private void parserLoginResult(String json)
			throws UnsupportedEncodingException {
		try {
			mUpdateResult = new DnUpdateProtocol();

			JSONObject result = new JSONObject(json);
			mUpdateResult.setRc(result.optInt("rc"));
			mUpdateResult.setErrMsg(result.optString("errMsg"));
			mUpdateResult.setVersionName(result.optString("versionName"));
			// A content value holding the text "null" is stored as an empty string.
			if (result.optString("content", "").equals("null")) {
				mUpdateResult.setContent("");
			} else {
				mUpdateResult.setContent(result.optString("content", ""));
			}
			mUpdateResult.setForced(result.optString("forced"));
			mUpdateResult.setPath(result.optString("path", ""));

		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON discards the partly filled object, so parse returns null.
			mUpdateResult = null;
		}
	}

}

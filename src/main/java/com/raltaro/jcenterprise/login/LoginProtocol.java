/*
 * Sends login requests as JSON and parses the JSON reply into a DnLoginProtocol holding the user's
 * profile and menu items. The two startLogin overloads build different bodies for different
 * endpoints, and both pass ResultParser to doRequest. The parser calls parserLoginResult, which
 * fills the shared mLoginResult field, and then sets the ack type by whether that field is null.
 * The instance is a lazily created singleton that stopLogin discards together with the last
 * result.
 */
package com.raltaro.jcenterprise.login;

import android.util.Log;

import com.google.gson.Gson;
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

public class LoginProtocol extends HttpProtocol {

	private static final String TAG = LoginProtocol.class.getSimpleName();
	/**
	 * Shared instance; stopLogin clears it so that the next getInstance creates a new one.
	 */
	private static LoginProtocol mLoginProtocol = null;
	/**
	 * Written by ResultParser.parse and parserLoginResult, and returned by parse as its result.
	 */
	private DnLoginProtocol mLoginResult = null;
	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	private LoginProtocol() {
	}

	public static LoginProtocol getInstance() {
		if (mLoginProtocol == null) {
			mLoginProtocol = new LoginProtocol();
		}

		return mLoginProtocol;
	}

	/**
	 * Posts user, pwd, userType and a timestamp to "login.do" on the stored server address.
	 * Returns the result of doRequest, or false when the JSON cannot be built.
	 */
	public boolean startLogin(String userType, String userName,
			String passWord, Informer informer) {
		boolean result = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("user", userName);
			loginObj.put("pwd", passWord);
			loginObj.put("userType", userType);
			// The timestamp comes from GpsUtils.getDateTime at the moment the body is built.
			loginObj.put("timestamp", GpsUtils.getDateTime());

			setMonitorTime(MONITOR_TIME);
			result = doRequest(PrefsSys.getIP() + "login.do",
					UP_LOGIN, loginObj,
					3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 操作员登陆
	 * @param sim
	 * @param pwd
	 * @param informer
	 * @return
	 */
	public boolean startLogin(String sim, String pwd, Informer informer) {
		// Sends the sim argument under the key loginName, without a user type, to "loginNew.do".
		// The reply goes through the same parser as the other overload.
		boolean result = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("loginName", sim);
			loginObj.put("pwd", pwd);
			loginObj.put("timestamp", GpsUtils.getDateTime());

			setMonitorTime(MONITOR_TIME);
			result = doRequest(PrefsSys.getIP()+"loginNew.do", UP_LOGIN,
					loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 停止登陆请求
	 * 
	 * @return
	 */
	public boolean stopLogin() {
		// The next getInstance call then builds a new instance.
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();

		return true;
	}

	private class ResultParser extends ParserByte<DnLoginProtocol> {

		/**
		 * Byte replies are not decoded; this overload returns null.
		 */
		@Override
		public DnLoginProtocol parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}

		/**
		 * Ack type is 0 when a result object exists. It is 1 for a null, empty or malformed reply.
		 */
		@Override
		public DnLoginProtocol parse(String str) throws IOException {
			// Clearing first keeps an earlier reply's result from being reported when this reply
			// is null or empty.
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
	 * The object is created before parsing; malformed JSON clears it again, giving ack type 1.
	 * The optXxx calls return 0, 0L or an empty string for absent keys instead of
	 * throwing.
	 */
	private void parserLoginResult(String str)
			throws UnsupportedEncodingException {
		try {
			mLoginResult = new DnLoginProtocol();
			JSONObject obj = new JSONObject(str);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
			mLoginResult.setUid(obj.optString("uid"));
			mLoginResult.setSim(obj.optString("sim"));
			mLoginResult.setName(obj.optString("name"));
			// The byte casts keep only the low 8 bits, so a type of 300 becomes 44 (300 - 256).
			mLoginResult.setType((byte) obj.optInt("type"));
			mLoginResult.setOid(obj.optLong("oid"));
			mLoginResult.setTimestamp(obj.optString("timestamp"));
			mLoginResult.setSubType((byte) obj.optInt("subType"));
			mLoginResult.setIsUploadPosition((byte) obj
					.optInt("isUploadPosition"));
			mLoginResult.setLoginName(obj.optString("loginName"));
			mLoginResult.setEreaName(obj.optString("ereaName"));
			mLoginResult.setIdentifyNum(obj.optString("identifyNum"));
			// The default "[]" makes a reply without menuItems yield an empty array instead of
			// null.
			mLoginResult.setMenuItems(new Gson().fromJson(obj.optString("menuItems", "[]"), MenuItems[].class));
			// The mobile value is only logged and is not stored in the result.
			Log.e("mobile", "" + obj.optString("mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}
}

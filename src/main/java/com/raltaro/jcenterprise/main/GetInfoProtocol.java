/*
 * Asks the server's getNotices.do endpoint for a user's notices through the inherited HttpProtocol
 * request machinery, using one shared instance from getInstance. startGetInfo sends a JSON body
 * holding the uid, with a monitor time of 60. ResultParser turns the response text into a DnAck
 * with rc and errMsg, keeps it in mLoginResult, and sets ack type 0 when a DnAck was built and 1
 * when not. stopLogin stops the request and drops the shared instance, so the next getInstance
 * builds a new one.
 */
package com.raltaro.jcenterprise.main;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoProtocol extends HttpProtocol{
	private static GetInfoProtocol mLoginProtocol = null;
	private static final String UP_LOGIN = "login";
	private DnAck mLoginResult = null;
	private static final int MONITOR_TIME = 60;
	private static final String TAG = GetInfoProtocol.class.getSimpleName();

	/**
	 * Created lazily on first use; it is null again after stopLogin.
	 */
	public static GetInfoProtocol getInstance(){
		if(mLoginProtocol == null){
			mLoginProtocol = new GetInfoProtocol();
		}
		return mLoginProtocol;
	}

	private GetInfoProtocol(){
		super();
	}

	public boolean startGetInfo(String uid,Informer informer){
		boolean result = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("uid", uid); 
			setMonitorTime(MONITOR_TIME);
			// The result is whatever doRequest returns. It is false only when building the JSON
			// body throws.
			result = doRequest(PrefsSys.getIP()+"getNotices.do",UP_LOGIN, loginObj, 3, MONITOR_TIME,new ResultParser(),informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean stopLogin(){
		// A caller that still holds the old reference keeps using the stopped object.
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			// The DnAck is created after parsing. If the body is not valid JSON, no DnAck
			// is assigned.
			JSONObject obj = new JSONObject(str);
			mLoginResult = new DnAck();
			// optInt gives 0 for a missing rc and optString gives "" for a missing errMsg, so a
			// body of {"rc":1} yields rc 1 and an empty message.
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private class ResultParser extends ParserByte<DnAck>{

		@Override
		public DnAck parse(String str) throws IOException {
			// Cleared first so a previous response's DnAck is never returned. A null or empty body
			// ends with ack type 1 and a null result.
			mLoginResult = null;
			if(str != null && str.length() > 0){
				parserLoginResult(str);
				// Null here if the body was not valid JSON.
				YLog.i(TAG, String.valueOf(mLoginResult));
			}
			if(null != mLoginResult){
				setAckType(0);
			}else {
				setAckType(1);
			}
			return mLoginResult;
		}

		@Override
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			// Byte responses produce no DnAck and leave the ack type unchanged.
			return null;
		}

	}

}

/*
 * Sends a user feedback form as JSON to the server's feedback.do endpoint and turns the JSON reply
 * into a UserFeedBack holding rc and errMsg. startFeedBack builds the request body and hands it to
 * doRequest together with a new ResultParser and the caller's Informer. The parser fills the
 * shared mLoginResult through parserLoginResult. It then sets ack type 0 when a result was built
 * and 1 otherwise. One instance is kept in a static field, and stopLogin clears that field, so the
 * next getInstance call creates a fresh object.
 */
package com.raltaro.userfeedback;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackProtocol extends HttpProtocol{
	
	private static final String TAG = UserFeedBackProtocol.class.getSimpleName();
	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;
	
	private static UserFeedBackProtocol mLoginProtocol = null;
    private UserFeedBack mLoginResult = null;
    
    private UserFeedBackProtocol(){
	}
	
	public static UserFeedBackProtocol getInstance(){
		if(mLoginProtocol == null){
			mLoginProtocol =  new UserFeedBackProtocol();
		}
		return mLoginProtocol;
	}
	
	public boolean startFeedBack(String uid,String mobile
			,String email
			,String qq
			,String content
			, Informer informer) {
		
		boolean result;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("uid",uid);; 
			loginObj.put("mobile", mobile);
			loginObj.put("email", email);; 
			loginObj.put("qq", qq);; 
			loginObj.put("content", content);
			// userType is read from preferences on every call, so a change of user type takes
			// effect on the next submission.
			loginObj.put("userType", PrefsSys.getUser());
		
			setMonitorTime(MONITOR_TIME);
			result = doRequest(PrefsSys.getIP() + "feedback.do", UP_LOGIN, loginObj,3,MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result ;
	}
	
	public boolean stopLogin(){
	      mLoginProtocol = null;
	      mLoginResult = null;
	      stopRequest();
		return true;
	}

	/*******************
	 * 结果分析
	 *******************/
	private class ResultParser extends ParserByte<UserFeedBack> {
		public ResultParser() {
			
		}

		@Override
		public UserFeedBack parse(String json) throws IOException {
			// Reset first so an empty or null reply never returns the result of an earlier
			// request.
			mLoginResult = null;

			if (json != null && json.length() > 0) {
				parserLoginResult(json);
				YLog.i(TAG, String.valueOf(mLoginResult));
			}
			if (mLoginResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			
			return mLoginResult;
		}

		@Override
		public UserFeedBack parse(byte[] byteData) throws IOException, JSONException {
			// Only the string path yields a result; byte replies always give null.
			return null;
		}
	}
	
	private void parserLoginResult(String json) throws UnsupportedEncodingException {
		try {
			// Created before parsing; malformed JSON leaves it null, and the ack type becomes 1.
			mLoginResult = new UserFeedBack();
			JSONObject obj = new JSONObject(json);
			// optInt gives 0 when rc is absent, so a reply without rc reads the same as rc 0.
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}
	

}

/*
 * Sends a join-team request and turns its JSON reply into a FormTeamJoinTeam. startFormTeamJoin
 * builds a body of phone, team id and the stored user id. It passes that body and a ResultParser
 * to the inherited doRequest. ResultParser.parse resets the shared mLoginResult and fills rc and
 * errMsg through parserLoginResult. It sets ack type 0 if a result exists and 1 otherwise. A
 * lazily created singleton holds this state until stopLogin clears it.
 */
package com.raltaro.formteam;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FormTeamJoinTeamProtocol extends HttpProtocol {

	private static final String TAG = FormTeamJoinTeamProtocol.class.getSimpleName();

	private static final int MONITOR_TIME = 60; // 设置超时时间

	private static FormTeamJoinTeamProtocol mLoginProtocol = null;
	private static final String UP_LOGIN = "login";
	private FormTeamJoinTeam mLoginResult = null;


	private FormTeamJoinTeamProtocol(){
	}

	public static FormTeamJoinTeamProtocol getInstance(){
		if(mLoginProtocol == null){
			mLoginProtocol = new FormTeamJoinTeamProtocol();
		}
		return mLoginProtocol;
	}

	public boolean startFormTeamJoin(String tel,int teamId,Informer informer){	
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
		
			loginObj.put("tel", tel);
			loginObj.put("teamId", teamId);
			loginObj.put("vid", PrefsSys.getUserId());

			setMonitorTime(MONITOR_TIME);
			// Posts to joinVehTeam.do at the address from PrefsSys. ret stays false if building
			// the body throws.
			ret = doRequest(PrefsSys.getIP()+"joinVehTeam.do", UP_LOGIN, loginObj, 3, MONITOR_TIME, new ResultParser(),informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Clearing the static reference makes the next getInstance create a new protocol object.
	 */
	public boolean stopLogin(){
		mLoginProtocol = null;
		mLoginResult = null;		
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<FormTeamJoinTeam> {

		@Override
		public FormTeamJoinTeam parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}

		@Override
		public FormTeamJoinTeam parse(String str) throws IOException {		
			// Reset so that a null or empty reply gives ack type 1, not a previous result.
			mLoginResult = null;
			if(str != null && str.length()>0){
				parserLoginResult(str);
				// Null here when the body is not valid JSON.
				YLog.i(TAG, String.valueOf(mLoginResult));
			}
			if(mLoginResult != null){
				setAckType(0);
			}else{
				setAckType(1);
			}
			return mLoginResult;
		}

	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException{
		try {
			// Created before parsing; malformed JSON clears it again, which gives ack type 1.
			mLoginResult = new FormTeamJoinTeam();
			JSONObject obj = new JSONObject(str);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}

}

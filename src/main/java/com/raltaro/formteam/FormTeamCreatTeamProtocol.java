/*
 * Sends a create-team request and turns its JSON reply into a FormTeamCreatTeam.
 * startFormTeamMatching builds a body from the route ids, start time, phone and the stored user
 * id. It then passes that body and a ResultParser to the inherited doRequest. When a string reply
 * arrives, ResultParser.parse clears the shared mLoginResult and refills it through
 * parserLoginResult. It sets ack type 0 if a result exists and 1 if not. The instance is a lazily
 * created singleton that stopLogin discards.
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

public class FormTeamCreatTeamProtocol extends HttpProtocol {

	private static final String TAG = FormTeamCreatTeamProtocol.class.getSimpleName();

	private static final int MONITOR_TIME = 60; // 设置超时时间

	private static FormTeamCreatTeamProtocol mLoginProtocol = null;
	private static final String UP_LOGIN = "login";
	private FormTeamCreatTeam mLoginResult = null;


	private FormTeamCreatTeamProtocol(){
	}

	public static FormTeamCreatTeamProtocol getInstance(){
		if(mLoginProtocol == null){
			mLoginProtocol = new FormTeamCreatTeamProtocol();
		}
		return mLoginProtocol;
	}

	public boolean startFormTeamMatching(String teamName, int startProId, int startCityId, int endProId, int endCityId,String startTime, String tel,Informer informer){	
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			
			loginObj.put("teamName", teamName);
			loginObj.put("startProId", startProId);
			loginObj.put("startCityId", startCityId);
			loginObj.put("endProId", endProId);
			loginObj.put("endCityId", endCityId);
			loginObj.put("startTime", startTime);
			loginObj.put("tel", tel);
			loginObj.put("vid", PrefsSys.getUserId());

			setMonitorTime(MONITOR_TIME);
			// Posts to createVehTeam.do at the server address from PrefsSys. ret stays false if a
			// JSONException is thrown while the body is being built.
			ret = doRequest(PrefsSys.getIP()+"createVehTeam.do", UP_LOGIN, loginObj, 3, MONITOR_TIME, new ResultParser(),informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Drops the singleton and the last result before stopping the request, so the next getInstance
	 * builds a fresh instance.
	 */
	public boolean stopLogin(){
		mLoginProtocol = null;
		mLoginResult = null;		
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<FormTeamCreatTeam> {

		@Override
		public FormTeamCreatTeam parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}

		@Override
		public FormTeamCreatTeam parse(String str) throws IOException {		
			// Cleared first so that a null or empty reply gives ack type 1 rather than a stale
			// earlier result.
			mLoginResult = null;
			if(str != null && str.length()>0){
				parserLoginResult(str);
				// mLoginResult is null here when the body is not valid JSON.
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
			mLoginResult = new FormTeamCreatTeam();
			JSONObject obj = new JSONObject(str);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}

}

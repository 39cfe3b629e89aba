/*
 * Searches for teams by route and start time, one page at a time, and parses the JSON reply into a
 * FormTeamMatchingAll. startFormTeamMatching builds the query from the route ids, start time, page
 * number, a fixed page size and the stored user id. It hands that query and a ResultParser to the
 * inherited doRequest. ResultParser.parse resets the shared mLoginResult and lets
 * parserLoginResult fill rc, errMsg and a list built from vehTeamList. It then sets ack type 0 if
 * a result exists and 1 otherwise. The instance is a lazily created singleton that stopLogin
 * clears.
 */
package com.raltaro.formteam;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormTeamMatchingProtocol extends HttpProtocol {

	private static final String TAG = FormTeamMatchingProtocol.class.getSimpleName();

	private static final int MONITOR_TIME = 60; // 设置超时时间

	private static FormTeamMatchingProtocol mLoginProtocol = null;
	private static final String UP_LOGIN = "login";
	private FormTeamMatchingAll mLoginResult = null;


	private FormTeamMatchingProtocol(){
	}

	public static FormTeamMatchingProtocol getInstance(){
		if(mLoginProtocol == null){
			mLoginProtocol = new FormTeamMatchingProtocol();
		}
		return mLoginProtocol;
	}

	public boolean startFormTeamMatching(int startProId, int startCityId, int endProId,int endCityId, String startTime,int pageNum,Informer informer){	
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("startProId", startProId);
			loginObj.put("startCityId", startCityId);
			loginObj.put("endProId", endProId);
			loginObj.put("startProId", startProId);
			loginObj.put("endCityId", endCityId);
			loginObj.put("startTime", startTime);
			loginObj.put("pageNum",pageNum);//页数
			// Page size is fixed at 20 here; callers choose only pageNum.
			loginObj.put("pageSize",20);//每页数量
			loginObj.put("vid", PrefsSys.getUserId());

			setMonitorTime(MONITOR_TIME);
			// Posts to getVehTeamSearch.do at the address from PrefsSys. ret stays false if a
			// JSONException is thrown while the body is being built.
			ret = doRequest(PrefsSys.getIP()+"getVehTeamSearch.do", UP_LOGIN, loginObj, 3, MONITOR_TIME, new ResultParser(),informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean stopLogin(){
		mLoginProtocol = null;
		mLoginResult = null;		
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<FormTeamMatchingAll> {

		@Override
		public FormTeamMatchingAll parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}

		@Override
		public FormTeamMatchingAll parse(String str) throws IOException {		
			// Reset first so that a null or empty reply gives ack type 1 rather than the previous
			// page's result.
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
			// Created once the JSON parses, so malformed JSON leaves it null and gives ack type 1.
			// Built locally and attached only after every entry parses. If one entry fails, the
			// result keeps rc and errMsg but gets no list.
			ArrayList<FormTeamMatching> formTeamMatchingList = new ArrayList<FormTeamMatching>();
			JSONObject obj = new JSONObject(str);
			mLoginResult = new FormTeamMatchingAll();
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
			JSONArray ary = obj.optJSONArray("vehTeamList");
			if (ary != null) {
				for (int i = 0; i < ary.length(); i++) {
					// getJSONObject throws when an entry is not an object, which ends the loop.
					// Missing fields inside an entry fall back to 0 or an empty string through
					// optInt and optString.
					JSONObject item = ary.getJSONObject(i);
					FormTeamMatching formTeamMatching = new FormTeamMatching();					
					formTeamMatching.setId(item.optInt("id"));
					formTeamMatching.setTeamName(item.optString("teamName"));
					formTeamMatching.setStartLoc(item.optString("startLoc"));
					formTeamMatching.setEndLoc(item.optString("endLoc"));
					formTeamMatching.setStartTime(item.optString("startTime"));
					formTeamMatching.setStartProId(item.optInt("startProId"));
					formTeamMatching.setStartCityId(item.optInt("startCityId"));
					formTeamMatching.setEndProId(item.optInt("endProId"));					
					formTeamMatching.setEndCityId(item.optInt("endCityId"));
					formTeamMatching.setCt(item.optString("ct"));
					formTeamMatching.setExpiryDate(item.optString("expiryDate"));
					formTeamMatching.setCount(item.optInt("count"));
					formTeamMatching.setStartProName(item.optString("startProName"));	
					formTeamMatching.setStartCityName(item.optString("startCityName"));
					formTeamMatching.setEndProName(item.optString("endProName"));
					formTeamMatching.setEndCityName(item.optString("endCityName"));
					
					formTeamMatchingList.add(formTeamMatching);
				}
				// Set only when vehTeamList is present. With no array, the result has rc and
				// errMsg but this call gives it no list.
				mLoginResult.setFormTeamMatchingList(formTeamMatchingList);
			}

		} catch (JSONException e) {
			// mLoginResult is not reset here, so a bad entry still leads to ack type 0.
			e.printStackTrace();
		}
	}

}

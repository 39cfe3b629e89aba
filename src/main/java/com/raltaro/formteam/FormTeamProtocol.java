/*
 * Fetches the district list and stores each entry in the local formteam table. startFormTeam sends
 * an empty JSON body, with a ResultParser, through the inherited doRequest. ResultParser.parse
 * resets the shared mLoginResult. parserLoginResult then fills rc and errMsg and, when allList is
 * present, rewrites the stored entries inside a DBUtils transaction. Ack type is 0 when a result
 * object exists and 1 otherwise. The lazily created singleton lives until stopLogin clears it.
 */
package com.raltaro.formteam;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class FormTeamProtocol extends HttpProtocol {

	private static final String TAG = FormTeamProtocol.class.getSimpleName();

	private static final int MONITOR_TIME = 60; // 设置超时时间

	private static FormTeamProtocol mLoginProtocol = null;
	private static final String UP_LOGIN = "login";
	private FormTeamAll mLoginResult = null;


	private FormTeamProtocol(){
	}

	public static FormTeamProtocol getInstance(){
		if(mLoginProtocol == null){
			mLoginProtocol = new FormTeamProtocol();
		}
		return mLoginProtocol;
	}

	public boolean startFormTeam(Informer informer){	
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			// Posts an empty body to getDistrict.do at the address from PrefsSys; no user id is
			// sent.
			ret = doRequest(PrefsSys.getIP()+"getDistrict.do", UP_LOGIN, loginObj, 3, MONITOR_TIME, new ResultParser(),informer);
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

	private class ResultParser extends ParserByte<FormTeamAll> {

		@Override
		public FormTeamAll parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}

		@Override
		public FormTeamAll parse(String str) throws IOException {		
			// Reset so that an empty reply reports ack type 1.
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
			// Entries go to the database, not into the result.
			mLoginResult = new FormTeamAll();
			
			JSONObject obj = new JSONObject(str);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
			JSONArray ary = obj.optJSONArray("allList");
			if (ary != null) {
				DBUtils.getInstance().beginTransaction();
				// Clears every stored com.raltaro.litepal.FormTeam record through LitePal, then
				// the loop adds rows through FormTeamDB.
				DataSupport.deleteAll(com.raltaro.litepal.FormTeam.class);			
				for (int i = 0; i < ary.length(); i++) {
					// optJSONObject returns null for an entry that is not an object, so such
					// entries are skipped instead of aborting the loop.
					JSONObject item = ary.optJSONObject(i);
					if (item == null) {
						continue;
					}
					FormTeam formTeam = new FormTeam();
					formTeam.setId(item.optInt("id"));
					formTeam.setPaId(item.optInt("paId"));
					formTeam.setName(item.optString("name"));
					// optDouble gives NaN when lon or lat is missing or not a number.
					formTeam.setLon(item.optDouble("lon"));
					formTeam.setLat(item.optDouble("lat"));
					FormTeamDB.getInstance().saveFormTeam(formTeam);//添加数据库
				
				}
				DBUtils.getInstance().endTransaction();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}

}

/*
 * Runs a nearby service-station query. It posts the caller's position, search radius and page
 * number as JSON to the configured server and turns the JSON reply into a Remotehelp object.
 * Callers get the shared instance through getInstance and call startRemoteHelp or
 * startRemoteHelp2. The private ResultParser hands each response string to parserLoginResult,
 * which fills mLoginResult. The parser then sets the ack type from whether a result was built.
 * stopLogin cancels the request and drops both the shared instance and the last result.
 */
package com.raltaro.remotehelp;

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

public class RemoteHelpProtocol extends HttpProtocol {

	private final static String TAG = RemoteHelpProtocol.class.getSimpleName();

	private final static String UP_LOGIN = "login";

	// 设置超时间
	private final static int MONITOR_TIME = 60;

	/**
	 * Shared instance, created on first use and cleared by stopLogin, so the next getInstance call
	 * builds a fresh one.
	 */
	private static RemoteHelpProtocol mLoginProtocol = null;
	/**
	 * Holds the last parsed reply; written by parserLoginResult and read back by ResultParser.
	 */
	private Remotehelp mLoginResult = null;

	public static RemoteHelpProtocol getInstance() {
		if (mLoginProtocol == null)
			mLoginProtocol = new RemoteHelpProtocol();

		return mLoginProtocol;

	}

	private RemoteHelpProtocol() {

	}

	/**
	 * Returns false without sending when building the JSON throws, otherwise whatever doRequest
	 * reports; the page size is fixed at 30 items.
	 */
	public boolean startRemoteHelp(int lon , int lat , int radius , int pageNum , Informer informer) {

		boolean ret = false;
		ResultParser resultParser = new ResultParser();
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("lon", lon);
			loginObj.put("lat", lat);
			loginObj.put("radius", radius);
			loginObj.put("pageNum", pageNum);
			loginObj.put("pageSize", 30);
			
			// The same MONITOR_TIME of 60 is also passed to doRequest, so both timeouts stay in
			// step.
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(PrefsSys.getIP() + "getAppServerPoint.do", UP_LOGIN, loginObj, 3, MONITOR_TIME,
					resultParser, informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Same request as startRemoteHelp, with the agency string added as vehicleSeries to narrow the
	 * results.
	 */
	public boolean startRemoteHelp2(String agency,int lon , int lat , int radius , int pageNum , Informer informer) {

		boolean ret = false;
		ResultParser resultParser = new ResultParser();
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("lon", lon);
			loginObj.put("lat", lat);
			loginObj.put("radius", radius);
			loginObj.put("pageNum", pageNum);
			loginObj.put("pageSize", 30);
			loginObj.put("vehicleSeries", agency);
			
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(PrefsSys.getIP() + "getAppServerPoint.do", UP_LOGIN, loginObj, 3, MONITOR_TIME,
					resultParser, informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Nulls the static instance before cancelling, so later getInstance calls never return this
	 * stopped object.
	 */
	public boolean stopLogin() {
		mLoginProtocol = null;
		mLoginResult = null;

		stopRequest();

		return true;
	}

	private class ResultParser extends ParserByte<Remotehelp> {

		@Override
		public Remotehelp parse(byte[] result) throws IOException, JSONException {
			return null;
		}

		@Override
		public Remotehelp parse(String result) throws IOException {
			// Reset first, so an empty or unparsable reply cannot return the previous request's
			// result.
			mLoginResult = null;

			if(null != result && result.length() > 0){
				parserLoginResult(result);
				YLog.i(TAG, String.valueOf(mLoginResult));
			}
			// Ack type is 0 whenever a result object exists, and 1 for a null, empty or malformed
			// response.
			if (mLoginResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}

			return mLoginResult;
		}

	}
	
	private void parserLoginResult(String message) throws UnsupportedEncodingException{
		try {
			// Assigned after parsing, so malformed JSON leaves the result null and ack type 1.
			RemotehelpSon remotehelpSon;
			ArrayList<RemotehelpSon> remotehelpSonList = new ArrayList<RemotehelpSon>();
			JSONObject obj = new JSONObject(message);
			mLoginResult = new Remotehelp();
			// The opt getters fall back to defaults: a missing rc or totalCount becomes 0 and a
			// missing errMsg becomes an empty string.
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
			mLoginResult.setTotalCount(obj.optInt("totalCount"));
			JSONArray ary = obj.optJSONArray("itemList");
			// Without an itemList array the station list is never set, though header fields are
			// still filled in.
			if (null != ary) {
				for (int i = 0; i < ary.length(); i++) {
					// Throws if an element is not an object; the catch below then leaves a result
					// that has header fields but no list, and the ack type is still 0.
					JSONObject item = ary.getJSONObject(i);
					remotehelpSon = new RemotehelpSon();
					remotehelpSon.setName((item.optString("name")));
					remotehelpSon.setLat((item.optInt("lat")));
					remotehelpSon.setLon((item.optInt("lon")));
					remotehelpSon.setDistance((item.optInt("distance")));
					remotehelpSon.setAddress((item.optString("address")));
					remotehelpSon.setMobiles((item.optString("mobiles")));
					remotehelpSon.setGrade(item.optInt("grade"));
					remotehelpSon.setOid(item.optLong("oid"));
					remotehelpSonList.add(remotehelpSon);
				}
				mLoginResult.setRemotehelpSonList(remotehelpSonList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

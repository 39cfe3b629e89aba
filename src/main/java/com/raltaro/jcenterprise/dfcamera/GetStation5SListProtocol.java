/*
 * Sends the 5S-list request for the logged-in user and turns the JSON reply into a
 * DnGetStation5SProtocol. getAppServerPoint posts the user id through doBaseRequest with a
 * ResultParser. The framework then calls ResultParser.parse with the reply text, which fills
 * mStation5SResult through parserLoginResult and returns it to the caller's Informer. One shared
 * instance is used through getInstance until stopLogin discards it.
 */
package com.raltaro.jcenterprise.dfcamera;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStation5SListProtocol extends HttpProtocol {

	private static final String TAG = GetStation5SListProtocol.class.getSimpleName();

	private static GetStation5SListProtocol mInstance = null;
	private static final int MONITOR_TIME = 60;

	/**
	 * parserLoginResult writes this and ResultParser reads it; each parse resets it first so an
	 * earlier reply is never returned.
	 */
	private DnGetStation5SProtocol mStation5SResult = null;

	private GetStation5SListProtocol() {
	}

	public static GetStation5SListProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new GetStation5SListProtocol();
		}
		return mInstance;
	}

	public boolean getAppServerPoint(Informer inform) {
		boolean ret = false;
		try {
			JSONObject p = new JSONObject();
			// The stored user id string is converted and sent as a number in the cuid field.
			p.put("cuid", GpsUtils.strToLong(PrefsSys.getUserId()));
			setMonitorTime(MONITOR_TIME);
			// Returns whatever doBaseRequest returns; a JSONException while building the body
			// returns false without sending anything.
			ret = doBaseRequest(PrefsSys.getIP() + "getStation5S.do", p, 3, MONITOR_TIME, new ResultParser(), inform);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Malformed JSON leaves the result null. A missing or empty array gives an empty list, not
	 * null.
	 */
	private void parserLoginResult(String result) throws UnsupportedEncodingException {
		try {
			mStation5SResult = new DnGetStation5SProtocol();
			 JSONObject jsonObject = new JSONObject(result);
			 mStation5SResult.setRc(jsonObject.optInt("rc"));
			 mStation5SResult.setErrMsg(jsonObject.optString("errMsg"));

			 JSONArray station5sJSON = jsonObject.optJSONArray("station5sList");
			 ArrayList<Station5SItem> station5SItems = new ArrayList<>();
			 if(station5sJSON != null && station5sJSON.length() > 0){
				 for(int i = 0; i < station5sJSON.length(); i++){
					 JSONObject item = station5sJSON.optJSONObject(i);
					 Station5SItem station5SItem = new Station5SItem();
					 // Reading id as a string before converting it accepts both numeric and quoted
					 // ids from the server.
					 station5SItem.setId(GpsUtils.strToLong(item.optString("id", "")));
					 station5SItem.setCuid(GpsUtils.strToLong(item.optString("cuid", "")));
					 station5SItem.setTimestamp(item.optLong("timestamp", 0));
					 station5SItem.setIdentifyNum(item.optString("identifyNum", ""));
					 // The int is narrowed to a byte, so values above 127 wrap; for example 257
					 // becomes 1.
					 station5SItem.setImageType((byte) item.optInt("imageType"));
					 station5SItem.setUserType((byte)item.optInt("userType"));
					 station5SItem.setRemarks(item.optString("remarks",""));
					 station5SItem.setCt(item.optString("ct", ""));
					 station5SItems.add(station5SItem);
				 }
			 }
			 
			 mStation5SResult.setStation5SList(station5SItems);

		} catch (JSONException e) {
			e.printStackTrace();
			mStation5SResult = null;
		}
	}

	public boolean stopLogin() {
		// Clearing the singleton makes the next getInstance create a new object, while stopRequest
		// acts on this one.
		mInstance = null;
		mStation5SResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnGetStation5SProtocol> {

		@Override
		public DnGetStation5SProtocol parse(String result) throws IOException {
			mStation5SResult = null;
			if (result != null && result.length() > 0) {
				parserLoginResult(result);
				YLog.i(TAG, String.valueOf(mStation5SResult));
			}
			if (mStation5SResult != null) {
				// Ack type 0 marks a parsed reply; an empty or null body, or malformed JSON, gives
				// 1.
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mStation5SResult;
		}

		@Override
		public DnGetStation5SProtocol parse(byte[] result) throws IOException, JSONException {
			return null;
		}
	}
}

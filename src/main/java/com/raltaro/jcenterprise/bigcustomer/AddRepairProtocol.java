/*
 * Sends a new repair order for a vehicle to the server and turns the JSON reply into a
 * DnAddRepairProtocol. getBaoxiuList builds the request body from the caller's fields plus the
 * logged-in user's id, type and oid, then passes it to the inherited doBaseRequest along with a
 * ResultParser. The parser fills the shared mGetReservationResult field through parserLoginResult
 * and reports ack type 0 when an object came out, 1 otherwise. One instance is shared through
 * getInstance, and stopLogin drops it so the next getInstance builds a fresh one.
 */
package com.raltaro.jcenterprise.bigcustomer;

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

public class AddRepairProtocol extends HttpProtocol{
	
	private final static int MONITOR_TIME=60;
	private DnAddRepairProtocol mGetReservationResult = null;
	private final static String TAG = AddRepairProtocol.class.getSimpleName();
	private AddRepairProtocol() {
		
	}
	
	private static AddRepairProtocol mGetReservationProtocol = null;
	public static AddRepairProtocol getInstance() {
		if (mGetReservationProtocol == null) {
			mGetReservationProtocol = new AddRepairProtocol();
		}
		return mGetReservationProtocol;
	}
	
	public boolean getBaoxiuList(long vid,long stationId,String expectedRepairTime,String contacts,String contactNumber,String repairDetaild,Informer informer) {
		
		JSONObject json=new JSONObject();
		try {
			// The user id is stored as a string, converted with GpsUtils.strToInt, then widened to
			// long for the uid field.
			json.put("uid", (long) GpsUtils.strToInt(PrefsSys.getUserId()));
			json.put("type", PrefsSys.getUserType());
			json.put("oid", PrefsSys.getLoginOid());
			json.put("vid", vid);
			json.put("stationId", stationId);
			json.put("expectedRepairTime", expectedRepairTime);
			json.put("contacts", contacts);
			json.put("contactNumber", contactNumber);
			json.put("repairDetaild", repairDetaild);
			// The monitor time is the same 60 seconds that doBaseRequest gets as its timeout.
			setMonitorTime(MONITOR_TIME);
			// request type 3
			return  doBaseRequest(PrefsSys.getIP()+"addBigCustomerRepair.do",json, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON body throws; no request is sent and the caller gets
		// false.
		return false;
	
	}
	public boolean stopLogin() {
		// Clearing the static reference makes the next getInstance create a new protocol object,
		// while stopRequest below still acts on this one.
		mGetReservationProtocol = null;
		mGetReservationResult = null;
		stopRequest();
		return true;
	}
	
	
	private class ResultParser extends ParserByte<DnAddRepairProtocol> {
		@Override
		public DnAddRepairProtocol parse(String str) throws IOException {
			// Cleared first so a reply that is empty or fails to parse reports ack type 1 rather
			// than returning an earlier result.
			mGetReservationResult = null;
			if ((null != str) && (str.length() > 0)) {
				parserLoginResult(str);
				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}
			if (mGetReservationResult!= null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mGetReservationResult;
		}
		@Override
		public DnAddRepairProtocol parse(byte[] code)
				throws IOException, JSONException {
			return null;
		}
	}
	
	
	private void parserLoginResult(String data) throws UnsupportedEncodingException {
		JSONObject jObj = null;//结果
	    try {  
            // The result object exists before parsing; malformed JSON clears it again below.
            // Missing keys hold optX defaults (rc 0, empty strings).
            mGetReservationResult=new DnAddRepairProtocol();
            jObj = new JSONObject(data);
            mGetReservationResult.setRc(jObj.optInt("rc"));//结果rc
            mGetReservationResult.setErrMsg(jObj.optString("errMsg"));//结果信息errMsg
            mGetReservationResult.setId(jObj.optLong("id"));
            mGetReservationResult.setSno(jObj.optString("sno"));
            mGetReservationResult.setCt(jObj.optString("ct"));
            // status is narrowed to a byte, so only values from -128 to 127 come through
            // unchanged.
            mGetReservationResult.setStatus((byte)jObj.optInt("status"));
		} catch (JSONException e) {
			e.printStackTrace();
			mGetReservationResult = null;
		}
	   
	}
}

/*
 * Builds JSON requests for adding a vehicle, either by its owner or as a decision on another
 * user's request, sends them through HttpProtocol.doRequest and turns the response text into a
 * DnAddVehicleProtocol. Callers use the single instance from getInstance. Both request methods
 * hand the response to AddVehicleParser, which fills the shared mDnAddVehicleProtocol through
 * parseAddVehicle. The isAgree value given to addVehicleByOthers is kept in mIsAgree and copied
 * into the parsed result, so the informer can tell which decision it answers. stopRegist drops the
 * instance so the next getInstance builds a new one.
 */
package com.raltaro.jcenterprise.addvehicle;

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

public class AddVehicleProtocol extends HttpProtocol{
	private static final String TAG = AddVehicleProtocol.class.getSimpleName();
	private DnAddVehicleProtocol mDnAddVehicleProtocol = null;
	private static AddVehicleProtocol mAddVehicleProtocol = null;
	private static final String ADD_VEHICLE = "add_vehicle";
	/**
	 * Used both for setMonitorTime and as the doRequest argument in each request.
	 */
	private static final int MONITOR_TIME = 60;
	/**
	 * Starts empty and is set only by addVehicleByOthers, so owner requests return whatever value
	 * the last decision left here.
	 */
	private String mIsAgree = "";
	public static AddVehicleProtocol getInstance() {
		if (mAddVehicleProtocol == null) {
			mAddVehicleProtocol = new AddVehicleProtocol();
		}
		return mAddVehicleProtocol;
	}
	
	/**
	 * Returns false only when building the JSON fails; the outcome of the network call reaches the
	 * caller only through the informer.
	 */
	public boolean addVehicleByOwner(
			long uid,String lpn,String sim,String vin,String dno,Informer informer) {
		 boolean res = true;
		 try {
			JSONObject ownObj = new JSONObject();
			ownObj.put("uid", uid);
			ownObj.put("lpn", lpn);
			ownObj.put("sim", sim);
			ownObj.put("vin", vin);
			ownObj.put("dno", dno);
			ownObj.put("timestamp", GpsUtils.getDateTime());
			setMonitorTime(MONITOR_TIME);
			doRequest(
					PrefsSys.getIP() + "addVehicleForOwner.do",
					ADD_VEHICLE,
					ownObj, 
					3, 
					MONITOR_TIME, 
					new AddVehicleParser(), 
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
			res = false;
		}
		 return res;
	}
	
	/**
	 * Unlike addVehicleByOwner, this returns what doRequest returns. mIsAgree is set before the
	 * request so the parser can read it when the response arrives.
	 */
	public boolean addVehicleByOthers(long uid,String sim,String name,String lpn,String reason,byte isOwner,String isAgree,String feedBack,Informer informer) {
		boolean res = true;
		mIsAgree = isAgree;
		try {
			JSONObject otherObj = new JSONObject();
			otherObj.put("uid", uid);
			otherObj.put("sim", sim);
			otherObj.put("name", name);
			otherObj.put("lpn", lpn);
			otherObj.put("reason", reason);
			otherObj.put("isOwner", isOwner);
			otherObj.put("isAgree", isAgree);
			otherObj.put("feedBack", feedBack);
			otherObj.put("timestamp", GpsUtils.getDateTime());
			setMonitorTime(MONITOR_TIME);
			res = doRequest(
					PrefsSys.getIP() + "addVehicle.do",
					ADD_VEHICLE,
					otherObj, 
					3, 
					MONITOR_TIME, 
					new AddVehicleParser(), 
					informer);

		} catch (JSONException e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}
	
	private class AddVehicleParser extends ParserByte<DnAddVehicleProtocol>{

		@Override
		public DnAddVehicleProtocol parse(byte[] byteData)
				throws IOException, JSONException {
			return null;
		}

		/**
		 * A null or empty body, or one that is not valid JSON, returns null with ack type 1. Any
		 * other body sets ack type 0.
		 */
		@Override
		public DnAddVehicleProtocol parse(String str) throws IOException,
				JSONException {
			// Cleared first so a result left by an earlier response cannot be returned for this
			// one.
			mDnAddVehicleProtocol = null;
			if (str != null && str.length() > 0) {
				parseAddVehicle(str);
				YLog.i(TAG, String.valueOf(mDnAddVehicleProtocol));
			}
			if (mDnAddVehicleProtocol == null) {
				setAckType(1);
			}else {
				setAckType(0);
			} 
			return mDnAddVehicleProtocol;
		}
		
	}
	
	/**
	 * The result object is created only after the JSON is parsed. Malformed JSON therefore
	 * leaves the result null. optInt and optString give 0 and "" for missing
	 * keys, so a body without rc reads as rc 0.
	 */
	private void parseAddVehicle(String str) throws UnsupportedEncodingException {
		try {
			JSONObject ownerObj = new JSONObject(str);
			mDnAddVehicleProtocol = new DnAddVehicleProtocol();
			mDnAddVehicleProtocol.setRc(ownerObj.optInt("rc"));
			mDnAddVehicleProtocol.setErrMsg(ownerObj.optString("errMsg"));
			mDnAddVehicleProtocol.setIsAgree(mIsAgree);
			mDnAddVehicleProtocol.setTimestamp(ownerObj.optString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	public boolean stopRegist() {
		mAddVehicleProtocol = null;
		mDnAddVehicleProtocol = null;
		stopRequest();
		return true;
	}
}

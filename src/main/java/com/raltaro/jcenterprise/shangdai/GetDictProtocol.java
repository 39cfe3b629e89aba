/*
 * Requests dictionary entries from the server's getDict.do endpoint and parses the JSON reply into
 * a DnGetDictProtocol holding CarTypeDict entries. Each request method builds a body with a "code"
 * field: "VehicleSeries" in getAppServerPoint, and "VehicleSeries_" plus a number in getCarType.
 * Both send the body through doBaseRequest with a ResultParser. The parser rebuilds the shared
 * mGetReservationResult field on each reply and returns it. stopLogin drops the singleton and
 * stops the request in progress.
 */
package com.raltaro.jcenterprise.shangdai;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDictProtocol extends HttpProtocol {
	private static final String TAG = GetDictProtocol.class.getSimpleName();
	
	/**
	 * Passed both to setMonitorTime and as the timeout argument of doBaseRequest.
	 */
	private static final int MONITOR_TIME = 1 * 60;

	private static GetDictProtocol mGetReservationProtocol = null;
	
	private DnGetDictProtocol mGetReservationResult=null;
	
	private GetDictProtocol(){
	}
	/**
	 * Creates the instance on first use. After stopLogin clears it, the next call creates a fresh
	 * one.
	 */
	public static GetDictProtocol getInstance() {
		if (mGetReservationProtocol == null) {
			mGetReservationProtocol = new GetDictProtocol();
		}
		return mGetReservationProtocol;
	}
	
	/**
	 * 获取车系code
	 * 
	 * @param informer
	 * @return
	 */
	public boolean getAppServerPoint(Informer informer) {
		boolean result = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put( "code", "VehicleSeries");
			setMonitorTime(MONITOR_TIME);
			// Returns what doBaseRequest reports. A JSON error while building the body leaves the
			// result false.
			result = doBaseRequest(PrefsSys.getIP() + "getDict.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取车型code
	 * 
	 * @param val
	 * @param informer
	 * @return
	 */
	public boolean getCarType(int val,Informer informer) {
		boolean result = false;
		try {
			JSONObject loginObj = new JSONObject();
			// The number is appended to the code; for example, val 5 sends "VehicleSeries_5".
			loginObj.put( "code", "VehicleSeries_" + val);
			setMonitorTime(MONITOR_TIME);
			result = doBaseRequest(PrefsSys.getIP() + "getDict.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
			
	private class ResultParser extends ParserByte<DnGetDictProtocol> {
		@Override
		public DnGetDictProtocol parse(String response) throws IOException{
			// Cleared first, so a null or empty response returns null and sets ack type 1.
			mGetReservationResult = null;
			if(response != null && response.length() > 0) {
				parserLoginResult(response);
				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}

			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mGetReservationResult;
		}

		@Override
		public DnGetDictProtocol parse(byte[] b) throws IOException, JSONException {
			return null;
		}
	}
		
	/**
	 * Sets rc and errMsg, then copies each dictList object's cnName and val, with empty strings as
	 * defaults. A missing or empty dictList gives an empty list. JSON that cannot be parsed leaves
	 * the result null.
	 */
	private void parserLoginResult(String jstr) throws UnsupportedEncodingException  {
		try {
			mGetReservationResult = new DnGetDictProtocol();
			JSONObject loginObj = new JSONObject(jstr);
			mGetReservationResult.setRc(loginObj.optInt("rc"));
			mGetReservationResult.setErrMsg(loginObj.optString("errMsg"));
			JSONArray reservationsArray = loginObj.optJSONArray("dictList");
			ArrayList<CarTypeDict> Reservations = new ArrayList<CarTypeDict>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray.optJSONObject(i);
					CarTypeDict reservation = new CarTypeDict();
					reservation.setCnName(reservationObj.optString("cnName", ""));
					reservation.setVal(reservationObj.optString("val", ""));
					Reservations.add(reservation);
				}
			}
			mGetReservationResult.setStation5SList(Reservations);
		} catch (JSONException e) {
			e.printStackTrace();
			mGetReservationResult = null;
		}
	}
		
	/**
	 * Clears the singleton and the last result before stopping, so getInstance afterwards builds a
	 * new instance. It always returns true.
	 */
	public boolean stopLogin() {
		mGetReservationProtocol = null;
		mGetReservationResult = null;			
		stopRequest();
		return true;
	}

}

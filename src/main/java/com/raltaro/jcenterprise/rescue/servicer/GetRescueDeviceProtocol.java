/*
 * Requests the rescue device data for an oid from getRescueDevice.do and exposes the reply's rDnos
 * string through DnGetRescueDeviceProtocol. sendQuery sends only the oid, while sendQuery2 also
 * sends a type byte; both use the same endpoint, monitor time and ResultParser. The parser fills
 * the shared mResult via parserLoginResult and sets ack type 0 when a result exists, 1 when it is
 * null. getInstance shares one lazily made instance until stopLogin drops it.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRescueDeviceProtocol extends HttpProtocol {
	private static final String TAG = GetRescueDeviceProtocol.class
			.getSimpleName();
	private static GetRescueDeviceProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60;// 监控时间
	private DnGetRescueDeviceProtocol mResult = null;

	private GetRescueDeviceProtocol() {
	}

	public static GetRescueDeviceProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetRescueDeviceProtocol();
		}
		return mProtocol;
	}

	public boolean sendQuery(long oid, Informer informer) {

		boolean result = false;
		try {

			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			setMonitorTime(MONITOR_TIME);
			result = doBaseRequest(PrefsSys.getIP() + "getRescueDevice.do", loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public boolean sendQuery2(long oid, byte type, Informer informer) {
		
		boolean result = false;
		try {
			
			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			// The byte is widened to int by JSONObject.put, so it goes out as a plain JSON number;
			// for example, type 2 sends "type":2.
			loginObj.put("type", type);
			setMonitorTime(MONITOR_TIME);
			result = doBaseRequest(PrefsSys.getIP() + "getRescueDevice.do", loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Clears the shared reference first, then stops this instance's request; the result is always
	 * true.
	 */
	public boolean stopLogin() {
		mProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnGetRescueDeviceProtocol> {
		@Override
		public DnGetRescueDeviceProtocol parse(String response)
				throws IOException {
			// Reset so that a null or empty reply produces null and ack type 1 instead of an
			// earlier result.
			mResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
			}
			if (mResult != null) {
				setAckType(0);
			}else{
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public DnGetRescueDeviceProtocol parse(byte[] byteData)
				throws IOException, JSONException {
			return null;
		}
	}

	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		try {
			// Created ahead of parsing; malformed JSON clears it again, which gives ack type 1.
			mResult = new DnGetRescueDeviceProtocol();
			JSONObject obj = new JSONObject(response);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
			mResult.setrDnos(obj.optString("rDnos"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}
	}
}

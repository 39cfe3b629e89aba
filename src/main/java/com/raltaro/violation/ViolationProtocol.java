/*
 * Fetches the traffic violations for one plate number from the server and turns the JSON reply
 * into a Violation. getViolation sends {"lpn": plate} to the getTrafficViolation.do address built
 * from PrefsSys.getIP(), passing a ResultParser to doRequest. The parser clears the static
 * violation field and has parserCarResult rebuild it from the reply text. It then reports ack type
 * 0 or 1 depending on whether a Violation was produced. One shared instance is handed out by
 * getstance, and the violation field is shared state between the parser and parserCarResult.
 */
package com.raltaro.violation;

import android.util.Log;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationProtocol  extends HttpProtocol{
	/**
	 * Single shared instance, created on the first getstance call and reused afterwards.
	 */
	private static ViolationProtocol carProtocol = null;
	/**
	 * Result of the most recent parse, written by parserCarResult and returned by
	 * ResultParser.parse.
	 */
	private static Violation violation = null;
	private static final int MONITOR_TIME = 60;
	
	public static ViolationProtocol getstance() {
		if (carProtocol == null) {
			carProtocol = new ViolationProtocol();
		}
		return carProtocol;
	}

	/**
	 * Returns what doRequest returns, or false when building or sending the request throws, since
	 * the exception is swallowed.
	 */
	public boolean getViolation(String carNum, Informer informer) {
		boolean rc = false;
		
		try {
			JSONObject carObj = new JSONObject();
			carObj.put("lpn", carNum); 
			setMonitorTime(MONITOR_TIME);
			rc = doRequest(PrefsSys.getIP() + "getTrafficViolation.do", null,
					carObj, 3, MONITOR_TIME, new ResultParser(),
					informer);
		} catch (Exception e) {
		}
		return rc;
	}

	
	private class ResultParser extends ParserByte<Violation> {
		/**
		 * Byte replies yield no Violation; only the string overload builds one.
		 */
		@Override
		public Violation parse(byte[] bytes) throws IOException, JSONException {
			return null;
		}

		@Override
		public Violation parse(String result) throws IOException,
				JSONException {
			// Cleared first so an empty or null reply returns null instead of the previous reply's
			// result.
			violation = null;
			if (result != null && result.length() > 0) {
				parserCarResult(result);
			}
			// parserCarResult assigns a new Violation once the reply parses as JSON. A malformed
			// reply therefore gives ack type 1; a failure later keeps the fields set before it.
			if (violation != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return violation;
		}
	}
	/**
	 * 解析请求返回结果
	 * 
	 * @param result
	 * @throws UnsupportedEncodingException
	 */
	private void parserCarResult(String result)
			throws UnsupportedEncodingException {
		try {
			JSONObject carObj = new JSONObject(result);
			violation = new Violation();
			violation.setResultcode(carObj.optString("resultcode"));
			violation.setReason(carObj.optString("reason"));

			Log
					.e("dddddd", carObj.optString("resultcode")
							+ carObj.optString("reason"));
			// The reply nests a second object under "result"; its text is parsed again. When
			// "result" is missing, optString gives "", the parse throws, and the Violation keeps
			// only resultcode and reason with no list set.
			String objStr = carObj.optString("result");
			JSONObject obj = new JSONObject(objStr);

			violation.setProvince(obj.optString("province"));
			violation.setCity(obj.optString("city"));
			violation.setHphm(obj.optString("hphm"));
			violation.setHpzl(obj.optString("hpzl"));

			// optJSONArray gives null when "lists" is absent or not an array; the Violation then
			// gets an empty list rather than none.
			JSONArray arry = obj.optJSONArray("lists");

			ArrayList<ViolationList> ceList = new ArrayList<ViolationList>();

			if (null != arry) {
				for (int i = 0; i < arry.length(); i++) {
					ViolationList vl = new ViolationList();
					// An element that is not an object makes optJSONObject return null, so the
					// next call throws, the catch below ends parsing, and the list is never
					// attached.
					vl.setAct(arry.optJSONObject(i).optString("act"));
					vl.setArea(arry.optJSONObject(i).optString("area"));
					vl.setCode(arry.optJSONObject(i).optString("code"));
					vl.setDate(arry.optJSONObject(i).optString("date"));
					vl.setFen(arry.optJSONObject(i).optString("fen"));
					vl.setHandled(arry.optJSONObject(i).optString("handled"));
					vl.setMoney(arry.optJSONObject(i).optString("money"));

					ceList.add(vl);
				}
			}

			violation.setViolationList(ceList);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Sends one add-device request and converts the JSON reply into a DnAck. A single lazily created
 * instance is shared through getInstance; stopLogin stops the request and clears it so a later
 * getInstance makes a fresh one. sendQuery posts oid and rDno to addRescueDevice.do under
 * PrefsSys's server address. ResultParser resets the shared mResult, fills it through
 * parserLoginResult and sets ack type 0 when a result exists and 1 when it does not.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 添加 救援设备
 */
public class AddRescueDeviceProtocol extends HttpProtocol{

	private static AddRescueDeviceProtocol mProtocol = null;
	private static final String TAG = AddRescueDeviceProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;

	/**
	 * Written by parserLoginResult and returned by ResultParser.parse, which clears it first, so
	 * each reply starts from null.
	 */
	private DnAck mResult = null;

	private AddRescueDeviceProtocol() {
	}

	public static AddRescueDeviceProtocol getInstance() {
		if (mProtocol == null){
			mProtocol = new AddRescueDeviceProtocol();
		}
		return mProtocol;
	}

	/**
	 * 发送添加救援设备的请求
	 *
	 * @Title: sendQuery
	 * @param rDno
	 *            设备号
	 */
	public boolean sendQuery(long oid, String rDno, Informer informer) {
		// The returned flag is doBaseRequest's answer, or false if the JSON body could not be
		// built.
		boolean b;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			loginObj.put("rDno", rDno);

			setMonitorTime(MONITOR_TIME);
			b = doBaseRequest(PrefsSys.getIP() + "addRescueDevice.do",
					loginObj, 3,MONITOR_TIME, new ResultParser(),
					informer);
		} catch (JSONException e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	public boolean stopLogin() {
		mProtocol = null;
		this.stopRequest();
		return true;
	}

	/**
	 * @Title: parserLoginResult
	 * @Description: 解析添加结果
	 */
	private void parserLoginResult(String body) throws UnsupportedEncodingException {
		try {
			// Allocated before the body is parsed; cleared again below if the JSON cannot be
			// parsed, so that case gives null and ack type 1.
			mResult = new DnAck();

			JSONObject obj = new JSONObject(body);
			// A missing "rc" reads as 0 through optInt and a missing "errMsg" as an empty string,
			// so a bare {} reply looks like success to the caller.
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			mResult = null;
			e.printStackTrace();
		}
	}

	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}

		@Override
		public DnAck parse(String body) throws IOException {
			mResult = null;
			// If the body is null or has length 0, parserLoginResult is not called and the reply
			// ends as null with ack type 1.
			if (body != null && body.length() > 0) {
				parserLoginResult(body);
			}

			if(mResult != null){
				setAckType(0);
			}else
				setAckType(1);

			return mResult;
		}
	}
}

/*
 * Sends one add-vehicle request and turns the JSON reply into a DnAck. getInstance keeps a single
 * shared instance, created on first use. stopLogin stops the request and drops that instance, so
 * the next getInstance builds a new one. sendQuery posts oid and lpn to addRescueVehicle.do at the
 * address from PrefsSys. ResultParser fills mResult through parserLoginResult and sets ack type 0
 * for a parsed reply and 1 otherwise.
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
 * @description 添加 救援车
 */
public class AddRescueCarProtocol extends HttpProtocol{

	private static AddRescueCarProtocol mProtocol = null;
	private static final String TAG = AddRescueCarProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;

	/**
	 * Shared by parserLoginResult and ResultParser.parse; parse sets it to null before each reply,
	 * so an earlier result is never returned again.
	 */
	private DnAck mResult = null;

	private AddRescueCarProtocol() {
	}

	public static AddRescueCarProtocol getInstance() {
		if (mProtocol == null){
			mProtocol = new AddRescueCarProtocol();
		}
		return mProtocol;
	}

	/**
	 * 发送添加救援车的请求
	 *
	 * @Title: sendQuery
	 * @param rDno
	 *            车牌号
	 */
	public boolean sendQuery(long oid, String rDno, Informer informer) {
		// Holds doBaseRequest's return value; it is false when building the JSON body throws.
		boolean b;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			loginObj.put("lpn", rDno);

			setMonitorTime(MONITOR_TIME);
			b = doBaseRequest(PrefsSys.getIP() + "addRescueVehicle.do",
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
			// Created before parsing; malformed JSON clears it again, which gives ack type 1.
			mResult = new DnAck();

			JSONObject obj = new JSONObject(body);
			// optInt gives 0 when "rc" is absent, so a reply of {} parses as rc 0, which the
			// caller treats as success; optString likewise leaves errMsg empty.
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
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
			// A null or empty body skips parsing and leaves mResult null, which gives ack type 1
			// and a null result.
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

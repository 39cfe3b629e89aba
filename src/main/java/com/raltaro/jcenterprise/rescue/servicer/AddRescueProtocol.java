/*
 * Submits a rescue request built from a FormRescueInfo to the addRescue.do endpoint under the
 * server base from PrefsSys, and parses the reply into a DnAddRescueAck holding rc, errMsg, id and
 * currentStatus. The single shared instance builds the JSON in sendQuery, with some fields
 * included only when certain conditions hold, and passes ResultParser to doBaseRequest.
 * ResultParser fills mResult, sets ack type 0 or 1 depending on whether the parse worked, and
 * returns the result to the caller's Informer.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.util.Log;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.shangdai.DnAddRescueAck;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建救援
 *
 */
public class AddRescueProtocol extends HttpProtocol{

	private static final String TAG = AddRescueProtocol.class.getSimpleName();
	/**
	 * Created lazily on the first getInstance; stopLogin sets it back to null so the next caller
	 * gets a new instance.
	 */
	private static AddRescueProtocol mProtocol = null;
	private DnAddRescueAck mResult = null;
	/** 网络的监控时间 */
	private static final int MONITOR_TIME = 60;
	private AddRescueProtocol() {
		super();
	}

	public static AddRescueProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new AddRescueProtocol();
		}
		return mProtocol;
	}

	public boolean sendQuery(FormRescueInfo form, Informer informer) {
		boolean result = false;
		try {
			JSONObject obj = new JSONObject();
			obj.put("from_", form.getFrom_());
			obj.put("vin1", form.getVin1());
			obj.put("oid", form.getOid());
			// uid is sent only when positive; a value of 0 or below leaves the key out of the body
			// entirely rather than sending it.
			if(form.getUid()>0){
				obj.put("uid", form.getUid());
			}
			obj.put("mobile", form.getMobile());
			obj.put("uname", form.getUname());
			obj.put("isOnHand", form.getIsOnHand());
			obj.put("troubleRemark", form.getTroubleRemark());
			obj.put("lon", form.getLon());
			obj.put("lat", form.getLat());
			obj.put("addr", form.getAddr());
			obj.put("cUid", form.getcUid());
			obj.put("uniqueId", form.getUniqueId());
			// Writes the form's uniqueId to logcat at error level each time a request is sent.
			Log.e("uniquedId", form.getUniqueId());
			//用户类型为2时附加付款方式和距离
			if(PrefsSys.getUserType()==2){ 
				obj.put("payType", form.getPayType());
				obj.put("distance", form.getDistance());
			}
			this.setMonitorTime(MONITOR_TIME);
			// The result is doBaseRequest's return value; a JSONException while building the body
			// skips the request and returns false.
			result = this.doBaseRequest(PrefsSys.getIP() + "addRescue.do", obj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean stopLogin() {
		// The singleton is cleared before this instance's request is stopped.
		mProtocol = null;
		stopRequest();
		return true;
	}

	/****
	 * 解析一些返回数据
	 * 
	 * @param response
	 * @throws UnsupportedEncodingException
	 */
	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		try {
			// Created before parsing; a malformed body sets it back to null, which gives
			// ack type 1.
			mResult = new DnAddRescueAck();
			JSONObject obj = new JSONObject(response);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
			// With optInt, a missing id or currentStatus reads as 0, and a missing rc also reads
			// as 0, which counts as success.
			mResult.setId(obj.optInt("id"));
			mResult.setCurrentStatus(obj.optInt("currentStatus"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}

	}

	private class ResultParser extends ParserByte<DnAddRescueAck> {

		@Override
		public DnAddRescueAck parse(String response) throws IOException {
			// Cleared first, so an empty or null body leaves mResult null and leads to ack type 1.
			mResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
			}
			// Ack type 0 means the body parsed as JSON; the server's rc is still left for the
			// caller to check.
			if (mResult != null)
				setAckType(0);
			else
				setAckType(1);
			return mResult;
		}

		@Override
		public DnAddRescueAck parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}

	}
}

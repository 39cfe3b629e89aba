/*
 * Sends a request to delete a rescuer record by id and turns the server reply into a DnAck.
 * getInstance hands out one shared instance, and sendQuery posts {"id": id} to the configured
 * server address plus delRescuers.do. It passes a ResultParser and the caller's Informer to
 * doBaseRequest. ResultParser reads rc and errMsg from the JSON body and sets ack type 0 when a
 * result was built, or 1 when the body was empty or not JSON. stopLogin drops the shared instance
 * and stops the request.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.DnAckWithId;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除救援人信息
 *
 */
public class DeleteRescuePersonProtocol extends HttpProtocol{
	private static final String TAG = DeleteRescuePersonProtocol.class.getSimpleName();
	private static DeleteRescuePersonProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60;
	private DnAck mResult = null;

	private DeleteRescuePersonProtocol() {
	}

	/**
	 * Lazily creates the shared instance; after stopLogin the next call builds a new one.
	 */
	public static DeleteRescuePersonProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new DeleteRescuePersonProtocol();
		}
		
		return mProtocol;
	}

	/**
	 * Returns false when building the JSON fails; otherwise returns what doBaseRequest reports.
	 * MONITOR_TIME is both set as the monitor time and passed along.
	 */
	public boolean sendQuery(long id,
			Informer inf) {
		boolean request = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);

			setMonitorTime(MONITOR_TIME);
			request = doBaseRequest(PrefsSys.getIP()
					+ "delRescuers.do", loginObj, 3, MONITOR_TIME, new ResultParser(),
					inf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	public boolean stopLogin() {
		mProtocol = null; // 必须清空自身，下次才能再启动
		stopRequest();
		return true;
	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			// Created before parsing; a body that is not JSON clears it again. A missing "rc"
			// reads as 0.
			mResult = new DnAckWithId();
			final JSONObject obj = new JSONObject(str);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}
	}

	private class ResultParser extends ParserByte<DnAck> {
		public DnAck parse(String str) throws IOException{
			// Cleared first so a reply from an earlier request cannot be returned for this one; a
			// null or empty body leaves it null and sets ack type 1.
			mResult = null;
			if ((null != str) && (str.length() > 0))
				parserLoginResult(str);
			if (mResult != null)
				setAckType(0);
			else
				setAckType(1);
			return mResult;
		}
		
		/**
		 * Byte replies are not parsed and always yield null.
		 */
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}
	}
}

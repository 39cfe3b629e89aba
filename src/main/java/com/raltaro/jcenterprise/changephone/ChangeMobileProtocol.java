/*
 * Sends a change-mobile request to changeMobile.do at the PrefsSys.getIP() address through the
 * HttpProtocol base and parses the reply into a DnAck. One instance is shared through getInstance.
 * ResultParser writes the reply into that instance's mAddReservationResult, then sets ack type 0
 * when a DnAck was built and 1 otherwise. stopLogin drops the shared instance, so the next
 * getInstance call builds a new one.
 */
package com.raltaro.jcenterprise.changephone;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileProtocol extends HttpProtocol {

	private final static String TAG = ChangeMobileProtocol.class.getSimpleName();
	private static ChangeMobileProtocol mAddReservationProtocol = null;
	private DnAck mAddReservationResult = null;
	private static final int MONITOR_TIME = 60;

	/**
	 * 单例模式
	 * @return
	 */
	public static ChangeMobileProtocol getInstance(){
		if(mAddReservationProtocol == null){
			mAddReservationProtocol = new ChangeMobileProtocol();
		}
		return mAddReservationProtocol;
	}

	/**
	 * 网络请求的解释类实现方法
	 *
	 */
	private class ResultParser extends ParserByte<DnAck>{
		@Override
		public DnAck parse(String response) throws IOException {

			// Reset first, so a null or empty body returns null with ack type 1 rather than an
			// earlier reply.
			mAddReservationResult = null;
			if(response != null && response.length() > 0){
				parserLoginResult(response);
				YLog.i(TAG, String.valueOf(mAddReservationResult));
			}
			// Any built DnAck counts as ack type 0. A body that was not valid JSON builds none.
			if(mAddReservationResult != null){
				setAckType(0);
			}else
				setAckType(1);
			return mAddReservationResult;
		}

		@Override
		public DnAck parse(byte[] byteData) throws IOException, JSONException {

			return null;
		}
	}


	/**
	 * 发送更换手机号请求
	 * @param uid
	 * @param newMobile
	 * @param checkCode
	 * @param opType
	 * @param informer
	 * @return
	 */
	public boolean AddReservationRemark(String uid, String newMobile, String checkCode, byte opType, Informer informer){
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("uid", uid);
			loginObj.put("newMobile", newMobile);
			loginObj.put("checkCode", checkCode);
			// opType widens to int through put(String, int), so it is sent as a JSON number.
			loginObj.put("opType", opType);

			setMonitorTime(MONITOR_TIME);
			// Returns the base class result; if building the body throws JSONException, the method
			// returns false and nothing is sent.
			return doBaseRequest(PrefsSys.getIP() + "changeMobile.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void parserLoginResult(String response) {
		mAddReservationResult = new DnAck();

		try {
			JSONObject obj = new JSONObject(response);
			// optInt and optString give 0 and an empty string for missing keys, so a reply without
			// rc reads as rc 0.
			mAddReservationResult.setRc( obj.optInt("rc") );
			mAddReservationResult.setErrMsg(obj.optString("errMsg"));

		} catch (JSONException e) {
			e.printStackTrace();
			mAddReservationResult = null;
		}
	}

	public boolean stopLogin(){
		// Only the shared reference is cleared; a caller that already holds this instance keeps
		// using it.
		mAddReservationProtocol = null;
		mAddReservationResult = null;
		stopRequest();
		return true;
	}
	
}

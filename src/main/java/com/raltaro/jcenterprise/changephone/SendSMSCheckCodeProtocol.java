/*
 * Asks the server to send an SMS check code by posting sim and opType as JSON to
 * sendSMSCheckCode.do at the PrefsSys.getIP() address, and parses the reply into a DnAck carrying
 * rc and errMsg. Callers reach one shared instance through getInstance, and its ResultParser
 * stores the parsed reply in mAddReservationResult. stopLogin clears the shared instance and stops
 * any running request.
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

public class SendSMSCheckCodeProtocol extends HttpProtocol {

	private final static String TAG = SendSMSCheckCodeProtocol.class.getSimpleName();
	private static SendSMSCheckCodeProtocol mAddReservationProtocol = null;
	private DnAck mAddReservationResult = null;
	private static final int MONITOR_TIME = 60;

	/**
	 * 单例模式
	 * @return
	 */
	public static SendSMSCheckCodeProtocol getInstance(){
		if(mAddReservationProtocol == null){
			mAddReservationProtocol = new SendSMSCheckCodeProtocol();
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

			// Cleared before parsing, so a null or empty body returns null instead of the previous
			// result.
			mAddReservationResult = null;
			if(response != null && response.length() > 0){
				parserLoginResult(response);
				YLog.i(TAG, String.valueOf(mAddReservationResult));
			}
			// Unparseable JSON yields no DnAck here and therefore ack type 1.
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
	 * 发送短信验证码请求
	 * @param sim
	 * @param opType
	 * @param informer
	 * @return
	 */
	public boolean AddReservationRemark(String sim, byte opType, Informer informer){
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("sim", sim);
			// The byte opType is widened to int and sent as a JSON number.
			loginObj.put("opType", opType);

			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "sendSMSCheckCode.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void parserLoginResult(String response) {
		mAddReservationResult = new DnAck();

		try {
			JSONObject obj = new JSONObject(response);
			// A reply missing rc parses as rc 0, and a missing errMsg becomes an empty string.
			mAddReservationResult.setRc( obj.optInt("rc") );
			mAddReservationResult.setErrMsg(obj.optString("errMsg"));

		} catch (JSONException e) {
			e.printStackTrace();
			mAddReservationResult = null;
		}
	}

	public boolean stopLogin(){
		// A later getInstance call creates a fresh instance; existing holders of this one keep
		// their reference.
		mAddReservationProtocol = null;
		mAddReservationResult = null;
		stopRequest();
		return true;
	}
	
}

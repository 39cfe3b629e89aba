/*
 * Sends order updates as JSON to the server's updateReservation.do through the inherited
 * doBaseRequest. Each update method builds a body with the order id, the fields to change and the
 * stored user id as mUid. It sets the monitor time to 60 and returns doBaseRequest's result. The
 * inner parser turns the reply into a DnAck held in a shared field. stopLogin drops both the
 * shared instance and that result.
 */
package com.raltaro.jcenterprise.service;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 修改订单状态
 * 
 * 
 */
public class UpdateReservationProtocol extends HttpProtocol {
	private static final String TAG = UpdateReservationProtocol.class
			.getSimpleName();

	/** 最大监听时间 */
	private static final int MONITOR_TIME = 60;

	/**
	 * Created on the first getInstance call; after stopLogin sets it to null, the next call builds
	 * a new instance.
	 */
	private static UpdateReservationProtocol mAddReservationProtocol = null;
	/**
	 * Written only by the parser; it is reset at the start of each parse, so it holds the reply to
	 * the latest response only.
	 */
	private DnAck mAddReservationResult = null;

	public static UpdateReservationProtocol getInstance() {
		if (null == mAddReservationProtocol) {
			mAddReservationProtocol = new UpdateReservationProtocol();
		}
		return mAddReservationProtocol;
	}

	/**
	 * Sends id, status, oserveRemark and mUid. If oserveRemark is null, JSONObject.put drops the
	 * key, so the body carries no remark at all.
	 */
	public boolean updateReservation(long id, byte status, String oserveRemark,Informer informer) {
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);
			loginObj.put("status", status);
			loginObj.put("oserveRemark", oserveRemark);
			String userId = PrefsSys.getUserId();

			// A stored user id that isn't a decimal long makes Long.parseLong throw
			// NumberFormatException; only JSONException is caught, so that exception reaches the
			// caller.
			long userID = Long.parseLong(userId);
			loginObj.put("mUid", userID);

			setMonitorTime(MONITOR_TIME);
			// A JSONException while building the body skips the request and leaves ret false.
			ret = doBaseRequest(PrefsSys.getIP() + "updateReservation.do",loginObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Same request as updateReservation, but without any remark field.
	 */
	public boolean updateReservation2(long id, byte status, Informer informer) {
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);
			loginObj.put("status", status);
			String userId = PrefsSys.getUserId();

			long userID = Long.parseLong(userId);
			loginObj.put("mUid", userID);

			setMonitorTime(MONITOR_TIME);
			ret = doBaseRequest(PrefsSys.getIP() + "updateReservation.do",loginObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	
	/**
	 * Builds and sends the same body as updateReservation.
	 */
	public boolean updateReservation3(long id, byte status, String oserveRemark,Informer informer) {
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);
			loginObj.put("status", status);
			loginObj.put("oserveRemark", oserveRemark);
			String userId = PrefsSys.getUserId();

			long userID = Long.parseLong(userId);
			loginObj.put("mUid", userID);

			setMonitorTime(MONITOR_TIME);
			ret = doBaseRequest(PrefsSys.getIP() + "updateReservation.do",loginObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * 修改预计到达时间或预计完成时间
	 * @param isok true 时修改预计完成时间，否则修改预计到达时间
	 * @param id  
	 * @param estArrTime 预计时间
	 * @param informer
	 * @return
	 */
	public boolean updateReservationTime( boolean isok,long id, String estArrTime,Informer informer) {
		
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);
			// Only one time key goes out: with isok false, id 7 and a time t, the body is
			// {"id":7,"estArrTime":t,"mUid":uid}.
			if(isok)
				loginObj.put("estCplTime", estArrTime);//预计完成时间
			else	
				loginObj.put("estArrTime", estArrTime);

			String userId = PrefsSys.getUserId();
			long userID = Long.parseLong(userId);
			loginObj.put("mUid", userID);
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "updateReservation.do",loginObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean updateReservationTime3( boolean isok,long id, String estArrTime,Informer informer) {
		
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);
			if(isok){
				loginObj.put("estCplTime", estArrTime);	//预计完成时间
				// When the completion time is set, the status goes to 5 in the same request; an
				// arrival-time update leaves the status alone.
				loginObj.put("status",5);	//同时更新订单状态
			}else{
				loginObj.put("estArrTime", estArrTime);
			}
			
			String userId = PrefsSys.getUserId();
			long userID = Long.parseLong(userId);
			loginObj.put("mUid", userID);
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "updateReservation.do",loginObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Malformed JSON leaves the result null, so the parser reports ack type 1 for it. If rc is
	 * absent, optInt yields 0.
	 */
	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			mAddReservationResult = new DnAck();
			JSONObject obj = new JSONObject(str);
			// optString gives "" when errMsg is missing.
			mAddReservationResult.setRc(obj.optInt("rc"));
			mAddReservationResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mAddReservationResult = null;
		}
	}

	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] bytes) throws IOException, JSONException {
			// The byte-array path always returns null and never sets an ack type.
			return null;
		}

		@Override
		public DnAck parse(String str) throws IOException {
			// Cleared first so a null or empty reply can't report an earlier response's result;
			// that case ends with ack type 1.
			mAddReservationResult = null;
			if (null != str && str.length() > 0) {
				parserLoginResult(str);
				YLog.i(TAG, String.valueOf(mAddReservationResult));
			}
			if (null != mAddReservationResult) {
				// Ack type 0 means only that the JSON parsed; a nonzero rc still gives 0, so
				// callers must check getRc themselves.
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mAddReservationResult;
		}
	}

	/**
	 * Always returns true. The instance a caller already holds keeps working, but getInstance will
	 * now return a different one.
	 */
	public boolean stopLogin() {
		mAddReservationProtocol = null;
		mAddReservationResult = null;
		stopRequest();
		return true;
	}

}

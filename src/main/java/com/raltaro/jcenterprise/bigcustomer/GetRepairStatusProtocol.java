/*
 * Sends a status change for one repair record to updateBigCustomerRepair.do and parses the reply's
 * rc, errMsg and status into a DnRepairStatusProtocol. getBaoxiuList builds the body from the
 * record id, the new status and the user fields from PrefsSys. ResultParser.parse(String) resets
 * the shared result, fills it via parserLoginResult and sets the ack type. Like the other request
 * classes, it is a lazily created singleton that stopLogin discards.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRepairStatusProtocol extends HttpProtocol {

	private static final String TAG = GetRepairStatusProtocol.class.getSimpleName();
	// 唯一实例
	private static GetRepairStatusProtocol mGetReservationProtocol = null;
	// 保存查询结果
	private DnRepairStatusProtocol mGetReservationResult = null;
	// 超时时间
	private static final int MONITOR_TIME = 60;

	// 获取唯一实例
	public static GetRepairStatusProtocol getInstance() {
		if (null == mGetReservationProtocol)
			mGetReservationProtocol = new GetRepairStatusProtocol();
		return mGetReservationProtocol;
	}

	private GetRepairStatusProtocol() {

	}

	/**
	 * 更新报修状态
	 * 
	 * @param id
	 *            记录id
	 * @param status
	 *            新状态
	 * @param repairChange
	 *            维修变更内容
	 * @param informer
	 *            消息处理
	 * 
	 * @return 是否启动消息发送成功
	 */
	public boolean getBaoxiuList(long id, byte status, String repairChange, Informer informer) {
		boolean doBaseRequest = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);
			loginObj.put("uid", (long) GpsUtils.strToInt(PrefsSys.getUserId()));
			loginObj.put("oid", PrefsSys.getLoginOid());
			loginObj.put("type", PrefsSys.getUserType());
			loginObj.put("status", status);
			// repairChange is sent for every status except -1 and 1; for example status 2 includes
			// it, while status 1 leaves it out even when it is non-null.
			if(status != -1 && status != 1)
				loginObj.put("repairChange", repairChange);
			
			setMonitorTime(MONITOR_TIME);

			doBaseRequest = doBaseRequest(PrefsSys.getIP() + "updateBigCustomerRepair.do", loginObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doBaseRequest;
	}

	public boolean stopLogin() {
		mGetReservationProtocol = null;
		mGetReservationResult = null;
		stopRequest();
		return true;
	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			// Created before parsing; malformed JSON resets it to null, which parse then reports
			// as ack type 1.
			mGetReservationResult = new DnRepairStatusProtocol();
			JSONObject obj = new JSONObject(str);

			mGetReservationResult.setRc(obj.optInt("rc"));
			mGetReservationResult.setErrMsg(obj.optString("errMsg"));
			// Narrowed to byte, so a reply status of 255 becomes -1.
			mGetReservationResult.setStatus((byte)obj.optInt("status"));

		} catch (JSONException ex) {
			mGetReservationResult = null;
			ex.printStackTrace();
		}
	}

	private class ResultParser extends ParserByte<DnRepairStatusProtocol> {

		@Override
		public DnRepairStatusProtocol parse(String str) throws IOException {
			mGetReservationResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);

				// Null here when the body is not valid JSON.
				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}
			// Ack type 0 marks a built result, and 1 marks an empty or unparseable body.
			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mGetReservationResult;
		}

		@Override
		public DnRepairStatusProtocol parse(byte[] data) throws IOException, JSONException {
			return null;
		}
	}
}

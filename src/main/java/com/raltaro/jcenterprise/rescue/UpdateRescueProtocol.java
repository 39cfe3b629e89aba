/*
 * Sends an update for one rescue record to the server's updateRescue.do endpoint and turns the
 * JSON reply into a DnUpdateRescueAck. sendQuery always puts the record id and the numeric user
 * id, then adds the fields chosen by a type code and hands the body to the inherited doBaseRequest
 * with a 60-unit monitor time. The reply goes through ResultParser, which stores the ack in the
 * shared mResult field and sets the ack type to 0 when the reply parsed and 1 when it did not. One
 * shared instance is reached through getInstance, and stopLogin drops that instance and stops its
 * request.
 */
package com.raltaro.jcenterprise.rescue;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.rescue.servicer.DnUpdateRescueAck;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRescueProtocol extends HttpProtocol {
	
	private static final String TAG = UpdateRescueProtocol.class.getSimpleName();

	private static final int MONITOR_TIME =  60;

	private DnUpdateRescueAck mResult = null;
	
	private static UpdateRescueProtocol mProtocol = null;

	private UpdateRescueProtocol() {
	}

	public static UpdateRescueProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new UpdateRescueProtocol();
		}

		return mProtocol;
	}

	/**
	 * Type codes: 3 sets station and remark with status -2; 5 sends status only; 0 depends on user
	 * type; 1 sends the rescue location and address; 2 sends status, pay type and distances; 4
	 * sends crew, vehicle and start position; 6 sends status and remark; any other code sends just
	 * id and mUid.
	 */
	public boolean sendQuery(int type, FormRescueInfo mRescueInfo, Informer informer) {
		try {
			JSONObject loginObj = new JSONObject();

			//公共参数部分
			loginObj.put("id", mRescueInfo.getId());
			// A non-numeric stored user id throws NumberFormatException, which the JSONException
			// handler below does not catch.
			loginObj.put("mUid", Integer.parseInt(PrefsSys.getUserId()));
			if (type == 3) {
				//指定救援站及备注
				loginObj.put("rStationId", mRescueInfo.getrStationId());
				loginObj.put("rescueRemark", mRescueInfo.getRescueRemark());
				loginObj.put("status", -2);   //状态码＝－2
			}else if (type == 5) {
				//只更新状态
				loginObj.put("status", mRescueInfo.getStatus());
			}else if (type == 0) {
				// A nonzero user type reports the job's end state and end position; user type 0
				// sends only the approval status.
				if (PrefsSys.getUserType() != 0) {
					//上报状态、备注及结束位置
					loginObj.put("status", mRescueInfo.getStatus());
					loginObj.put("rescueRemark", mRescueInfo.getRescueRemark());
					double lon_final = PrefsSys.getLon()/1000000d; // 最后一次定位的位置
					double lat_final = PrefsSys.getLat()/1000000d;
					// The last stored fix, in millionths of a degree, is converted with
					// MarsToWorld and scaled back, and the int cast truncates, so for example
					// 116.3971285 becomes 116397128.
					PointDouble mPointEnd = GpsUtils.MarsToWorld(lat_final, lon_final);

					loginObj.put("endLat", (int) (mPointEnd.getLat() * 1000000d));
					loginObj.put("endLon", (int) (mPointEnd.getLon() * 1000000d));
					loginObj.put("endDistance", mRescueInfo.getEndDistance());
				}else {
					//审批状态
					loginObj.put("approveStatus", mRescueInfo.getApproveStatus());
				}

			}else if (type == 1) {
				//救援点位置及地址
				loginObj.put("lon", mRescueInfo.getLon());
				loginObj.put("lat", mRescueInfo.getLat());
				loginObj.put("addr", mRescueInfo.getAddr());
			}else if (type == 2) {
				//状态、支付方式及路程
				loginObj.put("status", mRescueInfo.getStatus());
				loginObj.put("payType", mRescueInfo.getPayType());
				loginObj.put("distance", mRescueInfo.getDistance());
				loginObj.put("endDistance", mRescueInfo.getEndDistance());

			}else if(type == 4){
				//救援车辆、人员信息及出发位置
				loginObj.put("status", mRescueInfo.getStatus());
				loginObj.put("rDno", mRescueInfo.getrDno());
				loginObj.put("rLpn", mRescueInfo.getrLpn());
				loginObj.put("rUname", mRescueInfo.getrUname());
				loginObj.put("rMobile", mRescueInfo.getrMobile());
				loginObj.put("rUname1", mRescueInfo.getrUname1());
				loginObj.put("rMobile1", mRescueInfo.getrMobile1());

				loginObj.put("startDistance", mRescueInfo.getStartDistance());
				double lon_final = PrefsSys.getLon()/1000000d; // 最后一次定位的位置
				double lat_final = PrefsSys.getLat()/1000000d;
				PointDouble mPointEnd = GpsUtils.MarsToWorld(lat_final, lon_final);

				loginObj.put("startLat", (int) (mPointEnd.getLat() * 1000000d));
				loginObj.put("startLon", (int) (mPointEnd.getLon() * 1000000d));
			}else if (type == 6) {
				loginObj.put("status", mRescueInfo.getStatus());
				loginObj.put("rescueRemark", mRescueInfo.getRescueRemark());
			}
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "updateRescue.do", loginObj, 3,
					MONITOR_TIME, new ResultParser(), informer);

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	

	/**
	 * Clearing the singleton first means the next getInstance call builds a fresh protocol object.
	 */
	public boolean stopLogin() {
		mProtocol = null;
		stopRequest();
		return true;
	}

	private void parserLoginResult(String result) throws UnsupportedEncodingException {
		JSONObject jobj;
		try {
			mResult = new DnUpdateRescueAck();
			jobj = new JSONObject(result);
			// optInt and optString fall back to 0 and an empty string for missing keys, so only
			// malformed JSON leaves mResult null.
			mResult.setRc(jobj.optInt("rc"));
			mResult.setErrMsg(jobj.optString("errMsg"));

			mResult.setCurrentStatus(jobj.optInt("currentStatus"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}
	}

	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnUpdateRescueAck parse(String result) throws IOException {
			// Resetting first means an empty reply or a parse failure yields a null ack and ack
			// type 1, never the result of an earlier call.
			mResult = null;
			if ((result != null) && result.length() > 0) {
				parserLoginResult(result);
			}
			if (mResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public DnUpdateRescueAck parse(byte[] result) throws IOException, JSONException {
			return null;
		}

	}

}

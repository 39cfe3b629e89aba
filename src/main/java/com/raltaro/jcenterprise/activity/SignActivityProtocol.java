/*
 * Sends a sign-in for one round of an activity to signInForActivity.do with uid, aid and roundId.
 * Unlike the Gson-based protocols, it reads only rc and errMsg from the reply into a DnAck.
 * getInstance shares one object. AddReservationRemark starts the request with a new ResultParser,
 * whose parse calls parseResult and then sets the ack type from whether mResult survived.
 * stopLogin clears the shared instance and the result.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivityProtocol extends HttpProtocol {
	private static final String TAG = SignActivityProtocol.class
			.getSimpleName();

	/** 请求超时时间 **/
	private static final int MONITOR_TIME = 60;

	/**
	 * Lazily built shared instance, cleared by stopLogin.
	 */
	private static SignActivityProtocol mProtocol = null;
	private DnAck mResult = null;

	public static SignActivityProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new SignActivityProtocol();
		}
		return mProtocol;
	}

	/**
	 * 活动签到
	 * 
	 * @param informer
	 * @return 请求是否已发出
	 */
	public boolean AddReservationRemark(long uid, int aid, int roundId, Informer informer) {
		boolean res = false;
		try {
			JSONObject params = new JSONObject();
			// Body fields match the parameter names; roundId picks the round being signed in for.
			params.put("uid", uid);
			params.put("aid", aid);
			params.put("roundId", roundId);
			setMonitorTime(MONITOR_TIME);

			res = doBaseRequest(PrefsSys.getIP() + "signInForActivity.do",
					params, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// false means a JSONException was caught and no request was made.
		return res;
	}

	public boolean stopLogin() {
		mProtocol = null;
		mResult = null;

		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAck> {
		@Override
		public DnAck parse(String str) throws IOException {
			mResult = null;
			if (str != null && str.length() > 0) {
				parseResult(str);
				// String.valueOf is used because parseResult sets mResult to null on malformed
				// JSON.
				YLog.i(TAG, String.valueOf(mResult));
			}

			// Ack type 0 when a DnAck was built, 1 for an empty reply or JSON that failed to
			// parse.
			if (null != mResult) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public DnAck parse(byte[] data) throws IOException, JSONException {
			return null;
		}

	}

	/**
	 * mResult is created before parsing. Malformed JSON clears it again, so parse reports ack
	 * type 1.
	 */
	private void parseResult(String str) {
		mResult = new DnAck();
		try {

			JSONObject obj = new JSONObject(str);
			// Missing keys fall back to the optInt and optString defaults instead of throwing, so
			// {"errMsg":"x"} still parses with rc 0.
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}

	}

}

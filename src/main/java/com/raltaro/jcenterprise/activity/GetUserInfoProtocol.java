/*
 * Fetches a user's data for one round of an activity from getUserInfoInActivity.do and maps the
 * reply to GetUserInfoInActivity with GsonUtils. The caller gets the shared object from
 * getInstance and passes uid, aid and roundId to AddReservationRemark, which builds the JSON body
 * and hands a new ResultParser and the informer to doBaseRequest. The parser writes mResult
 * through parseResult and chooses the ack type. stopLogin resets the shared state.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.newmodel.getuserInfoInActivity.GetUserInfoInActivity;
import com.raltaro.framework.preferences.PrefsSys;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoProtocol extends HttpProtocol {
	private static final String TAG = GetUserInfoProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;

	private static GetUserInfoProtocol mProtocol = null;
	private GetUserInfoInActivity mResult = null;

	public static GetUserInfoProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetUserInfoProtocol();
		}
		return mProtocol;
	}
	/**
	 * Sends uid, aid and roundId as the JSON fields of the same names, for example uid 1001, aid
	 * 5, roundId 2 gives {"uid":1001,"aid":5,"roundId":2}; returns whether the request was sent.
	 */
	public boolean AddReservationRemark(long uid, int aid,int roundId,Informer informer) {
		boolean res = false;
		try {
			JSONObject params = new JSONObject();
			params.put("uid", uid);
			params.put("aid", aid);
			params.put("roundId", roundId);
			setMonitorTime(MONITOR_TIME);

			res = doBaseRequest(PrefsSys.getIP() + "getUserInfoInActivity.do", params,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Remains false when building the parameters or the request threw a JSONException.
		return res;
	}

	/**
	 * Nulls the shared instance and the result before calling the inherited stopRequest; always
	 * returns true.
	 */
	public boolean stopLogin() {
		mProtocol = null;
		mResult = null;

		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<GetUserInfoInActivity> {
		@Override
		public GetUserInfoInActivity parse(String str) throws IOException {
			// Reset first, so that a missing or empty reply ends as null and ack type 1.
			mResult = null;
			if (str != null && str.length() > 0) {
				parseResult(str);
				YLog.i(TAG, mResult.toString());
			}

			// Non-null result gives ack type 0, otherwise 1.
			if (null != mResult) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public GetUserInfoInActivity parse(byte[] data) throws IOException,
				JSONException {
			return null;
		}

	}

	private void parseResult(String str) {
		mResult = new GetUserInfoInActivity();
			mResult = GsonUtils.parseJSON(str, GetUserInfoInActivity.class);

			}

}

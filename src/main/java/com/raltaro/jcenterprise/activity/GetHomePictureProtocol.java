/*
 * Sends a request with empty parameters to getAppHomePage.do, at the address PrefsSys supplies,
 * and turns the string reply into a Homepage through GsonUtils. getInstance hands out one shared
 * instance. AddReservationRemark starts the request with a new ResultParser, which fills mResult
 * through parseResult and sets the ack type. stopLogin discards the shared instance, so the next
 * getInstance call builds a fresh one.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.newmodel.gethomepage.Homepage;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页大图
 * **/
public class GetHomePictureProtocol extends HttpProtocol {
	private static final String TAG = GetHomePictureProtocol.class
			.getSimpleName();

	/** 请求超时时间 **/
	private static final int MONITOR_TIME = 60;

	/**
	 * Created lazily by getInstance and set back to null by stopLogin.
	 */
	private static GetHomePictureProtocol mProtocol = null;
	/**
	 * Holds the latest parsed reply; parse clears it first, so an empty reply cannot return the
	 * previous result.
	 */
	private Homepage  mResult = null;

	public static GetHomePictureProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetHomePictureProtocol();
		}
		return mProtocol;
	}

	/**
	 * 获取首页数据
	 * 
	 * @param informer
	 * @return 请求是否已发出
	 */
	public boolean AddReservationRemark(Informer informer) {
		boolean res = false;
		try {
			JSONObject params = new JSONObject();
			setMonitorTime(MONITOR_TIME);

			// res stays false if a JSONException is caught, so false means the request was not
			// sent.
			res = doBaseRequest(PrefsSys.getIP() + "getAppHomePage.do",
					params, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Clears the shared instance and the cached result, then calls the inherited stopRequest; it
	 * returns true in every case.
	 */
	public boolean stopLogin() {
		mProtocol = null;
		mResult = null;
	 
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<Homepage> {
		@Override
		public Homepage parse(String str) throws IOException {
			mResult = null;
			if (str != null && str.length() > 0) {
				parseResult(str);
				YLog.i(TAG, mResult.toString());
			}

			// Ack type 0 goes with a non-null Homepage and 1 with an empty or null reply, which
			// returns null.
			if (null != mResult) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public Homepage parse(byte[] data) throws IOException,
				JSONException {
			return null;
		}

	}
   
	private void parseResult(String str) {
		mResult = new Homepage();
			mResult = GsonUtils.parseJSON(str, Homepage.class);

			}

}

/*
 * Posts a point location to the server and reads back a status reply. startUploadPointLocation
 * builds a JSON body with uid, oid, lon, lat and addr and passes it to the inherited
 * doBaseRequest. The target is the address from PrefsSys.getIP() with
 * "uploadServerPointLocation.do" appended. The reply text goes to the inner ResultParser, which
 * rebuilds the shared mUploadResult through parserLoginResult and sets the ack type from whether
 * that field ends up null.
 */
package com.raltaro.jcenterprise.rescue.servicer;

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

public class UploadPointLocationProtocol extends HttpProtocol {
	private static final String TAG = UploadPointLocationProtocol.class.getSimpleName();
	/**
	 * Passed both to setMonitorTime and as an argument of doBaseRequest, so one change affects
	 * both.
	 */
	private final static int MONITOR_TIME = 60;

	/**
	 * Created lazily by getInstance and dropped by stopLogin, so the next getInstance after a stop
	 * builds a new object.
	 */
	private static UploadPointLocationProtocol mUploadProtocol = null;

	public static UploadPointLocationProtocol getInstance() {
		if (mUploadProtocol == null)
			mUploadProtocol = new UploadPointLocationProtocol();
		return mUploadProtocol;
	}

	/**
	 * Returns whatever doBaseRequest returns, or false if building the JSON throws. The parsed
	 * reply is not returned here and comes only through ResultParser.
	 */
	public boolean startUploadPointLocation(int uid ,long oid,int lon,int lat,String addr,Informer informer) {
		boolean isOK = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("uid", uid);
			loginObj.put("oid", oid);
			loginObj.put("lon", lon);
			loginObj.put("lat", lat);
			loginObj.put("addr", addr);
			setMonitorTime(MONITOR_TIME);
			isOK = doBaseRequest(PrefsSys.getIP() + "uploadServerPointLocation.do",
					loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isOK;
	}

	/**
	 * Shared by parserLoginResult and ResultParser. It is cleared at the start of each parse and
	 * by stopLogin.
	 */
	private DnAck mUploadResult = null;

	private void parserLoginResult(String response) throws UnsupportedEncodingException {
		try {
			// This runs after the JSON is parsed, so a malformed body leaves the result null,
			// and parse then reports ack type 1.
			JSONObject obj = new JSONObject(response);
			mUploadResult = new DnAck();
			// optInt and optString return defaults for missing keys, so a body such as {} still
			// yields a non-null result.
			mUploadResult.setRc(obj.optInt("rc"));
			mUploadResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only text replies. The byte-array form returns null without touching the ack type.
	 */
	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}

		@Override
		public DnAck parse(String response) throws IOException {
			// Cleared first so that a result from an earlier reply cannot be returned for this
			// one.
			mUploadResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
				// mUploadResult is null here when parserLoginResult could not parse the reply.
				YLog.i(TAG, String.valueOf(mUploadResult));
			}
			// The ack type reflects only whether the body parsed, not rc. For example, {"rc":5}
			// still gives ack type 0.
			if (mUploadResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mUploadResult;
		}
	};

	public boolean stopLogin() {
		mUploadProtocol = null;
		mUploadResult = null;
		stopRequest();
		return true;
	}

}

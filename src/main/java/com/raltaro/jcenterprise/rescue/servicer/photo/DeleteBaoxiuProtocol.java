/*
 * Sends an appraisal delete request to deleteAppraisal.do at the server address from PrefsSys, and
 * turns the JSON reply into a DnAck. A single shared instance comes from getInstance. sendQuery
 * builds the request body and passes a new ResultParser and the caller's Informer to
 * doBaseRequest. The parser fills mResult for each reply and sets the ack type from whether
 * parsing succeeded. stopLogin cancels the request and drops the shared instance.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteBaoxiuProtocol extends HttpProtocol {
	@SuppressWarnings("unused")
	private static final String TAG = DeleteBaoxiuProtocol.class.getSimpleName();
	private static DeleteBaoxiuProtocol mProtocol = null;
	private DnAck mResult = null;
	private static final int MONITOR_TIME = 60;

	private DeleteBaoxiuProtocol() {
	}

	public static DeleteBaoxiuProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new DeleteBaoxiuProtocol();
		}
		return mProtocol;
	}

	/**
	 * With deleteType 0 only the appraisal id is sent. With 1, cuid and deleteType are sent and id
	 * is ignored. Any other value sends an empty object. Returns false if the body cannot be
	 * built, otherwise what doBaseRequest reports.
	 */
	public boolean sendQuery(long id, long cuid, byte deleteType, Informer informer) {
		boolean doBaseRequest = false;
		try {
			JSONObject loginObj = new JSONObject();
			if (deleteType == 0) {
				loginObj.put("id", id);
			} else if (deleteType == 1) {
				loginObj.put("cuid", cuid);
				loginObj.put("deleteType", deleteType);
			}
			
			
			setMonitorTime(MONITOR_TIME);
			doBaseRequest = doBaseRequest(PrefsSys.getIP() + "deleteAppraisal.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doBaseRequest;
	}

	public boolean stopLogin() {
		// Clearing the static reference means the next getInstance creates a fresh object.
		mProtocol = null;
		stopRequest();
		return true;
	}

	
	
	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			
			JSONObject obj = new JSONObject(str);
			DnAck result = new DnAck();
			// The result is stored after parsing. A reply that is not valid JSON leaves it null
			// and gives ack type 1.
			mResult = result;
			
			// optInt and optString give 0 and an empty string when the key is missing, so such a
			// reply still counts as parsed.
			result.setRc(obj.optInt("rc"));
			result.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(String str) throws IOException {
			// The reset keeps an earlier call's result from being returned for an empty or
			// unparsable reply.
			mResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
			}
			if ((mResult) != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			DnAck result = null;
			return result;
		}
	}

}

/*
 * Fetches pushed notices for a user within a start/end range from getPushedNotices.do and maps the
 * JSON reply onto a Message with Gson. getRescue builds the body and passes it to doBaseRequest
 * with a new ResultParser and the caller's Informer. The parser stores the mapped Message in the
 * shared mGetReservationResult field. It sets ack type 0 when that field is non-null and 1
 * otherwise. The single instance lives in a static field until stopLogin clears it and stops the
 * running request.
 */
package com.raltaro.userfeedbackreply;

import com.activeandroid.util.Log;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageProtocol extends HttpProtocol{
	
	private static final String TAG = GetMessageProtocol.class.getSimpleName();

	private static final int MONITOR_TIME = 60;
	
	private static GetMessageProtocol mGetReservationProtocol = null;
    private Message mGetReservationResult = null;
    
    private GetMessageProtocol(){
	}
	
	public static GetMessageProtocol getInstance(){
		if(mGetReservationProtocol == null){
			mGetReservationProtocol =  new GetMessageProtocol();
		}
		return mGetReservationProtocol;
	}
	
	/**
	 * 启动请求
	 * 
	 * @param uid
	 * @param uidStart
	 * @param uidEnd
	 * @param informer
	 * @return
	 */
	public boolean getRescue(long uid,String uidStart,String uidEnd, Informer informer) {

		boolean result;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("uid", uid);
			loginObj.put("start", uidStart);
			loginObj.put("end", uidEnd);
			// The full request body, including the uid, is written to the log at error level on
			// each call.
			Log.e("getRescue",loginObj.toString());
			setMonitorTime(MONITOR_TIME);
			// Unlike the feedback protocols, this goes through doBaseRequest, which takes no
			// request-name argument.
			result = doBaseRequest(PrefsSys.getIP() + "getPushedNotices.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public boolean stopLogin(){
	      mGetReservationProtocol = null;
	      mGetReservationResult = null;
	      stopRequest();
		return true;
	}

	/*******************
	 * 结果分析
	 *******************/
	private class ResultParser extends ParserByte<Message> {
		public ResultParser() {
			
		}

		@Override
		public Message parse(String json) throws IOException {
			// Cleared before parsing so a null or empty reply yields null and ack type 1 rather
			// than a stale Message.
			mGetReservationResult = null;

			if (json != null && json.length() > 0) {
				parserLoginResult(json);
				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}
			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			
			return mGetReservationResult;
		}

		@Override
		public Message parse(byte[] byteData) throws IOException, JSONException {
			// Byte replies are not parsed and always produce null.
			return null;
		}
	}
	
	private void parserLoginResult(String json) throws UnsupportedEncodingException {
		// The new Message is replaced at once by what GsonUtils.parseJSON returns. If that is
		// null, parse reports ack type 1.
		mGetReservationResult = new Message();
		mGetReservationResult = GsonUtils.parseJSON(json, Message.class);
	}
	
}

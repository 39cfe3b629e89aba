/*
 * Sends two kinds of request through one singleton. startUserFeedBackReply posts a replyId to
 * readFeedbackReply.do and parses the reply list into a UserFeedBackReplyList. isShowMessage asks
 * getMassPurviewNew.do whether the current user may view a message and parses rc, errMsg,
 * timestamp and purview into a DnSelfDefineMsgProtocol. Each request has its own parser, which
 * writes its own shared field and sets ack type 0 when that field is non-null, 1 otherwise.
 * stopLogin drops the static instance, clears the list result and stops the running request.
 */
package com.raltaro.userfeedbackreply;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackReplyProtocol extends HttpProtocol{
	
	private static final String TAG = UserFeedBackReplyProtocol.class.getSimpleName();
	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;
	
	private static UserFeedBackReplyProtocol mLoginProtocol = null;
    private UserFeedBackReplyList mLoginResult = null;

	/**
	 * Holds the last permission reply; GetPemissionResultParser resets it before each parse.
	 */
	private DnSelfDefineMsgProtocol mDnSelfDefineMsgProtocol  = null;
    private UserFeedBackReplyProtocol(){
	}
	
	public static UserFeedBackReplyProtocol getInstance(){
		if(mLoginProtocol == null){
			mLoginProtocol =  new UserFeedBackReplyProtocol();
		}
		return mLoginProtocol;
	}
	
	public boolean startUserFeedBackReply(int replyId,Informer informer) {

		boolean result;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("replyId",replyId);; 
			setMonitorTime(MONITOR_TIME);
			result = doRequest(PrefsSys.getIP() + "readFeedbackReply.do", UP_LOGIN, loginObj,3,MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result ;
	}
	
	public boolean stopLogin(){
	      mLoginProtocol = null;
	      mLoginResult = null;
	      stopRequest();
		return true;
	}

	/*******************
	 * 结果分析
	 *******************/
	private class ResultParser extends ParserByte<UserFeedBackReplyList> {
		public ResultParser() {
			
		}

		@Override
		public UserFeedBackReplyList parse(String json) throws IOException {
			// Reset so a null or empty reply yields null and ack type 1.
			mLoginResult = null;

			if (json != null && json.length() > 0) {
				parserLoginResult(json);
				// parserLoginResult does not null the result on a JSONException. Any non-empty
				// reply therefore leaves an object here and gets ack type 0, with whatever fields
				// were read before the error.
				YLog.i(TAG, mLoginResult.toString());
			}
			if (mLoginResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			
			return mLoginResult;
		}

		@Override
		public UserFeedBackReplyList parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}
	}
	
	private void parserLoginResult(String json) throws UnsupportedEncodingException {
		try {
			mLoginResult = new UserFeedBackReplyList();
			JSONObject obj = new JSONObject(json);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
			mLoginResult.setTotalCount(obj.optInt("totalCount"));
			// Entries come from the "positions" array; when it is missing, the list gets no items.
			JSONArray ary = obj.optJSONArray("positions");
			if (null != ary) {
				for (int i = 0; i < ary.length(); i++) {
					// getJSONObject throws when an element is not an object. That ends the loop
					// and keeps the items added so far.
					JSONObject item = ary.getJSONObject(i);
					UserFeedBackReply userFeedBackReply = new UserFeedBackReply();
					userFeedBackReply.setFeedbackContent(item.optString("feedbackContent"));
					// A missing replyId becomes 0.
					userFeedBackReply.setReplyId(item.optInt("replyId"));
					userFeedBackReply.setReplyContent(item.optString("replyContent"));
					mLoginResult.userFeedBackList.add(userFeedBackReply);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断单条信息是否有查看权限
	 * @param id
	 * @param type
	 * @param informer
	 * @return
	 */
	public boolean isShowMessage(int id, int type, Informer informer) {
		
		boolean result;
		try {
			JSONObject bodyObj = new JSONObject();
			bodyObj.put("id",id);
			bodyObj.put("type",type);
			bodyObj.put("userType",PrefsSys.getUser());
			// The stored user id is parsed with Long.parseLong. A null or non-numeric id throws
			// NumberFormatException, which the JSONException handler below does not catch.
			bodyObj.put("uid", Long.parseLong(PrefsSys.getUserId()));

			// null is passed where startUserFeedBackReply passes "login", and the reply goes to
			// the permission parser instead of the list parser.
			result = doRequest(PrefsSys.getIP() + "getMassPurviewNew.do", null, bodyObj,3,MONITOR_TIME,
					new GetPemissionResultParser(),
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private class GetPemissionResultParser extends ParserByte<DnSelfDefineMsgProtocol> {
		public GetPemissionResultParser() {

		}

		@Override
		public DnSelfDefineMsgProtocol parse(String json) throws IOException,
				JSONException {
			// Cleared before parsing so an empty reply gives null and ack type 1.
			mDnSelfDefineMsgProtocol = null;
			if (json != null && json.length() > 0) {
				parsePermissionResult(json);
			}
			if (mDnSelfDefineMsgProtocol != null){
				setAckType(0);
			}else{
				setAckType(1);
			}
			return mDnSelfDefineMsgProtocol;
		}

		@Override
		public DnSelfDefineMsgProtocol parse(byte[] byteData)
				throws IOException, JSONException {
			return null;
		}
	}
	private void parsePermissionResult(String json) throws UnsupportedEncodingException {
		try {
			// Created before parsing; malformed JSON leaves it null and gives ack type 1. A missing
			// purview reads as 0.
			mDnSelfDefineMsgProtocol = new DnSelfDefineMsgProtocol();
			JSONObject jsonObj = new JSONObject(json);
			mDnSelfDefineMsgProtocol.setRc(jsonObj.optInt("rc"));
			mDnSelfDefineMsgProtocol.setErrMsg(jsonObj.optString("errMsg"));
			// The timestamp is kept as the raw string from the reply, empty when absent.
			mDnSelfDefineMsgProtocol.setTimestamp(jsonObj.optString("timestamp"));
			mDnSelfDefineMsgProtocol.setPurview(jsonObj.optInt("purview"));
		} catch (JSONException e) {
			e.printStackTrace();
			mDnSelfDefineMsgProtocol = null;
		}
	}
}

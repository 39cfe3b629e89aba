/*
 * Issues the two forgot-password requests. sendSMSCheckCode posts a phone and opType to
 * sendSMSCheckCode.do, and resetPwd posts a phone, a new password and a check code to resetPwd.do,
 * both under the base address from PrefsSys. Each request goes through HttpProtocol.doRequest with
 * its own parser. That parser clears a result field, fills it from the JSON reply via the matching
 * parse method, and sets ack type 0 if an object was built or 1 otherwise. The parsed object then
 * reaches the caller's Informer.
 */
package com.raltaro.dfndchangpassword;

import com.raltaro.framework.common.DnCommonProtocol;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdProtocol extends HttpProtocol {

	private static ForgetPwdProtocol mInstance;
	/**
	 * Holds the latest send-code reply; the field is shared across requests, so each parser resets
	 * it before parsing.
	 */
	private DnForgetPwdProtocol mDnForgetPwdProtocol;
	/**
	 * Holds the latest reset reply, with the same reset-before-parse rule as the send-code field.
	 */
	private DnCommonProtocol mDnCommonProtocol;
	private static final int MONITOR_TIME = 60;
	
	public static ForgetPwdProtocol getInstance() {
		
		// A lazy singleton without synchronization; nothing in this class clears it, so one
		// instance serves both requests.
		if(mInstance == null) {
			
			mInstance = new ForgetPwdProtocol();
		}
		
		return mInstance;
	}
	
	/**
	 * 发送短信校验码
	 * @param sim 手机号码
	 */
	public boolean sendSMSCheckCode(String sim, byte opType,Informer informer) {
		
		boolean bRet = false;
		
		try {
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sim", sim);	
			// The byte is boxed and stored as a JSON number.
			jsonObject.put("opType", opType);
			
			String url = PrefsSys.getIP() + "sendSMSCheckCode.do";
			setMonitorTime(MONITOR_TIME);
			// Returns doRequest's result, or false without sending when the JSON cannot be built.
			bRet = doRequest(url, null, jsonObject, 3, MONITOR_TIME, new SendCheckCodeParser(), informer);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * 忘记密码
	 * @param sim 用戶手机
	 * @param newPwd 新密码
	 * @param checkCode 校验码
	 */
	public boolean resetPwd(String sim, String newPwd, String checkCode,Informer informer) {
		
		boolean bRet = false;
		
		try {
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sim", sim);
			jsonObject.put("newPwd", newPwd);
			jsonObject.put("checkCode", checkCode);
			String url = PrefsSys.getIP() + "resetPwd.do";
			setMonitorTime(MONITOR_TIME);
			// Same request pattern as sendSMSCheckCode, with ResetPwdParser producing a
			// DnCommonProtocol instead.
			bRet = doRequest(url, null, jsonObject, 3, MONITOR_TIME, new ResetPwdParser(), informer);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * 解析发送短信校验返回结果
	 */
	private void parseSendCodeResult(String response) {
		
		try {
			
			mDnForgetPwdProtocol = new DnForgetPwdProtocol();
			JSONObject jsonObject = new JSONObject(response);
			
			mDnForgetPwdProtocol.setRc(jsonObject.optInt("rc"));
			mDnForgetPwdProtocol.setErrMsg(jsonObject.optString("errMsg"));
			// The reply's checkCode is kept on the result object; missing keys default to 0 or an
			// empty string through optInt and optString.
			mDnForgetPwdProtocol.setCheckCode(jsonObject.optString("checkCode"));
			
		} catch (JSONException e) {
			
			// Malformed JSON leaves the field null, so SendCheckCodeParser reports ack type 1.
			mDnForgetPwdProtocol = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析忘记密码返回结果
	 */
	private void parseResetPwdResult(String response) {
		
		try {
			
			mDnCommonProtocol = new DnCommonProtocol();
			JSONObject jsonObject = new JSONObject(response);
			
			mDnCommonProtocol.setRc(jsonObject.optInt("rc"));
			mDnCommonProtocol.setErrMsg(jsonObject.optString("errMsg"));
		} catch (JSONException e) {
			
			// Malformed JSON leaves the field null, so ResetPwdParser reports ack type 1.
			mDnCommonProtocol = null;
			e.printStackTrace();
		}
	}
	
	//忘记密码
	private class ResetPwdParser extends ParserByte<DnCommonProtocol> {

		@Override
		public DnCommonProtocol parse(byte[] byteData) throws IOException,
				JSONException {
			
			// Binary replies yield null; only string replies are parsed.
			return null;
		}

		@Override
		public DnCommonProtocol parse(String response) throws IOException,
				JSONException {
			
			mDnCommonProtocol = null;
			
			// A null or empty response skips parsing, leaving the field null and the ack type at
			// 1.
			if(response != null && response.length() > 0) {
				
				parseResetPwdResult(response);
			}
			
			if(mDnCommonProtocol != null) {
				
				setAckType(0);
			} else {
				
				setAckType(1);
			}
			
			return mDnCommonProtocol;
		}
	}
	
	private class SendCheckCodeParser extends ParserByte<DnForgetPwdProtocol> {

		@Override
		public DnForgetPwdProtocol parse(byte[] byteData) throws IOException,
				JSONException {
			
			return null;
		}

		@Override
		public DnForgetPwdProtocol parse(String response) throws IOException,
				JSONException {
			
			mDnForgetPwdProtocol = null;
			
			// Same rule as the reset parser: without a non-empty response the field stays null and
			// the ack type becomes 1.
			if(response != null && response.length() > 0) {
				
				parseSendCodeResult(response);
			}
			if(mDnForgetPwdProtocol != null) {
				
				setAckType(0);
			} else {
				
				setAckType(1);
			}
			
			return mDnForgetPwdProtocol;
		}
	}
}

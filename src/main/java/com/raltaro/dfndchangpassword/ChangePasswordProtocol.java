/*
 * Sends a password change to changePwdNew.do under the base address from PrefsSys, as JSON holding
 * the user id and the old and new passwords. It goes through HttpProtocol.doRequest with
 * MONITOR_TIME and a ResultParser. The parser rebuilds the shared mLoginResult from the reply
 * string through parserLoginResult and sets ack type 0 when an object was built, 1 otherwise. The
 * caller's Informer then receives that object.
 */
package com.raltaro.dfndchangpassword;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordProtocol extends HttpProtocol {

	private static ChangePasswordProtocol mLoginProtocol = null;
	private final static String TAG = ChangePasswordProtocol.class.getSimpleName();
	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;
	private ChangePassword mLoginResult = null;
	
	/**
	 * 获取单例对象
	 */
	public static ChangePasswordProtocol getInstance() {
		// A lazy singleton with no synchronization; stopLogin clears it, so every cancel makes the
		// next call create a new instance.
		if(mLoginProtocol == null) {
			mLoginProtocol = new ChangePasswordProtocol();
		}
		
		return mLoginProtocol;
	}
	
	private ChangePasswordProtocol() {
		
	}
	
	/*
	 * 修改密码
	 */
	public boolean changePassword(String password,String newPwd, Informer informer) {
		boolean bRet = false;
		// The stored IP is used as a plain string prefix, so it must already end with whatever
		// separator the endpoint path needs.
		String url = PrefsSys.getIP() + "changePwdNew.do";
		try { 
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", PrefsSys.getUserId());
			jsonObject.put("oldPwd", password);
			jsonObject.put("newPwd", newPwd);
			
			setMonitorTime(MONITOR_TIME);
			// Returns whatever doRequest reports; if building the JSON throws, no request is made
			// and false is returned.
			bRet = doRequest(url, UP_LOGIN, jsonObject, 3, MONITOR_TIME, new ResultParser(), informer);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * 停止请求
	 */
	public boolean stopLogin() {
		
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();
		
		return true;
	}
	
	/**
	 * 解析结果
	 * @param response 返回结果
	 * @throws UnsupportedEncodingException
	 */
	private void parserLoginResult(String response) throws UnsupportedEncodingException {
				

			try { 
				
				mLoginResult = new ChangePassword();
				
				JSONObject result = new JSONObject(response);					
				// optInt and optString give 0 and an empty string for missing keys, so a reply
				// without rc reads as rc 0.
				mLoginResult.setRc(result.optInt("rc"));
				mLoginResult.setErrMsg(result.optString("errMsg"));		
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Text that is not valid JSON leaves mLoginResult null, which ResultParser maps to
				// ack type 1.
				mLoginResult = null;
			}

	
	}
	
	private class ResultParser extends ParserByte<ChangePassword>
	{
		@Override
		public ChangePassword parse(byte[] byteData) throws IOException,
				JSONException {
			// Byte replies are not handled; only the string overload builds a result.
			return null;
		}

		@Override
		public ChangePassword parse(String response) throws IOException 
		{
			//对返回结果进行解析处理
			mLoginResult = null;
			// mLoginResult is cleared just above, so a null or empty response yields null rather
			// than the result of an earlier request.
			if(null != response && response.length() > 0) {
				parserLoginResult(response);
				YLog.i(TAG, String.valueOf(mLoginResult));
			}
	
			if(mLoginResult != null) {
				
				setAckType(0);
			}
			else {
				setAckType(1);
			}
	
			
			return mLoginResult;
		}		
	}
}

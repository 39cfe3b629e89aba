/*
 * Sends a user registration request over HTTP and turns the JSON reply into a DnRegistProtocol
 * result. A caller gets the shared instance from getInstance and calls startRegist with the form
 * values and an Informer. The framework later hands the reply text to the inner
 * RegistResultParser, which fills mRegistResult through parseRegistResult and sets the ack type.
 * stopRegist stops the request and drops both the shared instance and the last result.
 */
package com.raltaro.jcenterprise.regist;

import android.util.Log;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistProtocol extends HttpProtocol{

	private static final String TAG = RegistProtocol.class.getSimpleName();
	
	/**
	 * Shared instance, created on the first getInstance call and set back to null by stopRegist.
	 */
	private static RegistProtocol mRegistProtocol = null;
	/**
	 * Last parsed reply; null means nothing usable could be read from it.
	 */
	private DnRegistProtocol mRegistResult = null;
	
	private static final String UP_REGIST = "regist";
	private static final int MONITOR_TIME = 60;
	
	
	public static RegistProtocol getInstance() {
		if(null == mRegistProtocol){
			mRegistProtocol = new RegistProtocol();
		}
		return mRegistProtocol;
	}
	
	/**
	 * 注册
	 * @param recommendStation 推荐服务站
	 * @param username 用户名
	 * @param sim 手机号
	 * @param pwd 密码
	 * @param name 昵称
	 * @param checkcode 验证码
	 * @param informer 结果回调
	 * @return 是否发起请求
	 */
	public boolean startRegist(String recommendStation,  String username , String sim, String pwd, String name, String checkcode , Informer informer){
		boolean ret = false;
		try {
			// Request body is built from the form values plus the current time from GpsUtils; with
			// org.json, putting a null value leaves that key out.
			JSONObject registObj = new JSONObject();
			registObj.put("userName", username);
			registObj.put("sim", sim);
			registObj.put("pwd", pwd);
			registObj.put("name", name);
			registObj.put("checkCode", checkcode);
			registObj.put("timestamp", GpsUtils.getDateTime());
			registObj.put("recommendStation", recommendStation);
			
			this.setMonitorTime(MONITOR_TIME);
			// The URL is the server base from PrefsSys with userReg.do appended; ret stays false
			// if building the JSON threw.
			ret = this.doRequest(PrefsSys.getIP() + "userReg.do", UP_REGIST, registObj, 3, MONITOR_TIME, new RegistResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean stopRegist(){
		// Clearing the static reference makes a later getInstance return a fresh object, while
		// this instance still stops its own request below; always returns true.
		mRegistProtocol = null;
		mRegistResult = null;
		
		this.stopRequest();
		
		return true;
	}
	
	private class RegistResultParser extends ParserByte<DnRegistProtocol>{
		@Override
		public DnRegistProtocol parse(final String data) throws IOException,
				JSONException {
			// Reset first so an earlier reply's result never carries over; a null or empty reply
			// leaves it null and gives ack type 1, and a parsed reply gives 0.
			mRegistResult = null;
			if(null != data && data.length() > 0) {
				parseRegistResult(data);
			}
			if(mRegistResult == null){
				setAckType(1);
			}else{
				setAckType(0);
				YLog.i(TAG, mRegistResult.toString());
			}
			return mRegistResult;
		}

		@Override
		public DnRegistProtocol parse(final byte[] data) throws IOException,
				JSONException {
			// Byte replies are not read and yield no result.
			return null;
		}
		
	}

	/**
	 * The result object is created before the JSON is read; a malformed reply clears it again
	 * to null. Missing fields get the org.json defaults, so a
	 * missing rc reads as 0.
	 */
	private void parseRegistResult(final String data) throws UnsupportedEncodingException{
		try {
			mRegistResult = new DnRegistProtocol();
			JSONObject resultObj = new JSONObject(data);
			
			mRegistResult.setRc(resultObj.optInt("rc"));
			mRegistResult.setErrMsg(resultObj.optString("errMsg"));
			mRegistResult.setSim(resultObj.optString("sim"));
			mRegistResult.setName(resultObj.optString("name"));
			mRegistResult.setTimestamp(resultObj.optString("timestamp"));
			
			Log.e("result是什么东西", ""+resultObj.toString());
			Log.e("rc是什么东西", ""+resultObj.optInt("rc"));
			Log.e("errMsg是什么东西", ""+resultObj.optInt("errMsg"));
			Log.e("sim是什么东西", ""+resultObj.optInt("sim"));
			Log.e("timestamp是什么东西", ""+resultObj.optInt("timestamp"));
			Log.e("name是什么东西", ""+resultObj.optInt("name"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			mRegistResult = null;
		}
	}
}

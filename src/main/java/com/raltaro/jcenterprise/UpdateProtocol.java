/*
 * Runs the version check as a singleton HTTP protocol: startUpdate posts an empty JSON object to
 * the server's version endpoint, and ResultParser turns the text reply into a DnUpdateProtocol
 * that is handed to the caller's Informer. The parsed result sits in the shared mUpdateResult
 * field, which each parse resets. stopLogin clears that field and the singleton itself, so the
 * next getInstance builds a fresh object.
 */
package com.raltaro.jcenterprise;

import com.alibaba.fastjson.JSON;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程更新协议类
 */
public class UpdateProtocol extends HttpProtocol {

	private static final String TAG = UpdateProtocol.class.getSimpleName();
	private static UpdateProtocol mUpdateProtocol = null;

	/**
	 * 更新请求结果
	 */
	private DnUpdateProtocol mUpdateResult = null;
	/**
	 * 登录接口
	 */
	private static final String UP_LOGIN = "login";

	// 设置请求的监控时间
	private static final int MONITOR_TIME = 60;

	/**
	 * 构造函数
	 */
	private UpdateProtocol() {

	}

	/**
	 * Creates the instance on first use, and again after stopLogin has cleared it.
	 */
	public static UpdateProtocol getInstance() {
		if (null == mUpdateProtocol) {
			mUpdateProtocol = new UpdateProtocol();
		}
		return mUpdateProtocol;
	}

	/**
	 * 发起更新请求
	 */
	public boolean startUpdate(Informer informer) {

		// 构造登录Url
		boolean result = false;
		// 创建登录请求对象
		try {
			JSONObject loginObj = new JSONObject();

			setMonitorTime(MONITOR_TIME);
			// The endpoint is the stored server address with version.do appended directly, so the
			// stored address must already end with a separator for the path to join.
			result = doRequest(PrefsSys.getIP() + "version.do", UP_LOGIN,
					loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 取消登录方法
	 *
	 * @return boolean 取消登录是否成功
	 */
	public boolean stopLogin() {
		mUpdateProtocol = null;
		mUpdateResult = null;
		this.stopRequest();
		return true;
	}

	/**
	 * 解析登录结果方法
	 * 
	 * @param json
	 */
	private void parserLoginResult(String json)
			throws UnsupportedEncodingException {
		// 解析数据
		mUpdateResult = JSON.parseObject(json, DnUpdateProtocol.class);
	}

	private class ResultParser extends ParserByte<DnUpdateProtocol> {

		@Override
		public DnUpdateProtocol parse(byte[] retValue) throws IOException,
				JSONException {
			// Byte replies yield nothing; only the string overload produces a result.
			return null;
		}

		@Override
		public DnUpdateProtocol parse(String retValue) throws IOException {
			// 初始化结果
			mUpdateResult = null;
			// A null or empty reply skips parsing, so mUpdateResult stays null.
			if (null != retValue && retValue.length() > 0) {
				// 解析登录信息
				parserLoginResult(retValue);
				YLog.i(TAG, mUpdateResult.toString());
			}
			// A parsed object sets ack type 0, and a missing one sets 1; for example, an empty
			// reply gives ack type 1 and returns null.
			if (null != mUpdateResult) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mUpdateResult;
		}

	}
}

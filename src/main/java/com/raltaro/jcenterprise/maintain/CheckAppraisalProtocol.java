/*
 * Sends a check request carrying sno and vin to checkAppraisal.do and turns the JSON reply into a
 * DnAck. startLogin hands a ResultParser to doRequest; the parser fills the mLoginResult field and
 * reports ack type 0 for any body that parses as JSON and 1 otherwise. stopLogin cancels the
 * request and drops the shared instance.
 */
package com.raltaro.jcenterprise.maintain;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppraisalProtocol extends HttpProtocol {
	private static final String TAG = CheckAppraisalProtocol.class
			.getSimpleName();
	private static final String UP_LOGIN = "login"; // 登录

	private static CheckAppraisalProtocol mLoginProtocol = null;
	private static final int MONITOR_TIME = 60; // 超时时间

	private DnAck mLoginResult = null; // 返回结果

	public static CheckAppraisalProtocol getInstance() {
		if (mLoginProtocol == null) {
			mLoginProtocol = new CheckAppraisalProtocol();
		}

		return mLoginProtocol;
	}

	private CheckAppraisalProtocol() {
	}

	/**
	 * @brief 发送检查请求
	 * @param sno
	 * @param vin
	 * @param informer
	 * @return 提交成功, 则返回true
	 */
	public boolean startLogin(String sno, String vin, Informer informer) {
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("sno", sno);
			loginObj.put("vin", vin);

			setMonitorTime(MONITOR_TIME);

			// UP_LOGIN is passed as the request's tag; ret only reports whether doRequest accepted
			// the request, while the reply itself is parsed by ResultParser.
			ret = doRequest(PrefsSys.getIP() + "checkAppraisal.do", UP_LOGIN,
					loginObj, 0x03, MONITOR_TIME, new ResultParser(), informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * @brief 中止申请
	 * @return 成功, 则返回true
	 */
	public boolean stopLogin() {
		// Clearing the static reference makes the next getInstance call build a new object.
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}

	/**
	 * @brief 解析返回的结果数据
	 * @param str
	 *            = 要解析的字符串
	 */
	private void parserLoginResult(String str)
			throws UnsupportedEncodingException {
		try {
			// The result is created before parsing. A body that is not JSON leaves it null.
			mLoginResult = new DnAck();
			JSONObject obj = new JSONObject(str);
			mLoginResult.setRc(obj.optInt("rc"));
			mLoginResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginResult = null;
		}
	}

	/**
	 * @brief 返回数据的处理器
	 */
	private class ResultParser extends ParserByte<DnAck> {
		public DnAck parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}

		public DnAck parse(String str) throws IOException {
			// Reset first so a result left from an earlier reply cannot be returned for a null or
			// empty body.
			mLoginResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
				YLog.i(TAG, String.valueOf(mLoginResult));
			}
			// 0: 成功, 1: 失败
			if (mLoginResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}

			return mLoginResult;
		}

	}

}

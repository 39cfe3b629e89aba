package com.raltaro.jcenterprise.maintain;

import android.content.Context;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.common.Version;
import com.raltaro.jcenterprise.rescue.servicer.photo.DnAddBaoxiuProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton request that submits an sno/vin pair for the logged-in user. The server reply carries
 * rc, errMsg and the id of the new record.
 */
public class AddBaoxiuProtocol extends HttpProtocol {
	private static final String TAG = AddBaoxiuProtocol.class.getSimpleName();

	private static AddBaoxiuProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60; // 超时时间

	private DnAddBaoxiuProtocol mResult = null; // 返回结果

	public static AddBaoxiuProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new AddBaoxiuProtocol();
		}

		return mProtocol;
	}

	private AddBaoxiuProtocol() {
	}

	/**
	 * @brief 发送添加请求
	 * @param context
	 * @param sno
	 * @param vin
	 * @param informer
	 * @return 发送成功, 则返回true
	 */
	public boolean sendQuery(Context context,String sno,String vin,
			Informer informer) {
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			// The user id is stored as a string, so it is converted here and sent as the long
			// field cuid.
			loginObj.put("cuid", GpsUtils.strToLong(PrefsSys.getUserId()));
			loginObj.put("sno", sno);
			loginObj.put("vin", vin);
			loginObj.put("appVersion", Version.getVersionString(context));

			setMonitorTime(MONITOR_TIME);

			YXFile.writeLog(TAG + "  " + loginObj.toString());
			ret = doBaseRequest(PrefsSys.getIP() + "addAppraisal.do",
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
		// Dropping the static reference makes the next getInstance build a new object. stopRequest
		// still runs on this one.
		mProtocol = null;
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
			// The result is created before parsing. A body that is not valid JSON clears it
			// again, which gives ack type 1.
			mResult = new DnAddBaoxiuProtocol();
			JSONObject obj = new JSONObject(str);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
			mResult.setId(obj.optLong("id"));
		} catch (JSONException e) {
			mResult = null;
			e.printStackTrace();
		}
	}

	/**
	 * @brief 返回数据的处理器
	 */
	private class ResultParser extends ParserByte<DnAddBaoxiuProtocol> {
		public DnAddBaoxiuProtocol parse(byte[] byteData) throws IOException,
				JSONException {
			return null;
		}

		public DnAddBaoxiuProtocol parse(String str) throws IOException {
			mResult = null;
			// Ack type 1 comes from a null, empty or unparsable body.
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
				YXFile.writeLog(TAG + " result is " + str);
			}
			// 0: 成功, 1: 失败
			if (mResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}

			return mResult;
		}

	}

}

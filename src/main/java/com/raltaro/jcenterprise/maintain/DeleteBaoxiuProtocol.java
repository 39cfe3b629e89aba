package com.raltaro.jcenterprise.maintain;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton delete request to deleteAppraisal.do. The reply holds only rc and errMsg.
 */
public class DeleteBaoxiuProtocol extends HttpProtocol {
	private static final String TAG = DeleteBaoxiuProtocol.class
			.getSimpleName();

	private static DeleteBaoxiuProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60; // 超时时间

	private DnAck mResult = null; // 返回结果

	public static DeleteBaoxiuProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new DeleteBaoxiuProtocol();
		}

		return mProtocol;
	}

	private DeleteBaoxiuProtocol() {
	}

	/**
	 * @brief 发送删除请求
	 * @param id
	 * @param cuid
	 * @param deleteType 0: 按id删除, 1: 按cuid删除
	 * @param informer
	 * @return 发送成功, 则返回true
	 */
	public boolean sendQuery(long id,long cuid, byte deleteType,Informer informer) {
		boolean ret = false;
		try {
			JSONObject loginObj = new JSONObject();
			// With deleteType 0, only id is sent and deleteType itself is left out. With 1, cuid
			// and deleteType are sent and id is ignored. Any other value sends an empty object.
			if(deleteType==0){
				loginObj.put("id", id);
			}else if(deleteType==1){
				loginObj.put("cuid", cuid);
				loginObj.put("deleteType", deleteType);
			}


			setMonitorTime(MONITOR_TIME);

			ret = doBaseRequest(PrefsSys.getIP() + "deleteAppraisal.do",loginObj, 0x03, MONITOR_TIME, new ResultParser(),informer);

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
		// Dropping the static reference makes the next getInstance build a new object. mResult is
		// not cleared here, but each parse resets it.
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
			// The result is created before parsing; a body that is not JSON clears it again,
			// which yields a null result and ack type 1.
			mResult = new DnAck();
			JSONObject obj = new JSONObject(str);
			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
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
			mResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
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

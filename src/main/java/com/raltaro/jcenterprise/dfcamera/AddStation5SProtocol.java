package com.raltaro.jcenterprise.dfcamera;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交一次 5S 拍照记录（addStation5S.do），照片随后由上传服务按 timestamp 上传。
 */
public class AddStation5SProtocol extends HttpProtocol {

	private static final String TAG = AddStation5SProtocol.class.getSimpleName();

	private static AddStation5SProtocol mInstance = null;
	private static final int MONITOR_TIME = 60;

	private AddStation5SProtocol() {
	}

	public static AddStation5SProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new AddStation5SProtocol();
		}
		return mInstance;
	}

	/**
	 * @param timestamp 本次拍照的时间戳，也是照片名的一部分
	 * @param identifyNum 服务站编号
	 * @param imageType 1 工具库 2 维修车间 3 员工寝室
	 * @param userType 提交者的用户类型
	 * @param remarks 备注（改善前/改善后）
	 */
	public boolean startLogin(long timestamp, String identifyNum, byte imageType, byte userType, String remarks,
			Informer inform) {
		boolean ret = false;
		try {
			JSONObject p = new JSONObject();
			p.put("cuid", GpsUtils.strToLong(PrefsSys.getUserId()));
			p.put("timestamp", timestamp);
			p.put("identifyNum", identifyNum);
			p.put("imageType", imageType);
			p.put("userType", userType);
			p.put("remarks", remarks);
			setMonitorTime(MONITOR_TIME);
			ret = doBaseRequest(PrefsSys.getIP() + "addStation5S.do", p, 3, MONITOR_TIME, new ResultParser(), inform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean stopLogin() {
		mInstance = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAddStation5SProtocol> {

		@Override
		public DnAddStation5SProtocol parse(String result) throws IOException {
			DnAddStation5SProtocol ack = null;
			if (result != null && result.length() > 0) {
				try {
					JSONObject obj = new JSONObject(result);
					ack = new DnAddStation5SProtocol();
					ack.setRc(obj.optInt("rc"));
					ack.setErrMsg(obj.optString("errMsg"));
				} catch (JSONException e) {
					YLog.e(TAG, e.toString());
				}
			}
			setAckType(ack != null ? 0 : 1);
			return ack;
		}

		@Override
		public DnAddStation5SProtocol parse(byte[] result) throws IOException, JSONException {
			return null;
		}
	}
}

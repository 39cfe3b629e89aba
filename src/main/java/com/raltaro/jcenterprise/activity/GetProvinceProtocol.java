/*
 * Asks getProCityCounty.do for province, city and county data with the single parameter type set
 * to 0, and maps the string reply to a Province through GsonUtils. A single shared instance comes
 * from getInstance. AddReservationRemark sends the request, the inner ResultParser stores the
 * result in mResult through parseResult and sets the ack type, and stopLogin drops both the
 * instance and the result.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.newmodel.getProvince.Province;
import com.raltaro.framework.preferences.PrefsSys;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProvinceProtocol extends HttpProtocol {
	private static final String TAG = GetProvinceProtocol.class
			.getSimpleName();

	/** 请求超时时间 **/
	private static final int MONITOR_TIME = 60;

	/**
	 * Shared instance built on first use; stopLogin nulls it so a later getInstance creates a new
	 * object.
	 */
	private static GetProvinceProtocol mProtocol = null;
	/**
	 * Latest parsed Province, reset at the start of every parse.
	 */
	private Province mResult = null;

	public static GetProvinceProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetProvinceProtocol();
		}
		return mProtocol;
	}

	/**
	 * 获取省市县数据
	 * 
	 * @param informer
	 * @return 请求是否已发出
	 */
	public boolean AddReservationRemark(Informer informer) {
		boolean res = false;
		try {
			JSONObject params = new JSONObject();
			// The only request field is type, and it is always sent as 0.
			params.put("type", 0);
			setMonitorTime(MONITOR_TIME);

			res = doBaseRequest(PrefsSys.getIP() + "getProCityCounty.do",
					params, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// false when a JSONException was caught before the request went out.
		return res;
	}

	public boolean stopLogin() {
		mProtocol = null;
		mResult = null;
	 
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<Province> {
		@Override
		public Province parse(String str) throws IOException {
			// Cleared first so that a null or empty reply yields null rather than a stale
			// Province.
			mResult = null;
			if (str != null && str.length() > 0) {
				parseResult(str);
				YLog.i(TAG, mResult.toString());
			}

			// A parsed Province gives ack type 0; no result gives ack type 1.
			if (null != mResult) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}

		@Override
		public Province parse(byte[] data) throws IOException,
				JSONException {
			return null;
		}

	}
   
	private void parseResult(String str) {
		mResult = new Province();
			mResult = GsonUtils.parseJSON(str, Province.class);

			}

}

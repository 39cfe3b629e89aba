/*
 * Fetches the appraisal list for a cuid from getAppraisal.do at the server address from PrefsSys.
 * It parses the reply into a DnGetBaoxiuListProtocol holding rc, errMsg and the Appraisal entries.
 * Callers use the shared instance from getInstance. getBaoxiuList starts the request with a
 * ResultParser whose result reaches the caller's Informer. stopLogin cancels it and clears both
 * the shared instance and the last result.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBaoxiuListProtocol extends HttpProtocol {
	private static final String TAG = GetBaoxiuListProtocol.class.getSimpleName();
	private static GetBaoxiuListProtocol mGetReservationProtocol = null;
	private DnGetBaoxiuListProtocol mGetReservationResult = null;
	private static final int MONITOR_TIME = 60;
	private GetBaoxiuListProtocol() {
	}

	public static GetBaoxiuListProtocol getInstance() {
		if (mGetReservationProtocol == null) {
			mGetReservationProtocol = new GetBaoxiuListProtocol();
		}
		return mGetReservationProtocol;
	}

	/**
	 * The request body carries only cuid. Returns false if the body cannot be built, otherwise the
	 * result of doBaseRequest.
	 */
	public boolean getBaoxiuList(long cuid, Informer informer) {
		boolean doBaseRequest = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("cuid", cuid);
			
			setMonitorTime(MONITOR_TIME);
			doBaseRequest = doBaseRequest(PrefsSys.getIP() + "getAppraisal.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doBaseRequest;
	}

	public boolean stopLogin() {
		mGetReservationProtocol = null;
		// Unlike the other protocols, this also drops the last parsed list.
		mGetReservationResult = null;
		stopRequest();
		return true;
	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		try {
			JSONObject obj = new JSONObject(str);
			DnGetBaoxiuListProtocol result = new DnGetBaoxiuListProtocol();
			// The result is stored after the JSON is parsed. A reply that is not valid JSON
			// leaves it null.
			mGetReservationResult = result;
			result.setRc(obj.optInt("rc"));
			result.setErrMsg(obj.optString("errMsg"));
			// A missing or empty appraisalList yields an empty list, not null, so any non-null
			// result always carries a list.
			JSONArray reservationsArray = obj.optJSONArray("appraisalList");
			ArrayList<Appraisal> Reservations = new ArrayList<Appraisal>();
			if (reservationsArray != null && reservationsArray.length() > 0 ) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray.optJSONObject(i);
					Appraisal reservation = new Appraisal();
					// Fields missing from an entry come out as 0 or an empty string, through the
					// opt getters.
					reservation.setId(reservationObj.optLong("id"));
					reservation.setSno(reservationObj.optString("sno"));
					reservation.setCt(reservationObj.optString("ct"));
					reservation.setVin(reservationObj.optString("vin"));
					
					Reservations.add(reservation);
				}
			}
			mGetReservationResult.setReservations(Reservations);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class ResultParser extends ParserByte<DnGetBaoxiuListProtocol> {

		@Override
		public DnGetBaoxiuListProtocol parse(String str) throws IOException {
			// The reset makes an empty reply, or one that is not valid JSON, end as ack type 1
			// with a null result.
			mGetReservationResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
				// It is null here when the reply is not valid JSON.
				YLog.i(TAG, String.valueOf(mGetReservationResult));
			}
			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mGetReservationResult;
		}

		@Override
		public DnGetBaoxiuListProtocol parse(byte[] byteData) throws IOException, JSONException {
			// Byte replies are not parsed.
			return null;
		}
	}
}

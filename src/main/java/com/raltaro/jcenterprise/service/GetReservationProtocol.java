/*
 * Fetches reservations from the server's getReservation.do and parses the reply into a
 * DnGetReservationProtocol holding rc, errMsg, totalCount and a list of Reservation.
 * getReservation queries by user type, with fields that depend on that type. getReservation_one
 * asks for one reservation by id, using the stored user type. Both send through
 * HttpProtocol.doBaseRequest with ResultParser as the parser. ResultParser.parse hands a non-empty
 * response to parserLoginResult, which stores the outcome in mGetReservationResult, and then sets
 * ack type 0 when a result exists or 1 otherwise. getInstance keeps one shared instance until
 * stopLogin clears it.
 */
package com.raltaro.jcenterprise.service;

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

public class GetReservationProtocol extends HttpProtocol {
	private static final String TAG = GetReservationProtocol.class
			.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static GetReservationProtocol mGetReservationProtocol = null;
	/**
	 * Filled by parserLoginResult and returned by ResultParser.parse; it is null after malformed
	 * JSON or after stopLogin.
	 */
	private DnGetReservationProtocol mGetReservationResult = null;

	private class ResultParser extends ParserByte<DnGetReservationProtocol> {
		public DnGetReservationProtocol parse(String response)
				throws IOException {
			mGetReservationResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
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
		public DnGetReservationProtocol parse(byte[] byteData)
				throws IOException, JSONException {
			return null;
		}
	}

	private GetReservationProtocol() {

	}

	public static GetReservationProtocol getInstance() {
		if (mGetReservationProtocol == null) {
			mGetReservationProtocol = new GetReservationProtocol();
		}
		return mGetReservationProtocol;
	}

	public boolean getReservation(byte uType, long oid, int uid, String mobile,
			String ct, Informer informer) {
		try {
			JSONObject loginObj = null;
			loginObj = new JSONObject();
			// uType is always sent; uType 2 adds oid and ct, uType 0 adds mobile, and uid goes in
			// for every type.
			loginObj.put("uType", uType);
			if (uType == 2) {
				loginObj.put("oid", oid);
				// A 10-character ct is treated as date-only and gets " 00:00:00" appended, so it
				// is sent as the start of that day; other lengths are sent as given.
				if (ct.length() == 10) {
					ct += " 00:00:00";
				}
				loginObj.put("ct", ct);
			}
			if (uType == 0) {
				loginObj.put("mobile", mobile);
			}
			loginObj.put("uid", uid);
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "getReservation.do",
					loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean getReservation_one(long id, Informer informer) {
		try {
			JSONObject loginObj = null;
			loginObj = new JSONObject();
			// The user type comes from stored preferences, not from a parameter.
			byte userType = PrefsSys.getUserType();

			loginObj.put("uType", userType);
			loginObj.put("id", id);

			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "getReservation.do",
					loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears the shared instance and the stored result, then stops the running request; it always
	 * returns true.
	 */
	public boolean stopLogin() {
		mGetReservationProtocol = null;
		mGetReservationResult = null;
		stopRequest();
		return true;
	}

	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		JSONObject obj;
		try {
			mGetReservationResult = new DnGetReservationProtocol();
			obj = new JSONObject(response);
			mGetReservationResult.setRc(obj.optInt("rc"));
			mGetReservationResult.setErrMsg(obj.optString("errMsg"));
			mGetReservationResult.setTotalCount(obj.optInt("totalCount"));
			// Entries are read from the reservations array; a missing or empty array leaves an
			// empty list.
			JSONArray reservationsArray = obj.optJSONArray("reservations");
			ArrayList<Reservation> Reservations = new ArrayList<Reservation>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray
							.optJSONObject(i);
					Reservation reservation = new Reservation();
					// Missing keys fall back to 0 or "" through optLong, optInt and optString.
					reservation.setId(reservationObj.optLong("id"));
					reservation.setCt(reservationObj.optString("ct"));
					// status arrives as a string and is converted with Byte.parseByte, so it must
					// be a decimal number in the byte range.
					reservation.setStatus(Byte.parseByte(reservationObj
							.optString("status")));
					reservation.setSno(reservationObj.optString("sno"));
					reservation.setVin1(reservationObj.optString("vin1"));
					reservation.setMile(reservationObj.optInt("mile"));
					reservation.setServeType(reservationObj
							.optString("serveType"));
					reservation.setUname(reservationObj.optString("uname"));
					reservation.setUmobile(reservationObj.optString("umobile"));
					reservation.setOname(reservationObj.optString("oname"));
					reservation.setOmobiles(reservationObj
							.optString("omobiles"));
					reservation.setOaddr(reservationObj.optString("oaddr"));
					reservation.setUserveRemark(reservationObj
							.optString("userveRemark"));
					reservation.setOserveRemark(reservationObj
							.optString("oserveRemark"));
					reservation.setEstArrTime(reservationObj
							.optString("estArrTime"));
					reservation.setOlat(reservationObj.optInt("olat"));
					reservation.setOlon(reservationObj.optInt("olon"));
					reservation.setGrade(reservationObj.optInt("grade"));
					reservation.setReceiveUserName(reservationObj
							.optString("receiveUserName"));
					reservation.setReceiveUserMobile(reservationObj
							.optString("receiveUserMobile"));
					reservation.setEstCplTime(reservationObj
							.optString("estCplTime"));
					reservation.setCompletionTime(reservationObj
							.optString("completionTime"));
					reservation.setArrivalTime(reservationObj
							.optString("arrivalTime"));

					Reservations.add(reservation);
				}
			}
			mGetReservationResult.setReservations(Reservations);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON clears the result, so ResultParser reports ack type 1.
			mGetReservationResult = null;
		}
	}

}

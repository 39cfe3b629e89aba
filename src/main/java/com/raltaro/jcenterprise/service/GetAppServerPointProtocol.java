/*
 * Asks the server's getAppServerPoint.do for service stations and parses the reply into a
 * DnGetAppServerPointProtocol with rc, errMsg, totalCount, timestamp and a list of
 * ServerStationItem. The four request methods differ only in the filters and page settings they
 * put into the JSON body. All of them go through HttpProtocol.doBaseRequest on the shared instance
 * from getInstance. The first getAppServerPoint is read by ResultParser, which copies a fixed set
 * of fields per station into mGetReservationResult. The other three use FullResultParser, which
 * lets Gson fill whole items and keeps its result local. Both parsers set ack type 0 when they
 * return a result and 1 when they return null.
 */
package com.raltaro.jcenterprise.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class GetAppServerPointProtocol extends HttpProtocol {
	private static final String TAG = GetAppServerPointProtocol.class
			.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static GetAppServerPointProtocol mGetReservationProtocol = null;
	/**
	 * Written only by ResultParser and parserLoginResult; FullResultParser does not touch it.
	 */
	private DnGetAppServerPointProtocol mGetReservationResult = null;

	private class ResultParser extends ParserByte<DnGetAppServerPointProtocol> {
		public DnGetAppServerPointProtocol parse(String response)
				throws IOException {
			mGetReservationResult = null;
			if (response != null && response.length() > 0) {
				parserLoginResult(response);
				// parserLoginResult always leaves a result object, so any non-empty response, even
				// a malformed one, gives ack type 0.
				YLog.i(TAG, mGetReservationResult.toString());
			}
			if (mGetReservationResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mGetReservationResult;
		}

		@Override
		public DnGetAppServerPointProtocol parse(byte[] byteData)
				throws IOException, JSONException {
			return null;
		}
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private GetAppServerPointProtocol() {

	}

	public static GetAppServerPointProtocol getInstance() {
		if (mGetReservationProtocol == null) {
			mGetReservationProtocol = new GetAppServerPointProtocol();
		}
		return mGetReservationProtocol;
	}

	public boolean getAppServerPoint(String vehicleSeries, int lon, int lat,
			String addr, String mobile, int radius, int provId, int cityId,
			String keyWord, Informer informer) {
		try {
			JSONObject loginObj = null;
			loginObj = new JSONObject();
			// The location mode is chosen in order. A non-zero lon sends lon, lat, addr and
			// radius. Otherwise provId and cityId are sent when both are non-zero, or provId alone
			// when only it is set. With lon and provId both 0, no place filter is sent.
			if (lon != 0) {
				loginObj.put("lon", lon);
				loginObj.put("lat", lat);
				loginObj.put("addr", addr);
				// radius is multiplied by 1000 before sending, e.g. 5 becomes 5000.
				loginObj.put("radius", radius * 1000);
			} else if (provId != 0 && cityId != 0) {
				loginObj.put("provId", provId);
				loginObj.put("cityId", cityId);
			} else if (provId != 0 && cityId == 0) {
				loginObj.put("provId", provId);
			}
			// A null or empty mobile or keyWord is left out of the body.
			if (mobile != null && mobile.length() != 0) {
				loginObj.put("mobile", mobile);
			}
			if (keyWord != null && keyWord.length() != 0) {
				loginObj.put("keyWord", keyWord);
			}
			loginObj.put("vehicleSeries", vehicleSeries);
			// Always asks for page 0 with up to 100 stations.
			loginObj.put("pageNum", 0);
			loginObj.put("pageSize", 100);
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "getAppServerPoint.do",
					loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stations from vehicleSeries inside cityIds (a JSON array of city ids), optionally filtered
	 * by keyWord; first page of at most 100. The stations come back with every field (see
	 * FullResultParser).
	 */
	public boolean getAppServerPoint(String vehicleSeries, JSONArray cityIds, String keyWord, Informer informer) {
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("cityIds", cityIds);
			if (keyWord != null && keyWord.length() != 0) {
				loginObj.put("keyWord", keyWord);
			}
			loginObj.put("vehicleSeries", vehicleSeries);
			loginObj.put("pageNum", 0);
			loginObj.put("pageSize", 100);
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "getAppServerPoint.do", loginObj, 3, MONITOR_TIME,
					new FullResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The one station with this oid, with every field.
	 */
	public boolean getAppServerPointByOid(long oid, Informer informer) {
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("oid", oid);
			loginObj.put("pageNum", 0);
			loginObj.put("pageSize", 1);
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "getAppServerPoint.do", loginObj, 3, MONITOR_TIME,
					new FullResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stations of vehicle series agency within radius of (lon, lat), page pageNum of 30, with
	 * every field.
	 */
	public boolean startRemoteHelp2(String agency, int lon, int lat, int radius, int pageNum, Informer informer) {
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("lon", lon);
			loginObj.put("lat", lat);
			// Unlike the first getAppServerPoint, this method sends radius as given, without
			// multiplying it by 1000.
			loginObj.put("radius", radius);
			loginObj.put("pageNum", pageNum);
			loginObj.put("pageSize", 30);
			loginObj.put("vehicleSeries", agency);
			setMonitorTime(MONITOR_TIME);
			return doBaseRequest(PrefsSys.getIP() + "getAppServerPoint.do", loginObj, 3, MONITOR_TIME,
					new FullResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Like ResultParser, but each item of itemList is read whole into a ServerStationItem by Gson,
	 * so url, stationImageName and stationLast5sImages are filled too.
	 */
	private class FullResultParser extends ParserByte<DnGetAppServerPointProtocol> {
		public DnGetAppServerPointProtocol parse(String response) throws IOException {
			DnGetAppServerPointProtocol result = null;
			if (response != null && response.length() > 0) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONArray items = obj.optJSONArray("itemList");
					// A missing itemList gives an empty list; otherwise Gson maps each array
					// element onto ServerStationItem fields by name.
					ArrayList<ServerStationItem> itemList = items == null ? new ArrayList<ServerStationItem>()
							: new Gson().<ArrayList<ServerStationItem>>fromJson(items.toString(),
									new TypeToken<ArrayList<ServerStationItem>>() {
									}.getType());
					result = new DnGetAppServerPointProtocol();
					result.setRc(obj.optInt("rc"));
					result.setErrMsg(obj.optString("errMsg"));
					result.setTotalCount(obj.optInt("totalCount"));
					result.setTimestamp(obj.optString("timestamp"));
					result.setItemList(itemList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			setAckType(result != null ? 0 : 1);
			return result;
		}

		@Override
		public DnGetAppServerPointProtocol parse(byte[] byteData) throws IOException, JSONException {
			return null;
		}
	}

	/**
	 * Creates the result object before parsing, so malformed JSON leaves it set with only default
	 * values. Each itemList element is copied into a new ServerStationItem with oid, name, lat,
	 * lon, mobiles, address, distance and grade. An absent or empty itemList gives an empty list.
	 */
	private void parserLoginResult(String response)
			throws UnsupportedEncodingException {
		JSONObject obj;
		try {
			mGetReservationResult = new DnGetAppServerPointProtocol();
			obj = new JSONObject(response);
			mGetReservationResult.setRc(obj.optInt("rc"));
			mGetReservationResult.setErrMsg(obj.optString("errMsg"));
			mGetReservationResult.setTotalCount(obj.optInt("totalCount"));
			mGetReservationResult.setTimestamp(obj.optString("timestamp"));
			JSONArray reservationsArray = obj.optJSONArray("itemList");
			ArrayList<ServerStationItem> Reservations = new ArrayList<ServerStationItem>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray
							.optJSONObject(i);
					ServerStationItem reservation = new ServerStationItem();
					reservation.setOid(reservationObj.optLong("oid"));
					reservation.setName(reservationObj.optString("name"));
					reservation.setLat(reservationObj.optInt("lat"));
					reservation.setLon(reservationObj.optInt("lon"));
					reservation.setMobiles(reservationObj.optString("mobiles"));
					reservation.setAddress(reservationObj.optString("address"));
					reservation.setDistance(reservationObj.optInt("distance"));
					reservation.setGrade(reservationObj.optInt("grade"));
					Reservations.add(reservation);
				}
			}
			mGetReservationResult.setItemList(Reservations);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared instance and the stored result, then stops the running request.
	 */
	public boolean stopLogin() {
		mGetReservationProtocol = null;
		mGetReservationResult = null;
		stopRequest();
		return true;
	}

}

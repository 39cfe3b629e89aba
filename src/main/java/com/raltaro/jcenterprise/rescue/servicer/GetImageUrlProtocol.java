/*
 * Requests image information from the server and turns the JSON reply into a DnGetImageUrlProtocol
 * holding a return code, error message, URL and a list of Images. Callers take the shared instance
 * from getInstance and call sendQuery, which posts the request with a ResultParser. The framework
 * hands the reply text to ResultParser.parse, which fills the shared mResult field through
 * parserLoginResult and sets the ack type from whether that worked. stopLogin drops the shared
 * instance and stops the running request.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:想服务端发送获取图片名字的命令
 * 功能:获取图片
 */
public class GetImageUrlProtocol extends HttpProtocol {

	private final static String TAG = GetImageUrlProtocol.class.getSimpleName();
	private final static int MONITOR_TIME = 60;

	/**
	 * Built lazily on the first getInstance call and cleared again by stopLogin, so the next
	 * getInstance after a stop makes a fresh object.
	 */
	private static GetImageUrlProtocol mProtocol = null;

	/**
	 * Written by parserLoginResult and read back by ResultParser.parse; it holds the last parsed
	 * reply or null.
	 */
	private DnGetImageUrlProtocol mResult = null;

	private GetImageUrlProtocol() {

	}

	public static GetImageUrlProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new GetImageUrlProtocol();
		}
		return mProtocol;
	}
	/**
	 * 描述:发送命令给服务器
	 */
	public boolean sendQuery(long id, String sno, byte imageType, Informer informer) {

        // Stays false when the JSON body can't be built, so the request is never sent in that
        // case.
        boolean bRet = false;
		try {
			JSONObject loginObj = new JSONObject();
			loginObj.put("id", id);
			loginObj.put("imageType", imageType);
			//imageType 为 4 时不发送 sno
            if (imageType!=(byte)4) {
                loginObj.put("sno", sno);
            }
			// The same 60 is set as monitor time here and passed again to doBaseRequest.
			setMonitorTime(MONITOR_TIME);
			YLog.e(TAG, loginObj.toString());
			bRet = doBaseRequest(PrefsSys.getIP() + "getImageUrl.do", loginObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bRet;
	}

	public boolean stopLogin() {
		mProtocol = null;
		stopRequest();
		return true;
	}

	/**
	 * mResult is created before the JSON is read; a JSONException leaves it null, so parse()
	 * gives ack type 1. Missing fields fall back to opt defaults,
	 * such as rc 0.
	 */
	private void parserLoginResult(String result) throws UnsupportedEncodingException {
		try {
			YLog.e(TAG, "result = " + result);
			mResult = new DnGetImageUrlProtocol();
			JSONObject obj = new JSONObject(result);

			mResult.setRc(obj.optInt("rc"));
			mResult.setErrMsg(obj.optString("errMsg"));

			mResult.setUrl(obj.optString("url"));

			JSONArray reservationsArray = obj.optJSONArray("images");
			ArrayList<com.raltaro.jcenterprise.rescue.servicer.Images> Reservations = new ArrayList<Images>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
                for(int i =0; i < reservationsArray.length(); i++) {
                    JSONObject reservationObj = reservationsArray.optJSONObject(i);
                    Images reservation = new Images();
					// A JSON null comes back from optString as the text "null", so each text field
					// maps that value to an empty string. For example {"name":null} gives name "",
					// and a missing key also gives "" from the default.
					if (reservationObj.optString("shootAddress","").equals("null")) {
						reservation.setShootAddress("");
					} else {
						reservation.setShootAddress(reservationObj.optString("shootAddress","") );
					}

                    if (reservationObj.optString("name", "").equals("null")) {
						reservation.setName("");
					} else {
						reservation.setName(reservationObj.optString("name", ""));
					}

					if (reservationObj.optString("shootTime", "").equals("null")) {
						reservation.setShootTime("");
					} else {
						reservation.setShootTime(reservationObj.optString("shootTime", ""));
					}

                    if (reservationObj.optString("md5", "").equals("null")) {
						reservation.setMd5("");
					} else {
						reservation.setMd5(reservationObj.optString("md5", ""));
					}
                    reservation.setId(GpsUtils.strToLong(reservationObj.optString("id","")));


					Reservations.add(reservation);
                }
			}
			// An absent or empty images array still gives an empty list, never null.
			mResult.setImageNames(Reservations);

		} catch (JSONException e) {
			e.printStackTrace();
			mResult = null;
		}
	}

	private class ResultParser extends ParserByte<DnGetImageUrlProtocol> {

		@Override
		public DnGetImageUrlProtocol parse(String result) throws IOException {
			// Reset first so a result from an earlier reply can't carry over into this one. A null
			// or empty reply therefore returns null with ack type 1.
			mResult = null;
			if (result != null && result.length() > 0) {
				parserLoginResult(result);
			}
			if (mResult != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mResult;
		}
		@Override
		public DnGetImageUrlProtocol parse(byte[] data) throws IOException, JSONException {
			return null;
		}

	}

}

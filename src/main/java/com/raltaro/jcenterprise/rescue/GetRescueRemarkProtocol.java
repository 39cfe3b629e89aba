/*
 * Requests remarks by rescue id and parses the reply into a DnGetRescueRemarkAck holding a list of
 * FormRemarkInfo. getReservation sends only "rId" to doBaseRequest, along with a ResultParser and
 * the caller's Informer. ResultParser.parse(String) clears the shared result, fills it through
 * parserLoginResult, and sets ack type 0 when an ack was built and 1 otherwise. getInstance and
 * stopLogin manage one lazily created instance.
 */
package com.raltaro.jcenterprise.rescue;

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

/**
 * 获取救援评价信息
 *
 */
public class GetRescueRemarkProtocol extends HttpProtocol {
    private final static String TAG = GetRescueRemarkProtocol.class.getSimpleName();

    private static final int MONITOR_TIME = 60;

    private static GetRescueRemarkProtocol mGetReservationProtocol = null;
    /**
     * Ack of the reply being parsed; it is cleared by stopLogin and at the start of each parse.
     */
    private DnGetRescueRemarkAck mGetReservationResult = null;

    private GetRescueRemarkProtocol() {
    }

    public static GetRescueRemarkProtocol getInstance() {
        if (mGetReservationProtocol == null) {
            mGetReservationProtocol = new GetRescueRemarkProtocol();
        }
        return mGetReservationProtocol;
    }

    /**
     * Returns doBaseRequest's result, or false when building the body throws JSONException.
     */
    public boolean getReservation(long rId, Informer informer) {
        boolean ret = false;
        try {

            JSONObject loginObj = new JSONObject();
            loginObj.put("rId", rId);
            setMonitorTime(MONITOR_TIME);
            // The base from PrefsSys.getIP() is joined to the path with no separator added.
            ret = doBaseRequest(PrefsSys.getIP() + "getRescueRemark.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Clears the shared instance and the last result before stopping, and always returns true.
     */
    public boolean stopLogin() {
        mGetReservationProtocol = null;
        mGetReservationResult = null;
        stopRequest();
        return true;
    }

    /**
     * The ack is set before parsing; invalid JSON clears it again. A missing "remarks" array
     * gives an empty list. Each remark's
     * rId is not read and stays 0.
     */
    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        try {
            mGetReservationResult = new DnGetRescueRemarkAck();
            JSONObject obj = new JSONObject(str);
            // A missing rc or errMsg gives 0 or an empty string.
            mGetReservationResult.setRc(obj.optInt("rc"));
            mGetReservationResult.setErrMsg(obj.optString("errMsg"));
            // Also null when "remarks" holds a value that is not an array, which likewise ends as
            // an empty list.
            JSONArray reservationsArray = obj.optJSONArray("remarks");
            ArrayList<FormRemarkInfo> Reservations = new ArrayList<FormRemarkInfo>();

            if (null != reservationsArray && reservationsArray.length() > 0) {
                for (int i = 0; i < reservationsArray.length(); i++) {
                    JSONObject reservationObj = reservationsArray.optJSONObject(i);
                    FormRemarkInfo reservation = new FormRemarkInfo();
                    // Fields come from optInt and optString, so missing keys give 0 or "" rather
                    // than null.
                    reservation.setIsFree(reservationObj.optInt("isFree"));
                    reservation.setSno(reservationObj.optString("sno"));
                    reservation.setOverall(reservationObj.optInt("overall"));
                    reservation.setEfficiency(reservationObj.optInt("efficiency"));
                    reservation.setQuality(reservationObj.optInt("quality"));
                    reservation.setManner(reservationObj.optInt("manner"));
                    reservation.setIsExpensive(reservationObj.optInt("isExpensive"));
                    reservation.setDisappointProcess(reservationObj.optString("disappointProcess"));
                    reservation.setSuggestion(reservationObj.optString("suggestion"));
                    reservation.setFee(reservationObj.optInt("fee"));
                    Reservations.add(reservation);
                }

            }
            mGetReservationResult.setRemarks(Reservations);
        } catch (JSONException e) {
            e.printStackTrace();
            // parse then finds null and sets ack type 1.
            mGetReservationResult = null;
        }
    }


    private class ResultParser extends ParserByte<DnGetRescueRemarkAck> {


        @Override
        public DnGetRescueRemarkAck parse(String str) throws IOException {
            mGetReservationResult = null;

            if (null != str && str.length() > 0) {
                parserLoginResult(str);
                YLog.i(TAG, String.valueOf(mGetReservationResult));
            }

            // rc is not checked here, so a server error in rc still gives ack type 0.
            if (null != mGetReservationResult) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mGetReservationResult;
        }

        @Override
        public DnGetRescueRemarkAck parse(byte[] bytes) throws IOException, JSONException {
            return null;
        }
    }


}

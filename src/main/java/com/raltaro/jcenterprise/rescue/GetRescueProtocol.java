/*
 * Fetches rescue records and counts from the server and parses the reply into a DnGetResuceAck
 * holding a list of FormRescueInfo. getRescue builds the JSON body and hands it, a ResultParser
 * and the caller's Informer to doBaseRequest. ResultParser.parse(String) clears the shared
 * mGetReservationResult, fills it through parserLoginResult, and sets ack type 0 when an ack was
 * built and 1 otherwise. getInstance lazily creates one shared instance, and stopLogin drops it
 * together with the last result.
 */
package com.raltaro.jcenterprise.rescue;

import com.activeandroid.util.Log;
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
 * 获取救援信息
 *
 */
public class GetRescueProtocol extends HttpProtocol {
    private final static String TAG = GetRescueProtocol.class.getSimpleName();

    private static final int MONITOR_TIME = 60;

    private static GetRescueProtocol mGetReservationProtocol = null;
    /**
     * Ack of the reply being parsed; only ResultParser.parse, parserLoginResult and stopLogin
     * write it.
     */
    private DnGetResuceAck mGetReservationResult = null;

    private GetRescueProtocol() {
    }

    public static GetRescueProtocol getInstance() {
        if (mGetReservationProtocol == null) {
            mGetReservationProtocol = new GetRescueProtocol();
        }
        return mGetReservationProtocol;
    }

    /**
     * Returns doBaseRequest's result, or false when building the body throws JSONException. With
     * rId 0, mobile, sno and ct must be non-null because their lengths are read; with any other
     * rId they are not read at all.
     */
    public boolean getRescue(long rId, byte uType, long oid, int uid, String mobile
            , String ct, String sno,Informer informer) {
        boolean ret = false;
        try {

            JSONObject loginObj = new JSONObject();

            // uType is a byte, so put widens it to int and sends it as a number; 0 selects uid
            // below, and any other value selects oid.
            loginObj.put("uType", uType);
            // rId 0 names no single rescue, so the body carries filters instead of an "id".
            if (0 == rId) {
                if (uType == 0){
                    loginObj.put("uid", uid);
                }else{
                    loginObj.put("oid", oid);
                }
                // An empty mobile or sno leaves its key out of the body.
                if (mobile.length()>0)
                loginObj.put("mobile", mobile);
                if (sno.length() > 0)
                    loginObj.put("sno", sno);
                // An empty ct is left out entirely.
                if (ct.length()>0) {

                    // A ct of 19 or more characters is sent unchanged. From 8 to 18 characters,
                    // " 00:00:00" is appended after a space, so a 10-character value becomes 19
                    // characters. 7 or fewer characters are sent unchanged.
                    if (ct.length() < 19) {
                        if (ct.length() > 7) {
                            loginObj.put("ct", ct + " 00:00:00");
                        } else {
                            loginObj.put("ct", ct);
                        }
                    }else{
                        loginObj.put("ct", ct);
                    }
                }
            }else{
                // With a nonzero rId, the mobile, sno and ct arguments are ignored.
                loginObj.put("id", rId);
                if (uType == 0){
                    loginObj.put("uid", uid);
                }else{
                    loginObj.put("oid", oid);
                }
            }
            Log.e("getRescue",loginObj.toString());
            setMonitorTime(MONITOR_TIME);
            // The base from PrefsSys.getIP() is joined to the path with no separator added.
            ret = doBaseRequest(PrefsSys.getIP() + "getRescue.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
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
     * The ack is set before parsing; invalid JSON clears it again. A missing
     * "rescues" array gives an empty list, not null. Entries keep their order from the reply.
     */
    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        try {
            Log.e("str08-15",str);
            mGetReservationResult = new DnGetResuceAck();
            JSONObject obj = new JSONObject(str);
            mGetReservationResult.setRc(obj.optInt("rc"));
            mGetReservationResult.setErrMsg(obj.optString("errMsg"));
            // Each count falls back to 0 when its key is missing.
            mGetReservationResult.setTotalCount(obj.optInt("totalCount"));
            mGetReservationResult.setFinishedCount(obj.optInt("finishedCount"));
            mGetReservationResult.setCount(obj.optInt("count"));
            mGetReservationResult.setProcessingCount(obj.optInt("processingCount"));
            // optJSONArray also gives null when "rescues" holds a value that is not an array,
            // which likewise ends as an empty list.
            JSONArray reservationsArray = obj.optJSONArray("rescues");
            ArrayList<FormRescueInfo> Reservations = new ArrayList<FormRescueInfo>();

            if (null != reservationsArray && reservationsArray.length() > 0) {
                for (int i = 0; i < reservationsArray.length(); i++) {
                    JSONObject reservationObj = reservationsArray.optJSONObject(i);
                    // Each entry gets a fresh FormRescueInfo, and string fields come from
                    // optString, so a missing key gives "" rather than null.
                    FormRescueInfo reservation = new FormRescueInfo();
                    reservation.setId(reservationObj.optInt("id"));
                    reservation.setSno(reservationObj.optString("sno"));
                    reservation.setStatus(reservationObj.optInt("status"));
                    reservation.setApproveStatus(reservationObj.optInt("approveStatus"));
                    reservation.setAddr(reservationObj.optString("addr"));
                    reservation.setVin1(reservationObj.optString("vin1"));
                    reservation.setMobile(reservationObj.optString("mobile"));
                    reservation.setUname(reservationObj.optString("uname"));
                    reservation.setLon(reservationObj.optInt("lon"));
                    reservation.setLat(reservationObj.optInt("lat"));
                    reservation.setGpsTime(reservationObj.optString("gpsTime"));
                    reservation.setTroubleRemark(reservationObj.optString("troubleRemark"));
                    reservation.setPayType(reservationObj.optInt("payType"));
                    reservation.setLat(reservationObj.optInt("lat"));
                    reservation.setrDno(reservationObj.optString("rDno"));
                    reservation.setrLpn(reservationObj.optString("rLpn"));
                    reservation.setrUname(reservationObj.optString("rUname"));
                    reservation.setrMobile(reservationObj.optString("rMobile"));
                    reservation.setrUname1(reservationObj.optString("rUname1"));
                    reservation.setrMobile1(reservationObj.optString("rMobile1"));
                    reservation.setRescueRemark(reservationObj.optString("rescueRemark"));
                    reservation.setDistance(reservationObj.optInt("distance"));
                    reservation.setFrom_(reservationObj.optInt("from_"));
                    reservation.setCt(reservationObj.optString("ct"));
                    reservation.setOname(reservationObj.optString("oname"));
                    reservation.setMobiles(reservationObj.optString("mobiles"));
                    reservation.setOid(reservationObj.optLong("oid"));
                    reservation.setReceiveTime(reservationObj.optString("receiveTime"));
                    reservation.setArrivalTime(reservationObj.optString("arrivalTime"));
                    Reservations.add(reservation);
                }

            }
            mGetReservationResult.setRescues(Reservations);

        } catch (JSONException e) {
            e.printStackTrace();
            // parse then finds null and sets ack type 1.
            mGetReservationResult = null;
        }
    }


    /**
     * An inner class, so it reads and writes the outer instance's result field.
     */
    private class ResultParser extends ParserByte<DnGetResuceAck> {


        @Override
        public DnGetResuceAck parse(String str) throws IOException {
            // Reset first, so a null or empty body returns null instead of the previous reply's
            // ack.
            mGetReservationResult = null;

            if (null != str && str.length() > 0) {
                parserLoginResult(str);
                YLog.i(TAG, String.valueOf(mGetReservationResult));
            }

            // rc is not checked here: a reply with a nonzero rc still gives ack type 0, with rc
            // and errMsg left in the ack for the caller.
            if (null != mGetReservationResult) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mGetReservationResult;
        }

        @Override
        public DnGetResuceAck parse(byte[] bytes) throws IOException, JSONException {
            return null;
        }
    }


}

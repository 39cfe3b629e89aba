/*
 * Builds a singleton HTTP request that posts the logged-in user's uid and oid to the server's
 * getBigCustomerVehicle.do endpoint. It then turns the JSON reply into a DnVehicleListProtocol
 * holding rc, errMsg and a list of Vehicle rows. getBaoxiuList starts the request with a
 * ResultParser, and the framework later calls ResultParser.parse. That method fills the shared
 * mGetReservationResult field through parserLoginResult and sets the ack type from whether a
 * result exists. stopLogin drops both the shared instance and the last result before stopping the
 * request.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.litepal.Vehicle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVehicleListProtocol extends HttpProtocol {
    private static final String TAG = GetVehicleListProtocol.class.getSimpleName();
    /**
     * Shared instance held statically; stopLogin clears it so the next getInstance builds a new
     * one.
     */
    private static GetVehicleListProtocol mGetReservationProtocol = null;
    /**
     * Last parsed reply. It is reset to null at the start of each parse and on a JSON failure, so
     * null means there is no usable result.
     */
    private DnVehicleListProtocol mGetReservationResult = null;
    /**
     * Used both as the monitor time set before the request and as the timeout argument passed to
     * doBaseRequest.
     */
    private static final int MONITOR_TIME = 60;

    private GetVehicleListProtocol(){}

    public static GetVehicleListProtocol getInstance(){
        // Creates the instance lazily on first use, or again after stopLogin has cleared it.
        if (mGetReservationProtocol==null){
            mGetReservationProtocol = new GetVehicleListProtocol();
        }
        return mGetReservationProtocol;
    }

    /**
     * 查询大客户车辆列表
     * @param informer
     * @return
     */
    public boolean getBaoxiuList(Informer informer){
        try {
            JSONObject loginObj = new JSONObject();
            // The stored user id is a string, so it is converted with GpsUtils.strToInt and
            // widened to long before being put as uid.
            loginObj.put("uid", (long)GpsUtils.strToInt(PrefsSys.getUserId()));
            loginObj.put("oid", PrefsSys.getLoginOid());
            setMonitorTime(MONITOR_TIME);
            // Returns what doBaseRequest reports; the reply body goes later to ResultParser and
            // the outcome to informer.
            return doBaseRequest(PrefsSys.getIP() + "getBigCustomerVehicle.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 取消请求
     * @return
     */
    public boolean stopLogin(){
        // Nulling the static instance means any later getInstance call starts from a fresh object
        // rather than this stopped one.
        mGetReservationProtocol = null;
        mGetReservationResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析车辆列表结果
     * @param json
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String json) throws UnsupportedEncodingException{
        try {
            mGetReservationResult = new DnVehicleListProtocol();
            JSONObject obj = new JSONObject(json);
            mGetReservationResult.setRc(obj.optInt("rc"));
            mGetReservationResult.setErrMsg(obj.optString("errMsg"));

            JSONArray reservationsArray = obj.optJSONArray("vehicleList");
            ArrayList<Vehicle> Reservations = new ArrayList<Vehicle>();
            // A missing or empty vehicleList still yields an empty list rather than null.
            if (reservationsArray!=null&&reservationsArray.length()>0){
                for (int i=0;i<reservationsArray.length();i++){
                    JSONObject reservationObj = reservationsArray.optJSONObject(i);
                    Vehicle reservation = new Vehicle();

                    // optLong and optString fall back to 0 and an empty string when a key is
                    // absent, so incomplete entries still produce a Vehicle.
                    reservation.setVid(reservationObj.optLong("vid"));
                    reservation.setLpn(reservationObj.optString("lpn"));
                    reservation.setVin(reservationObj.optString("vin"));

                    Reservations.add(reservation);
                }
            }

            mGetReservationResult.setReservations(Reservations);

        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the half-built result is dropped, which makes parse report ack
            // type 1 and return null.
            mGetReservationResult = null;
        }
    }

    private class ResultParser extends ParserByte<DnVehicleListProtocol>{

        @Override
        public DnVehicleListProtocol parse(String result) throws IOException {
            // Cleared first so that a null or empty body, which skips parsing, also ends with ack
            // type 1 and a null return.
            mGetReservationResult = null;
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                YLog.i(TAG, String.valueOf(mGetReservationResult));
            }

            // Ack 0 whenever a result object exists; parserLoginResult clears it when the body
            // fails as JSON, which gets ack 1.
            if (null != mGetReservationResult) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mGetReservationResult;
        }

        @Override
        public DnVehicleListProtocol parse(byte[] result) throws IOException, JSONException {
            return null;
        }
    }

}

/*
 * Fetches big-customer repair records and parses the reply into a DnRepairListProtocol holding a
 * list of Repair objects. It can fetch one record by id or all records for the logged-in user.
 * Both request methods post to getBigCustomerRepair.do with the user id, org id, user type and ct,
 * taking the first three from PrefsSys; they differ only in the extra id key.
 * ResultParser.parse(String) resets the shared result field, lets parserLoginResult rebuild it and
 * sets the ack type from whether it survived. The class is a lazily created singleton that
 * stopLogin discards.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修列表查询协议
 */
public class GetRepairListProtocol extends HttpProtocol {

    private static final String TAG = GetRepairListProtocol.class.getSimpleName();
    // 唯一实例
    private static GetRepairListProtocol mGetReservationProtocol = null;
    // 保存查询结果
    private DnRepairListProtocol mGetReservationResult = null;
    // 超时时间
    private static final int MONITOR_TIME = 60;

    // 获取唯一实例
    public static GetRepairListProtocol getInstance() {
        if (null == mGetReservationProtocol)
            mGetReservationProtocol = new GetRepairListProtocol();
        return mGetReservationProtocol;
    }

    private GetRepairListProtocol() {}

    /**
     * 查询单条报修记录
     * 
     * @param id
     *             记录id
     * @param ct
     *             时间
     * @param informer
     *             消息处理
     * 
     * @return 是否启动消息发送成功
     */
    public boolean getBaoxiuOne(long id,
    								String ct, Informer informer) {
        boolean doBaseRequest = false;
        try {
            JSONObject loginObj = new JSONObject();
            loginObj.put("id", id);
            // The stored user id string goes through GpsUtils.strToInt and is widened to long, so
            // the body carries a number, not text.
            loginObj.put("uid", (long) GpsUtils.strToInt(PrefsSys.getUserId()));
            loginObj.put("oid", PrefsSys.getLoginOid());
            loginObj.put("type", PrefsSys.getUserType());
            // ct is forwarded exactly as the caller supplies it.
            loginObj.put("ct", ct);
            setMonitorTime(MONITOR_TIME);

            doBaseRequest = doBaseRequest(PrefsSys.getIP() + "getBigCustomerRepair.do", loginObj,
            		3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doBaseRequest;
    }

    /**
     * Same body as getBaoxiuOne without the id key; the endpoint and parser are shared, so both
     * replies are read the same way.
     */
    public boolean getBaoxiuAll(String ct, Informer informer) {
        boolean doBaseRequest = false;
        try {
            JSONObject loginObj = new JSONObject();
            loginObj.put("uid", (long) GpsUtils.strToInt(PrefsSys.getUserId()));
            loginObj.put("oid", PrefsSys.getLoginOid());
            loginObj.put("type", PrefsSys.getUserType());
            loginObj.put("ct", ct);
            setMonitorTime(MONITOR_TIME);

            doBaseRequest = doBaseRequest(PrefsSys.getIP() + "getBigCustomerRepair.do", loginObj,
            		3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doBaseRequest;
    }
    
    /**
     * Drops the static instance and the cached result, then stops the transfer; returns true in
     * every case.
     */
    public boolean stopLogin() {
        mGetReservationProtocol = null;
        mGetReservationResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        try {
            // The result object exists before the JSON is read; malformed text clears it again.
            mGetReservationResult = new DnRepairListProtocol();
            JSONObject obj = new JSONObject(str);
            
            mGetReservationResult.setRc(obj.optInt("rc"));
            mGetReservationResult.setErrMsg(obj.optString("errMsg"));
            // optJSONArray gives null when the key is absent or not an array; either case yields
            // an empty list below rather than a failure.
            JSONArray reservationsArray = obj.optJSONArray("bigCustomerRepairResList");

			ArrayList<Repair> Reservations = new ArrayList<Repair>();
			if (reservationsArray != null && reservationsArray.length() > 0) {
				for (int i = 0; i < reservationsArray.length(); i++) {
					JSONObject reservationObj = reservationsArray.optJSONObject(i);
					Repair reservation = new Repair();
					reservation.setId(reservationObj.optLong("id"));
					reservation.setLpn(reservationObj.optString("lpn"));
					reservation.setSno(reservationObj.optString("sno"));
					reservation.setStationName(reservationObj.optString("stationName"));
					reservation.setExpectedRepairTime(reservationObj.optString("expectedRepairTime"));
					reservation.setContacts(reservationObj.optString("contacts"));
					reservation.setContactNumber(reservationObj.optString("contactNumber"));
					reservation.setRepairDetaild(reservationObj.optString("repairDetaild"));
					reservation.setRepairChange(reservationObj.optString("repairChange"));
					reservation.setCustomerOpinion(reservationObj.optString("customerOpinion"));
					reservation.setRepairTime(reservationObj.optString("repairTime"));
					reservation.setCt(reservationObj.optString("ct"));
					// status is read as an int and narrowed to byte, so values outside -128..127
					// wrap; for example 300 becomes 44.
					reservation.setStatus((byte) reservationObj.optInt("status"));
					Reservations.add(reservation);
					
				}
			}
			// Set even when no entries were read, so a successfully parsed result carries a list
			// object, possibly empty.
			mGetReservationResult.setReservations(Reservations);
        } catch (JSONException ex) {
            ex.printStackTrace();
            mGetReservationResult = null;
        }
    }

    private class ResultParser extends ParserByte<DnRepairListProtocol> {

        @Override
        public DnRepairListProtocol parse(String str) throws IOException {
            // Cleared before parsing so an empty body returns null rather than the previous reply.
            mGetReservationResult = null;
            if (str != null && str.length() > 0) {
                parserLoginResult(str);

                // Null here when the body is not valid JSON.
                YLog.i(TAG, String.valueOf(mGetReservationResult));
            }
            // Ack type is 0 when a result object was built and 1 when the body was empty or
            // malformed.
            if (mGetReservationResult != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mGetReservationResult;
        }

        @Override
        public DnRepairListProtocol parse(byte[] data) throws IOException,
                JSONException {
            // Byte-array input yields null; replies are parsed only from text.
            return null;
        }
    }
}

/*
 * Sends the cost-detail request and turns the JSON reply into a
 * DnGetBigCustomerRepairCostProtocol. getFeeDetail posts id and sno to getBigCustomerRepairCost.do
 * together with a ResultParser. ResultParser.parse(String) receives the reply text, fills the
 * shared result field through parserLoginResult and sets the ack type from whether a result
 * exists. The instance is a lazily created static singleton, and stopLogin drops it along with the
 * stored result so the next getInstance call builds a fresh one.
 */
package com.raltaro.jcenterprise.bigcustomer;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修费用明细查询协议
 */
public class GetBigCustomerRepairCostProtocol extends HttpProtocol {

    private static final String TAG = GetBigCustomerRepairCostProtocol.class.getSimpleName();
    // 唯一实例
    private static GetBigCustomerRepairCostProtocol mGetReservationProtocol = null;
    // 保存查询结果
    private DnGetBigCustomerRepairCostProtocol mGetReservationResult = null;
    // 超时时间
    private static final int MONITOR_TIME = 60;

    // 获取唯一实例
    public static GetBigCustomerRepairCostProtocol getInstance() {
        // Recreated here after stopLogin has nulled the static field.
        if (null == mGetReservationProtocol)
            mGetReservationProtocol = new GetBigCustomerRepairCostProtocol();
        return mGetReservationProtocol;
    }

    private GetBigCustomerRepairCostProtocol() {}

    /**
     * 查询维修费用明细
     * 
     * @param id
     *             记录id
     * @param sno
     *             编号
     * @param informer
     *             消息处理
     * 
     * @return 是否启动消息发送成功
     */
    public boolean getFeeDetail(long id, String sno, Informer informer) {
        boolean doBaseRequest = false;
        try {
            JSONObject loginObj = new JSONObject();
            loginObj.put("id", id);
            loginObj.put("sno", sno);
            // The same 60 value is set as the monitor time and also passed to the request.
            setMonitorTime(MONITOR_TIME);

            // The endpoint name is appended directly to the stored address, so any separator
            // between them has to come from PrefsSys.getIP().
            doBaseRequest = doBaseRequest(PrefsSys.getIP()
            		+ "getBigCustomerRepairCost.do", loginObj,
            		3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            // A JSON error while building the body skips the request, and false is returned.
            e.printStackTrace();
        }
        return doBaseRequest;
    }

    /**
     * Clears the static instance and the cached result before stopping the transfer, so a later
     * getInstance returns a new object with no old reply; returns true in every case.
     */
    public boolean stopLogin() {
        mGetReservationProtocol = null;
        mGetReservationResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        try {
            // The result object is made after the JSON is read, so malformed text leaves it null.
            JSONObject obj = new JSONObject(str);
            mGetReservationResult = new DnGetBigCustomerRepairCostProtocol();

            // Keys read with opt getters give 0 or an empty string when absent.
            mGetReservationResult.setRc(obj.optInt("rc"));
            mGetReservationResult.setErrMsg(obj.optString("errMsg"));
            mGetReservationResult.setSettlementNo(obj.optString("settlementNo"));
            mGetReservationResult.setWork(obj.optString("work"));
            mGetReservationResult.setPart(obj.optString("part"));
            mGetReservationResult.setOther(obj.optString("other"));
            mGetReservationResult.setAll(obj.optString("all"));
            mGetReservationResult.setUpkeep(obj.getString("upkeep"));
            
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private class ResultParser extends ParserByte<DnGetBigCustomerRepairCostProtocol> {

        @Override
        public DnGetBigCustomerRepairCostProtocol parse(String str) throws IOException {
            // Reset first so that a reply from an earlier request cannot be returned when this
            // body is empty.
            mGetReservationResult = null;
            if (str != null && str.length() > 0) {
                parserLoginResult(str);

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
        public DnGetBigCustomerRepairCostProtocol parse(byte[] data) throws IOException,
                JSONException {
            // Byte-array input yields null; only the String overload builds a result.
            return null;
        }
    }
}

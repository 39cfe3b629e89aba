/*
 * Submits a consignee's shipping address (name, mobile, province, city, street address, postcode
 * and vehicle model) and reads the reply into a DnAck holding rc and errMsg. AddReservationRemark
 * builds the JSON body and hands it, with a ResultParser, to doBaseRequest. The parser fills the
 * shared result field through parseResult and sets the ack type. A single instance is shared
 * through getInstance until stopLogin clears it.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FillInConsigneeAddressProtocol extends HttpProtocol {

    /** TAG */
    private static final String TAG = FillInConsigneeAddressProtocol.class.getSimpleName();

    /** Monitor time.(second) */
    private static final int MONITOR_TIME = 60;

    /** Instance. */
    private static FillInConsigneeAddressProtocol instance = null;

    /** the result */
    private DnAck result = null;

    /**
     * Gets instance.
     *
     * @return FillInConsigneeAddressProtocol
     */
    public static FillInConsigneeAddressProtocol getInstance() {
        // The instance is created on first use; after stopLogin sets it to null, the next call
        // builds a new one.
        if (instance == null) {
            instance = new FillInConsigneeAddressProtocol();
        }
        return instance;
    }

    public boolean AddReservationRemark(long uid, String name, String mobile,
                                          int provId, int cityId, String addr, String postcode, int vehModelsId,
                                          Informer mInformer) {
        boolean re = false;

        try {

            org.json.JSONObject loginObj = new org.json.JSONObject();
            // uid is a long, so the long overload of put stores it and large ids are not
            // truncated.
            loginObj.put("uid", uid);
            loginObj.put("name", name);
            loginObj.put("mobile", mobile);
            loginObj.put("provId", provId);
            loginObj.put("cityId", cityId);
            loginObj.put("addr", addr);
            loginObj.put("postcode", postcode);
            loginObj.put("vehModelsId", vehModelsId);
            setMonitorTime(MONITOR_TIME);
            // Returns whatever doBaseRequest returns; if building the JSON throws, nothing is sent
            // and false is returned.
            re = doBaseRequest(PrefsSys.getIP() + "fillInConsigneeAddress.do",
                    loginObj, 3, MONITOR_TIME,
                    new ResultParser(), mInformer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * Parses the server response into the result.
     */
    private void parseResult(String json) {

        // result exists before parsing, so a malformed body still yields a non-null DnAck; missing
        // rc and errMsg take the optInt and optString defaults.
        result = new DnAck();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            result.setRc(obj.optInt("rc"));
            result.setErrMsg(obj.optString("errMsg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ResultParser
     */
    private class ResultParser extends ParserByte<DnAck> {

        @Override
        public DnAck parse(String res) throws IOException {
            // result is cleared first, so a null or empty body gives ack type 1 and a null return,
            // while any non-empty body gives ack type 0.
            result = null;
            if (res != null && res.length() > 0) {
                parseResult(res);
                YLog.i(TAG, result.toString());
            }
            if (result != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return result;
        }

        /**
         * Only text replies are read; a byte reply yields null.
         */
        @Override
        public DnAck parse(byte[] resByte) throws IOException, JSONException {
            return null;
        }
    }

    /**
     * Stops login.
     *
     * @return true
     */
    public boolean stopLogin() {
        // Clearing the static instance makes the next getInstance start from a fresh object, and
        // stopRequest ends any request still running.
        instance = null;
        result = null;
        stopRequest();
        return true;
    }
}

/*
 * Sends a delete-vehicle request and turns the server reply into a DnAckWithIdTimestamp.
 * AddReservationRemark builds the JSON body and passes it, together with a ResultParser, to
 * doBaseRequest. The parser fills the shared result field through parseResult and sets the ack
 * type. getInstance shares one object until stopLogin drops it and stops the request.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.DnAckWithIdTimestamp;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCarProtocol extends HttpProtocol {

    /** TAG */
    private static final String TAG = DeleteCarProtocol.class.getSimpleName();

    /** Monitor time.(second) */
    private static final int MONITOR_TIME = 60;

    /** Instance. */
    private static DeleteCarProtocol instance = null;

    /** the result */
    private DnAckWithIdTimestamp result = null;

    /**
     * Gets instance.
     *
     * @return DeleteCarProtocol
     */
    public static DeleteCarProtocol getInstance() {
        // The instance is created on first use; after stopLogin sets it to null, the next call
        // builds a new one.
        if (instance == null) {
            instance = new DeleteCarProtocol();
        }
        return instance;
    }

    public boolean AddReservationRemark(int uid,int vid,byte isOwner, String pwd,
                             Informer mInformer) {
        boolean re = false;

        try {

            org.json.JSONObject loginObj = new org.json.JSONObject();
            loginObj.put("uid", uid);
            loginObj.put("vid", vid);
            // isOwner is a byte, so put widens it to int and sends it as a plain number, for
            // example 1.
            loginObj.put("isOwner", isOwner);
            loginObj.put("pwd", pwd);
            setMonitorTime(MONITOR_TIME);
            // Returns whatever doBaseRequest returns; if building the JSON throws, no request is
            // sent and false is returned.
            re = doBaseRequest(PrefsSys.getIP() + "delVehicle.do",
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

        // result is created before any parsing, so even an unparseable body leaves a non-null
        // result; keys that are absent take the optInt and optString defaults.
        result = new DnAckWithIdTimestamp();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            result.setRc(obj.optInt("rc"));
            result.setErrMsg(obj.optString("errMsg"));
            result.setTimestamp(obj.optString("timestamp"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ResultParser
     */
    private class ResultParser extends ParserByte<DnAckWithIdTimestamp> {

        @Override
        public DnAckWithIdTimestamp parse(String res) throws IOException {
            // result is cleared first, so a null or empty body leaves it null and sets ack type 1,
            // while any non-empty body sets ack type 0.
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

        @Override
        public DnAckWithIdTimestamp parse(byte[] resByte) throws IOException, JSONException {
            return null;
        }
    }

    /**
     * Stops login.
     *
     * @return true
     */
    public boolean stopLogin() {
        instance = null;
        result = null;
        stopRequest();
        return true;
    }
}

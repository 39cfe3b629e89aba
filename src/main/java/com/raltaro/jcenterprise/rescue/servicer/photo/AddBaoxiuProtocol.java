/*
 * Sends an add-appraisal request and parses the server's reply into a DnAddBaoxiuProtocol.
 * sendQuery puts cuid, sno and vin into a JSON body and calls the inherited doBaseRequest on the
 * PrefsSys address with "addAppraisal.do" appended. The inner ResultParser resets the shared
 * mResult, and parserLoginResult fills it with rc, errMsg and id. The ack type is 0 when a result
 * exists and 1 otherwise. getInstance keeps one shared instance until stopLogin clears it.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBaoxiuProtocol extends HttpProtocol {
    private static final String TAG = AddBaoxiuProtocol.class.getSimpleName();
    private final static int MONITOR_TIME = 60;
    private static AddBaoxiuProtocol mProtocol = null;

    public static AddBaoxiuProtocol getInstance() {
        if (mProtocol == null)
            mProtocol = new AddBaoxiuProtocol();
        return mProtocol;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private AddBaoxiuProtocol() {
    }

    /**
     * Sends a request to add an appraisal.
     */
    public boolean sendQuery(long id, String sno, String vin, Informer informer) {
        boolean isOK = false;
        try {
            JSONObject loginObj = new JSONObject();
            // The id argument is sent under the key "cuid".
            loginObj.put("cuid", id);
            loginObj.put("sno", sno);
            loginObj.put("vin", vin);
            setMonitorTime(MONITOR_TIME);
            // The returned flag comes from doBaseRequest. A JSONException while building the body
            // leaves it false.
            isOK = doBaseRequest(PrefsSys.getIP() + "addAppraisal.do", loginObj,
                    3, MONITOR_TIME, new ResultParser(),
                    informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Unlike the location protocol, this does not clear mResult. The next parse resets mResult
     * anyway.
     */
    public boolean stopLogin() {
        mProtocol = null;
        stopRequest();
        return true;
    }

     private DnAddBaoxiuProtocol mResult = null;

    private void parserLoginResult(String response)
            throws UnsupportedEncodingException {
        try {
            // This runs before parsing; an unparsable body clears it again, giving a null result
            // and ack type 1.
            mResult = new DnAddBaoxiuProtocol();
            JSONObject obj = new JSONObject(response);
            mResult.setRc(obj.optInt("rc"));
            mResult.setErrMsg(obj.optString("errMsg"));
            // optLong returns 0 when "id" is absent, so a reply without an id still counts as a
            // success for the ack type.
            mResult.setId(obj.optLong("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            mResult = null;
        }
    }

    private class ResultParser extends ParserByte<DnAddBaoxiuProtocol> {
        @Override
        public DnAddBaoxiuProtocol parse(String response) throws IOException {
            mResult = null;
            // A null or empty response skips parsing, so mResult stays null and the ack type
            // becomes 1.
            if (response != null && response.length() > 0) {
                parserLoginResult(response);
            }
            if (mResult != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mResult;
        }

        @Override
        public DnAddBaoxiuProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            // Byte replies are not parsed and give null without setting an ack type.
            return null;
        }
    }
}

/*
 * Sends one rescue remark to the server as a JSON body and reads the reply into a DnAck with rc
 * and errMsg. sendQuery builds the body and hands it, a ResultParser and the caller's Informer to
 * doBaseRequest, and ResultParser fills the outer mResult through parserLoginResult. getInstance
 * lazily creates one shared instance, which stopLogin drops so that the next call builds a new
 * one.
 */
package com.raltaro.jcenterprise.rescue;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评价协议
 *
 */
public class AddRescueRemarkProtocol extends HttpProtocol {
    private final static String TAG = AddRescueRemarkProtocol.class.getSimpleName();

    /**
     * Passed both to setMonitorTime and to doBaseRequest.
     */
    private static final int MONITOR_TIME = 60;

    private static AddRescueRemarkProtocol mProtocol = null;
    private DnAck mResult = null;

    private AddRescueRemarkProtocol() {
    }

    public static AddRescueRemarkProtocol getInstance() {
        if (mProtocol == null) {
            mProtocol = new AddRescueRemarkProtocol();
        }
        return mProtocol;
    }

    /**
     * Returns doBaseRequest's result, or false when building the body throws JSONException. Every
     * FormRemarkInfo field except sno is sent, and a null disappointProcess or suggestion leaves
     * its key out, because JSONObject.put with a null value removes the key.
     */
    public boolean sendQuery(FormRemarkInfo formRemarkInfo, Informer informer) {
        boolean ret = false;
        try {

            JSONObject loginObj = new JSONObject();
            loginObj.put("rId", formRemarkInfo.getrId());
            loginObj.put("fee", formRemarkInfo.getFee());
            loginObj.put("isFree", formRemarkInfo.getIsFree());
            loginObj.put("overall", formRemarkInfo.getOverall() );
            loginObj.put("efficiency", formRemarkInfo.getEfficiency());
            loginObj.put("quality", formRemarkInfo.getQuality());
            loginObj.put("manner", formRemarkInfo.getManner());
            loginObj.put("isExpensive", formRemarkInfo.getIsExpensive());
            loginObj.put("disappointProcess", formRemarkInfo.getDisappointProcess());
            loginObj.put("suggestion", formRemarkInfo.getSuggestion());
            setMonitorTime(MONITOR_TIME);
            // The base from PrefsSys.getIP() is joined to the path with no separator added.
            ret = doBaseRequest(PrefsSys.getIP() + "addRescueRemark.do", loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Clears the shared instance before stopping the request, and always returns true.
     */
    public boolean stopLogin() {
        mProtocol = null;
        stopRequest();
        return true;
    }

    /**
     * The ack is created before parsing. Text that is not valid JSON clears it again.
     */
    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        try {
            mResult = new DnAck();
            JSONObject obj = new JSONObject(str);
            // optInt and optString give 0 and an empty string for missing keys, so a valid JSON
            // body without rc still yields an ack with rc 0.
            mResult.setRc(obj.optInt("rc"));
            mResult.setErrMsg(obj.optString("errMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
            mResult = null;
        }
    }


    private class ResultParser extends ParserByte<DnAck> {


        /**
         * The result is reset first, so a null or empty body gives ack type 1 and a null return.
         * Any other valid JSON body gives ack type 0.
         */
        @Override
        public DnAck parse(String str) throws IOException {
            mResult = null;

            if (null != str && str.length() > 0) {
                parserLoginResult(str);
            }

            if (null != mResult) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mResult;
        }

        /**
         * Byte replies give no ack and set no ack type.
         */
        @Override
        public DnAck parse(byte[] bytes) throws IOException, JSONException {
            return null;
        }
    }


}

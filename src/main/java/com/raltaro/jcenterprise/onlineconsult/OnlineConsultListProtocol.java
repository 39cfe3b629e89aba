/*
 * Sends the consultation-list queries for a user and turns the JSON reply into an
 * OnlineConsultDetail. One shared instance from getInstance issues each request through
 * HttpProtocol.doRequest. It passes a ResultParser whose parse(String) fills mLoginResult using
 * Gson and sets the ack type according to whether a result was produced. stopLogin drops the
 * shared instance, so the next getInstance builds a fresh one.
 */
package com.raltaro.jcenterprise.onlineconsult;

import com.google.gson.Gson;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConsultListProtocol extends HttpProtocol {

    private static final String TAG = OnlineConsultListProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static OnlineConsultListProtocol mLoginProtocol = null;
    /**
     * The parser writes this for each reply and returns it; it is reset to null at the start of
     * each parse.
     */
    private OnlineConsultDetail mLoginResult = null;

    private OnlineConsultListProtocol() {

    }

    public static OnlineConsultListProtocol getInstance() {

        // Created lazily on first use, and again after stopLogin has cleared it.
        if (mLoginProtocol == null) {
            mLoginProtocol = new OnlineConsultListProtocol();
        }
        return mLoginProtocol;
    }

    public boolean queryAll(long uid, Informer informer) {


        boolean bRet = false;
        JSONObject loginObj;

        try {
            loginObj = new JSONObject();
            // The request body is just {"uid": uid}. The reply goes to informer, and the method
            // returns doRequest's result, or false if building the JSON throws.
            loginObj.put("uid", uid);

            setMonitorTime(MONITOR_TIME);

            bRet = doRequest(
                    PrefsSys.getIP() + "getOnlineConsulting.do",
                    UP_LOGIN, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    public boolean queyrOne(long id, long uid, Informer informer){

        boolean bRet = false;
        JSONObject loginObj;

        try {
            loginObj = new JSONObject();
            loginObj.put("id", id);
            // Uses the same endpoint and settings as queryAll, with an id added to the body.
            loginObj.put("uid", uid);

            setMonitorTime(MONITOR_TIME);

            bRet = doRequest(
                    PrefsSys.getIP() + "getOnlineConsulting.do",
                    UP_LOGIN, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    public boolean stopLogin() {

        // Clearing the static first means getInstance never hands out this instance again.
        mLoginProtocol = null;
        mLoginResult = null;
        stopRequest(); // 如果有就停
        return true;
    }

    private class ResultParser extends
            ParserByte<OnlineConsultDetail> {

        @Override
        public OnlineConsultDetail parse(byte[] byteData) throws IOException, JSONException {
            return null;
        }

        @Override
        public OnlineConsultDetail parse(String str) throws IOException {

            // Cleared first, so a null or empty body yields null and ack type 1 instead of a
            // previous reply.
            mLoginResult = null;

            if (str != null && str.length() > 0) {
                parserLoginResult(str);
                YLog.i(TAG, mLoginResult.toString());
            }

            if (mLoginResult != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }

            return mLoginResult;
        }
    }

    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        mLoginResult = new OnlineConsultDetail();

        Gson gson = new Gson();
        // Gson maps the reply's JSON fields by name onto OnlineConsultDetail and replaces the
        // object created just above.
        mLoginResult = gson.fromJson(str, OnlineConsultDetail.class);
    }

}

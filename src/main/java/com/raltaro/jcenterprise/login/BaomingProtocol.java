/*
 * Sends an activity registration request as JSON over HTTP and turns the JSON reply into a
 * DnBaomingProtocol. getInstance hands out one shared instance. startLogin builds the request body
 * and passes it, with a ResultParser, to the inherited doRequest; the reply string reaches
 * ResultParser.parse, which fills mLoginResult through parserLoginResult and sets the ack type.
 * stopLogin clears both the shared instance and the last result, so the next getInstance call
 * builds a fresh object.
 */
package com.raltaro.jcenterprise.login;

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
 * 登入
 *
 */
public class BaomingProtocol extends HttpProtocol {

    private static final String TAG = BaomingProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;

    private static BaomingProtocol mLoginProtocol = null;

    /**
     * Holds the last parsed reply. It is reset to null at the start of every parse, so it only
     * ever holds the result of the latest response.
     */
    private DnBaomingProtocol mLoginResult = null;

    private BaomingProtocol() {
        super();
    }

    public static BaomingProtocol getInstance() {
        // The instance is created on the first call, and again after stopLogin has set it back to
        // null.
        if (mLoginProtocol == null) {
            mLoginProtocol = new BaomingProtocol();
        }

        return mLoginProtocol;
    }

    public boolean startLogin(long uid, int aid,String activityName, String phone, String lpn, String vin, String dno, String sim, Informer informer) {
        boolean result = false;

        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("aid", aid);
            obj.put("name", activityName);
            obj.put("mobile", phone);
            obj.put("lpn", lpn);
            obj.put("vin", vin);
            obj.put("dno", dno);
            obj.put("sim", sim);

            setMonitorTime(MONITOR_TIME);
            // The endpoint path is appended with no separator, so any slash between host and path
            // must come from the value PrefsSys.getIP returns.
            String url = PrefsSys.getIP() + "registerForActivity.do";
            result = doRequest(url,
                    UP_LOGIN,
                    obj,
                    3,
                    MONITOR_TIME,
                    new ResultParser(),
                    informer);
        } catch (JSONException e) {
            // If the body cannot be built, the request never reaches doRequest and the method
            // returns false.
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public boolean stopLogin() {
        mLoginProtocol = null;
        mLoginResult = null;

        stopRequest();

        return true;
    }

    //rc		http返回码
    //errMsg	错误描述
    private void parserLoginResult(String loginResult) throws UnsupportedEncodingException {
        try {
            mLoginResult = new DnBaomingProtocol();
            JSONObject obj = new JSONObject(loginResult);
            // optInt and optString fall back to 0 and an empty string when a key is missing, so a
            // reply of {} still yields a non-null result with rc 0.
            mLoginResult.setRc(obj.optInt("rc"));
            mLoginResult.setErrMsg(obj.optString("errMsg"));

        } catch (JSONException e) {
            e.printStackTrace();
            mLoginResult = null;
        }
    }

    private class ResultParser extends ParserByte<DnBaomingProtocol> {

        @Override
        public DnBaomingProtocol parse(byte[] aData) throws IOException, JSONException {
            return null;
        }

        @Override
        public DnBaomingProtocol parse(String aDataString) throws IOException {
            mLoginResult = null;

            if (aDataString != null && aDataString.length() > 0) {
                parserLoginResult(aDataString);
                YLog.i(TAG, String.valueOf(mLoginResult));
            }

            // The ack type depends only on whether the text parsed as JSON, not on rc.
            // {"rc":500,"errMsg":"x"} still sets 0, while an empty or malformed body sets 1.
            if (mLoginResult != null) {
                //成功
                setAckType(0);
            } else {
                setAckType(1);
            }

            return mLoginResult;
        }

    }

}

/*
 * Submits a new online consultation of one of five kinds and parses the server's acknowledgement.
 * Each submit method puts its form fields into a JSONObject, sets a monitor time of MONITOR_TIME
 * and posts to the same addOnlineConsulting.do path through doRequest, so the methods differ only
 * in which fields they send. Each passes a ResultParser that reads rc, errMsg, msg, head,
 * replyTime, id and ct into a DnOnlineConsultProtocol held in mLoginResult, then sets ack type 0
 * or 1. One shared instance comes from getInstance, and stopLogin discards it and stops any
 * running request.
 */
package com.raltaro.jcenterprise.onlineconsult;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConsultProtocol extends HttpProtocol {

    private static final String TAG = OnlineConsultProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static OnlineConsultProtocol mLoginProtocol = null;
    /**
     * Holds the parsed acknowledgement of the latest reply; the parser resets and refills it on
     * every response.
     */
    private DnOnlineConsultProtocol mLoginResult = null;

    private OnlineConsultProtocol() {

    }

    public static OnlineConsultProtocol getInstance() {

        // Created lazily; stopLogin sets this back to null, so the next call creates a new
        // instance.
        if (mLoginProtocol == null) {
            mLoginProtocol = new OnlineConsultProtocol();
        }
        return mLoginProtocol;
    }

    /**
     * 添加在线咨询-购买汽车
     */
    public boolean buyCar(long cuid, short type, short vehicleModel, short workingCondition,
                          short intentionPrice, int provId, int cityId, String use, String contacts,
                          String contactNumber, String extMsg, Informer informer) {


        boolean bRet = false;
        JSONObject loginObj;

        try {
            loginObj = new JSONObject();
            // Every submit method sends cuid, type, contacts, contactNumber and extMsg; the
            // remaining fields here belong only to a car purchase. Short arguments are stored as
            // JSON numbers.
            loginObj.put("cuid", cuid);
            loginObj.put("type", type);
            loginObj.put("vehicleModel", vehicleModel);
            loginObj.put("workingCondition", workingCondition);
            loginObj.put("intentionPrice", intentionPrice);
            loginObj.put("provId", provId);
            loginObj.put("cityId", cityId);
            loginObj.put("use", use);
            loginObj.put("contacts", contacts);
            loginObj.put("contactNumber", contactNumber);
            loginObj.put("extMsg", extMsg);

            // Set before doRequest, which also receives the same MONITOR_TIME value directly.
            setMonitorTime(MONITOR_TIME);

            bRet = doRequest(
                    PrefsSys.getIP() + "addOnlineConsulting.do",
                    UP_LOGIN, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns doRequest's result. If a JSON put threw, it returns false, nothing is sent and
        // informer is never handed to a request.
        return bRet;

    }

    /**
     * 我要修车
     */
    public boolean fixCar(long cuid, short type, String vin, int provId, int cityId,
                          short requireStar, String contacts, String contactNumber,
                          String extMsg, Informer informer) {

        boolean bRet = false;
        JSONObject loginObj;

        try {
            loginObj = new JSONObject();
            loginObj.put("cuid", cuid);
            loginObj.put("type", type);
            // Repair requests add vin and requireStar on top of the common fields.
            loginObj.put("vin", vin);
            loginObj.put("provId", provId);
            loginObj.put("cityId", cityId);
            loginObj.put("requireStar", requireStar);
            loginObj.put("contacts", contacts);
            loginObj.put("contactNumber", contactNumber);
            loginObj.put("extMsg", extMsg);

            setMonitorTime(MONITOR_TIME);

            bRet = doRequest(
                    PrefsSys.getIP() + "addOnlineConsulting.do",
                    UP_LOGIN, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;

    }

    /**
     * 购买配件
     */
    public boolean buyFixing(long cuid, short type, String vin, int provId, int cityId,
                             String contacts, String contactNumber, String extMsg, Informer informer) {

        boolean bRet = false;
        JSONObject loginObj;

        try {
            loginObj = new JSONObject();
            loginObj.put("cuid", cuid);
            loginObj.put("type", type);
            // Same body as fixCar, but without requireStar.
            loginObj.put("vin", vin);
            loginObj.put("provId", provId);
            loginObj.put("cityId", cityId);
            loginObj.put("contacts", contacts);
            loginObj.put("contactNumber", contactNumber);
            loginObj.put("extMsg", extMsg);

            setMonitorTime(MONITOR_TIME);

            bRet = doRequest(
                    PrefsSys.getIP() + "addOnlineConsulting.do",
                    UP_LOGIN, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;

    }

    /**
     * 投诉
     */
    public boolean tousu(long cuid, short type, short subType, String vin, String mobilePoi,
                         String contacts, String contactNumber, String extMsg, Informer informer) {

        boolean bRet = false;
        JSONObject loginObj;

        try {
            loginObj = new JSONObject();
            loginObj.put("cuid", cuid);
            loginObj.put("type", type);
            // Complaints add subType, vin and mobilePoi, and send no province or city ids.
            loginObj.put("subType", subType);
            loginObj.put("vin", vin);
            loginObj.put("mobilePoi", mobilePoi);
            loginObj.put("contacts", contacts);
            loginObj.put("contactNumber", contactNumber);
            loginObj.put("extMsg", extMsg);

            setMonitorTime(MONITOR_TIME);

            bRet = doRequest(
                    PrefsSys.getIP() + "addOnlineConsulting.do",
                    UP_LOGIN, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;

    }

    /**
     * 其他
     */
    public boolean other(long cuid, short type, String contacts, String contactNumber,
                         String extMsg, Informer informer) {

        boolean bRet = false;
        JSONObject loginObj;

        try {
            loginObj = new JSONObject();
            loginObj.put("cuid", cuid);
            // This kind sends only the common fields.
            loginObj.put("type", type);
            loginObj.put("contacts", contacts);
            loginObj.put("contactNumber", contactNumber);
            loginObj.put("extMsg", extMsg);

            setMonitorTime(MONITOR_TIME);

            bRet = doRequest(
                    PrefsSys.getIP() + "addOnlineConsulting.do",
                    UP_LOGIN, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;

    }

    public boolean stopLogin() {

        // Clearing the static first means getInstance never returns this instance again.
        mLoginProtocol = null;
        mLoginResult = null;
        stopRequest(); // 如果有就停
        return true;
    }

    private class ResultParser extends
            ParserByte<DnOnlineConsultProtocol> {

        @Override
        public DnOnlineConsultProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

        @Override
        public DnOnlineConsultProtocol parse(String str) throws IOException {

            // Reset so that a null or empty body leaves the result null and reports ack type 1.
            mLoginResult = null;

            if (str != null && str.length() > 0) {
                parserLoginResult(str);
                // String.valueOf logs "null" instead of throwing when parsing left no result.
                YLog.i(TAG, String.valueOf(mLoginResult));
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
        try {
            // The result is created only after the body parses. If the JSON is malformed, it stays
            // null, so the parser reports ack type 1.
            JSONObject obj = new JSONObject(str);

            mLoginResult = new DnOnlineConsultProtocol();

            // The opt getters return 0 or an empty string for missing keys, so a valid JSON reply
            // without, for example, errMsg still yields a result and ack type 0.
            mLoginResult.setRc(obj.optInt("rc"));
            mLoginResult.setErrMsg(obj.optString("errMsg"));
            mLoginResult.setMsg(obj.optString("msg"));
            mLoginResult.setHead(obj.optString("head"));
            mLoginResult.setReplyTime(obj.optString("replyTime"));
            mLoginResult.setId(obj.optLong("id"));
            mLoginResult.setCt(obj.optString("ct"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Sends phone book requests and turns the text reply into a DnPhoneBookAck. One shared instance is
 * used. Each request posts a JSON body to PrefsSys.getIP() + "getPhoneBook.do" through
 * doBaseRequest, and ResultParser parses the reply. The parser sets ack type 0 when parsing gives
 * an object and 1 otherwise, and the parsed result goes to the caller's Informer. stopLogin drops
 * the shared instance, so the next getInstance builds a new one.
 */
package com.raltaro.jcenterprise.shangdai;

import android.util.Log;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通讯录协议
 */
public class GetListProtocol extends HttpProtocol {

    private static final int MONITOR_TIME = 60;
    private static final String TAG = GetListProtocol.class.getSimpleName();

    private static GetListProtocol mAddReservationProtocol = null;
    private DnPhoneBookAck mAddReservationResult = null;

    /**
     * Creates the instance on the first call, and again after stopLogin has cleared it.
     */
    public static GetListProtocol getInstance() {
        if (mAddReservationProtocol == null) {
            mAddReservationProtocol = new GetListProtocol();
        }
        return mAddReservationProtocol;
    }

    public GetListProtocol() {
        super();
    }

    /**
     * 获取通讯录
     */

    public boolean getListRemark(Informer informer) {
        // Returns what doBaseRequest reports. It stays false if building the JSON throws.
        boolean rtn = false;
        try {
            JSONObject loginObj = new JSONObject();
            long oid = PrefsSys.getLoginOid();
            loginObj.put("oid", oid);
            setMonitorTime(MONITOR_TIME);
            String url = PrefsSys.getIP() + "getPhoneBook.do";
            rtn = doBaseRequest(url, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public boolean getListRemark2(int provId, int cityId, String keyWord, Informer informer) {
        boolean rtn = false;
        try {
            JSONObject loginObj = new JSONObject();
            // Filters are nested. provId 0 leaves out both province and city, and cityId is sent
            // only with a non-zero provId. For example, (0, 5, "a") sends only keyWord, and (3, 0,
            // "a") sends provId and keyWord.
            if (provId == 0) {
            } else {
                loginObj.put("provId", provId);
                if (cityId == 0) {
                } else {
                    loginObj.put("cityId", cityId);
                }
            }

            // With org.json, putting a null keyWord removes the key instead of sending null.
            loginObj.put("keyWord", keyWord);


            setMonitorTime(MONITOR_TIME);
            String url = PrefsSys.getIP() + "getPhoneBook.do";
            rtn = doBaseRequest(url, loginObj, 3,
                    MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    private class ResultParser extends ParserByte<DnPhoneBookAck> {

        /**
         * Byte replies are not parsed; this overload always returns null.
         */
        @Override
        public DnPhoneBookAck parse(byte[] data) throws IOException, JSONException {

            return null;
        }

        @Override
        public DnPhoneBookAck parse(String str) throws IOException {
            // The result is cleared first, so a null or empty reply gives null and ack type 1.
            mAddReservationResult = null;
            if (str != null && str.length() > 0) {

                Log.e("str-3-1", str);

                parserLoginResult(str);

                YLog.i(TAG, new StringBuilder(mAddReservationResult.toString())
                        .toString());
            }
            if (mAddReservationResult != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mAddReservationResult;
        }
    }


    private void parserLoginResult(String str) {
        // The empty object is replaced at once by the parsed one on the next line.
        mAddReservationResult = new DnPhoneBookAck();

        mAddReservationResult = GsonUtils.parseJSON(str, DnPhoneBookAck.class);

    }

    /**
     * Clears the shared instance and the cached result, then stops the request in progress. It
     * returns true in every case.
     */
    public boolean stopLogin() {
        mAddReservationProtocol = null;
        mAddReservationResult = null;
        stopRequest();
        return true;
    }

}

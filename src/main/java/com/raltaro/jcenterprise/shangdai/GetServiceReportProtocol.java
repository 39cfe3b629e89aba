/*
 * Fetches service statistics for one organisation id. AddReservationRemark posts {"oid": ...} to
 * PrefsSys.getIP() + "getServiceCount.do" on the shared instance. ResultParser parses the text
 * reply into GetServiceCount2 with a plain Gson, sets ack type 0 on success and 1 otherwise, and
 * passes the result to the Informer. stopLogin clears the shared instance and stops the request.
 */
package com.raltaro.jcenterprise.shangdai;

import android.util.Log;

import com.google.gson.Gson;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.shangdai.reportmodel.GetServiceCount2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务统计协议
 */
public class GetServiceReportProtocol extends HttpProtocol {

    /**
     * 60 is passed to setMonitorTime, while doBaseRequest gets twice this, 120.
     */
    private static final int MONITOR_TIME = 1 * 60;
    private static final String TAG = GetServiceReportProtocol.class
            .getSimpleName();

    private static GetServiceReportProtocol mAddReservationProtocol = null;
    private GetServiceCount2 mAddReservationResult = null;

    public static GetServiceReportProtocol getInstance() {
        if (mAddReservationProtocol == null) {
            mAddReservationProtocol = new GetServiceReportProtocol();
        }
        return mAddReservationProtocol;
    }

    public GetServiceReportProtocol() {
        super();
    }

    /**
     * 获取服务统计
     */
    public boolean AddReservationRemark(long oid,
                                        Informer informer) {
        boolean rtn = false;
        try {
            JSONObject loginObj = new JSONObject();
            loginObj.put("oid", oid);
            setMonitorTime(MONITOR_TIME);
            String url = PrefsSys.getIP() + "getServiceCount.do";
            // Returns what doBaseRequest reports, or false if building the JSON throws.
            rtn = doBaseRequest(url, loginObj, 3,
                    MONITOR_TIME * 2, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    private class ResultParser extends ParserByte<GetServiceCount2> {

        @Override
        public GetServiceCount2 parse(byte[] data) throws IOException,
                JSONException {

            // Byte replies are not parsed; this overload always returns null.
            return null;
        }

        @Override
        public GetServiceCount2 parse(String str) throws IOException {
            // Cleared first, so a null or empty reply gives null and ack type 1.
            mAddReservationResult = null;
            if (str != null && str.length() > 0) {
                String st = str;
                Log.e("st20171113", st);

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
        String st = str;
        Log.e("st11-13",st);
        mAddReservationResult = new GetServiceCount2();
        // A default Gson does not require @Expose, so every matching field is filled. Malformed
        // JSON throws JsonSyntaxException, which is unchecked and escapes parse.
        Gson gson = new Gson();
        mAddReservationResult = gson.fromJson(str,GetServiceCount2.class);
    }


    /**
     * Clears the shared instance and the cached result, then stops the request. It always returns
     * true.
     */
    public boolean stopLogin() {
        mAddReservationProtocol = null;
        mAddReservationResult = null;
        stopRequest();
        return true;
    }

}

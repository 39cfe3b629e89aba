/*
 * Fetches a fixed first page of activities and maps the reply with GsonUtils into a GetActivities
 * object. AddReservationRemark sends the paging body through doBaseRequest. ResultParser stores
 * the raw reply in PrefsSys, fills the shared result field and sets the ack type from whether a
 * result came out. stopLogin drops the shared instance and stops the request.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.newmodel.getactivities.GetActivities;
import com.raltaro.framework.preferences.PrefsSys;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;

public class GetActivitiesProtocol extends HttpProtocol {

    /** TAG */
    private static final String TAG = GetActivitiesProtocol.class.getSimpleName();

    /** Monitor time.(second) */
    private static final int MONITOR_TIME = 60;

    /** Instance. */
    private static GetActivitiesProtocol instance = null;

    /** the result */
    private GetActivities result = null;

    /**
     * Gets instance.
     *
     * @return GetActivitiesProtocol
     */
    public static GetActivitiesProtocol getInstance() {
        if (instance == null) {
            instance = new GetActivitiesProtocol();
        }
        return instance;
    }

    public boolean AddReservationRemark(
                                 Informer mInformer) {
        boolean re = false;

        try {

            org.json.JSONObject loginObj = new org.json.JSONObject();
            // offset 0 with count 10 requests the first ten entries; there is no argument for
            // asking for later pages.
            loginObj.put("offset", 0);
            loginObj.put("count", 10);
            setMonitorTime(MONITOR_TIME);
            re = doBaseRequest(PrefsSys.getIP() + "getActivities.do",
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

        result = new GetActivities();
        // The GetActivities built on the line above is replaced, so result is exactly what
        // GsonUtils.parseJSON returns, and parse bases the ack type on that value.
        result = GsonUtils.parseJSON(json, GetActivities.class);

    }

    /**
     * ResultParser
     */
    private class ResultParser extends ParserByte<GetActivities> {

        @Override
        public GetActivities parse(String res) throws IOException {
            result = null;
            if (res != null && res.length() > 0) {
                parseResult(res);
                // The raw body is saved for every non-empty reply, even if parsing then produces
                // no result.
                PrefsSys.setRet(res);
                // String.valueOf prints "null" when parsing produced no object, where calling
                // toString would throw.
                YLog.i(TAG, String.valueOf(result));
            }
            if (result != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return result;
        }

        @Override
        public GetActivities parse(byte[] resByte) throws IOException, JSONException {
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

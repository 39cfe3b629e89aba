/*
 * Fetches a user's information within one round of an activity and maps the reply with GsonUtils
 * into a GetUserInfoInActivity object. AddReservationRemark sends uid, aid and roundId through
 * doBaseRequest with a ResultParser. The parser fills the shared result field and sets the ack
 * type. getInstance shares one object until stopLogin clears it and stops the request.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.newmodel.getuserInfoInActivity.GetUserInfoInActivity;
import com.raltaro.framework.preferences.PrefsSys;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;

public class GetDetailExerciseProtocol extends HttpProtocol {

    /** TAG */
    private static final String TAG = GetDetailExerciseProtocol.class.getSimpleName();

    /** Monitor time.(second) */
    private static final int MONITOR_TIME = 60;

    /** Instance. */
    private static GetDetailExerciseProtocol instance = null;

    /** the result */
    private GetUserInfoInActivity result = null;

    /**
     * Gets instance.
     *
     * @return GetDetailExerciseProtocol
     */
    public static GetDetailExerciseProtocol getInstance() {
        if (instance == null) {
            instance = new GetDetailExerciseProtocol();
        }
        return instance;
    }

    /**
     * The three ids are sent unchanged; uid goes in as a long, and aid and roundId as ints.
     */
    public boolean AddReservationRemark(long uid,int aid, int roundId,
                                     Informer mInformer) {
        boolean re = false;

        try {

            org.json.JSONObject loginObj = new org.json.JSONObject();
            loginObj.put("uid", uid);
            loginObj.put("aid", aid);
            loginObj.put("roundId", roundId);
            setMonitorTime(MONITOR_TIME);
            // Returns whatever doBaseRequest returns; if building the JSON throws, nothing is sent
            // and false is returned.
            re = doBaseRequest(PrefsSys.getIP() + "getUserInfoInActivity.do",
                    loginObj, 3, MONITOR_TIME,
                    new ResultParser(), mInformer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return re;
    }

    private void parseResult(String json) {

        result = new GetUserInfoInActivity();
        // The object created just above is overwritten, so result is exactly what
        // GsonUtils.parseJSON returns.
        result = GsonUtils.parseJSON(json, GetUserInfoInActivity.class);

    }

    /**
     * ResultParser
     */
    private class ResultParser extends ParserByte<GetUserInfoInActivity> {

        @Override
        public GetUserInfoInActivity parse(String res) throws IOException {
            // result is cleared first, so a null or empty body returns null with ack type 1, while
            // a parsed object gives ack type 0.
            result = null;
            if (res != null && res.length() > 0) {
                parseResult(res);
                YLog.i(TAG, String.valueOf(result));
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
        public GetUserInfoInActivity parse(byte[] resByte) throws IOException, JSONException {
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

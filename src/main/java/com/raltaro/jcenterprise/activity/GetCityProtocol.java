/*
 * Requests city data from the province/city/county endpoint and maps the reply with GsonUtils into
 * a City object. AddReservationRemark sends a fixed body through doBaseRequest with a
 * ResultParser. The parser fills the shared result field and sets ack type 0 or 1 depending on
 * whether a result came out. stopLogin clears the shared instance and stops the request.
 */
package com.raltaro.jcenterprise.activity;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.newmodel.getCity.City;
import com.raltaro.framework.preferences.PrefsSys;
import com.xinbo.utils.GsonUtils;

import java.io.IOException;

import org.json.JSONException;

public class GetCityProtocol extends HttpProtocol {

    /** TAG */
    private static final String TAG = GetCityProtocol.class.getSimpleName();

    /** Monitor time.(second) */
    private static final int MONITOR_TIME = 60;

    /** Instance. */
    private static GetCityProtocol instance = null;

    /** the result */
    private City result = null;

    /**
     * Gets instance.
     *
     * @return GetCityProtocol
     */
    public static GetCityProtocol getInstance() {
        if (instance == null) {
            instance = new GetCityProtocol();
        }
        return instance;
    }

    public boolean AddReservationRemark(
                           Informer mInformer) {
        boolean re = false;

        try {

            org.json.JSONObject loginObj = new org.json.JSONObject();
            // type is always sent as 1; callers cannot pass a different value.
            loginObj.put("type", 1);
            setMonitorTime(MONITOR_TIME);
            re = doBaseRequest(PrefsSys.getIP() + "getProCityCounty.do",
                    loginObj, 3, MONITOR_TIME,
                    new ResultParser(), mInformer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return re;
    }

    private void parseResult(String json) {

        result = new City();
        // The City created just above is overwritten, so result is whatever GsonUtils.parseJSON
        // returns.
        result = GsonUtils.parseJSON(json, City.class);

    }

    /**
     * ResultParser
     */
    private class ResultParser extends ParserByte<City> {

        @Override
        public City parse(String res) throws IOException {
            // result is cleared first, so a null or empty body returns null with ack type 1.
            result = null;
            if (res != null && res.length() > 0) {
                parseResult(res);
                // String.valueOf keeps logging from throwing when parsing gave no object.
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
        public City parse(byte[] resByte) throws IOException, JSONException {
            return null;
        }
    }

    /**
     * Stops login.
     *
     * @return true
     */
    public boolean stopLogin() {
        // After this call, getInstance builds a new object and any running request is stopped.
        instance = null;
        result = null;
        stopRequest();
        return true;
    }
}

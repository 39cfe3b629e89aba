/*
 * Requests the parts publicity list over HTTP and turns the JSON reply into a
 * DnGetPartsPublicityProtocol. getPartsPublicity sends an empty JSON object to the address from
 * PrefsSys with "getPartsPublicity.do" appended, passing a ResultParser and the caller's Informer
 * to doBaseRequest. The parser clears the shared result field, fills it through parserLoginResult
 * and sets ack type 0 when a result exists, 1 otherwise. The singleton and that field are shared
 * by every caller. stopLogin drops both, so the next getInstance builds a fresh object.
 */
package com.raltaro.jcenterprise.publicity;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description: 获取配件公示
 */
public class GetPartsPublicityProtocol extends HttpProtocol {

    private static final String TAG = GetPartsPublicityProtocol.class.getSimpleName();

    private static final int MONITOR_TIME = 60; // 60s超时时间设置
    /**
     * Created lazily by getInstance; stopLogin sets it back to null, so the next getInstance call
     * creates a new instance.
     */
    private static GetPartsPublicityProtocol mGetPartsPublicityProtocol = null;
    /**
     * Result slot written by parserLoginResult and read back by ResultParser.parse; null means no
     * usable reply.
     */
    private DnGetPartsPublicityProtocol mDnGetPartsPublicityProtocol = null;

    private GetPartsPublicityProtocol() {

    }

    public static GetPartsPublicityProtocol getInstance() {
        if (mGetPartsPublicityProtocol == null) {
            mGetPartsPublicityProtocol = new GetPartsPublicityProtocol();
        }
        return mGetPartsPublicityProtocol;
    }

    /**
     *
     * @param informer
     * @return
     */
    public boolean getPartsPublicity(Informer informer) {
        // Stays false if building the request throws JSONException; otherwise it holds whatever
        // doBaseRequest returns.
        boolean successful = false;
        try {
            // The request body is an empty JSON object; only the URL tells the server what is
            // wanted.
            JSONObject loginObj = new JSONObject();
            // The same MONITOR_TIME value is also passed to doBaseRequest, so both timeouts stay
            // in step.
            setMonitorTime(MONITOR_TIME);
            successful = doBaseRequest(PrefsSys.getIP() + "getPartsPublicity.do", loginObj, 0x03, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return successful;
    }

    private class ResultParser extends ParserByte<DnGetPartsPublicityProtocol> {

        @Override
        public DnGetPartsPublicityProtocol parse(byte[] data) throws IOException, JSONException {
            return null;
        }

        @Override
        public DnGetPartsPublicityProtocol parse(String response) throws IOException {
            // Cleared first so that a null or empty response never returns the result of an
            // earlier call.
            mDnGetPartsPublicityProtocol = null;
            if (response != null && response.length() > 0) {
                parserLoginResult(response);
                YLog.i(TAG, String.valueOf(mDnGetPartsPublicityProtocol));
            }
            // Ack type 0 is set when a result object exists and 1 otherwise; an empty string, for
            // example, leaves the field null and gives ack type 1.
            if (mDnGetPartsPublicityProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }

            return mDnGetPartsPublicityProtocol;
        }
    }

    /**
     * 解析返回的数据
     * @param json
     */
    private void parserLoginResult(String json) throws UnsupportedEncodingException {
        try {
            // The result object is created before the JSON is read. A non-empty response that
            // fails to parse leaves it null.
            mDnGetPartsPublicityProtocol = new DnGetPartsPublicityProtocol();

            JSONObject obj = new JSONObject(json);
            // optInt and optString do not throw on missing keys: a reply without "rc" gives 0 and
            // one without "errMsg" gives an empty string.
            mDnGetPartsPublicityProtocol.setRc(obj.optInt("rc"));
            mDnGetPartsPublicityProtocol.setErrMsg(obj.optString("errMsg"));

            // Each element of the outer array is one category, holding a name and its own
            // partsDetails array.
            JSONArray reservationsArray = obj.optJSONArray("parts");
            ArrayList<PartsPublicity> publicity = new ArrayList<PartsPublicity>();
            // If "parts" is absent or empty, setParts is never called, so the result's parts list
            // stays null rather than empty.
            if (reservationsArray != null && reservationsArray.length() > 0) {
                for (int i = 0; i < reservationsArray.length(); i++) {
                    JSONObject reservationObj = reservationsArray.optJSONObject(i);
                    PartsPublicity partsPublicity = new PartsPublicity();

                    partsPublicity.setPartsTypeName(reservationObj.optString("partsTypeName", ""));

                    JSONArray partsDetails = reservationObj.optJSONArray("partsDetails");
                    ArrayList<PartsPublicityDetails> parts = new ArrayList<PartsPublicityDetails>();
                    // A category with no details keeps a null partsDetails, but it is still added
                    // to the category list.
                    if (partsDetails != null && partsDetails.length() > 0) {
                        for (int k = 0; k < partsDetails.length(); k++) {
                            JSONObject detailObj = partsDetails.optJSONObject(k);
                            PartsPublicityDetails partsPublicityDetails = new PartsPublicityDetails();

                            // id is read with optInt even though the field is a long. Missing
                            // numeric keys become 0, and partsNo and replaceNumber, read with no
                            // fallback, become empty strings.
                            partsPublicityDetails.setId(detailObj.optInt("id"));
                            partsPublicityDetails.setPartsName(detailObj.optString("partsName", ""));
                            partsPublicityDetails.setPartsNo(detailObj.optString("partsNo"));
                            partsPublicityDetails.setPartsUnitPrice(detailObj.optInt("partsUnitPrice"));
                            partsPublicityDetails.setReplaceNumber(detailObj.optString("replaceNumber"));
                            partsPublicityDetails.setMaterialCost(detailObj.optInt("materialCost"));
                            partsPublicityDetails.setHourlyWage(detailObj.optInt("hourlyWage"));
                            partsPublicityDetails.setSingleTotal(detailObj.optInt("singleTotal"));
                            partsPublicityDetails.setSuggest(detailObj.optString("suggest", ""));

                            parts.add(partsPublicityDetails);
                        }
                        partsPublicity.setPartsDetails(parts);
                    }
                    publicity.add(partsPublicity);
                }
                mDnGetPartsPublicityProtocol.setParts(publicity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error throws away the partly filled object, so parse sees null and sets ack
            // type 1.
            mDnGetPartsPublicityProtocol = null;
        }
    }

    /**
     * Clears the singleton and the cached result before stopping the current request; it returns
     * true in every case.
     */
    public boolean stopLogin() {
        mGetPartsPublicityProtocol = null;
        mDnGetPartsPublicityProtocol = null;
        stopRequest();
        return true;
    }
}

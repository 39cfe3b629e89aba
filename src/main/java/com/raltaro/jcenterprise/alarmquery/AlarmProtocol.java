/*
 * Sends alarm-detail queries to the server and turns the JSON reply into a DnAlarmProtocol,
 * storing each returned alarm through AlarmDB along the way. One lazily created instance is
 * shared. alarmQuery builds the request body and hands ResultParser and the caller's Informer to
 * the inherited doRequest, and the parser fills mAlarmResult through parserAlarmResult. stopQuery
 * drops the shared instance, so the next getInstance() creates a fresh one.
 */
package com.raltaro.jcenterprise.alarmquery;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.litepal.FormAlarm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class AlarmProtocol extends HttpProtocol {
    private static final String TAG = AlarmProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";

    /**
     * Shared instance, null until the first getInstance() and again after stopQuery().
     */
    private static AlarmProtocol mAlarmProtocol = null;
    /**
     * Result of the latest parse. It is reset at the start of each parse and stays null when the
     * body is empty or not valid JSON.
     */
    private DnAlarmProtocol mAlarmResult = null;
    private static final int MONITOR_TIME = 60; // 监视时间

    private AlarmProtocol() {

    }

    public static AlarmProtocol getInstance() {
        if (mAlarmProtocol == null) {
            mAlarmProtocol = new AlarmProtocol();
        }
        return mAlarmProtocol;
    }

    /**
     * Returns what doRequest returns, or false when building the JSON body throws. The body always
     * asks for 20 records per page with userType 2. start may be empty, as the activity's
     * refreshes pass it. The monitor time of 60 is set on the instance and also passed to the
     * call.
     */
    public boolean alarmQuery(long uid,String start,String end,int pageNum, Informer informer) {
        boolean result = false;
        try {
            JSONObject loginObj = new JSONObject();
            loginObj.put("uid",uid);
            loginObj.put("start",start);
            loginObj.put("end",end);
            loginObj.put("pageNum",pageNum);
            loginObj.put("pageSize",20);
            loginObj.put("userType",2);
            setMonitorTime(MONITOR_TIME);
            result = doRequest(PrefsSys.getIP() + "getAlarmDetail.do", UP_LOGIN, loginObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean stopQuery() {
        mAlarmProtocol = null;
        mAlarmResult = null;
        stopRequest();
        return true;
    }

    private class ResultParser extends ParserByte<DnAlarmProtocol> {
        @Override
        public DnAlarmProtocol parse(byte[] bytes) throws IOException, JSONException {
            return null;
        }

        /**
         * Ack type 0 marks a parsed result, and ack type 1 marks a body that was empty or not
         * valid JSON.
         */
        @Override
        public DnAlarmProtocol parse(String s) throws IOException {

            mAlarmResult = null;
            if (s != null && s.length() > 0) {
                parserAlarmResult(s);
                YLog.i(TAG, String.valueOf(mAlarmResult));
            }
            // 只有返回参数不为空时，内容才会有意义
            if (mAlarmResult != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mAlarmResult;
        }
    }

    /**
     * When total is non-zero and the reply has a records array, the stored FormAlarm rows are
     * deleted, and each record is saved through AlarmDB and collected into the result. With total
     * 0, the alarm list is not set and the store is left as it was.
     */
    private void parserAlarmResult(String result) throws UnsupportedEncodingException {
        Alarm info;
        try {
            // Created after the JSON is parsed, so a malformed body leaves it null and gives ack
            // type 1.
            JSONObject obj = new JSONObject(result);
            mAlarmResult = new DnAlarmProtocol();
            mAlarmResult.setRc(obj.optInt("rc"));
            mAlarmResult.setErrMsg(obj.optString("errMsg"));
            mAlarmResult.setTotal(obj.optInt("total"));
            if(obj.optInt("total")!=0){
                List<Alarm> alarms=new ArrayList<Alarm>();
                JSONObject json1 = obj.optJSONObject("result");
                JSONArray ary = json1.optJSONArray("records");
                // 解析list
                if (ary != null ) {
                    DataSupport.deleteAll(FormAlarm.class);
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject js = ary.getJSONObject(i);
                        info=new Alarm();
                        // col is narrowed to a byte, so values above 127 wrap; for example, 200
                        // becomes -56.
                        info.setCol((byte)js.optInt("col"));
                        info.setId(js.optLong("id"));
                        info.setLpn(js.optString("lpn"));
                        info.setLat(js.optDouble("lat"));
                        info.setLng(js.optDouble("lng"));
                        info.setSpeed(js.optLong("speed"));
                        info.setState(js.optInt("state"));
                        info.setTime(js.optString("time"));
                        info.setType(js.optInt("type"));
                        info.setVid(js.optLong("vid"));
                        // Records are saved one by one as they are parsed. A JSONException from a
                        // later record leaves the earlier ones stored, and mAlarmResult keeps its
                        // rc and total without an alarm list.
                        AlarmDB.getInstance().saveAlarm(info);
                        alarms.add(info);

                    }

                }
                mAlarmResult.setAlarms(alarms);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

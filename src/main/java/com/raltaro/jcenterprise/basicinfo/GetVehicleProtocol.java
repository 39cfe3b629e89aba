/*
 * Requests vehicle data from the server over HTTP and turns each JSON reply into a result object
 * and local database rows. startGetVehicle posts the user id, the user type and a sync timestamp.
 * ResultParser passes that reply to parserVehicleResult, which fills mVehicleResult and rewrites
 * the vehicle and choose tables. getAppUserVehicles posts a uid with paging, and
 * GetVehiclesResultParser passes that reply to parseGetVehResult, which fills mDnVehicle2Protocol
 * and stores permission vehicle rows. Each parser sets its result field to null, parses, then
 * reports ack 0 when the field is set and 1 when it is not, so the two fields are state shared
 * between a parser and its parse method.
 */
package com.raltaro.jcenterprise.basicinfo;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.AppUser;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.litepal.FormPermissionVehicle;
import com.raltaro.litepal.FormVehicle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class GetVehicleProtocol extends HttpProtocol {
    /**
     * Singleton built on the first getInstance call; stopLogin sets it back to null, so the next
     * getInstance call builds a fresh object.
     */
    private static GetVehicleProtocol mGetVehicleProtocol = null;
    /**
     * Result of the latest getVehicleList reply, written by parserVehicleResult and returned by
     * ResultParser.
     */
    private DnVehicleProtocol mVehicleResult = null;
    /**
     * Result of the latest getAppUserVehicles reply, written by parseGetVehResult and returned by
     * GetVehiclesResultParser.
     */
    private DnVehicle2Protocol mDnVehicle2Protocol = null;

    private static final String TAG = GetVehicleProtocol.class.getSimpleName();

    private static final String GET_VEHICLELIST = "getVehicleList";

    /**
     * Used twice per request: passed to setMonitorTime and also as the fifth argument of
     * doRequest, in both request methods.
     */
    private final static int MONITOR_TIME = 60;

    private GetVehicleProtocol () {

    }

    public static GetVehicleProtocol getInstance() {
        if (mGetVehicleProtocol == null) {
            mGetVehicleProtocol = new GetVehicleProtocol();
        }
        return mGetVehicleProtocol;
    }

    /**
     * 发起获取车辆列表请求
     * @param data 同步时间戳
     */
    public boolean startGetVehicle(String data,Informer inform){
        boolean bRet = false;
        try {
            // The body carries the caller's timestamp unchanged next to the stored user id and
            // user type.
            JSONObject obj = new JSONObject();
            obj.put("uid", PrefsSys.getUserId());
            obj.put("userType", PrefsSys.getUser());
            obj.put("timestamp", data);
            setMonitorTime(MONITOR_TIME);
            // Returns whatever doRequest reports; a JSONException while building the body skips
            // the request, and the method returns false.
            bRet = doRequest(
                    PrefsSys.getIP() + "getVehicleList.do",
                    GET_VEHICLELIST,
                    obj,
                    3,
                    MONITOR_TIME, new ResultParser(),
                    inform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 停止登录
     */
    public boolean stopLogin () {
        // Clears the singleton and the list result before stopping the request, so a later
        // getInstance call works on a new object.
        mGetVehicleProtocol = null;
        mVehicleResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     */
    private void parserVehicleResult (String str) throws UnsupportedEncodingException {
        try {
            // The result object is assigned after the JSON is parsed. Malformed JSON is caught
            // below and leaves the result null, so the parser reports ack type 1.
            JSONObject json = new JSONObject(str);
            mVehicleResult = new DnVehicleProtocol();
            mVehicleResult.setRc(json.optInt("rc"));
            mVehicleResult.setErrMsg(json.optString("errMsg"));
            // syncMode is narrowed to a byte, so only its low 8 bits count: 259 (0x103) becomes 3
            // and takes the full-replace branch.
            mVehicleResult.setSyncMode((byte)json.optInt("syncMode"));
            mVehicleResult.setTotal(json.optInt("total"));
            mVehicleResult.setTime(json.optString("timestamp"));
            // Mode 3 replaces the stored vehicles. FormVehicle rows are deleted before the list is
            // saved, inside one transaction that also covers the rebuild of the choose table.
            if (mVehicleResult.getSyncMode() == 3) {
                DBUtils.getInstance().beginTransaction();
                DataSupport.deleteAll(FormVehicle.class);
                JSONArray array = json.optJSONArray("vehicleList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject js = array.getJSONObject(i);
                        Vehicle vehicle = new Vehicle();
                        // flag and col come from optInt, so a missing key gives 0. flag also keeps
                        // only its low 8 bits.
                        vehicle.setFlag((byte)js.optInt("flag"));
                        vehicle.setVid(js.optString("vid"));
                        vehicle.setLpn(js.optString("lpn"));
                        vehicle.setGroupName(js.optString("groupName"));
                        vehicle.setGroupId(js.optString("groupId"));
                        vehicle.setCol(js.optInt("col"));
                        VehicleDB.getInstance().saveVehicle(vehicle);//保存到数据库
                    }
                }
                // The choose table is rebuilt from the vehicle table, so it must run after every
                // vehicle in the list has been saved. A reply without a list leaves both empty.
                DBUtils.getInstance().clearTable("table_basic_vehicle_choose");
                VehicleChooseDB.getInstance().saveVehicleFromVehicleTable();
                DBUtils.getInstance().endTransaction();
            } else {
                // Any other mode only adds the listed vehicles to what is already stored. An
                // absent or empty list starts no transaction and leaves both tables as they were.
                JSONArray array = json.optJSONArray("vehicleList");
                if (array != null && array.length() != 0) {
                    DBUtils.getInstance().beginTransaction();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject js = array.getJSONObject(i);
                        Vehicle vehicle = new Vehicle();
                        vehicle.setFlag((byte)js.optInt("flag"));
                        vehicle.setVid(js.optString("vid"));
                        vehicle.setLpn(js.optString("lpn"));
                        vehicle.setGroupName(js.optString("groupName"));
                        vehicle.setGroupId(js.optString("groupId"));
                        vehicle.setCol(js.optInt("col"));
                        VehicleDB.getInstance().saveVehicle(vehicle);//保存到数据库
                    }
                    // Same order as in mode 3: the choose table is cleared and refilled only after
                    // every listed vehicle has been saved.
                    DBUtils.getInstance().clearTable("table_basic_vehicle_choose");
                    VehicleChooseDB.getInstance().saveVehicleFromVehicleTable();
                    DBUtils.getInstance().endTransaction();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取车辆信息
     */
    public boolean getAppUserVehicles(long uid, int pageNum, int pageSize, Informer inform){
        boolean bRet = false;
        try {
            // uid, pageNum and pageSize are sent exactly as given; no range is checked here.
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("pageNum", pageNum);
            obj.put("pageSize", pageSize);
            setMonitorTime(MONITOR_TIME);
            // The second argument is null here, where startGetVehicle passes GET_VEHICLELIST. The
            // parser given here fills mDnVehicle2Protocol.
            bRet = doRequest(
                    PrefsSys.getIP() + "getAppUserVehicles.do",
                    null,
                    obj,
                    3,
                    MONITOR_TIME, new GetVehiclesResultParser(),
                    inform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 获取车辆的解析类
     *
     */
    private class GetVehiclesResultParser extends ParserByte<DnVehicle2Protocol> {

        @Override
        public DnVehicle2Protocol parse(String data) throws IOException,
                JSONException {
            // Reset first, so a result left from an earlier reply is never reported for this one.
            mDnVehicle2Protocol = null;
            if (data != null && data.length() > 0) {
                //解析
                parseGetVehResult(data);
            }
            // Ack 0 means something was parsed; 1 means the response body was null, empty or not
            // JSON.
            if (mDnVehicle2Protocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnVehicle2Protocol;
        }

        /**
         * Byte replies are not parsed; this override always returns null.
         */
        @Override
        public DnVehicle2Protocol parse(byte[] data) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * 解析结果
     */
    private void parseGetVehResult (String data) throws UnsupportedEncodingException {
        try {
            // The object exists before parsing; invalid JSON clears it again below.
            mDnVehicle2Protocol = new DnVehicle2Protocol();
            JSONObject json = new JSONObject(data);
            Log.e("是不是空的数据",data+"");
            // rc and totalCount default to 0, and errMsg to an empty string, when the reply omits
            // them.
            mDnVehicle2Protocol.setRc(json.optInt("rc"));
            mDnVehicle2Protocol.setErrMsg(json.optString("errMsg"));
            mDnVehicle2Protocol.setTotalCount(json.optInt("totalCount"));
            JSONArray vehicleJSONArray = json.optJSONArray("vehicles");
            ArrayList<Vehicle2> vehicle2s = new ArrayList<>();
            // Stored permission vehicles are replaced only when the reply holds at least one
            // vehicle. A missing or empty array keeps the old rows and still yields a result with
            // an empty vehicle list.
            if (vehicleJSONArray!=null&&vehicleJSONArray.length() > 0) {
                DBUtils.getInstance().beginTransaction();
                DataSupport.deleteAll(FormPermissionVehicle.class);
                for (int i = 0; i < vehicleJSONArray.length(); i++) {
                    Vehicle2 vehicle2 = new Vehicle2();
                    JSONObject vehicleJO = vehicleJSONArray.optJSONObject(i);
                    // lat and lon are read with optInt, so a fractional value in the reply is cut
                    // to its integer part, for example 31.9 becomes 31.
                    vehicle2.setLat(vehicleJO.optInt("lat"));
                    vehicle2.setLon(vehicleJO.optInt("lon"));
                    vehicle2.setLpn(vehicleJO.optString("lpn"));
                    // A missing or null number, such as the fuel of a vehicle without a reading,
                    // is read as 0.
                    vehicle2.setDir((short) vehicleJO.optInt("dir"));
                    vehicle2.setSpeed((float) vehicleJO.optDouble("speed", 0));
                    vehicle2.setGpsTime(vehicleJO.optString("gpsTime"));
                    // A missing vid reads as 0.
                    vehicle2.setVid(vehicleJO.optLong("vid"));
                    vehicle2.setCol((byte) vehicleJO.optInt("col"));
                    vehicle2.setFuel((float) vehicleJO.optDouble("fuel", 0));
                    vehicle2.setOnLine((byte) vehicleJO.optInt("onLine"));
                    vehicle2.setMile((float) vehicleJO.optDouble("mile", 0));
                    vehicle2.setCurDayFuel((float) vehicleJO.optDouble("curDayFuel", 0));
                    vehicle2.setCurDayMile((float) vehicleJO.optDouble("curDayMile", 0));
                    vehicle2.setAvgFuel((float) vehicleJO.optDouble("avgFuel", 0));
                    vehicle2.setEmployeeName(vehicleJO.optString("employeeName"));
                    vehicle2.setAvgTotalFuel(vehicleJO.optString("avgTotalFuel"));
                    vehicle2.setVin(vehicleJO.optString("vin"));
                    String vin= vehicleJO.optString("vin");
                    // Takes the last eight characters of the VIN. For a 17-character VIN the
                    // substring runs from index 9 to 17, and a VIN shorter than eight characters
                    // is kept whole.
                    String subStrVin = vin.substring( Math.max(0, vin.length() - 8), vin.length());
                    JSONArray appUsers = vehicleJO.optJSONArray("appUsers");
                    // A vehicle without an appUsers array is stored with the text "[]" and gets an
                    // empty user list.
                    if (appUsers == null) {
                        appUsers = new JSONArray();
                    }
                    vehicle2.setAppUsersStr(appUsers.toString());
                    ArrayList<AppUser> appUserList = new ArrayList<>();
                    for (int j = 0; j < appUsers.length(); j++) {
                        AppUser appUser = new AppUser();
                        JSONObject appUserJO = appUsers.optJSONObject(j);
                        // Each user is read with the same defaults: 0 for missing numbers, an
                        // empty string for missing text, and isOwner keeps only its low 8 bits.
                        appUser.setIsOwner((byte) appUserJO.optInt("isOwner"));
                        appUser.setName(appUserJO.optString("name"));
                        appUser.setSim(appUserJO.optString("sim"));
                        appUser.setUid(appUserJO.optLong("uid"));
                        appUserList.add(appUser);
                    }
                    vehicle2.setAppUsers(appUserList);
                    vehicle2s.add(vehicle2);
                    // Each vehicle is written inside the transaction begun above, before the next
                    // one is parsed.
                    Vehicle2DB.getInstance().saveVehicle2(vehicle2);
                }
                DBUtils.getInstance().endTransaction();
            }
            // Set after the loop, so on success the list holds the vehicles in the order of the
            // reply.
            mDnVehicle2Protocol.setVehicles(vehicle2s);

        } catch (JSONException e) {
            e.printStackTrace();
            mDnVehicle2Protocol = null;
        } finally {
            // A vehicle that fails leaves the transaction open. It ends here without being
            // committed, so the old permission rows stay.
            SQLiteDatabase db = Database.getInstance().openSQLiteDatabase();
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     *  解析获取车辆列表的返回数据
     */
    private class ResultParser extends ParserByte<DnVehicleProtocol> {


        @Override
        public DnVehicleProtocol parse(String data) throws IOException {
            // Cleared first, so the ack reflects only this reply.
            mVehicleResult = null;
            if (data != null && data.length() > 0) {
                //解析
                parserVehicleResult(data);
                // mVehicleResult is null here when the body is not valid JSON.
                YLog.i(TAG,String.valueOf(mVehicleResult));
            }
            if (mVehicleResult != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mVehicleResult;
        }

        /**
         * Byte replies are not parsed; this override always returns null.
         */
        @Override
        public DnVehicleProtocol parse(byte[] data) throws IOException, JSONException {
            return null;
        }
    }
}

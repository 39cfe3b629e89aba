/*
 * Keeps a local SQLite table of chosen vehicles ("formvehiclechoose") whose columns mirror the
 * vehicle table that VehicleDB manages. Rows enter in three ways: by direct insert of given
 * values, by copying one vehicle-table row found by plate number, or by copying every
 * vehicle-table row through saveVehicle. The readers turn the stored rows into one of three
 * shapes: a single fixed group, one VehicleSummaryGroup per distinct group id, or a flat list of
 * Vehicle objects. All of this goes through one shared instance, which queries through the
 * mSQLiteDatabase handle it gets from DBTableManager and writes through the DBUtils singleton.
 */
package com.raltaro.jcenterprise.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.VehicleSummary;
import com.raltaro.jcenterprise.VehicleSummaryGroup;
import com.raltaro.jcenterprise.VehicleSummaryGroups;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class VehicleChooseDB extends DBTableManager {

    /**
     * Built on the first getInstance call. After clearInstance nulls it, the next getInstance call
     * builds a fresh manager.
     */
    private static VehicleChooseDB mInstance = null;

    private VehicleChooseDB() {
    }

    public static VehicleChooseDB getInstance()
    {
        if (mInstance == null) {
            mInstance = new VehicleChooseDB();
        }
        return mInstance;
    }

    /**
     * This is an instance method that only resets the static field, so any reference a caller
     * already holds stays usable.
     */
    public void clearInstance()
    {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    // 建表语句
    public final static String CREATE_TABLE_BASIC_VEHICLE_CHOOSE = "CREATE TABLE  IF NOT EXISTS " +
            VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE + " (yx_id INTEGER PRIMARY KEY,"
            + AckVehicleChooseColumns.TABLE_ID + " INTEGER,"
            + AckVehicleChooseColumns.TABLE_VEHICLE_ID + " TEXT,"
            +AckVehicleChooseColumns.TABLE_COL + " INTEGER,"
            +AckVehicleChooseColumns.TABLE_GROUP_ID + " TEXT,"
            +AckVehicleChooseColumns.TABLE_VEHICLE_LPN + " TEXT,"
            +AckVehicleChooseColumns.TABLE_GROUP_NAME + " TEXT,"
            + AckVehicleChooseColumns.TABLE_FLAG + " INTEGER)";


    /**
     * These column strings are identical to those in VehicleDB.AckVehicleColumns. That is why
     * saveData(String) and saveVehicleFromVehicleTable can read vehicle-table cursors with these
     * constants.
     */
    public interface AckVehicleChooseColumns extends Database.BaseIdColumns {
        public static final String TABLE_ID = "id";
        public static final String TABLE_VEHICLE_ID = "vehicleid";
        public static final String TABLE_VEHICLE_LPN = "lpn";
        public static final String TABLE_FLAG = "flag";
        public static final String TABLE_COL = "col";
        public static final String TABLE_GROUP_ID = "groupid";
        public static final String TABLE_GROUP_NAME = "groupname";
    }

    /*--------------------------------------------基础车辆信息表对外接口------------------------------------------*/

    public static final String TABLE_BASIC_VEHICLE_CHOOSE = "formvehiclechoose";

    //保存车辆的数据
    public void  saveData(String deVehicleId, String lpn, int flag){
        // Only vehicleid, lpn and flag are written here. Group id, group name and col stay NULL,
        // so getVehicle places rows added this way in the NULL-group bucket.
        ContentValues cv = new ContentValues();
        cv.put(AckVehicleChooseColumns.TABLE_VEHICLE_ID,deVehicleId);
        cv.put(AckVehicleChooseColumns.TABLE_VEHICLE_LPN,lpn);
        cv.put(AckVehicleChooseColumns.TABLE_FLAG,flag);
        DBUtils.getInstance().AddData(cv, VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE);
    }

    // 从vehicle表保存数据
    public void  saveData(String lpn){
        // 查询不到时使用默认值
        String vid = "";
        String groupId = "";
        String groupName = "";
        int color = 0;

        Cursor cur = null;
        // The lookup is by plate. When several vehicles share a plate, only the first returned row
        // is copied.
        cur = mSQLiteDatabase.query(true, VehicleDB.TABLE_BASIC_VEHICLE, null, VehicleDB.AckVehicleColumns.TABLE_VEHICLE_LPN+ "= ?",
                new String[] {lpn}, null, null, null,
                null);

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // The vehicle-table cursor is read with this class's constants for vehicleid and col.
            // This works because the column names are the same strings.
            vid = cur.getString(cur
                    .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_ID));

            groupId = cur.getString(cur
                    .getColumnIndex(VehicleDB.AckVehicleColumns.TABLE_GROUP_ID));

            groupName= cur.getString(cur
                    .getColumnIndex(VehicleDB.AckVehicleColumns.TABLE_GROUP_NAME));

            color = cur.getInt(cur
                    .getColumnIndex(AckVehicleChooseColumns.TABLE_COL));

        }

        if (cur != null) {
            cur.close();
        }

        // The insert happens even when no vehicle matched. An unknown plate therefore yields a row
        // with vid "", group id "", color 0 and a NULL flag, and getVehicle groups it under the
        // empty-string id, apart from the NULL group.
        ContentValues cv = new ContentValues();
        cv.put(AckVehicleChooseColumns.TABLE_VEHICLE_ID,vid);
        cv.put(AckVehicleChooseColumns.TABLE_VEHICLE_LPN,lpn);
        cv.put(AckVehicleChooseColumns.TABLE_GROUP_ID, groupId);
        cv.put(AckVehicleChooseColumns.TABLE_GROUP_NAME, groupName);
        cv.put(AckVehicleChooseColumns.TABLE_COL, color);
        DBUtils.getInstance().AddData(cv, VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE);
    }

    //删除车辆表
    public void deleteData(String deVehicleId){

        // Removes every row whose vehicleid equals the given string.
        DBUtils.getInstance().DeleteDataByStr(TABLE_BASIC_VEHICLE_CHOOSE,
                AckVehicleChooseColumns.TABLE_VEHICLE_ID, deVehicleId);

    }

    //更新数据
    public void updateData(String deVehicleId, String lpn, int flag){
        ContentValues cv = new ContentValues();
        cv.put(AckVehicleChooseColumns.TABLE_VEHICLE_ID,deVehicleId);
        cv.put(AckVehicleChooseColumns.TABLE_VEHICLE_LPN,lpn);
        cv.put(AckVehicleChooseColumns.TABLE_FLAG,flag);
        // Matches rows on vehicleid and rewrites lpn and flag. The group columns and col are left
        // as they were.
        DBUtils.getInstance().updateTable(VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE, cv, AckVehicleChooseColumns.TABLE_VEHICLE_ID, deVehicleId);
    }

    /**
     * Inserts unconditionally and returns true in every case. Unlike VehicleDB.saveVehicle, a flag
     * of 2 is stored like any other flag value rather than causing a delete.
     */
    public boolean saveVehicle(Vehicle vlist) throws UnsupportedEncodingException {

        ContentValues rcp = new ContentValues();
        rcp.put(AckVehicleChooseColumns.TABLE_GROUP_NAME, vlist.getGroupName());
        rcp.put(AckVehicleChooseColumns.TABLE_VEHICLE_ID, vlist.getVid());
        rcp.put(AckVehicleChooseColumns.TABLE_FLAG, vlist.getFlag());
        rcp.put(AckVehicleChooseColumns.TABLE_GROUP_ID, vlist.getGroupId());
        rcp.put(AckVehicleChooseColumns.TABLE_VEHICLE_LPN, vlist.getLpn());
        rcp.put(AckVehicleChooseColumns.TABLE_FLAG, vlist.getFlag());
        rcp.put(AckVehicleChooseColumns.TABLE_COL,vlist.getCol());

        DBUtils.getInstance().AddData(rcp,
                VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE);
        return true;
    }

    // 初始化列表树形结构
    public VehicleSummaryGroups getVehicle1(){
        // Puts every row into one group with a fixed name, group count 1 and return code 0. Only
        // vid and lpn are read from each row; col is not.
        VehicleSummaryGroups vGroups = new VehicleSummaryGroups();
        ArrayList<VehicleSummaryGroup> gList = new ArrayList<>();
        ArrayList<VehicleSummary> lVehicleSummary = new ArrayList<>();
        Cursor cur = null;
        cur = mSQLiteDatabase.query(true, VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE, null, null,
                null, null, null, null, null);

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                VehicleSummary vehicleSummary = new VehicleSummary();
                vehicleSummary.setVid(cur.getString(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_ID)));
                vehicleSummary.setLpn(cur.getString(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_LPN)));
                lVehicleSummary.add(vehicleSummary);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        VehicleSummaryGroup vehicleSummaryGroup = new VehicleSummaryGroup();
        vehicleSummaryGroup.setLst_vehicle(lVehicleSummary);
        vehicleSummaryGroup.setName("福州分公司");
        vehicleSummaryGroup.setVehicleNum(cur.getCount());
        gList.add(vehicleSummaryGroup);
        vGroups.setLstVehicleGroup(gList);
        vGroups.setGroupNum(1);
        vGroups.setRetCode(0);
        return vGroups;

    }

    // 初始化列表树形结构
    public VehicleSummaryGroups getVehicle(){
        // Works in two phases. A GROUP BY query first lists the distinct group ids, then one query
        // per id fetches that group's rows. For example, rows with group ids A, A, B and NULL give
        // three ids and three groups holding 2, 1 and 1 vehicles, with groupNum 3.
        Cursor cur = null;
        VehicleSummaryGroups vGroups = new VehicleSummaryGroups();
        ArrayList<VehicleSummaryGroup> gList = new ArrayList<>();

        try{
            cur = mSQLiteDatabase.query(VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE, new String[]{AckVehicleChooseColumns.TABLE_GROUP_ID}, null,
                    null, AckVehicleChooseColumns.TABLE_GROUP_ID, null, null, null);

        }catch(Exception e){
            if(cur!=null){
                cur.close();
            }
        }

        // 获取组
        List<String> groups = new ArrayList<String>();
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                // getString gives null for the NULL group id. The per-group query below needs that
                // null to pick its IS NULL form.
                groups.add(cur.getString(0));

            } while (cur.moveToNext());
        }

        if (cur != null) {
            cur.close();
        }

        // One more query per group. groupName ends up as the groupname of the last row read, so a
        // group whose rows carry different names shows only that last one. A NULL group id
        // collects the rows that have no group id.
        for (int i=0;i<groups.size(); i++){
            ArrayList<VehicleSummary> lVehicleSummary = new ArrayList<VehicleSummary>();
            Cursor cc = null;
            String groupName = "";
            try{
                // An "=?" comparison never matches NULL in SQL, so the null id needs its own IS
                // NULL clause with no bind arguments.
                cc = mSQLiteDatabase.query(true, VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE, null, AckVehicleChooseColumns.TABLE_GROUP_ID + (groups.get(i) == null ? " IS NULL" : "=?"),
                        groups.get(i) == null ? null : new String[]{groups.get(i)}, null, null, null, null);
            }catch(Exception e){
                if(cc!=null){
                    cc.close();
                }
            }

            // 获取分组的孩子
            if (cc != null && cc.getCount() > 0) {
                cc.moveToFirst();
                do {
                    VehicleSummary vehicleSummary = new VehicleSummary();
                    vehicleSummary.setVid(cc.getString(cc
                            .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_ID)));
                    vehicleSummary.setLpn(cc.getString(cc
                            .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_LPN)));
                    vehicleSummary.setCol(cc.getInt(cc
                            .getColumnIndex(AckVehicleChooseColumns.TABLE_COL)));
                    groupName = cc.getString(cc
                            .getColumnIndex(AckVehicleChooseColumns.TABLE_GROUP_NAME));

                    lVehicleSummary.add(vehicleSummary);
                } while (cc.moveToNext());
            }
            if (cc != null) {
                cc.close();
            }
            // Each group gets its vehicle list and the name taken from its rows. The vehicle count
            // is not set here.
            VehicleSummaryGroup vehicleSummaryGroup = new VehicleSummaryGroup();
            vehicleSummaryGroup.setLst_vehicle(lVehicleSummary);
            vehicleSummaryGroup.setName(groupName);
            gList.add(vehicleSummaryGroup);
        }

        vGroups.setGroupNum(groups.size());
        vGroups.setLstVehicleGroup(gList);
        return vGroups;
    }

    // 获取所有车辆信息
    public  ArrayList<Vehicle> getAllVehicleInfo(){
        // Each row becomes a Vehicle holding vid, lpn and col; flag and the group fields are not
        // read. An empty table returns an empty list, not null.
        ArrayList<Vehicle> formVehicleItems = new ArrayList<Vehicle>();
        Cursor cc = null;
        cc = mSQLiteDatabase.query(true,VehicleChooseDB.TABLE_BASIC_VEHICLE_CHOOSE, null, null,
                null, null, null, null, null);

        // 获取vid
        if (cc != null && cc.getCount() > 0) {
            cc.moveToFirst();
            do {
                Vehicle vehicle = new Vehicle();
                vehicle.setVid(cc.getString(cc
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_ID)));
                vehicle.setLpn(cc.getString(cc
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_LPN)));
                vehicle.setCol(cc.getInt(cc
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_COL)));

                formVehicleItems.add(vehicle);
            } while (cc.moveToNext());
        }
        if (cc != null) {
            cc.close();
        }
        return formVehicleItems;
    }

    // 保存从vehicle中取出的数据
    public void saveVehicleFromVehicleTable(){
        // Every vehicle-table row is copied through saveVehicle, which inserts without checking.
        // Rows already in this table are not removed first.
        Cursor cur = null;

        // 获取所有车辆
        cur = mSQLiteDatabase.query(true, VehicleDB.TABLE_BASIC_VEHICLE, null, null,
                null, null, null, null, null);

        // 逐条读取车辆信息
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                Vehicle v = new Vehicle();
                v.setVid(cur.getString(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_ID)));
                // The flag is narrowed to a byte because Vehicle.setFlag takes one. Small values
                // such as 2 pass through unchanged.
                v.setFlag((byte)cur.getInt(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_FLAG)));
                v.setLpn(cur.getString(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_VEHICLE_LPN)));
                v.setGroupName(cur.getString(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_GROUP_NAME)));
                v.setGroupId(cur.getString(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_GROUP_ID)));
                v.setCol(cur.getInt(cur
                        .getColumnIndex(AckVehicleChooseColumns.TABLE_COL)));

                // 保存到选择表
                try {
                    // The save goes through getInstance() rather than this. That is the same
                    // object unless clearInstance ran in between.
                    getInstance().saveVehicle(v);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } while (cur.moveToNext());
        }

        if (cur != null) {
            cur.close();
        }
    }
}

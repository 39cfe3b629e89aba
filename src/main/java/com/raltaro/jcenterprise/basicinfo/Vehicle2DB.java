/*
 * Stores and reads the permission vehicle rows that GetVehicleProtocol writes while it parses
 * getAppUserVehicles replies. The table name is the lowercase form of FormPermissionVehicle, the
 * class whose rows are deleted before a new list is written. AckVehicle2Columns names the columns
 * and CREATE_TABLE_PERMISSION_VEHICLE defines them. saveVehicle2 inserts one Vehicle2 per row, and
 * getVehicles and getVidByLpn read the rows back through the inherited mSQLiteDatabase. One lazily
 * created instance is shared until clearInstance drops it.
 */
package com.raltaro.jcenterprise.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.jcenterprise.Vehicle2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Vehicle2DB extends DBTableManager {

    public static final String TABLE_PERMISSION_VEHICLE = "formpermissionvehicle";

    public interface AckVehicle2Columns extends Database.BaseIdColumns {
        /**
         * vid is kept as TEXT although Vehicle2 carries it as a long; getVehicles turns it back
         * into a number with Long.parseLong.
         */
        String TABLE_VEHICLE_ID = "vid";
        /**
         * Declared as a column, but saveVehicle2 never fills it, so it stays NULL in the rows
         * written here.
         */
        String TABLE_ID = "id";
        String TABLE_VEHICLE_LPN = "lpn";
        String TABLE_VEHICLE_LON = "lon";//经度
        String TABLE_VEHICLE_LAT = "lat";//纬度
        String TABLE_VEHICLE_SPEED = "speed";
        String TABLE_VEHICLE_ONLINE = "online";//车辆状态，在线/离线
        String TABLE_VEHICLE_COL = "col";//车辆颜色
        String TABLE_VEHICLE_APPUSERS = "appusers";
        String TABLE_VEHICLE_VIN="vin";
    }

    /**
     * yx_id is an INTEGER PRIMARY KEY, so SQLite assigns it from the rowid on each insert. speed
     * is TEXT and is parsed back into a float when read.
     */
    public static final String CREATE_TABLE_PERMISSION_VEHICLE= "CREATE TABLE IF NOT EXISTS "
            + TABLE_PERMISSION_VEHICLE
            + " (yx_id INTEGER PRIMARY KEY,"
            + AckVehicle2Columns.TABLE_ID + " INTEGER,"
            + AckVehicle2Columns.TABLE_VEHICLE_ID + " TEXT,"
            + AckVehicle2Columns.TABLE_VEHICLE_LPN + " TEXT,"
            + AckVehicle2Columns.TABLE_VEHICLE_LON + " INTEGER,"
            + AckVehicle2Columns.TABLE_VEHICLE_LAT + " INTEGER,"
            + AckVehicle2Columns.TABLE_VEHICLE_SPEED + " TEXT,"
            + AckVehicle2Columns.TABLE_VEHICLE_ONLINE + " INTEGER,"
            + AckVehicle2Columns.TABLE_VEHICLE_COL + " INTEGER,"
            + AckVehicle2Columns.TABLE_VEHICLE_APPUSERS + " TEXT,"
            + AckVehicle2Columns.TABLE_VEHICLE_VIN + " TEXT)";

    private static Vehicle2DB mInstance = null;

    public static Vehicle2DB getInstance() {
        if (mInstance == null)
            mInstance = new Vehicle2DB();
        return mInstance;
    }

    /**
     * After this the next getInstance call builds a new instance.
     */
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * 保存车辆到数据库
     *
     * @param vehicle
     * @throws UnsupportedEncodingException
     */
    public boolean saveVehicle2(Vehicle2 vehicle)
            throws UnsupportedEncodingException {
        // Only nine fields are stored. Direction, GPS time, fuel and mileage figures, employee
        // name and the parsed user list are dropped, so objects rebuilt by getVehicles do not have
        // them.
        ContentValues values = new ContentValues();
        values.put(AckVehicle2Columns.TABLE_VEHICLE_ID, vehicle.getVid());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_LPN, vehicle.getLpn());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_LON, vehicle.getLon());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_LAT, vehicle.getLat());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_SPEED, vehicle.getSpeed());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_ONLINE, vehicle.getOnLine());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_COL, vehicle.getCol());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_APPUSERS, vehicle.getAppUsersStr());
        values.put(AckVehicle2Columns.TABLE_VEHICLE_VIN, vehicle.getVin());
        // Returns true once the row has been passed to AddData.
        DBUtils.getInstance().AddData(values, TABLE_PERMISSION_VEHICLE);
        return true;
    }

    /**
     * 查询车辆信息
     *
     * @return vehiclesList
     */
    public ArrayList<Vehicle2> getVehicles() {
        ArrayList<Vehicle2> vehiclesList = new ArrayList<Vehicle2>();
        Cursor cursor = null;
        try {
            // Reads every row and column with no ordering. If the query throws, cursor stays null
            // and the method returns an empty list.
            cursor = mSQLiteDatabase.query(TABLE_PERMISSION_VEHICLE, null, null,
                    null, null, null, null, null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty table also yields an empty list. moveToFirst is needed before the do-while can
        // read the first row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Vehicle2 vehicle = new Vehicle2();
                // vid and speed come back as text and are parsed, so a stored "12345" gives
                // 12345L.
                vehicle.setVid(Long.parseLong(cursor.getString(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_ID))));
                vehicle.setLpn(cursor.getString(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_LPN)));
                vehicle.setLon(cursor.getInt(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_LON)));
                vehicle.setLat(cursor.getInt(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_LAT)));
                vehicle.setSpeed(Float.parseFloat(cursor.getString(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_SPEED))));
                vehicle.setOnLine((byte) cursor.getInt(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_ONLINE)));
                vehicle.setCol((byte) cursor.getInt(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_COL)));
                // Only the JSON text of the users is restored; the AppUser list is not rebuilt
                // from it.
                vehicle.setAppUsersStr(cursor.getString(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_APPUSERS)));
                vehicle.setVin(cursor.getString(cursor
                        .getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_VIN)));
                vehiclesList.add(vehicle);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return vehiclesList;
    }

    /**
     * 根据title(lpn)查询vid
     */
    public String getVidByLpn(String lpn) {
        Cursor cursor;
        String vid = "";
        // Distinct query on lpn. With several matches, the first row the cursor returns supplies
        // vid; with none, the method returns an empty string.
        cursor = mSQLiteDatabase.query(true, TABLE_PERMISSION_VEHICLE, null, AckVehicle2Columns.TABLE_VEHICLE_LPN + "=?", new String[]{lpn}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            vid = cursor.getString(cursor.getColumnIndex(AckVehicle2Columns.TABLE_VEHICLE_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return vid;
    }
}

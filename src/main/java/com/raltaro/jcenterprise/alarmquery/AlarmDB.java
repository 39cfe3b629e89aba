/*
 * Stores alarm records in a local SQLite table and reads them back as Alarm objects. saveAlarm
 * first turns the alarm's numeric color, status bits and type into display text with getColor,
 * getStatus and getType, so rows hold labels rather than codes. Every numeric field is written as
 * TEXT. The read methods query the inherited mSQLiteDatabase handle and parse those text fields
 * back into numbers, returning either the full history, one row per plate, or one plate's history.
 * getInstance hands out a single shared instance, and clearInstance drops it so the next call
 * builds a fresh one.
 */
package com.raltaro.jcenterprise.alarmquery;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AlarmDB extends DBTableManager {
    public static final String TABLE_ALARM = "formalarm";

    /**
     * yx_id is an INTEGER PRIMARY KEY, so SQLite assigns it when saveAlarm leaves it out. Every
     * other column except readflag is TEXT, which is why the readers call Float.parseFloat and
     * Long.parseLong on lat, lon, speed, id and vehicleid. Because time is TEXT, ORDER BY time
     * sorts it as a string, which matches chronological order only when all stored times share one
     * fixed-width format.
     */
    public static final String CREATE_TABLE_ALARM = "CREATE TABLE  IF NOT EXISTS " + TABLE_ALARM
            + " (yx_id INTEGER PRIMARY KEY,id TEXT,vehicleid TEXT,lpn TEXT,time TEXT,readflag INTEGER,"
            + "alarmtype TEXT,lat TEXT,lon TEXT,speed TEXT,color TEXT,status TEXT)";

    /**
     * Column names used by every insert and query here. Each string must match a column in
     * CREATE_TABLE_ALARM, or the ContentValues insert and the getColumnIndex lookups will not find
     * it.
     */
    public interface AckAlarmColumns extends Database.BaseIdColumns {

        String TABLE_ID = "id";//报警ID

        String TABLE_TIME = "time";//时间

        String TABLE_FLAG = "readflag";//是否已读

        String TABLE_VEHICLE_ID = "vehicleid";//车辆ID

        String TABLE_VEHICLE_LPN = "lpn";//车牌

        String TABLE_ALARM_TYPE = "alarmtype";//类型

        String TABLE_LAT = "lat";

        String TABLE_LON = "lon";

        String TABLE_SPEED = "speed";

        String TABLE_COLOR = "color";

        String TABLE_STATUS = "status";
    }

    /**
     * Shared instance, created lazily by getInstance and reset to null by clearInstance.
     */
    private static AlarmDB mInstance = null;

    private AlarmDB() {

    }

    /**
     * Creates the instance on the first call and returns that same object until clearInstance sets
     * the field back to null.
     */
    public static AlarmDB getInstance() {
        if (mInstance == null) {
            mInstance = new AlarmDB();
        }
        return mInstance;
    }

    /**
     * 清空实例
     */
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }


    public void saveData(String username, String status, int value) {
    }

    public void deleteData(int ID) {
    }

    public void updateData(String status, String account, int value) {
    }

    /**
     * Writes one alarm as a new row with readflag 0. Color, status and type are converted to text
     * first. id, lat, lon, speed and vid are stored through string concatenation so the readers
     * can parse them back; for example, a speed of 60.5f is stored as "60.5" and read back as
     * 60.5f. The method returns true whenever AddData returns without throwing.
     */
    public boolean saveAlarm(Alarm alarm) throws UnsupportedEncodingException {
        ContentValues cv = new ContentValues();
        String color = getColor(alarm.getCol());
        String status = getStatus(alarm.getState());
        String type = getType(alarm.getType());

        cv.put(AckAlarmColumns.TABLE_COLOR, color);
        cv.put(AckAlarmColumns.TABLE_ID, alarm.getId() + "");
        cv.put(AckAlarmColumns.TABLE_VEHICLE_LPN, alarm.getLpn());
        cv.put(AckAlarmColumns.TABLE_LAT, alarm.getLat() + "");
        cv.put(AckAlarmColumns.TABLE_LON, alarm.getLng() + "");
        cv.put(AckAlarmColumns.TABLE_SPEED, alarm.getSpeed() + "");
        cv.put(AckAlarmColumns.TABLE_STATUS, status);
        cv.put(AckAlarmColumns.TABLE_TIME, alarm.getTime());
        cv.put(AckAlarmColumns.TABLE_ALARM_TYPE, type);
        cv.put(AckAlarmColumns.TABLE_VEHICLE_ID, alarm.getVid() + "");
        cv.put(AckAlarmColumns.TABLE_FLAG, 0);

        DBUtils.getInstance().AddData(cv, TABLE_ALARM);
        return true;
    }

    /**
     * Maps plate color codes 1 to 4 to four named colors. 0, negative values and anything above 4
     * fall through to the "other" label.
     */
    private String getColor(int col) {
        String result = "";
        result = col == 1 ? "蓝色" : col == 2 ? "黄色" : col == 3 ? "黑色" : col == 4 ? "白色" : "其他";
        return result;
    }

    /**
     * Builds a semicolon-separated description from the status bitmask. Bits 0–5 and 10–21 each
     * add one of two labels, depending on whether the bit is set. Bits 8 and 9 together give the
     * load state, and bits 6, 7 and those above 21 are ignored. For example, 259 (bits 0, 1 and 8)
     * yields ACC on, positioned, north latitude, east longitude, in service, not encrypted and
     * half load, followed by the "normal", "closed", "unlocked" and "not using" labels of the
     * remaining clear bits.
     */
    private String getStatus(int status) {
        StringBuilder sb = new StringBuilder();
        if ((status & 1) != 0) {//1<<0
            sb.append("ACC开").append(';');
        } else {
            sb.append("ACC关").append(';');
        }

        if ((status & 2) != 0) {//1<<1
            sb.append("定位").append(';');
        } else {
            sb.append("未定位").append(';');
        }

        if ((status & 4) != 0) {//1<<2
            sb.append("南纬").append(';');
        } else {
            sb.append("北纬").append(';');
        }

        if ((status & 8) != 0) {//1<<3
            sb.append("西经").append(';');
        } else {
            sb.append("东经").append(';');
        }

        if ((status & 16) != 0) {//1<<4
            sb.append("停运状态").append(';');
        } else {
            sb.append("运营状态").append(';');
        }

        if ((status & 32) != 0) {//1<<5
            sb.append("经纬度已经保密插件加密").append(';');
        } else {
            sb.append("经纬度未经保密插件加密").append(';');
        }

        // Load state from bits 8 and 9: neither set gives empty, bit 8 alone gives half load, and
        // both give full load. Bit 9 alone matches no branch and adds no load label.
        if ((status & 256) == 0 && (status & 512) == 0) {//1<<8,1<<9
            sb.append("空车").append(';');
        } else if ((status & 256) != 0 && (status & 512) == 0) {//1<<8
            sb.append("半载").append(';');
        } else if ((status & 256) != 0 && (status & 512) != 0) {//1<<8
            sb.append("满载").append(';');
        }

        if ((status & 1024) != 0) {//1<<10
            sb.append("车辆油路断开").append(';');
        } else {
            sb.append("车辆油路正常").append(';');
        }

        if ((status & 2048) != 0) {//1<<11
            sb.append("车辆电路断开").append(';');
        } else {
            sb.append("车辆电路正常").append(';');
        }

        if ((status & 4096) != 0) {//1<<12
            sb.append("车门加锁").append(';');
        } else {
            sb.append("车门解锁").append(';');
        }

        if ((status & 8192) != 0) {//1<<13
            sb.append("门1开（前门）").append(';');
        } else {
            sb.append("门1关（前门）").append(';');
        }

        if ((status & 16384) != 0) {//1<<14
            sb.append("门2开（中门）").append(';');
        } else {
            sb.append("门2关（中门）").append(';');
        }

        if ((status & 32768) != 0) {//1<<15
            sb.append("门3开（后门）").append(';');
        } else {
            sb.append("门3关（后门）").append(';');
        }

        if ((status & 65536) != 0) {//1<<16
            sb.append("门4开（驾驶席门）").append(';');
        } else {
            sb.append("门4关（驾驶席门）").append(';');
        }

        if ((status & 131072) != 0) {//1<<17
            sb.append("门5开").append(';');
        } else {
            sb.append("门5关").append(';');
        }

        if ((status & 262144) != 0) {//1<<18
            sb.append("使用GPS卫星进行定位").append(';');
        } else {
            sb.append("未使用GPS卫星进行定位").append(';');
        }

        if ((status & 524288) != 0) {//1<<19
            sb.append("使用北斗卫星进行定位").append(';');
        } else {
            sb.append("未使用北斗卫星进行定位").append(';');
        }

        if ((status & 1048576) != 0) {//1<<20
            sb.append("使用GLONASS卫星进行定位").append(';');
        } else {
            sb.append("未使用GLONASS卫星进行定位").append(';');
        }

        if ((status & 2097152) != 0) {//1<<21
            sb.append("使用Galileo卫星进行定位").append(';');
        } else {
            sb.append("未使用Galileo卫星进行定位").append(';');
        }

        // Every append ends with ';', so this strips the separator after the last label.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Translates an alarm type index from 0 to 31 into its label. 15, 16 and 17 share the same
     * reserved label, and any value outside 0–31 returns the generic "other alarm" label. The
     * result is what saveAlarm stores in the alarmtype column.
     */
    public String getType(int type) {
        String typeName = "";
        switch (type) {
            case 0:
                typeName = "紧急报警";
                break;
            case 1:
                typeName = "超速报警";
                break;
            case 2:
                typeName = "疲劳驾驶报警";
                break;
            case 3:
                typeName = "危险报警";
                break;
            case 4:
                typeName = "GNSS模块发生故障";
                break;
            case 5:
                typeName = "GNSS天线未接或被剪断";
                break;
            case 6:
                typeName = "GNSS天线短路";
                break;
            case 7:
                typeName = "终端主电源欠压";
                break;
            case 8:
                typeName = "终端主电源掉电";
                break;
            case 9:
                typeName = "终端LCD或显示器故障";
                break;
            case 10:
                typeName = "TTS模块故障";
                break;
            case 11:
                typeName = "摄像头故障";
                break;
            case 12:
                typeName = "道路运输证IC卡模块故障";
                break;
            case 13:
                typeName = "超速预警";
                break;
            case 14:
                typeName = "疲劳驾驶预警";
                break;
            case 15:
                typeName = "保留";
                break;
            case 16:
                typeName = "保留";
                break;
            case 17:
                typeName = "保留";
                break;
            case 18:
                typeName = "当天累计驾驶超时";
                break;
            case 19:
                typeName = "超时停车";
                break;
            case 20:
                typeName = "进出区域";
                break;
            case 21:
                typeName = "进出路线";
                break;
            case 22:
                typeName = "路段行驶时间不足/过长";
                break;
            case 23:
                typeName = "路线偏离报警";
                break;
            case 24:
                typeName = "车辆VSS故障";
                break;
            case 25:
                typeName = "车辆油量异常";
                break;
            case 26:
                typeName = "车辆被盗";
                break;
            case 27:
                typeName = "车辆非法点火";
                break;
            case 28:
                typeName = "车辆非法位移";
                break;
            case 29:
                typeName = "碰撞预警";
                break;
            case 30:
                typeName = "侧翻预警";
                break;
            case 31:
                typeName = "非法开门报警";
                break;
            default:
                typeName = "其他报警";
                break;
        }
        return typeName;
    }

    /**
     * Returns the time of the first row when rows are ordered by time ascending, that is, the
     * smallest stored time string. It returns an empty string when the table is empty. The
     * distinct flag does not change which row comes first, because yx_id already makes every row
     * unique.
     */
    public String getLastTime() {
        String time = "";
        Cursor cur = mSQLiteDatabase.query(true, TABLE_ALARM, null, null, null, null, null, AckAlarmColumns.TABLE_TIME, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            time = cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_TIME));
        }
        if (cur != null) {
            cur.close();
        }
        return time;
    }

    /**
     * Returns every stored alarm, newest first: the query sorts by time ascending and the loop
     * walks from the last row back to the first. It returns an empty list when the query throws or
     * the table is empty. The parseFloat and parseLong calls throw NumberFormatException if a
     * stored value is not the numeric text that saveAlarm writes.
     */
    public List<Alarm> getAlarm() {
        Cursor cur = null;
        List<Alarm> alarms = new ArrayList<Alarm>();
        try {
            cur = mSQLiteDatabase.query(TABLE_ALARM, null, null, null, null, null, AckAlarmColumns.TABLE_TIME, null);
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
        }

        if (cur != null && cur.getCount() > 0) {
            // moveToLast positions the cursor on the greatest time. The do-while reads that row
            // before moving and stops once moveToPrevious returns false past the first row.
            cur.moveToLast();
            do {
                Alarm alarm = new Alarm();
                alarm.setColstr(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_COLOR)));
                alarm.setLpn(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_VEHICLE_LPN)));
                alarm.setTypestr(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_ALARM_TYPE)));
                alarm.setTime(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_TIME)));
                alarm.setStatestr(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_STATUS)));
                alarm.setLat(Float.parseFloat(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_LAT))));
                alarm.setLng(Float.parseFloat(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_LON))));
                alarm.setSpeed(Float.parseFloat(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_SPEED))));
                alarm.setId(Long.parseLong(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_ID))));
                alarm.setVid(Long.parseLong(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_VEHICLE_ID))));
                alarms.add(alarm);
            } while (cur.moveToPrevious());
        }
        if (cur != null) {
            cur.close();
        }
        return alarms;
    }

    /**
     * Returns one Alarm per distinct plate by grouping on lpn. Only color, plate and vehicle ID
     * are filled, taken from whichever row SQLite uses for each group. With no ORDER BY, the list
     * follows the cursor's order.
     */
    public List<Alarm> getAlarmVehicles() {
        Cursor cur = null;
        List<Alarm> alarms = new ArrayList<Alarm>();
        try {
            cur = mSQLiteDatabase.query(TABLE_ALARM, null, null, null, AckAlarmColumns.TABLE_VEHICLE_LPN, null, null, null);
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
        }

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                Alarm alarm = new Alarm();
                alarm.setColstr(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_COLOR)));
                alarm.setLpn(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_VEHICLE_LPN)));
                alarm.setVid(Long.parseLong(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_VEHICLE_ID))));
                alarms.add(alarm);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return alarms;
    }


    /**
     * Returns the alarms of one plate, newest first, using the same reverse walk as getAlarm. The
     * plate is bound through the '?' placeholder, so it is matched as a literal value; an unknown
     * plate gives an empty list.
     */
    public ArrayList<Alarm> getAlarmsByVehicle(String vehicle) {
        Cursor cur = null;
        ArrayList<Alarm> alarms = new ArrayList<Alarm>();
        try {
            cur = mSQLiteDatabase.query(true, TABLE_ALARM, null, AckAlarmColumns.TABLE_VEHICLE_LPN + "=?",
                    new String[]{vehicle}, null, null, AckAlarmColumns.TABLE_TIME, null);
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
        }

        if (cur != null && cur.getCount() > 0) {
            cur.moveToLast();
            do {
                Alarm alarm = new Alarm();
                alarm.setColstr(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_COLOR)));
                alarm.setLpn(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_VEHICLE_LPN)));
                alarm.setTypestr(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_ALARM_TYPE)));
                alarm.setTime(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_TIME)));
                alarm.setStatestr(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_STATUS)));
                alarm.setLat(Float.parseFloat(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_LAT))));
                alarm.setLng(Float.parseFloat(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_LON))));
                alarm.setSpeed(Float.parseFloat(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_SPEED))));
                alarm.setId(Long.parseLong(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_ID))));
                alarm.setVid(Long.parseLong(cur.getString(cur.getColumnIndex(AckAlarmColumns.TABLE_VEHICLE_ID))));
                alarms.add(alarm);
            } while (cur.moveToPrevious());
        }
        if (cur != null) {
            cur.close();
        }
        return alarms;
    }

}

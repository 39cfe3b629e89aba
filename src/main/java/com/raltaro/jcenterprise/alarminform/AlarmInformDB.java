/*
 * Keeps alarms in a local SQLite table and reads them back. saveAlarm turns the numeric colour,
 * state bits and alarm type into Chinese display text before inserting, so stored rows hold
 * labels, not codes. Only id, vehicle id, position and speed are parsed back into numbers when
 * read. Queries run on the inherited mSQLiteDatabase, while inserts, deletes and clearing go
 * through the DBUtils singleton. Callers get the shared instance from getInstance.
 */
package com.raltaro.jcenterprise.alarminform;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.jcenterprise.alarmquery.Alarm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AlarmInformDB extends DBTableManager {

	public static final String TABLE_ALARM_INFORM = "formalarminform";
	/**
	 * Every column except the yx_id key and readflag is TEXT. Numbers are therefore stored as
	 * strings, and ordering by time compares strings, not dates. IF NOT EXISTS lets this statement
	 * run again without error.
	 */
	public static final String CREATE_TABLE_ALARM_INFORM = "CREATE TABLE  IF NOT EXISTS " + TABLE_ALARM_INFORM
			+ " (yx_id INTEGER PRIMARY KEY,"
			+ AckAlarmInformColumns.TABLE_ID + " TEXT,"
			+ AckAlarmInformColumns.TABLE_VEHICLE_ID + " TEXT,"
			+ AckAlarmInformColumns.TABLE_VEHICLE_LPN + " TEXT,"
			+ AckAlarmInformColumns.TABLE_TIME + " TEXT,"
			+ AckAlarmInformColumns.TABLE_FLAG + " INTEGER,"
			+ AckAlarmInformColumns.TABLE_ALARM_TYPE + " TEXT,"
			+ AckAlarmInformColumns.TABLE_LAT + " TEXT,"
			+ AckAlarmInformColumns.TABLE_LON + " TEXT,"
			+ AckAlarmInformColumns.TABLE_SPEED + " TEXT,"
			+ AckAlarmInformColumns.TABLE_COLOR + " TEXT,"
			+ AckAlarmInformColumns.TABLE_STATUS + " TEXT" + ")";

	private static AlarmInformDB mInstance; // 单例变量

	private AlarmInformDB() {
	}

	/**
	 * The instance is created lazily on the first call and reused after that.
	 */
	public static AlarmInformDB getInstance() {
		if (null == mInstance) {
			mInstance = new AlarmInformDB();
		}
		return mInstance;
	}

	/**
	 * Nulling the static field makes the next getInstance call build a fresh object.
	 */
	public void clearInstance() {
		if (null != mInstance) {
			mInstance = null;
		}
	}

	public void saveData(String vehicleId, String vid, int flag) {
	}

	/**
	 * 清空数据的方法
	 * 
	 * */
	public void cleanData() {
		// Removes every row of the table and keeps the table itself.
		DBUtils.getInstance().clearTable(TABLE_ALARM_INFORM);
	}

	public void updateData(String vehicleId, String vid, int flag) {
	}

	/**
	 * 将报警存储到数据库
	 * 
	 * @param alarm
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public boolean saveAlarm(Alarm alarm) throws UnsupportedEncodingException {
		// Each numeric field is stored as number + "", which is the text the read methods later
		// parse; lat 31.5, for example, is stored as "31.5".
		ContentValues cv = new ContentValues();
		int col = alarm.getCol();
		String colstr = getColor(col);

		int state = alarm.getState();
		String statestr = getStatus(state);

		int type = alarm.getType();
		String typestr = getType(type);

		cv.put(AckAlarmInformColumns.TABLE_COLOR, colstr);
		cv.put(AckAlarmInformColumns.TABLE_ID, alarm.getId() + "");
		cv.put(AckAlarmInformColumns.TABLE_VEHICLE_LPN, alarm.getLpn());
		cv.put(AckAlarmInformColumns.TABLE_LAT, alarm.getLat() + "");
		cv.put(AckAlarmInformColumns.TABLE_LON, alarm.getLng() + "");
		cv.put(AckAlarmInformColumns.TABLE_SPEED, alarm.getSpeed() + "");
		cv.put(AckAlarmInformColumns.TABLE_STATUS, statestr);
		cv.put(AckAlarmInformColumns.TABLE_TIME, alarm.getTime());
		cv.put(AckAlarmInformColumns.TABLE_ALARM_TYPE, typestr);
		cv.put(AckAlarmInformColumns.TABLE_VEHICLE_ID, alarm.getVid() + "");
		// New rows are always stored with readflag 0.
		cv.put(AckAlarmInformColumns.TABLE_FLAG, 0);
		DBUtils.getInstance().AddData(cv, TABLE_ALARM_INFORM);
		// Returns true whatever AddData does.
		return true;
	}

	/**
	 * Maps colour codes to labels: 1 blue, 2 yellow, 3 black, 4 white, and anything else, such as
	 * 0 or 9, to "其他".
	 */
	private String getColor(int col) {
		String colstr = "";
		if (1 == col) {
			colstr = "蓝色";
		} else if (2 == col) {
			colstr = "黄色";
		} else if (3 == col) {
			colstr = "黑色";
		} else if (4 == col) {
			colstr = "白色";
		} else {
			colstr = "其他";
		}
		return colstr;
	}

	/**
	 * Tests each state bit in turn and appends one of two labels for it, each followed by ';'. For
	 * state 0x3 the text begins "ACC开;定位;北纬;东经;运营状态;…", and the bits not set pick the second
	 * label.
	 */
	private String getStatus(int state) {
		// 状态
		StringBuilder statesb = new StringBuilder();
		if ((state & 0x1) != 0) {
			statesb.append("ACC开").append(';');
		} else {
			statesb.append("ACC关").append(';');
		}
		if ((state & 0x2) != 0) {
			statesb.append("定位").append(';');
		} else {
			statesb.append("未定位").append(';');
		}
		if ((state & 0x4) != 0) {
			statesb.append("南纬").append(';');
		} else {
			statesb.append("北纬").append(';');
		}
		if ((state & 0x8) != 0) {
			statesb.append("西经").append(';');
		} else {
			statesb.append("东经").append(';');
		}
		if ((state & 0x10) != 0) {
			statesb.append("停运状态").append(';');
		} else {
			statesb.append("运营状态").append(';');
		}
		if ((state & 0x20) != 0) {
			statesb.append("经纬度已经保密插件加密").append(';');
		} else {
			statesb.append("经纬度未经保密插件加密").append(';');
		}

		// Bits 0x100 and 0x200 together give the load: neither set means empty, 0x100 alone half,
		// both full. With only 0x200 set, none of the branches match and no load label is added.
		if (((state & 0x100) == 0) && ((state & 0x200) == 0)) {
			statesb.append("空车").append(';');
		} else if (((state & 0x100) != 0) && ((state & 0x200) == 0)) {
			statesb.append("半载").append(';');
		} else if (((state & 0x100) != 0) && ((state & 0x200) != 0)) {
			statesb.append("满载").append(';');
		}

		if ((state & 0x400) != 0) {
			statesb.append("车辆油路断开").append(';');
		} else {
			statesb.append("车辆油路正常").append(';');
		}
		if ((state & 0x800) != 0) {
			statesb.append("车辆电路断开").append(';');
		} else {
			statesb.append("车辆电路正常").append(';');
		}

		if ((state & 0x1000) != 0) {
			statesb.append("车门加锁").append(';');
		} else {
			statesb.append("车门解锁").append(';');
		}
		if ((state & 0x2000) != 0) {
			statesb.append("门1开（前门）").append(';');
		} else {
			statesb.append("门1关（前门）").append(';');
		}
		if ((state & 0x4000) != 0) {
			statesb.append("门2开（中门）").append(';');
		} else {
			statesb.append("门2关（中门）").append(';');
		}
		if ((state & 0x8000) != 0) {
			statesb.append("门3开（后门）").append(';');
		} else {
			statesb.append("门3关（后门）").append(';');
		}
		if ((state & 0x10000) != 0) {
			statesb.append("门4开（驾驶席门）").append(';');
		} else {
			statesb.append("门4关（驾驶席门）").append(';');
		}
		if ((state & 0x20000) != 0) {
			statesb.append("门5开").append(';');
		} else {
			statesb.append("门5关").append(';');
		}

		if ((state & 0x40000) != 0) {
			statesb.append("使用GPS卫星进行定位").append(';');
		} else {
			statesb.append("未使用GPS卫星进行定位").append(';');
		}
		if ((state & 0x80000) != 0) {
			statesb.append("使用北斗卫星进行定位").append(';');
		} else {
			statesb.append("未使用北斗卫星进行定位").append(';');
		}
		if ((state & 0x100000) != 0) {
			statesb.append("使用GLONASS卫星进行定位").append(';');
		} else {
			statesb.append("未使用GLONASS卫星进行定位").append(';');
		}
		if ((state & 0x200000) != 0) {
			statesb.append("使用Galileo卫星进行定位").append(';');
		} else {
			statesb.append("未使用Galileo卫星进行定位").append(';');
		}
		// Drops the final ';'. The builder always has text here because the ACC label is always
		// appended.
		if (statesb.length() > 0) {
			statesb.deleteCharAt(statesb.length() - 1);
		}

		String statestr = statesb.toString();
		return statestr;
	}

	/**
	 * 获取报警类型
	 * 
	 * @param type
	 * @return
	 */
	public String getType(int type) {
		String typestr;
		switch (type) {
		case 0:
			typestr = "紧急报警";
			break;
		case 1:
			typestr = "超速报警";
			break;
		case 2:
			typestr = "疲劳驾驶报警";
			break;
		case 3:
			typestr = "危险报警";
			break;
		case 4:
			typestr = "GNSS模块发生故障";
			break;
		case 5:
			typestr = "GNSS天线未接或被剪断";
			break;
		case 6:
			typestr = "GNSS天线短路";
			break;
		case 7:
			typestr = "终端主电源欠压";
			break;
		case 8:
			typestr = "终端主电源掉电";
			break;
		case 9:
			typestr = "终端LCD或显示器故障";
			break;
		case 10:
			typestr = "TTS模块故障";
			break;
		case 11:
			typestr = "摄像头故障";
			break;
		case 12:
			typestr = "道路运输证IC卡模块故障";
			break;
		case 13:
			typestr = "超速预警";
			break;
		case 14:
			typestr = "疲劳驾驶预警";
			break;
		case 15:
			typestr = "保留";
			break;
		case 16:
			typestr = "保留";
			break;
		case 17:
			typestr = "保留";
			break;
		case 18:
			typestr = "当天累计驾驶超时";
			break;
		case 19:
			typestr = "超时停车";
			break;
		case 20:
			typestr = "进出区域";
			break;
		case 21:
			typestr = "进出路线";
			break;
		case 22:
			typestr = "路段行驶时间不足/过长";
			break;
		case 23:
			typestr = "路线偏离报警";
			break;
		case 24:
			typestr = "车辆VSS故障";
			break;
		case 25:
			typestr = "车辆油量异常";
			break;
		case 26:
			typestr = "车辆被盗";
			break;
		case 27:
			typestr = "车辆非法点火";
			break;
		case 28:
			typestr = "车辆非法位移";
			break;
		case 29:
			typestr = "碰撞预警";
			break;
		case 30:
			typestr = "侧翻预警";
			break;
		case 31:
			typestr = "非法开门报警";
			break;
		default:
			typestr = "紧急报警";
			break;
		}
		return typestr;
	}

	/**
	 * 按时间排序后取出数据库表中第一条记录的时间
	 * 
	 * @return
	 */
	public String getLastTime() {
		String time = "";
		// Uses a distinct query sorted ascending by the time string and returns the time from the
		// first row. An empty table or a null cursor gives "".
		Cursor cur = mSQLiteDatabase.query(true, TABLE_ALARM_INFORM, null, null,
				null, null, null, AckAlarmInformColumns.TABLE_TIME, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			time = cur.getString(cur
					.getColumnIndex(AckAlarmInformColumns.TABLE_TIME));
		}
		if (null != cur) {
			cur.close();
		}
		return time;
	}

	/**
	 * 获取所有报警，最新的在前
	 * 
	 * @return
	 */
	public List<Alarm> getAlarm() {
		// If the query throws, cur stays null and an empty list is returned.
		Cursor cur = null;
		Alarm alarm;
		List<Alarm> alarms = new ArrayList<Alarm>();
		try {
			String[] colunmNames = null;
			String filter = null;
			String[] whereArgs = null;
			String orderBy = AckAlarmInformColumns.TABLE_TIME;
			String groupBy = null;
			cur = mSQLiteDatabase.query(TABLE_ALARM_INFORM, colunmNames, filter,
					whereArgs, groupBy, null, orderBy, null);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			// 从时间最晚的一条开始倒序读取
			cur.moveToLast();
			do {
				alarm = new Alarm();
				alarm.setColstr(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_COLOR)));
				alarm.setLpn(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_VEHICLE_LPN)));
				alarm.setTypestr(cur
						.getString(cur
								.getColumnIndex(AckAlarmInformColumns.TABLE_ALARM_TYPE)));
				alarm.setTime(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_TIME)));
				alarm.setStatestr(cur
						.getString(cur
								.getColumnIndex(AckAlarmInformColumns.TABLE_STATUS)));
				// The lat, lon, speed, id and vehicle id columns must hold numeric text, as
				// saveAlarm writes them, or the parse calls throw.
				alarm.setLat(Double.parseDouble(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_LAT))));
				alarm.setLng(Double.parseDouble(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_LON))));
				alarm.setSpeed(Float.parseFloat(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_SPEED))));
				alarm.setId(Long.parseLong(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_ID))));
				alarm.setVid(Long.parseLong(cur
						.getString(cur
								.getColumnIndex(AckAlarmInformColumns.TABLE_VEHICLE_ID))));
				alarms.add(alarm);
			} while (cur.moveToPrevious());
		}
		if (null != cur) {
			cur.close();
		}
		return alarms;
	}

	/**
	 * 获取所有报警的车辆，每个车牌一条
	 * 
	 * @return
	 */
	public List<Alarm> getAlarmVehicles() {
		// Groups rows by plate, so each plate yields one Alarm holding only colour text, plate and
		// vehicle id. Those values come from one row of the group that SQLite picks.
		Cursor cur = null;
		Alarm alarm;
		List<Alarm> alarms = new ArrayList<Alarm>();
		try {
			String[] colunmNames = null;
			String filter = null;
			String[] whereArgs = null;
			String orderBy = null;
			String groupBy = AckAlarmInformColumns.TABLE_VEHICLE_LPN;
			// A query exception leaves cur null, and the method returns an empty list.
			cur = mSQLiteDatabase.query(TABLE_ALARM_INFORM, colunmNames, filter,
					whereArgs, groupBy, null, orderBy, null);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				alarm = new Alarm();
				alarm.setColstr(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_COLOR)));
				alarm.setLpn(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_VEHICLE_LPN)));
				alarm.setVid(Long.parseLong(cur
						.getString(cur
								.getColumnIndex(AckAlarmInformColumns.TABLE_VEHICLE_ID))));
				alarms.add(alarm);
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
		return alarms;
	}

	/**
	 * 获取车辆的所有报警
	 * 
	 * @param lpn
	 * @return
	 */
	public ArrayList<Alarm> getAlarmsByVehicle(String lpn) {
		Cursor cur = null;
		Alarm alarm;
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		try {
			String groupBy = null;
			String having = null;
			String orderBy = AckAlarmInformColumns.TABLE_TIME;
			String limit = null;
			boolean distinct = true;
			String[] colunmNames = null;
			// The plate is passed as a bound argument instead of being joined into the SQL text.
			String filter = AckAlarmInformColumns.TABLE_VEHICLE_LPN + "=?";
			String[] whereArgs = { lpn };
			cur = mSQLiteDatabase.query(distinct, TABLE_ALARM_INFORM, colunmNames,
					filter, whereArgs, groupBy, having, orderBy, limit);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
			}
		}

		if (null != cur && cur.getCount() > 0) {
			// 从时间最晚的一条开始倒序读取
			cur.moveToLast();
			do {
				alarm = new Alarm();
				alarm.setColstr(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_COLOR)));
				alarm.setLpn(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_VEHICLE_LPN)));
				alarm.setTypestr(cur
						.getString(cur
								.getColumnIndex(AckAlarmInformColumns.TABLE_ALARM_TYPE)));
				alarm.setTime(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_TIME)));
				alarm.setStatestr(cur
						.getString(cur
								.getColumnIndex(AckAlarmInformColumns.TABLE_STATUS)));
				// Latitude and longitude are parsed as float here.
				alarm.setLat(Float.parseFloat(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_LAT))));
				alarm.setLng(Float.parseFloat(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_LON))));
				alarm.setSpeed(Float.parseFloat(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_SPEED))));
				alarm.setId(Long.parseLong(cur.getString(cur
						.getColumnIndex(AckAlarmInformColumns.TABLE_ID))));
				alarm.setVid(Long.parseLong(cur
						.getString(cur
								.getColumnIndex(AckAlarmInformColumns.TABLE_VEHICLE_ID))));
				alarms.add(alarm);
			} while (cur.moveToPrevious());
		}
		if (null != cur) {
			cur.close();
		}
		return alarms;
	}

	/**
	 * 清除车辆的报警数据
	 * 
	 * @param lpn
	 */
	public void deleteAlarmsByVehicle(String lpn) {
		// Deletes every row whose lpn column equals the given plate.
		DBUtils.getInstance().DeleteDataByStr(TABLE_ALARM_INFORM,
				AckAlarmInformColumns.TABLE_VEHICLE_LPN, lpn);
	}

	/**
	 * 报警通知表的字段
	 * 
	 */
	public static interface AckAlarmInformColumns extends Database.BaseIdColumns {
		String TABLE_ID = "id";
		String TABLE_VEHICLE_ID = "vehicleid";
		String TABLE_VEHICLE_LPN = "lpn";
		String TABLE_TIME = "time";
		String TABLE_FLAG = "readflag";// 是否已读
		String TABLE_ALARM_TYPE = "alarmtype";
		String TABLE_LAT = "lat";
		String TABLE_LON = "lon";
		String TABLE_SPEED = "speed";
		String TABLE_COLOR = "color";
		String TABLE_STATUS = "status";
	}

}

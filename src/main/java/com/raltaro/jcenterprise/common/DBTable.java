/*
 * Keeps the SQL that creates the local SQLite tables and a routine that wipes user data through
 * LitePal. The create statements are plain strings for a caller to run, and IF NOT EXISTS lets
 * them run on every start without failing on tables that already exist. Clearing works per model
 * class, so a table is emptied only if its class is listed in clearUserDataTable.
 */
package com.raltaro.jcenterprise.common;

import com.raltaro.litepal.FormAlarmInform;
import com.raltaro.litepal.FormBaoxiu;
import com.raltaro.litepal.FormPermissionVehicle;
import com.raltaro.litepal.FormPhotoUpload;
import com.raltaro.litepal.FormTeam;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.litepal.FormUserPermission;
import com.raltaro.litepal.FormVehicle;
import com.raltaro.litepal.FormVehicleChoose;
import com.raltaro.litepal.Vehicle;

import org.litepal.crud.DataSupport;

/**
 * Each basic table declares yx_id INTEGER PRIMARY KEY, which SQLite treats as the row id, so it is
 * filled in automatically when an insert leaves it out. The separate id column is ordinary data.
 */
public class DBTable {

	/** 基础数据表创建语句 */
	public static String[] TABLE_BASIC_CREATE = {
			"CREATE TABLE  IF NOT EXISTS formvehicle (yx_id INTEGER PRIMARY KEY,id INTEGER,col INTEGER,vehicleid TEXT,groupid TEXT,lpn TEXT,groupname TEXT,flag INTEGER)",
			"CREATE TABLE  IF NOT EXISTS formvehiclechoose (yx_id INTEGER PRIMARY KEY,id INTEGER,vehicleid TEXT,col INTEGER,groupid TEXT,lpn TEXT,groupname TEXT,flag INTEGER)",
			"CREATE TABLE  IF NOT EXISTS formalarm (yx_id INTEGER PRIMARY KEY,id TEXT,vehicleid TEXT,lpn TEXT,time TEXT,readflag INTEGER,alarmtype TEXT,lat TEXT,lon TEXT,speed TEXT,color TEXT,status TEXT)",
			"CREATE TABLE  IF NOT EXISTS formalarminform (yx_id INTEGER PRIMARY KEY,id TEXT,vehicleid TEXT,lpn TEXT,time TEXT,readflag INTEGER,alarmtype TEXT,lat TEXT,lon TEXT,speed TEXT,color TEXT,status TEXT)",
			"CREATE TABLE  IF NOT EXISTS formuserfeedbackreply (yx_id INTEGER PRIMARY KEY,feedbacktime TEXT,replytime TEXT,read TEXT,feedbackid TEXT,feedbackcontent TEXT,replyid TEXT,msgtype TEXT,state TEXT,lpn TEXT,sim TEXT,name TEXT,reason TEXT,uid TEXT,isowner TEXT,replycontent TEXT)",
			"CREATE TABLE  IF NOT EXISTS formteam (yx_id INTEGER PRIMARY KEY,id TEXT,paId TEXT,name TEXT,lon TEXT,lat TEXT)",
			"CREATE TABLE IF NOT EXISTS formuserpermission(yx_id INTEGER PRIMARY KEY,permissionName TEXT,permissionCode TEXT,permissionFlag TEXT)",
			"CREATE TABLE IF NOT EXISTS formpermissionvehicle (yx_id INTEGER PRIMARY KEY,id INTEGER,vid TEXT,lpn TEXT,lon INTEGER,lat INTEGER,speed TEXT,online INTEGER,col INTEGER,appusers TEXT,vin TEXT)",
	};

	/** 工作中表创建语句 */
	public static String[] TABLE_WORK_CREATE = {
	};

	/** 其他表创建语句 */
	public static String[] TABLE_OTHER_CREATE = {
	};

	public static void cleanNotTodayTables() {
	}

	/**
	 * Empties the table of each listed LitePal model with a deleteAll that has no conditions, so
	 * every row goes, not just some. A table whose class is not listed here keeps its rows.
	 */
	public static void clearUserDataTable() {// 清空与用户相关的所有数据库表

		DataSupport.deleteAll(FormVehicle.class);
		DataSupport.deleteAll(FormVehicleChoose.class);
		DataSupport.deleteAll(FormAlarmInform.class);
		DataSupport.deleteAll(FormUserFeedBackReply.class);
		DataSupport.deleteAll(FormTeam.class);
		DataSupport.deleteAll(FormUserPermission.class);
		DataSupport.deleteAll(FormPermissionVehicle.class);
		DataSupport.deleteAll(FormPhotoUpload.class);
		DataSupport.deleteAll(FormBaoxiu.class);
		DataSupport.deleteAll(Vehicle.class);

	}
}

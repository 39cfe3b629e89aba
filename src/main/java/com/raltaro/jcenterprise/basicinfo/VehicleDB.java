/*
 * Manages the vehicle table ("formvehicle"), which VehicleChooseDB also reads and copies from.
 * saveVehicle is the main write path. On first login, tracked by a preference, it inserts without
 * checking; afterwards a flag of 2 deletes by vid, and any other flag updates the existing row for
 * that vid or inserts a new one. The readers build grouped VehicleSummaryGroups, look up a vid by
 * plate, and derive a set of tag strings from the stored group ids and the user preferences.
 */
package com.raltaro.jcenterprise.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.VehicleSummary;
import com.raltaro.jcenterprise.VehicleSummaryGroup;
import com.raltaro.jcenterprise.VehicleSummaryGroups;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VehicleDB extends DBTableManager {

	private static VehicleDB mInstance = null;

	private VehicleDB() {
	}
	
	public static VehicleDB getInstance()
	{
		if (mInstance == null) {
			mInstance = new VehicleDB();
		}
		return mInstance;
	}
	
	public void clearInstance()
	{
		if (mInstance != null) {
			mInstance = null;
		}
	}

	// 建表语句
	public final static String CREATE_TABLE_BASIC_VEHICLE = "CREATE TABLE  IF NOT EXISTS " +
			VehicleDB.TABLE_BASIC_VEHICLE + " (yx_id INTEGER PRIMARY KEY,"
			+ AckVehicleColumns.TABLE_ID + " INTEGER,"
			+ AckVehicleColumns.TABLE_COL + " INTEGER,"
			+ AckVehicleColumns.TABLE_VEHICLE_ID + " TEXT,"
			+AckVehicleColumns.TABLE_GROUP_ID + " TEXT,"
			+AckVehicleColumns.TABLE_VEHICLE_LPN + " TEXT,"
			+AckVehicleColumns.TABLE_GROUP_NAME + " TEXT,"
			+ AckVehicleColumns.TABLE_FLAG + " INTEGER)";

	public interface AckVehicleColumns extends Database.BaseIdColumns {
		public static final String TABLE_ID = "id";
		public static final String TABLE_VEHICLE_ID = "vehicleid";
		public static final String TABLE_VEHICLE_LPN = "lpn";
		public static final String TABLE_FLAG = "flag";
		public static final String TABLE_COL = "col";
		public static final String TABLE_GROUP_ID = "groupid";
		public static final String TABLE_GROUP_NAME = "groupname";
	}

	/*--------------------------------------------基础车辆信息表对外接口------------------------------------------*/
	
	public static final String TABLE_BASIC_VEHICLE = "formvehicle";
	// 保存车辆的数据
	public void  saveData(String deVehicleId, String lpn, int flag){
		// Inserts without any existence check, leaving group id, group name and col NULL.
		ContentValues cv = new ContentValues();
		cv.put(AckVehicleColumns.TABLE_VEHICLE_ID,deVehicleId);
		cv.put(AckVehicleColumns.TABLE_VEHICLE_LPN,lpn);
		cv.put(AckVehicleColumns.TABLE_FLAG,flag);
		DBUtils.getInstance().AddData(cv, VehicleDB.TABLE_BASIC_VEHICLE);
	}

	//删除车辆表
	public void deleteData(int deVehicleId){

		// Removes rows by vehicleid using an int value through DeleteDataByCondition, while
		// saveVehicle deletes through the string-based DeleteDataByStr.
		DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_VEHICLE, AckVehicleColumns.TABLE_VEHICLE_ID,deVehicleId);

	}

	public void updateData(String deVehicleId, String lpn, int flag){
		ContentValues cv = new ContentValues();
		cv.put(AckVehicleColumns.TABLE_VEHICLE_ID,deVehicleId);
		cv.put(AckVehicleColumns.TABLE_VEHICLE_LPN,lpn);
		cv.put(AckVehicleColumns.TABLE_FLAG,flag);
		// Matches rows on vehicleid and rewrites lpn and flag only.
		DBUtils.getInstance().updateTable(VehicleDB.TABLE_BASIC_VEHICLE, cv, AckVehicleColumns.TABLE_VEHICLE_ID, deVehicleId);
	}

	public boolean saveVehicle(Vehicle vlist) throws UnsupportedEncodingException {

		ContentValues rcp = new ContentValues();
		rcp.put(AckVehicleColumns.TABLE_GROUP_NAME, vlist.getGroupName());
		rcp.put(AckVehicleColumns.TABLE_VEHICLE_ID, vlist.getVid());
		rcp.put(AckVehicleColumns.TABLE_FLAG, vlist.getFlag());
		rcp.put(AckVehicleColumns.TABLE_GROUP_ID, vlist.getGroupId());
		rcp.put(AckVehicleColumns.TABLE_VEHICLE_LPN, vlist.getLpn());
		rcp.put(AckVehicleColumns.TABLE_FLAG, vlist.getFlag());
		rcp.put(AckVehicleColumns.TABLE_COL,vlist.getCol());

		// The preference is set to "1" before the insert, so only the first call made while it is
		// empty takes this branch. On a first login with three vehicles, the first is inserted
		// directly and the other two go through the existence check. A flag-2 vehicle in that
		// first call stores nothing but still sets the preference.
		if(PrefsSys.getFirstLogin().length()<=0){ // 首次登录时直接插入,不做存在性检查
			PrefsSys.setFirstLogin("1");
			// flag为2表示删除
			if (vlist.getFlag() != 2) {
				mSQLiteDatabase.insert(VehicleDB.TABLE_BASIC_VEHICLE, null, rcp);
			}
		}else{
			// A flag of 2 deletes every row carrying this vid.
			if (vlist.getFlag() == 2) {
				DBUtils.getInstance().DeleteDataByStr(TABLE_BASIC_VEHICLE, AckVehicleColumns.TABLE_VEHICLE_ID, vlist.getVid());
			} else {
				// Update-or-insert by vid. For rows that enter only through this path, this keeps
				// at most one row per vid.
				if(DBUtils.getInstance().isExistByStr(TABLE_BASIC_VEHICLE, AckVehicleColumns.TABLE_VEHICLE_ID, vlist.getVid())){
					DBUtils.getInstance().updateTable(VehicleDB.TABLE_BASIC_VEHICLE, rcp, AckVehicleColumns.TABLE_VEHICLE_ID, vlist.getVid());
				}else{
					mSQLiteDatabase.insert(VehicleDB.TABLE_BASIC_VEHICLE, null, rcp);
				}
			}
		}
		return true;
	}

	/**
	 * Same single fixed group as VehicleChooseDB.getVehicle1: only vid and lpn are read, groupNum
	 * is 1 and retCode is 0.
	 */
	public VehicleSummaryGroups getVehicle1(){
		VehicleSummaryGroups vGroups = new VehicleSummaryGroups();
		ArrayList<VehicleSummaryGroup> gList = new ArrayList<VehicleSummaryGroup>();
		ArrayList<VehicleSummary> lVehicleSummary = new ArrayList<VehicleSummary>();
		Cursor cur = null;
		cur = mSQLiteDatabase.query(true, VehicleDB.TABLE_BASIC_VEHICLE, null, null,
				null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				VehicleSummary vehicleSummary = new VehicleSummary();
				vehicleSummary.setVid(cur.getString(cur
						.getColumnIndex(AckVehicleColumns.TABLE_VEHICLE_ID)));
				vehicleSummary.setLpn(cur.getString(cur
						.getColumnIndex(AckVehicleColumns.TABLE_VEHICLE_LPN)));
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
		Cursor cur = null;
		VehicleSummaryGroups vGroups = new VehicleSummaryGroups();
		ArrayList<VehicleSummaryGroup> gList = new ArrayList<VehicleSummaryGroup>();

		try{
			// GROUP BY on group id yields each distinct id once.
			cur = mSQLiteDatabase.query(VehicleDB.TABLE_BASIC_VEHICLE, new String[]{AckVehicleColumns.TABLE_GROUP_ID}, null,
					null, AckVehicleColumns.TABLE_GROUP_ID, null, null, null);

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
				groups.add(cur.getString(0));

			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}

		for (int i=0;i<groups.size(); i++){
			ArrayList<VehicleSummary> lVehicleSummary = new ArrayList<VehicleSummary>();
			Cursor cc = null;
			String groupName = "";
			try{
				// Each distinct id is bound directly into the "=?" comparison.
				cc = mSQLiteDatabase.query(true, VehicleDB.TABLE_BASIC_VEHICLE, null, AckVehicleColumns.TABLE_GROUP_ID + "=?",
						new String[]{groups.get(i)}, null, null, null, null);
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
							.getColumnIndex(AckVehicleColumns.TABLE_VEHICLE_ID)));
					vehicleSummary.setLpn(cc.getString(cc
							.getColumnIndex(AckVehicleColumns.TABLE_VEHICLE_LPN)));
					vehicleSummary.setCol(cc.getInt(cc
							.getColumnIndex(AckVehicleColumns.TABLE_COL)));
					groupName = cc.getString(cc
							.getColumnIndex(AckVehicleColumns.TABLE_GROUP_NAME));

					lVehicleSummary.add(vehicleSummary);
				} while (cc.moveToNext());
			}
			if (cc != null) {
				cc.close();
			}
			VehicleSummaryGroup vehicleSummaryGroup = new VehicleSummaryGroup();
			vehicleSummaryGroup.setLst_vehicle(lVehicleSummary);
			vehicleSummaryGroup.setName(groupName);
			// The count is the number of rows read for this group, for example 2 for a group with
			// two vehicles.
			vehicleSummaryGroup.setVehicleNum(lVehicleSummary.size());
			gList.add(vehicleSummaryGroup);
		}

		vGroups.setGroupNum(groups.size());
		vGroups.setLstVehicleGroup(gList);
		return vGroups;
	}

	// 根据车牌消息获取vid
	public String getVidByLpn(String lpn){
		// Returns "" when no row has this plate. When several rows do, the vid comes from the
		// first one.
		String vid = "";
		Cursor cc = null;
		cc = mSQLiteDatabase.query(true, VehicleDB.TABLE_BASIC_VEHICLE, null, AckVehicleColumns.TABLE_VEHICLE_LPN + "=?",
				new String[]{lpn}, null, null, null, null);

		// 获取vid
		if (cc != null && cc.getCount() > 0) {
			cc.moveToFirst();
			vid = cc.getString(cc
					.getColumnIndex(AckVehicleColumns.TABLE_VEHICLE_ID));

		}
		if (cc != null) {
			cc.close();
		}
		return vid;
	}

	// 获取组id,生成标签
	public Set<String> getGroupId(){
		Cursor cur = null;
		// Reads the group id of every row without DISTINCT, and the HashSet removes the repeats.
		cur = mSQLiteDatabase.query(VehicleDB.TABLE_BASIC_VEHICLE, new String[]{AckVehicleColumns.TABLE_GROUP_ID}, null,
				null, null, null, null);
		Set<String> tag = new HashSet<>();

		// 根据组id生成标签
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// For the user preference "1", the tags are "user"+id, "All" and one "org"+groupid per
			// id. With user id 5 and group ids 7, 7 and 9, the result is {user5, All, org7, org9}.
			// Java string concatenation turns a NULL group id into "orgnull".
			if(PrefsSys.getUser().equals("1")){
				tag.add("user"+PrefsSys.getUserId());
				tag.add("All");
				do {
					String groupid = cur.getString(cur.getColumnIndex(AckVehicleColumns.TABLE_GROUP_ID));
					tag.add("org"+groupid);
				} while (cur.moveToNext());
			}else{
				// For any other user value, the tags come only from the preferences, "vehicle"+id
				// and "All", without reading the group ids.
				tag.add("vehicle"+PrefsSys.getUserId());
				tag.add("All");
			}
			Log.i("tag", ""+tag);
		}else{
			// An empty table returns null rather than an empty set, so callers must check for
			// null.
			tag = null;
		}
		if (cur != null) {
			cur.close();
		}
		return tag;
	}
}

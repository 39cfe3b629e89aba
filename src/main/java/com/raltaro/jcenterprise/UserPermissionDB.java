/*
 * Singleton helper over the formuserpermission SQLite table, which stores menu entries as a name,
 * a code and a text flag. Inserts, updates and deletes go through DBUtils, while the two query
 * methods read mSQLiteDatabase from the DBTableManager base. getQuickMenuSet also loads every row
 * through LitePal's DataSupport. Permission rows and quick-menu rows share the table: permission
 * rows carry a real code, quick-menu rows carry the fixed code TEST, and deleting by code or by
 * name chooses between them.
 */
package com.raltaro.jcenterprise;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.litepal.FormUserPermission;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * 用户权限数据库操作
 *  
 */
public class UserPermissionDB extends DBTableManager {

	private static UserPermissionDB mInstance = null;
	public static final String TABLE_USER_PERMISSION = "formuserpermission";
	/**
	 * yx_id is the integer primary key, and the three text columns take their names from
	 * AckUserPermissionColumns so that inserts and queries match this DDL; IF NOT EXISTS makes
	 * running it again a no-op.
	 */
	public static final String CREATE_TABLE_USER_PERMISSION = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_USER_PERMISSION + "(" +
			"yx_id INTEGER PRIMARY KEY," +
			AckUserPermissionColumns.TABLE_PERMISSION_NAME + " TEXT," +
			AckUserPermissionColumns.TABLE_PERMISSION_CODE + " TEXT," +
			AckUserPermissionColumns.TABLE_PERMISSION_FLAG + " TEXT)";

	public interface AckUserPermissionColumns extends Database.BaseIdColumns {
		String TABLE_PERMISSION_NAME = "permissionName";// 菜单名称
		String TABLE_PERMISSION_CODE = "permissionCode"; // 开通菜单
		String TABLE_PERMISSION_FLAG = "permissionFlag";// 权限标识位
	}
	
	/**
	 * 单例模式
	 * @return UserPermissionDB
	 */
	public static UserPermissionDB getInstance() {
		if (mInstance == null) {
			mInstance = new UserPermissionDB();
		}
		return mInstance;
	}

	private UserPermissionDB() {
	}

	/**
	 * 用户功能权限
	 * @param permissionName
	 * @param permissionCode
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public boolean saveUserPermission(String permissionName,String permissionCode) throws UnsupportedEncodingException {
		// Each call inserts a new row with the flag set to true; nothing makes code or name
		// unique, so saving the same code twice leaves two rows.
		ContentValues cv = new ContentValues();
		cv.put(AckUserPermissionColumns.TABLE_PERMISSION_NAME, permissionName);// 菜单名称
		cv.put(AckUserPermissionColumns.TABLE_PERMISSION_CODE, permissionCode);// 菜单标识
		cv.put(AckUserPermissionColumns.TABLE_PERMISSION_FLAG, "true");// 激活标志位
		DBUtils.getInstance().AddData(cv, TABLE_USER_PERMISSION);
		return true;
	}

	/**
	 * 快速导航数据
	 * @param permissionName
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public boolean saveQuickMenu(String permissionName) throws UnsupportedEncodingException {
		ContentValues cv = new ContentValues();
		cv.put(AckUserPermissionColumns.TABLE_PERMISSION_NAME, permissionName);// 菜单名称
		// Every quick-menu row shares the code TEST, so deleting by that code would remove all of
		// them; deleteQuickMenu removes rows by name instead.
		cv.put(AckUserPermissionColumns.TABLE_PERMISSION_CODE, "TEST");// 菜单标识
		cv.put(AckUserPermissionColumns.TABLE_PERMISSION_FLAG, "true");// 激活标志位
		DBUtils.getInstance().AddData(cv, TABLE_USER_PERMISSION);
		return true;
	}

	/**
	 * 根据菜单标识删除快速导航栏的菜单
	 * @param permissionCode
	 */
	public void deleteUserPermission(String permissionCode){
		// Removes every row whose code equals the argument.
		DBUtils.getInstance().DeleteDataByStr(TABLE_USER_PERMISSION, AckUserPermissionColumns.TABLE_PERMISSION_CODE, permissionCode);
	}

	/**
	 * 根据菜单名称删除快速导航栏的菜单
	 * @param permissionName
	 */
	public void deleteQuickMenu(String permissionName){
		DBUtils.getInstance().DeleteDataByStr(TABLE_USER_PERMISSION, AckUserPermissionColumns.TABLE_PERMISSION_NAME, permissionName);
	}

	/**
	 * 判断是否存在该菜单标识
	 * @param permissionCode
	 * @return boolean
	 */
	public boolean isExistByCode(String permissionCode){
		return DBUtils.getInstance().isExistByStr(TABLE_USER_PERMISSION, AckUserPermissionColumns.TABLE_PERMISSION_CODE,permissionCode);
	}

	/**
	 * 取消功能权限
	 * @param permissionName
	 */
	public void updateUserPermission(String permissionName, String isDelete) {
		// Writes the given text into the flag column of every row with this name, replacing the
		// true written by the save methods.
		ContentValues cv = new ContentValues();
		cv.put(AckUserPermissionColumns.TABLE_PERMISSION_FLAG, isDelete);
		DBUtils.getInstance().updateTable(TABLE_USER_PERMISSION, cv, AckUserPermissionColumns.TABLE_PERMISSION_NAME, permissionName);
	}

	/**
	 * 清空数据
	 */
	public void cleanTable(){
		DBUtils.getInstance().clearTable(TABLE_USER_PERMISSION);
	}

	/**
	 * 根据条件查询用户权限表获得该用户代号集
	 * @param selection
	 * @param selectionArgs
	 * @return Set<String>
	 */
	public Set<String> getUserPermissionSet(String selection,
											String[] selectionArgs) {
		Cursor cursor = null;
		Set<String> set = new HashSet<String>();
		try {
			// Runs a distinct query over all columns; with a null selection, SQLiteDatabase
			// returns every row.
			cursor = mSQLiteDatabase.query(true, TABLE_USER_PERMISSION, null,
					selection, selectionArgs, null, null, null, null);
		} catch (Exception e) {
			// When the query throws, cursor is still null, so the method returns an empty set.
			if (cursor != null)
				cursor.close();
		}
		// Collecting into a HashSet drops duplicate codes; for example, rows with codes A, A and B
		// give {A, B}.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				set.add(cursor.getString(cursor.getColumnIndex(AckUserPermissionColumns.TABLE_PERMISSION_CODE)));
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();

		return set;
	}

	/**
	 * 根据条件查询用户快捷菜单表获得该用户名字集
	 * @param selection
	 * @param selectionArgs
	 * @return String[]
	 */
	public String[] getQuickMenuSet(String selection,
								   String[] selectionArgs) {
		Cursor cursor = null;
		// Returns null, not an empty array, when no row matches or the query fails.
		String[] quickMenuArray = null;
		try {
			cursor = mSQLiteDatabase.query(true, TABLE_USER_PERMISSION, null,
					selection, selectionArgs, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		List<FormUserPermission> allPermissions = DataSupport.findAll(FormUserPermission.class);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The array length is the number of rows that match the selection, but each name is
			// taken from the LitePal list at the same position; with 2 matches the result is the
			// first two names in LitePal's order.
			quickMenuArray = new String[cursor.getCount()];
			int i=0;
			do {
				quickMenuArray[i] = allPermissions.get(i).getPermissionName();
				i++;
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();

		return quickMenuArray;
	}

}

/*
 * Wraps the shared LitePal SQLite connection in a process-wide singleton that offers row-existence
 * checks, inserts, updates, deletes and manual transactions. Each public helper builds a where
 * clause of the form "column=?", joined with "and" for two or three columns, plus a matching
 * argument array. It then hands both to the private update, delete or exists method, and each of
 * those fetches the connection through db() and logs a failure instead of throwing it. Callers
 * that need several writes to commit together wrap them in beginTransaction and endTransaction on
 * the same thread.
 */
package com.raltaro.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaro.framework.debug.YLog;

/**
 * 数据表通用操作：按列值判断存在、增删改查、清表和事务
 */
public class DBUtils {

    private static final String TAG = DBUtils.class.getSimpleName();

    /**
     * Created lazily by getInstance. The class keeps no other state, so every caller shares this
     * one instance.
     */
    private static DBUtils mInstance;

    private DBUtils() {
    }

    public static synchronized DBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DBUtils();
        }
        return mInstance;
    }

    /**
     * Fetched on every call rather than cached, so all helpers use whatever connection Database
     * currently hands out.
     */
    private SQLiteDatabase db() {
        return Database.getInstance().openSQLiteDatabase();
    }

    /**
     * Must be paired with endTransaction on the same thread, because SQLite transactions on
     * Android are bound to the thread that began them.
     */
    public void beginTransaction() {
        db().beginTransaction();
    }

    /**
     * 提交并结束 beginTransaction 开始的事务
     */
    public void endTransaction() {
        // endTransaction always marks the transaction successful, so everything written since
        // beginTransaction is committed. The inTransaction check turns a call with no open
        // transaction into a no-op; otherwise setTransactionSuccessful would throw
        // IllegalStateException.
        SQLiteDatabase db = db();
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // The returned cursor belongs to the caller, who must close it.
        return db().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public void AddData(ContentValues values, String table) {
        // The row id or -1 that insert returns is dropped, so a failed insert is not reported to
        // the caller.
        db().insert(table, null, values);
    }

    public void updateTable(String table, ContentValues values, String column, String value) {
        // Column names are placed into the SQL text as given, and only the value is bound. For
        // example, column "id" with value "7" runs "id=?" with {"7"}.
        update(table, values, column + "=?", new String[]{value});
    }

    public void updateTable(String table, ContentValues values, String column, int value) {
        update(table, values, column + "=?", new String[]{String.valueOf(value)});
    }

    public void updateTable(String table, ContentValues values, String column1, String value1,
                            String column2, String value2) {
        // Both conditions must match, and the arguments bind in order: value1 to column1, then
        // value2 to column2.
        update(table, values, column1 + "=? and " + column2 + "=?", new String[]{value1, value2});
    }

    /**
     * 清空表中全部数据，表不存在时只记录日志
     */
    public void clearTable(String table) {
        // A null where clause makes delete remove every row in the table.
        delete(table, null, null);
    }

    public void DeleteDataByStr(String table, String column, String value) {
        delete(table, column + "=?", new String[]{value});
    }

    public void DeleteDataByCondition(String table, String column, int value) {
        // The int is converted to text before binding. SQLite applies the column's numeric
        // affinity when comparing, so it still matches an INTEGER column.
        delete(table, column + "=?", new String[]{String.valueOf(value)});
    }

    public void DeleteDataBy2Str(String table, String column1, String value1, String column2, String value2) {
        delete(table, column1 + "=? and " + column2 + "=?", new String[]{value1, value2});
    }

    public boolean isExistByStr(String table, String column, String value) {
        return exists(table, column + "=?", new String[]{value});
    }

    public boolean isExistbyId(String table, String column, int id) {
        return exists(table, column + "=?", new String[]{String.valueOf(id)});
    }

    public boolean isExistby2Str(String table, String column1, String value1, String column2, String value2) {
        return exists(table, column1 + "=? and " + column2 + "=?", new String[]{value1, value2});
    }

    public boolean isExistbyIdAnd2Str(String table, String idColumn, int id, String column1, String value1,
                                      String column2, String value2) {
        // The argument order must follow the clause: id first, then value1, then value2.
        return exists(table, idColumn + "=? and " + column1 + "=? and " + column2 + "=?",
                new String[]{String.valueOf(id), value1, value2});
    }

    /**
     * Exceptions are logged with the table name and swallowed, so a caller cannot tell a failed
     * update from one that matched no rows.
     */
    private void update(String table, ContentValues values, String where, String[] args) {
        try {
            db().update(table, values, where, args);
        } catch (Exception e) {
            YLog.e(TAG, "update " + table + ": " + e.getMessage());
        }
    }

    private void delete(String table, String where, String[] args) {
        try {
            db().delete(table, where, args);
        } catch (Exception e) {
            YLog.e(TAG, "delete " + table + ": " + e.getMessage());
        }
    }

    private boolean exists(String table, String where, String[] args) {
        Cursor cursor = null;
        try {
            // The limit "1" stops SQLite after the first match, so the count is only ever 0 or 1.
            cursor = db().query(table, null, where, args, null, null, null, "1");
            return cursor.getCount() > 0;
        } catch (Exception e) {
            YLog.e(TAG, "query " + table + ": " + e.getMessage());
            // A failing query, such as one on a missing table, reads the same as no matching row.
            return false;
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside try and catch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

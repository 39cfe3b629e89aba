/*
 * Process-wide singleton whose only job is to hand out LitePal's managed SQLite connection.
 */
package com.raltaro.framework.db;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

/**
 * 应用数据库的入口。表由LitePal按模型类建立（见 DBTable.clearUserDataTable 所列的模型），
 * DBTableManager、DBUtils和LitePal共用同一个连接，事务因此对三者都有效。
 */
public class Database {

    private static Database mInstance;

    /**
     * 各数据表字段定义（*Columns）的公共父接口
     */
    public interface BaseIdColumns {
    }

    private Database() {
    }

    public static synchronized Database getInstance() {
        if (mInstance == null) {
            mInstance = new Database();
        }
        return mInstance;
    }

    /**
     * Each call returns whatever Connector currently holds, so callers share one connection
     * instead of opening their own.
     */
    public SQLiteDatabase openSQLiteDatabase() {
        return Connector.getDatabase();
    }
}

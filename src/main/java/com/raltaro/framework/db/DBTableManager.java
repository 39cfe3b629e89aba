/*
 * Base for table helpers. Each instance takes the LitePal database from Connector.getDatabase when
 * it is constructed and keeps it for subclasses.
 */
package com.raltaro.framework.db;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

/**
 * 基础数据库表
 */
public abstract class DBTableManager {

    protected SQLiteDatabase mSQLiteDatabase;

    public DBTableManager() {
        this.mSQLiteDatabase = Connector.getDatabase();
    }

}

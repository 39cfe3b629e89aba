/*
 * Opens yaxon2.db at the version the caller passes and, on first creation, builds table
 * jizhangben, where plate, time, type, amount, remark and aid are all text columns. onUpgrade does
 * nothing, so raising the version keeps the table unchanged.
 */
package com.raltaro.anew;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JizhangBenSql extends SQLiteOpenHelper {

    public JizhangBenSql(Context context,  int version) {
        super(context, "yaxon2.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String str="CREATE TABLE jizhangben(id INTEGER PRIMARY KEY AUTOINCREMENT,chepaihao VARCHAR(20),time VARCHAR(20),type VARCHAR(20),money VARCHAR(20),beizhu VARCHAR(200),aid VARCHAR(20))";
        db.execSQL(str);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

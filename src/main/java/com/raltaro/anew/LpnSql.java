/*
 * Opens yaxon3.db at the caller's version and, on first creation, makes table lpn with an
 * autoincrement id, a chepaihao text column and a uid text column. Upgrades change nothing.
 */
package com.raltaro.anew;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LpnSql extends SQLiteOpenHelper {

    public LpnSql(Context context,  int version) {
        super(context, "yaxon3.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String str="CREATE TABLE lpn(id INTEGER PRIMARY KEY AUTOINCREMENT,chepaihao VARCHAR(20),uid VARCHAR(20))";
        db.execSQL(str);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

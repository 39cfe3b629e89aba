/*
 * Keeps local repair records in the formbaoxiu table, writing through DBUtils and reading through
 * LitePal queries on FormBaoxiu. Rows are keyed by ct, and every lookup, update and delete is
 * limited to the user id PrefsSys holds at call time. saveData inserts or updates, changeCasename
 * and deleteItem act on an existing row, and the two check methods look for a different row that
 * clashes with the given values.
 */
package com.raltaro.jcenterprise.maintain;

import android.content.ContentValues;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.litepal.FormBaoxiu;

import java.util.List;

import org.litepal.crud.DataSupport;

public class BaoxiuDB extends DBTableManager {


    public static final String TABLE_BAOXIU = "formbaoxiu";
    private static BaoxiuDB mInstance;

    public static BaoxiuDB getInstance() {
        if (mInstance == null) {
            mInstance = new BaoxiuDB();
        }

        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    public interface BaoxiuColumns extends Database.BaseIdColumns{

        public static final String TABLE_COLUMN_VIN = "vin";
        public static final String TABLE_COLUMN_UID = "uid";
        public static final String TABLE_COLUMN_CASENAME = "casename";
        public static final String TABLE_COLUMN_CT = "ct";
        public static final String TABLE_COLUMN_NUM = "num";

    }

    /**
     * Nulls are stored as empty strings only when a new row is inserted.
     */
    public void saveData(String vin,String ct,String num,String casename,String uid){

        ContentValues cv = new ContentValues();
        if(vin==null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_VIN, "");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_VIN, vin);
        }
        if(ct==null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_CT, "");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_CT, ct);
        }
        if(num==null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_NUM, "");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_NUM, num);
        }
        if(casename==null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_CASENAME, "");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_CASENAME, casename);
        }
        if(uid==null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_UID, "");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_UID, uid);
        }
        // The match uses ct and the PrefsSys user id, not the uid argument; with no match all five
        // columns are inserted.
        if (!DBUtils.getInstance().isExistby2Str(TABLE_BAOXIU, BaoxiuColumns.TABLE_COLUMN_CT, ct,BaoxiuColumns.TABLE_COLUMN_UID,PrefsSys.getUserId())){
            DBUtils.getInstance().AddData(cv, TABLE_BAOXIU);
        }else{
            // On a match only vin and num are rewritten, as passed, so the stored casename and uid
            // stay unchanged.
            ContentValues cv1 = new ContentValues();
            cv1.put(BaoxiuColumns.TABLE_COLUMN_VIN, vin);
            cv1.put(BaoxiuColumns.TABLE_COLUMN_NUM, num);
            DBUtils.getInstance().updateTable(TABLE_BAOXIU, cv1, BaoxiuColumns.TABLE_COLUMN_CT, ct,BaoxiuColumns.TABLE_COLUMN_UID,PrefsSys.getUserId());
        }
    }

    public void deleteItem(String ct){
        DBUtils.getInstance().DeleteDataBy2Str(TABLE_BAOXIU, BaoxiuColumns.TABLE_COLUMN_CT,ct,BaoxiuColumns.TABLE_COLUMN_UID,PrefsSys.getUserId());
    }

    /**
     * identify is written to the num column.
     */
    public void changeCasename(String ct,String casename,String vin,String identify){
        ContentValues cv = new ContentValues();
        cv.put(BaoxiuColumns.TABLE_COLUMN_CASENAME, casename);
        cv.put(BaoxiuColumns.TABLE_COLUMN_VIN,vin);
        cv.put(BaoxiuColumns.TABLE_COLUMN_NUM,identify);
        DBUtils.getInstance().updateTable(TABLE_BAOXIU, cv, BaoxiuColumns.TABLE_COLUMN_CT,ct,BaoxiuColumns.TABLE_COLUMN_UID,PrefsSys.getUserId());

    }

    /**
     * True when the current user has another row, with a ct other than time, holding the same vin
     * and num. For example, with rows A and B both having vin V and num 1, passing time A finds B
     * and returns true.
     */
    public boolean checkSameIdentifyAndCasename(String vin,String time, String identify) {
        List<FormBaoxiu> formPhotoUploads = DataSupport.
                where(BaoxiuColumns.TABLE_COLUMN_VIN+" = ? and " + BaoxiuColumns.TABLE_COLUMN_CT +" != ? and " + BaoxiuColumns.TABLE_COLUMN_NUM+" = ? and "+ BaoxiuColumns.TABLE_COLUMN_UID+"= ?", vin, time, identify,PrefsSys.getUserId()).
                find(FormBaoxiu.class);
        return formPhotoUploads.size() > 0;
    }

    /**
     * True when another row of the current user, with a ct other than the given one, already has
     * this casename; excluding ct keeps a row from matching itself.
     */
    public boolean checkSameCasename(String casename, String ct) {
        List<FormBaoxiu> formPhotoUploads = DataSupport.
                where(BaoxiuColumns.TABLE_COLUMN_CASENAME+" = ? and " + BaoxiuColumns.TABLE_COLUMN_CT +" != ? and "+ BaoxiuColumns.TABLE_COLUMN_UID+"= ?", casename, ct,PrefsSys.getUserId()).
                find(FormBaoxiu.class);
        return formPhotoUploads.size() > 0;
    }
}

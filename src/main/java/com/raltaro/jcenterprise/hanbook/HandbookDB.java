/*
 * Keeps per-user download records for handbooks in the formhandbook table, each keyed by url and
 * the current PrefsSys user id. saveData inserts a record or resets an existing one to status 0,
 * and the download code then moves it to 1 or -1 through the two changeStatus methods. The
 * remaining methods read the table back filtered by status and user, some through DBUtils cursors
 * and some through LitePal's DataSupport with FormHandbook, so both access paths rely on the same
 * column names.
 */
package com.raltaro.jcenterprise.hanbook;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.litepal.FormHandbook;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HandbookDB extends DBTableManager {
    private static HandbookDB mInstance;
    public static final String TABLE_HANDBOOK = "formhandbook";    // 手册下载表


    /**
     * 接口，定义下载表字段
     */
    public interface BaoxiuColumns extends Database.BaseIdColumns {
        // 下载地址
        public static final String TABLE_COLUMN_URL = "url";
        // 文件名
        public static final String TABLE_COLUMN_FILENAME = "filename";
        // 下载状态，1成功，0未完成，-1失败
        public static final String TABLE_COLUMN_STATUS = "status";
        public static final String TABLE_COLUMN_DESCRIBE = "describe";
        //用户ID
        public static final String TABLE_COLUMN_UID = "uid";
    }

    /**
     * @return HandbookDB的实例
     */
    public static HandbookDB getInstance() {
        if (mInstance == null) {
            mInstance = new HandbookDB();
        }
        return mInstance;
    }

    /**
     * Only drops the static reference; the next getInstance call builds a new HandbookDB.
     */
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * 保存本地数据库数据
     */
    public void saveData(String url, String filename, int status,String describe) {
        ContentValues cv = new ContentValues();
        // A null url, filename or describe is stored as an empty string, so this method never
        // writes null into those columns.
        if (url == null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_URL,"");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_URL, url);
        }
        if (filename == null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_FILENAME,"");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_FILENAME, filename);
        }
        if (describe == null){
            cv.put(BaoxiuColumns.TABLE_COLUMN_DESCRIBE,"");
        }else{
            cv.put(BaoxiuColumns.TABLE_COLUMN_DESCRIBE, describe);
        }
        // uid comes from PrefsSys.getUserId(), so each user gets separate records for the same
        // url.
        cv.put(BaoxiuColumns.TABLE_COLUMN_UID, PrefsSys.getUserId());
        cv.put(BaoxiuColumns.TABLE_COLUMN_STATUS, status);

        // An existing url and uid pair is not overwritten: only its status is set back to 0, and
        // the passed status, filename and describe are ignored in that branch.
        if (!DBUtils.getInstance().isExistby2Str(TABLE_HANDBOOK, BaoxiuColumns.TABLE_COLUMN_URL, url, BaoxiuColumns.TABLE_COLUMN_UID, PrefsSys.getUserId())) {
            DBUtils.getInstance().AddData(cv, TABLE_HANDBOOK);
        }else{
            ContentValues cv1 = new ContentValues();
            cv1.put(BaoxiuColumns.TABLE_COLUMN_STATUS, 0);
            DBUtils.getInstance().updateTable(TABLE_HANDBOOK,cv1, BaoxiuColumns.TABLE_COLUMN_URL, url, BaoxiuColumns.TABLE_COLUMN_UID, PrefsSys.getUserId());
        }

    }

    public void changeStatusDownloadSuccess(String url) {

        ContentValues cv = new ContentValues();
        // Status is written as the string "1" here and "-1" below; the queries compare status
        // against strings as well.
        cv.put(BaoxiuColumns.TABLE_COLUMN_STATUS, "1");
        DBUtils.getInstance().updateTable(TABLE_HANDBOOK,cv, BaoxiuColumns.TABLE_COLUMN_URL, url, BaoxiuColumns.TABLE_COLUMN_UID, PrefsSys.getUserId());
    }

    public void changeStatusDownloadFailed(String url){
        ContentValues cv = new ContentValues();
        cv.put(BaoxiuColumns.TABLE_COLUMN_STATUS, "-1");
        DBUtils.getInstance().updateTable(TABLE_HANDBOOK,cv, BaoxiuColumns.TABLE_COLUMN_URL, url, BaoxiuColumns.TABLE_COLUMN_UID, PrefsSys.getUserId());
    }

    /**
     * 是否全部下载完成
     * @return
     */
    public boolean isAllDownload(){
        // True when the current user has no status-0 records, including when the user has no
        // records at all; failed (-1) rows do not count as pending.
        List<FormHandbook> formHandbooks = DataSupport.where(BaoxiuColumns.TABLE_COLUMN_STATUS + " = ? and " + BaoxiuColumns.TABLE_COLUMN_UID + " = ?" , "0", PrefsSys.getUserId()).find(FormHandbook.class);

        if (formHandbooks.size() == 0){
            return true;
        }
        return false;
    }

    /**
     * 获得当前未下载完成的文件名
     * @return
     */
    public ArrayList<String> getCurrentDownloadName(){
        ArrayList<String> result = new ArrayList<String>();
        Cursor cur = null;
        try {
            // Any query exception is swallowed and leaves cur null, which yields an empty list;
            // distinct is requested, so identical rows appear once.
            cur = DBUtils.getInstance().query(true, TABLE_HANDBOOK, null, BaoxiuColumns.TABLE_COLUMN_STATUS + " = ? and " + BaoxiuColumns.TABLE_COLUMN_UID + " = ? ",
                    new String[] { String.valueOf(0), PrefsSys.getUserId() }, null, null, null, null);
        } catch (Exception e) {

        }
        // The count and moveToFirst checks make an empty result skip the loop; rows with a null
        // filename are left out.
        if (cur != null && cur.getCount() > 0 && cur.moveToFirst() ){
            do {
                String filename = cur.getString(cur.getColumnIndex(BaoxiuColumns.TABLE_COLUMN_FILENAME));
                if (filename != null){
                    result.add(filename);
                }
            } while (cur.moveToNext());
        }
        // The cursor is closed once reading ends, whether or not any row matched.
        if (cur != null)
            cur.close();

        return result;
    }

    /**
     * 获取下载成功的文件名
     * @return
     */
    public ArrayList<String> getDownloadNameSuccess(){
        ArrayList<String> result = new ArrayList<String>();
        Cursor cur = null;
        try {
            // Same query as getCurrentDownloadName but for status 1, the finished downloads.
            cur = DBUtils.getInstance().query(true, TABLE_HANDBOOK, null, BaoxiuColumns.TABLE_COLUMN_STATUS + " = ? and " + BaoxiuColumns.TABLE_COLUMN_UID + " = ? ",
                    new String[] { String.valueOf(1), PrefsSys.getUserId() }, null, null, null, null);
        } catch (Exception e) {

        }
        if (cur != null && cur.getCount() > 0 && cur.moveToFirst() ){
            do {
                String filename = cur.getString(cur.getColumnIndex(BaoxiuColumns.TABLE_COLUMN_FILENAME));
                if (filename != null){
                    result.add(filename);
                }
            } while (cur.moveToNext());
        }
        if (cur != null)
            cur.close();

        return result;
    }

    public List<FormHandbook> getCurrentDownload(){
        // Same pending filter as isAllDownload, returning the records themselves instead of a
        // flag.
        List<FormHandbook> formHandbooks = DataSupport.where(BaoxiuColumns.TABLE_COLUMN_STATUS + " = ? and " + BaoxiuColumns.TABLE_COLUMN_UID + " = ?" , String.valueOf(0), PrefsSys.getUserId()).find(FormHandbook.class);
        return formHandbooks;
    }

    public List<FormHandbook> getCurrentDownloadSuccess(){
        // Finished records of the current user; rows marked -1 are not included.
        List<FormHandbook> formHandbooks = DataSupport.where(BaoxiuColumns.TABLE_COLUMN_STATUS + " = ? and " + BaoxiuColumns.TABLE_COLUMN_UID + " = ?" , String.valueOf(1), PrefsSys.getUserId()).find(FormHandbook.class);
        return formHandbooks;
    }

    /**
     * 是否正在下载
     * @param url
     * @return
     */
    public boolean getFileIsDownload(String url){
        // True when the url has a record still marked 0 for the current user; a url marked 1 or -1
        // returns false.
        List<FormHandbook> formHandbooks = DataSupport.where(BaoxiuColumns.TABLE_COLUMN_URL + " = ? and " + BaoxiuColumns.TABLE_COLUMN_UID + " = ? and " + BaoxiuColumns.TABLE_COLUMN_STATUS + " = ?", url,PrefsSys.getUserId(),"0").find(FormHandbook.class);
       if (formHandbooks.size() > 0){
           return true;
        }else{
            return false;
        }
    }

    public boolean getFileIsDownloadSuccess(String url){
        // Same check against status 1, so a url that is still at 0 or has failed returns false.
        List<FormHandbook> formHandbooks = DataSupport.where(BaoxiuColumns.TABLE_COLUMN_URL + " = ? and " + BaoxiuColumns.TABLE_COLUMN_UID + " = ? and " + BaoxiuColumns.TABLE_COLUMN_STATUS + " = ?", url,PrefsSys.getUserId(),"1").find(FormHandbook.class);
        if (formHandbooks.size() > 0){
            return true;
        }else{
            return false;
        }
    }
}

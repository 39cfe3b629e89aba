/*
 * Manages the formteam table: its CREATE statement, its column names and the writes made through
 * DBUtils. getInstance creates a singleton on first use, and clearInstance drops it. saveFormTeam
 * stores each FormTeam field as text in one new row, and cleanData empties the table.
 */
package com.raltaro.formteam;

import android.content.ContentValues;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;

import java.io.UnsupportedEncodingException;

public class FormTeamDB extends DBTableManager{
    private static FormTeamDB mInstance;
    
    public static final String TABLE_FORMTEAM = "formteam";//车队信息
    
    /**
     * yx_id is the integer primary key, and the team's own id is stored separately as text in the
     * id column. Because of this, the schema does not reject duplicate team ids.
     */
    public static final String CREATE_TABLE_FORMTEAM = "CREATE TABLE  IF NOT EXISTS formteam ("
    		+"yx_id INTEGER PRIMARY KEY,"
    		+AckFormTeamColumns.TABLE_FORMTEAM_ID+" TEXT,"
    		+AckFormTeamColumns.TABLE_FORMTEAM_PAID+" TEXT,"
    		+AckFormTeamColumns.TABLE_FORMTEAM_NAME+" TEXT,"
    		+AckFormTeamColumns.TABLE_FORMTEAM_LON+" TEXT,"
    		+AckFormTeamColumns.TABLE_FORMTEAM_LAT+" TEXT"
    		+ ")";

    private FormTeamDB() {
    }

    /**
     * 返回单例
     * @return
     */
    public static FormTeamDB getInstance() {
        if (mInstance == null) {
            mInstance = new FormTeamDB();
        }
        return mInstance;
    }

    /**
     * 清除单例
     */
    public void clearInstance() {
        // Only nulls the static reference; any holder of the old instance can still use it.
        if (mInstance != null) {
            mInstance = null;
        }
    }

    public interface AckFormTeamColumns extends Database.BaseIdColumns {
      
    	 public static final String TABLE_FORMTEAM_ID = "id";
         public static final String TABLE_FORMTEAM_PAID = "paId";
         public static final String TABLE_FORMTEAM_NAME = "name";
         public static final String TABLE_FORMTEAM_LON = "lon";
         public static final String TABLE_FORMTEAM_LAT = "lat";
       
    }

    /**
     * 暂无实现
     */
    public void saveData(String vehicleId, String vid, int flag) {
    }
    /**
     * 清除表数据
     */
    public void cleanData() {
    	DBUtils.getInstance().clearTable(TABLE_FORMTEAM);
    }
    
    public void updateData(int id) {
        ContentValues values = new ContentValues();
    }
       
    public boolean saveFormTeam(FormTeam formTeam) throws UnsupportedEncodingException {


		ContentValues cv = new ContentValues();
		// Each value is joined to an empty string. Numbers are therefore stored as their decimal
		// text, and a null name becomes the text null.
		cv.put(AckFormTeamColumns.TABLE_FORMTEAM_ID, "" + formTeam.getId());
		cv.put(AckFormTeamColumns.TABLE_FORMTEAM_PAID, "" + formTeam.getPaId());
		cv.put(AckFormTeamColumns.TABLE_FORMTEAM_NAME, "" + formTeam.getName());
		cv.put(AckFormTeamColumns.TABLE_FORMTEAM_LON, "" + formTeam.getLon());
		cv.put(AckFormTeamColumns.TABLE_FORMTEAM_LAT, "" + formTeam.getLat());
		
		DBUtils.getInstance().AddData(cv,TABLE_FORMTEAM);		


		return true;
	}
}

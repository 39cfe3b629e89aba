/*
 * Keeps a local table of photos waiting to upload, with one row per photo file name, and moves
 * each row through its isupload state. Rows are inserted as raw ContentValues through DBUtils.
 * They are changed or deleted through LitePal's DataSupport on FormPhotoUpload, which maps to the
 * same formphotoupload table. Cursor-based queue methods hand callers lists of photo names that
 * have isupload 0 and isfinish 1, and they mark rows whose file is gone. Count methods report
 * pending rows per case number or appraisal number. A casename or photoname containing "JDD"
 * separates appraisal (jiandingdan) rows from the rest.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.litepal.FormPhotoUpload;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PhotoUploadDB extends DBTableManager {
	/**
	 * Lazily created shared instance; the class holds no other state, so all data lives in the
	 * database.
	 */
	private static PhotoUploadDB mInstance = null;
	
	public static final String TABLE_PHOTO_UPLOAD = "formphotoupload"; 
	

	private PhotoUploadDB() {
	}

	/**
	 * Returns the shared instance, creating it on the first call or after clearInstance has
	 * dropped it.
	 */
	public static PhotoUploadDB getInstance() {
		if (mInstance == null) {
			mInstance = new PhotoUploadDB();
		}
		return mInstance;
	}

	/**
	 * Drops the shared instance so the next getInstance builds a new one; references callers
	 * already hold still work, since the object has no fields of its own.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * Column names used by the queries below; md5, lat, lon and uid are written and filtered by
	 * literal name instead of through constants here.
	 */
	public interface AckPhotoUploadColumns extends Database.BaseIdColumns {

		public static final String TABLE_COLUMN_CASEID = "caseid";

		public static final String TABLE_COLUMN_CASENO = "caseno";

		public static final String TABLE_COLUMN_PHOTONAME = "photoname";

		/**
		 * Upload state: -1 saved but not submitted, 0 waiting, 1 uploaded, -2 set when the file is
		 * missing or by delePhoto and deleteUserFeedBackMenu.
		 */
		public static final String TABLE_COLUMN_ISUPLOAD = "isupload";

		/**
		 * Also serves as the 5S record key, matched as the decimal string of a long timestamp,
		 * e.g. 1500 is matched as "1500".
		 */
		public static final String TABLE_COLUMN_TIME = "ct";

		public static final String TABLE_COLUMN_CASENAME = "casename";

		public static final String TABLE_COLUMN_ISRESCUE = "isrescue";
		
		/**
		 * Appraisal number; getUnuploadSnoJiandingdan groups pending appraisal photos by it.
		 */
		public static final String TABLE_COLUMN_JIANDINGDAN = "jiandingdan";
		
		/**
		 * Only rows with isfinish 1 are picked by the cursor-based queues; both methods that move
		 * a row to 0 also set it to 1.
		 */
		public static final String TABLE_COLUMN_ISFINISH = "isfinish";
	
		public static final String TABLE_COLUMN_LOCATION = "location";

		public static final String TABLE_COLUMN_LOCATONTIME = "locationtime";

	}

	/**
	 * Inserts one row for a photo and stores an empty string in place of every null text argument,
	 * so these columns read back as "" rather than SQL NULL. The insert happens only when no row
	 * with this photoname exists yet. A repeat call for the same photo therefore does nothing and
	 * does not refresh the earlier values.
	 */
	public void saveData(long caseid, String caseno, String photoname,
			int isupload, String ct, String casename, int isrescue , String jiandingdan,
			int isfinish,String location,String locationtime) {
		ContentValues cv = new ContentValues();
		cv.put(AckPhotoUploadColumns.TABLE_COLUMN_CASEID, caseid);
		if (caseno == null) {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_CASENO, "");
		} else {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_CASENO, caseno);
		}
		if (photoname == null) {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME, "");
		} else {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME, photoname);
		}
		cv.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, isupload);
		if (ct == null) {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_TIME, "");
		} else {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_TIME, ct);
		}
		if (casename == null) {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_CASENAME, "");
		} else {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_CASENAME, casename);
		}
		cv.put(AckPhotoUploadColumns.TABLE_COLUMN_ISRESCUE, isrescue);
		if (jiandingdan == null) {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_JIANDINGDAN, "");
		} else {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_JIANDINGDAN, jiandingdan);
		}
		cv.put(AckPhotoUploadColumns.TABLE_COLUMN_ISFINISH, isfinish);
		if (location == null) {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_LOCATION, "");
		} else {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_LOCATION, location);
		}
		if (locationtime == null) {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_LOCATONTIME, "");
		} else {
			cv.put(AckPhotoUploadColumns.TABLE_COLUMN_LOCATONTIME, locationtime);
		}
		
		// Deduplicates by photoname: the values built above are discarded if the photo is already
		// stored.
		if (!DBUtils.getInstance().isExistByStr(TABLE_PHOTO_UPLOAD, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME, photoname)) {
			DBUtils.getInstance().AddData(cv, TABLE_PHOTO_UPLOAD);
		}
	}
	/**
	 * Same as the saveData above, and also stores the photo's MD5, where it was taken (lat/lon)
	 * and the user id; nothing is written when a row with this photoname exists.
	 */
	public void saveData(long caseid, String caseno, String photoname,
			int isupload, String ct, String casename, int isrescue , String jiandingdan,
			int isfinish,String location,String locationtime, String md5, int lat, int lon, String uid) {
		// The existence check has to run before the insert. Afterwards the row always exists, and
		// isNew could no longer tell a fresh insert from a repeat call.
		boolean isNew = !DBUtils.getInstance().isExistByStr(TABLE_PHOTO_UPLOAD, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME, photoname);
		saveData(caseid, caseno, photoname, isupload, ct, casename, isrescue, jiandingdan, isfinish, location, locationtime);
		if (isNew) {
			ContentValues values = new ContentValues();
			values.put("md5", md5);
			values.put("lat", lat);
			values.put("lon", lon);
			values.put("uid", uid);
			// Fills the extra columns on the row just inserted, because the shorter saveData has
			// no parameters for them.
			DataSupport.updateAll(FormPhotoUpload.class, values, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ?", photoname);
		}
	}

	/**
	 * A submitted photo moves from -1 (not submitted) to 0 (to upload) with isfinish 1, so the
	 * upload service picks it up.
	 */
	public void changePhotoIsupload(String photoname) {
		ContentValues values = new ContentValues();
		values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, 0);
		values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISFINISH, 1);
		// The isupload = -1 filter makes this a one-way step: rows that are already waiting,
		// uploaded or at -2 keep their state. The -1 is passed as a string, like every LitePal
		// where argument.
		DataSupport.updateAll(FormPhotoUpload.class, values, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ? and "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ?", photoname, "-1");
	}

	/**
	 * Sets the photo back to 0 (to upload) with isfinish 1, for a manual re-upload.
	 */
	public void setUnuploadByPhotoname(String photoname) {
		ContentValues values = new ContentValues();
		values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, 0);
		values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISFINISH, 1);
		// Unlike changePhotoIsupload, this has no state filter, so an uploaded (1) or -2 row also
		// goes back into the queue.
		DataSupport.updateAll(FormPhotoUpload.class, values, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ?", photoname);
	}

	/**
	 * Marks the photo as uploaded (1).
	 */
	public void uploadPhotoSucced(String photoname) {
		ContentValues values = new ContentValues();
		values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, 1);
		// isfinish is left unchanged, and every row with this name is updated whatever its current
		// state.
		DataSupport.updateAll(FormPhotoUpload.class, values, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ?", photoname);
	}

	/**
	 * Whether a submitted row (0 to upload, or 1 uploaded) already has this jiandingdan.
	 */
	public boolean checkSameIdentifyAndIsupload(String identify) {
		// isupload >= 0 takes in both 0 and 1 and leaves out -1 and -2; no matching row means
		// false.
		return DataSupport.where(AckPhotoUploadColumns.TABLE_COLUMN_JIANDINGDAN + " = ? and "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " >= ?", identify, "0").find(FormPhotoUpload.class).size() > 0;
	}

	/**
	 * Deletes the current user's unsubmitted (-1) warranty photo rows (isrescue 0).
	 */
	public void deleteAllSave() {
		// Scoped by uid, so rows of other users and rows inserted by the shorter saveData, which
		// have no uid, are kept.
		DataSupport.deleteAll(FormPhotoUpload.class, AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ? and "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISRESCUE + " = ? and uid = ?", "-1", "0", PrefsSys.getUserId());
	}

	/**
	 * Deletes the current user's submitted warranty photo rows (casename "JDD_...", not -1).
	 */
	public void deleteAllSubmit() {
		// The like pattern JDD% matches casenames that start with JDD, and != -1 selects rows in
		// states 0, 1 or -2.
		DataSupport.deleteAll(FormPhotoUpload.class, AckPhotoUploadColumns.TABLE_COLUMN_CASENAME + " like ? and "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " != ? and uid = ?", "JDD%", "-1", PrefsSys.getUserId());
	}

	/**
	 * Deletes the unsubmitted (-1) rows of this casename.
	 */
	public void deletePhotoBycasenameNoSubmit(String casename) {
		// Rows of this casename that are already in state 0, 1 or -2 stay.
		DataSupport.deleteAll(FormPhotoUpload.class, AckPhotoUploadColumns.TABLE_COLUMN_CASENAME + " = ? and "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ?", casename, "-1");
	}

	/**
	 * The photonames of every row of this casename.
	 */
	public List<String> getPhotonameByCasename(String casename) {
		List<String> names = new ArrayList<String>();
		// Includes rows in every upload state, with no de-duplication, in the order LitePal
		// returns them.
		for (FormPhotoUpload row : DataSupport.where(AckPhotoUploadColumns.TABLE_COLUMN_CASENAME + " = ?", casename)
				.find(FormPhotoUpload.class)) {
			names.add(row.getPhotoname());
		}
		return names;
	}

	/**
	 * Rows of this photo whose isupload equals the given value.
	 */
	public List<FormPhotoUpload> getUploadSuccessList(String photoname, String isupload) {
		// The state is whatever the caller passes; for example, "1" returns the photo's uploaded
		// rows.
		return DataSupport.where(AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ? and "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ?", photoname, isupload).find(FormPhotoUpload.class);
	}

	/**
	 * Rows of this photo whose isupload differs from the given value.
	 */
	public List<FormPhotoUpload> getSubmitUploadList(String photoname, String isupload) {
		// For example, passing "-1" returns the photo's rows in states 0, 1 or -2.
		return DataSupport.where(AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ? and "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " != ?", photoname, isupload).find(FormPhotoUpload.class);
	}

	/**
	 * Whether no photo of this 5S record (ct) is still waiting (0) or unsubmitted (-1).
	 */
	public boolean isAllUploadByCT(String ct) {
		// Rows in state 1 or -2 count as done, so the result is true when a record's photos were
		// all set to -2. It is also true when ct has no rows at all.
		return DataSupport.where(AckPhotoUploadColumns.TABLE_COLUMN_TIME + " = ? and ("
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ? or "
				+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ?)", ct, "0", "-1").find(FormPhotoUpload.class).isEmpty();
	}

	/**
	 * Appends the names of this appraisal case's photos still to upload (0).
	 */
	public void getUnuploadPhotoJiandingdanByCasename(LinkedList<String> uploadLists, String casename) {
		addUnupload(uploadLists, AckPhotoUploadColumns.TABLE_COLUMN_CASENAME, casename);
	}

	/**
	 * Appends the names of this rescue case's photos still to upload (0).
	 */
	public void getUnuploadPhotoRescueByCaseid(LinkedList<String> uploadLists, long caseid) {
		addUnupload(uploadLists, AckPhotoUploadColumns.TABLE_COLUMN_CASEID, String.valueOf(caseid));
	}

	/**
	 * Appends the names of this 5S record's photos (ct is its timestamp) still to upload (0).
	 */
	public void getUnuploadPhotoStation5SByTimestamp(LinkedList<String> uploadLists, long timestamp) {
		addUnupload(uploadLists, AckPhotoUploadColumns.TABLE_COLUMN_TIME, String.valueOf(timestamp));
	}

	/**
	 * Shared query for the three case-specific queues: it selects rows whose given column equals
	 * value and whose isupload is 0, then appends each photoname not already in the list. Unlike
	 * the cursor-based queues below, it ignores isfinish and does not check that the file exists.
	 * The caller owns the list and may pass one already filled, so names from several calls merge
	 * without repeats.
	 */
	private void addUnupload(LinkedList<String> uploadLists, String column, String value) {
		for (FormPhotoUpload row : DataSupport.where(column + " = ? and " + AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD
				+ " = ?", value, "0").find(FormPhotoUpload.class)) {
			if (!uploadLists.contains(row.getPhotoname())) {
				uploadLists.add(row.getPhotoname());
			}
		}
	}

	/**
	 * 将照片上传状态改为-2
	 * @param phtoname
	 */
	public void delePhoto(String phtoname){
		ContentValues values = new ContentValues();
		values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, -2);
		// Every row with this name is updated whatever its state, which removes it from the
		// pending queues, since they select only state 0.
		DataSupport.updateAll(FormPhotoUpload.class,values,AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ?", phtoname);
		
	}
	
	/**
	 * Builds the general queue from rows with isupload 0 and isfinish 1, adding each photoname
	 * once. A row whose file size is not positive is set to -2 instead of queued, so reading the
	 * queue also prunes the table. A null uploadLists skips both adding and marking, so nothing
	 * changes.
	 */
	public void getUnuploadPhoto(LinkedList<String> uploadLists) {
		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ? "
	                		+ " and " + AckPhotoUploadColumns.TABLE_COLUMN_ISFINISH + " = ? ",
	                new String[] {
	                        "0","1"}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        // If the query fails, cur is still null, so the checks below skip reading and the list
	        // is left as it was.
	        if (cur != null) {
	            cur.close();
	        }
	    }
		// moveToFirst is needed before the do-while, which reads the current row before advancing.
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				String photoname = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME));

               
				if (uploadLists != null && !uploadLists.contains(photoname)) {
					// A positive size from PhotoUtil means the file is present and not empty; zero
					// or less sends the row to -2.
					if(PhotoUtil.getInstance().getPhotoSize(photoname) > 0){
						if (photoname == null) {
							uploadLists.add("");
						} else {
							uploadLists.add(photoname);
						}
					}else{//文件不存在时更新状态
						ContentValues values = new ContentValues();
						values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, -2);
						DataSupport.updateAll(FormPhotoUpload.class, values, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ?", photoname);
					}
					
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * Same scan and -2 marking as getUnuploadPhoto, but it queues only names without "JDD" and
	 * leaves appraisal photos to getUnuploadPhotoJiandingdan. A missing file is set to -2 whether
	 * or not its name contains JDD, so either queue method prunes both kinds of rows.
	 */
	public void getUnuploadPhotoRescue(LinkedList<String> uploadLists) {
		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ? "
	                		+ " and " + AckPhotoUploadColumns.TABLE_COLUMN_ISFINISH + " = ? ",
	                new String[] {
	                        "0","1"}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				String photoname = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME));

				String type = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD));
				// The query already limits rows to state 0, so the uploadState == 0 test below
				// repeats that filter.
				int uploadState = GpsUtils.strToInt(type);

				if (uploadLists != null && !uploadLists.contains(photoname)) {
					if(PhotoUtil.getInstance().getPhotoSize(photoname) > 0){
						// A null name is never queued here, whereas getUnuploadPhoto queues it as
						// an empty string.
						if(photoname != null && !photoname.contains("JDD") && uploadState == 0){
							uploadLists.add(photoname);
						}
					}else{//文件不存在时更新状态
						ContentValues values = new ContentValues();
						values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, -2);
						DataSupport.updateAll(FormPhotoUpload.class, values, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ?", photoname);
					}
					
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * Returns the stored location of the photo, or null when no row matches or the query fails. If
	 * several rows share the name, the loop keeps overwriting, so the last row read wins. A photo
	 * saved with a null location returns "", because saveData stores "" instead.
	 */
	public String getLocation(String filename) {
		String location = null;
		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + "=?",
	                new String[] {
	                        filename}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				location = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_LOCATION));

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		return location;
	}
	
	/**
	 * Works like getLocation on the locationtime column: null when there is no row, and the last
	 * matching row when several share the name.
	 */
	public String getLocationTime(String filename) {
		String locationTime = null;
		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + "=?",
	                new String[] {
	                        filename}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				locationTime = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_LOCATONTIME));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return locationTime;
	}
	
	/**
	 * Mirror of getUnuploadPhotoRescue that queues only names containing "JDD". Together the two
	 * methods split the rows with state 0 and isfinish 1 between them.
	 */
	public void getUnuploadPhotoJiandingdan(LinkedList<String> uploadLists) {
		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ? "
	                		+ " and " + AckPhotoUploadColumns.TABLE_COLUMN_ISFINISH + " = ? ",
	                new String[] {
	                        "0","1"}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				String photoname = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME));

				String type = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD));
				int uploadState = GpsUtils.strToInt(type);
                
				if (uploadLists != null && !uploadLists.contains(photoname)) {
					if(PhotoUtil.getInstance().getPhotoSize(photoname) > 0){
						
						if(photoname != null && photoname.contains("JDD") && uploadState == 0){
							uploadLists.add(photoname);
						}
					}else{//文件不存在时更新状态
						ContentValues values = new ContentValues();
						values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, -2);
						DataSupport.updateAll(FormPhotoUpload.class, values, AckPhotoUploadColumns.TABLE_COLUMN_PHOTONAME + " = ?", photoname);
					}
					
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * Scans the whole table and collects each distinct caseno of rows whose casename lacks "JDD"
	 * and whose state is 0, in cursor order. The pending-uploads screen lists these case numbers.
	 * It ignores isfinish and whether the file exists, and a null state text counts as 0, so such
	 * rows are included.
	 */
	public ArrayList<String> getUnuploadSno() {
		ArrayList<String> result = new ArrayList<String>();

		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                null,
	                null,
	                null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				String sno = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_CASENO));

				String casename = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_CASENAME));
				String type = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD));
				int uploadState = 0;
				if(type != null){
					uploadState = GpsUtils.strToInt(type);
				}

				// Here casename, not photoname, decides the JDD split.
				if (casename != null && !casename.contains("JDD") && !result.contains(sno) && uploadState == 0) {
					if (sno == null) {
						result.add("");
					} else {
						result.add(sno);
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}
	
	/**
	 * Collects each distinct jiandingdan of rows whose casename contains "JDD" and whose state is
	 * 0; a null number is added as null, not mapped to "".
	 */
	public ArrayList<String> getUnuploadSnoJiandingdan() {
		ArrayList<String> result = new ArrayList<String>();

		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                null,
	                null,
	                null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				String casename = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_CASENAME));

				String jiandingdan = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_JIANDINGDAN));
				String type = cur.getString(
						cur.getColumnIndex(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD));
				int uploadState = GpsUtils.strToInt(type);

				if (casename != null && casename.contains("JDD") && !result.contains(jiandingdan) && uploadState == 0) {
					result.add(jiandingdan);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}
	
	/**
	 * Counts every row with this caseno in any upload state, so uploaded and -2 photos of the case
	 * are included; it returns 0 when nothing matches or the query fails.
	 */
	public int getUnuploadSnoCount(String sno) {
		ArrayList<String> result = new ArrayList<String>();

		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_CASENO + " = ? ",
	                new String[] {
	                        sno}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		int count = 0;
		if (cur != null && cur.getCount() > 0) {
			count = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return count;

	}
	
	/**
	 * Counts the rows of this appraisal number that are still in state 0; for example, three
	 * photos with one uploaded gives 2.
	 */
	public int getUnuploadSnoCountJiandingdan(String sno) {
		ArrayList<String> result = new ArrayList<String>();

		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_JIANDINGDAN + " = ? "
	                		+ " and " + AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ? ",
	                new String[] {
	                        sno,String.valueOf(0)}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		int count = 0;
		if (cur != null && cur.getCount() > 0) {
			count = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return count;

	}
	
	/**
	 * Returns 0 while any row whose casename equals the argument is still in state 0. It returns 1
	 * when none is, including when that casename has no rows at all. The argument is matched
	 * against the casename column, not caseno.
	 */
	public int getIsUpload(String caseno) {
		Log.e("sno10-21", caseno);

		Cursor cur = null;
		try {
	        cur = DBUtils.getInstance().query(
	                true,
	                TABLE_PHOTO_UPLOAD,
	                null,
	                AckPhotoUploadColumns.TABLE_COLUMN_CASENAME + " = ? "
	                		+ " and " + AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ? ",
	                new String[] {
	                		caseno,String.valueOf(0)}, null, null,
	                null,
	                null);
	    } catch (Exception e) {
	        if (cur != null) {
	            cur.close();
	        }
	    }
		int count = 0;
		if (cur != null && cur.getCount() > 0) {
			count = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		if(count > 0){
			Log.e("count10-21", "0");
			return 0;
		}else{
			Log.e("count10-21", "1");
			return 1;
		}

	}
	
	/**
	 * Returns every row of the table, in any state and for any user.
	 */
	public List<FormPhotoUpload> getBaoxiuList(){
		List<FormPhotoUpload> formUserFeedBackReplyList =  DataSupport.findAll(FormPhotoUpload.class);
		return formUserFeedBackReplyList;
	}
	
	public void deleteUserFeedBackMenu(String menu){
		ContentValues values = new ContentValues();
		values.put(AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD, -2);
		// Only the casename's rows in state 1 become -2; rows in other states stay.
		DataSupport.updateAll(FormPhotoUpload.class,values, AckPhotoUploadColumns.TABLE_COLUMN_CASENAME + " = ? and "+ AckPhotoUploadColumns.TABLE_COLUMN_ISUPLOAD + " = ?", menu,"1");
	}
}

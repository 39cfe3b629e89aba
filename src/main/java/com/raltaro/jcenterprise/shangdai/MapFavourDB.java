/*
 * Stores map favourites: saveData writes a FormMapFavour's address, snippet, longitude and
 * latitude into the formmapfavour table through DBUtils, and uses the coordinate pair to choose
 * between update and insert. getAll reads every stored favourite back through LitePal.
 * POISearchResultActivity calls both, to list saved places and to save each place the user picks.
 */
package com.raltaro.jcenterprise.shangdai;

import android.content.ContentValues;

import com.raltaro.framework.db.DBTableManager;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.db.Database;
import com.raltaro.litepal.FormMapFavour;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MapFavourDB extends DBTableManager{
	public static final String TABLE_NAME = "formmapfavour";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static MapFavourDB mInstance = null;
	

	public static MapFavourDB getInstance() {
		if (mInstance == null) {
			mInstance = new MapFavourDB();
		}
		return mInstance;
	}
	
	public void saveData(FormMapFavour form) {
		ContentValues cv = new ContentValues();
		cv.put(MapFavourColumns.TABLE_ADDRESS, form.getAddress());
		cv.put(MapFavourColumns.TABLE_SNIPPET, form.getSnippet());
		cv.put(MapFavourColumns.TABLE_LON, form.getLon());
		cv.put(MapFavourColumns.TABLE_LAT, form.getLat());
		
		// Both coordinates are passed as String.valueOf text. When isExistby2Str reports a match
		// on lon and lat, the row keyed by those two strings gets the new address and snippet.
		// Otherwise a new row is added, so choosing the same spot twice does not go through
		// AddData twice.
		if(DBUtils.getInstance().isExistby2Str(TABLE_NAME, MapFavourColumns.TABLE_LON, String.valueOf(form.getLon()), MapFavourColumns.TABLE_LAT, String.valueOf(form.getLat()))){
			DBUtils.getInstance().updateTable(TABLE_NAME, cv, MapFavourColumns.TABLE_LON, String.valueOf(form.getLon()), MapFavourColumns.TABLE_LAT, String.valueOf(form.getLat()));
		}else{
			DBUtils.getInstance().AddData(cv, TABLE_NAME);
		}
	}
	
	/**
	 * 获取所有
	 */
	public List<FormMapFavour> getAll(){
		// Reads through LitePal's FormMapFavour model, while saveData writes through DBUtils under
		// TABLE_NAME, so both paths must refer to the same table.
		List<FormMapFavour> all = DataSupport.findAll(FormMapFavour.class);
		return all;
	}
	
	public interface MapFavourColumns extends Database.BaseIdColumns {
		public static final String TABLE_ADDRESS = "address";
		public static final String TABLE_SNIPPET = "snippet";
		public static final String TABLE_LON = "lon";
		public static final String TABLE_LAT = "lat";
	}
}

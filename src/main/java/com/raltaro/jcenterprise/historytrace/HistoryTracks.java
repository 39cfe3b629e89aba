package com.raltaro.jcenterprise.historytrace;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryTracks {
	public String lastTime;
	public boolean hasMore;
	public ArrayList<HistoryTracksPoint> lstTracePoint = new ArrayList<HistoryTracksPoint>();
	
	/**
	 * Points are appended, so a second call keeps earlier ones. A missing lastTime or
	 * vehicleGpsList, or a bad point, is printed and swallowed, which leaves the fields and points
	 * read so far.
	 */
	public void setJSON(JSONObject jsonObject){
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Uses the device's default time zone.
			lastTime = formatter.format(jsonObject.getDate("lastTime"));		
			hasMore = jsonObject.getBooleanValue("hasMore");
			JSONArray ptArray = jsonObject.getJSONArray("vehicleGpsList");
			int size = ptArray.size();
			for (int i=0; i<size; i++){
				lstTracePoint.add(new HistoryTracksPoint(ptArray.getJSONObject(i)));
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	/**
	 * Puts the address beside the first point at the reply's position that has none yet, so
	 * replies that arrive in any order stand beside their own points. addrs runs parallel to
	 * lstTracePoint.
	 */
	public void setAddress(String[] addrs, RegeocodeResult result, String address) {
		if (addrs == null || result == null || result.getRegeocodeQuery() == null) {
			return;
		}
		LatLonPoint point = result.getRegeocodeQuery().getPoint();
		for (int i = 0; i < addrs.length; i++) {
			if (addrs[i] == null && lstTracePoint.get(i).lat == point.getLatitude()
					&& lstTracePoint.get(i).lon == point.getLongitude()) {
				addrs[i] = address;
				return;
			}
		}
	}
}

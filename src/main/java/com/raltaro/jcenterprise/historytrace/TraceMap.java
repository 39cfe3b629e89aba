/*
 * Collects map trace points from the trackPoints array of a JSON object, either at construction or
 * through setJSON.
 */
package com.raltaro.jcenterprise.historytrace;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class TraceMap {
	public ArrayList<TraceMapPoint> lstTracePoint = new ArrayList<TraceMapPoint>();
	public TraceMap(){}
	
	public TraceMap(JSONObject jsonObject){
		JSONArray ptArray = jsonObject.getJSONArray("trackPoints");
		int size = ptArray.size();
		for (int i=0; i<size; i++){
			lstTracePoint.add(new TraceMapPoint(ptArray.getJSONObject(i)));
		}
	}
	
	/**
	 * Appends without clearing, so a second call adds a second batch; on an exception, points
	 * added before the failing entry stay.
	 */
	public void setJSON(JSONObject jsonObject){
		try{
			JSONArray ptArray = jsonObject.getJSONArray("trackPoints");
			int size = ptArray.size();
			for (int i=0; i<size; i++){
				lstTracePoint.add(new TraceMapPoint(ptArray.getJSONObject(i)));
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

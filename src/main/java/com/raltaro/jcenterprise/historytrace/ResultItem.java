/*
 * Holds one page of trace results parsed from JSON: curPage, curCount and pageSize as Integers,
 * which are null when a key is absent, plus one TracePoint per trackPoints entry.
 */
package com.raltaro.jcenterprise.historytrace;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class ResultItem implements Parcelable{
	public Integer curPage;
	public Integer curCount;
	public Integer pageSize;
	public ArrayList<TracePoint> lstTracePoint = new ArrayList<TracePoint>();
	
	public ResultItem(){}
	public ResultItem(JSONObject jsonObject){
		curPage = jsonObject.getInteger("curPage");
		curCount = jsonObject.getInteger("curCount");
		pageSize = jsonObject.getInteger("pageSize");
		
		JSONArray ptArray = jsonObject.getJSONArray("trackPoints");
		int size = ptArray.size();
		// Points keep the order of the trackPoints array.
		for (int i=0; i<size; i++){
			lstTracePoint.add(new TracePoint(ptArray.getJSONObject(i)));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}

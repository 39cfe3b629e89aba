/*
 * Holds one history track point, built from a JSON object or rebuilt from a Parcel; the JSON path
 * formats gpsTime as a yyyy-MM-dd HH:mm:ss string and keeps lat and lon as given.
 */
package com.raltaro.jcenterprise.historytrace;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;

public class HistoryTracksPoint implements Parcelable{
	public double lat;
	public double lon;
	public String time;
	public float speed;
	
	public HistoryTracksPoint(){}
	public HistoryTracksPoint(JSONObject jsonObject){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = formatter.format(jsonObject.getDate("gpsTime"));
		lat = jsonObject.getDouble("lat");
		lon = jsonObject.getDouble("lon");
		// Speed arrives as a short in tenths, so 653 becomes 65.3.
		speed = jsonObject.getShortValue("speed") / (float)10.0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// CREATOR reads the fields back in this same order: lat, lon, time, speed; changing one
		// side alone mixes up the values.
		parcel.writeDouble(lat);
		parcel.writeDouble(lon);
		parcel.writeString(time);
		parcel.writeFloat(speed);
	}
	
	public static final Creator<HistoryTracksPoint> CREATOR = new Creator<HistoryTracksPoint>(){
		@Override
		public HistoryTracksPoint createFromParcel(Parcel source) {
			HistoryTracksPoint p = new HistoryTracksPoint();
			p.lat = source.readDouble();
			p.lon = source.readDouble();
			p.time = source.readString();
			p.speed = source.readFloat();
			return p;
		}

		@Override
		public HistoryTracksPoint[] newArray(int size) {
			return new HistoryTracksPoint[size];
		}
	};
}

/*
 * Holds one map trace point parsed from JSON or restored from a Parcel; the coordinates are scaled
 * and then passed through GpsUtils.WorldToMars before being stored.
 */
package com.raltaro.jcenterprise.historytrace;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;

public class TraceMapPoint implements Parcelable {
	public double lat;
	public double lng;
	public String time;
	public float speed;

	public TraceMapPoint() {
	}

	public TraceMapPoint(JSONObject jsonObject) {
		time = jsonObject.getString("time");
		// Raw coordinates are divided by one million, so 39916527 becomes 39.916527, before the
		// conversion below overwrites lat and lng.
		lat = jsonObject.getDouble("lat") / 1000000.0;
		lng = jsonObject.getDouble("lon") / 1000000.0;
		// Speed is in tenths: 653 gives 65.3.
		speed = jsonObject.getShortValue("speed") / (float) 10.0;
		PointDouble result = GpsUtils.WorldToMars(lat, lng);
		lat = result.getLat();
		lng = result.getLon();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The write order lat, lng, time, speed must match the reads in CREATOR.
		parcel.writeDouble(lat);
		parcel.writeDouble(lng);
		parcel.writeString(time);
		parcel.writeFloat(speed);
	}

	public static final Creator<TraceMapPoint> CREATOR = new Creator<TraceMapPoint>() {
		@Override
		public TraceMapPoint createFromParcel(Parcel source) {
			TraceMapPoint p = new TraceMapPoint();
			p.lat = source.readDouble();
			p.lng = source.readDouble();
			p.time = source.readString();
			p.speed = source.readFloat();
			return p;
		}

		@Override
		public TraceMapPoint[] newArray(int size) {
			return new TraceMapPoint[size];
		}
	};
}

/*
 * Holds one vehicle's position record, built from a server JSON object and passed between Android
 * components as a Parcelable. The JSON constructor rescales raw values: coordinates arrive in
 * millionths of a degree and speed in tenths, so a raw lat of 31230416 becomes 31.230416 and a raw
 * speed of 625 becomes 62.5. writeToParcel and CREATOR must keep the same field order, including
 * flag before groupName, or values are read back into the wrong fields.
 */
package com.raltaro.jcenterprise;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class Vehicle implements Parcelable {
	/**
	 *     0-掉线  1-上线
	 */
	public int on;

	/**
	 * 设备id,属于vid字段
	 */
	public String vid = "";

	/**
	 * 车牌,属于lpn字段
	 */
	public String lpn = "";

	/**
	 * 故障信息,属于failInfo字段
	 */
	public String failureInfo = "";
	/**
	 * 纬度,属于lat字段
	 */
	public double lat;

	/**
	 * 经度,属于lon字段
	 */
	public double lng;

	/**
	 * 速度,属于speed字段
	 */
	public float speed;

	/**
	 * 车辆报警状态,属于alarm字段
	 */
	public int alarm;

	/**
	 * 车辆运行方向,属于dir字段，无dir字段时为0
	 */
	public int dir;

	/**
	 * 群组名称,属于groupName字段
	 */
	public String groupName;

	/**
	 * 群组ID,属于groupId字段
	 */
	public String groupId;

	/**
	 * 设备状态,属于flag字段
	 */
	public byte flag;

	/**
	 * 车牌颜色,属于col字段
	 */
	public int col;

	public Vehicle() {

	}

	/**
	 * onLine and alarm must be present, because their Integer values are unboxed directly, while a
	 * missing dir is checked and becomes 0.
	 */
	public Vehicle(JSONObject jsonObject) {
		this.on = jsonObject.getInteger("onLine");
		this.vid = jsonObject.getString("vid");
		this.lpn = jsonObject.getString("lpn");
		// A missing failInfo becomes an empty string, so this constructor never leaves failureInfo
		// null.
		this.failureInfo = jsonObject.getString("failInfo") == null ? "" : jsonObject.getString("failInfo");
		// The float literal is widened to double, and one million is exact in float, so the
		// division happens in double by exactly 1000000.
		this.lat = (double) jsonObject.getDoubleValue("lat") / 1000000.0f;
		this.lng = (double) jsonObject.getDoubleValue("lon") / 1000000.0f;
		this.speed = (float) jsonObject.getFloatValue("speed") / 10f;
		this.alarm = jsonObject.getInteger("alarm");
		this.dir = jsonObject.getInteger("dir") == null ? 0 : jsonObject.getInteger("dir");
		this.groupName = jsonObject.getString("groupName");
		this.groupId = jsonObject.getString("groupId");
		// For flag and col, getByteValue yields 0 when the key is missing; col is stored widened
		// to int.
		this.flag = jsonObject.getByteValue("flag");
		this.col = jsonObject.getByteValue("col");
	}

	public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
		// Reads the fields in exactly the order writeToParcel writes them.
		public Vehicle createFromParcel(Parcel source) {
			Vehicle p = new Vehicle();
			p.on = source.readInt();
			p.vid = source.readString();
			p.lpn = source.readString();
			p.failureInfo = source.readString();
			p.lat = source.readDouble();
			p.lng = source.readDouble();
			p.speed = source.readFloat();
			p.alarm = source.readInt();
			p.dir = source.readInt();
			p.flag = source.readByte();
			p.groupName = source.readString();
			p.groupId = source.readString();
			p.col = source.readInt();

			return p;
		}

		public Vehicle[] newArray(int size) {
			return new Vehicle[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.on);
		parcel.writeString(this.vid);
		parcel.writeString(this.lpn);
		parcel.writeString(this.failureInfo);
		parcel.writeDouble(this.lat);
		parcel.writeDouble(this.lng);
		parcel.writeFloat(this.speed);
		parcel.writeInt(this.alarm);
		parcel.writeInt(this.dir);
		parcel.writeByte(this.flag);
		parcel.writeString(this.groupName);
		parcel.writeString(this.groupId);
		parcel.writeInt(this.col);
	}

	public int getOn() {
		return on;
	}

	public void setOn(int on) {
		this.on = on;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getFailureInfo() {
		return failureInfo;
	}

	public void setFailureInfo(String failureInfo) {
		this.failureInfo = failureInfo;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public int getDir() {
		return dir;
	}

	public void setDir(int dir) {
		this.dir = dir;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public static Creator<Vehicle> getCreator() {
		return CREATOR;
	}
}

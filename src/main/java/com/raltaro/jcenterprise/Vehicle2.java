/*
 * Serializable vehicle record holding position, motion, fuel and mileage values, plus the list of
 * bound AppUser objects. Most fields have setters, and only some have getters.
 */
package com.raltaro.jcenterprise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getAppUserVehicles.do 返回的车辆（带绑定用户），GetVehicleProtocol 填充，Vehicle2DB 缓存。
 */
public class Vehicle2 implements Serializable {

	/**
	 * A fixed version id lets instances travel in an Intent and be deserialized by this class.
	 */
	private static final long serialVersionUID = 1L;

	private long vid;
	private String lpn;
	private String vin;
	// 经度，百万分之一度
	private int lon;
	// 纬度，百万分之一度
	private int lat;
	private short dir;
	private float speed;
	private String gpsTime;
	private byte col;
	private float fuel;
	private byte onLine;
	private float mile;
	private float curDayFuel;
	private float curDayMile;
	private float avgFuel;
	private String employeeName;
	private String avgTotalFuel;
	// appUsers 的原始 JSON 文本
	private String appUsersStr;
	/**
	 * Parsed user objects; declaring the field as an ArrayList rather than a List keeps its type
	 * Serializable along with the vehicle.
	 */
	private ArrayList<AppUser> appUsers;

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setDir(short dir) {
		this.dir = dir;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public byte getCol() {
		return col;
	}

	public void setCol(byte col) {
		this.col = col;
	}

	public void setFuel(float fuel) {
		this.fuel = fuel;
	}

	public byte getOnLine() {
		return onLine;
	}

	public void setOnLine(byte onLine) {
		this.onLine = onLine;
	}

	public void setMile(float mile) {
		this.mile = mile;
	}

	public void setCurDayFuel(float curDayFuel) {
		this.curDayFuel = curDayFuel;
	}

	public void setCurDayMile(float curDayMile) {
		this.curDayMile = curDayMile;
	}

	public void setAvgFuel(float avgFuel) {
		this.avgFuel = avgFuel;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public void setAvgTotalFuel(String avgTotalFuel) {
		this.avgTotalFuel = avgTotalFuel;
	}

	public String getAppUsersStr() {
		return appUsersStr;
	}

	public void setAppUsersStr(String appUsersStr) {
		this.appUsersStr = appUsersStr;
	}

	public ArrayList<AppUser> getAppUsers() {
		return appUsers;
	}

	public void setAppUsers(ArrayList<AppUser> appUsers) {
		this.appUsers = appUsers;
	}
}

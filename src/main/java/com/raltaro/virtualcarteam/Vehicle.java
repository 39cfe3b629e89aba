/*
 * Holds one vehicle's identity, position, motion, state, and fuel and mileage figures; only some
 * fields have getters. Every field is a primitive or a String, so Java serialization of a Vehicle
 * needs nothing else.
 */
package com.raltaro.virtualcarteam;

import java.io.Serializable;

/**
 * 车队中的一辆车及其位置。经纬度为百万分之一度。
 */
public class Vehicle implements Serializable {

	/**
	 * Fixed at 1, so the serialized form keeps this version id instead of one the runtime would
	 * compute from the class's structure.
	 */
	private static final long serialVersionUID = 1L;

	private long vid;
	private String lpn;
	/**
	 * For example, 30.5 degrees is stored as 30500000. The widest value, 180 degrees, is
	 * 180000000, which fits within the int limit of 2147483647.
	 */
	private int lat;
	private int lon;
	private float speed;
	private short dir;
	private byte col;
	private byte onLine;
	private String gpsTime;
	private String employeeName;
	private float avgFuel;
	private float curDayFuel;
	private float curDayMile;
	private float fuel;
	private float mile;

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

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setDir(short dir) {
		this.dir = dir;
	}

	public void setCol(byte col) {
		this.col = col;
	}

	public void setOnLine(byte onLine) {
		this.onLine = onLine;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public float getAvgFuel() {
		return avgFuel;
	}

	public void setAvgFuel(float avgFuel) {
		this.avgFuel = avgFuel;
	}

	public void setCurDayFuel(float curDayFuel) {
		this.curDayFuel = curDayFuel;
	}

	public void setCurDayMile(float curDayMile) {
		this.curDayMile = curDayMile;
	}

	public void setFuel(float fuel) {
		this.fuel = fuel;
	}

	public void setMile(float mile) {
		this.mile = mile;
	}
}

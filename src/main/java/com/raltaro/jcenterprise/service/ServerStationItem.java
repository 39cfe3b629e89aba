package com.raltaro.jcenterprise.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个服务站。经纬度为百万分之一度。
 */
public class ServerStationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long oid;
	private String name;
	private String mobiles;
	private String address;
	private int lat;
	private int lon;
	private int distance;
	private int grade;
	private String url;
	private String stationImageName;
	private ArrayList<StationLast5sImage> stationLast5sImages;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobiles() {
		return mobiles;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getUrl() {
		return url;
	}

	public String getStationImageName() {
		return stationImageName;
	}

	public ArrayList<StationLast5sImage> getStationLast5sImages() {
		return stationLast5sImages;
	}
}

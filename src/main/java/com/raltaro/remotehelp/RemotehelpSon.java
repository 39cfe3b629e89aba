/*
 * One service station as a plain bean, filled either by the no-arg constructor plus setters or by
 * the full constructor.
 */
package com.raltaro.remotehelp;

/**
 * 一个服务站。经纬度为百万分之一度，距离单位为米。
 */
public class RemotehelpSon {

	private String name;
	/**
	 * Millionths of a degree, e.g. 114.305 degrees is 114305000; an int holds up to about plus or
	 * minus 2147 degrees.
	 */
	private int lat;
	private int lon;
	private String mobiles;
	private String address;
	/**
	 * Meters as an int, e.g. 2500 means 2.5 km.
	 */
	private int distance;
	private int grade;
	private long oid;

	public RemotehelpSon() {
	}

	public RemotehelpSon(String name, int lat, int lon, String mobiles, String address, int distance, int grade,
			long oid) {
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.mobiles = mobiles;
		this.address = address;
		this.distance = distance;
		this.grade = grade;
		this.oid = oid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}
}

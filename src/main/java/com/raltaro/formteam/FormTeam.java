/*
 * Plain bean with a getter and a setter for each field. Provinces and cities share this type and
 * are told apart only by paId.
 */
package com.raltaro.formteam;

/**
 * 组队用的省市（paId 小于 0 为省，否则为所属省的 id）及其经纬度。
 */
public class FormTeam {

	private int id;
	private int paId;
	private String name;
	private double lon;
	private double lat;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPaId() {
		return paId;
	}

	public void setPaId(int paId) {
		this.paId = paId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}

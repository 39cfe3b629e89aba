/*
 * A plain LitePal bean for a saved map point, with coordinates stored as doubles, unlike the
 * scaled integers in FormOfflinePhoto and RemotehelpSon.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formmapfavour table: a favourite map point.
 */
public class FormMapFavour extends DataSupport{
	private String address;//地址
	private String snippet;//描述
	/**
	 * Setters accept any double; nothing here checks the range.
	 */
	private double lon;//经度
	private double lat;//纬度

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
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

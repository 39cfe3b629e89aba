/*
 * A plain LitePal bean for one vehicle; vid is a long while lpn and vin are text, and LitePal
 * stores each one as a column named after its field.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the vehicle table: a vehicle a big customer has reported repairs for.
 */
public class Vehicle extends DataSupport{
	private long vid;//车辆ID
	private String lpn;//车牌
	private String vin;//底盘号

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
}

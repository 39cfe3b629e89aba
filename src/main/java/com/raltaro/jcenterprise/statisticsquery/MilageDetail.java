/*
 * Carries one stage of a vehicle's run: fuel used, distance, start and end time, and start and end
 * coordinates. MilageDetailListActivity shows one row per instance.
 */
package com.raltaro.jcenterprise.statisticsquery;

import java.io.Serializable;

public class MilageDetail implements Serializable {

	/**
	 * Fuel is a boxed Double, so null means "no fuel figure"; the list screen shows an empty cell
	 * for it.
	 */
	public Double getFuel() {
		return fuel;
	}

	public void setFuel(Double fuel) {
		this.fuel = fuel;
	}

	/**
	 * Distance is kept as text, and the list screen parses it with BigDecimal, so it must hold a
	 * plain decimal number.
	 */
	public String getRunMile() {
		return runMile;
	}

	public void setRunMile(String runMile) {
		this.runMile = runMile;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStartLon() {
		return startLon;
	}

	public void setStartLon(int startLon) {
		this.startLon = startLon;
	}

	public int getStartLat() {
		return startLat;
	}

	public void setStartLat(int startLat) {
		this.startLat = startLat;
	}

	public int getEndLon() {
		return endLon;
	}

	public void setEndLon(int endLon) {
		this.endLon = endLon;
	}

	public int getEndLat() {
		return endLat;
	}

	public void setEndLat(int endLat) {
		this.endLat = endLat;
	}

	/**
	 * The fields are declared after their accessors; all of them default to null or 0 until set.
	 */
	private Double fuel;
	private String runMile;
	private String startTime;
	private String endTime;
	private int startLon;
	private int startLat;
	private int endLon;
	private int endLat;

}

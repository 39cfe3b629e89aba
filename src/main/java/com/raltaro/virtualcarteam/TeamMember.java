/*
 * A mutable bean for one team member, with a getter and setter per field and no validation, so
 * unset fields stay null, 0 or false.
 */
package com.raltaro.virtualcarteam;

public class TeamMember {
	private String tel;
	private String lpn;
	private int lon;
	private int lat;
	private int totalMile;
	private float avgFule;
	private boolean isLeader;
	private long vid;
	private String location;
	private boolean isChecked;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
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

	public int getTotalMile() {
		return totalMile;
	}

	public void setTotalMile(int totalMile) {
		this.totalMile = totalMile;
	}

	public float getAvgFule() {
		return avgFule;
	}

	public void setAvgFule(float avgFule) {
		this.avgFule = avgFule;
	}

	/**
	 * The boolean uses the isX/setX bean pattern, so the accessors are isLeader and setLeader
	 * rather than get/set pairs.
	 */
	public boolean isLeader() {
		return isLeader;
	}

	public void setLeader(boolean isLeader) {
		this.isLeader = isLeader;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Lists all ten fields, which makes it convenient for logging a member's full state.
	 */
	@Override
	public String toString() {
		return "TeamMember [tel=" + tel + ", lpn=" + lpn + ", lon=" + lon + ", lat=" + lat + ", totalMile=" + totalMile
				+ ", avgFule=" + avgFule + ", isLeader=" + isLeader + ", vid=" + vid + ", location=" + location
				+ ", isChecked=" + isChecked + "]";
	}

}

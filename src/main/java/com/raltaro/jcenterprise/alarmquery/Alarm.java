package com.raltaro.jcenterprise.alarmquery;

import java.io.Serializable;

/**
 * 一条报警记录（getAlarmDetail.do 或推送），AlarmDB/AlarmInformDB 缓存。
 */
public class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long vid;
	private String lpn;
	private byte col;
	private String colstr;
	private double lat;
	private double lng;
	private float speed;
	private int state;
	private String statestr;
	private int type;
	private String typestr;
	private String time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public byte getCol() {
		return col;
	}

	public void setCol(byte col) {
		this.col = col;
	}

	public String getColstr() {
		return colstr;
	}

	public void setColstr(String colstr) {
		this.colstr = colstr;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStatestr() {
		return statestr;
	}

	public void setStatestr(String statestr) {
		this.statestr = statestr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypestr() {
		return typestr;
	}

	public void setTypestr(String typestr) {
		this.typestr = typestr;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

/*
 * Holds one photo-upload record for LitePal: as a DataSupport subclass, each instance maps to a
 * row with one column per private field below. Callers build an entry with one of the three
 * constructors or the setters, then save it through the inherited DataSupport methods. The int
 * fields isupload, isrescue and isfinish work as flags whose values callers choose; nothing here
 * checks them.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

// 上传照片的模型类
public class FormPhotoUpload extends DataSupport{
	private String photoname;//照片名称
	private int caseid;//案卷ID
	private String caseno;//案卷编号
	private int isupload;//是否已上传
	private String ct;//采集时间
	private String casename;//案卷名称
	private int isrescue;//是否为救助
	private String jiandingdan;//鉴定单
	private int isfinish;//是否结案
	private String location;//位置信息
	private String locationtime;//位置时间
	private String md5;//照片文件MD5
	private int lat;//纬度
	private int lon;//经度
	private String uid;//用户ID

	public String getMd5() {
		return md5;
	}

	public String getLocationtime() {
		return locationtime;
	}

	public void setLocationtime(String locationtime) {
		this.locationtime = locationtime;
	}

	public int getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}

	public String getJiandingdan() {
		return jiandingdan;
	}

	public void setJiandingdan(String jiandingdan) {
		this.jiandingdan = jiandingdan;
	}

	public int getIsupload() {
		return isupload;
	}

	public void setIsupload(int isupload) {
		this.isupload = isupload;
	}
	
	public int getIsrescue() {
		return isrescue;
	}

	public void setIsrescue(int isrescue) {
		this.isrescue = isrescue;
	}
	
	/**
	 * Leaves every field at its Java default: null for strings and 0 for ints and flags.
	 */
	public FormPhotoUpload() {
		super();
	}
	
	public String getPhotoname() {
		return photoname;
	}
	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}
	public int getCaseid() {
		return caseid;
	}
	public void setCaseid(int caseid) {
		this.caseid = caseid;
	}
	public String getCaseno() {
		return caseno;
	}
	public void setCaseno(String caseno) {
		this.caseno = caseno;
	}
	
	/**
	 * Sets only the photo name and the case ID and number. All flags stay 0, and the capture time,
	 * location and other strings stay null until a setter fills them.
	 */
	public FormPhotoUpload(String photoname, int caseid, String caseno) {
		super();
		this.photoname = photoname;
		this.caseid = caseid;
		this.caseno = caseno;
		
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * The last parameter, time, is stored in locationtime, while ct holds the separate capture
	 * time. No constructor sets md5, uid, lat or lon.
	 */
	public FormPhotoUpload(String photoname, int caseid, String caseno,
			int isupload, String ct, String casename,int isrescue,String jiandingdan,int isfinish,String location,String time) {
		super();
		this.photoname = photoname;
		this.caseid = caseid;
		this.caseno = caseno;
		this.isupload = isupload;
		this.ct = ct;
		this.casename = casename;
		this.isrescue = isrescue;
		this.jiandingdan = jiandingdan;
		this.isfinish = isfinish;
		this.location = location;
		this.locationtime = time;
		
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getCasename() {
		return casename;
	}

	public void setCasename(String casename) {
		this.casename = casename;
	}
	
}

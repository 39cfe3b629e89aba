/*
 * A plain LitePal bean for one offline album photo. isselect and uid have setters but no getters,
 * and other has a getter but no setter, yet LitePal stores every field as a column regardless.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formofflinephoto table: a photo of the offline album.
 * lat/lon are degrees x 1000000; isupload -1 not uploaded; isselect 1 selected.
 */
public class FormOfflinePhoto extends DataSupport{
	private String photoname;//照片名称
	private String vin;//底盘号
	private String timestamp;//拍照时间
	private String address;//地址
	/**
	 * Degrees times 1000000 as an int, e.g. 30.5 degrees is stored as 30500000; divide by 1e6 to
	 * get degrees back.
	 */
	private int lat;//纬度
	private int lon;//经度
	private String md5;//文件MD5
	/**
	 * -1 marks a photo that hasn't been uploaded; this class defines no other values.
	 */
	private int isupload;//上传状态
	/**
	 * 1 marks a photo selected in the album.
	 */
	private int isselect;//是否选中
	private String uid;//用户ID
	private String other;

	public String getPhotoname() {
		return photoname;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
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

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getIsupload() {
		return isupload;
	}

	public void setIsupload(int isupload) {
		this.isupload = isupload;
	}

	public void setIsselect(int isselect) {
		this.isselect = isselect;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOther() {
		return other;
	}
}

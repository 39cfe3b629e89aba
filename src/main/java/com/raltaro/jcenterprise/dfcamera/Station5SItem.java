package com.raltaro.jcenterprise.dfcamera;

/**
 * 一次 5S 拍照记录。
 */
public class Station5SItem {

	private long id;
	private long cuid;
	private long timestamp;
	private String identifyNum;
	// 1 工具库 2 维修车间 3 员工寝室
	private byte imageType;
	private byte userType;
	private String remarks;
	private String ct;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCuid() {
		return cuid;
	}

	public void setCuid(long cuid) {
		this.cuid = cuid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getIdentifyNum() {
		return identifyNum;
	}

	public void setIdentifyNum(String identifyNum) {
		this.identifyNum = identifyNum;
	}

	public byte getImageType() {
		return imageType;
	}

	public void setImageType(byte imageType) {
		this.imageType = imageType;
	}

	public void setUserType(byte userType) {
		this.userType = userType;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}
}

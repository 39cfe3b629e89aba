package com.raltaro.jcenterprise.rescue.servicer;

/**
 * 服务器上的一张照片。
 */
public class Images {

	private long id;
	private String name;
	private String shootAddress;
	private String shootTime;
	private String md5;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShootAddress() {
		return shootAddress;
	}

	public void setShootAddress(String shootAddress) {
		this.shootAddress = shootAddress;
	}

	public void setShootTime(String shootTime) {
		this.shootTime = shootTime;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}

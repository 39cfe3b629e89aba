package com.raltaro.jcenterprise.rescue.servicer;

/**
 * 服务站的一名救援人员。
 */
public class rescuers {

	private long id;
	private String name;
	private String mobile;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}

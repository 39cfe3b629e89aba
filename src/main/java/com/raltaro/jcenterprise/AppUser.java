/*
 * Serializable value object for one user bound to a vehicle; setters fill it, and only isOwner has
 * a getter.
 */
package com.raltaro.jcenterprise;

import java.io.Serializable;

/**
 * 绑定在车辆上的 App 用户（getAppUserVehicles.do 中 appUsers 的一项），随 Vehicle2 放入 Intent。
 */
public class AppUser implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances passed through an Intent readable by this class.
	 */
	private static final long serialVersionUID = 1L;

	// 1 为车主
	private byte isOwner;
	private String name;
	private String sim;
	private long uid;

	public byte getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(byte isOwner) {
		this.isOwner = isOwner;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}

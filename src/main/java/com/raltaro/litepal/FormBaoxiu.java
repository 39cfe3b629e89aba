/*
 * A plain LitePal bean: each private field becomes a column of the same name, and the accessors
 * only copy values in and out.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of the formbaoxiu table: a saved draft warranty form, found by ct and uid.
 */
public class FormBaoxiu extends DataSupport{
	private String vin;//底盘号
	/**
	 * Has no accessor here, but LitePal still stores it as a column, so rows can be filtered on
	 * it.
	 */
	private String uid;//用户ID
	private String casename;//案卷名称
	private String ct;//创建时间
	private String num;//鉴定单号

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getCasename() {
		return casename;
	}

	public void setCasename(String casename) {
		this.casename = casename;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}

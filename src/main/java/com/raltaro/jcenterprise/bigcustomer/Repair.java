package com.raltaro.jcenterprise.bigcustomer;

import java.io.Serializable;

/**
 * 送修单。
 */
public class Repair implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String sno;
	private String ct;
	private byte status;
	private String lpn;
	private String stationName;
	private String expectedRepairTime;
	private String contacts;
	private String contactNumber;
	private String repairDetaild;
	private String repairChange;
	private String customerOpinion;
	private String repairTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getExpectedRepairTime() {
		return expectedRepairTime;
	}

	public void setExpectedRepairTime(String expectedRepairTime) {
		this.expectedRepairTime = expectedRepairTime;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getRepairDetaild() {
		return repairDetaild;
	}

	public void setRepairDetaild(String repairDetaild) {
		this.repairDetaild = repairDetaild;
	}

	public String getRepairChange() {
		return repairChange;
	}

	public void setRepairChange(String repairChange) {
		this.repairChange = repairChange;
	}

	public String getCustomerOpinion() {
		return customerOpinion;
	}

	public void setCustomerOpinion(String customerOpinion) {
		this.customerOpinion = customerOpinion;
	}

	public String getRepairTime() {
		return repairTime;
	}

	public void setRepairTime(String repairTime) {
		this.repairTime = repairTime;
	}
}

/*
 * Holds a vehicle record with the same seven fields and constructors as FormVehicle. Because it is
 * its own DataSupport subclass, LitePal stores it in a separate table, so rows saved here stay
 * apart from FormVehicle rows. Values are stored as given, with no checks.
 */
package com.raltaro.litepal;

import org.litepal.crud.DataSupport;

public class FormVehicleChoose extends DataSupport{
	private String vehicleid;
	private String lpn;
	private String groupname;
	private int flag;
	private String groupid;
	private int id;
	private int col;
	
	public FormVehicleChoose() {
		super();
	}

	/**
	 * Takes the arguments in field order and copies each one unchanged, including id.
	 */
	public FormVehicleChoose(String vehicleid, String lpn, String groupname,
			int flag, String groupid, int id, int col) {
		super();
		this.vehicleid = vehicleid;
		this.lpn = lpn;
		this.groupname = groupname;
		this.flag = flag;
		this.groupid = groupid;
		this.id = id;
		this.col = col;
	}


	public String getVehicleid() {
		return vehicleid;
	}

	public void setVehicleid(String vehicleid) {
		this.vehicleid = vehicleid;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}
	
}

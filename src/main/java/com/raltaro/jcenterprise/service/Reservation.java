/*
 * Serializable record of one service order, with its status, vehicle, customer and service-side
 * contacts, remarks, position and times. All times are held as strings. The estimated arrival time
 * has its own null handling: it starts as "", its setter ignores null and its getter turns a null
 * into "". Both constructors leave the arrival and completion times null; they are filled only
 * through their setters.
 */
package com.raltaro.jcenterprise.service;

import java.io.Serializable;

/**
 * 预约
 * */
public class Reservation implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	 private long id;
	 
	 private String ct;
	 
	 private int status;
	 
	 private String sno;
	 
	 private String vin1;
	 
	 private int mile;
	 
	 private String serveType;
	 
	 private String uname;
	 
	 private String umobile;
	 
	 private String oname;
	 
	 private String omobiles;
	 
	 private String oaddr;
	 
	 private String userveRemark;
	 
	 private String oserveRemark;
	 
	 /**
	  * Starts as "" so an instance built with the no-arg constructor reports "" before any setter
	  * runs.
	  */
	 private String estArrTime = "";
	 
	 /**
	  * olon and olat are plain ints; nothing here converts or checks them.
	  */
	 private int olon;
	 
	 private int olat;
	 
	 private int grade;
	 
	 private String receiveUserName;
	 
	 private String receiveUserMobile;
	 
	 private String estCplTime;
	 
	 private String arrivalTime; 
	 
	 private String completionTime; 
	 
	 /**
	  * The full constructor never sets this field, so it stays null until this setter is called.
	  */
	 public String getCompletionTime() {
			return completionTime;
		}

		public void setCompletionTime(String completionTime) {
			this.completionTime = completionTime;
		}

	/**
	 * Like completionTime, this is left out of the full constructor and starts null.
	 */
	public String getArrivalTime() {
			return arrivalTime;
		}

		public void setArrivalTime(String arrivalTime) {
			this.arrivalTime = arrivalTime;
		}

	 /**
	  * Leaves numbers at 0 and strings null, except estArrTime, which keeps its "" default.
	  */
	 public Reservation(){
		 
	 }
	 
	 /**
	  * Sets every field except arrivalTime and completionTime. estArrTime is assigned directly
	  * here, skipping the setter's null check, so null can be stored; the getter still hands back
	  * "" for it.
	  */
	 public Reservation(long id,String ct,int status,String sno,String vin1,int mile,String serveType,String uname,String umobile,
			 String oname,String omobiles,String oaddr,String userveRemark,String oserveRemark,String estArrTime,int olon,int olat,
			 int grade,String receiveUserName,String receiveUserMobile,String estCplTime){
		 this.id = id;
		 this.ct = ct;
		 this.status = status;
		 this.sno = sno;
		 this.vin1 = vin1;
		 this.mile = mile;
		 this.serveType = serveType;
		 this.uname = uname;
		 this.umobile = umobile;
		 this.oname = oname;
		 this.omobiles = omobiles;
		 this.oaddr = oaddr;
		 this.userveRemark = userveRemark;
		 this.oserveRemark = oserveRemark;
		 this.estArrTime = estArrTime;
		 this.olon = olon;
		 this.olat = olat;
		 this.grade=grade;
		 this.receiveUserName = receiveUserName;
		 this.receiveUserMobile = receiveUserMobile;
		 this.estCplTime = estCplTime;
	 }
	 
	 
	 public String getEstCplTime() {
		return estCplTime;
	}

	public void setEstCplTime(String estCplTime) {
		this.estCplTime = estCplTime;
	}

	public String getReceiveUserName() {
		return receiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}

	public String getReceiveUserMobile() {
		return receiveUserMobile;
	}

	public void setReceiveUserMobile(String receiveUserMobile) {
		this.receiveUserMobile = receiveUserMobile;
	}

	public int getGrade() {
			return grade;
		}

		public void setGrade(int grade) {
			this.grade = grade;
		}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSno() {
		return sno;
	}
	public void setSno(String sno) {
		this.sno = sno;
	}
	public String getVin1() {
		return vin1;
	}
	public void setVin1(String vin1) {
		this.vin1 = vin1;
	}
	public int getMile() {
		return mile;
	}
	public void setMile(int mile) {
		this.mile = mile;
	}
	public String getServeType() {
		return serveType;
	}
	public void setServeType(String serveType) {
		this.serveType = serveType;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUmobile() {
		return umobile;
	}
	public void setUmobile(String umobile) {
		this.umobile = umobile;
	}
	public String getOname() {
		return oname;
	}
	public void setOname(String oname) {
		this.oname = oname;
	}
	public String getOmobiles() {
		return omobiles;
	}
	public void setOmobiles(String omobiles) {
		this.omobiles = omobiles;
	}
	public String getOaddr() {
		return oaddr;
	}
	public void setOaddr(String oaddr) {
		this.oaddr = oaddr;
	}
	public String getUserveRemark() {
		return userveRemark;
	}
	public void setUserveRemark(String userveRemark) {
		this.userveRemark = userveRemark;
	}
	public String getOserveRemark() {
		return oserveRemark;
	}
	public void setOserveRemark(String oserveRemark) {
		this.oserveRemark = oserveRemark;
	}
	public String getEstArrTime() {
		// Maps a stored null, which only the full constructor can leave, to "", so callers never
		// get null from this getter.
		return estArrTime == null ? "" : estArrTime;
	}
	public void setEstArrTime(String estArrTime) {
		// A null argument is ignored, not stored. For example, after setEstArrTime("10:30") a
		// later setEstArrTime(null) keeps "10:30", so the value can't be cleared back to null this
		// way.
		if(null!=estArrTime){
			this.estArrTime = estArrTime;
		}
	}
	public int getOlon() {
		return olon;
	}
	public void setOlon(int olon) {
		this.olon = olon;
	}
	public int getOlat() {
		return olat;
	}
	public void setOlat(int olat) {
		this.olat = olat;
	}

}

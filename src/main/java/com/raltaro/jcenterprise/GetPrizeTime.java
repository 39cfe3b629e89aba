/*
 * Plain holder pairing a month with a specific time for a prize; the fields are public as well as
 * exposed through getters and setters.
 */
package com.raltaro.jcenterprise;

/**
 * 获奖时间
 */
public class GetPrizeTime {
	
	// '月份',
	// '具体时间',
	public String yueFen;
	public String jutiTime;
	
	public String getYueFen() {
		return yueFen;
	}
	
	public void setYueFen(String yueFen) {
		this.yueFen = yueFen;
	}
	
	public String getJutiTime() {
		return jutiTime;
	}
	
	public void setJutiTime(String jutiTime) {
		this.jutiTime = jutiTime;
	}
	
	public GetPrizeTime(String yueFen, String jutiTime) {
		super();
		this.yueFen = yueFen;
		this.jutiTime = jutiTime;
	}

}

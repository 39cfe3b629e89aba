/*
 * Holds four strings for one prize ranking row; the fields are public, so they can be read
 * directly or through the getters and setters.
 */
package com.raltaro.jcenterprise;

public class PrizeCarMessage {
	public String paiming;
	public String chepaiNum;
	public String tel;
	public String licheng;

	/**
	 * Takes the four values in field order, with no checks, so null values are stored as given.
	 */
	public PrizeCarMessage(String paiming, String chepaiNum, String tel,
			String licheng) {
		super();
		this.paiming = paiming;
		this.chepaiNum = chepaiNum;
		this.tel = tel;
		this.licheng = licheng;
	}

	public String getPaiming() {
		return paiming;
	}

	public void setPaiming(String paiming) {
		this.paiming = paiming;
	}

	public String getChepaiNum() {
		return chepaiNum;
	}

	public void setChepaiNum(String chepaiNum) {
		this.chepaiNum = chepaiNum;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLicheng() {
		return licheng;
	}

	public void setLicheng(String licheng) {
		this.licheng = licheng;
	}

}

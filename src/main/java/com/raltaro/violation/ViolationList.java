/*
 * Holds one violation record as strings only. Even fen and money are text, so callers parse them
 * before doing any arithmetic; code, handled and the rest are compared as text.
 */
package com.raltaro.violation;

/**
 * 一条违章记录。
 */
public class ViolationList {

	// 违章行为
	private String act;
	private String area;
	private String code;
	private String date;
	// 扣分
	private String fen;
	private String handled;
	private String money;

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getHandled() {
		return handled;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}

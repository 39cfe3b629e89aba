/*
 * The three values are set only in the constructor and have getters but no setters.
 */
package com.raltaro.calenderr;

/**
 * 日历中有日程(签到)的一天，月份为 1–12。
 */
public class ScheduleDateTag {
	private int mYear;
	private int mMonth;
	private int mDay;

	public ScheduleDateTag(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}
}

/*
 * Stateless helpers; callers get the leap flag from isLeapYear and pass it to getDaysOfMonth.
 */
package com.raltaro.calenderr;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几。月份为 1–12，0 视为上一年的 12 月。
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		// Centuries are leap only when divisible by 400, so 1900 is not a leap year and 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * @return 0 为星期日，1–6 为星期一到星期六
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives 0..6.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}

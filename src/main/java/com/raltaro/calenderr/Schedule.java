/*
 * Converts the sign-in dates held in QianDaoBiaoActivity.signInDates into year, month and day tags
 * for the calendar grid. getSchOfCurrentMonthByDate ignores its year and month and returns a tag
 * for every parsable date, so CalendarView filters by month itself. Strings that fail to parse are
 * logged and skipped. isHaveRecOfThisDay returns 0 for any day.
 */
package com.raltaro.calenderr;

import android.content.Context;
import android.util.Log;

import com.raltaro.jcenterprise.QianDaoBiaoActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Schedule {



	/**
	 * Keeps no state, and the context is not used.
	 */
	public Schedule(Context context) {
	}

	/**
	 * 获取有日程日期列表
	 * 
	 * @param currentYear
	 * @param currentMonth
	 * @return
	 */
	public ArrayList<ScheduleDateTag> getSchOfCurrentMonthByDate(
			int currentYear, int currentMonth) {
			return getSchOfWorkLogByDate(currentYear, currentMonth);
	}

	/**
	 * 从签到日期获取日程日期Tag
	 * 
	 * @param currentYear
	 * @param currentMonth
	 * @return
	 */
	private ArrayList<ScheduleDateTag> getSchOfWorkLogByDate(int currentYear,
			int currentMonth) {
		ArrayList<ScheduleDateTag> dateTagList = new ArrayList<ScheduleDateTag>();

		List<ScheduleDateTag> pList = new ArrayList<ScheduleDateTag>();
		// The static list is read on every call, so sign-ins added since the last call appear on
		// the next grid rebuild.
		List<String> s=QianDaoBiaoActivity.signInDates;

		for(int j=0;j<s.size();j++){
			String dateStr=s.get(j);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = formatter.parse(dateStr);
				Calendar cal=Calendar.getInstance();
				cal.setTime(date);
				int year=cal.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, hence the +1; "2021-03-05" gives 2021, 3 and 5,
				// matching the 1-based months CalendarView compares against.
				int month=cal.get(Calendar.MONTH)+1;
				int day=cal.get(Calendar.DAY_OF_MONTH);
				ScheduleDateTag scheduleDateTag=new ScheduleDateTag(year,month,day);
				dateTagList.add(scheduleDateTag);
				Log.e("查看时间", cal.get(Calendar.MONTH)+"1--"+cal.get(Calendar.DAY_OF_MONTH));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return dateTagList;
	}

	/**
	 * 判断某天是否有日程
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public int isHaveRecOfThisDay(int year, int month, int day) {

			return isHaveRecOfWorkPlanThisDay(year, month, day);

	}

	/**
	 * 判断工作日志某天是否有日程
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private int isHaveRecOfWorkPlanThisDay(int year, int month, int day) {
		String monthStr = month < 10 ? ("0" + month) : ("" + month);
		String dayStr = day < 10 ? ("0" + day) : ("" + day);
		return 0;
	}



}

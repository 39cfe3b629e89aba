/*
 * Supplies the lower and upper bound of each column of a year-to-minute picker, using the min, max
 * and current calendars that the constructor takes once from a PickerConfigMinuAll. Each bound
 * narrows to the configured limit only when every outer field equals that limit, and otherwise
 * returns the column's full natural range. For example, the minimum month is the min calendar's
 * month only in the min year. Each query takes the already chosen outer fields, so a column's
 * range depends on the values picked above it.
 */
package com.jzxiang.pickerview.data.source;

import com.jzxiang.pickerview.config.PickerConfigMinuAll;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.utils.Utils;

import java.util.Calendar;

public class TimeRepositoryMinuAll implements TimeDataSource {
    PickerConfigMinuAll mPickerConfig;
    WheelCalendar mCalendarMin, mCalendarMax;
    /**
     * Cached from isNoRange in the constructor. When true, that side's limit is ignored and every
     * getter on that side returns its default full range.
     */
    boolean mIsMinNoRange, mIsMaxNoRange;

    public TimeRepositoryMinuAll(PickerConfigMinuAll pickerConfig) {
        mPickerConfig = pickerConfig;
        mCalendarMin = pickerConfig.mMinCalendar;
        mCalendarMax = pickerConfig.mMaxCalendar;
        mIsMinNoRange = mCalendarMin.isNoRange();
        mIsMaxNoRange = mCalendarMax.isNoRange();
    }


    @Override
    public int getMinYear() {
        // With no lower limit, the earliest year is fixed at 2015.
        return mIsMinNoRange ? 2015 : mCalendarMin.year;
    }

    @Override
    public int getMaxYear() {
        // With no upper limit, the range runs 50 years past the minimum year, so it covers 2015 to
        // 2065 when neither side is limited.
        return mIsMaxNoRange ? getMinYear() + 50 : mCalendarMax.year;
    }


    @Override
    public int getMinMonth(int year) {
        if(!mIsMinNoRange && isMinYear(year)) {
            return mCalendarMin.month;
        }else {
            return 1;
        }
    }



    @Override
    public int getMaxMonth(int year) {
        if(!mIsMaxNoRange && Utils.isTimeEquals(mCalendarMax, year)) {
            return mCalendarMax.month;
        }else {
            return 12;
        }
    }



    @Override
    public int getMinDay(int year, int month) {
        if(!mIsMinNoRange && isMinMonth(year, month)) {
            return mCalendarMin.day;
        }else {
            return 1;
        }
    }



    @Override
    public int getMaxDay(int year, int month) {
        if(!mIsMaxNoRange && Utils.isTimeEquals(mCalendarMax, year, month)) {
            return mCalendarMax.day;
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            // The day is set to 1 before the month so that a current day such as 31 cannot roll a
            // short month into the next under the lenient Calendar. MONTH is zero-based, hence
            // month - 1. For example, year 2024 and month 2 give 29.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
    }

    @Override
    public int getMinHour(int year, int month, int day) {
        if(!mIsMinNoRange && isMinDay(year, month, day)) {
            return mCalendarMin.hour;
        }else {
            return 0;
        }
    }

    @Override
    public int getMaxHour(int year, int month, int day) {
        if(!mIsMaxNoRange && Utils.isTimeEquals(mCalendarMax, year, month, day)) {
            return mCalendarMax.hour;
        }else {
            return 23;
        }
    }

    @Override
    public int getMinMinute(int year, int month, int day, int hour) {
        if(!mIsMinNoRange && isMinHour(year, month, day, hour)) {
            // In the minimum hour, the first selectable minute is one past mCalendarMin.minute, so
            // a minimum of 10:30 makes the wheel start at 31.
            return mCalendarMin.minute+1;
        }else {
            return 0;
        }
    }

    @Override
    public int getMaxMinute(int year, int month, int day, int hour) {
        if(!mIsMaxNoRange && Utils.isTimeEquals(mCalendarMax, year, month, day, hour)) {
            return mCalendarMax.minute;
        }else {
            return 59;
        }
    }

    @Override
    public boolean isMinYear(int year) {
        return Utils.isTimeEquals(mCalendarMin, year);
    }

    @Override
    public boolean isMinMonth(int year, int month) {
        return Utils.isTimeEquals(mCalendarMin, year, month);
    }

    @Override
    public boolean isMinDay(int year, int month, int day) {
        return Utils.isTimeEquals(mCalendarMin, year, month, day);
    }

    @Override
    public boolean isMinHour(int year, int month, int day, int hour) {
        return Utils.isTimeEquals(mCalendarMin, year, month, day, hour);
    }

    @Override
    public WheelCalendar getDefaultCalendar() {
        return mPickerConfig.mCurrentCalendar;
    }
}

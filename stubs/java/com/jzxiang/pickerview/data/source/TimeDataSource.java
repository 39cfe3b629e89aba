/*
 * Stand-in for the outside library jzxiang TimePickerDialog (not served by any registry):
 * the range of each picker field, given the fields chosen before it (months 1..12).
 */
package com.jzxiang.pickerview.data.source;

import com.jzxiang.pickerview.data.WheelCalendar;

public interface TimeDataSource {

    int getMinYear();

    int getMaxYear();

    int getMinMonth(int year);

    int getMaxMonth(int year);

    int getMinDay(int year, int month);

    int getMaxDay(int year, int month);

    int getMinHour(int year, int month, int day);

    int getMaxHour(int year, int month, int day);

    int getMinMinute(int year, int month, int day, int hour);

    int getMaxMinute(int year, int month, int day, int hour);

    boolean isMinYear(int year);

    boolean isMinMonth(int year, int month);

    boolean isMinDay(int year, int month, int day);

    boolean isMinHour(int year, int month, int day, int hour);

    /** The time the picker opens at. */
    WheelCalendar getDefaultCalendar();
}

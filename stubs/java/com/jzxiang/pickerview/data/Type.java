/*
 * Stand-in for the outside library jzxiang TimePickerDialog (not served by any registry):
 * which fields the time picker shows.
 */
package com.jzxiang.pickerview.data;

/**
 * Only three field sets exist here, while the library's Type also offers others such as HOURS_MINS
 * and MONTH_DAY_HOUR_MIN.
 */
public enum Type {
    /** year, month, day, hour and minute */
    ALL,
    /** year, month and day */
    YEAR_MONTH_DAY,
    /** year and month */
    YEAR_MONTH
}

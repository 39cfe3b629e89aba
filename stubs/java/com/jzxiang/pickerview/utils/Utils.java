/*
 * Stand-in for the outside library jzxiang TimePickerDialog (not served by any registry):
 * time helpers of the picker.
 */
package com.jzxiang.pickerview.utils;

import com.jzxiang.pickerview.data.WheelCalendar;

public class Utils {

    /**
     * True if calendar starts with the given fields, in the order year, month, day, hour
     * (isTimeEquals(c, 2024, 5) is true for any time in May 2024).
     */
    public static boolean isTimeEquals(WheelCalendar calendar, int... fields) {
        int[] own = {calendar.year, calendar.month, calendar.day, calendar.hour};
        for (int i = 0; i < fields.length; i++) {
            if (own[i] != fields[i]) {
                return false;
            }
        }
        return true;
    }
}

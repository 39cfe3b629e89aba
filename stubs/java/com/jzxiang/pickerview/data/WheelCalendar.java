/*
 * Stand-in for the outside library jzxiang TimePickerDialog (not served by any registry):
 * a point in time split into the picker's fields (month 1..12). Built from 0 it means
 * "no limit set" (isNoRange).
 */
package com.jzxiang.pickerview.data;

import java.util.Calendar;

public class WheelCalendar {

    public int year, month, day, hour, minute;

    private final boolean mNoRange;

    public WheelCalendar(long millseconds) {
        mNoRange = millseconds == 0;
        if (mNoRange) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public boolean isNoRange() {
        return mNoRange;
    }
}

/*
 * Supplies a wheel with half-hour minute labels, either "00" and "30" or only "30". The time-aware
 * constructors make that choice once by comparing a selected date and hour against the current
 * clock, which they read through getTimeBytes, and store it in isOneItem. getItemsCount and
 * getItemText then read only that flag and the two label arrays. minValue, maxValue, format and
 * unit are stored, but the item methods do not read them.
 */
package com.jzxiang.pickerview.adapters;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Numeric Wheel adapter.
 * 数字Adapter
 */
public class NumericWheelAdapter_minu extends AbstractWheelTextAdapter {

    /** The default min value  最小的显示数字 */
    private static final int DEFAULT_MIN_VALUE = 0;

    /** The default max value   最大的显示数字 */
    public static final int DEFAULT_MAX_VALUE = 9;

    // Values
    private int minValue;
    private int maxValue;
    private int curhour;
    // format  数字格式
    private String format;
    //单位
    private String unit;
    /**
     * True means only "30" is offered. Only the two constructors that take curhour set it, so the
     * other constructors leave it false and the wheel shows two items.
     */
    private boolean isOneItem;//是否只显示1个item

    /**
     * The index positions match getItemsCount: list is used when there are two items, list2 when
     * there is one.
     */
    String list[] = {"00", "30"};
    String list2[] = {"30"};

    /**
     * Default constructor
     */
    public NumericWheelAdapter_minu(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     *
     * @param minValue the wheel min value  最小显示的数字
     * @param maxValue the wheel max value  最大显示的数字
     */
    public NumericWheelAdapter_minu(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format   the format string
     */
    public NumericWheelAdapter_minu(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, null);
    }

    public NumericWheelAdapter_minu(Context context, int minValue, int maxValue, String format, String unit) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;

    }

    /***
     * 判断是否只显示30分数据
     *
     * @param curhour
     * @param context
     * @param minValue
     * @param maxValue
     * @param format
     * @param unit
     */
    public NumericWheelAdapter_minu(int curhour, Context context, int minValue, int maxValue, String format, String unit) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
        this.curhour = curhour;
        // The rule is that when the selected hour is more than two hours after the current hour,
        // both labels are shown; otherwise the current minute decides. For example, at 10:15 with
        // curhour 12, 12 > 12 is false and 15 < 30, so only "30" is shown; with curhour 13 both
        // labels are shown.
        int ItemBytes[] = getTimeBytes();
        int minute = ItemBytes[1];
        int hour = ItemBytes[0];
        if (curhour > (hour + 2)) {//当前时间
            isOneItem = false;
        } else {

            if (minute >= 30) {
                isOneItem = false;
            } else {
                isOneItem = true;
            }
        }

    }

    /**
     * Any later year, any later month, or any day more than one ahead gives both items. Selecting
     * today, or the day right after it (including across the end of a month or year), falls
     * through to the same hour-and-minute rule as the single-hour constructor.
     */
    public NumericWheelAdapter_minu(int curyear, int curmonth, int curday, int curhour, Context context, int minValue, int maxValue, String format, String unit) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
        this.curhour = curhour;
        int ItemBytes[] = getTimeBytes();
        int minute = ItemBytes[1];
        int hour = ItemBytes[0];
        int day = ItemBytes[2];
        int month = ItemBytes[3];
        int year = ItemBytes[4];
        if (curyear > year) {
            isOneItem = false;

            if (curyear == (year + 1)) {
                // For example, at Dec 31 23:10 with Jan 1 hour 1 selected, curhour becomes 25.
                // Since 25 > 25 is false and minute 10 < 30, only "30" is shown.
                if (curmonth == 1 && curday == 1 && month == 12 && day == 31) {//选中了跨年第一天
                    // Adding 24 places hours 0 to 2 of the next day on the same scale as today's
                    // hour, so the two-hour test works across midnight. The shift changes only the
                    // parameter; the field was already set above.
                    if (curhour == 0 || curhour == 1 || curhour == 2) {
                        curhour = 24 + curhour;
                    }
                    if (curhour > (hour + 2)) {
                        isOneItem = false;
                    } else {

                        if (minute >= 30) {
                            isOneItem = false;
                        } else {
                            isOneItem = true;
                        }
                    }
                } else {
                    isOneItem = false;
                }
            } else {
                isOneItem = false;
            }

        } else {

            if (curmonth > month) {
                isOneItem = false;
                // The month length comes from a fresh Calendar, so "last day" means the last day
                // of the current month.
                if (curmonth == (month + 1) && curday == 1 && day == Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)) {//选中了跨月第一天
                    if (curhour == 0 || curhour == 1 || curhour == 2) {
                        curhour = 24 + curhour;
                    }
                    if (curhour > (hour + 2)) {
                        isOneItem = false;
                    } else {
                        if (minute >= 30) {
                            isOneItem = false;
                        } else {
                            isOneItem = true;
                        }
                    }
                } else {
                    isOneItem = false;
                }
            } else {

                // This branch is reached when the selected month is not later than the current
                // one, so only the day decides.
                if (curday > day) {
                    isOneItem = false;

                    if (curday == (day + 1)) {
                        if (curhour == 0 || curhour == 1 || curhour == 2) {
                            curhour = 24 + curhour;
                        }
                        if (curhour > (hour + 2)) {
                            isOneItem = false;
                        } else {

                            if (minute >= 30) {
                                isOneItem = false;
                            } else {
                                isOneItem = true;
                            }
                        }


                    } else {
                        isOneItem = false;
                    }
                } else {//当天
                    if (curhour > (hour + 2)) {//当前时间
                        isOneItem = false;
                    } else {

                        if (minute >= 30) {
                            isOneItem = false;
                        } else {
                            isOneItem = true;
                        }
                    }


                }
            }
        }
    }

    /**
     * [时、分、日、月、年]
     *
     * @return the current hour, minute, day, month and year
     */
    public static int[] getTimeBytes() {
        // The returned order is hour, minute, day, month, year. The month gets +1 because Date
        // months start at 0. getYear counts from 1900, so subtracting -1900 adds 1900 back.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        int hour = date.getHours();
        int minute = date.getMinutes();
        int day = date.getDate();
        int month = date.getMonth() + 1;
        int year = (date.getYear() - (-1900));
        int ItemBytes[] = new int[]{hour, minute, day, month, year};
        return ItemBytes;

    }

    @Override
    public CharSequence getItemText(int index) {
        if (isOneItem) {
            // An index outside 0..count-1 falls through to null instead of reading past the array.
            if (index >= 0 && index < getItemsCount()) {
                return list2[index];
            }
        } else {
            if (index >= 0 && index < getItemsCount()) {
                return list[index];
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The count follows the flag fixed at construction; it is not recomputed as the clock
        // moves.
        return isOneItem ? 1 : 2;
    }
}

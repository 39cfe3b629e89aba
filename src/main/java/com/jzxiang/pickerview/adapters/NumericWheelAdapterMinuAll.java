package com.jzxiang.pickerview.adapters;

import android.content.Context;
import android.text.TextUtils;

/**
 * Numeric Wheel adapter.
 * 数字Adapter
 */
public class NumericWheelAdapterMinuAll extends AbstractWheelTextAdapterMinuAll {

    /** The default min value  最小的显示数字 */
    private static final int DEFAULT_MIN_VALUE = 0;

    /** The default max value   最大的显示数字 */
    public static final int DEFAULT_MAX_VALUE = 9;

    // Values
    private int minValue;
    private int maxValue;

    // format  数字格式
    private String format;
    //单位
    private String unit;

    /**
     * Default constructor
     */
    public NumericWheelAdapterMinuAll(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     * 
     * @param minValue the wheel min value  最小显示的数字
     * @param maxValue the wheel max value  最大显示的数字
     */
    public NumericWheelAdapterMinuAll(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     * 
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format   the format string
     */
    public NumericWheelAdapterMinuAll(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, null);
    }

    public NumericWheelAdapterMinuAll(Context context, int minValue, int maxValue, String format, String unit) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index 0 maps to minValue, so with minValue 5, index 3 shows 8.
            int value = minValue + index;
            String text = "";
            if (!TextUtils.isEmpty(format)) {
                // format must accept a single int; "%02d" turns 7 into "07". Any unit is appended
                // after formatting.
                text = String.format(format, value);
            } else {
                text = Integer.toString(value);
            }
            if (!TextUtils.isEmpty(unit)) {
                text += unit;
            }
            return text;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range: min 0 and max 9 give 10 items. If minValue is above maxValue the count
        // is zero or negative, and getItemText then returns null for every index.
        return maxValue - minValue + 1;
    }
}

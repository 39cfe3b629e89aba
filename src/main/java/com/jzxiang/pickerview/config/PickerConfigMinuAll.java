/*
 * Holds plain public fields that are read directly. By default it shows all five fields with
 * dark-gray theme, Chinese cancel and confirm labels, an empty title and unit texts, and cyclic
 * wheels.
 */
package com.jzxiang.pickerview.config;

import android.graphics.Color;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListenerMinuAll;

/**
 * Settings of one TimePickerDialogMinuAll, filled by its Builder and read by the dialog, its
 * wheels and their adapters. A WheelCalendar built from 0 means no limit on that side.
 */
public class PickerConfigMinuAll {

    public Type mType = Type.ALL;
    public int mThemeColor = Color.DKGRAY;

    public String mCancelString = "取消";
    public String mSureString = "确定";
    public String mTitleString = "";

    // 各列的单位
    public String mYear = "";
    public String mMonth = "";
    public String mDay = "";
    public String mHour = "";
    public String mMinute = "";

    public int mWheelTVNormalColor = Color.GRAY;
    public int mWheelTVSelectorColor = Color.BLACK;
    /** in sp */
    public int mWheelTVSize = 16;
    /**
     * When true, the wheel wraps from its last item back to its first.
     */
    public boolean cyclic = true;

    public WheelCalendar mMinCalendar = new WheelCalendar(0);
    public WheelCalendar mMaxCalendar = new WheelCalendar(0);
    /**
     * Taken when the config object is created, that is, when the Builder or the dialog is
     * constructed, not when the dialog is shown.
     */
    public WheelCalendar mCurrentCalendar = new WheelCalendar(System.currentTimeMillis());

    public OnDateSetListenerMinuAll mCallBack;
}

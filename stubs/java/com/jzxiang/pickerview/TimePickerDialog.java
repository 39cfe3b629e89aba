/*
 * Stand-in for the outside library jzxiang TimePickerDialog (not served by any registry):
 * a small working time picker dialog. It shows one NumberPicker per field of its Type,
 * keeps each field inside the min/max time given to the Builder, and on "sure" hands the
 * chosen time (seconds cleared) to the callback.
 */
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    /** Lowest year and year span when no minimum / maximum time is set. */
    private static final int NO_RANGE_MIN_YEAR = 2015;
    private static final int NO_RANGE_YEARS = 50;
    /** Lowest and highest value of month, day, hour, minute (day: see daysOf). */
    private static final int[] LOWEST = {0, 1, 1, 0, 0};
    private static final int[] HIGHEST = {0, 12, 31, 23, 59};

    private OnDateSetListener mCallBack;
    private String mCancelString = "取消";
    private String mSureString = "确定";
    private String mTitleString = "";
    private final String[] mUnits = {"", "", "", "", ""};
    private boolean mCyclic = true;
    private WheelCalendar mMinCalendar = new WheelCalendar(0);
    private WheelCalendar mMaxCalendar = new WheelCalendar(0);
    private long mCurrentMillseconds = System.currentTimeMillis();
    private int mThemeColor = Color.DKGRAY;
    private int mSelectorColor = Color.BLACK;
    private int mTextSize = 16;
    private Type mType = Type.ALL;

    /** year, month (1..12), day, hour, minute */
    private final int[] mValues = new int[5];
    private final NumberPicker[] mPickers = new NumberPicker[5];

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCurrentMillseconds);
        mValues[0] = calendar.get(Calendar.YEAR);
        mValues[1] = calendar.get(Calendar.MONTH) + 1;
        mValues[2] = calendar.get(Calendar.DAY_OF_MONTH);
        mValues[3] = calendar.get(Calendar.HOUR_OF_DAY);
        mValues[4] = calendar.get(Calendar.MINUTE);
        Arrays.fill(mPickers, null);

        int shown = mType == Type.ALL ? 5 : mType == Type.YEAR_MONTH_DAY ? 3 : 2;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < shown; i++) {
            final int field = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format("%02d", value) + mUnits[field];
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mValues[field] = newVal;
                    updateRanges();
                }
            });
            // Selector colour and text size reach the pickers only from API 29, where NumberPicker
            // gained setTextColor and setTextSize, so below that the pickers keep the platform
            // look, while the library's own wheels take these settings on every API level.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(mSelectorColor);
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mPickers[i] = picker;
        }
        updateRanges();

        TextView title = new TextView(context);
        title.setText(mTitleString);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(mThemeColor);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        return new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(row)
                .setNegativeButton(mCancelString, null)
                .setPositiveButton(mSureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(mValues[0], mValues[1] - 1, mValues[2], mValues[3], mValues[4], 0);
                        if (mCallBack != null) {
                            mCallBack.onDateSet(TimePickerDialog.this, chosen.getTimeInMillis());
                        }
                    }
                })
                .create();
    }

    /**
     * Gives each field, from the year down, the range left by the fields before it (a field
     * is bounded by the minimum / maximum time only while all fields before it equal it),
     * moves its value into that range and shows range and value on its picker.
     */
    private void updateRanges() {
        WheelCalendar min = mMinCalendar;
        WheelCalendar max = mMaxCalendar;
        int[] minFields = {min.year, min.month, min.day, min.hour, min.minute};
        int[] maxFields = {max.year, max.month, max.day, max.hour, max.minute};
        for (int i = 0; i < 5; i++) {
            int[] before = Arrays.copyOf(mValues, i);
            boolean atMin = !min.isNoRange() && Utils.isTimeEquals(min, before);
            boolean atMax = !max.isNoRange() && Utils.isTimeEquals(max, before);
            int low = atMin ? minFields[i] : i == 0 ? NO_RANGE_MIN_YEAR : LOWEST[i];
            int high = atMax ? maxFields[i] : i == 0 ? low + NO_RANGE_YEARS : i == 2 ? daysOf(mValues[0], mValues[1]) : HIGHEST[i];
            mValues[i] = Math.max(low, Math.min(high, mValues[i]));
            NumberPicker picker = mPickers[i];
            if (picker != null) {
                picker.setMinValue(low);
                picker.setMaxValue(Math.max(low, high));
                picker.setValue(mValues[i]);
                picker.setWrapSelectorWheel(mCyclic);
            }
        }
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Collects the settings of a TimePickerDialog. */
    public static class Builder {

        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            mDialog.mCancelString = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            mDialog.mSureString = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mDialog.mTitleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            mDialog.mUnits[0] = year;
            return this;
        }

        public Builder setMonthText(String month) {
            mDialog.mUnits[1] = month;
            return this;
        }

        public Builder setDayText(String day) {
            mDialog.mUnits[2] = day;
            return this;
        }

        public Builder setHourText(String hour) {
            mDialog.mUnits[3] = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            mDialog.mUnits[4] = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        /** Kept for the callers: a NumberPicker draws all its rows in the selected colour. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mSelectorColor = color;
            return this;
        }

        /** Text size in sp. */
        public Builder setWheelItemTextSize(int size) {
            mDialog.mTextSize = size;
            return this;
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}

/*
 * Builds a DialogFragment whose wheels are created in code in onCreateDialog from the config that
 * the Builder fills. mValues holds all five fields even when fewer wheels are shown, and
 * mMinValues holds each field's current lower bound, so a wheel index can be turned back into a
 * value. Every wheel change writes its own field and then reruns updateWheels. That pass clamps
 * every field again from the year down, so a change to an earlier field can shift the ranges and
 * values of later ones. The positive button turns mValues into milliseconds for the callback, and
 * the negative button only closes the dialog.
 */
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.adapters.NumericWheelAdapterMinuAll;
import com.jzxiang.pickerview.config.PickerConfigMinuAll;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.data.source.TimeRepositoryMinuAll;
import com.jzxiang.pickerview.listener.OnDateSetListenerMinuAll;
import com.jzxiang.pickerview.wheel.OnWheelChangedListenerMinuAll;
import com.jzxiang.pickerview.wheel.WheelViewMinuAll;

import java.util.Calendar;

/**
 * 时间选择对话框: one wheel per field of the config's Type (year, month, day, hour, minute),
 * each limited by TimeRepositoryMinuAll to what the fields before it leave open. "Sure" hands
 * the chosen time (seconds cleared) to the config's callback.
 */
public class TimePickerDialogMinuAll extends DialogFragment {

    /**
     * Pads each wheel number to two digits, so 5 is shown as "05".
     */
    private static final String FORMAT = "%02d";

    /**
     * Package-private so Builder.build can swap in its own config; a dialog made without the
     * Builder uses these defaults and shows all five fields.
     */
    PickerConfigMinuAll mPickerConfig = new PickerConfigMinuAll();
    private TimeRepositoryMinuAll mRepository;
    /** year, month (1..12), day, hour, minute */
    private final int[] mValues = new int[5];
    /**
     * The lower bound each field got in the last updateWheels; a wheel's value is the field value
     * minus this, so index 0 is always the minimum.
     */
    private final int[] mMinValues = new int[5];
    /**
     * A slot stays null for each field whose wheel is not shown; updateWheels still clamps that
     * field's value.
     */
    private final WheelViewMinuAll[] mWheels = new WheelViewMinuAll[5];

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Created here rather than at construction so that it sees the config Builder.build put in
        // place.
        mRepository = new TimeRepositoryMinuAll(mPickerConfig);
        // These starting values may lie outside the allowed ranges; the updateWheels call below
        // clamps them.
        WheelCalendar current = mRepository.getDefaultCalendar();
        mValues[0] = current.year;
        mValues[1] = current.month;
        mValues[2] = current.day;
        mValues[3] = current.hour;
        mValues[4] = current.minute;

        Type type = mPickerConfig.mType;
        // ALL gives five wheels and YEAR_MONTH_DAY gives three; any other type gives only the
        // first two, year and month.
        int shown = type == Type.ALL ? 5 : type == Type.YEAR_MONTH_DAY ? 3 : 2;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < mWheels.length; i++) {
            // Clears any wheel left from an earlier call, so slots past the shown count are always
            // null.
            mWheels[i] = null;
            if (i >= shown) {
                continue;
            }
            // A per-iteration copy, because the anonymous listener needs a variable that does not
            // change.
            final int field = i;
            mWheels[i] = new WheelViewMinuAll(context);
            mWheels[i].addChangingListener(new OnWheelChangedListenerMinuAll() {
                @Override
                public void onChanged(WheelViewMinuAll wheel, int oldValue, int newValue) {
                    // newValue is a wheel index, so the lower bound is added back: with min month
                    // 3, index 2 gives month 5.
                    mValues[field] = mMinValues[field] + newValue;
                    // Recomputes every range after the change; if the repository gives a smaller
                    // maximum day for the new month, the day is pulled down to it.
                    updateWheels();
                }
            });
            // Zero width with weight 1 splits the row equally among the shown wheels.
            row.addView(mWheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // First fill of every wheel; this also clamps the default values taken from the
        // repository.
        updateWheels();

        TextView title = new TextView(context);
        title.setText(mPickerConfig.mTitleString);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(mPickerConfig.mThemeColor);
        title.setGravity(Gravity.CENTER);
        // 12 dp turned into pixels, so a density of 2.0 gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        return new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(row)
                .setNegativeButton(mPickerConfig.mCancelString, null)
                .setPositiveButton(mPickerConfig.mSureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback the positive button only closes the dialog.
                        if (mPickerConfig.mCallBack != null) {
                            mPickerConfig.mCallBack.onDateSet(TimePickerDialogMinuAll.this, getCurrentMillSeconds());
                        }
                    }
                })
                .create();
    }

    /** The chosen time in milliseconds, seconds cleared. */
    private long getCurrentMillSeconds() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so only the fields set below
        // count.
        calendar.clear();
        // Calendar months start at 0 while mValues holds 1..12, so (2020, 3, 15, 9, 30) becomes
        // March 15 at 09:30:00 in the default time zone.
        calendar.set(mValues[0], mValues[1] - 1, mValues[2], mValues[3], mValues[4], 0);
        return calendar.getTimeInMillis();
    }

    /**
     * From the year down, asks the repository for each field's range under the fields before
     * it, moves the field's value into that range and shows range and value on its wheel.
     */
    private void updateWheels() {
        int[] v = mValues;
        String[] units = {mPickerConfig.mYear, mPickerConfig.mMonth, mPickerConfig.mDay,
                mPickerConfig.mHour, mPickerConfig.mMinute};
        // Order matters: each field's range is asked for with the earlier fields already clamped
        // in this same pass.
        for (int i = 0; i < v.length; i++) {
            int min, max;
            switch (i) {
                case 0:
                    min = mRepository.getMinYear();
                    max = mRepository.getMaxYear();
                    break;
                case 1:
                    min = mRepository.getMinMonth(v[0]);
                    max = mRepository.getMaxMonth(v[0]);
                    break;
                case 2:
                    min = mRepository.getMinDay(v[0], v[1]);
                    max = mRepository.getMaxDay(v[0], v[1]);
                    break;
                case 3:
                    min = mRepository.getMinHour(v[0], v[1], v[2]);
                    max = mRepository.getMaxHour(v[0], v[1], v[2]);
                    break;
                default:
                    min = mRepository.getMinMinute(v[0], v[1], v[2], v[3]);
                    max = mRepository.getMaxMinute(v[0], v[1], v[2], v[3]);
                    break;
            }
            // Clamps into [min, max], so min 1, max 12 and a value of 15 give 12; if min exceeds
            // max, Math.max is applied last and min wins.
            v[i] = Math.max(min, Math.min(max, v[i]));
            // Kept for hidden fields too, so the arrays stay aligned by field index.
            mMinValues[i] = min;
            if (mWheels[i] != null) {
                // A fresh adapter on every pass, because min and max may have changed; the wheel
                // copies its texts in setViewAdapter.
                NumericWheelAdapterMinuAll adapter = new NumericWheelAdapterMinuAll(getActivity(), min, max, FORMAT, units[i]);
                adapter.setConfig(mPickerConfig);
                mWheels[i].setViewAdapter(adapter);
                // The wheel takes an index, not a value; setValue does not fire the change
                // listener, so this does not recurse into updateWheels.
                mWheels[i].setValue(v[i] - min);
            }
        }
    }

    /**
     * Every setter writes into one config and returns this for chaining; build hands that same
     * object to each new dialog, so two builds share one config.
     */
    public static class Builder {

        private final PickerConfigMinuAll mPickerConfig = new PickerConfigMinuAll();

        public Builder setCallBack(OnDateSetListenerMinuAll listener) {
            mPickerConfig.mCallBack = listener;
            return this;
        }

        /**
         * Despite the name, this takes the label string itself, not a resource id.
         */
        public Builder setCancelStringId(String cancel) {
            mPickerConfig.mCancelString = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            mPickerConfig.mSureString = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mPickerConfig.mTitleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            mPickerConfig.mYear = year;
            return this;
        }

        public Builder setMonthText(String month) {
            mPickerConfig.mMonth = month;
            return this;
        }

        public Builder setDayText(String day) {
            mPickerConfig.mDay = day;
            return this;
        }

        public Builder setHourText(String hour) {
            mPickerConfig.mHour = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            mPickerConfig.mMinute = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mPickerConfig.cyclic = cyclic;
            return this;
        }

        /**
         * The millisecond time is converted to a WheelCalendar here, when the setter is called.
         */
        public Builder setMinMillseconds(long millseconds) {
            mPickerConfig.mMinCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mPickerConfig.mMaxCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mPickerConfig.mCurrentCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setThemeColor(int color) {
            mPickerConfig.mThemeColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mPickerConfig.mWheelTVNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mPickerConfig.mWheelTVSelectorColor = color;
            return this;
        }

        /** in sp */
        public Builder setWheelItemTextSize(int size) {
            mPickerConfig.mWheelTVSize = size;
            return this;
        }

        public Builder setType(Type type) {
            mPickerConfig.mType = type;
            return this;
        }

        public TimePickerDialogMinuAll build() {
            TimePickerDialogMinuAll dialog = new TimePickerDialogMinuAll();
            dialog.mPickerConfig = mPickerConfig;
            return dialog;
        }
    }
}

/*
 * Copies the adapter's item texts into NumberPicker's displayed values once per setViewAdapter
 * call. Later changes to the adapter show only after it is called again. addChangingListener
 * adapts NumberPicker's value callback to OnWheelChangedListenerMinuAll.
 */
package com.jzxiang.pickerview.wheel;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.jzxiang.pickerview.adapters.WheelViewAdapterMinuAll;
import com.jzxiang.pickerview.config.PickerConfigMinuAll;

/**
 * A wheel showing the item texts of a WheelViewAdapterMinuAll; its value is the index of the
 * current item (0..getItemsCount()-1). Built on NumberPicker.
 */
public class WheelViewMinuAll extends NumberPicker {

    public WheelViewMinuAll(Context context) {
        super(context);
    }

    public WheelViewMinuAll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's items; cyclic scrolling, colour and size come from its config. */
    public void setViewAdapter(WheelViewAdapterMinuAll adapter) {
        // At least one slot, so the maximum value never drops below 0; an empty adapter still
        // gives one entry, taken from getItemText(0).
        int count = Math.max(adapter.getItemsCount(), 1);
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            texts[i] = text == null ? "" : text.toString();
        }
        // The old array is cleared first so that it never stands against a new, larger range while
        // the minimum and maximum change.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(texts);
        PickerConfigMinuAll config = adapter.getConfig();
        if (config != null) {
            setWrapSelectorWheel(config.cyclic);
            // NumberPicker has setTextColor and setTextSize only from API 29, so older devices
            // keep the default look.
            if (Build.VERSION.SDK_INT >= 29) {
                setTextColor(config.mWheelTVSelectorColor);
                // NumberPicker's setTextSize takes pixels, so the sp value from the config is
                // converted first.
                setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.mWheelTVSize,
                        getResources().getDisplayMetrics()));
            }
        }
    }

    /** The listener is told the old and new item index when the user turns the wheel. */
    public void addChangingListener(final OnWheelChangedListenerMinuAll listener) {
        // NumberPicker keeps a single listener, so this replaces any earlier one; it fires for
        // user scrolling, not for setValue.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(WheelViewMinuAll.this, oldVal, newVal);
            }
        });
    }
}

/*
 * Subclasses supply the count and the text of each item, and this class makes or reuses the
 * TextView that shows it. It also holds the config and the list of registered observers.
 */
package com.jzxiang.pickerview.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.config.PickerConfigMinuAll;

/**
 * Base of the wheel adapters whose items are texts: each item is a TextView showing
 * getItemText(index) in the config's normal wheel colour and size.
 */
public abstract class AbstractWheelTextAdapterMinuAll implements WheelViewAdapterMinuAll {

    protected Context context;
    private PickerConfigMinuAll mPickerConfig;
    /**
     * Holds the observers registered through the two methods below.
     */
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapterMinuAll(Context context) {
        this.context = context;
    }

    @Override
    public View getItem(int index, View cacheView, ViewGroup parent) {
        // An index outside 0..count-1 gives null instead of an exception.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = (TextView) getEmptyItem(cacheView, parent);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View cacheView, ViewGroup parent) {
        // Reuses the cached view only when it is a TextView and otherwise makes a new one.
        TextView view = cacheView instanceof TextView ? (TextView) cacheView : new TextView(context);
        // Clears any text left over from the view's earlier use.
        view.setText("");
        view.setGravity(Gravity.CENTER);
        // Without a config the item keeps TextView's default colour and size, so setConfig has to
        // come before items are built for them to be styled.
        if (mPickerConfig != null) {
            view.setTextColor(mPickerConfig.mWheelTVNormalColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerConfig.mWheelTVSize);
        }
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    @Override
    public PickerConfigMinuAll getConfig() {
        return mPickerConfig;
    }

    @Override
    public void setConfig(PickerConfigMinuAll pickerConfig) {
        mPickerConfig = pickerConfig;
    }
}

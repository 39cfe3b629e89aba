package com.jzxiang.pickerview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.jzxiang.pickerview.config.PickerConfigMinuAll;

/**
 * A wheel view uses this contract to read items, build their views and follow data changes. Each
 * adapter also carries a PickerConfigMinuAll.
 */
public interface WheelViewAdapterMinuAll {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     * 获取item的个数
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index     the item index
     * @param cacheView the old view for reusage if needed
     * @param parent    the parent ViewGroup
     * @return the wheel item View
     * 根据index得到wheelItem
     */
    View getItem(int index, View cacheView, ViewGroup parent);

    /**
     * Gets a empty item.
     *
     * @param cacheView the old view for reusage if needed
     * @param parent    the parent ViewGroup
     * @return the empty item
     * 获取一个空的wheelItem
     */
    View getEmptyItem(View cacheView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer to be registered
     * Registers an DataSetObserver to listen for Adapter data changes.
     */
    void registerDataSetObserver(DataSetObserver observer);


    /**
     * Gets {@link PickerConfigMinuAll}.
     *
     * @return {@link PickerConfigMinuAll}
     */
    PickerConfigMinuAll getConfig();


    /**
     * Sets the config
     *
     * @param pickerConfig     {@link PickerConfigMinuAll}
     */
    void setConfig(PickerConfigMinuAll pickerConfig);


    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer to be unregistered
     * 撤销数据监听
     */
    void unregisterDataSetObserver(DataSetObserver observer);


    /**
     * Returns the text for one item, using the same index as getItem and counted against
     * getItemsCount.
     */
    CharSequence getItemText(int index);


}

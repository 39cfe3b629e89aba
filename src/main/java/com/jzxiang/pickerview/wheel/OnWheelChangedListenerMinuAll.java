package com.jzxiang.pickerview.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListenerMinuAll {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelViewMinuAll wheel, int oldValue, int newValue);
}

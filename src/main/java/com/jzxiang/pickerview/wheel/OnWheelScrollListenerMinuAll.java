package com.jzxiang.pickerview.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListenerMinuAll {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose scrolling was started
     */
    void onScrollingStarted(WheelViewMinuAll wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose scrolling was ended
     */
    void onScrollingFinished(WheelViewMinuAll wheel);
}

package com.jzxiang.pickerview.wheel;

/**
 * Interface for listening wheel click.
 */
public interface OnWheelClickedListenerMinuAll {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelViewMinuAll wheel, int itemIndex);
}

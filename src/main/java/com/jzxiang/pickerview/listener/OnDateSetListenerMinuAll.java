/*
 * Callback that receives the picker dialog and the chosen time in milliseconds.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialogMinuAll;

public interface OnDateSetListenerMinuAll {
    void onDateSet(TimePickerDialogMinuAll timePickerView, long millseconds);
}

/*
 * Stand-in for the outside library jzxiang TimePickerDialog (not served by any registry):
 * told the chosen time when the user confirms the picker.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}

/*
 * Wraps TimePickerDialog and keeps no state after construction; with a null listener the dialog
 * closes with no callback.
 */
package com.raltaro.jcenterprise.views;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 时间选择：构造时即弹出 24 小时制的时间对话框，选定后回调 onTimeChange(时, 分)。
 */
public class YXTimeView {

	public interface TimeListener {
		void onTimeChange(int hour, int minute);
	}

	public YXTimeView(Activity activity, final TimeListener listener, int hour, int minute) {
		// The final true selects 24-hour mode, so hour arrives as 0 to 23.
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int h, int m) {
				if (listener != null) {
					listener.onTimeChange(h, m);
				}
			}
		}, hour, minute, true).show();
	}
}

/*
 * Wraps DatePickerDialog in the holo light theme; the object keeps no state after construction, so
 * creating it is the whole use.
 */
package com.raltaro.jcenterprise.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 日期选择：构造时即弹出日期对话框。传入的月份从 0 开始(同 Calendar.MONTH)，
 * 回调 onDateChange 的月份从 1 开始。mode 为 1 时只选年月，不显示日。
 */
public class YXDateView {

	public interface DateListener {
		void onDateChange(int year, int month, int day);
	}

	public YXDateView(Activity activity, DateListener listener, int year, int month, int day) {
		// Mode 0 keeps the day field visible.
		this(activity, listener, year, month, day, 0);
	}

	public YXDateView(Activity activity, final DateListener listener, int year, int month, int day, int mode) {
		DatePickerDialog dialog = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						if (listener != null) {
							// e.g. picking March gives m = 2 from the dialog and month 3 to the
							// listener.
							listener.onDateChange(y, m + 1, d);
						}
					}
				}, year, month, day);
		if (mode == 1) {
			// Looks up the platform's internal day field id at runtime; if there is no id (0) or
			// no matching view, the day stays visible even in mode 1.
			int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
			View dayView = dayId == 0 ? null : dialog.getDatePicker().findViewById(dayId);
			if (dayView != null) {
				dayView.setVisibility(View.GONE);
			}
		}
		dialog.show();
	}
}

/*
 * Each instance keeps one Calendar, seeded in the constructor and rewritten on every confirm, so
 * reopening the dialog on the same instance starts from the last confirmed value. Both public
 * entry points build the same dialog through show; only the group argument differs.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：选好后把 "yyyy-MM-dd HH:mm" 写入给定的 TextView。
 * 初始值为构造时给的时间（同样格式），为空或无法解析时为当前时间。
 */
public class DateTimePickDialogUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private Context mContext;

	/**
	 * This Calendar is shared by the constructor, the pickers' initial values and the confirm
	 * handler.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	public DateTimePickDialogUtil(Context context, String initDateTime) {
		mContext = context;
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				// Parsing reads a leading match and ignores any trailing text. The fixed locale
				// keeps parsing and formatting independent of the device locale.
				mCalendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				// 保留当前时间
			}
		}
	}

	/**
	 * 自定义时间段：选好时间后取消快捷选项（今天/昨天/前天）的选中。
	 */
	public void dateTimePicKDialog(final TextView inputDate, RadioButton b1, RadioButton b2, RadioButton b3,
			final RadioGroup group) {
		show(inputDate, group);
	}

	public void dateTimePicKDialog2(TextView inputDate) {
		show(inputDate, null);
	}

	private void show(final TextView inputDate, final RadioGroup group) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(mContext);
		// DatePicker and Calendar both count months from 0, so the month passes through with no
		// offset.
		datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(mContext);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(mContext).setTitle("选择时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds and milliseconds keep whatever the Calendar already held, but
						// the output format drops them.
						mCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// Clearing the radio group marks the custom time as chosen instead of a
						// shortcut. Cancel leaves both the group and the Calendar untouched.
						if (group != null) {
							group.clearCheck();
						}
						inputDate.setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(mCalendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}

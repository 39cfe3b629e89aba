/*
 * Adapter that fills a 49-cell month grid: seven weekday headers, then six rows of days covering
 * the tail of the previous month, the shown month and the head of the next. A constructor works
 * out the shown year and month. getCalendar then asks SpecialCalendar for the month's length and
 * starting weekday, and getweek writes each cell's text and records the positions of today, of
 * sign-in dates from Schedule and of route dates passed in as a string. getView colours cells from
 * those positions, and getStartPositon and getEndPosition expose the shown month's cell range to
 * click handling.
 */
package com.raltaro.calenderr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarView extends BaseAdapter {

	private static final String[] mWeeks = { "日", "一", "二", "三", "四", "五", "六" };

	private Schedule mSchedule = null;
	private boolean mIsLeapyear = false; // 是否为闰年
	private int mDaysOfMonth = 0; // 某月的天数
	private int mDayOfWeek = 0; // 某月第一天是星期几
	private int mLastDaysOfMonth = 0; // 上一个月的总天数
	private Context mContext;
	/**
	 * Holds 7 header cells plus 42 day cells; getCount returns this fixed length whatever the
	 * month.
	 */
	private String[] mDayNumbers = new String[7 + 6 * 7]; // 一个gridview中的日期存入此数组中
	private SpecialCalendar mSc = null;
	private Resources mRes = null;
	private Drawable mDrawable = null;
	private String mCurrentYear = "";
	private String mCurrentMonth = "";
	/**
	 * The format has no zero padding, so today's day reads as "5", matching the unpadded day
	 * strings built in getweek.
	 */
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-M-d");
	/**
	 * Grid position of today; it stays -1 when today is outside the shown month.
	 */
	private int mCurrentFlag = -1; // 用于标记当天
	/**
	 * Grid positions of schedule dates, sized to the tag count, so slots with no match stay 0 and
	 * getView skips them.
	 */
	private int[] mSchDateTagFlag = null; // 存储当月所有的日程日期

	private String mShowYear = ""; // 用于在头部显示的年份
	private String mShowMonth = ""; // 用于在头部显示的月份
	private String mAnimalsYear = "";
	private String mSysDate = "";
	private String mSysYear = "";
	private String mSysMonth = "";
	private String mSysDay = "";
	private String[] dateAry = new String[] {};
	private String[] mRouteYear = new String[] {};
	private String[] mRouteMonth = new String[] {};
	private String[] mRouteDay = new String[] {};
	/**
	 * Positions that are both schedule and route dates, which getView labels as already bound.
	 */
	private ArrayList<Integer> mSchDateTagRouteFlag = new ArrayList<Integer>();
	public CalendarView() {
		Date date = new Date();
		mSysDate = mSdf.format(date); // 当期日期
		mSysYear = mSysDate.split("-")[0];
		mSysMonth = mSysDate.split("-")[1];
		mSysDay = mSysDate.split("-")[2];

	}

	public CalendarView(Context context, Resources rs, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c, String dates) {
		this();
		mContext = context;
		mSc = new SpecialCalendar();
		this.mRes = rs;

		// Both branches recompute stepYear from year_c, so only jumpMonth moves the result.
		// Forward example: year 2020, month 11 and jumpMonth 3 give stepMonth 14, hence 2021 and
		// month 2; jumpMonth 1 gives 12, so the first branch keeps 2020 and month 12.
		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		if (stepMonth > 0) {
			// 往下一个月滑动
			if (stepMonth % 12 == 0) {
				stepYear = year_c + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = year_c + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {
			// 往上一个月滑动
			stepYear = year_c - 1 + stepMonth / 12;
			// Backward example: month 1 with jumpMonth -1 gives 0, hence the previous year and
			// month 12. Month 3 with jumpMonth -5 gives -2, hence the previous year and month 10,
			// because Java's remainder keeps the negative sign.
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {

			}
		}

		mCurrentYear = String.valueOf(stepYear);
		mCurrentMonth = String.valueOf(stepMonth);

		// 运程日期，以"、"分隔
		dateAry = dates.split("、");
		getCalendar(Integer.parseInt(mCurrentYear),
				Integer.parseInt(mCurrentMonth));

	}

	public CalendarView(Context context, Resources rsId, int year, int month,
			int day) {
		this();
		this.mContext = context;
		mSc = new SpecialCalendar();
		this.mRes = rsId;
		mCurrentYear = String.valueOf(year); // 得到跳转到的年份
		mCurrentMonth = String.valueOf(month); // 得到跳转到的月份

		getCalendar(Integer.parseInt(mCurrentYear),
				Integer.parseInt(mCurrentMonth));
	}

	@Override
	public int getCount() {
		return mDayNumbers.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses the recycled cell view when one is given; otherwise inflates a new one without
		// attaching it to the parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_calendar, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text_date);
		TextView textDescribe = (TextView) convertView
				.findViewById(R.id.text_describe);
		String d = mDayNumbers[position];
		SpannableString sp = new SpannableString(d);
		sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, d.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(1.2f), 0, d.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);
		// Default colour for cells from neighbouring months; the tests below recolour headers,
		// current-month days and marked days.
		textView.setTextColor(mContext.getResources().getColor(
				R.color.calendar_not_curmonth_text_color));

		if (position < 7) {
			textView.setTextColor(mContext.getResources().getColor(
					R.color.button_text_blue_color));
			mDrawable = mRes.getDrawable(R.color.table_title_bg);
			convertView.setBackgroundDrawable(mDrawable);
		}
		// Current-month cells run from mDayOfWeek + 7 up to, but not including, mDaysOfMonth +
		// mDayOfWeek + 7.
		if (position < mDaysOfMonth + mDayOfWeek + 7 && position >= mDayOfWeek + 7) { // 当前月信息显示
			textView.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
		}

		if (mCurrentFlag == position) {
			mDrawable = mRes.getDrawable(R.color.calendar_today_bg_color);
			convertView.setBackgroundDrawable(mDrawable);
			textView.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
			textDescribe.setVisibility(View.VISIBLE);
			textDescribe.setText(R.string.routemanage_today);
		}

		if ((mSchDateTagFlag != null) && (mSchDateTagFlag.length > 0)) {
			for (int i = 0; i < mSchDateTagFlag.length; i++) {
				// The > 7 test skips the unfilled zero slots of mSchDateTagFlag and the header
				// row.
				if (mSchDateTagFlag[i] == position && mSchDateTagFlag[i] > 7) {
					// A route date that is also a schedule date gets the bound label; today keeps
					// its own background variant.
					if (mSchDateTagRouteFlag.contains(mSchDateTagFlag[i])) {
						if (mCurrentFlag == position) {
							convertView.setBackgroundResource(R.color.calendar_today_bg_colorr);
							textView.setTextColor(mContext.getResources().getColor(
									R.color.text_color));
							textDescribe.setText(R.string.routemanage_already_bind);
						} else {
							convertView.setBackgroundResource(R.color.calendar_select_bg_color);
							textDescribe.setVisibility(View.VISIBLE);
							textDescribe.setText(R.string.routemanage_already_bind);
						}
					} else {
						if (mCurrentFlag == position) {
							convertView.setBackgroundResource(R.color.calendar_frame_colorr);
							textView.setTextColor(mContext.getResources()
									.getColor(R.color.text_color));
						} else {
							convertView.setBackgroundResource(R.color.calendar_frame_colorr);
							textDescribe.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		return convertView;

	}

	/**
	 * 得到某年的某月的天数且这月的第一天是星期几
	 * */
	public void getCalendar(int year, int month) {
		// Sets the four month fields that getweek's cell arithmetic relies on, and only then
		// builds the cells.
		mIsLeapyear = mSc.isLeapYear(year); // 是否为闰年
		mDaysOfMonth = mSc.getDaysOfMonth(mIsLeapyear, month); // 某月的总天数
		mDayOfWeek = mSc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		mLastDaysOfMonth = mSc.getDaysOfMonth(mIsLeapyear, month - 1); // 上一个月的总天数
		getweek(year, month);
	}

	/**
	 * 将一个月中的每一天的值添加入数组dayNuber中
	 * */
	private void getweek(int year, int month) {
		mSchedule = new Schedule(mContext);
		ArrayList<ScheduleDateTag> datetag = mSchedule
				.getSchOfCurrentMonthByDate(year, month); // 获得当月的日程日期
		// An empty route string leaves the route arrays empty; otherwise each item must hold three
		// "-" parts, or the split indexing throws.
		if ((dateAry == null) || (dateAry.length == 0) || (dateAry[0].equals(""))) {

		} else {
			mRouteYear = new String[dateAry.length];
			mRouteMonth = new String[dateAry.length];
			mRouteDay = new String[dateAry.length];
			for (int i = 0; i < dateAry.length; i++) {
				mRouteYear[i] = dateAry[i].split("-")[0]; // 运程的年份
				mRouteMonth[i] = dateAry[i].split("-")[1]; // 运程的月份
				mRouteDay[i] = dateAry[i].split("-")[2]; // 运程的日号
			}

		}
		int j = 1, flag = 0;
		if ((datetag != null) && (datetag.size() > 0))
			mSchDateTagFlag = new int[datetag.size()];

		for (int i = 0; i < mDayNumbers.length; i++) {
			// 星期标题
			if (i < 7) {
				mDayNumbers[i] = mWeeks[i];
			}

			// 前一个月
			else if (i < mDayOfWeek + 7) {
				// Example with the first day on weekday 3 and a 30-day previous month: temp is 21,
				// so cells 7 to 9 read 28, 29 and 30.
				int temp = mLastDaysOfMonth - mDayOfWeek + 1 - 7;
				mDayNumbers[i] = (temp + i) + "";
			}
			// 本月
			else if (i < mDaysOfMonth + mDayOfWeek + 7) {
				// Same example: cell 10 becomes day 1, and with 31 days the month ends at cell 40.
				String day = (i - mDayOfWeek + 1 - 7) + "";
				mDayNumbers[i] = (i - mDayOfWeek + 1 - 7) + "";
				// 对于当前月才去标记当前日期
				if (mSysYear.equals(String.valueOf(year))
						&& mSysMonth.equals(String.valueOf(month))
						&& mSysDay.equals(day)) {
					// 标记当前日期
					mCurrentFlag = i;
				}
				// 标记有日程的日期和运程日期
				if ((datetag != null) && (datetag.size() > 0)) {
					// Each tag matching this day's date adds the cell to mSchDateTagFlag. The
					// route scan sits inside this loop, so route dates are marked only when tags
					// exist and may be added once per tag, which the contains test in getView
					// tolerates.
					for (int m = 0; m < datetag.size(); m++) {
						ScheduleDateTag dateTag = datetag.get(m);
						// 做取出日期的一些处理
						int matchYear = dateTag.getYear();
						int matchMonth = dateTag.getMonth();
						int matchDay = dateTag.getDay();
						if (matchYear == year && matchMonth == month
								&& matchDay == Integer.parseInt(day)) {
							mSchDateTagFlag[flag] = i;
							flag++;
						}

						if ((dateAry != null) && (dateAry.length != 0) && !(dateAry[0]
								.equals(""))) {
							for (int n = 0; n < dateAry.length; n++) {
								if (year == Integer.parseInt(mRouteYear[n])
										&& month == Integer.parseInt(mRouteMonth[n])
										&& Integer.parseInt(day) == Integer
												.parseInt(mRouteDay[n])) {
									mSchDateTagRouteFlag.add(i);

									break;
								}
							}
						}

					}

				}

				// 记录头部显示的年份和月份
				this.setShowYear(String.valueOf(year));
				// Runs once per current-month cell, leaving the header set to the shown year and
				// month.
				this.setShowMonth(String.valueOf(month));
				
			}
			// 下一个月
			else {
				// Next-month cells count up from 1, so in the example above cells 41 to 48 read 1
				// to 8.
				mDayNumbers[i] = j + "";
				j++;
			}
		}

	}

	public void matchScheduleDate(int year, int month, int day) {
	}

	/**
	 * 点击每一个item时返回item中的日期
	 * 
	 * @param position
	 * @return
	 */
	public String getDateByClickItem(int position) {
		// Returns the cell text: a weekday name for positions below 7, and a neighbouring month's
		// day outside the start and end positions.
		return mDayNumbers[position];
	}

	/**
	 * 在点击gridView时，得到这个月中第一天的位置
	 * 
	 * @return
	 */
	public int getStartPositon() {
		// With the first day on weekday 3 this returns 10.
		return mDayOfWeek + 7;
	}

	/**
	 * 在点击gridView时，得到这个月中最后一天的位置
	 * 
	 * @return
	 */
	public int getEndPosition() {
		// With weekday 3 and 31 days this returns 40, the inclusive last cell of the month.
		return (mDayOfWeek + mDaysOfMonth + 7) - 1;
	}

	public String getShowYear() {
		return mShowYear;
	}

	public void setShowYear(String showYear) {
		this.mShowYear = showYear;
	}

	public String getShowMonth() {
		return mShowMonth;
	}

	public void setShowMonth(String showMonth) {
		this.mShowMonth = showMonth;
	}

	public String getAnimalsYear() {
		return mAnimalsYear;
	}

	public void setAnimalsYear(String animalsYear) {
		this.mAnimalsYear = animalsYear;
	}

}

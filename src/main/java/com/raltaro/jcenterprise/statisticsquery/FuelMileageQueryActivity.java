/*
 * Lets the user pick a date range and vehicles, then runs one of three server reports chosen by
 * the "form" intent extra: fuel and mileage (3), speed comparison (4) or ACC comparison (anything
 * else). The query button checks the dates and the selected plates, shows a shared progress dialog
 * and posts JSON from a background thread. The reply goes to the main-thread handler as message
 * 7000 + form. Message 7003 fills the fuel table on this screen, 7005 opens AccContrastActivity,
 * and any other code from 7000 to 7005 builds a bar chart. Plates live in lpns and the range
 * actually sent lives in mStrStartDateLast and mStrEndDateLast; pickers, radio buttons and the
 * vehicle dialog all write to these.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.VehiclesListFragment;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.decisionanalysis.AccContrastActivity;
import com.raltaro.jcenterprise.decisionanalysis.GetAppAccDetailRes;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Receives the vehicle-list dialog's selection through onItemSelected, which is the single-plate
 * path; onActivityResult appends plates instead.
 */
public class FuelMileageQueryActivity extends FragmentActivity implements VehiclesListFragment.VehicleListFragmentCallBack {
	private RadioGroup rg;
	private RadioButton fuel_mileage_b1;
	private RadioButton fuel_mileage_b2;
	private RadioButton fuel_mileage_b3;
	private RelativeLayout mStartDateLayout;
	private RelativeLayout mEndDateLayout;
	private TextView mStartDateTex;
	private TextView mEndDateTex;
	private RelativeLayout mChooseCarsLayout;
	private TextView mVehicleLpn;
	private ScrollView mScrollView;

	private TextView mTextView0;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;
	private TextView mTextView5;
	private TextView mTextView6;

	private String mStrStartDate = "";
	private String mStrEndDate = "";
	/**
	 * The range actually sent to the server, in "yyyy-MM-dd HH:mm" form; onCreate sets it to today
	 * 00:00 to 23:59, and the radio group or the validated text views overwrite it.
	 */
	private String mStrStartDateLast = "";
	private String mStrEndDateLast = "";

	private Button mQueryBtn;
	private CommonTitleView mTitle;
	private View.OnClickListener mStartDateListener;
	private View.OnClickListener mEndDateListener;
	private ArrayList<Vehicle2> mVehicleList;
	/**
	 * Plates chosen for the query; each is turned into a vid at request time, so an empty list
	 * blocks every query.
	 */
	private List<String> lpns = new ArrayList<String>();

	private ProgressDialog progDialog = null;
	private int form; // 3为油耗分析，4为速度对比，其他为ACC对比

	private Calendar mCalendar;

	/**
	 * Holds the last parsed ACC items, whose list is handed to AccContrastActivity as a
	 * serializable extra.
	 */
	private GetAppAccDetailRes getAppAccDetailRes = new GetAppAccDetailRes(); // 接收从后台返回的Acc分析的数据
	private GetAppFuelMilageStatRes getAppSpeedStatRes = new GetAppFuelMilageStatRes(); // 接收从后台返回的里程油耗数据
	
	/**
	 * Reads "form" (default 4) and the serializable "vehicleList" extra before findViews, because
	 * findViews preselects the list's first plate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fuel_mileage_query_activity);
		form = this.getIntent().getIntExtra("form", 4);
		mVehicleList = (ArrayList<Vehicle2>) this.getIntent().getExtras().getSerializable("vehicleList");
		// Seeds today's whole-day range so a query can run without touching the pickers; findViews
		// copies these strings into the date text views.
		mStrStartDateLast = GpsUtils.getDate() + " 00:00";
		mStrEndDateLast = GpsUtils.getDate() + " 23:59";
		mCalendar = Calendar.getInstance();
		String title = null;
		if (form == 3) {
			title = "油耗分析";
		}else if (form == 4) {
			title = "速度对比";
		} else {
			title = "ACC对比";
		}
		mTitle = (CommonTitleView) findViewById(R.id.fuel_mileage_titlebar);
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FuelMileageQueryActivity.this.finish();
			}
		});

		mTitle.setTitle(title);// 标题

		mTitle.setRightButtonGone();

		findViews();
		setListener();
		// Runs validation and the request; the network call is on a new thread, and its result
		// comes back through the handler.
		mQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both text views are prefilled by findViews and the radio group, so this block
				// normally runs; only when both are empty is the previous
				// mStrStartDateLast/mStrEndDateLast pair sent unchanged.
				if(mStartDateTex.getText().toString().length() > 0
						|| mEndDateTex.getText().toString().length() > 0) { // 只有自定义的情况下才会先判断
					mStrStartDateLast = mStartDateTex.getText().toString(); // 自定义
					mStrEndDateLast = mEndDateTex.getText().toString();
					
					// Checks fail in order: missing start, missing end, start not before end, then
					// a span too long for GpsUtils.isEnddateAfterStartdateAddDays with 31 days;
					// each shows its own toast and returns before any dialog or thread starts.
					if (mStrStartDateLast.length() <= 0) {
						new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.declare_please_input_start_date_interval));
						return;
					} else if (mStrEndDateLast.length() <= 0) {
						new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.declare_please_input_end_date_interval));
						return;
					} else if (mStrStartDateLast.length() > 0 && mStrEndDateLast.length() > 0) {
						if (!GpsUtils.isStartDateBeforeEndDate1(mStrStartDateLast, mStrEndDateLast)) {
							new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval));
							return;
						} else if (GpsUtils.isEnddateAfterStartdateAddDays(mStrStartDateLast, mStrEndDateLast, 31)) { // 日期端30天
							new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.lost_time_30_days));
							return;
						}
					}
				}
				// A query needs at least one plate; findViews adds the first vehicle's plate, so
				// this only stops when the vehicle list was empty.
				if (lpns.size() == 0) {
					new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.atleast_for_one_car_querying));
					return;
				}

			
				if (form == 4) { // 如果查的是速度对比
					showProgressDialog("获取速度数据中");
				}else if (form == 3) { //如果查的是油耗分析
					showProgressDialog("获取里程油耗数据中");
				} else {
					showProgressDialog("获取Acc数据中");
				}
				// Blocking HTTP work stays off the UI thread; every result or failure except a
				// null parse is handed back to handler rather than touching views here.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String url  = null;
							
							
							// The endpoint is picked by the same form test as the title: 3 gives
							// getOilWearTotal.do, 4 gives getSpeedStat.do, and any other value
							// gives getAccDetail.do.
							if (form == 4) { // 如果查的是速度对比
								url = PrefsSys.getIP() + "getSpeedStat.do"; // 得到速度对比报表的地址
							}else if (form == 3) { //如果查的是油耗分析
								url = PrefsSys.getIP() + "getOilWearTotal.do";
								} else {
								url = PrefsSys.getIP() + "getAccDetail.do"; // 得到Acc分析的地址
							}
							
							String vidreq = "vids";
							String vid = "";
							// lpns to vids
							for (int i = 0; i < lpns.size(); i++) {
								// Joins the vids of all plates with commas and no trailing comma,
								// e.g. two plates whose vids are 11 and 12 give "11,12".
								vid += Vehicle2DB.getInstance().getVidByLpn(lpns.get(i));
								if (i < lpns.size() - 1) {
									vid += ",";
								}
							}
							Map<String, Object> params = new HashMap<String, Object>();
							String jsonRequest = null;
							// 构造json请求
							
							if (form == 4 || form == 3) { // 速度对比和油耗分析的json编写
								// Appending ":00" to the start and ":59" to the end lets the
								// minute-precision text parse with a seconds pattern, so an end of
								// 23:59 covers up to 23:59:59; a malformed string throws
								// ParseException and ends up as message 1001.
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date start = format.parse(mStrStartDateLast + ":00");
								Date end = format.parse(mStrEndDateLast + ":59");
								// fastjson serialises the map, so the Date values are written in
								// fastjson's default date form, not as the display strings.
								params.put("vids", vid);
								params.put("startTime", start);
								params.put("endTime", end);
								// 打印日期
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Log.i("开始时间：", "" + formatter.format(start));
								Log.i("结束时间：", "" + formatter.format(end));
								jsonRequest = JSON.toJSONString(params);
							} else { // Acc的json数据编写
								jsonRequest = "{\n"
										+ "\"" + vidreq + "\":\"" + vid + "\",\n"
										+ "\"startTime\":\"" + mStrStartDateLast + " 00:00:00\",\n"
										+ "\"endTime\":\"" + mStrStartDateLast + " 23:59:59\",\n"
										+ "\"acc\":1\n"
										+ "}";
							}
							Log.v("LBSN", jsonRequest);
							// HttpUtil.doPost sends the JSON body; the reply text is parsed as one
							// JSON object.
							String result = HttpUtil.doPost(jsonRequest, url);
							JSONObject ob = JSONObject.parseObject(result);
							// A null parse result means no usable reply; the dialog is closed here
							// because the handler is never reached on this path.
							if (ob == null) {
								dissmissProgressDialog();
								Toast.makeText(FuelMileageQueryActivity.this, "网络错误", Toast.LENGTH_LONG).show();
							} else {
								Message msg = new Message();
									// Encodes the report type into the message code: form 3 gives
									// 7003, form 4 gives 7004, and the handler picks its branch
									// from this value.
									msg.what = 7000 + form; // 返回不同信息
								msg.obj = ob;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							// Any exception here, including a ParseException on the dates or a
							// network failure, becomes message 1001, which closes the dialog and
							// shows a network error toast.
							handler.sendMessage(Message.obtain(handler, 1001));
							Log.e("LBSN", e.getMessage());
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Creates one dialog lazily and reuses it, so repeated queries update the same dialog's
	 * message rather than stacking new dialogs; it is cancelable, and the handler still processes
	 * a late reply.
	 */
	private void showProgressDialog(String formName) {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置样式为圆形样式
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("加载中:\n" + formName);
		progDialog.show();
	}

	// 关闭progressDialog
	private void dissmissProgressDialog() {
		// Safe to call before any dialog was shown, since the null check makes it a no-op then.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/*
	 * 初始化控件
	 */
	private void findViews() {

		// Looks up every view first; setListener and the query button rely on these fields being
		// set.
		rg = (RadioGroup) this.findViewById(R.id.fuel_mileage_RG);
		fuel_mileage_b1 = (RadioButton) this.findViewById(R.id.fuel_mileage_b1);
		fuel_mileage_b2 = (RadioButton) this.findViewById(R.id.fuel_mileage_b2);
		fuel_mileage_b3 = (RadioButton) this.findViewById(R.id.fuel_mileage_b3);

		mStartDateLayout = (RelativeLayout) findViewById(R.id.fuel_mileage_relativelayout_start_date);
		mEndDateLayout = (RelativeLayout) findViewById(R.id.fuel_mileage_relativelayout_end_date11);
		mStartDateTex = (TextView) findViewById(R.id.fuel_mileage_text_start_date_set);
		mEndDateTex = (TextView) findViewById(R.id.fuel_mileage_text_end_date_set11);

		// Shows the default today range so the validation block in the query button sees non-empty
		// text.
		mStartDateTex.setText(mStrStartDateLast);
		mEndDateTex.setText(mStrEndDateLast);

		mChooseCarsLayout = (RelativeLayout) findViewById(R.id.fuel_mileage_relativelayout_choose_cars);
		mVehicleLpn = (TextView) findViewById(R.id.fuel_mileage_text_car_lpn);

		// 查询到的结果
		mScrollView = (ScrollView) findViewById(R.id.fuel_mileage_scrollview);
		mTextView0 = (TextView) findViewById(R.id.fuel_mileage_fuelmileagetable_tv);
		mTextView1 = (TextView) findViewById(R.id.fuel_mileage_fuelmileagetable_tv1);
		mTextView2 = (TextView) findViewById(R.id.fuel_mileage_fuelmileagetable_tv2);
		mTextView3 = (TextView) findViewById(R.id.fuel_mileage_fuelmileagetable_tv3);
		mTextView4 = (TextView) findViewById(R.id.fuel_mileage_fuelmileagetable_tv4);
		mTextView5 = (TextView) findViewById(R.id.fuel_mileage_fuelmileagetable_tv5);
		mTextView6 = (TextView) findViewById(R.id.fuel_mileage_fuelmileagetable_tv6);
		mQueryBtn = (Button) findViewById(R.id.fuel_mileage_button_search);

		// 默认都是显示第一辆车
		if (lpns != null && lpns.size() > 0) { // 每次点进此页面都将之前保存的lpn清零
			lpns.clear();
		}
		if (mVehicleList.size() > 0) {
			String lpn = mVehicleList.get(0).getLpn();
			mVehicleLpn.setText(lpn);
			lpns.add(lpn);
		}
	}

	/*
	 * 事件监听
	 */
	private void setListener() {
		// Both date listeners compute year, month and day but only the current date string is
		// passed on; DateTimePickDialogUtil gets the target text view plus the three quick-range
		// buttons and their group.
		mStartDateListener = new View.OnClickListener() {
			private int year;
			private int month;
			private int day;
			private int hour;
			private int minute;

			@Override
			public void onClick(View v) {
				// Month is zero-based for Calendar, hence the minus one when read from
				// GpsUtils.getDateBytes, whose second entry is taken as one-based.
				year = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
				month = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
				day = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(FuelMileageQueryActivity.this, mStrStartDate);
				dateTimePicKDialog.dateTimePicKDialog(mStartDateTex, fuel_mileage_b1, fuel_mileage_b2, fuel_mileage_b3, rg);
			}
		};
		mEndDateListener = new View.OnClickListener() {
			private int year;
			private int month;
			private int day;
			private int hour;
			private int minute;

			@Override
			public void onClick(View v) {
				year = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
				month = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
				day = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(FuelMileageQueryActivity.this, mStrEndDate);
				dateTimePicKDialog.dateTimePicKDialog(mEndDateTex, fuel_mileage_b1, fuel_mileage_b2, fuel_mileage_b3, rg);
			}
		};
		mStartDateLayout.setOnClickListener(mStartDateListener);
		mEndDateLayout.setOnClickListener(mEndDateListener);
		// Each quick button loads a whole day, 00:00 to 23:59, for the day given by
		// GpsUtils.getDate, getLastDate or getLast2Date, into both the fields and the text views
		// so a following query sends it directly.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.fuel_mileage_b1) {
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					mStrStartDateLast = GpsUtils.getDate() + " 00:00";
					mStrEndDateLast = GpsUtils.getDate() + " 23:59";
					mStartDateTex.setText(mStrStartDateLast);
					mEndDateTex.setText(mStrEndDateLast);
				} else if (checkedId == R.id.fuel_mileage_b2) {
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					mStrStartDateLast = GpsUtils.getLastDate() + " 00:00";
					mStrEndDateLast = GpsUtils.getLastDate() + " 23:59";
					mStartDateTex.setText(mStrStartDateLast);
					mEndDateTex.setText(mStrEndDateLast);
				} else if (checkedId == R.id.fuel_mileage_b3) {
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					mStrStartDateLast = GpsUtils.getLast2Date() + " 00:00";
					mStrEndDateLast = GpsUtils.getLast2Date() + " 23:59";
					mStartDateTex.setText(mStrStartDateLast);
					mEndDateTex.setText(mStrEndDateLast);
				}
			}
		});

		// 选择车辆
		mChooseCarsLayout.setOnClickListener(new View.OnClickListener() {
			// Opens the vehicle list only when a list was passed in; the fragment reports back
			// through onItemSelected and onDialogDismiss of this activity.
			@Override
			public void onClick(View v) {
				if (mVehicleList != null) {
					VehiclesListFragment vehListFragment = new VehiclesListFragment(FuelMileageQueryActivity.this);
					Bundle bundle = new Bundle();
					bundle.putSerializable("vehicleList", mVehicleList);
					vehListFragment.setArguments(bundle);
					vehListFragment.show(getSupportFragmentManager(), "VehicleListFragment");
				} else {
					new WarningView().toast(FuelMileageQueryActivity.this, "您尚未添加车辆！");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Appends without clearing, so plates returned here add to the current selection and
			// each becomes a vid in the next request.
			lpns.add(data.getStringExtra("lpn")); // 所有的车牌号接收
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 车牌回调
	 */
	@Override
	public void onItemSelected(int index) {
		// A picked vehicle replaces the whole selection with that one plate.
		String lpn = mVehicleList.get(index).getLpn();
		mVehicleLpn.setText(lpn);
		if (lpns != null && lpns.size() > 0) { // 每次选车牌都将之前保存的lpn清零
			lpns.clear();
		}
		lpns.add(lpn);
		// Hides the fuel table because the shown figures belong to the previous vehicle.
		mScrollView.setVisibility(View.INVISIBLE); // 改变了条件隐藏表格
		// Re-runs the same date checks as the query button so a bad range is reported right after
		// choosing a vehicle.
		if(mStartDateTex.getText().toString().length() > 0
				|| mEndDateTex.getText().toString().length() > 0) { // 只有自定义的情况下才会先判断
			mStrStartDateLast = mStartDateTex.getText().toString(); // 自定义
			mStrEndDateLast = mEndDateTex.getText().toString();
			
			if (mStrStartDateLast.length() <= 0) {
				new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.declare_please_input_start_date_interval));
				return;
			} else if (mStrEndDateLast.length() <= 0) {
				new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.declare_please_input_end_date_interval));
				return;
			} else if (mStrStartDateLast.length() > 0 && mStrEndDateLast.length() > 0) {
				if (!GpsUtils.isStartDateBeforeEndDate1(mStrStartDateLast, mStrEndDateLast)) {
					new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval));
					return;
				} else if (GpsUtils.isEnddateAfterStartdateAddDays(mStrStartDateLast, mStrEndDateLast, 31)) { // 日期端30天
					new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.lost_time_30_days));
					return;
				}
			}
		}
		if (lpns.size() == 0) {
			new WarningView().toast(FuelMileageQueryActivity.this, getResources().getString(R.string.atleast_for_one_car_querying));
			return;
		}
		if (form == 4) { // 如果查的是速度对比
			showProgressDialog("获取速度数据中");
		}else if (form != 3) {
			showProgressDialog("获取Acc数据中");
		}
	}

	/*
	 * 车辆列表对话框关闭回调
	 */
	@Override
	public void onDialogDismiss() {
	}

	// 处理http请求返回的数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, so views, toasts and activity starts are done here; any
		// exception inside the 7000 to 7005 block is caught below and shown as a data error toast.
		public void handleMessage(android.os.Message msg) {
			// Only codes built as 7000 + form reach this block; the dialog is dismissed first so
			// every outcome, including an exception, leaves it closed.
			if (msg.what >= 7000 && msg.what <= 7005) {
				try {
					dissmissProgressDialog();
					JSONObject ob = (JSONObject) msg.obj;
					Log.i("LBSN", "rc is: " + ob);
					// Each branch reads "rc": zero means success, and a non-zero value shows
					// "errMsg" or the literal "null" when the message is missing.
					if (msg.what == 7003) { // 油耗分析
						Integer rc = ob.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(FuelMileageQueryActivity.this, "数据错误", Toast.LENGTH_LONG).show();
						} else if (rc.intValue() != 0) {
							String err = ob.getString("errMsg");
							if (err == null) {
								err = "null";
							}
							Toast.makeText(FuelMileageQueryActivity.this, "错误: " + err, Toast.LENGTH_LONG).show();
						} else {
							// A missing or empty list shows "no data" and hides the table instead
							// of showing stale figures.
							JSONArray jarr = ob.getJSONArray("mileFuelItemList");
							// All items are parsed and stored, but only the first item is shown in
							// the table.
							if (jarr != null && jarr.size() != 0) {
								ArrayList<GetAppFuelMilageStatRes.ResultItem> items = new ArrayList<GetAppFuelMilageStatRes.ResultItem>(); // 代表一条纪录的JSON-Object
								for (int i = 0; i < jarr.size(); i++) {
									JSONObject obf = (JSONObject) jarr.get(i);
									Log.e("obf08-19", obf + "");
									GetAppFuelMilageStatRes.ResultItem item = new GetAppFuelMilageStatRes.ResultItem(); // 一条记录对象
									// 得到的对象数据放进ResultItem对象中以便之后使用
									item.setLpn(obf.getString("lpn"));
									item.setMile(obf.getDouble("mile"));
									item.setPeriodMile(obf.getDouble("periodMile"));
									item.setFuel(obf.getDouble("fuel"));
									item.setAvgFuel(obf.getDouble("avgFuel"));
									item.setAvgTotalFuel(obf.getDouble("avgTotalFuel"));
									item.setTotalFuel(obf.getDouble("totalFuel"));
									items.add(item);
								}
								// The table is hidden before the new items are stored and shown
								// again before the text views are filled.
								mScrollView.setVisibility(View.INVISIBLE); // 每次点击都先隐藏scrollView
								getAppSpeedStatRes.setItems(items);
								mScrollView.setVisibility(View.VISIBLE);
								// 得到第一个item里面的内容并显示出来
								GetAppFuelMilageStatRes.ResultItem item = getAppSpeedStatRes.getItems().get(0);
								// Query-period values go to views 1, 3 and 5, and
								// statistics-period values go to views 2, 4 and 6.
								mTextView0.setText(item.getLpn());
								// Going through the double's string form keeps the decimal shown
								// by Double.toString, then HALF_UP to one place: a mile of 123.45
								// becomes 123.5 and is shown as "123.5KM".
								BigDecimal bd = new BigDecimal(item.getMile() + ""); // 查询周期总行驶里程
								bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
								mTextView1.setText(bd + "KM");
								BigDecimal bd2 = new BigDecimal(item.getTotalFuel() + ""); // 查询周期总耗油量
								bd2 = bd2.setScale(1, BigDecimal.ROUND_HALF_UP);
								mTextView3.setText(bd2 + "L");
								BigDecimal bd4 = new BigDecimal(item.getAvgTotalFuel() + ""); // 查询周期百公里油耗
								bd4 = bd4.setScale(1, BigDecimal.ROUND_HALF_UP);
								mTextView5.setText(bd4 + "L/100KM");
								BigDecimal bd1 = new BigDecimal(item.getPeriodMile() + ""); // 统计周期总行驶里程
								bd1 = bd1.setScale(1, BigDecimal.ROUND_HALF_UP);
								mTextView2.setText(bd1 + "KM");
								BigDecimal bd3 = new BigDecimal(item.getFuel() + ""); // 统计周期总耗油量
								bd3 = bd3.setScale(1, BigDecimal.ROUND_HALF_UP);
								mTextView4.setText(bd3 + "L");
								BigDecimal bd5 = new BigDecimal(item.getAvgFuel() + ""); // 统计周期百公里油耗
								bd5 = bd5.setScale(1, BigDecimal.ROUND_HALF_UP);
								mTextView6.setText(bd5 + "L/100KM");
							} else {
								Toast.makeText(FuelMileageQueryActivity.this, "没有数据", Toast.LENGTH_LONG).show();
								mScrollView.setVisibility(View.INVISIBLE);
							}
						}
					} else if (msg.what == 7005) { // Acc分析
						Integer rc = ob.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(FuelMileageQueryActivity.this, "数据错误", Toast.LENGTH_LONG).show();
						} else if (rc.intValue() != 0) {
							String err = ob.getString("errMsg");
							if (err == null) {
								err = "null";
							}
							Toast.makeText(FuelMileageQueryActivity.this, "错误: " + err, Toast.LENGTH_LONG).show();
						} else {
							// A totalCount of zero or less shows "no data" and opens nothing;
							// otherwise the "items" array is read, and a missing array throws into
							// the catch below.
							Integer total = ob.getIntValue("totalCount");
							Log.i("LBSN", "totalCount is: " + total);
							if (total <= 0) {
								Toast.makeText(FuelMileageQueryActivity.this, "没有数据", Toast.LENGTH_LONG).show();
							} else {
								// 将从后台返回的数据封装到自定义的类中，然后放在ArrayList里面通过Intent传给AccContrastActivity
								// 来显示此数据
								JSONArray jarr = ob.getJSONArray("items");
								ArrayList<com.raltaro.jcenterprise.decisionanalysis.GetAppAccDetailRes.ResultItem> items = new ArrayList<com.raltaro.jcenterprise.decisionanalysis.GetAppAccDetailRes.ResultItem>(); // 代表一条纪录的JSON-Object
								for (int i = 0; i < jarr.size(); i++) {
									JSONObject obf = (JSONObject) jarr.get(i);
									com.raltaro.jcenterprise.decisionanalysis.GetAppAccDetailRes.ResultItem item = new com.raltaro.jcenterprise.decisionanalysis.GetAppAccDetailRes.ResultItem();
									// 得到的对象数据放进ResultItem对象中以便之后使用
									item.setVid(Long.parseLong(obf.getString("vid")));
									item.setLpn(obf.getString("lpn"));
									item.setAccStatus(obf.getByte("accStatus"));
									item.setStartTime(obf.getDate("startTime"));
									item.setEndTime(obf.getDate("endTime"));
									items.add(item);
								}
								getAppAccDetailRes.setItems(items);
								// The parsed list travels as a serializable extra under
								// "getAppAccDetailRes", and AccContrastActivity is expected to
								// read it under that key.
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("getAppAccDetailRes", getAppAccDetailRes.getItems());
								intent.putExtras(bundle);
								intent.setClass(FuelMileageQueryActivity.this, AccContrastActivity.class);
								startActivity(intent);
							}
						}
					} else { // 速度对比
						// Reached by every other code in range, including 7004 for the speed
						// comparison; the result is shown as a bar chart in a separate activity.
						Integer rc = ob.getIntValue("rc");
						Log.i("LBSN", "rc is: " + rc);
						if (rc == null) {
							Toast.makeText(FuelMileageQueryActivity.this, "数据错误", Toast.LENGTH_LONG).show();
						} else if (rc.intValue() != 0) {
							String err = ob.getString("errMsg");
							if (err == null) {
								err = "null";
							}
							Toast.makeText(FuelMileageQueryActivity.this, "错误: " + err, Toast.LENGTH_LONG).show();
						} else {
							Integer total = ob.getIntValue("totalCount");
							Log.i("LBSN", "totalCount is: " + total);
							if (total <= 0) {
								Toast.makeText(FuelMileageQueryActivity.this, "没有数据", Toast.LENGTH_LONG).show();
							} else {
								String date = "";
								String fp = "";
								String pname = "";

								JSONArray jarr = ob.getJSONArray("items");
								Log.i("LBSN", "jarr size is: " + jarr.size());

								List<String> xlist = new ArrayList<String>();
								List<Double> ylist = new ArrayList<Double>();

								for (int i = 0; i < jarr.size(); i++) {
									JSONObject obf = (JSONObject) jarr.get(i);
									// The chart title uses the date of the last item read, since
									// date is overwritten on each pass.
									fp = obf.getString("runMile");
									pname = obf.getString("lpn");
									date = obf.getString("gpsDay");
								
									// Keeps the "yyyy-MM-dd" prefix of gpsDay; a value shorter
									// than ten characters throws StringIndexOutOfBoundsException
									// into the outer catch.
									date = date.substring(0, 10);
									
									Double df = null;
									// An unparseable runMile only prints the stack trace and skips
									// that item; plate and mileage are added together, so xlist
									// and ylist stay the same length and in the same order.
									try {
										df = Double.parseDouble(fp);

									} catch (Exception e) {

										e.printStackTrace();
									}

									if (df != null) {

										xlist.add(pname);
										ylist.add(df);
									}
								}
								
								// Each plate becomes a series title, so the chart shows one series
								// per vehicle.
								String[] titles = new String[xlist.size()];
								for (int i = 0; i < xlist.size(); i++) {
									titles[i] = xlist.get(i);
								}

								// Each mileage is wrapped as a one-element array, giving one bar
								// per series.
								ArrayList<double[]> value = new ArrayList<double[]>();
								ArrayList<double[]> values = value;

								for (int i = 0; i < ylist.size(); i++) {
									double[] d = { ylist.get(i) };
									
									value.add(d);
								}

								int[] colors = new int[] { Color.WHITE, Color.WHITE, Color.WHITE };
								XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
								XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
								// Every series uses the single x value 1, so all vehicles' bars
								// sit at x = 1, side by side within the x range 0 to 2 set later.
								int[] xValues = new int[] { 1 };
								int length = titles.length;

								// Builds one XYSeries and one matching renderer per plate in the
								// same order, so renderer index i styles series i.
								for (int i = 0; i < length; i++) {
									XYSeries series = new XYSeries(titles[i]);
									double[] yValues = values.get(i);
									int seriesLength = yValues.length;
									for (int k = 0; k < seriesLength; k++) {
										series.add(xValues[k], yValues[k]);
									}
									dataset.addSeries(series);
									XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
									xyRenderer.setColor(colors[i]);
									xyRenderer.setPointStyle(PointStyle.SQUARE);
									renderer.addSeriesRenderer(xyRenderer);
								}

								// Bar layout settings: 25-pixel bars with spacing 5, panning only
								// along X, and value labels drawn later by the per-series loop.
								renderer.setBarWidth(25);// 设置条形柱的宽度
								renderer.setZoomRate(1.1f);// 设置缩放比例
								renderer.setBarSpacing(5);// 设置为柱形间隙
								renderer.setXLabels(2);// 设置X轴的刻度
								renderer.setYLabels(4);// 设置Y轴的刻度
								renderer.setXAxisMax(5.5);// 设置X轴的最大值
								renderer.setAxesColor(Color.BLACK);// 设置轴的颜色
								renderer.setXLabelsAlign(Paint.Align.CENTER);// 设置X周的对齐方式
								renderer.setYLabelsAlign(Paint.Align.RIGHT);// 设置Y轴的对齐方式
								renderer.setShowGrid(true);// 显示网格
								renderer.setShowAxes(true);// 是否显示坐标轴
								renderer.setInScroll(false);
								renderer.setPanEnabled(true, false);// 设置在X轴可以拖动

								renderer.setClickEnabled(false);// 设置是否可以点击显示数据
								renderer.setXLabelsColor(Color.WHITE); // X轴的字体颜色
								renderer.setYLabelsColor(0, Color.WHITE); // Y轴的字体颜色

								// Reuses length as the renderer count; this equals the series
								// count because one renderer is added per series above.
								length = renderer.getSeriesRendererCount();
								renderer.setChartTitle(date + "行驶里程对比");// 设置图标题
								renderer.setLabelsColor(Color.WHITE);
								renderer.setLegendTextSize(18);// 设置图例字体大小
								// Fixes the visible window to x 0 to 2 and y 0 to 400, so a
								// mileage above 400 runs past the top until the user pans; only X
								// panning is enabled.
								renderer.setRange(new double[] { 0, 2,0, 400 });// 设置X/Y轴长度
								renderer.setMarginsColor(0x888888);// 设置边距颜色

								// Turns on right-aligned 12-size value labels above each vehicle's
								// bar.
								for (int i = 0; i < length; i++) {
									SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
									ssr.setChartValuesTextAlign(Paint.Align.RIGHT);// 数值标签右对齐
									ssr.setChartValuesTextSize(12);// 设置柱形上面的数字的大小
									ssr.setDisplayChartValues(true);// 在柱状图上显示数值标签
								}
	           
								// ChartFactory.getBarChartIntent wraps the dataset and renderer in
								// an intent for AChartEngine's own chart activity, which is
								// started from here.
								Intent chart_intent = ChartFactory.getBarChartIntent(FuelMileageQueryActivity.this.getApplicationContext(), dataset, renderer, BarChart.Type.DEFAULT);
								
								FuelMileageQueryActivity.this.startActivity(chart_intent);
							}
						}
					}

				} catch (Exception e) {
					// Exceptions from parsing, casting or building views all end here, and the
					// dialog was already dismissed at the top of the block.
					Log.e("LBSN", "" + e.getMessage());
					Toast.makeText(FuelMileageQueryActivity.this, "数据错误", Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 1001) { // 网络请求出错
				// Message 1001 comes from the worker's catch and closes the dialog that the query
				// button opened.
				dissmissProgressDialog();
				Toast.makeText(FuelMileageQueryActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

		};
	};

	// 最大最小值
	public class MaxMin {
		public double max;
		public double min;
	}
}

/*
 * Shows the alarm records of one vehicle, picked by the "lpn" extra, in a pull-to-refresh list,
 * and opens a detail screen for a tapped alarm. Each load calls AlarmProtocol.alarmQuery with uid,
 * an end time and a page number. AlarmInformer receives the reply, keeps only alarms whose plate
 * equals mLpn, and either rebuilds the adapter or appends to it, depending on pulldownFlag. The
 * static flag switches between manual pull refresh and a Timer that re-queries page 0; onResume
 * restarts that timer and onPause stops it. Tapping a row starts an asynchronous reverse geocode,
 * and its callback onRegeocodeSearched fills in display strings and launches AlarmDetailActivity.
 */
package com.raltaro.jcenterprise.alarmquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.locationservice.VehicleChooseListActivity;
import com.raltaro.jcenterprise.message.SendMessageActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.DialogView.ConfirmListener;
import com.raltaro.jcenterprise.views.DialogView.MiddleListener;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormAlarm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Acts as its own listener for clicks, pulls at both ends, row taps and geocoder results, and all
 * of them work on the shared alarms list.
 */
public class AlarmListActivity extends Activity implements OnClickListener, OnRefreshListener2<ListView>,
		OnItemClickListener, OnGeocodeSearchListener{

	private PullToRefreshListView mListView;

	/**
	 * Whether auto refresh is on. Because it is static, it outlives this instance within the
	 * process. The back button and the back key clear it, but the vehicle switch path leaves it as
	 * it is, so an instance resumed later restarts auto refresh if it was on.
	 */
	public static boolean flag = false;

	/**
	 * Progress dialog of the latest alarm query. Each new query overwrites it, and AlarmInformer
	 * cancels whichever dialog is referenced here.
	 */
	private Dialog mProgressDialog;

	private MyAdapter adapter;

	/**
	 * Plate number from the "lpn" extra. AlarmInformer calls equals on it, so it must be non-null
	 * by the time a successful reply arrives.
	 */
	private String mLpn;

	/**
	 * User id sent with every query. It defaults to 1 when "lpn" is given without "uid", and stays
	 * 0 when "lpn" is absent.
	 */
	private long uid;

	private int index;

	private ArrayList<Vehicle2> mVehicleList;

	private ProgressDialog progDialog = null;

	/**
	 * Rows backing MyAdapter. They are cleared before each page-0 load, and AlarmInformer appends
	 * to them.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();

	/**
	 * True when the next reply should replace the adapter and scroll to the top; false for a
	 * pull-up page that is appended through notifyDataSetChanged.
	 */
	private boolean pulldownFlag = false;

	private CommonTitleView ctv = null;

	/**
	 * Timer periods in milliseconds. onResume uses 60000 on WiFi and 300000 otherwise, and both
	 * start paths of the title button use 300000.
	 */
	private final int REFRESH_PRRIOD = 60 * 1000;
	private final int REFRESH_PRRIOD_GPRS = 5 * 60 * 1000;
	private Timer mTimer = new Timer();

	private TextView tx;

	private LinearLayout llayout;

	private TextView location_time;

	private SharedPreferences sp;

	private Editor edit;

	/**
	 * Index into alarms of the tapped row, kept until the geocode callback reaches handlResponse.
	 */
	private int positionIndex;

	
	/**
	 * Last reverse-geocoded address. onRegeocodeSearched writes it, and PoiTask returns whatever
	 * it holds at that moment, which may come from an earlier tap.
	 */
	private String address = "";


	private GeocodeSearch geocoderSearch;

	/**
	 * End time of the first load. Pull-up pages keep querying against it, while pull down and
	 * timer ticks use the current time.
	 */
	private String endTime;
	
	/**
	 * Page requested by pull up. Only pull down resets it to 0; timer ticks query page 0 without
	 * changing it.
	 */
	private int pageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_detials);

		// uid is only read when a plate is given; otherwise both keep their defaults.
		if (getIntent().getStringExtra("lpn") != null) {
			mLpn = getIntent().getStringExtra("lpn");
			uid = getIntent().getLongExtra("uid", 1);
			Log.e("uid", ""+uid);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mVehicleList = (ArrayList<Vehicle2>) bundle.getSerializable("vehicleList");
		}

		// Preferences file "sp" in mode 0 (private) receives the auto refresh state in
		// onSaveInstanceState.
		sp = getSharedPreferences("sp", 0);
		edit = sp.edit();
		tx = (TextView) findViewById(R.id.textview_switch);
		llayout = (LinearLayout) findViewById(R.id.linearlayout_switch);
		tx.setText("点击此处切换报警车辆");
		
		// The first reply must build the adapter; otherwise AlarmInformer would call
		// notifyDataSetChanged while adapter is still null.
		pulldownFlag = true;
		
		// The geocoder reports to onRegeocodeSearched, which finishes the row tap flow.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// 切换车辆
		llayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmListActivity.this, VehicleChooseListActivity.class); // 调转到车辆选择页面
				Bundle bundle = new Bundle();
				bundle.putSerializable("vehicleList", mVehicleList);
				intent.putExtras(bundle);
				intent.putExtra("type", 2);
				startActivity(intent);
				// The timer is stopped before finishing so no tick fires after this screen is
				// gone; flag keeps its value.
				if (mTimer != null) {
					mTimer.stop();
				}
				finish();
			}
		});

		ctv = (CommonTitleView) findViewById(R.id.view_commontitle);
		ctv.setTitle("安全驾驶");
		ctv.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTimer != null) {
					mTimer.stop();
				}
				// Clearing the static flag keeps a later instance from starting in auto mode.
				flag = false;
				finish();
			}
		});
		ctv.setRightButton(getResources().getString(R.string.auto_refresh), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning auto refresh off restores pull refresh in both directions and stops the
				// periodic query.
				if (flag) { // 自动刷新
					new WarningView().toast(AlarmListActivity.this, getResources().getString(R.string.manual_load));
					flag = false;
					mListView.setMode(Mode.BOTH); // 设置上拉下拉刷新
					ctv.setRightButtonName(getResources().getString(R.string.auto_refresh)); // 设置标题按钮名称
					if (mTimer != null) {
						mTimer.stop();
					}
				} else {
					// Off WiFi the user must confirm first. The confirm button starts the timer at
					// once, while the WiFi settings button only sets flag, so the timer is started
					// by onResume when this screen comes back.
					if (!NetWork.isWifiConnected(AlarmListActivity.this)) {
						String mMsgHint = "建议在WIFI环境下自动刷新,是否继续？";
						DialogView dv = new DialogView(AlarmListActivity.this, new ConfirmListener() {
							@Override
							public void onClick() {
								flag = true;
								ctv.setRightButtonName(getResources().getString(R.string.manual_refresh)); // 设置标题按钮名称
								mListView.setMode(Mode.DISABLED); // 设置不能上拉下拉刷新
								// Each tick shows a new progress dialog, clears the rows and
								// reloads page 0 up to the current time, with pulldownFlag set so
								// the reply rebuilds the adapter.
								mTimer = new Timer(new TimerListener() {
									@Override
									public void onPeriod(Object obj) {
										mProgressDialog = ProgressDialog.show(AlarmListActivity.this,
												getResources().getString(R.string.please_wait), getResources().getString(R.string.query_recent_alarms));
										mProgressDialog.setCancelable(true);
										mProgressDialog.setCanceledOnTouchOutside(false);
										mProgressDialog.setOnCancelListener(new OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												AlarmProtocol.getInstance().stopQuery();
											}
										});
										pulldownFlag = true;
										alarms.clear();
										AlarmProtocol.getInstance().alarmQuery(uid, "", GpsUtils.getDateTime(), 0, new AlarmInformer());
									}
								});
								mTimer.start(REFRESH_PRRIOD_GPRS);
							}
						}, new MiddleListener() {
							@Override
							public void onClick() {
								flag = true;
								ctv.setRightButtonName(getResources().getString(R.string.manual_refresh)); // 设置标题按钮名称
								mListView.setMode(Mode.DISABLED); // 设置不能上拉下拉刷新
								Intent intent = new Intent("android.settings.WIFI_SETTINGS");
								AlarmListActivity.this.startActivity(intent);
							}
						}, mMsgHint);
						dv.show();
						dv.setMiddleBtnText("WIFI设置");
						dv.setConfirmBtnText("是");
					} else {
						flag = true;
						ctv.setRightButtonName(getResources().getString(R.string.manual_refresh)); // 设置标题按钮名称
						mListView.setMode(Mode.DISABLED); // 设置不能上拉下拉刷新
						mTimer = new Timer(new TimerListener() {
							@Override
							public void onPeriod(Object obj) {
								mProgressDialog = ProgressDialog.show(AlarmListActivity.this,
										getResources().getString(R.string.please_wait), getResources().getString(R.string.query_recent_alarms));
								mProgressDialog.setCancelable(true);
								mProgressDialog.setCanceledOnTouchOutside(false);
								mProgressDialog.setOnCancelListener(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										AlarmProtocol.getInstance().stopQuery();
									}
								});
								pulldownFlag = true;
								alarms.clear();
								Log.e("刷新", "刷新");
								AlarmProtocol.getInstance().alarmQuery(uid, "", GpsUtils.getDateTime(), 0, new AlarmInformer());
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});
						// This WiFi branch also starts with the 5-minute period; after a pause and
						// resume, onResume switches to 60 seconds on WiFi.
						mTimer.start(REFRESH_PRRIOD_GPRS);
					}
				}
			}
		});
		initUI();
	}

	private void initUI() {
		mListView = (PullToRefreshListView) findViewById(R.id.list_locationdetails);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		//请求当前系统时间
		endTime = GpsUtils.getDateTime();
		//弹出一个进度条
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.query_recent_alarms));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog with back aborts the running query through
		// AlarmProtocol.stopQuery.
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AlarmProtocol.getInstance().stopQuery();
			}
		});

		AlarmProtocol.getInstance().alarmQuery(uid, "", endTime, 0, new AlarmInformer());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.location_detials, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the common left button id is handled; any other view id is ignored.
		case R.id.common_btn_left:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Rows and paging reset at once, but the query runs 3 seconds later on the main thread;
		// pulldownFlag is set at that point so the reply rebuilds the adapter.
		alarms.clear();
		pageNum = 0;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulldownFlag = true;
				AlarmProtocol.getInstance().alarmQuery(uid, "", GpsUtils.getDateTime(), pageNum, new AlarmInformer());
				Log.e("uid",""+uid);
			}
		}, 3000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The runnable reads pageNum when it runs, not when it is posted. For example, two pulls
		// within 3 seconds starting from page 0 both send page 2.
		pageNum++;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulldownFlag = false;
				AlarmProtocol.getInstance().alarmQuery(uid, "", endTime, pageNum, new AlarmInformer());
			}
		}, 3000);
	}

	private void showProgressDialog(String formName) {
		// One dialog instance is created lazily and reused; only its message changes between
		// calls.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("加载中:\n" + formName);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Binds each alarm to a recycled row, and each row's button opens SendMessageActivity for that
	 * row's vehicle.
	 */
	private class MyAdapter extends BaseListAdapter {

		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The final copy of position is captured by the button listener. Because every rebind
			// sets a new listener, a recycled row always targets its current alarm.
			final int pos = position;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.layout_list_loactiondetials, null);
				holder.lpn = (TextView) convertView.findViewById(R.id.tv_loaction_area);
				holder.alarmType = (TextView) convertView.findViewById(R.id.tv_location_type);
				holder.time = (TextView) convertView.findViewById(R.id.tv_location_time);
				holder.warningBtn = (Button) convertView.findViewById(R.id.btn_location_warning);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.lpn.setText(alarms.get(position).getLpn());
			holder.alarmType.setText(getType(alarms.get(position).getType()));
			
			// Times of 19 or more characters are cut to their first 19, so a 23-character value
			// loses its last 4; shorter ones are shown whole. getTime must not return null.
			if(alarms.get(position).getTime().length() >= 19){
				holder.time.setText(alarms.get(position).getTime().substring(0, 19));
			}else{
				holder.time.setText(alarms.get(position).getTime());
			}

			holder.warningBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AlarmListActivity.this, SendMessageActivity.class);
					
					// This local byte shadows the static flag field; the value 12 travels as a
					// byte extra.
					byte flag = 12;
					intent.putExtra("flag", flag);
					// The vehicle id is sent as a String, and the plate is sent as a one-element
					// array.
					intent.putExtra("vids", String.valueOf(alarms.get(pos).getVid()));
					intent.putExtra("lpns",  new String[] {alarms.get(pos).getLpn()});
					startActivity(intent);
				}
				
			});

			return convertView;
		}

		private class ViewHolder {
			private TextView lpn;
			private TextView alarmType;
			private TextView time;
			private Button warningBtn;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one past the indexes of alarms, so position 1 maps to alarms.get(0).
		positionIndex = position - 1;
		// PoiTask only starts the reverse geocode; the detail screen opens later from
		// onRegeocodeSearched.
		new PoiTask().execute(alarms.get(position -1).getLat(), alarms.get(position -1).getLng());
		showProgressDialog("获取报警详情中...");
	}

	private void handlResponse(String result) {
		dissmissProgressDialog();

		Intent intent = new Intent();
		// The readable type, status and color strings are set on the alarm object itself before it
		// is passed as an extra.
		alarms.get(positionIndex).setTypestr(getType(alarms.get(positionIndex).getType()));
		alarms.get(positionIndex).setStatestr(getStatus(alarms.get(positionIndex).getState()));
		alarms.get(positionIndex).setColstr(getColor_2(alarms.get(positionIndex).getCol()));
		intent.putExtra("alarm", alarms.get(positionIndex));
		// The geocoded address travels under the key "position".
		intent.putExtra("position", result);
		intent.setClass(this, AlarmDetailActivity.class);
		startActivity(intent);
	}

	private class AlarmInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (mProgressDialog != null)
				mProgressDialog.cancel();
			if (obj == null && result == 400) {
				new WarningView().toast(AlarmListActivity.this, result, null);
			}
			// Only result 0 with rc 0 changes the rows; rc 1 is accepted but does nothing.
			if (result == 0) {
				DnAlarmProtocol alarmResult = (DnAlarmProtocol) obj;
				if (alarmResult != null && alarmResult.getRc() == 0) {
					// Keeps only alarms whose plate equals mLpn and appends them to whatever
					// earlier pages left in alarms.
					for(int i = 0 ; i < alarmResult.getAlarms().size() ; i++){
						if(mLpn.equals(alarmResult.getAlarms().get(i).getLpn())){
							alarms.add(alarmResult.getAlarms().get(i));
							Log.e("alarms" + i, "" + alarmResult.getAlarms().get(i).toString());
						}
					}
					// On a pull-up page, alarms still holds earlier pages, so the empty toast
					// appears only when no loaded page matched.
					if(alarms.size() > 0){
						index = alarms.size() - 1;
					}else {
						new WarningView().toast(AlarmListActivity.this, mLpn + "没有报警信息");
					}

					// A fresh adapter scrolled to the first row is used for page-0 loads; an
					// appended page only notifies the existing adapter.
					if (pulldownFlag) {
						adapter = new MyAdapter();
						mListView.setAdapter(adapter);
						mListView.setSelection(0);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if(alarmResult != null && alarmResult.getRc() == 1){
					
				}
			} else {
				new WarningView().toast(AlarmListActivity.this, result, null);
			}
			// Ends the pull animation on every reply path, including errors.
			mListView.onRefreshComplete();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key empties the FormAlarm table in the LitePal database, clears auto refresh
		// and stops the timer, then falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataSupport.deleteAll(FormAlarm.class);
			flag = false;
			if (mTimer != null) {
				mTimer.stop();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
		// Rebuilds the title button text and list mode from the static flag, so the screen matches
		// the auto refresh state after returning or being recreated.
		if (flag) {
			ctv.setRightButtonName(getResources().getString(R.string.manual_refresh)); // 设置标题按钮名称
			mListView.setMode(Mode.DISABLED); // 设置不能上拉下拉刷新
		} else {
			ctv.setRightButtonName(getResources().getString(R.string.auto_refresh)); // 设置标题按钮名称
			mListView.setMode(Mode.BOTH); // 设置上拉下拉刷新
		}
		// 判断网络类型
		if (flag && NetWork.isWifiConnected(AlarmListActivity.this)) { // 自动刷新
			// A fresh timer is built on each resume while flag is set, with 60 seconds on WiFi and
			// 5 minutes otherwise; onPause stops it.
			mTimer = new Timer(new TimerListener() {
				@Override
				public void onPeriod(Object obj) {
					mProgressDialog = ProgressDialog.show(AlarmListActivity.this,
							getResources().getString(R.string.please_wait), getResources().getString(R.string.query_recent_alarms));
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlarmProtocol.getInstance().stopQuery();
						}
					});
					pulldownFlag = true;
					alarms.clear();
					AlarmProtocol.getInstance().alarmQuery(uid, "", GpsUtils.getDateTime(), 0, new AlarmInformer());
				}
			});
			mTimer.start(REFRESH_PRRIOD);
		} else if (flag && !NetWork.isWifiConnected(AlarmListActivity.this)) {
			mTimer = new Timer(new TimerListener() {
				@Override
				public void onPeriod(Object obj) {
					mProgressDialog = ProgressDialog.show(AlarmListActivity.this,
							getResources().getString(R.string.please_wait), getResources().getString(R.string.query_recent_alarms));
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlarmProtocol.getInstance().stopQuery();
						}
					});
					pulldownFlag = true;
					alarms.clear();
					AlarmProtocol.getInstance().alarmQuery(uid, "", GpsUtils.getDateTime(), 0, new AlarmInformer());
				}
			});
			mTimer.start(REFRESH_PRRIOD_GPRS);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume starts a new timer while flag is set.
		if (mTimer != null) {
			mTimer.stop();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag goes into both the state bundle and the "isflag" preference; only the bundle is
		// read back here.
		outState.putBoolean("flag", flag);
		edit.putBoolean("isflag", flag);
		edit.commit();
		Log.e("保存状态", "保存状态");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs before onResume, so the restored value chooses the list mode and timer there.
		flag = savedInstanceState.getBoolean("flag");
		Log.e("恢复状态", "恢复状态");
	}

	/**
	 * Uses its background thread only to start the geocoder's asynchronous lookup. It returns the
	 * address field as it stands at that moment, and onPostExecute ignores the value.
	 */
	class PoiTask extends AsyncTask<Double, Void, String> {
		double mLat = 0;
		double mLon = 0;

		@Override
		protected String doInBackground(Double... params) {
			try {
				mLat = params[0];
				mLon = params[1];
				LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);
				try {
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
					geocoderSearch.getFromLocationAsyn(query);
				} catch (Exception e) {
					// A failure building or sending the query returns placeholder text, and the
					// detail screen is not opened.
					return "无文本信息描述";
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return address;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int i) {
		// Only codes 0 and 1000 lead to the detail screen; any other code leaves the loading
		// dialog up until the user cancels it.
		if (i == 0 || i == 1000) {
			// Falls back to placeholder text when the result, its address or the formatted string
			// is missing.
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
			} else {
				address = "无文本信息描述";
			}
			handlResponse(address);
		}
	}
	
	/**
	 * Maps alarm type codes 0 to 31 to labels. Codes 15 to 17 share the reserved label, and any
	 * code outside the range gets the generic label.
	 */
	public String getType(int type){
		String s;
		switch(type){
		case 0:
			s = "紧急报警";
			break;
		case 1:
			s = "超速报警";
			break;
		case 2:
			s = "疲劳驾驶报警";
			break;
		case 3:
			s = "危险报警";
			break;
		case 4:
			s = "GNSS模块发生故障";
			break;
		case 5:
			s = "GNSS天线未接或被剪断";
			break;
		case 6:
			s = "GNSS天线短路";
			break;
		case 7:
			s = "终端主电源欠压";
			break;
		case 8:
			s = "终端主电源掉电";
			break;
		case 9:
			s = "终端LCD或显示器故障";
			break;
		case 10:
			s = "TTS模块故障";
			break;
		case 11:
			s = "摄像头故障";
			break;
		case 12:
			s = "道路运输证IC卡模块故障";
			break;
		case 13:
			s = "超速预警";
			break;
		case 14:
			s = "疲劳驾驶预警";
			break;
		case 15:
			s = "保留";
			break;
		case 16:
			s = "保留";
			break;
		case 17:
			s = "保留";
			break;
		case 18:
			s = "当天累计驾驶超时";
			break;
		case 19:
			s = "超时停车";
			break;
		case 20:
			s = "进出区域";
			break;
		case 21:
			s = "进出路线";
			break;
		case 22:
			s = "路段行驶时间不足/过长";
			break;
		case 23:
			s = "路线偏离报警";
			break;
		case 24:
			s = "车辆VSS故障";
			break;
		case 25:
			s = "车辆油量异常";
			break;
		case 26:
			s = "车辆被盗";
			break;
		case 27:
			s = "车辆非法点火";
			break;
		case 28:
			s = "车辆非法位移";
			break;
		case 29:
			s = "碰撞预警";
			break;
		case 30:
			s = "侧翻预警";
			break;
		case 31:
			s = "非法开门报警";
			break;
		default:
			s = "其他报警";
		}
		return s;
	}
	
	/**
	 * Builds one semicolon-separated label per status field, reading bits 0 to 5 and 8 to 21; bits
	 * 6 and 7 are not read. For example, status 3 starts with ACC on, located, north latitude and
	 * east longitude.
	 */
	private String getStatus(int status) {
		Log.e("status", status +"");
		StringBuilder sb = new StringBuilder();

		// 0表示ACC关,1表示ACC开
		if ((status & 1) != 0) {
			sb.append("ACC开").append(';');
		} else {
			sb.append("ACC关").append(';');
		}

		// 00表示未定位,01表示定位
		if ((status & 2) != 0) {
			sb.append("定位").append(';');
		} else {
			sb.append("未定位").append(';');
		}

		// 00表示北纬,01表示南纬
		if ((status & 4) != 0) {
			sb.append("南纬").append(';');
		} else {
			sb.append("北纬").append(';');
		}

		// 00表示东经,01表示西经
		if ((status & 8) != 0) {
			sb.append("西经").append(';');
		} else {
			sb.append("东经").append(';');
		}

		// 00表示运营，01表示停运状态
		if ((status & 16) != 0) {
			sb.append("停运状态").append(';');
		} else {
			sb.append("运营状态").append(';');
		}

		// 0表示经纬度未经保密插件加密，1表示经纬度已经保密插件加密
		if ((status & 32) != 0) {
			sb.append("经纬度已经保密插件加密").append(';');
		} else {
			sb.append("经纬度未经保密插件加密").append(';');
		}

		// 00表示空车，01表示半载，10表示保留，11表示满载
		if (((status & 256) == 0) && (status & 0x200) == 0) { // 空车
			sb.append("空车").append(';');
		} else if ((status & 256) != 0 && (status & 0x200) == 0) { // 半载
			sb.append("半载").append(';');
		} else if ((status & 256) != 0 && (status & 0x200) != 0) { // 满载
			sb.append("满载").append(';');
		}

		// 00表示车辆油路正常,01表示车辆油路断开
		if ((status & 1024) != 0) {
			sb.append("车辆油路断开").append(';');
		} else {
			sb.append("车辆油路正常").append(';');
		}
		// 00表示车辆电路正常,01表示车辆电路断开
		if ((status & 2048) != 0) {
			sb.append("车辆电路断开").append(';');
		} else {
			sb.append("车辆电路正常").append(';');
		}

		// 00表示车门解锁,01表示车门加锁
		if ((status & 4096) != 0) {
			sb.append("车门加锁").append(';');
		} else {
			sb.append("车门解锁").append(';');
		}

		// 00表示门1关（前门） ，01表示门1开（前门）
		if ((status & 8192) != 0) {
			sb.append("门1开（前门）").append(';');
		} else {
			sb.append("门1关（前门）").append(';');
		}

		// 00表示门2关（中门） ，01表示门2开（中门）
		if ((status & 16384) != 0) {
			sb.append("门2开（中门）").append(';');
		} else {
			sb.append("门2关（中门）").append(';');
		}
		// 00表示门3关（后门） ，01表示门3开（后门）
		if ((status & 32768) != 0) {
			sb.append("门3开（后门）").append(';');
		} else {
			sb.append("门3关（后门）").append(';');
		}
		// 00表示门4关（司机门），01表示门4开（司机门）
		if ((status & 65536) != 0) {
			sb.append("门4开（驾驶席门）").append(';');
		} else {
			sb.append("门4关（驾驶席门）").append(';');
		}
		// 00表示门5关，01表示门5开
		if ((status & 131072) != 0) {
			sb.append("门5开").append(';');
		} else {
			sb.append("门5关").append(';');
		}
		// 00表示未使用GPS卫星进行定位，01 表示使用GPS卫星进行定位(北斗卫星定位仅作为辅助定位方式时设置为 1)
		if ((status & 262144) != 0) {
			sb.append("使用GPS卫星进行定位").append(';');
		} else {
			sb.append("未使用GPS卫星进行定位").append(';');
		}
		// 00表示未使用北斗卫星进行定位，01表示使用北斗卫星进行定位
		if ((status & 524288) != 0) {
			sb.append("使用北斗卫星进行定位").append(';');
		} else {
			sb.append("未使用北斗卫星进行定位").append(';');
		}
		// 00表示未使用GLONASS卫星进行定位，01表示使用GLONASS卫星进行定位
		if ((status & 1048576) != 0) {
			sb.append("使用GLONASS卫星进行定位").append(';');
		} else {
			sb.append("未使用GLONASS卫星进行定位").append(';');
		}
		// 00表示未使用Galileo卫星进行定位，01 表示使用Galileo卫星进行定位
		if ((status & 2097152) != 0) {
			sb.append("使用Galileo卫星进行定位").append(';');
		} else {
			sb.append("未使用Galileo卫星进行定位").append(';');
		}

		// Every group except the load group always appends, so the builder is never empty here;
		// this step drops the final semicolon.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}
	
	/**
	 * Codes 1 to 4 map to blue, yellow, black and white; any other code maps to the "other" label.
	 */
	private String getColor_2(int col){
		return (col == 1) ? "蓝色" : (col == 2) ? "黄色" : (col == 3) ? "黑色" : (col == 4) ? "白色" : "其他";
	}

}

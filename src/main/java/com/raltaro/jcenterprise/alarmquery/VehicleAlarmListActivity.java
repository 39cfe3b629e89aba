/*
 * Shows the alarms passed in the launching Intent for one vehicle, and lets the user open an
 * alarm's detail, message the vehicle, or delete its stored alarms. Tapping a row stores the alarm
 * index in positionIndex, shows a progress dialog and starts a reverse-geocode request for the
 * alarm's coordinates through the shared GeocodeSearch. The answer arrives in onRegeocodeSearched,
 * which fills address and calls handlResponse to open AlarmDetailActivity for that index. The tap
 * and the callback share positionIndex and address, so the index must be set before the request is
 * issued.
 */
package com.raltaro.jcenterprise.alarmquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.alarminform.AlarmInformDB;
import com.raltaro.jcenterprise.message.SendMessageActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;

public class VehicleAlarmListActivity extends Activity implements
		AdapterView.OnItemClickListener, GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * onCreate replaces this with the Intent's "alarms" extra, so it may be null; the adapter and
	 * the clear button check for that.
	 */
	private ArrayList<Alarm> alarms = new ArrayList<Alarm>();
	private ProgressDialog progDialog = null; // 进度条
	private PullToRefreshListView mListView;
	private MyAdapter adapter;
	private CommonTitleView ctv = null;
	/**
	 * Index into alarms of the last tapped row, read by handlResponse when the geocode result
	 * arrives; a second tap before then overwrites it.
	 */
	private int positionIndex;
	/**
	 * Holds the most recent reverse-geocode text and keeps the previous lookup's value until the
	 * callback replaces it.
	 */
	private String address = "";
	private GeocodeSearch geocoderSearch;
	private TextView mSwitchTv;
	private LinearLayout llayout;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_detials);
		mSwitchTv = (TextView) findViewById(R.id.textview_switch);
		llayout = (LinearLayout) findViewById(R.id.linearlayout_switch);
		mSwitchTv.setText("点击此处切换报警车辆");
		llayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleAlarmListActivity.this,
						AlarmListByVehicleActivity.class);
				startActivity(intent);
			}
		});
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		alarms = (ArrayList<Alarm>) getIntent().getSerializableExtra("alarms");
		ctv = (CommonTitleView) findViewById(R.id.view_commontitle);
		// The title uses only the first alarm's plate text; an empty or missing list leaves the
		// layout's default title.
		if (alarms != null && alarms.size() > 0)
			ctv.setTitle(alarms.get(0).getLpn() + "报警列表");
		ctv.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ctv.setRightButton("清空", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alarms == null || alarms.isEmpty())
					return;
				// Deletes stored alarms by the first alarm's plate, then closes the screen instead
				// of refreshing the list it received.
				AlarmInformDB.getInstance().deleteAlarmsByVehicle(
						alarms.get(0).getLpn());
				new WarningView().toast(VehicleAlarmListActivity.this, "已清除"
						+ alarms.get(0).getLpn() + "的报警信息！");
				finish();
			}
		});
		initUI();
	}

	// 初始化UI
	private void initUI() {
		mListView = (PullToRefreshListView) findViewById(R.id.list_locationdetails);
		// Pull-to-refresh is turned off, so the widget only lists the alarms that were passed in.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnItemClickListener(this);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.location_detials, menu);
		return true;
	}

	private void showProgressDialog(String formName) {
		// One dialog instance is reused across taps, and it is cancelable so the user can dismiss
		// it if no geocode answer arrives.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("加载中:\n" + formName);
		progDialog.show();
	}

	// 销毁文字提示
	private void dissmissProgressDialog() {
		if (progDialog != null)
			progDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions from this list are treated as one past the alarm index, so position 1 maps
		// to alarms.get(0).
		positionIndex = position - 1;
		// The task only issues the asynchronous geocode request; the detail screen is opened from
		// onRegeocodeSearched, not from the task's result.
		new VehicleAlarmListActivity.PoiTask().execute(
				Double.valueOf(alarms.get(position - 1).getLat()),
				Double.valueOf(alarms.get(position - 1).getLng()));
		showProgressDialog("获取报警详情中...");
	}

	private void handlResponse(String result) {
		// Runs from the geocode callback and passes the chosen alarm, with the address text under
		// the "position" extra.
		dissmissProgressDialog();
		Intent intent = new Intent();
		intent.putExtra("alarm", alarms.get(positionIndex));
		intent.putExtra("position", result);
		intent.setClass(this, AlarmDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class PoiTask extends AsyncTask<Double, Void, String> {
		@Override
		protected String doInBackground(Double... params) {
			try {
				double mLat = params[0];
				double mLon = params[1];
				LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);
				try {
					// Searches within a radius of 200 around the point, with the input declared as
					// GPS-type coordinates.
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
							200.0f, GeocodeSearch.GPS);
					geocoderSearch.getFromLocationAsyn(query);
				} catch (Exception e) {
					return "无文本信息描述";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return address;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only codes 0 and 1000 go on to the detail screen; any other code leaves the progress
		// dialog showing and opens nothing.
		if (rCode == 0 || rCode == 1000) {
			// A missing result, address or formatted text all fall back to the same placeholder
			// the task returns when the query throws.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
			} else {
				address = "无文本信息描述";
			}
			handlResponse(address);
		}

	}

	private class MyAdapter extends BaseListAdapter {

		@Override
		public int getCount() {
			return alarms == null ? 0 : alarms.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Copied into a final local so the listener set for this row reads this position's
			// alarm; every bind sets a new listener, so recycled rows stay correct.
			final int pos = position;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows only get new text.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.layout_list_loactiondetials, null);
				holder.lpn = (TextView) convertView
						.findViewById(R.id.tv_loaction_area);
				holder.alarmType = (TextView) convertView
						.findViewById(R.id.tv_location_type);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_location_time);
				holder.warningBtn = (Button) convertView
						.findViewById(R.id.btn_location_warning);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.lpn.setText(alarms.get(position).getLpn());
			holder.alarmType.setText(alarms.get(position).getTypestr());
			// Keeps the first 19 characters, so a 23-character time string loses its last 4;
			// shorter strings show unchanged.
			if (alarms.get(position).getTime().length() >= 19) {
				holder.time.setText(alarms.get(position).getTime()
						.substring(0, 19));
			} else {
				holder.time.setText(alarms.get(position).getTime());
			}
			holder.warningBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VehicleAlarmListActivity.this,
							SendMessageActivity.class);
					// Opens the message screen for this one vehicle, with its id as a string under
					// "vids" and a one-element plate array under "lpns".
					byte flag = 12;
					intent.putExtra("flag", flag);
					intent.putExtra("vids", String.valueOf(alarms.get(pos)
							.getVid()));
					intent.putExtra("lpns", new String[] { alarms.get(pos)
							.getLpn() });
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView lpn, alarmType, time;
			private Button warningBtn;
		}

	}
}

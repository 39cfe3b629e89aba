/*
 * Shows the stored alarm notifications for one vehicle in a list and lets the user open an alarm's
 * details or send that vehicle a message. onCreate reads the plate number, wires the title and
 * switch controls, creates the reverse geocoder and then loads the list through initUI. Tapping a
 * row records the row's index in positionIndex and starts a reverse-geocode search for that
 * alarm's coordinates through PoiTask. onRegeocodeSearched receives the address, and handlResponse
 * then opens AlarmDetailActivity for the row saved in positionIndex. The shared progress dialog is
 * shown when the search starts and dismissed whether the search succeeds or fails.
 */
package com.raltaro.jcenterprise.alarminform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.alarmquery.Alarm;
import com.raltaro.jcenterprise.alarmquery.AlarmDetailActivity;
import com.raltaro.jcenterprise.alarmquery.BaseListAdapter;
import com.raltaro.jcenterprise.locationservice.VehicleChooseListActivity;
import com.raltaro.jcenterprise.message.SendMessageActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class WarningSendActivity extends Activity implements OnClickListener,OnRefreshListener2<ListView>,OnItemClickListener,OnGeocodeSearchListener{
	private  ProgressDialog progDialog = null;
	/**
	 * Replaced in initUI by whatever AlarmInformDB returns for lpn, so the adapter and the click
	 * handlers all read the same list.
	 */
	private  List<Alarm> alarms = new ArrayList<Alarm>();
	private String lpn;
	private ArrayList<Vehicle2> mVehicleList;
	private MyAdapter adapter;

	private PullToRefreshListView mListView;
	/**
	 * Index into alarms of the row last tapped. It is set in onItemClick and read later in
	 * handlResponse, once the asynchronous geocode result arrives.
	 */
	private int positionIndex;
	private CommonTitleView ctv = null;
	private GeocodeSearch geocoderSearch;
	/**
	 * Holds the last geocoded address, which is kept across searches. Each successful search
	 * overwrites it.
	 */
	private String address = "";
	private TextView tx;
	private LinearLayout llayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_detials);
		// "vehicleList" and "lpn" may be absent (the 报警通知 tile passes none). The list is handed
		// back to the vehicle chooser when the user switches vehicles.
		mVehicleList = (ArrayList<Vehicle2>) this.getIntent().getSerializableExtra("vehicleList");
		mListView = (PullToRefreshListView) findViewById(R.id.list_locationdetails);
		// Pull-to-refresh is turned off, so the empty refresh callbacks below are never triggered.
		mListView.setMode(Mode.DISABLED);
		tx = (TextView)findViewById(R.id.textview_switch);
		tx.setText("点击此处切换报警车辆");
		llayout = (LinearLayout)findViewById(R.id.linearlayout_switch);
		// Switching vehicles opens the chooser with type 1 and closes this screen, so returning to
		// alarms creates a fresh instance.
		llayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WarningSendActivity.this, VehicleChooseListActivity.class);
				Bundle bundle = new Bundle();
	            bundle.putSerializable("vehicleList", mVehicleList);
	            intent.putExtras(bundle);
	            intent.putExtra("type", 1);
				WarningSendActivity.this.startActivity(intent);
				WarningSendActivity.this.finish();
			}
		});
		// Must be read before initUI, which filters the stored alarms by this plate.
		lpn = this.getIntent().getStringExtra("lpn");
		ctv = (CommonTitleView)findViewById(R.id.view_commontitle);
		ctv.setTitle("报警通知");
		ctv.setRightButton("清空", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes every stored alarm notification, not just the current vehicle's, then
				// closes the screen.
				AlarmInformDB.getInstance().cleanData();
				Toast.makeText(WarningSendActivity.this, "清空报警通知内容成功", Toast.LENGTH_SHORT).show();
				WarningSendActivity.this.finish();
			}
		});
		ctv.setLeftButton(WarningSendActivity.this.getResources().getString(R.string.back),  new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WarningSendActivity.this.finish();
			}
		});
		// Created before the list can be tapped, because PoiTask uses this searcher, and its
		// results come back to onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		initUI();
	}

	private void initUI(){
		mListView.setOnItemClickListener(this);
		alarms = AlarmInformDB.getInstance().getAlarmsByVehicle(lpn);
		// No adapter is set when the store returns an empty list, so the list simply shows no
		// rows.
		if(alarms != null && alarms.size() > 0) {
			adapter = new MyAdapter();
			mListView.setAdapter(adapter);
		}
	}
	/**
     * 显示进度框
     */
    private void showProgressDialog(String formName) {
        // A single dialog is created once and reused, so each tap only updates its message and
        // shows it again.
        if (progDialog == null){
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("加载中:\n"+formName);
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog(){
        if (progDialog != null){
            progDialog.dismiss();
        }
    }
   
    
   
	/**
	 * Reads the activity's alarms field directly, so getCount and the row bindings follow whatever
	 * list initUI loaded.
	 */
	private class MyAdapter extends BaseListAdapter{

		@Override
		public int getCount() {
			return alarms.size();
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new view is inflated only when none is passed in, and its views
			// are cached in a ViewHolder tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.layout_list_loactiondetials,null);
				holder.lpn = (TextView)convertView.findViewById(R.id.tv_loaction_area);
				holder.alarmType = (TextView)convertView.findViewById(R.id.tv_location_type);
				holder.time = (TextView)convertView.findViewById(R.id.tv_location_time);
				holder.warningBtn = (Button) convertView.findViewById(R.id.btn_location_warning);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder)convertView.getTag();
			Log.d("WarningSendActivity", "vids is " + alarms.get(position).getVid());
			holder.lpn.setText(alarms.get(position).getLpn());
			holder.alarmType.setText(alarms.get(position).getTypestr());
			// Keeps only the first 19 characters of the time. A 23-character time string is cut to
			// 19, while a shorter one is shown whole.
			if(alarms.get(position).getTime().length() >= 19)
				holder.time.setText(alarms.get(position).getTime().substring(0,19));
			else
				holder.time.setText(alarms.get(position).getTime());
			// A fresh listener is set on every bind, so a recycled row's button always acts on the
			// alarm at the current position.
			holder.warningBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WarningSendActivity.this,SendMessageActivity.class);
					byte flag = 12;
					intent.putExtra("flag", flag);
					// Passes one vehicle's id as a string, and its plate as a one-element array,
					// for SendMessageActivity.
					intent.putExtra("vids", String.valueOf(alarms.get(position).getVid()));
					intent.putExtra("lpns", new String[]{alarms.get(position).getLpn()});
					WarningSendActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder{
			private TextView lpn,alarmType,time;
			private Button warningBtn;
		}

	}
	/**
     * 异步任务，根据Lat和Lng得到具体位置信息
     */
    class PoiTask extends AsyncTask<Double,Void,String> {
    	@Override
    	protected String  doInBackground(Double... params) {
    		try {

    			double mLat = params[0];
    			double mLon = params[1];

    			LatLonPoint latLonPoint = new LatLonPoint(mLat,mLon);
    			try {
    				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
    						"gps");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
    				// Only starts the search. The address arrives later in onRegeocodeSearched, so
    				// the value returned below is whatever an earlier search left in address.
    				geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    			} catch (Exception e) {
    				return "无文本信息描述";
    			}
    		} catch (Exception e1) {
    			e1.printStackTrace();
    		}
    		return address;
    	}
    	 
    	@Override  
        protected void onPostExecute(String result) {  
            // Does nothing with the result, because the detail screen is opened from
            // onRegeocodeSearched instead.
            super.onPostExecute(result);  
        }
    }
    @Override  
    protected void onResume() {  
        super.onResume();
    }  
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
    }  
      
    @Override  
    protected void  onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState);  
    }
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List position 1 is treated as the first alarm. For example, a tap at position 3 selects
		// alarms index 2.
		positionIndex = position -1;
		new PoiTask().execute(Double.valueOf(alarms.get(position - 1).getLat()),Double.valueOf(alarms.get(position - 1).getLng()));
        // Shown after the search starts; it is dismissed in handlResponse or when the search fails.
        showProgressDialog("获取报警详情中...");
	}
	private void handlResponse(String result){
		dissmissProgressDialog();
		Intent intent = new Intent();
        intent.putExtra("alarm", alarms.get(positionIndex));
        intent.putExtra("position", result);
        intent.setClass(this,AlarmDetailActivity.class);
        startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Both 0 and 1000 are accepted as success codes. A successful search with no formatted
		// address falls back to the placeholder text.
		if (rCode == 0 || rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
			} else {
				address = "无文本信息描述";
			}
			handlResponse(address);
		} else {
			// On failure the dialog is closed and a toast is shown, and no detail screen is
			// opened.
			dissmissProgressDialog();
			Toast.makeText(WarningSendActivity.this, "获取报警详情失败", Toast.LENGTH_SHORT).show();
		}
	}
}

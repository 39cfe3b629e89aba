/*
 * Shows a rescue job on a map: a marker at the rescue point taken from the "RescueInfo" intent
 * extra, plus a marker for the rescue vehicle whose position is fetched over HTTP. onCreate builds
 * the query URL from the job, fetches the position once, then refetches it every 30 seconds, and
 * the title bar's refresh button allows one extra fetch per minute. Each reply updates
 * lon_service/lat_service and redraws the vehicle marker, and only the first vehicle fix widens
 * the camera to show both points. The activity is also the map's info-window adapter, whose
 * navigation button routes to the rescue point, and onDestroy nulls mAMap and stops both timers.
 */
package com.raltaro.jcenterprise.rescue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.map.utils.AMapTools;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RescuePosMapActivity extends Activity implements View.OnClickListener,AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,AMap.OnMapLoadedListener,AMap.InfoWindowAdapter  {
	/**
	 * Periodic poller that refetches the vehicle position every 30 seconds; stopped in onDestroy.
	 */
	private Timer mTimer ;     //更新时间
	private CommonTitleView mTitle;
	private AMap mAMap;
	private MapView mMapView;
	/**
	 * Index 0 holds the rescue-point marker because addMyPosMarkerToMap runs first in onCreate,
	 * and index 1 holds the first vehicle marker.
	 */
	private ArrayList<Marker> mServicesStationMarkers; // 当前地图所有标记
	private AMapTools mAMapTools; // 调用导航的工具
	/**
	 * Vehicle longitude in plain degrees as parsed from the position reply, unlike the job's
	 * coordinates, which are integer millionths of a degree.
	 */
	protected double lon_service;  //救援车位置
	protected double lat_service;
	/**
	 * Cleared after the first vehicle fix so that later refreshes leave the camera wherever the
	 * user has moved it.
	 */
	private boolean mIsFirst = true ;  //是否是第一次加载救援车位置
	/**
	 * Gate for the manual refresh button: true when a manual fetch is allowed, false for one
	 * minute after one is made.
	 */
	private boolean isOneMin = true ;
	/**
	 * One-shot timer that reopens the refresh gate; kept here only so onDestroy can stop it.
	 */
	private Timer mRefreshTimer;
	private FormRescueInfo mFormRescueInfo;// 当前救援信息
	
	private ProgressDialog progDialog = null;// 搜索时进度条
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_station);
		// May be null; initData dereferences it at once, so this screen must be started with the
		// extra set.
		mFormRescueInfo = (FormRescueInfo) this.getIntent().getSerializableExtra("RescueInfo");
		
		// Built once and captured by the refresh button and the poll timer, so every fetch queries
		// the same vehicle.
		final String url = initData();     //url
		
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);

		if (mFormRescueInfo != null) {
			mTitle.setTitle("救援车位置");
		}

		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						GpsUtils.getDateTime();
					}
				});

		mTitle.setRightButton(R.drawable.refresh2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rate limit: the first press fetches and closes the gate, and presses within the
				// next 60,000 ms only show the wait toast.
				if (isOneMin) {
					httpGetService(url);
					isOneMin = false;
					new WarningView().toast(RescuePosMapActivity.this,
							"刷新成功");
					Timer isOneTimer = new Timer(new TimerListener() {

						@Override
						public void onPeriod(Object content) {
							// Reopens the gate, then stops and clears the timer so it fires only
							// once.
							isOneMin = true ;
							if (mRefreshTimer != null) {
								mRefreshTimer.stop();
								mRefreshTimer = null;
							}
						}
					}) ;
					mRefreshTimer = isOneTimer;
					isOneTimer.start(1*60*1000);
					
				}else{
					new WarningView().toast(RescuePosMapActivity.this,"您刷新太频繁，请一分钟后再试");
				}

			}
		});   
		
		//添加地图
		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		// MapView requires the activity's lifecycle calls, starting with this one, before its map
		// can be used.
		mMapView.onCreate(savedInstanceState);
		// 初始化marker 列表
		mServicesStationMarkers = new ArrayList<Marker>();
		// Map settings and listeners are applied only when the map is first obtained.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
		// 加载当前位置
		addMyPosMarkerToMap();
		httpGetService(url);    //救援车辆位置
		// 30s 更新一次
		//每隔30s更新下救援车辆位置
		mTimer = new Timer(new TimerListener() {

			@Override
			public void onPeriod(Object content) {
				Log.v("time", "time is up");
				httpGetService(url);

			}
		});
		mTimer.start(30*1000);
	}
	
	/**
	 * The job's rDno and mobile become the tid and userflag query parameters, each URL-encoded.
	 */
	private String initData(){
		String rDno = mFormRescueInfo.getrDno() ;
		String phone =mFormRescueInfo.getMobile() ; 
	    String url = "http://position.example/positionservice/Position.asmx/GetPositionInfo?tid="+encodeParam(rDno)+"&userflag="+encodeParam(phone) ;
	    Log.v("url is", url);
	    return url ;
	}

	private static String encodeParam(String value) {
		// String.valueOf turns a null value into the text "null", so a missing field is still sent
		// as a parameter.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this fallback to the raw text is not reached
			// in practice.
			return text;
		}
	}

	private void httpGetService(String url) {
		// Network errors are ignored; the next 30-second poll simply tries again.
		HTTPUtils.get(this, url, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

			@Override
			public void onResponse(String response) {
				// mAMap is nulled in onDestroy, so replies arriving after the activity is gone are
				// dropped here.
				if (mAMap == null) {
					return;
				}
				try {
					Log.v("time", response);
					JSONObject jsonObject = new JSONObject(response);
					String lon = jsonObject.getString("lon");
					String lat = jsonObject.getString("lat");
					// Double.parseDouble throws NumberFormatException on an empty or non-numeric
					// value, which the second catch turns into a "not found" toast.
					lon_service = Double.parseDouble(lon);
					lat_service = Double.parseDouble(lat);
					
					float lon_float = GpsUtils.strToFloat(lon) ;
					float lat_float = GpsUtils.strToFloat(lat) ;
					mMapView.setVisibility(View.VISIBLE);
					// A coordinate of zero or below is treated as no fix, so only a strictly
					// positive longitude and latitude draw the vehicle marker.
					if (lon_float>0 && lat_float>0) {
						addRescueCarMarkerToMap();
					}else {
						new WarningView().toast(RescuePosMapActivity.this,"未查询到救援车位置");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					// An empty or non-numeric position means the vehicle has no fix.
					new WarningView().toast(RescuePosMapActivity.this,"未查询到救援车位置");
				}

			}
		});
	}
	//显示搜索进度对话框
	@SuppressWarnings("unused")
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	// 显示当前救援位置标记
	private void addMyPosMarkerToMap() {
		// Removes every marker tracked so far from the map before the rescue point is drawn again.
		if (mServicesStationMarkers != null && mServicesStationMarkers.size() > 0) {
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {
				mServicesStationMarkers.get(i).remove();
			}
		}
		
		if (mFormRescueInfo != null) {
			// Job coordinates are integer millionths of a degree; for example, 39904200 / 1000000d
			// gives 39.9042.
			LatLng mLatLng = new LatLng(
					mFormRescueInfo.getLat() / 1000000d,
					mFormRescueInfo.getLon() / 1000000d);
			MarkerOptions mMarker = new MarkerOptions();
			mMarker.setGps(true);
			mMarker.position(mLatLng);
			mMarker.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.my_lonlat));

			Marker serviceMarker = mAMap.addMarker(mMarker);
			mServicesStationMarkers.add(serviceMarker);
			serviceMarker.setObject(mFormRescueInfo);
		}
		setCenter();
		mAMap.invalidate();
	}
	
	//显示施救车辆位置地图
	private void addRescueCarMarkerToMap(){
		// The vehicle marker is replaced rather than stacked: the marker at index 1 comes off the
		// map before a new one is added at the new position.
		if (mServicesStationMarkers != null && mServicesStationMarkers.size() >= 2) {
			mServicesStationMarkers.get(1).remove();
		}
		
		if (mFormRescueInfo != null) {
			LatLng mLatLng = new LatLng(
					lat_service,lon_service);
			MarkerOptions mMarker = new MarkerOptions();
			mMarker.setGps(true);
			mMarker.position(mLatLng);
			mMarker.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.service_lonlat));

			Marker serviceMarker = mAMap.addMarker(mMarker);
			mServicesStationMarkers.add(serviceMarker);
			serviceMarker.setObject(mFormRescueInfo);
		}
		// Fits both points into view only on the first fix; later fixes only move the marker.
		if (mIsFirst) {
			changeVisibleArea();   //第一次调用当前救援车辆位置
			mIsFirst = false;
		}
		mAMap.invalidate();
	}


//中心区域初始化地图
	private void setCenter() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng mLatLng = new LatLng((mFormRescueInfo.getLat() / 1000000d),
				mFormRescueInfo.getLon() / 1000000d);
		builder.include(mLatLng);
		LatLngBounds bounds = builder.build();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}
	
	/**
	 * set the range of visible area.
	 */
	private void changeVisibleArea() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng mConfirmLatLng = new LatLng((mFormRescueInfo.getLat() / 1000000d),
				mFormRescueInfo.getLon() / 1000000d);
		builder.include(mConfirmLatLng);
		LatLng mServiceLatLng = new LatLng((lat_service),
				lon_service );
		builder.include(mServiceLatLng);
		LatLngBounds bounds = builder.build();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
		
	/**
	 * 设置AMap一些属性
	 */
	private void setUpMap() {
		// 设置缩放级别
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(12f));
		// 设置定位按钮是否能够点击，也就是设置定位按钮是否隐藏
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		mAMap.getUiSettings().setZoomPosition(1);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		// 设置地图加载监听， 触发事件
		mAMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
	}

	/**
	 * 自定义infowindow窗口
	 */
	private void render(Marker marker, View convertView) {

		TextView titleTxt = (TextView) convertView
				.findViewById(R.id.txt_service_station_window_title);
		TextView snippetTxt = (TextView) convertView
				.findViewById(R.id.txt_service_station_window_snippet);
		TextView extraTxt = (TextView) convertView
				.findViewById(R.id.txt_service_station_window_extra);
		Button navi = (Button) convertView
				.findViewById(R.id.button_service_station_navi);

		String title = marker.getTitle();

		if (title != null) {
			SpannableString titleText = new SpannableString(title);

			titleText.setSpan(
					new ForegroundColorSpan(Color.BLACK),
					0,
					titleText.length(), 0);
			titleTxt.setTextSize(15);
			titleTxt.setText(titleText);

		} else {
			titleTxt.setText("");
		}
		String snippet = marker.getSnippet();

		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(
					new ForegroundColorSpan(Color.BLACK),
					0,
					snippetText.length(), 0);
			snippetTxt.setTextSize(16);
			
			// A snippet built with a missing phone number contains "null", so only the phone label
			// is shown.
			if (snippet.contains("null")) {
				snippetTxt.setText("电话:");
			}else{
				snippetTxt.setText(snippetText);
			}
			
		} else {
			snippetTxt.setText("");
		}
		extraTxt.setTextSize(16);
		extraTxt.setTextColor(getResources().getColor(R.color.text_color));
		
		//救援地址
		if (mFormRescueInfo.getAddr().equals("null")) {
			extraTxt.setText("地址:无");
		}else{
			extraTxt.setText(mFormRescueInfo.getAddr());
		}
		
		navi.setOnClickListener(this);
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// The whole window comes from getInfoWindow, so no separate contents view is supplied.
		return null;
	}

	//infowindow监听
	@Override
	public View getInfoWindow(Marker marker) {
		View view = LayoutInflater.from(this).inflate(R.layout.station_marker_window, null);
		render(marker, view);
		return view;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker-click handling in place, which is what
		// opens the custom info window.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_service_station_navi:
				mAMapTools = new AMapTools(this);
				double[] geoEnd = new double[2];
				// Runs the rescue point, in degrees, through GpsCorrect.transform, which writes
				// the converted latitude and longitude into geoEnd[0] and geoEnd[1] for the
				// navigation call.
				GpsCorrect.transform(mFormRescueInfo.getLat() / 1000000d,
						mFormRescueInfo.getLon() / 1000000d, geoEnd);
				mAMapTools.useAmapNavi(geoEnd[0], geoEnd[1]);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Nulling the map makes any position reply still in flight return early in onResponse.
		mAMap = null;
		mTimer.stop();
		mTimer = null;
		if (mRefreshTimer != null) {
			mRefreshTimer.stop();
			mRefreshTimer = null;
		}
	}


}

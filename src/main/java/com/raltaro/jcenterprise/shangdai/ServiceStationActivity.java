/*
 * Shows service stations on a map around the device's location and lets the user open a station's
 * details, start navigation to it, or return it as a selection to the calling screen. onCreate
 * starts a location request, and each fix reaches onLocationChanged, which posts it to mHandler on
 * the main thread. The first valid fix triggers a remote station query whose SearchStationInformer
 * callback fills mStationList, draws one marker per station, and fits the camera around the
 * stations and the device. Tapping a marker builds its info window through getInfoWindow and
 * render, which record the station that the window's buttons act on in onClick.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.map.utils.AMapTools;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.Utils;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.HalfRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceStationActivity extends Activity implements OnClickListener,
		OnMarkerClickListener, OnInfoWindowClickListener,
		OnMapLoadedListener, InfoWindowAdapter, AMapLocationListener,
		LocationSource {
	private AMap mAMap;
	private CommonTitleView mTitle;
	/**
	 * Replaced as a whole by each successful query response; coordinates in each item are degrees
	 * times 1,000,000.
	 */
	private List<ServerStationItem> mStationList = new ArrayList<ServerStationItem>();
	private ProgressDialog mProgressDialog;
	/**
	 * Markers from the last drawing pass, removed from the map before the next pass adds new ones.
	 */
	private ArrayList<Marker> mServicesStationMarkers;
	private MapView mMapView;
	/**
	 * Scratch slot reused by each loop iteration in addMarkersToMap.
	 */
	private ServerStationItem station;
	private SharedPreferences sp;
	private Vehicle2 mVehicle;
	private ArrayList<Vehicle2> mVehicleList;
	/**
	 * Station of the most recently rendered info window; onClick and the window's own click
	 * listener read it, so they act on whichever window was built last.
	 */
	private ServerStationItem mStation;
	private String from;

	/**
	 * One-shot client that finds the position for the station query; it is released as soon as a
	 * usable fix starts the query.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private Button mButton;

	/**
	 * Becomes true once the station query has been sent, so later fixes don't send it again.
	 */
	private boolean isQuerySuc;

	// -----地图
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Second, continuous client owned by the map's location layer through activate and deactivate.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private ArrayList<Integer> locationStr;
	/**
	 * Current position from Utils.getLocationStr: index 0 is longitude and index 1 is latitude,
	 * both in millionths of a degree, as changeVisibleArea reads them.
	 */
	private ArrayList<Integer> locationStr2;
	/**
	 * Holds the name of the launching screen; "QueryServerStationInfoActivity" switches the
	 * navigation button into a select-and-return button.
	 */
	private String isFromService;
	private AMapTools mAMapTools;
	private String agency;
	/**
	 * Search distance from the launching intent; it is sent with the query and passed on to the
	 * detail screen.
	 */
	private int distance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_station);

		sp = getSharedPreferences("sp", 0);

		// The dialog stays up until the query callback or a location failure dismisses it;
		// cancelling it stops the protocol request.
		showProgressDialog("正在加载服务站信息...");

		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		isFromService = intent.getStringExtra("isFromService");
		agency = intent.getStringExtra("agency");
		// Defaulted to an empty string so the equals checks in render, onClick and the handler
		// can't hit null.
		if (isFromService == null) {
			isFromService = "";
		}
		distance = intent.getIntExtra("distance", 0);

		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_station));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}

				});

		mTitle.setRightButtonGone();

		 locationOption = new AMapLocationClientOption();  
		  locationOption.setOnceLocation(true);
		  locationOption.setNeedAddress(true);
		  locationOption.setLocationCacheEnable(true);
		  locationOption.setOnceLocationLatest(true);
		  locationClient = new AMapLocationClient(getApplicationContext());
		  locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		  locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		  locationClient.setLocationListener(this);
		  locationClient.setLocationOption(locationOption);
		// 启动定位
		  locationClient.startLocation();
		  mHandler.sendEmptyMessage(0);

		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		// 初始化地图控制器对象
		mMapView.onCreate(savedInstanceState);
		// 初始化poi点
		mServicesStationMarkers = new ArrayList<Marker>();
		// setUpMap runs only when no map controller is held yet.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}

	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		// Old markers leave the map first so a repeated response doesn't stack duplicates.
		if (mServicesStationMarkers != null
				&& mServicesStationMarkers.size() > 0) {
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {
				(mServicesStationMarkers.get(i)).remove();
			}
		}
		if (mStationList != null) {
			for (int i = 0; i < mStationList.size(); i++) {
				station = mStationList.get(i);
				// Stored coordinates are integer millionths of a degree, e.g. a latitude of
				// 30123456 becomes 30.123456.
				final LatLng latLng = new LatLng(station.getLat() / 1000000.0,
						station.getLon() / 1000000.0);
				MarkerOptions markerOptions = new MarkerOptions();
				// Marks the position as raw GPS coordinates, leaving the conversion to the map's
				// coordinate system to the map library.
				markerOptions.setGps(true);
				markerOptions.position(latLng);
				markerOptions.title(station.getName());
				markerOptions.snippet(String.format(getResources().getString(R.string.service_station_tel),
						station.getMobiles()));
				markerOptions.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.car111));
				Marker marker = mAMap.addMarker(markerOptions);
				mServicesStationMarkers.add(marker);

				// -----更改mark图标-------
				View view = getLayoutInflater().inflate(R.layout.layout_markoption,
						null);
				HalfRatingBar ratingBar_grade = (HalfRatingBar) view
						.findViewById(R.id.ratingBar_grade);
				ratingBar_grade.setStar((float) mStationList.get(i).getGrade());// 评分
				ratingBar_grade.setClickable(false);
				marker.setIcon(BitmapDescriptorFactory.fromView(view));

				// Attaching the station lets render recover it from the marker when its info
				// window is built.
				marker.setObject(station);
			}
		}
		if (mStationList != null) {
			changeVisibleArea();
		}

		mAMap.invalidate();
	}

	/**
	 * Fits the camera so every station and the device's position are visible, with 10 pixels of
	 * padding.
	 */
	private void changeVisibleArea() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < mStationList.size(); i++) {
			ServerStationItem station = mStationList.get(i);
			// Converted with WorldToMars so the bounds use the same shifted coordinates the map
			// shows for markers added with setGps(true).
			PointDouble pd = GpsUtils.WorldToMars(station.getLat() / 1E6,
					station.getLon() / 1E6);
			LatLng latLng = new LatLng(pd.lat, pd.lon);

			builder.include(latLng);
		}
		
		// locationStr2 is always set at this point, because the query that leads here is only sent
		// after the handler has filled it.
		LatLng latLng = new LatLng(locationStr2.get(1)/ 1E6,
				locationStr2.get(0)/ 1E6);

		builder.include(latLng);

		LatLngBounds bounds = builder.build();

		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}// end changeVisibleArea

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Cleared so the next showProgressDialog call builds a new dialog rather than reusing
			// a dismissed one.
			mProgressDialog = null;
		}
	}

	private void showProgressDialog(String text) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait), text);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetAppServerPointProtocol.getInstance().stopLogin();
					new WarningView().toast(ServiceStationActivity.this, "已取消!");
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 设置AMap对象
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.current_vehicle_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(android.graphics.Color.BLACK);// 设置圆形的边框颜色
		// Overrides the black stroke just set, so the accuracy circle has a transparent border and
		// fill.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 边框改为透明
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		mAMap.setMyLocationStyle(myLocationStyle);

		mAMap.moveCamera(CameraUpdateFactory.zoomTo(12)); // 调整到合适的缩放层级

		// 设置UI
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		mAMap.getUiSettings().setZoomPosition(1);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		// 设置地图定位源
		mAMap.setLocationSource(this);
		// 显示定位按钮
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);
		// 显示定位图层
		mAMap.setMyLocationEnabled(true);

		mAMap.setOnMapLoadedListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);

		// Info windows come entirely from getInfoWindow, so getInfoContents is never needed.
		mAMap.setInfoWindowAdapter(this);
	}

	// marker点击后显示详细信息
	private void render(final Marker marker, final View view) {
		mStation = null;
		mStation = (ServerStationItem) marker.getObject();
		TextView txt_service_station_title = ((TextView) view
				.findViewById(R.id.txt_service_station_window_title));
		TextView txt_service_station_snippet = ((TextView) view
				.findViewById(R.id.txt_service_station_window_snippet));
		TextView txt_service_station_extra = ((TextView) view
				.findViewById(R.id.txt_service_station_window_extra));
		final Button button_service_station_navi = ((Button) view
				.findViewById(R.id.button_service_station_navi));
		Button btn_detal = (Button) view.findViewById(R.id.button_detail);
		
		// Tapping anywhere on the window opens the detail screen with the same extras as the
		// detail button.
		view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceStationActivity.this,ServiceStationDetailActivity.class);
				intent.putExtra("serviceStationOid", mStation.getOid());
				intent.putExtra("serviceStation", mStation);
				intent.putExtra("distance", distance);
				startActivity(intent);
			}
			
		});
		
		if(isFromService.equals("QueryServerStationInfoActivity")) {
			button_service_station_navi.setText("选择");
		}

		HalfRatingBar ratingBar_grade = (HalfRatingBar) view
				.findViewById(R.id.ratingBar_grade);

		String text = marker.getTitle();
		if (text != null) {
			SpannableString titleText = new SpannableString(text);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					titleText.length(), 0);
			txt_service_station_title.setTextSize(15.f);
			txt_service_station_title.setText(titleText);
		} else {
			txt_service_station_title.setText("");
		}
		String text2 = marker.getSnippet();
		Log.e("snippet07-29", text2);
		if (text2 != null) {
			SpannableString snippetText = new SpannableString(text2);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					snippetText.length(), 0);
			txt_service_station_snippet.setTextSize(16.f);
			// A snippet containing "null", as String.format produces from a missing phone number,
			// is shown as only the label.
			if (text2.contains("null")) {
				txt_service_station_snippet.setText("电话:");
			} else {
				txt_service_station_snippet.setText(snippetText);
			}

		} else {
			txt_service_station_snippet.setText("");
		}

		txt_service_station_extra.setTextSize(16.f);
		txt_service_station_extra.setTextColor(getResources().getColor(R.color.text_color));
		// The address arrives as the literal text "null" when absent, so only the label is shown
		// then.
		if (mStation.getAddress().equals("null")) {
			txt_service_station_extra.setText("地址:");
		} else {
			txt_service_station_extra
					.setText(String.format(getResources().getString(R.string.service_station_address),
							mStation.getAddress()));
		}

		ratingBar_grade.setStar((float) mStation.getGrade());
		ratingBar_grade.setClickable(false);

		// 点击后启动导航
		button_service_station_navi.setOnClickListener(this);
		btn_detal.setOnClickListener(this);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {

		View infoWindow = LayoutInflater.from(this).inflate(
				R.layout.station_marker_window, null);

		render(marker, infoWindow);

		// Each built window replaces the map click listener, so tapping the map hides the window
		// of the marker shown last.
		mAMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				marker.hideInfoWindow();
			}
		});
		return infoWindow;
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
		// Returning false keeps the map's default handling, which opens the marker's info window.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_service_station_navi:
			// In selection mode the chosen station's id and name go back to the caller with result
			// code 4 and the screen closes.
			if(isFromService.equals("QueryServerStationInfoActivity")) {
				Intent intent = new Intent();
				intent.putExtra("ServiceId", mStation.getOid());
				intent.putExtra("ServiceName", mStation.getName());
				setResult(4, intent);
				finish();
			} else {
				// A latitude or longitude of 0 means the station reported no position.
				if (mStation.getLat() != 0 && mStation.getLon() != 0){
					mAMapTools = new AMapTools(this);
					
					double[] latlon = new double[2];
					// Converts the stored GPS coordinates into the map's coordinate system before
					// navigation; latlon receives latitude at index 0 and longitude at index 1.
					GpsCorrect.transform(
							mStation.getLat() / 1000000.0,
							mStation.getLon() / 1000000.0,
							latlon);
					mAMapTools.useAmapNavi(latlon[0],
							latlon[1]);
				} else {
					new WarningView().toast(ServiceStationActivity.this, "该服务站没有上报位置");
				}
			}
			break;

		case R.id.button_detail:
			Intent detailIntent = new Intent(ServiceStationActivity.this, ServiceStationDetailActivity.class);
			detailIntent.putExtra("serviceStationOid", mStation.getOid());
			detailIntent.putExtra("serviceStation", mStation);
			detailIntent.putExtra("distance", distance);
			startActivity(detailIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Both location clients report here; the fix is passed to mHandler so it is handled on the
		// thread the handler was created on.
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
			
		}
	}
	/**
	 * Created with the activity, so it runs on the main thread, where map and dialog calls are
	 * made.
	 */
	Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;
				locationStr2 = Utils.getLocationStr(loc);
				Log.e("locationStr2.get(0)", locationStr2.get(0)+"");
				Log.e("locationStr2.get(1)", locationStr2.get(1)+"");
				// Once the query has been sent, later fixes only refresh locationStr2 and are not
				// passed on to the location layer.
				if (isQuerySuc) {
				} else {
					// A value of -1 or 0 in either coordinate counts as no usable fix.
					if (locationStr2.get(0) != -1 && locationStr2.get(1) != -1 && locationStr2.get(0) != 0 && locationStr2.get(1) != 0) {
						if(isFromService.equals("QueryServerStationInfoActivity")) {
							GetAppServerPointProtocol.getInstance().startRemoteHelp2(agency,
									locationStr2.get(0), locationStr2.get(1),
									distance, 0, new SearchStationInformer());
						}else{
							GetAppServerPointProtocol.getInstance().startRemoteHelp2(agency,
									locationStr2.get(0), locationStr2.get(1),
									distance, 0, new SearchStationInformer());
						}
						isQuerySuc = true;
						// The one-shot client is released here because the query no longer needs
						// it; onDestroy skips it once it is null.
						if(locationClient != null ) {
							locationClient.stopLocation();
							locationClient.onDestroy();
							locationClient = null;
							locationOption = null;
						}
						if (mListener != null) {

							// Passes the fix to the map so the location marker appears without
							// waiting for the continuous client.
							mListener.onLocationChanged(loc);// 显示系统小蓝点
						}
						
					} else {
						dismissDialog();
						new WarningView().toast(ServiceStationActivity.this,"定位失败，请检查您的权限管理中定位开关是否打开");
					}
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Receives the station query result and dismisses the loading dialog before anything else.
	 */
	private class SearchStationInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			dismissDialog();
			if (obj == null && 400 == ack) {
				new WarningView().toast(ServiceStationActivity.this, ack, null);
			}
			// An ack of 0 means a reply arrived; its rc then tells whether the server accepted the
			// request.
			if (ack == 0) {
				DnGetAppServerPointProtocol remoteHelp = (DnGetAppServerPointProtocol) obj;
				if (remoteHelp != null && remoteHelp.getRc() == 0) {
					mStationList = remoteHelp.getItemList();

					if (mStationList.size() == 0) {
						new WarningView().toast(ServiceStationActivity.this,"没有数据");
					}
					// Runs even for an empty list, so old markers are cleared and the camera still
					// moves to the device's position.
					addMarkersToMap();
				} else {
					new WarningView().toast(ServiceStationActivity.this,
							remoteHelp.getRc(),
							remoteHelp.getErrMsg());
				}
			} else {
				new WarningView().toast(ServiceStationActivity.this, ack, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the one-shot client if no valid fix ever arrived to start the query.
		if(locationClient != null ) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		mMapView.onDestroy();
		mAMap = null;
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Created only once per activation; deactivate clears it so the next activate builds a new
		// client.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();// 启动定位
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops the continuous client whenever the screen leaves the foreground.
		deactivate();
	}
}

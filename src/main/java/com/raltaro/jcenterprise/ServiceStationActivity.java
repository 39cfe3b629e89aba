/*
 * Shows service stations around the device's position on an AMap 2D map, and lets the user either
 * navigate to one or hand it back to the caller as a choice. onCreate starts a location client for
 * the search and sets up the map. Each fix goes through onLocationChanged into mHandler, which
 * sends the station query once (guarded by isQuerySuc) and then stops that client.
 * SearchStationInformer stores the reply in mStationList and calls addMarkersToMap, which redraws
 * the markers and fits the camera. getInfoWindow and render build a marker's popup and record its
 * station in mStation for onClick, while activate and deactivate run a second client that feeds
 * the map's own location dot.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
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
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.map.utils.AMapTools;
import com.raltaro.remotehelp.RemoteHelpProtocol;
import com.raltaro.remotehelp.Remotehelp;
import com.raltaro.remotehelp.RemotehelpSon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceStationActivity extends Activity implements
		View.OnClickListener,
		AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener,
		AMap.OnMapLoadedListener,
		AMap.InfoWindowAdapter,
		AMapLocationListener,
		LocationSource{
	
	private AMap mAMap;
	private AMapTools mAMapTools;
	private MapView mMapView;
	/**
	 * Markers currently drawn, kept so addMarkersToMap can remove them from the map before drawing
	 * a new station list.
	 */
	private ArrayList<Marker> mServicesStationMarkers;
	/**
	 * Stations from the last successful query; their latitude and longitude are integers in
	 * millionths of a degree, so every use divides by 1000000 (30500000 becomes 30.5).
	 */
	private List<RemotehelpSon> mStationList = new ArrayList<RemotehelpSon>();
	private ProgressDialog mProgressDialog;
	private ArrayList<Vehicle2> mVehicleList;
	private Vehicle2 mVehicle;
	/**
	 * Station of the info window rendered most recently; onClick acts on it, so the button always
	 * refers to the last window opened.
	 */
	private RemotehelpSon mStation;
	private CommonTitleView mTitle;
	
	private String agency;
	private String from;
	/**
	 * Caller tag; the value "QueryServerStationInfoActivity" turns the info window button into a
	 * selection that returns to the caller instead of starting navigation.
	 */
	private String isFromService;
	/**
	 * Search radius passed unchanged to the station query; 0 when the intent carries no "distance"
	 * extra.
	 */
	private int distance;
	/**
	 * Set once the station query has been sent, so later fixes only refresh locationStr2.
	 */
	private boolean isQuerySuc;
	private ArrayList<Integer> locationStr;
	/**
	 * Current position from Utils.getLocationStr, read as longitude at index 0 and latitude at
	 * index 1, both in millionths of a degree.
	 */
	private ArrayList<Integer> locationStr2;
	private SharedPreferences sp;
	
	//地图定位
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Client for the map's location dot, kept apart from locationClient, which serves the station
	 * query.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_station);
		
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		// The dialog stays up until SearchStationInformer replies or mHandler reports a failed
		// fix.
		showProgressDialog("正在加载服务站信息...");
		
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		isFromService =intent.getStringExtra("isFromService");
		agency =intent.getStringExtra("agency");
		// An empty string lets the later equals checks on isFromService run without a null check.
		if (isFromService == null) {
			isFromService = "";
		}
		distance = intent.getIntExtra("distance", 0);
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_station));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {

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
		
		// Client whose fixes drive the station query; this activity is its listener, and mHandler
		// stops and discards it after the first usable fix.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		// Message 0 falls into mHandler's default branch and has no effect.
		mHandler.sendEmptyMessage(0);
		mMapView  = (MapView) findViewById(R.id.mainactivity_map);
		// MapView needs the activity's lifecycle calls passed on to it, here and in onResume,
		// onPause and onDestroy.
		mMapView.onCreate(savedInstanceState);

		mServicesStationMarkers = new ArrayList<Marker>();
		
		// The map is configured only on the first onCreate, while mAMap is still null.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
	}
	
	//调整可见区域，使其包含所有服务站和当前位置
	private void changeVisibleArea() {
		LatLngBounds.Builder LatLngbounds = new LatLngBounds.Builder();
		
			for (int i = 0; i < mStationList.size(); i++) {
				RemotehelpSon station = mStationList.get(i);
				// Station points pass through GpsUtils.WorldToMars before they are added, while
				// the current position below goes in unconverted.
				PointDouble pd = GpsUtils
						.WorldToMars(((double) station.getLat()) / 1000000,
								((double) station.getLon()) / 1000000);
				LatLng latLng = new LatLng(pd.lat, pd.lon);
				LatLngbounds.include(latLng);
			}
			//当前位置也计入可见区域
			LatLng latLng = new LatLng((double) locationStr2.get(1)/1000000, (double) locationStr2.get(0)/1000000);
			LatLngbounds.include(latLng);
			LatLngBounds bounds = LatLngbounds.build();
			// 10 is the padding in pixels between the bounds and the map edge.
			mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		
	}
	private void dismissDialog() {
		// Nulling the dialog makes the next showProgressDialog create a new one instead of
		// re-showing this one.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Creates the dialog on first use and re-shows it otherwise; cancelling it with back calls
	 * GetVehicleProtocol.stopLogin and shows a toast.
	 */
	private void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);

			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							GetVehicleProtocol.getInstance().stopLogin();
							new WarningView().toast(ServiceStationActivity.this, "已取消!");
						}
					});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}


	/**
	 * 在地图上增加服务站标记marker
	 */
	private void addMarkersToMap() {
		if (mAMap == null) {
			return;
		}
		// Markers from an earlier reply are removed from the map before the new list is drawn.
		if (mServicesStationMarkers != null && mServicesStationMarkers.size() > 0) {
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {
				mServicesStationMarkers.get(i).remove();
			}
		}
		if (mStationList != null) {
			for (int i = 0; i < mStationList.size(); i++) {
				RemotehelpSon station = mStationList.get(i);
				// Raw station coordinates; setGps(true) asks the map to treat the position as GPS
				// coordinates and convert it itself.
				LatLng latLng = new LatLng(((double) station.getLat()) / 1000000,
						((double) station.getLon()) / 1000000);
				
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.setGps(true);
				markerOptions.position(latLng);
				markerOptions.title(station.getName());
				markerOptions.snippet(String.format(getResources().getString(R.string.service_station_tel)
						, station.getMobiles()));
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car111));
				Marker marker = mAMap.addMarker(markerOptions);
				mServicesStationMarkers.add(marker);
				// The default icon is replaced with an inflated layout whose rating bar shows the
				// station's grade as stars.
				View view = getLayoutInflater().inflate(R.layout.layout_markoption, null);
				MyRatingBar ratingBar_grade = (MyRatingBar) view.findViewById(R.id.ratingBar_grade);
				ratingBar_grade.setStarRating(mStationList.get(i).getGrade());
				ratingBar_grade.setStarMaxNumber(mStationList.get(i).getGrade());
				marker.setIcon(BitmapDescriptorFactory.fromView(view));
				// The station is attached to the marker so that render can read it back when the
				// info window opens.
				marker.setObject(station);
			}
		}
		if (mStationList != null) {
			for (int i = 0; i < 
					mStationList.size();
					i++) {
				
				// Each call fits the camera to every station plus the current position.
				changeVisibleArea();
				
			}
		}
		mAMap.invalidate();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Styles the location dot with a custom icon and a transparent accuracy circle, then sets
		// zoom level 12.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.current_vehicle_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		mAMap.setMyLocationStyle(myLocationStyle);
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mAMap.getUiSettings().setZoomPosition(1);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		
		// Makes the map's location layer call activate and deactivate on this activity.
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
		
		mAMap.setOnMapLoadedListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
	}

	/**
	 * 对maker弹窗的内容赋值
	 * 
	 * @param marker
	 * @param view
	 */
	private void render(Marker marker, View view) {
		mStation = null;
		// Every render replaces mStation, so it matches the marker whose window is being built.
		mStation = (RemotehelpSon) marker.getObject();
		TextView titleTxt = (TextView) view
				.findViewById(R.id.txt_service_station_window_title);
		TextView snippetTxt = (TextView) view
				.findViewById(R.id.txt_service_station_window_snippet);
		TextView extraTxt = (TextView) view
				.findViewById(R.id.txt_service_station_window_extra);
		Button naviBtn = (Button) view
				.findViewById(R.id.button_service_station_navi);
		if(isFromService.equals("QueryServerStationInfoActivity")){
			naviBtn.setText("选择");
		}
		MyRatingBar ratingBar_grade = (MyRatingBar) view.findViewById(R.id.ratingBar_grade);
		String title = marker.getTitle();
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					titleText.length(), 0);
			titleTxt.setTextSize(15);
			titleTxt.setText(titleText);
		} else {
			titleTxt.setText("");
		}
		String snippet = marker.getSnippet();
		Log.e("snippet07-29", snippet);
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					snippetText.length(), 0);
			snippetTxt.setTextSize(16);
			// If the formatted phone text contains "null", only the bare label is shown.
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
		// The literal string "null" is treated as a missing address, and only the label is shown.
		if (mStation.getAddress().equals("null")) {
			extraTxt.setText("地址:");
		} else {
			extraTxt.setText(String.format(getResources().getString(R.string.service_station_address), mStation.getAddress()));
		}
		ratingBar_grade.setStarRating(mStation.getGrade());
		naviBtn.setOnClickListener(this);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.station_marker_window, null);
		render(marker, view);
		mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
				marker.hideInfoWindow();
			}
		});
		return view;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default handling, which opens the marker's info window.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()){
			marker.hideInfoWindow();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button belongs to the info window layout, and mStation was set when that window was
		// rendered.
		case R.id.button_service_station_navi:
			if(isFromService.equals("QueryServerStationInfoActivity")){
				Intent intent=new Intent();
				intent.putExtra("ServiceId", mStation.getOid());
				intent.putExtra("ServiceName", mStation.getName());
				// Returns result code 4 to the caller, with the station's id and name.
				setResult(4,intent);
				finish();
			}else{
				mAMapTools = new AMapTools(ServiceStationActivity.this);
				double[] fix = new double[2];
				// GpsCorrect.transform writes the converted latitude and longitude into fix, which
				// are then handed to AMap navigation.
				GpsCorrect.transform((double) mStation.getLat() / 1000000,
						(double) mStation.getLon() / 1000000, fix);
				mAMapTools.useAmapNavi(fix[0], fix[1]);
			}
			break;
		}
	}
	//定位 
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	@Override
	public void onLocationChanged(AMapLocation amdcLocation) {
		if (amdcLocation != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = amdcLocation;
			msg.what = 1;
			mHandler.sendMessage(msg);
		
		}
	}
	/**
	 * Created as a field on the main thread, so each fix is handled there, where the views and the
	 * dialog can be touched.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
				switch (msg.what) {

				case 1:
					AMapLocation loc = (AMapLocation) msg.obj;
					// Updated on every fix, even after the query has been sent.
					locationStr2 = Utils.getLocationStr(loc);
					Log.e("locationStr2.get(0)", locationStr2.get(0) + "");
					Log.e("locationStr2.get(1)", locationStr2.get(1) + "");
					if (!isQuerySuc) {
						// A coordinate of -1 or 0 in either position counts as a failed fix: the
						// dialog closes and the user is told to check the location permission.
						if (locationStr2.get(0) != -1 && locationStr2.get(1) != -1 && locationStr2.get(0) != 0 && locationStr2.get(1) != 0) {
							if(isFromService.equals("QueryServerStationInfoActivity")){
								// Queries stations within distance of the fix; the reply arrives
								// in SearchStationInformer.
								RemoteHelpProtocol.getInstance().startRemoteHelp2(agency,
										locationStr2.get(0), locationStr2.get(1),
										distance, 0,new SearchStationInformer());
							}else{
								RemoteHelpProtocol.getInstance().startRemoteHelp2(agency,
										locationStr2.get(0), locationStr2.get(1),
										distance, 0,new SearchStationInformer());
							}
							isQuerySuc = true;
							if (locationClient != null) {
								locationClient.stopLocation();
								locationClient.onDestroy();
								locationClient = null;
								locationOption = null;
							}
							if (mListener != null) {
								// The first usable fix is also passed to the map's location layer
								// so the dot appears.
								mListener.onLocationChanged(loc);
							}
						} else {
							dismissDialog();
							new WarningView()
									.toast(ServiceStationActivity.this, "定位失败，请检查您的权限管理中定位开关是否打开");
						}
					}
					break;
				default:
					break;
				}

		};

	};
	

	/**
	 * 用来定位周围的服务站
	 */
	private class SearchStationInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The progress dialog is closed for every reply, whether it succeeds or fails.
			dismissDialog();
			if (obj == null && 400 == ack) {
				new WarningView().toast(ServiceStationActivity.this, ack, null);
			}
			if (ack == 0) {
				Remotehelp remoteHelp = (Remotehelp) obj;
				// An rc of 0 means the server accepted the query; an empty list still reaches
				// addMarkersToMap, which then only clears the old markers.
				if (remoteHelp != null && remoteHelp.getRc() == 0) {
					mStationList = remoteHelp.getRemotehelpSonList();
					if(mStationList.size()==0){
						new WarningView().toast(ServiceStationActivity.this, "没有数据");
					}
					addMarkersToMap();
				} else {
					new WarningView().toast(ServiceStationActivity.this,
							remoteHelp.getRc(), remoteHelp.getErrMsg());
				}
			} else {
				new WarningView().toast(ServiceStationActivity.this, ack, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The query client may already be gone after a successful fix, hence the null check.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		
			
		}
		mMapView.onDestroy();
		mAMap = null;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}
	@Override
	public void deactivate() {
		// Stops and drops the location-dot client, so a later activate creates a new one.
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
		// The location-dot client is stopped whenever the activity is paused.
		deactivate();
	}

}

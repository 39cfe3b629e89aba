/*
 * Shows a map of service stations near the saved vehicle position so the user can call, navigate
 * to, or request rescue from one. onCreate starts a one-shot location fix and sets up the map,
 * then queryAddress reverse-geocodes the coordinates stored in PrefsSys. onRegeocodeSearched sends
 * the resulting address to GetAppServerPointProtocol, and SearchStationInformer receives the
 * station list and calls addMarkersToMap. Tapping a marker builds its info window in render, which
 * stores the station in mStation; onClick then acts on that station. Location fixes from both
 * location clients go through mHandler to the map's location layer.
 */
package com.raltaro.jcenterprise.rescue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.map.utils.AMapTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求救援
 * 
 */
public class RequestRescueActivity extends Activity implements View.OnClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
		AMap.InfoWindowAdapter, AMapLocationListener, LocationSource,
		GeocodeSearch.OnGeocodeSearchListener {

	private AMap mAMap;
	private MapView mMapView;
	private AMapTools mAMapTools;
	private CommonTitleView mTitle;
	/**
	 * Station of the most recently rendered info window; onClick reads it, so every button acts on
	 * whichever marker's window was built last.
	 */
	private ServerStationItem mStation;
	/**
	 * Markers currently on the map, kept so addMarkersToMap can remove them before adding new
	 * ones.
	 */
	private ArrayList<Marker> mServicesStationMarkers;
	/**
	 * Replaced by the server's item list on a successful query; marker and camera code read it.
	 */
	private List<ServerStationItem> mStationList = new ArrayList<ServerStationItem>();
	/**
	 * Set by activate and cleared by deactivate; fixes reach the map's location layer only while
	 * it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Client owned by the LocationSource callbacks, separate from the one-shot locationClient
	 * started in onCreate.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Guards onRegeocodeSearched so the station query is sent at most once per activity instance.
	 */
	private boolean isQuerySuc;
	private ProgressDialog mProgressDialog;
	/** 搜索 */
	private GeocodeSearch geocoderSearch;
	private AMapLocationClientOption locationOption = null;
	/**
	 * One-shot client started in onCreate; released on the first fix handled by mHandler, or in
	 * onDestroy if no fix arrives.
	 */
	private AMapLocationClient locationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_rescue);

		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.request_rescue));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mTitle.setRightButton(getResources().getString(R.string.my_rescue),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(RequestRescueActivity.this, MyRescueActivity.class));
					}
				});
		// 初始化定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位一次
		locationOption.setOnceLocation(true);
		// 获取详细地址信息
		locationOption.setNeedAddress(true);
		// 启用缓存定位
		locationOption.setLocationCacheEnable(true);
		// 获取最近精度最高的一次定位结果
		locationOption.setOnceLocationLatest(true);
		locationClient = new AMapLocationClient(this.getApplicationContext());

		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationListener(this);
		// The option applied here is the high-accuracy one created just above; the activity
		// receives results through onLocationChanged.
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		
		
		// A message with what 0 falls into the handler's default branch and does nothing.
		mHandler.sendEmptyMessage(0);

		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写

		mServicesStationMarkers = new ArrayList<Marker>();
		// Map settings and listeners are applied once, only on the first time a map instance is
		// obtained.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}

		// With no network the station search is skipped and only a toast is shown, so the map
		// stays without station markers.
		boolean mobileConnected = NetWork.isNetWorkEnabled(this);
		if (mobileConnected) {
			queryAddress();
		} else {
			new WarningView().toast(this, "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
		}
	}

	private void queryAddress() {
		showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u670d\u52a1\u7ad9\u4fe1\u606f...");
		double lontitude;
		double latitude;
		
		// Preferences store coordinates as degrees times one million, e.g. 116397000 / 1E6 =
		// 116.397.
		lontitude = (double) PrefsSys.getLon() / (double) 1E6;
		latitude = (double) PrefsSys.getLat() / (double) 1E6;
		
		// 经纬度查询地址，搜索半径200米
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		LatLonPoint lp = new LatLonPoint(latitude, lontitude);
		// Reverse-geocodes within 200 metres of the point; the answer arrives asynchronously in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200, "autonavi");// 高德坐标系
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Rebuilds the station markers from mStationList, attaches each station to its marker for
	 * render, and then fits the camera to the stations.
	 */
	private void addMarkersToMap() {
		// 清除所有的Marker
		if (mServicesStationMarkers != null && mServicesStationMarkers.size() > 0) {
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {
				mServicesStationMarkers.get(i).remove();
			}
		}

		if (mStationList != null) {
			for (int i = 0; i < mStationList.size(); i++) {
				ServerStationItem station = mStationList.get(i);
				// Station coordinates are also stored in millionths of a degree; note the LatLng
				// order is latitude first.
				LatLng latLng = new LatLng(station.getLat() / (double) 1E6,
						station.getLon() / (double) 1E6);
				MarkerOptions markerOptions = new MarkerOptions();
				// setGps(true) marks the position as a GPS coordinate for the map to place.
				markerOptions.setGps(true);
				markerOptions.position(latLng);
				markerOptions.title(station.getName());
				markerOptions.snippet(String.format(
						getResources().getString(R.string.service_station_tel),
						station.getMobiles()));
				markerOptions
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.car111));
				Marker marker = mAMap.addMarker(markerOptions);
				mServicesStationMarkers.add(marker);

				// The default icon is replaced by a view showing the station's grade as stars,
				// which becomes the marker's bitmap.
				LayoutInflater li = this.getLayoutInflater();
				View view = li.inflate(R.layout.layout_markoption, null);
				MyRatingBar ratingBar_grade = (MyRatingBar) view
						.findViewById(R.id.ratingBar_grade);
				ratingBar_grade.setStarRating(mStationList.get(i).getGrade());
				ratingBar_grade.setStarMaxNumber(mStationList.get(i).getGrade());
				marker.setIcon(BitmapDescriptorFactory.fromView(view));
				// render reads this object back through marker.getObject().
				marker.setObject(station);
			}
		}

		// The loop body never runs for an empty list, so the camera moves only when at least one
		// station exists.
		if (mStationList != null) {
			for (int i = 0; i < mStationList.size(); i++) {
				changeVisibleArea();
			}
		}
		mAMap.invalidate();// 刷新地图
	}

	/**
	 * Builds bounds from every station, converting each point with GpsUtils.WorldToMars first, and
	 * moves the camera to fit them with 10 pixels of padding.
	 */
	private void changeVisibleArea() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (int i = 0; i < mStationList.size(); i++) {
			ServerStationItem station = mStationList.get(i);

			PointDouble pd = GpsUtils.WorldToMars((double) station.getLat()
					/ (double) 1E6, (double) station.getLon() / (double) 1E6);
			LatLng latLng = new LatLng(pd.lat, pd.lon);
			builder.include(latLng);
		}

		LatLngBounds bounds = builder.build();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

	/**
	 * Nulling the field makes the next showProgressDialog create a new dialog rather than reuse a
	 * dismissed one.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Creates the dialog on first use and re-shows the existing one otherwise; cancelling it with
	 * the back key stops the pending server request.
	 */
	private void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(
					RequestRescueActivity.this,
					getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GetAppServerPointProtocol.getInstance().stopLogin();
					new WarningView().toast(RequestRescueActivity.this, "\u5df2\u53d6\u6d88!");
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
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.current_vehicle_marker));// 设置定位点的图标
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.strokeWidth(1.0f);
		mAMap.setMyLocationStyle(myLocationStyle);
		// Initial zoom level 12, later overridden by changeVisibleArea once stations load.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));

		mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mAMap.getUiSettings().setZoomPosition(1);// 设置地图缩放控件位置
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		// Registering this activity as the location source makes the map call activate, which
		// starts mlocationClient and sets mListener.
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 显示定位层

		mAMap.setOnMapLoadedListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// InfoWindowAdapter
	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null here leaves the whole window to getInfoWindow.
		return null;
	}

	/**
	 * Fills the inflated info window from the marker's title, snippet and attached station, and
	 * routes its buttons and text views to onClick.
	 */
	private void render(final Marker marker, View infoWindow) {
		mStation = null;
		mStation = (ServerStationItem) marker.getObject();
		MyRatingBar rating1 = (MyRatingBar) infoWindow
				.findViewById(R.id.rating1);
		TextView titleTxt = ((TextView) infoWindow
				.findViewById(R.id.txt_service_station_window_title));
		TextView snippetTxt = ((TextView) infoWindow
				.findViewById(R.id.txt_service_station_window_snippet));
		TextView extraTxt = ((TextView) infoWindow
				.findViewById(R.id.txt_service_station_window_extra));
		TextView view = (TextView) infoWindow.findViewById(R.id.tv_grade);
		Button naviBtn = ((Button) infoWindow
				.findViewById(R.id.button_service_station_navi));
		Button btn_ask_resuce = ((Button) infoWindow
				.findViewById(R.id.btn_ask_resuce));
		Button btn_phone = (Button) infoWindow.findViewById((R.id.btn_phone));
		btn_ask_resuce.setVisibility(View.VISIBLE);

		String title = marker.getTitle();
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					titleText.length(), 0);
			titleTxt.setTextSize(16);
			titleTxt.setText(titleText);
		} else {
			titleTxt.setText("");
		}

		float grade = mStation.getGrade();
		rating1.setStarRating(grade);

		String snippet = marker.getSnippet();
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					snippetText.length(), 0);
			snippetTxt.setTextSize(14);

			// The snippet is formatted from the station's phone value, so a missing phone yields
			// text containing "null", e.g. a tel format with %s gives "...null"; only a label is
			// shown then.
			if (snippet.contains("null")) { // 服务站电话为空时
				snippetTxt.setText("\u7535\u8bdd:");
			} else {
				snippetTxt.setText(snippetText);
			}

		} else {
			snippetTxt.setText("");
		}

		extraTxt.setTextSize(14);
		extraTxt.setTextColor(getResources().getColor(R.color.text_color));
		extraTxt.setOnClickListener(this);
		snippetTxt.setOnClickListener(this);

		// The address is compared with the literal text "null", which the server data uses for an
		// empty address.
		if (mStation.getAddress().equals("null")) { // 服务站地址为空时
			extraTxt.setText("\u5730\u5740:");
		} else { // 服务站地址不为空
			extraTxt.setText(String.format(
					getResources().getString(R.string.service_station_address),
					mStation.getAddress()));
		}

		naviBtn.setOnClickListener(this);
		btn_phone.setOnClickListener(this);// 直接打电话
		btn_ask_resuce.setOnClickListener(this);// 提交救援互助信息
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A fresh view is inflated for every marker tap, so render always sets every field.
		View infoWindow = LayoutInflater.from(this).inflate(
				R.layout.station_marker_window_rescue, null);
		render(marker, infoWindow);

		// Each window replaces the map click listener, so tapping the map hides the marker whose
		// window was opened last.
		mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {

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
		// Tapping an open info window closes it.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the map's default marker-click handling in place, which opens the
		// info window.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The two dial cases and the navigation and rescue cases all use mStation, so they depend
		// on render having run for the tapped window.
		switch (v.getId()) {
		case R.id.btn_phone:// 整个点击打电话
			Intent intent2 = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + mStation.getMobiles());
			intent2.setData(data);
			startActivity(intent2);
			break;
		case R.id.txt_service_station_window_snippet:
			Intent intent3 = new Intent(Intent.ACTION_DIAL);
			Uri data2 = Uri.parse("tel:" + mStation.getMobiles());
			intent3.setData(data2);
			startActivity(intent3);
			break;
		case R.id.button_service_station_navi:// 服务站导航

			mAMapTools = new AMapTools(this);
			double[] fix = new double[2];
			// The station position is converted into fix, and that pair is passed to the
			// navigation call.
			GpsCorrect.transform(mStation.getLat() / (double) 1E6, mStation.getLon()
					/ (double) 1E6, fix);
			mAMapTools.useAmapNavi(fix[0], fix[1]);
			break;
		case R.id.btn_ask_resuce:// 提交救援互助信息
			Intent intent = new Intent();
			// The station is passed whole as an extra under the key "ServerStationItem" for the
			// rescue form.
			intent.putExtra("ServerStationItem", mStation);
			intent.setClass(this, WriteRescueInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Fixes from both location clients arrive here and are passed on through mHandler rather
		// than handled in place.
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during activity construction, so messages are handled on the main thread;
	 * dispatchMessage is overridden, so no callback runs for these messages.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                //定位完成
                case 1:
                	AMapLocation loc = (AMapLocation)msg.obj;
                	// The first fix from either client ends the one-shot client; later fixes from
                	// mlocationClient find it null and skip this block.
                	if(null != locationClient){
            			locationClient.stopLocation();
            			locationClient.onDestroy();
        				locationClient = null;
        				locationOption = null;
            		}
                	// Fixes are dropped while the map's location layer is inactive, for example
                	// after onPause.
                	if (mListener != null) {
                		mListener.onLocationChanged(loc);
                	}
                    break;
                default:
                    break;
            }
        };
    };
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the one-shot client if no fix arrived before the activity closed.
		if(null != locationClient){
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		mMapView.onDestroy();
		mAMap = null;
		dismissDialog();
		// Stops any station request still in flight so its informer does not touch a destroyed
		// activity.
		GetAppServerPointProtocol.getInstance().stopLogin();
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Creating the client only when it is null keeps repeated activate calls from starting a
		// second client.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Nulling the client lets a later activate build a new one.
		mlocationClient = null;
		locationOption = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops mlocationClient updates while the activity is not visible.
		deactivate();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Both 1000 and 0 are treated as success. Any other code, or a result without a formatted
		// address, closes the progress dialog and shows a message.
		if (rCode == 1000 || rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addr = result.getRegeocodeAddress().getFormatAddress();
				Log.i("onRegeocodeSearched", addr);
				// An address is sent with the saved coordinates and service range; the result
				// arrives in SearchStationInformer.
				if (!isQuerySuc) {
					isQuerySuc = true;
					GetAppServerPointProtocol.getInstance().getAppServerPoint(
							"", PrefsSys.getLon(), PrefsSys.getLat(),
							addr, "", PrefsSys.getServiceRange(), 0, 0, "",
							new SearchStationInformer());
				}
				return;
			}
		}
		dismissDialog();
		new WarningView().toast(RequestRescueActivity.this, "\u6ca1\u6709\u6570\u636e");

	}

	/**
	 * Receives the station query result, closes the progress dialog and either shows the stations
	 * or a message.
	 */
	private class SearchStationInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			dismissDialog();

			// A status of 400 with no result object shows a message for that status code.
			if (obj == null && 400 == ack) {
				new WarningView().toast(RequestRescueActivity.this, ack, null);
			}

			// Only status 0 with a return code of 0 counts as success; an empty list still calls
			// addMarkersToMap, which then just clears the old markers.
			if (ack == 0) {
				DnGetAppServerPointProtocol remoteHelp = (DnGetAppServerPointProtocol) obj;
				if (remoteHelp != null && remoteHelp.getRc() == 0) {
					mStationList = remoteHelp.getItemList();
					if (mStationList.size() == 0) {
						new WarningView().toast(RequestRescueActivity.this, "\u6ca1\u6709\u6570\u636e");
					}
					addMarkersToMap();
				} else {
					new WarningView().toast(RequestRescueActivity.this, remoteHelp.getRc(),
							remoteHelp.getErrMsg());
				}
			} else {
				new WarningView().toast(RequestRescueActivity.this, ack, null);
			}
		}
	}
}

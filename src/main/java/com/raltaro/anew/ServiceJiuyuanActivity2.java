/*
 * Shows the user's own position and a rescue position on a 2D map, and keeps the rescue position
 * current. onCreate builds a query URL from the intent extras and fetches the rescue coordinates
 * once. It then starts a one-minute countdown whose onFinish fetches again and restarts it, and
 * asks the location client for a high-accuracy fix. Location updates reach mHandler as message 1
 * from onLocationChanged, and the flags isQuerySuc and isGetServiceSuc let addMarkersToMap run
 * only once both positions are known, from whichever of the handler or the HTTP callback completes
 * the pair. addMarkersToMap closes the loading dialog, and onDestroy cancels the countdown and
 * releases the location client and map view.
 */
package com.raltaro.anew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Utils;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求援信息
 */
public class ServiceJiuyuanActivity2 extends Activity implements
		AMapLocationListener, AMap.OnMapLoadedListener {

	private ProgressDialog mProgressDialog;
	private MapView mMapView;
	private AMap mAMap;
	private ArrayList<Marker> mServicesStationMarkers;

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * Set once an HTTP response carries positive coordinates, so the location handler can draw
	 * markers when the fix arrives after the response.
	 */
	private boolean isGetServiceSuc;
	/**
	 * Set once a location update carries a fix; after that, location messages are ignored and HTTP
	 * responses may draw markers.
	 */
	private boolean isQuerySuc;

	/**
	 * Own position as integer micro-degrees from Utils.getLocationStr, with longitude at index 0,
	 * latitude at index 1 and -1 meaning no fix.
	 */
	private ArrayList<Integer> locationStr2;
	private JSONObject obj = new JSONObject();

	private TimeCount time;

	private CommonTitleView mTitle;
	private TextView tv;
	/**
	 * Rescue coordinates in degrees; they stay 0 until a response parses, and a zero value is read
	 * as no rescue position.
	 */
	private double lon_service;
	private double lat_service;
	private String ss;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_jiuyuan2);
		setTitle();
		showProgressDialog("正在加载救援信息...");
		tv = (TextView) findViewById(R.id.ll);
		ss = initData();
		httpGetService(ss);
		
		// Counts down 60 000 ms in 1 000 ms ticks; TimeCount.onFinish polls again and restarts, so
		// the server is queried about once a minute until onDestroy.
		time = new TimeCount(1 * 60 * 1000, 1 * 1000);
		time.start();
		
		locationOption = new AMapLocationClientOption();
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationOption.setLocationCacheEnable(true);
		locationOption.setOnceLocationLatest(true);

		// One-shot client whose callbacks go to onLocationChanged; mHandler stops and drops it
		// after the first fix.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		mHandler.sendEmptyMessage(0);
		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		// MapView must receive onCreate with the saved state before getMap is used; resume, pause
		// and destroy are forwarded below.
		mMapView.onCreate(savedInstanceState);
		mServicesStationMarkers = new ArrayList<Marker>();
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Builds the dialog on first use and reshows it later; dismissDialog nulls the field, so the
	 * next call creates a fresh one. Back cancels it, touching outside does not.
	 */
	private void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(
					ServiceJiuyuanActivity2.this, getResources().getString(
							R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							GetVehicleProtocol.getInstance().stopLogin();
							new WarningView().toast(
									ServiceJiuyuanActivity2.this, "已取消!");
						}
					});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * Called only once own position is known; draws own marker and, when known, the rescue marker,
	 * then fits the camera to them.
	 */
	private void addMarkersToMap() {
		if (mServicesStationMarkers != null && mServicesStationMarkers.size() > 0) {
			// Removes earlier markers from the map so each poll redraws them instead of stacking
			// copies.
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {
				mServicesStationMarkers.get(i).remove();
			}
		}
		// Micro-degrees to degrees: a stored latitude of 30500000 becomes 30.5.
		LatLng latLng = new LatLng(locationStr2.get(1) / 1e6,
				locationStr2.get(0) / (double) 1e6);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.my_lonlat));
		Marker marker = mAMap.addMarker(markerOptions);
		mServicesStationMarkers.add(marker);
		marker.setObject("我的位置");

		// Both rescue coordinates must be non-zero; otherwise only own marker shows and the user
		// is told to query again, and the dialog is closed in either case.
		if(0!=lat_service&&0!=lon_service)
		{
			LatLng latLng1 = new LatLng(lat_service,lon_service);
			
			MarkerOptions markerOptions1 = new MarkerOptions();
			markerOptions1.position(latLng1);
			markerOptions1.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.service_lonlat));
			Marker marker1 = mAMap.addMarker(markerOptions1);
			mServicesStationMarkers.add(marker1);
			marker1.setObject("救援位置");
			dismissDialog();
			}
		else
		{
			dismissDialog();
			new WarningView().toast(ServiceJiuyuanActivity2.this, "查询失败，请重新查询");
		}
		
		
		
		mAMap.invalidate();// 刷新地图

		// Bounds always hold own position and add the rescue position under the same non-zero
		// test, so the camera frames one or two markers with 10 pixels of padding.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng latLng2 = new LatLng((double) locationStr2.get(1) / 1e6,
				(double) locationStr2.get(0) / (double) 1e6);
		builder.include(latLng2);
		
        if(0!=lat_service&&0!=lon_service)
	    {
			LatLng latLng4 = new LatLng(lat_service,lon_service);
	        builder.include(latLng4);
	     }
			LatLngBounds bounds = builder.build();
			mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));// 变换视角使所有的标记在界面显示的下
	
		}

	/**
	 * Created in a field initializer on the main thread, so location results are handled there;
	 * only message 1 is acted on.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:

				AMapLocation aMapLocation = (AMapLocation) msg.obj;
				locationStr2 = Utils.getLocationStr(aMapLocation); //我当前的经纬度

				// Only the first update that carries a fix is used. The client is released after it,
				// so no later updates arrive.
				if (!isQuerySuc) {
					// A -1 in either slot means no fix; the flag stays false and the next update
					// is tried.
					if (locationStr2.get(0) == -1 || locationStr2.get(1) == -1) {
					} else {
						isQuerySuc = true;
					}
					// Draws here when the response came first; when the position comes first,
					// httpGetService draws once its response arrives.
					if (isGetServiceSuc && isQuerySuc) {
						addMarkersToMap();
					}

					if (isQuerySuc && locationClient != null) {
						locationClient.stopLocation();
						locationClient.onDestroy();
						locationClient = null;
						locationOption = null;

					}
				}
				break;
			}
		}
	};

	/**
	 * Nulling the field lets showProgressDialog rebuild the dialog; a dialog that is not showing
	 * is left in the field.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	/**
	 * 通过序列号 拿到 救援者的经纬度
	 * 
	 * @param msgInstance
	 */
	private void httpGetService(String msgInstance) {
		HTTPUtils.get(ServiceJiuyuanActivity2.this, msgInstance,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {
						try {
							// Expects "lon" and "lat" as strings; a missing key or unparsable
							// number is logged and the response dropped, and network errors are
							// ignored, so the next poll simply retries.
							JSONObject object = new JSONObject(response);
							String lon = object.getString("lon");
							String lat = object.getString("lat");
							lon_service = Double.parseDouble(lon);
							lat_service = Double.parseDouble(lat);
							float longi = GpsUtils.strToFloat(lon);
							float lati = GpsUtils.strToFloat(lat);
							// Both values must be positive to count as a rescue position; a
							// response with lon 0 neither redraws nor sets the flag.
							if (longi > 0 && lati > 0) {
								// Every positive response redraws the markers once our own location
								// is known, so each poll moves the rescue position on the map.
								if (isQuerySuc) {
									addMarkersToMap();
								}
								isGetServiceSuc = true;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	private void setUpMap() {
		
		// Starts at zoom 12 with no zoom or locate buttons; addMarkersToMap later refits the
		// camera.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		// 设置地图上的定位按钮
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		// 缩放按钮位置
		mAMap.getUiSettings().setZoomPosition(1);
		// 隐藏加减按钮
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		// Turns on the map's own location layer beside the drawn own-position marker.
		mAMap.setMyLocationEnabled(true);
		mAMap.setOnMapLoadedListener(this);

	}

	/**
	 * 求援接口
	 */
	private String  initData()
	{
		// Read on every poll, so each query uses the launching intent's rwId and phone; a missing
		// extra is concatenated as the text "null".
		Intent intent = getIntent();
		String rwid = intent.getStringExtra("rwId");  //序列号
		String phon = intent.getStringExtra("phone");  //手机号
		String ss="http://position-service.example/positionservice/Position.asmx/GetPositionInfo?tid="+rwid+"&userflag="+phon;
		
		return ss;
	}
	
	/**
	 * 初始化标题栏
	 */
	private void setTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_jiuyuan));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButtonGone();
	}

	/************************* 定位 *****************************/

	

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Null results are dropped; others go to mHandler as message 1 so the marker logic stays
		// on the handler's thread.
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle forwarded to keep rendering.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The countdown is cancelled first so onFinish cannot start another poll after the
		// activity is gone.
		time.cancel();
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	
			/* 定时器 */
			class TimeCount extends CountDownTimer {
				/**
				 * Total length and tick interval, both in milliseconds.
				 */
				public TimeCount(long millisInFuture, long countDownInterval) {
					super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
				}

				@Override
				public void onFinish()    // 计时完毕时触发
				{
						// Each finish rebuilds the URL, polls once and restarts the same timer,
						// forming a repeating one-minute loop.
						String ss = initData();
						httpGetService(ss);
						time.start();
				}

				@Override
				public void onTick(long millisUntilFinished)  // 计时过程显示
				{
           
				}
			}
	
	
}

/*
 * Shows one point on an AMap map, either a broken-down vehicle from a FormRescueInfo extra or a
 * service station from a Reservation extra, and offers navigation to it. onCreate reads the
 * extras, titles the screen, configures the map and its listeners, then adds the marker and fits
 * the camera to it. A marker's info window is built by getInfoWindow and render, and its
 * navigation button leads to onClick, which converts the point and hands it to AMapTools. The
 * lifecycle callbacks are forwarded to the MapView, which the map view needs to run.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.service.Reservation;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.map.utils.AMapTools;

import java.util.ArrayList;

/**
 * 选择前往的位置
 */
public class GuideActivity extends Activity implements View.OnClickListener,AMap.OnMarkerClickListener,
	AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {

	// 服务站位置信息标注
	private ArrayList<Marker> mServicesStationMarkers;
	
	/**
	 * 地图对象
	 */
	private AMap mAMap;

	/**
	 * 地图其他方法
	 */
	private AMapTools mAMapTools;
	
	/**
	 * 显示地图控件
	 */
	private MapView mMapView;

	/**
	 * Set from the RescueInfo extra; when present it decides the title and is preferred over
	 * mReservation for the camera and the navigation target.
	 */
	private FormRescueInfo mFormRescueInfo;

	/**
	 * Set from the Reserve extra; it draws a second marker if both extras arrive.
	 */
	private Reservation mReservation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guide_layout);
		

		
		Intent intent = getIntent();
		mFormRescueInfo = (FormRescueInfo) intent.getSerializableExtra("RescueInfo");
		mReservation = (Reservation) intent.getSerializableExtra("Reserve");
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		// The title names the vehicle's position when rescue info is present, otherwise the
		// station's position.
		if(mFormRescueInfo!=null){
			mTitle.setTitle("故障车位置");
		}else{
			mTitle.setTitle("服务站位置");
		}
		
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideActivity.this.finish();
			}
		});
		// 去掉右侧按钮
		mTitle.setRightButtonGone();
		
		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		// The MapView needs onCreate with the saved state before getMap is called.
		mMapView.onCreate(savedInstanceState);
		mServicesStationMarkers = new ArrayList<Marker>();
		
		// mAMap is null on a new instance, so setUpMap runs once per activity.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
		addMarkersToMap();
		
		Button btn = (Button) findViewById(R.id.button_center);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				changeVisibleArea();
			}
		});
	}
	

	/**
	 * 往地图添加服务站标注
	 */
	private void addMarkersToMap() {
		LatLng latLng;

		// 清空地图所有标注
		if (mServicesStationMarkers != null && mServicesStationMarkers.size() > 0) {

			// Removes any earlier markers from the map before new ones are added.
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {

				mServicesStationMarkers.get(i).remove();
			}
		}

		if (mFormRescueInfo != null) {
			// Coordinates are held scaled by a million and divided back to degrees, e.g. 30500000
			// becomes 30.5.
			latLng = new LatLng((mFormRescueInfo.getLat()) / 1000000.0, (mFormRescueInfo.getLon()) / 1000000.0);

			MarkerOptions markerOptions = new MarkerOptions();	
			markerOptions.setGps(true);
			markerOptions.position(latLng);
			markerOptions.title(mFormRescueInfo.getUname());
			// The telephone resource is a format pattern; a null number is formatted as the text
			// null, which render replaces with a bare phone label.
			markerOptions.snippet(String.format(getResources().getString(R.string.service_station_tel), mFormRescueInfo.getMobile()));
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_lonlat));

			Marker marker = mAMap.addMarker(markerOptions);
			mServicesStationMarkers.add(marker);
			marker.setObject(mFormRescueInfo);



			if (mFormRescueInfo != null) {

				changeVisibleArea();
			}
		}
		

		if (mReservation != null) {
			latLng = new LatLng((mReservation.getOlat()) / 1000000.0, (mReservation.getOlon()) / 1000000.0);


			MarkerOptions markerOptions = new MarkerOptions();	
			markerOptions.setGps(true);
			markerOptions.position(latLng);
			markerOptions.title(mReservation.getOname());
			markerOptions.snippet(String.format(getResources().getString(R.string.service_station_tel), mReservation.getOmobiles()));
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car111));

			Marker marker = mAMap.addMarker(markerOptions);
			mServicesStationMarkers.add(marker);

			// 服务站星级
			View view = this.getLayoutInflater().inflate(R.layout.layout_markoption, null);
			MyRatingBar ratingBar_grade = (MyRatingBar) view.findViewById(R.id.ratingBar_grade);
			ratingBar_grade.setStarRating(mReservation.getGrade());

			ratingBar_grade.setStarMaxNumber(mReservation.getGrade());
			marker.setIcon(BitmapDescriptorFactory.fromView(view));
			
			marker.setObject(mReservation);


			if (mReservation != null) {

				changeVisibleArea();
			}
		}
		
		mAMap.invalidate();
	}

	/**
	 * Fits the camera to a single point, the rescue info if present, else the reservation, with 10
	 * pixels of padding; at least one of the two must be non-null.
	 */
	private void changeVisibleArea() {
		LatLng latLng;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (mFormRescueInfo != null) {
			latLng = new LatLng(mFormRescueInfo.getLat() / 1000000.0, mFormRescueInfo.getLon() / 1000000.0);
			builder.include(latLng);
		} else {
			latLng = new LatLng(mReservation.getOlat() / 1000000.0, mReservation.getOlon() / 1000000.0);
			builder.include(latLng);
		}

		LatLngBounds bounds = builder.build();

		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	
	private void setUpMap() {

		// Starts at zoom level 12, hides the built-in zoom and location buttons, and routes
		// map-load, marker, info-window click and info-window content callbacks to this activity.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		// 设置缩放控件的位置
		mAMap.getUiSettings().setZoomPosition(1);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		//不显示自带定位button
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		
		mAMap.setMyLocationEnabled(true);
		mAMap.setOnMapLoadedListener(this);

		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
	}
	

	/**
	 * 地图标注点的醒目Title解析
	 * 
	 * @param marker
	 *            标注对象
	 * @param view
	 *            标注显示View
	 */
	private void render(Marker marker, View view) {

		// Fills a freshly inflated info window: title and snippet from the marker in black, and
		// the extra line with the address of whichever extra is present; when both are, the
		// reservation's address wins.
		TextView titleTxt = (TextView) view.findViewById(R.id.txt_service_station_window_title);
		TextView snippetTxt = (TextView) view.findViewById(R.id.txt_service_station_window_snippet);
		TextView extraTxt = (TextView) view.findViewById(R.id.txt_service_station_window_extra);
		Button naviBtn = (Button) view.findViewById(R.id.button_service_station_navi);
		// 服务站星级
		MyRatingBar ratingBar_grade = (MyRatingBar) view.findViewById(R.id.ratingBar_grade);

		String title = marker.getTitle();

		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);
			titleTxt.setTextSize(16);
			titleTxt.setText(titleText);
		} else {
			titleTxt.setText("");
		}

		String snippet = marker.getSnippet();

		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, snippetText.length(), 0);
			snippetTxt.setTextSize(15);
			// A snippet containing the text null, as made when the phone was null, shows just the
			// phone label.
			if(snippet.contains("null")){
				snippetTxt.setText("电话:");
				
			}else{
				snippetTxt.setText(snippetText);
			}
		} else {
			snippetTxt.setText("");
		}
		
		extraTxt.setTextSize(15);
		extraTxt.setTextColor(getResources().getColor(R.color.text_color));
		if (mFormRescueInfo != null) {
			// An address equal to the string null shows a no-address text instead.
			if(mFormRescueInfo.getAddr().equals("null")){
				extraTxt.setText("地址:无");
			}else{
				extraTxt.setText(mFormRescueInfo.getAddr());
			}
		}
		if (mReservation != null) {
			if(mReservation.getOaddr().equals("null")){
				extraTxt.setText("地址:无");
			}else{
				extraTxt.setText(mReservation.getOaddr());
			}
		}

		// The window's navigation button is handled by this activity's onClick.
		naviBtn.setOnClickListener(this);

	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow supplies the whole window, so no separate contents view is given.
		return null;
	}


	// 标注提示文本
	@Override
	public View getInfoWindow(Marker marker) {

		// A new view is inflated and filled each time a window is shown.
		View view = LayoutInflater.from(this).inflate(R.layout.station_marker_window2, null);
		render(marker, view);

		return view;
	}

	@Override
	public void onMapLoaded() {}



	@Override
	public void onInfoWindowClick(Marker marker) {
		// Clicking a shown info window closes it.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}



	@Override
	public boolean onMarkerClick(Marker marker) {

		// Returning false keeps the map's default marker-click behaviour.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_service_station_navi:

				// The rescue point wins over the reservation; transform writes the converted pair
				// into lonlat, whose two entries go to useAmapNavi in that order, and with neither
				// extra both stay 0.
				mAMapTools = new AMapTools(this);

				// 高德白盒接口
				double[] lonlat = new double[2];
				// 转为高德坐标
				if (mFormRescueInfo != null) {
					GpsCorrect.transform(mFormRescueInfo.getLat() / 1000000.0, mFormRescueInfo.getLon() / 1000000.0, lonlat);	
				} else if (mReservation != null) {

					GpsCorrect.transform(mReservation.getOlat() / 1000000.0, mReservation.getOlon() / 1000000.0, lonlat);
				}

				mAMapTools.useAmapNavi(lonlat[0], lonlat[1]);

				break;

			default:
				break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed alongside the activity and the map reference cleared.
		mMapView.onDestroy();
		mAMap = null;
	}
	



	private CommonTitleView mTitle; // 标题栏信息
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}

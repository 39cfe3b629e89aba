/*
 * Map screen for a rescue case taken from the "RescueInfo" extra. It converts the case's stored
 * coordinates into an AMap position, adds one marker showing the user name and address, and
 * centers the camera on it. Tapping the marker's info window starts navigation to that point. Each
 * activity lifecycle callback is forwarded to the MapView.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.map.utils.AMapTools;

/**
 * 救援详情中查看地图：标出救援案例上报的故障车位置，点击标注的信息窗用高德导航前往
 */
public class Guide2Activity extends Activity implements AMap.OnInfoWindowClickListener {

	private CommonTitleView mTitle; // 标题栏信息

	private MapView mMapView;

	private AMap mAMap;

	/**
	 * 来自 "RescueInfo"
	 */
	private FormRescueInfo mFormRescueInfo;

	/**
	 * 故障车位置（高德坐标）
	 */
	private LatLng mTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide2);

		mFormRescueInfo = (FormRescueInfo) getIntent().getSerializableExtra("RescueInfo");
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("故障车位置");
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Guide2Activity.this.finish();
			}
		});
		mTitle.setRightButtonGone();

		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		// MapView.onCreate must run before getMap, so that the map is set up, including any state
		// restored from savedInstanceState.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.setOnInfoWindowClickListener(this);

		// 案例坐标是 GPS 度数乘以 1000000，标注、居中和导航都用换算后的高德坐标
		double[] latlng = new double[2];
		// For example, a stored lat of 30500000 becomes 30.5 degrees; transform writes the
		// converted latitude into latlng[0] and the longitude into latlng[1].
		GpsCorrect.transform(mFormRescueInfo.getLat() / 1000000.0, mFormRescueInfo.getLon() / 1000000.0, latlng);
		mTarget = new LatLng(latlng[0], latlng[1]);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(mTarget);
		markerOptions.title(mFormRescueInfo.getUname());
		markerOptions.snippet(mFormRescueInfo.getAddr());
		// The info window is opened at once, so the tap target for navigation is visible without
		// tapping the marker first.
		mAMap.addMarker(markerOptions).showInfoWindow();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget, 14));
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Navigation uses mTarget rather than the tapped marker's position; with a single marker
		// these are the same point.
		new AMapTools(this).useAmapNavi(mTarget.latitude, mTarget.longitude);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}

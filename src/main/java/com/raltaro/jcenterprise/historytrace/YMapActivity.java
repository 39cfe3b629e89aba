package com.raltaro.jcenterprise.historytrace;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.amap.api.maps2d.model.PolylineOptions;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;

/**
 * 历史轨迹回放-地图：画出轨迹线和起点、终点标记，播放时车辆标记按时间顺序逐点移动。
 * 轨迹点来自 "result" 附加数据(TraceReplayActivity，已是火星坐标的 TracePoint)，
 * 没有时来自 TraceReplayTextActivity.result1(GPS 坐标的 HistoryTracksPoint，这里转换)。
 * 文字列表的 hasMore 指它 20 条一页的分页；地图的点由 TraceMapTask 一次取整段(limit 3000)，所以这里不再续取。
 */
public class YMapActivity extends Activity {

	/** 播放时相邻两点的间隔(毫秒) */
	private static final int STEP_TIME = 500;

	private CommonTitleView mTitle;
	private MapView mMapView;
	private AMap mAMap;
	private Button mPlayBtn;
	private TextView mPointTxt;
	private Marker mCarMarker;

	private ArrayList<LatLng> mPoints = new ArrayList<LatLng>();
	private ArrayList<String> mTimes = new ArrayList<String>();
	private ArrayList<Float> mSpeeds = new ArrayList<Float>();
	/** 车辆标记当前所在点 */
	private int mIndex = 0;
	private boolean mPlaying = false;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymap_activity);
		initPoints();

		mTitle = (CommonTitleView) findViewById(R.id.ymap_titlebar);
		String lpn = getIntent().getStringExtra("lpn");
		mTitle.setTitle(lpn != null ? lpn : "轨迹回放");
		mTitle.setLeftButton("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();

		mMapView = (MapView) findViewById(R.id.ymap_map);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mPointTxt = (TextView) findViewById(R.id.ymap_point_info);
		mPlayBtn = (Button) findViewById(R.id.ymap_play);

		if (mPoints.size() == 0) {
			new WarningView().toast(this, R.string.no_car_trace);
			mPlayBtn.setEnabled(false);
			return;
		}
		drawTrace();
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlaying) {
					pause();
				} else {
					// 播放到终点后再点从起点重新开始
					if (mIndex >= mPoints.size() - 1) {
						mIndex = 0;
						showPoint();
					}
					mPlaying = true;
					mPlayBtn.setText("暂停");
					mHandler.postDelayed(mStepRunnable, STEP_TIME);
				}
			}
		});
	}

	/** 取轨迹点，统一成火星坐标 */
	private void initPoints() {
		ArrayList<TracePoint> result = getIntent().getParcelableArrayListExtra("result");
		if (result != null) {
			for (TracePoint p : result) {
				addPoint(p.lat, p.lng, p.time, p.speed);
			}
		} else if (TraceReplayTextActivity.result1 != null) {
			for (HistoryTracksPoint p : TraceReplayTextActivity.result1.lstTracePoint) {
				PointDouble mars = GpsUtils.WorldToMars(p.lat, p.lon);
				addPoint(mars.getLat(), mars.getLon(), p.time, p.speed);
			}
		}
	}

	private void addPoint(double lat, double lng, String time, float speed) {
		mPoints.add(new LatLng(lat, lng));
		mTimes.add(time);
		mSpeeds.add(speed);
	}

	/** 轨迹线、起终点标记和车辆标记，视野包含整条轨迹 */
	private void drawTrace() {
		mAMap.addPolyline(new PolylineOptions().addAll(mPoints).color(Color.BLUE).width(8));
		mAMap.addMarker(new MarkerOptions().position(mPoints.get(0))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point)));
		mAMap.addMarker(new MarkerOptions().position(mPoints.get(mPoints.size() - 1))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point)));
		mCarMarker = mAMap.addMarker(new MarkerOptions().position(mPoints.get(0))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.car)));
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : mPoints) {
			builder.include(point);
		}
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
		showPoint();
	}

	/** 车辆标记移到当前点，并显示该点的时间和速度 */
	private void showPoint() {
		mCarMarker.setPosition(mPoints.get(mIndex));
		mPointTxt.setText(mTimes.get(mIndex) + "  " + mSpeeds.get(mIndex) + "km/h");
		mAMap.invalidate();
	}

	private void pause() {
		mPlaying = false;
		mHandler.removeCallbacks(mStepRunnable);
		mPlayBtn.setText("播放");
	}

	private Runnable mStepRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIndex < mPoints.size() - 1) {
				mIndex++;
				showPoint();
			}
			if (mIndex >= mPoints.size() - 1) {
				pause();
			} else {
				mHandler.postDelayed(this, STEP_TIME);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlaying) {
			pause();
		}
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
		mHandler.removeCallbacks(mStepRunnable);
		mMapView.onDestroy();
	}
}

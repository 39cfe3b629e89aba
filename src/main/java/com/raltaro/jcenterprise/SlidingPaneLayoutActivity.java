/*
 * Hosts SlidingPaneLayoutFragment in an activity with no title bar and asks for confirmation
 * before the back key exits the app. It also holds AMap location handling: locationListener saves
 * each fix's latitude, longitude, address, time and city through PrefsSys. Once a city is known,
 * it switches the client to the lighter periodic option built by resetOption. initLocation must
 * build the client before startLocation, or before the listener's city branch calls it, and
 * destroyLocation releases it.
 */
package com.raltaro.jcenterprise;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SlidingPaneLayoutActivity extends CheckPermissionsActivity {

	// 定位
	private AMapLocationClient locationClient = null;
	// 定位参数
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, which adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_exercise);
		initView();

		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.container, new SlidingPaneLayoutFragment()).commit();
	}

	/**
	 * 设置定位模式
	 */
	private void initView() {
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		
		locationClient.setLocationListener(locationListener);
	}
	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		// Continuous fixes every 500 ms with a reverse-geocoded address and a 30 s network
		// timeout.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
		mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
		mOption.setHttpTimeOut(30000);// 可选，设置网络请求超时时间。在仅设备模式下无效
		mOption.setInterval(500);// 可选，设置定位间隔
		mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
		mOption.setOnceLocation(false);// 可选，设置是否单次定位
		mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
		return mOption;
	}
	/**
	 * 定位监听
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc) {
				// 解析定位结果
				Utils2.getLocationStr(loc);
				double lat = loc.getLatitude();
				double lon = loc.getLongitude();
				String address = loc.getAddress();
				new WarningView().toast(SlidingPaneLayoutActivity.this, lon+"");
				YLog.i("pos", lon + "");
				// A latitude of exactly 0.0 is not stored, so the previous saved value remains.
				if (lat != 0.0) {
					PrefsSys.setLocationLat(lat+"");
					
				}
				if (!(lon + "").equals(lon)) {
					PrefsSys.setLocationLon(lon+"");
				}
				if (!(address.equals(""))) {
					PrefsSys.setLocationAddress(address);
				}
				// The hh pattern gives a 12-hour hour, so a fix at 15:04:05 is saved as 03:04:05.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String timeStr = sdf.format(new Date(loc.getTime()));
				PrefsSys.setGpstime(timeStr);
				Log.e("11-27-2", timeStr);
				// Once a city is known it is saved, and the client switches to the option from
				// resetOption.
				if (loc.getCity().length() > 0) {
					PrefsSys.setCityName(loc.getCity());
					resetOption();
					locationClient.setLocationOption(locationOption);
				}
				
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the activity stays open; only the dialog's
		// confirm button calls exitApp, and cancel does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String mMsgHint = "是否确认要退出应用？";
			DialogView dv = new DialogView(SlidingPaneLayoutActivity.this,
					new com.raltaro.jcenterprise.views.DialogView.ConfirmListener() {

						@Override
						public void onClick() {
							CrmApplication.getApp().exitApp();
						}

					},
					new com.raltaro.jcenterprise.views.DialogView.CancelListener() {
						@Override
						public void onClick() {
						}
					},  mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
			return true;
		}
		// Other keys go on to the default Activity handling.
		return super.onKeyDown(keyCode, event);

	}
	
	private void resetOption() {
		// 不需要获取地址信息
		locationOption.setNeedAddress(false);
		// 不设置GPS优先
		locationOption.setGpsFirst(false);
		// 开启缓存，单次定位才有效
		locationOption.setLocationCacheEnable(true);
		locationOption.setOnceLocationLatest(false);
		// 设置周期性定位间隔
		locationOption.setInterval(1000L);
		locationOption.setHttpTimeOut(Long.valueOf(30000L));
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		locationClient.startLocation();
	}

	/**
	 * 销毁定位
	 */
	private void destroyLocation() {
		// The null check makes a second call do nothing; both the client and the option are
		// dropped afterwards.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

}

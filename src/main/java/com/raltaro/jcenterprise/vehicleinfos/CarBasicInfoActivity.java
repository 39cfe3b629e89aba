/*
 * Shows one vehicle's basic details from the launching intent and, on request, turns its
 * coordinates into a street address. onCreate reads the extras, blanks out missing values, picks a
 * plate-color icon and fills eight text views; the last view becomes a link only when both
 * coordinates are present. A click records the vehicle in vehicleList, shows a progress dialog and
 * starts PoiTask, which submits an AMap reverse-geocode query. The answer comes back through
 * onRegeocodeSearched, which stores address and opens SearchResultActivity with that address and
 * the vehicle list.
 */
package com.raltaro.jcenterprise.vehicleinfos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.VehicleList;
import com.raltaro.jcenterprise.locationservice.SearchResultActivity;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.YXOnClickListener;

/**
 * 车基本信息
 */
public class CarBasicInfoActivity extends UniversalUIActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Views in layout order: online state, plate number, nationality, SIM, tenant, rtpn, last
	 * update time, and the location link.
	 */
	private TextView car_Basic1, car_Basic2, car_Basic3, car_Basic4,
			car_Basic5, car_Basic6, car_Basic7, car_Basic8;
	// 显示进度框
	private ProgressDialog progDialog = null;
	private int onlineStatus;// 在线状态
	private String lng = "", lat = "";
	private String lpn = "";// 车牌号
	private double speed;
	/**
	 * Filled by the location click and passed whole to SearchResultActivity; each click appends
	 * another entry, and the query reads entry 0.
	 */
	private VehicleList vehicleList = new VehicleList();
	/**
	 * Written by onRegeocodeSearched and read by PoiTask as its return value.
	 */
	private String address = "";
	private GeocodeSearch geocoderSearch;// 创建逆编码对象
	private ImageButton imgplatecolor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.car_basic_info_activity, 0, 0, null, null);
		car_Basic1 = (TextView) findViewById(R.id.car_basic1);
		car_Basic2 = (TextView) findViewById(R.id.car_basic2);
		car_Basic3 = (TextView) findViewById(R.id.car_basic3);
		car_Basic4 = (TextView) findViewById(R.id.car_basic4);
		car_Basic5 = (TextView) findViewById(R.id.car_basic5);
		car_Basic6 = (TextView) findViewById(R.id.car_basic6);
		car_Basic7 = (TextView) findViewById(R.id.car_basic7);
		car_Basic8 = (TextView) findViewById(R.id.car_basic8);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		imgplatecolor = (ImageButton) findViewById(R.id.img_alarm_type);

		// VehicleInfosGroupActivity puts every key read below into this bundle.
		Bundle bundle = getIntent().getExtras();
		onlineStatus = bundle.getInt("online");
		lpn = bundle.getString("lpn");
		String nationality = bundle.getString("nationality");
		String sim = bundle.getString("sim");
		String tenant = bundle.getString("tenant");
		String rtpn = bundle.getString("rtpn");
		String lastUpdateTime = bundle.getString("lastUpdateTime");
		String platecolor = bundle.getString("platecolor");
		// lng,lat
		lng = bundle.getString("lng");
		lat = bundle.getString("lat");
		speed = bundle.getDouble("speed");
		String online;
		// Only the value 1 counts as online; 0 or any other value shows offline.
		if (onlineStatus == 1) {
			online = "在线";
		} else {
			online = "离线";
		}
		// The plate number is checked only for null, not for the text "null", and becomes a single
		// space.
		if (lpn == null) {
			lpn = " ";
		}
		// The text "null" appears when org.json's optString meets a JSON null in CarProtocol, so
		// both it and a real null are blanked here and in the checks below.
		if (nationality == null || nationality.equals("null")) {
			nationality = " ";
		}
		if (sim == null || sim.equals("null")) {
			sim = "";
		}
		if (tenant == null || tenant.equals("null")) {
			tenant = "";
		}
		if (rtpn == null || rtpn.equals("null")) {
			rtpn = "";
		}
		if (lastUpdateTime == null || lastUpdateTime.equals("null")) {
			lastUpdateTime = "";
		}
		if (lng == null || lng.equals("null")) {
			lng = "";
		}
		if (lat == null || lat.equals("null")) {
			lat = "";
		}
		// Codes 1 to 4 pick blue, yellow, the plain ball and white; any other code, including an
		// empty string, falls through to red.
		if (platecolor.equals("1")) {
			imgplatecolor.setBackgroundResource(R.drawable.imgsmallblueball);
		} else if (platecolor.equals("2")) {
			imgplatecolor.setBackgroundResource(R.drawable.imgsmallyellowball);
		} else if (platecolor.equals("3")) {
			imgplatecolor.setBackgroundResource(R.drawable.imgsmallball);
		} else if (platecolor.equals("4")) {
			imgplatecolor.setBackgroundResource(R.drawable.imgsmallwhiteball);
		} else {
			imgplatecolor.setBackgroundResource(R.drawable.imgsmallredball);
		}
		car_Basic1.setText(online);
		car_Basic2.setText(lpn);
		car_Basic3.setText(nationality);
		car_Basic4.setText(sim);
		car_Basic5.setText(tenant);
		car_Basic6.setText(rtpn);
		car_Basic7.setText(lastUpdateTime);
		// Either coordinate blank disables the link; for example lng "113.2" with lat "" still
		// shows the no-position text, and no click listener is attached.
		if (lng == null || lng.equals("null") || lng.equals("")) {
			car_Basic8.setText("无该车辆位置信息");
		} else if (lat == null || lat.equals("null") || lat.equals("")) {
			car_Basic8.setText("无该车辆位置信息");
		} else {
			car_Basic8.setText("位置信息>>");
			car_Basic8.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					Vehicle vehicle = new Vehicle();
					vehicle.setLat(Double.parseDouble(lat));
					vehicle.setLng(Double.parseDouble(lng));
					vehicle.setLpn(lpn);
					vehicle.setOn(onlineStatus);
					vehicle.setSpeed((float) speed);
					vehicle.setFailureInfo(car_Basic7.getText().toString()); //记录时间
					vehicleList.lstVehicle.add(vehicle);
					showProgressDialog("正在查询位置信息");
					// Longitude goes first and latitude second, the order PoiTask.doInBackground
					// unpacks.
					new PoiTask()
							.execute(new Double[] {
									vehicleList.lstVehicle.get(0).getLng(),
									vehicleList.lstVehicle.get(0).getLat() });
				}
			});
		}
	}

	/**
	 * 显示进度框
	 */
	private void showProgressDialog(String formName) {
		// One dialog is created lazily and reused, so repeated clicks update its message instead
		// of stacking dialogs.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelable, so the user can close it with Back before the geocoder answers.
		progDialog.setCancelable(true);
		progDialog.setMessage("加载中:\n" + formName);
		progDialog.show();
	}

	/**
	 * 搜索回应后展示界面
	 * 
	 * @param address
	 */
	private void handleResponse1(String address) {
		if (progDialog != null) {
			progDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(this, SearchResultActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("type", 3);
		intent.putExtra("address", address);
		// putParcelableArrayList needs the list's Vehicle elements to be Parcelable.
		bundle.putParcelableArrayList("lstVehicle", vehicleList.lstVehicle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Forward geocoding is never requested here, so this callback has nothing to do.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result codes 0 and 1000 lead to the result screen; any other code returns without
		// touching the dialog or starting a screen.
		if (rCode == 0 || rCode == 1000) {
			// A missing result, address or formatted text falls back to a fixed placeholder
			// string, so address is never null.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
			} else {
				address = "无文本信息描述";
			}

			handleResponse1(address);
		}
	}

	/***************************************
	 * AsyncTask异步类(处理耗时操作)
	 ****************************************/
	class PoiTask extends AsyncTask<Double, Void, String> {

		/**
		 * getFromLocationAsyn returns before the answer arrives, so the string returned is
		 * whatever address held when the request was issued; the real address is delivered later
		 * to onRegeocodeSearched.
		 */
		@Override
		protected String doInBackground(Double... params) {
			double mLat, mLon;
			String s = "无文本信息描述";
			mLat = params[1];
			mLon = params[0];
			// LatLonPoint takes latitude first, so params[1] comes before params[0] here.
			LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);
			try {
				// Searches within 200 metres and marks the input as GPS coordinates.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
						GeocodeSearch.GPS);
				geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
				s = address;
			} catch (Exception e) {
				return s;
			}
			return s;
		}

		/**
		 * The returned string is not used; the screen change happens in onRegeocodeSearched.
		 */
		@Override
		protected void onPostExecute(String result) {
		}
	}
}

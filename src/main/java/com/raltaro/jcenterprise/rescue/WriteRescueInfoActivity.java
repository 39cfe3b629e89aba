/*
 * Collects a roadside-rescue request for one service station and sends it to the server. The
 * station arrives as an intent extra, and the user's vehicle list is fetched in the background to
 * feed a chassis-number picker. On submit, the form is checked and the chassis number is saved to
 * a history. Then one of two geocoder calls runs: a forward lookup of a typed address, or a
 * reverse lookup of the stored position. The geocoder callback builds the request and sends it
 * through AddRescueProtocol. GetRescueInformer closes the progress dialog and, on success, opens
 * the detail screen.
 */
package com.raltaro.jcenterprise.rescue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.rescue.servicer.AddRescueProtocol;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.shangdai.DnAddRescueAck;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;

public class WriteRescueInfoActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener ,View.OnClickListener{

	private CommonTitleView mTitle;
	private PickDialog pickDialog;

	private TextView tv_chooseAddress;// 选择客户是在故障车旁边
	private EditText et_vin;// 底盘号
	/**
	 * Index 0 means the user is beside the broken-down vehicle and index 1 means they are not.
	 * btnSubmit compares the label text with index 1 to choose a forward or reverse geocode, so
	 * the labels must stay unique.
	 */
	String carAddressInfo[] = { "我在故障车旁边", "我不在故障车旁边" };

	private ProgressDialog mProgressDialog;
	private EditText et_name,et_phone, et_address,et_remark;
	/**
	 * Stays null until GetVehiclesInformer succeeds; the chassis-number picker reads its list and
	 * item positions from this array.
	 */
	private String[] carInfoArray;// 可供选择的底盘号列表
	/**
	 * The last form sent; GetRescueInformer adds the server id and station phone numbers to it
	 * before passing it on.
	 */
	private FormRescueInfo mFormRescueInfo;
	private GeocodeSearch geocoderSearch;

	/**
	 * Empty until the first submit. It is then kept for later submits from this screen, so the
	 * forward-geocode path sends the same id on a retry.
	 */
	private String uniqueId="";
	private ServerStationItem mServerStationItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode moves the window so the focused field stays above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_write_rescue_info);
		initView();
	}
	private void initView() {
		// Must be present: the station's name, oid and mobiles are read from it here and in every
		// callback.
		mServerStationItem=(ServerStationItem) getIntent().getSerializableExtra("ServerStationItem");
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.write_rescue_info));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WriteRescueInfoActivity.this.finish();
			}
		});
		mTitle.setRightButtonGone();
		et_vin = (EditText) findViewById(R.id.et_vin);
		
		TextView tv_choose_service_station = (TextView) findViewById(R.id.tv_choose_service_station);
		tv_choose_service_station.setText(mServerStationItem.getName());
		
		Button iv_lpn_select = (Button) findViewById(R.id.iv_lpn_select);
		iv_lpn_select.setOnClickListener(this);
		// Fetches the user's vehicles asynchronously; the result only fills carInfoArray and never
		// blocks the form.
		GetVehicleProtocol.getInstance().getAppUserVehicles(GpsUtils.strToInt(PrefsSys.getUserId()), 0, 20,
				new GetVehiclesInformer());

		tv_chooseAddress = (TextView) findViewById(R.id.spinner_baoyang);
		tv_chooseAddress.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_name.setText(PrefsSys.getUserName());
		et_phone.setText(PrefsSys.getPersonName());
		et_address = (EditText) findViewById(R.id.et_address);
		
		et_remark= (EditText) findViewById(R.id.et_neirong);
	}

	public void btnSubmit(View v){
		// Built from the user id followed by the current time in milliseconds.
		if(uniqueId.equals("")){
			uniqueId=PrefsSys.getUserId()+GpsUtils.getTimeMill();
		}
		// Checks run in order and only the first failing one shows a toast, so nothing is sent
		// until every field passes.
		if(et_vin.getText().toString().length()==0){
			new WarningView().toast(this, "请填写底盘号");
		}else if(et_vin.length()!=8){
			new WarningView().toast(this,"底盘号必须为8位");
		}else if(et_name.getText().toString().length()==0){
			new WarningView().toast(this,"请填写姓名");
		}else if(et_phone.getText().toString().length()==0){
			new WarningView().toast(this,"请填写手机号");
		}else if(tv_chooseAddress.getText().toString().length()==0){
			new WarningView().toast(this,"请选择您是否在故障车旁边");
		}else if(tv_chooseAddress.getText().toString().equals(carAddressInfo[1])&&et_address.getText().toString().length()==0){
			new WarningView().toast(this,"您不在故障车旁边,请填写故障地址");
		}else if(et_remark.getText().toString().length()==0){
			new WarningView().toast(this,"请简单描述故障情况");
		}else{
			boolean isexist = false;
			String vin = et_vin.getText().toString();
			ArrayList<String> array=new ArrayList<String>();
			// The history is one semicolon-joined preference. For example, "A1234567;B7654321"
			// plus the new number "C0000000" is stored back as "A1234567;B7654321;C0000000". A
			// number already present leaves the history unchanged.
			String carInfoArray[] = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
			for (int j = 0; j < carInfoArray.length; j++) {
				if (vin.equals(carInfoArray[j])) {
					isexist = true;// 表示已经存在了,不需要再添加
				}
				array.add(carInfoArray[j]);
			}
			if(!isexist){
				array.add(vin);
				String[] newarray = GpsUtils.getStringArraybyArraylist(array);
				PrefsSys.setHisoryVins(GpsUtils.arrayToString(newarray, ";"));
			}
			
			// This activity is the listener, so the request is sent from onGeocodeSearched or
			// onRegeocodeSearched, depending on which lookup runs.
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			String address = et_address.getText().toString();
			// Away from the vehicle, the typed address is geocoded with no city limit. Otherwise,
			// the stored position is turned back into an address.
			if (tv_chooseAddress.getText().toString().equals(carAddressInfo[1])) {
				GeocodeQuery query = new GeocodeQuery(address, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
				geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
			}else{
				// The position is stored as integer micro-degrees, so 116397000 becomes 116.397.
				double lontitude=PrefsSys.getLon()/1E06;
				double latitude=PrefsSys.getLat()/1E06;
				geocoderSearch = new GeocodeSearch(this);
				geocoderSearch.setOnGeocodeSearchListener(this);
				LatLonPoint lp = new LatLonPoint(latitude,lontitude );
				RegeocodeQuery query = new RegeocodeQuery(lp, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
				geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
			}
			
			// Shown after the async call starts; only GetRescueInformer dismisses it, once the
			// server answers.
			showDialog("正在提交数据");
		}
	}

	public void phoneRescue(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:010-55501234");
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * Reuses a single dialog. Back cancels it and stops the pending AddRescueProtocol request,
	 * while touching outside does not.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(WriteRescueInfoActivity.this,
					this.getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AddRescueProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Forward-geocode result. Every branch still sends the request, so a failed or empty lookup
	 * never blocks submission.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		//通过填写地址获取经纬度返回
		if (rCode == 1000 || rCode == 0) {
			// Stays at (0, 0) when no match is found, so the request then carries zero coordinates
			// after the toast.
			PointDouble pd = new PointDouble(0, 0);
			if (result != null && result.getGeocodeAddressList() != null&&result.getGeocodeAddressList().size()>0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				double lat =address.getLatLonPoint().getLatitude();
				double lon =address.getLatLonPoint().getLongitude();
				// Only the first match is used, and it is converted with GpsUtils.MarsToWorld
				// before sending.
				pd = GpsUtils.MarsToWorld(lat,lon);
			} else {
				new WarningView().toast(WriteRescueInfoActivity.this, "没查到对应位置描述的经纬度");
			}
			FormRescueInfo form = new FormRescueInfo();
			form.setcUid(GpsUtils.strToInt(PrefsSys.getUserId()));
			form.setUid(GpsUtils.strToInt(PrefsSys.getUserId()));
			form.setVin1(et_vin.getText().toString());
			form.setUname(et_name.getText().toString());
			form.setAddr(et_address.getText().toString());
			form.setTroubleRemark(et_remark.getText().toString());
			form.setMobile(et_phone.getText().toString());
			// Stored as truncated micro-degrees, so 39.9087654 becomes 39908765.
			form.setLon((int) (pd.getLon() * 1E06));
			form.setLat((int) (pd.getLat() * 1E06));
			form.setFrom_(0);
			form.setOid(mServerStationItem.getOid());
			form.setOname(mServerStationItem.getName());
			form.setUniqueId(uniqueId);
			mFormRescueInfo = form;
			// The station phone numbers are not set on this path; GetRescueInformer adds them
			// after a successful reply.
			AddRescueProtocol.getInstance().sendQuery(form, new GetRescueInformer());
		} else {
			// On a failed lookup, the typed address is still sent, with zero coordinates.
			PointDouble pd = new PointDouble(0, 0);
			FormRescueInfo form = new FormRescueInfo();
			form.setcUid(GpsUtils.strToInt(PrefsSys.getUserId()));
			form.setUid(GpsUtils.strToInt(PrefsSys.getUserId()));
			form.setVin1(et_vin.getText().toString());
			form.setUname(et_name.getText().toString());
			form.setAddr(et_address.getText().toString());
			form.setTroubleRemark(et_remark.getText().toString());
			form.setMobile(et_phone.getText().toString());
			form.setLon((int) (pd.getLon() * 1E06));
			form.setLat((int) (pd.getLat() * 1E06));
			form.setFrom_(0);
			form.setOid(mServerStationItem.getOid());
			form.setOname(mServerStationItem.getName());
			form.setUniqueId(uniqueId);
			mFormRescueInfo = form;
			AddRescueProtocol.getInstance().sendQuery(form, new GetRescueInformer());	
		}
	}

	
	//通过经纬度获取地址描述返回数据
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Reverse-geocode result for the "beside the vehicle" case. The coordinates always come
		// from the stored position, whatever the lookup returned.
		if (rCode == 1000 || rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				Log.i("onRegeocodeSearched", result.getRegeocodeAddress().getFormatAddress());
				// Shows the found address in the form and sends it as the request address.
				et_address.setText(result.getRegeocodeAddress().getFormatAddress());
				FormRescueInfo form = new FormRescueInfo();
				form.setcUid(GpsUtils.strToInt(PrefsSys.getUserId()));
				form.setUid(GpsUtils.strToInt(PrefsSys.getUserId()));
				form.setVin1(et_vin.getText().toString());
				form.setUname(et_name.getText().toString());
				form.setAddr(result.getRegeocodeAddress().getFormatAddress());
				form.setTroubleRemark(et_remark.getText().toString());
				form.setMobile(et_phone.getText().toString());
				
				double lontitude=PrefsSys.getLon()/1E06;
				double latitude=PrefsSys.getLat()/1E06;
				// Converts the stored position from micro-degrees back with GpsUtils.MarsToWorld,
				// then scales it to micro-degrees again.
				PointDouble pd = GpsUtils.MarsToWorld(latitude, lontitude);
				
				int lat=(int)(pd.getLat() * 1E06);
				int lon=(int)(pd.getLon() * 1E06);
				
				form.setLon(lon);
				form.setLat(lat);
				form.setFrom_(0);
				form.setOid(mServerStationItem.getOid());
				form.setOname(mServerStationItem.getName());
				form.setMobiles(mServerStationItem.getMobiles());
				// This path builds a fresh id from the user id and current time instead of reusing
				// the uniqueId field.
				form.setUniqueId(PrefsSys.getUserId()+GpsUtils.getTimeMill());
				mFormRescueInfo = form;
				AddRescueProtocol.getInstance().sendQuery(form, new GetRescueInformer());
			} else {
				// Lookup succeeded but gave no formatted address: the request goes out with an
				// empty address and the stored position.
				FormRescueInfo form = new FormRescueInfo();
				form.setcUid(GpsUtils.strToInt(PrefsSys.getUserId()));
				form.setUid(GpsUtils.strToInt(PrefsSys.getUserId()));
				form.setVin1(et_vin.getText().toString());
				form.setUname(et_name.getText().toString());
				form.setAddr("");
				form.setTroubleRemark(et_remark.getText().toString());
				form.setMobile(et_phone.getText().toString());
				
				double lontitude=PrefsSys.getLon()/1E06;
				double latitude=PrefsSys.getLat()/1E06;
				PointDouble pd = GpsUtils.MarsToWorld(latitude, lontitude);
				
				int lat=(int)(pd.getLat() * 1E06);
				int lon=(int)(pd.getLon() * 1E06);
				form.setLon(lon);
				form.setLat(lat);
				form.setFrom_(0);
				form.setOid(mServerStationItem.getOid());
				form.setOname(mServerStationItem.getName());
				form.setMobiles(mServerStationItem.getMobiles());
				form.setUniqueId(PrefsSys.getUserId()+GpsUtils.getTimeMill());
				mFormRescueInfo = form;
				AddRescueProtocol.getInstance().sendQuery(form, new GetRescueInformer());
			}

		} else {
			// Lookup failed: same request as the empty-result case, with an empty address.
			FormRescueInfo form = new FormRescueInfo();
			form.setcUid(GpsUtils.strToInt(PrefsSys.getUserId()));
			form.setUid(GpsUtils.strToInt(PrefsSys.getUserId()));
			form.setVin1(et_vin.getText().toString());
			form.setUname(et_name.getText().toString());
			form.setAddr("");
			form.setTroubleRemark(et_remark.getText().toString());
			form.setMobile(et_phone.getText().toString());
			
			double lontitude=PrefsSys.getLon()/1E06;
			double latitude=PrefsSys.getLat()/1E06;
			PointDouble pd = GpsUtils.MarsToWorld(latitude, lontitude);
			
			int lat=(int)(pd.getLat() * 1E06);
			int lon=(int)(pd.getLon() * 1E06);
			
			form.setLon(lon);
			form.setLat(lat);
			form.setFrom_(0);
			form.setOid(mServerStationItem.getOid());
			form.setOname(mServerStationItem.getName());
			form.setMobiles(mServerStationItem.getMobiles());
			form.setUniqueId(PrefsSys.getUserId()+GpsUtils.getTimeMill());
			mFormRescueInfo = form;
			AddRescueProtocol.getInstance().sendQuery(form, new GetRescueInformer());
		}
	}

	/**
	 * Handles the server reply to AddRescueProtocol.sendQuery. The dialog is dismissed first in
	 * every case.
	 */
	private class GetRescueInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			// A null object with code 400 shows a generic error. Codes other than 0 and 400 close
			// the dialog without any message.
			if (null == obj && 400 == result) {
				new WarningView().toast(WriteRescueInfoActivity.this, result, null);
			} else if (result == 0) {
				DnAddRescueAck loginResult = (DnAddRescueAck) obj;
				// Both the transport code and the reply's rc must be 0 to count as success.
				if (loginResult != null && loginResult.getRc() == 0) {
					// Closes this form so Back from the detail screen does not return to it.
					WriteRescueInfoActivity.this.finish();
					Intent intent = new Intent();
					// The server-assigned id and station phone numbers complete the form, which is
					// handed over as the "RescueInfo" extra.
					mFormRescueInfo.setId(loginResult.getId());
					mFormRescueInfo.setMobiles(mServerStationItem.getMobiles());
					intent.putExtra("RescueInfo", mFormRescueInfo);
					intent.setClass(WriteRescueInfoActivity.this, RescueDetailActivity.class);
					startActivity(intent);
				} else {
					// Shows the server's rc and error message.
					new WarningView().toast(WriteRescueInfoActivity.this, loginResult.getRc(),
							loginResult.getErrMsg());
				}
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lpn_select:
			pickDialog = new PickDialog(this, "请选择底盘号", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {
				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onListItemClick(int position, String string) {

					// The position indexes the same carInfoArray the list was built from.
					et_vin.setText(carInfoArray[position]);
				}

				@Override
				public void onListItemLongClick(int position, String string) {
				}

				@Override
				public void onCancel() {
				}
			});
			pickDialog.show();
			// Items are loaded after show(), from carInfoArray as filled by GetVehiclesInformer.
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfoArray));
			break;
		case R.id.spinner_baoyang:
			pickDialog = new PickDialog(this, "请选择您是否在故障车旁边", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {
				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onListItemClick(int position, String string) {
					// Position 0, beside the vehicle, hides the address field but keeps its space.
					// Position 1 shows it so the user can type a location.
					if (position == 0) {
						et_address.setVisibility(View.INVISIBLE);
					} else if (position == 1) {
						et_address.setVisibility(View.VISIBLE);		
					}
					
					// The label text is what btnSubmit checks, both for being empty and for
					// equality with carAddressInfo[1].
					tv_chooseAddress.setText(string);
				}

				@Override
				public void onListItemLongClick(int position, String string) {
				}

				@Override
				public void onCancel() {
				}
			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carAddressInfo));
			break;
		}
	
	}
	
	/**
	 * Merges the saved chassis-number history with the user's vehicles into carInfoArray: history
	 * entries first, then new numbers in server order.
	 */
	private class GetVehiclesInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {

			if (null == obj && 400 == ack) {
				new WarningView().toast(WriteRescueInfoActivity.this, ack, null);
			}
			// A 400 with a null object goes to the toast above and also reaches the else branch
			// below.
			if (ack == 0) {
				DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;

				if (dnVehicle2Protocol != null && dnVehicle2Protocol.getRc() == 0) {
					ArrayList<Vehicle2> vehicles = dnVehicle2Protocol.getVehicles();
					ArrayList<String> array=new ArrayList<String>();
					// This local array hides the field of the same name; the field is only set at
					// the end.
					String  carInfoArray[] = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
					for (int j = 0; j < carInfoArray.length; j++) {
						array.add(carInfoArray[j]);
					}
					for (int i = 0; i < vehicles.size(); i++) {
						String vin2 = vehicles.get(i).getVin();
						String vin = "";
						// Keeps only the last 8 characters, so "LGDXYZ1234567890" becomes
						// "34567890". Shorter values are kept whole.
						if (vin2.length() >= 8) {
							vin = vin2.substring(vin2.length() - 8, vin2.length());
						} else {
							vin = vin2;
						}
						
						boolean isexist = false;// 底盘号已经存在的标志
						// Duplicates are checked only against the stored history, so two vehicles
						// sharing a tail are both added.
						String carInfoArray2[] = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
						for (int j = 0; j < carInfoArray2.length; j++) {
							if (vin.equals(carInfoArray2[j])) {
								isexist = true;// 表示已经存在了,不需要再添加
							}
						}
						if(!isexist){
							array.add(vin);
						}
					}
					// Replaces the picker list in one step once the merge is done.
					WriteRescueInfoActivity.this.carInfoArray=GpsUtils.getStringArraybyArraylist(array);
				} else {
					new WarningView().toast(WriteRescueInfoActivity.this, dnVehicle2Protocol.getRc(),
							dnVehicle2Protocol.getErrMsg());
				}
			} else {
				new WarningView().toast(WriteRescueInfoActivity.this, ack, null);
			}
		}
	}
}

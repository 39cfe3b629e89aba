/*
 * Collects a service appointment (chassis number, service type, station, arrival time, contact and
 * remark), submits it, and on success opens the created reservation in SubmitAppointmentActivity.
 * Chassis number, service type, province and city are each chosen from a PickDialog list. The
 * station comes back from QueryServerStationInfoActivity through onActivityResult, and the time
 * comes from a TimePickerDialog that calls back into this activity. Protocol singletons report
 * through Informer callbacks, which fill the shared fields carInfoArray, cityMap, allCityMap and
 * StationItems that the pickers read later. Submitting chains two calls: add the reservation, then
 * fetch it by the returned id.
 */
package com.raltaro.jcenterprise.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAckWithId;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.newmodel.getCity.City;
import com.raltaro.framework.newmodel.getCity.ProCityCountyList;
import com.raltaro.framework.newmodel.getProvince.Province;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.activity.GetCityProtocol;
import com.raltaro.jcenterprise.activity.GetProvinceProtocol;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.shangdai.QueryServerStationInfoActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ServiceAppointmentActivity extends FragmentActivity implements OnDateSetListener, View.OnClickListener{
	private PickDialog pickDialog;
	private EditText et_vin;
	private TextView tv_time;
	private EditText et_person;
	private EditText et_phone;
	private EditText et_neirong;
	private TextView spinner_province;
	private TextView spinner_city;
	private TextView et_serverType;
	TimePickerDialog  mDialogAll;
	private ProgressDialog mProgressDialog;
	private TextView tv_station;
	/**
	 * Arrival time sent on submit, in the "yyyy-MM-dd HH:mm:ss" form from sf (or the form
	 * GpsUtils.getDateTimeFormMillils gives when prefilled). Only its first 16 characters are
	 * displayed, so the seconds are hidden.
	 */
	private String selectTime;
	/**
	 * Province chosen in the province picker; it is the key into provinceMap and allCityMap. It
	 * stays empty until a province is picked, and the city picker then shows an empty list.
	 */
	private String strProvince = "";
	private JSONObject obj = new JSONObject();
	private JSONObject obj2 = new JSONObject();
	private CommonTitleView mTitle;
	/**
	 * Raw city rows from the city service. It is filled once, and its emptiness is what lets
	 * getCitylist skip repeat requests.
	 */
	private List<ProCityCountyList> mAllCitylist = new ArrayList<ProCityCountyList>();
	private ArrayList <String > provinceList = new ArrayList <String> ();
	/**
	 * Maps a province name to its ID; the station query needs that ID.
	 */
	private HashMap<String, Integer> provinceMap = new HashMap<String, Integer>();
	/**
	 * Maps a city key to its ID. For the four municipalities the key is province name plus city
	 * name, so it matches the entries stored in allCityMap.
	 */
	private HashMap<String, Integer> cityMap = new HashMap<String, Integer>();
	/**
	 * Full date-time pattern used by getDateToString; its 19-character output is cut to 16 for
	 * display, dropping the seconds.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Service type labels in the order shown in the picker. The label chosen is mapped to
	 * serveType codes "0" to "3" in this same order.
	 */
	String[] baoyangInfo = {"保养","维修","保修","事故车"};
	/**
	 * Chassis numbers offered by the VIN picker. It stays null until GetVehiclesInformer has
	 * processed a successful vehicle response.
	 */
	String[] carInfoArray;
	/**
	 * Upper bound offset for the time picker: 63,072,000,000 ms, which is 730 days.
	 */
	long tenYears = 63072000000L;
	/**
	 * oid is the station id returned by the station query screen, and submit refuses while it is
	 * 0. mChooseStationId is only reset to 0 when the province or city changes.
	 */
	private long oid,mChooseStationId;
	/**
	 * Service type code "0" to "3"; it is empty until the user picks a type or a prefilled
	 * reservation supplies one, and submit rejects it while empty.
	 */
	private String serveType = "";
	private Reservation reservation;
	private ArrayList<Reservation> Reservations = new ArrayList<Reservation>();
	private String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_service_appointment);
		// The arithmetic below assumes the first 16 characters of the date-time string end in the
		// two-digit minute. Assuming ct is "2021-05-06 10:12", s becomes "2021-05-06 10:30:00".
		String ct  = GpsUtils.getDateTime();
		ct = ct.substring(0,16);
		String ym = ct.substring(0, ct.length()-2);
		String s = ym+"30:00";
		long basemills = GpsUtils.getMillilsFormDateTime(s);
		// The suggested slot is two hours after the half hour for minutes 0 to 29, and two and a
		// half hours after it for 30 to 59. So 10:12 gives 12:30 and 10:45 gives 13:00. The result
		// seeds the picker's initial position.
		int m = GpsUtils.strToInt(ct.substring(ct.length()-2,ct.length()));
		if(m>=0&&m<30){
			chooseSecond = basemills + 3600L*2L*1000L;
		}else if(m>=30&&m<60){
			chooseSecond = basemills + 3600L*2L*1000L+30*60L*1000L;;
		}
		// Must run before initView, because initView writes the service type label into
		// et_serverType when a reservation was passed in.
		spinner_baoyang_setting();
		initView();
	
	}
	
	/**
	 * Loads provinces into provinceMap and provinceList, then chains to getCitylist, which needs
	 * provinceList to group cities by province. On an error code nothing is added, and the
	 * province picker shows whatever the list already holds.
	 */
	private void getProvincelist(){
		GetProvinceProtocol.getInstance().AddReservationRemark( new Informer() {

			@Override
			public void informer(int result, AppType obj) throws IOException {
				if (obj == null && 400 == result) {
					new WarningView().toast(ServiceAppointmentActivity.this, result,
							null);
				} else if (result == 0) {
					Province updateResult = (Province) obj;
					if (updateResult.getRc() == 0) {
						List<com.raltaro.framework.newmodel.getProvince.ProCityCountyList> proCityCountyList = updateResult.getProCityCountyList();
						for(int i=0;i<proCityCountyList.size();i++){
							Integer provinceID = proCityCountyList.get(i).getProvinceID();
							String provinceName = proCityCountyList.get(i).getProvinceName();
							provinceMap.put(provinceName, provinceID);
							provinceList.add(proCityCountyList.get(i).getProvinceName().toString());
						}
						getCitylist();
					} else {
						new WarningView().toast(ServiceAppointmentActivity.this, result,
								updateResult.getErrMsg());
					}
				} else {
					new WarningView().toast(ServiceAppointmentActivity.this, result,
							null);

				}
			}
		}

		);
		
		}
	
	/**
	 * Rebuilt on every chooseTime call, so the earliest allowed time is recomputed from the
	 * current clock. That earliest time is now plus 2 hours before minute 30 and plus 2.5 hours
	 * from minute 30. Unlike onCreate, it is not rounded to a half hour.
	 */
	private void timepickerSetting(){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 Date date = new Date();
		 long mills;
		 if(date.getMinutes()<30){
			 mills = System.currentTimeMillis()+3600L*2L*1000L;
		 }else{
			 mills = System.currentTimeMillis()+3600L*2L*1000L+30*60L*1000L;
		 }
				
			mDialogAll = new TimePickerDialog.Builder()
							.setCallBack(this)
							.setCancelStringId("取消")
							.setSureStringId("确定")
							.setTitleStringId("请选择时间")
							.setYearText("年")
							.setMonthText("月")
							.setDayText("日")
							.setHourText("时")
							.setMinuteText("分")
							.setCyclic(false)
							.setMinMillseconds(mills)
							.setMaxMillseconds(System.currentTimeMillis() + tenYears)
							.setCurrentMillseconds(chooseSecond)
							.setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
							.setType(Type.ALL)
							.setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
							.setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
							.setWheelItemTextSize(12)
							.build();
	
	}
	/**
	 * Millisecond value the time picker opens on. It is set in onCreate and replaced by each
	 * onDateSet.
	 */
	long chooseSecond;
	private  void initView(){
		initActionBar();
		// Requests the user's vehicles with arguments 0 and 20. The answer is handled
		// asynchronously by GetVehiclesInformer, which fills carInfoArray for the VIN picker.
		GetVehicleProtocol.getInstance().getAppUserVehicles(
				GpsUtils.strToInt(PrefsSys.getUserId()), 0, 20,
				new GetVehiclesInformer());
		// A reservation passed in under "mReservation" prefills the form. The station is not
		// prefilled, so the user still has to pick one before submitting.
		reservation = (Reservation) getIntent().getSerializableExtra("mReservation");
		et_vin = (EditText) findViewById(R.id.et_vin);
		tv_time = (TextView) findViewById(R.id.tv_time);
		et_person = (EditText) findViewById(R.id.et_person);
		et_person.setText(PrefsSys.getUserName());
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(PrefsSys.getPersonName());
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		spinner_province = (TextView) findViewById(R.id.spinner_province);
		spinner_city = (TextView) findViewById(R.id.spinner_city);
		Button iv_lpn_select = (Button) findViewById(R.id.iv_lpn_select);
		iv_lpn_select.setOnClickListener(this);
		tv_station = (TextView) findViewById(R.id.spinner_address);
		tv_station.setOnClickListener(this);
	if(reservation != null){
			et_vin.setText(reservation.getVin1());
			String string = reservation.getServeType();
			// The same code-to-label mapping the service type picker uses. A code outside "0" to
			// "3" leaves serveType empty and the label untouched.
			if(string.equals("0")){
				serveType = "0";
				et_serverType.setText("保养");
			}else if(string.equals("1")){
				serveType = "1";
				et_serverType.setText("维修");
			}else if(string.equals("2")){
				serveType = "2";
				et_serverType.setText("保修");
			}else if(string.equals("3")){
				serveType = "3";
				et_serverType.setText("事故车");
			}
			// The same half-hour rounding as onCreate, but kept as a string. It becomes both the
			// displayed time and selectTime, so a prefilled form already passes the time check.
			String ct  = GpsUtils.getDateTime();
			ct = ct.substring(0,16);
			String ym = ct.substring(0, ct.length()-2);
			String s = ym+"30:00";
			long basemills = GpsUtils.getMillilsFormDateTime(s);
			int m = GpsUtils.strToInt(ct.substring(ct.length()-2,ct.length()));
			if(m>=0&&m<30){
				ct = GpsUtils.getDateTimeFormMillils(basemills + 3600L*2L*1000L);
			}else if(m>=30&&m<60){
				ct = GpsUtils.getDateTimeFormMillils(basemills + 3600L*2L*1000L+30*60L*1000L);
			}
			if(ct.length()>16){
				tv_time.setText(ct.subSequence(0, 16));
			}else{
				tv_time.setText(ct);
			}
			selectTime = ct;
			et_neirong.setText(reservation.getUserveRemark());
		}
		
	}
	
	/**
	 * Shows the cities of strProvince. For the four municipalities the stored keys start with the
	 * three-character province name, so the first three characters are cut for display. For
	 * example, "北京市X" is shown as "X".
	 */
	private void spinner_city_setting(){
		pickDialog = new PickDialog(ServiceAppointmentActivity.this,  "请选择服务站城市", new PickDialogListener() {
			@Override
			public void onRightBtnClick() {
			}
			@Override
			public void onListItemLongClick(int position, String string) {
			}
			@Override
			public void onListItemClick(int position, String string) {
				// Positions match the displayed list, because the trimmed list was built from this
				// one in the same order. This list holds the full keys that cityMap understands.
				ArrayList<String> arrayList = allCityMap.get(strProvince);
				String provinceName = arrayList.get(position);
				if((provinceName.contains("天津市"))||(provinceName.contains("上海市"))||(provinceName.contains("重庆市"))||(provinceName.contains("北京市"))){
					spinner_city.setText(provinceName.substring(3, provinceName.length()));
				}else{
					spinner_city.setText(arrayList.get(position));
				}
				city = arrayList.get(position);
				// The station query sends longitude and latitude 0, empty strings for the brand
				// and condition parameters, and the range saved in preferences. It runs only when
				// the city key has an ID in cityMap.
				Integer provinceId = provinceMap.get(strProvince);
				Integer cityId = cityMap.get(city);
				int lon = 0,lat = 0;
				int range = PrefsSys.getServiceRange();
				String brand = "";
				String condition = "";
				if(cityId!=null){
					showDialog("正在查询服务站信息");
					GetAppServerPointProtocol.getInstance().getAppServerPoint(brand, lon, lat, condition, brand, range, provinceId, cityId, brand, new GetAppServerPointInformer());
				}
				// Any earlier station result or selection belongs to the previous city, so it is
				// cleared even when no query is sent.
				tv_station.setText("");
				StationItems.clear();
				mChooseStationId = 0;
			}
			
			public void onLeftBtnClick() {
			}
			public void onCancel() {
			}
		});
		pickDialog.show();
		// Falls back to an empty list when no province is chosen yet or the city data has not
		// arrived.
		if (strProvince.length() > 0 && allCityMap.get(strProvince) != null) {
			ArrayList<String> arrayList = allCityMap.get(strProvince);
			if((strProvince.equals("天津市"))||(strProvince.equals("上海市"))||(strProvince.equals("重庆市"))||(strProvince.equals("北京市"))){
				ArrayList<String> arrayList2 = new ArrayList<String>();
				for(int i = 0;i<arrayList.size();i++){
					String str = arrayList.get(i);
					if(str.length()>3){
						arrayList2.add(str.substring(3, str.length()));
					}else{
						arrayList2.add(str);
					}
				}
				pickDialog.initListViewData(arrayList2);
			}else{
				pickDialog.initListViewData(arrayList);
			}
			
		} else {
			
			pickDialog.initListViewData(new ArrayList<String>());
		}
	
	} 

	public void ProvinceSelect(View v){
		spinner_province_setting();
	}
	
	public void CitySelect(View v){
		spinner_city_setting();	
	}
	
	/**
	 * Lists the names from provinceList. Picking one clears the city and station shown and the
	 * station results, since both depend on the province.
	 */
	private void spinner_province_setting(){
		pickDialog = new PickDialog(ServiceAppointmentActivity.this,  "请选择服务站省份", new PickDialogListener() {
			@Override
			public void onRightBtnClick() {
			}
			@Override
			public void onListItemLongClick(int position, String string) {
			}
			@Override
			public void onListItemClick(int position, String string) {
				spinner_province.setText(provinceList.get(position));
				strProvince = provinceList.get(position);
				spinner_city.setText("");
				tv_station.setText("");
				StationItems.clear();
				mChooseStationId = 0;
			}
			
			public void onLeftBtnClick() {
			}
			public void onCancel() {
			}
		});
		pickDialog.show();
        pickDialog.initListViewData(provinceList);
       
	}
	private void spinner_baoyang_setting(){
		et_serverType = (TextView) findViewById(R.id.spinner_baoyang);
		et_serverType.setOnClickListener(this);
	}
	private   void initActionBar() {
		
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_appoint));
        
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			
			}
		});
		// The right title button opens the user's existing appointments.
		mTitle.setRightButton(getResources().getString(R.string.my_service), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceAppointmentActivity.this, MyAppointmentActivity.class));
				
			}
		});
	
		
	}
	
	/**
	 * Checks fields in a fixed order and toasts only the first failure. The chassis number must be
	 * exactly 8 characters, and a station must have come back from the station screen (oid
	 * non-zero).
	 */
	public void submitAppointment(View v){
		
		String str_vin = et_vin.getText().toString();
		final int uid = Integer.parseInt(PrefsSys.getUserId());
		
		final String uname = et_person.getText().toString();
		final String mobile = et_phone.getText().toString();
	
		if(str_vin.length()==0){
			new WarningView().toast(ServiceAppointmentActivity.this, "请填写底盘号");
		}else if(str_vin.length()!=8){
			new WarningView().toast(ServiceAppointmentActivity.this, "底盘号必须为8位");
		}else if(serveType.equals("")){
			new WarningView().toast(ServiceAppointmentActivity.this, "请选择服务类型");
		}else if(oid==0){
			new WarningView().toast(ServiceAppointmentActivity.this, "请选择服务站");
		}else if(selectTime==null||selectTime.length()==0){
			new WarningView().toast(ServiceAppointmentActivity.this, "请选择预计到店时间");
		}else if(uname.length()==0){
			new WarningView().toast(ServiceAppointmentActivity.this, "请填写联系人");
		}else if(mobile.length()==0){
			new WarningView().toast(ServiceAppointmentActivity.this, "请填写联系电话");
		}else{
			// Adds the entered chassis number to the saved history, a ";"-separated string, if it
			// is not already there. This happens before the confirmation, so it is recorded even
			// if the user then cancels.
			boolean isexist = false;
			String vin = et_vin.getText().toString();
			ArrayList<String> array = new ArrayList<String>();
			String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
			for(int j=0;j<carInfoArray3.length;j++){
				if(vin.equals(carInfoArray3[j])){
					isexist = true;
				}
				array.add(carInfoArray3[j]);
			}
			if(!isexist){
				array.add(vin);
				PrefsSys.setHisoryVins(GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(array),";"));
			}
			DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {

					// Cancelling this progress dialog asks AddReservationProtocol to stop the
					// request. The chassis number and remark are read again at confirm time, while
					// the name and phone were captured when submit was pressed.
					mServiceAppointDialog = ProgressDialog.show(ServiceAppointmentActivity.this, getResources().getString(R.string.please_wait), "正在提交数据");
					mServiceAppointDialog.setCancelable(true);
					mServiceAppointDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AddReservationProtocol.getInstance().stopLogin();
						}
					});
					AddReservationProtocol.getInstance().startAddReservation(uid, oid, serveType, et_vin.getText().toString(), selectTime,mobile, uname, et_neirong.getText().toString(), new UploadInformer());
				}
			},  new DialogView.CancelListener() {
				@Override
				public void onClick() {
				}
			}, "确定要提交服务预约么");
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		}
	}
	
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}
	
	/**
	 * Builds a fresh picker each time, so its limits follow the current time.
	 */
	public void chooseTime(View v){
		timepickerSetting();
		mDialogAll.show(getSupportFragmentManager(), "all");
	}
	
	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		String text = getDateToString(millseconds);
		selectTime = text;
		chooseSecond =  millseconds;
		if(selectTime.length()>16){
			tv_time.setText(selectTime.subSequence(0, 16));
		}else{
			tv_time.setText(text);
		}
	}
	
	public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }
	 
	 /**
	  * Requests the city list only while mAllCitylist is empty, so later calls do nothing. On
	  * success it builds cityMap and groups the cities per province into allCityMap.
	  */
	 private void getCitylist(){
		 if(mAllCitylist.size()<=0){
		 showDialog("正在查询城市");
		 GetCityProtocol.getInstance().AddReservationRemark( new Informer() {
				@Override
				public void informer(int result, AppType obj) throws IOException {
					dismissDialog();
					if (obj == null && 400 == result) {
						new WarningView().toast(ServiceAppointmentActivity.this, result,
								null);
					} else if (result == 0) {
						City updateResult = (City) obj;
						if (updateResult.getRc() == 0) {
							List<ProCityCountyList> proCityCountyList = updateResult.getProCityCountyList();
							if(mAllCitylist.size()==0){
								mAllCitylist = updateResult.getProCityCountyList();
							}
							// for the four municipalities the city key carries the province name as prefix
							Integer cityID;
							// Entries before index 34 are skipped. If two cities share a key, the
							// later one's ID replaces the earlier in cityMap.
							for(int i=34;i<mAllCitylist.size();i++){
								String provinceName = mAllCitylist.get(i).getCityName();
								cityID = mAllCitylist.get(i).getCityID();
								String provinceName2 = mAllCitylist.get(i).getProvinceName();
								if((provinceName2.equals("天津市"))||(provinceName2.equals("上海市"))||(provinceName2.equals("重庆市"))||(provinceName2.equals("北京市"))){
									provinceName = provinceName2+provinceName;
									cityMap.put(provinceName, cityID);
								}else{
									cityMap.put(provinceName, cityID);
								}
								
							}
							// For each name in provinceList, collects the cities whose province
							// name matches, in list order, using the same municipality prefix as
							// cityMap. The result is stored under that province name.
							for(int j=0;j<provinceList.size();j++){
								ArrayList<String> arrayList = new ArrayList<String>();
								String provinceName = null;
								for(int i=34;i<mAllCitylist.size();i++){
									provinceName = provinceList.get(j);
									if(provinceName.equals(mAllCitylist.get(i).getProvinceName())){
										if(!((provinceName.equals("天津市"))||(provinceName.equals("上海市"))||(provinceName.equals("重庆市"))||(provinceName.equals("北京市")))){
											arrayList.add(mAllCitylist.get(i).getCityName());
										}else{
											arrayList.add(mAllCitylist.get(i).getProvinceName()+mAllCitylist.get(i).getCityName());
										}
										
									}
								}
								allCityMap.put(provinceName, arrayList);
							}
						} else {
							new WarningView().toast(ServiceAppointmentActivity.this, result,
									updateResult.getErrMsg());
						}
					} else {
						new WarningView().toast(ServiceAppointmentActivity.this, result,
								null);

					}
				}
			});
		 }
	 }
	 
	 /**
	  * Reuses a single ProgressDialog. Later calls show it again without changing its message, so
	  * the message passed first stays on screen. Cancelling it asks GetAppServerPointProtocol to
	  * stop.
	  */
	 private void showDialog(String msg) {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(ServiceAppointmentActivity.this, getResources().getString(R.string.please_wait),
						msg);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								GetAppServerPointProtocol.getInstance().stopLogin();
							}
						});
			} else {
				mProgressDialog.show();
			}
		}

		private void dismissDialog() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		private Dialog mGetReservationDialog;
		private Dialog mServiceAppointDialog;
		public boolean isSpinnerFirst = true;
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_lpn_select:
				// Offers carInfoArray, which holds the saved history first and then the vehicles'
				// chassis numbers. Picking one fills the chassis number field.
				pickDialog = new PickDialog(ServiceAppointmentActivity.this,  "请选择底盘号", new PickDialogListener() {
					@Override
					public void onRightBtnClick() {
					}
					@Override
					public void onListItemLongClick(int position, String string) {
					}
					@Override
					public void onListItemClick(int position, String string) {
						et_vin.setText(carInfoArray[position]);
					}
					
					public void onLeftBtnClick() {
					}
					public void onCancel() {
					}
				});
				pickDialog.show();
				pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfoArray));
				break;
			case R.id.spinner_baoyang:
				pickDialog = new PickDialog(ServiceAppointmentActivity.this,  "请选择服务类型", new PickDialogListener() {
					@Override
					public void onRightBtnClick() {
					}
					@Override
					public void onListItemLongClick(int position, String string) {
					}
					@Override
					public void onListItemClick(int position, String string) {
						// Maps the picked label to the serveType code in baoyangInfo order.
						if(string.equals("保养")){
							serveType = "0";
						}else if(string.equals("维修")){
							serveType = "1";
						}else if(string.equals("保修")){
							serveType = "2";
						}else if(string.equals("事故车")){
							serveType = "3";
						}
						et_serverType.setText(string);
					}
					
					public void onLeftBtnClick() {
					}
					public void onCancel() {
					}
				});
				pickDialog.show();
				pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
				break;
			case R.id.spinner_address:
				// Request code 1 is what onActivityResult checks to accept the station returned.
				Intent intent =new  Intent(ServiceAppointmentActivity.this,QueryServerStationInfoActivity.class);
				intent.putExtra("from","QueryServerStationInfoActivity");
				startActivityForResult(intent, 1);
				break;
			default:
				
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only result codes 2 and 5 carry a station. A missing "serviceId" defaults to 0,
			// which submit then rejects as no station chosen.
			if (data != null) {
				if (requestCode == 1){
					if(resultCode == 2 || resultCode == 5){
						oid = data.getLongExtra("serviceId", 0);
						String serviceName = data.getStringExtra("serviceName");
						tv_station.setText(serviceName);
					}
				}
			}

		}
		/**
		 * Closes the submit progress dialog. When the add succeeds with rc 0, it fetches the new
		 * reservation by its returned id, and GetReservationInformer continues from there.
		 */
		private class UploadInformer implements Informer {
			@Override
			public void informer(int result, AppType obj) throws IOException {
				if (mServiceAppointDialog != null) {
					mServiceAppointDialog.cancel();
				}
				if (obj == null && 400 == result) {
					new WarningView().toast(ServiceAppointmentActivity.this, result, null);
				}
				if (0 == result) {
					DnAckWithId loginResult = (DnAckWithId) obj;
					if (loginResult != null && loginResult.getRc() == 0) {
						long id = loginResult.getId();
						 GetReservationProtocol.getInstance().getReservation_one(id, new GetReservationInformer());
					} else if (loginResult != null) {
						new WarningView().toast(ServiceAppointmentActivity.this, loginResult.getErrMsg());
					}
				} else {
					new WarningView().toast(ServiceAppointmentActivity.this, result, null);
				}
			}
		}
		
		/**
		 * When the fetch succeeds, it takes the first returned reservation, hands it to
		 * SubmitAppointmentActivity and finishes this screen. Pressing back therefore does not
		 * return to the filled form.
		 */
		private class GetReservationInformer implements Informer {
			@Override
			public void informer(int result, AppType obj) throws IOException {
				if (mGetReservationDialog != null) {
					mGetReservationDialog.cancel();
				}
				if (obj == null && 400 == result) {
					new WarningView().toast(ServiceAppointmentActivity.this, result, null);
				}
				if (0 == result) {
					DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;
					if (loginResult != null && loginResult.getRc() == 0) {
						Reservations = loginResult.getReservations();
						Reservation reservation = Reservations.get(0);
						new WarningView().toast(ServiceAppointmentActivity.this, "新增预约成功");
						Intent intent = new Intent();
						intent.putExtra("Reservation", reservation);
						intent.setClass(ServiceAppointmentActivity.this,SubmitAppointmentActivity.class);
						startActivity(intent);
						finish();
						
					} else if (loginResult != null) {
						new WarningView().toast(ServiceAppointmentActivity.this, loginResult.getErrMsg());
					}
				} else {
					new WarningView().toast(ServiceAppointmentActivity.this, result, null);
				}
			}
		}
		
		/**
		 * StationItems is replaced by each successful station query and cleared whenever the
		 * province or city changes. allCityMap maps a province name to its city keys.
		 */
		private ArrayList<ServerStationItem> StationItems = new ArrayList<ServerStationItem>();
		private ArrayList<String> mStationNames = new ArrayList<String>();
		private HashMap<String, ArrayList<String>> allCityMap = new HashMap<String, ArrayList<String>>();
		/**
		 * Dismisses the shared progress dialog first, so it also closes on failure. Only a
		 * response with rc 0 replaces StationItems.
		 */
		private class GetAppServerPointInformer implements Informer{
			@Override
			public void informer(int result, AppType obj) throws IOException {
				dismissDialog();
				if (obj == null && result == 400) {
					new WarningView().toast(ServiceAppointmentActivity.this, result, null);
				}
				if (0 == result) {
					DnGetAppServerPointProtocol loginResult = (DnGetAppServerPointProtocol) obj;
					if (loginResult != null && loginResult.getRc() == 0) {
							StationItems = loginResult.getItemList();
					}else if(loginResult!=null){
						new WarningView().toast(ServiceAppointmentActivity.this, loginResult.getErrMsg());
					}
				} else {
					new WarningView().toast(ServiceAppointmentActivity.this, result, null);
				}
			}
		}


	   /**
	    * Builds carInfoArray from the saved history followed by each vehicle's chassis number. For
	    * example, a 17-character VIN ending in "12345678" becomes "12345678", and a VIN shorter
	    * than 8 characters is kept whole.
	    */
	   private class GetVehiclesInformer implements Informer {
		
   		@Override
   		public void informer(int ack, AppType obj) throws IOException {
   			if (obj == null && 400 == ack) {
   				new WarningView().toast(ServiceAppointmentActivity.this, ack, null);
   			}
   			if (0 == ack) {
   				DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
   				if (dnVehicle2Protocol != null && 0 == dnVehicle2Protocol.getRc()) {
   						
   						ArrayList<Vehicle2> vehicles = dnVehicle2Protocol.getVehicles();
   						ArrayList<String> array = new ArrayList<String>();
   						String vin;
   						String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
						for(int j=0;j<carInfoArray3.length;j++){
							array.add(carInfoArray3[j]);
						}
   						for(int i=0;i<vehicles.size();i++){
   							String	vin2 = vehicles.get(i).getVin();
   							if(vin2.length()>=8){
       							vin = vin2.substring(vin2.length()-8,vin2.length());
       						}else{
       							vin = vin2;
       						}
   							// Duplicates are checked only against the saved history, not against
   							// vehicles added earlier in this loop, so two vehicles with the same
   							// last eight characters both appear.
   							boolean isexist = false;
   							String[] carInfoArray2 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
   							for(int j=0;j<carInfoArray2.length;j++){
   								if(vin.equals(carInfoArray2[j])){
   									isexist = true;
   								}
   							}
   							if(!isexist){
   								array.add(vin);
   							}
   						}
   						carInfoArray = GpsUtils.getStringArraybyArraylist(array);
   						
   				} else {
   					new WarningView().toast(ServiceAppointmentActivity.this, dnVehicle2Protocol.getRc(),
   							dnVehicle2Protocol.getErrMsg());
   				}
   			} else {
   				new WarningView().toast(ServiceAppointmentActivity.this, ack, null);
   			}

   		}
	
   	}
}

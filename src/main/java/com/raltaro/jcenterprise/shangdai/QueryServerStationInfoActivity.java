/*
 * Lets the user look up service stations either by province, city, keyword and agency, or by
 * radius, and hands a chosen station back to the activity that started it. On creation the
 * province list is fetched, and its success callback fetches cities, building name-to-ID maps and
 * a per-province city list that the pick dialogs read. The province and city pickers set
 * provinceId and cityId and clear shown results. queryServiceStion sends these with the agency
 * codes to GetAppServerPointProtocol, whose callback replaces StationItems and refreshes the list
 * adapter. The radius search instead opens ServiceStationActivity for a result, and a station
 * returned from there is passed back to this activity's own caller.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.newmodel.getCity.City;
import com.raltaro.framework.newmodel.getCity.ProCityCountyList;
import com.raltaro.framework.newmodel.getProvince.Province;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.ServiceStationActivity;
import com.raltaro.jcenterprise.activity.GetCityProtocol;
import com.raltaro.jcenterprise.activity.GetProvinceProtocol;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryServerStationInfoActivity extends FragmentActivity implements View.OnClickListener{

	private TextView tv_province;
	private TextView tv_city;
	private TextView tv_spinner_mode;
	private TextView tv_spinner_distance;
	private TextView tv_service_agency;
	
	private EditText et_keyword;
	
	
	private ListView lvService;
	/**
	 * Province names in response order; the province picker shows them, and a tapped position is
	 * mapped back to a name here.
	 */
	private ArrayList<String> provinceList=new ArrayList<String>();
	private ArrayList<String> selectModeList=new ArrayList<String>();
	private ArrayList<String> nearServiceDistanceList=new ArrayList<String>();
	/**
	 * Rows of the result list; the adapter reads this field on every call, so replacing or
	 * clearing it and then notifying the adapter updates the list.
	 */
	private ArrayList<ServerStationItem> StationItems=new ArrayList<ServerStationItem>();
	private long mChooseStationId=0;
	/**
	 * Province name to province ID, filled from the province response.
	 */
	private HashMap<String, Integer> provinceMap=new HashMap<String, Integer>();
	/**
	 * City name to city ID; cities under the four municipalities are stored with the province name
	 * in front, so lookups must use that prefixed form.
	 */
	private HashMap<String, Integer> cityMap=new HashMap<String, Integer>();
	/**
	 * Province name to the city names offered for it, using the same municipality prefix as the
	 * cityMap keys.
	 */
	private HashMap<String, ArrayList<String>> allCityMap=new HashMap<String, ArrayList<String>>();
	/**
	 * Labels offered in the agency dialog; ageList holds the codes derived from the labels the
	 * user picked.
	 */
	private ArrayList<String> agencyList=new ArrayList<String>();
	private ArrayList<String> ageList=new ArrayList<String>();
	private LinearLayout ll_address;
	private RelativeLayout rl_service_keyword;
	private RelativeLayout rl_distance;
	private PickDialog pickDialog;
	/**
	 * 0 means no province is chosen; queryServiceStion requires either a nonzero value here or a
	 * keyword.
	 */
	private Integer provinceId=0;
	private Integer cityId=0;
	/**
	 * Name of the chosen province, used as the key into allCityMap and provinceMap by the city
	 * picker; it stays empty until a province is picked.
	 */
	private String strProvince="";
	private List<ProCityCountyList> mAllCitylist;
	private lvAdpater adapter;
	private ProgressDialog mProgressDialog;
	private CommonTitleView mTitle;
	private ServiceAgencyDialog dialog;
	private FrameLayout fl_service_agency;
	
	/**
	 * Marker passed in by the caller; when it equals "QueryServerStationInfoActivity", tapping a
	 * result returns that station to the caller.
	 */
	private String from;
	private String city;
	/**
	 * Comma-separated agency codes sent with both kinds of search; null until the agency dialog
	 * returns.
	 */
	private String strAgency;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_server_station_info);
		initActionBar();
		mAllCitylist=new ArrayList<ProCityCountyList>();
		// The order of these labels is the order shown in the agency dialog.
		agencyList.add("天龙旗舰");
		agencyList.add("华北煤运");
		agencyList.add("其它");
		setSelectModeList();
		setNearServiceDistanceList();
		Intent i=getIntent();
		from=i.getStringExtra("from");
		fl_service_agency=(FrameLayout)findViewById(R.id.fl_service_agency);
		tv_service_agency=(TextView)findViewById(R.id.tv_service_agency);
		fl_service_agency.setOnClickListener(this);
		et_keyword=(EditText)findViewById(R.id.et_keyword);
		tv_province=(TextView)findViewById(R.id.spinner_province);
		tv_city=(TextView)findViewById(R.id.spinner_city);
		lvService=(ListView)findViewById(R.id.lv_service_station);
		tv_spinner_mode=(TextView)findViewById(R.id.spinner_mode);
		tv_spinner_distance=(TextView)findViewById(R.id.tv_spinner_distance);
		ll_address=(LinearLayout)findViewById(R.id.ll_address);
		rl_service_keyword=(RelativeLayout)findViewById(R.id.relativeLayout1);
		rl_distance=(RelativeLayout)findViewById(R.id.rl_distance);
		adapter=new lvAdpater();
		lvService.setAdapter(adapter);
		lvServiceOnclick();
		// Only provinces are requested here; the city request is started from the province
		// callback.
		getProvincelist();
	}

	private void lvServiceOnclick() {
		lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only callers that pass this marker get a selection back, as result code 2
				// carrying the station's oid and name; otherwise a tap does nothing.
				if(from!=null&&from.equals("QueryServerStationInfoActivity")){
					Intent i=new Intent();
					i.putExtra("serviceId", StationItems.get(position).getOid());
					i.putExtra("serviceName", StationItems.get(position).getName());
					setResult(2, i);
					finish();
				}
			}
		});
	}
	private void setNearServiceDistanceList() {
		nearServiceDistanceList.add("50公里");
		nearServiceDistanceList.add("100公里");
		nearServiceDistanceList.add("200公里");
		nearServiceDistanceList.add("300公里");
	}

	private void setSelectModeList() {
		selectModeList.add("周边服务站");
		selectModeList.add("全国服务站");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_service_agency:
			FragmentManager fm = getSupportFragmentManager();  
			dialog=new ServiceAgencyDialog(agencyList, new ServiceAgencyDialog.onLoginListener() {
				@Override
				public void login(String pwd) {
					// The dialog returns the chosen labels as one string, and each label found in
					// it adds its code. Picking the first and third labels gives ageList
					// ["0","-1"], which is joined with "," into strAgency. An empty or null answer
					// sets strAgency to "" and leaves the shown label as it was.
					if(pwd!=null&&!pwd.equals("")){
						// Cleared first so that a second pick replaces the earlier codes instead
						// of adding to them.
						ageList.clear();
						if(pwd.contains("天龙旗舰")){
							ageList.add("0");
						}
						if(pwd.contains("华北煤运")){
							ageList.add("6");
						}
						if(pwd.contains("其它")){
							ageList.add("-1");
						}
						String[] strArraybyArraylist = GpsUtils.getStringArraybyArraylist(ageList);
						strAgency=null;
						strAgency = GpsUtils.arrayToString(strArraybyArraylist, ",");
						tv_service_agency.setText(pwd);
					}else{
						strAgency="";
					}
					dialog.dismiss();
				}
			});
			dialog.show(fm, "MyDialog");
			break;

		default:
			break;
		}
	}
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.query_serverstation_info));
		//显示返回
		mTitle.setLeftButton(getResources().getString(R.string.back),new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();

	}
	/**
		 * 选择服务半径 
		 * @param v
		 */
		public void ChooseServiceDistance(View v) {
			pickDialog = new PickDialog(this,"请选择服务站半径范围",new PickDialogListener(){
				@Override
				public void onRightBtnClick() {
				}
				@Override
				public void onListItemLongClick(int position, String item) {
				}
				@Override
				public void onListItemClick(int position, String item) {
					// Only the label changes; queryServiceDistance reads this text back to get the
					// radius.
					tv_spinner_distance.setText(nearServiceDistanceList.get(position));
				}
				@Override
				public void onLeftBtnClick() {		}
				@Override
				public void onCancel() { }
			});
			pickDialog.show();
			pickDialog.initListViewData(nearServiceDistanceList);
		}
		/**
		 * 查询方式搜索
		 * @param v
		 */
		public void queryServiceDistance(View v) {
			// Text that matches none of the four labels, such as an empty one, keeps the 50000
			// default; "200公里" gives 200000, so the value is the label's kilometres times 1000.
			int distance=50000;
			Intent i=new Intent();
			String str_distance = tv_spinner_distance.getText().toString();
			if(str_distance.equals("50公里")){
				distance=50000;
			}else if(str_distance.equals("100公里")){
				distance=100000;
			}else if(str_distance.equals("200公里")){
				distance=200000;
			}else if(str_distance.equals("300公里")){
				distance=300000;
			}
			i.putExtra("distance", distance);
			i.putExtra("from", "queryServerStationInfoActivity");
			i.putExtra("agency", strAgency);
			if(from!=null){
				i.putExtra("isFromService", from);
			}
			i.setClass(this, ServiceStationActivity.class);
			// Request code 3 is what onActivityResult checks for before forwarding a station
			// picked there.
			startActivityForResult(i, 3);
		}
			
		public void provinceSelect(View v){
			spinner_province_setting();
		}
		
		public void ChooseServiceMode(View v){
			spinner_service_select_mode();
		}

		private void spinner_service_select_mode() {
			pickDialog = new PickDialog(this,"请选择服务站模式",new PickDialogListener(){

				@Override
				public void onRightBtnClick() {  }
				@Override
				public void onListItemLongClick(int position, String item) {  }
				@Override
				public void onListItemClick(int position, String item) {
					tv_spinner_mode.setText(selectModeList.get(position));
					// The first mode shows only the radius row; the second shows the address,
					// keyword and result rows and hides the radius row.
					if(tv_spinner_mode.getText().toString().equals("周边服务站")){
						ll_address.setVisibility(View.GONE);
						rl_service_keyword.setVisibility(View.GONE);
						rl_distance.setVisibility(View.VISIBLE);
						lvService.setVisibility(View.GONE);
					}else if(tv_spinner_mode.getText().toString().equals("全国服务站")){
						ll_address.setVisibility(View.VISIBLE);
						rl_service_keyword.setVisibility(View.VISIBLE);
						rl_distance.setVisibility(View.GONE);
						lvService.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onLeftBtnClick() { }
				@Override
				public void onCancel() { }
			});
			pickDialog.show();
			pickDialog.initListViewData(selectModeList);
		}
		public void citySelect(View v){
			spinner_city_setting();
		}

		private void spinner_city_setting() {
			pickDialog = new PickDialog(this,"请选择服务站城市",new PickDialogListener(){
				@Override
				public void onRightBtnClick() {
				}
				@Override
				public void onListItemLongClick(int position, String item) {
				}
				@Override
				public void onListItemClick(int position, String item) {
					// For a municipality the list shown had its three-character prefix stripped,
					// but its positions match the unstripped list in allCityMap. The tap is
					// therefore resolved there, so city keeps the prefixed name that cityMap uses
					// as a key.
					ArrayList<String> arrayList = allCityMap.get(strProvince);
					String provinceName = arrayList.get(position);
					if (provinceName.contains("天津市") || provinceName.contains("上海市") || provinceName.contains("重庆市") || provinceName.contains("北京市")) {
						// Drops the three-character municipality name so that only the rest of the
						// stored city name is displayed.
						tv_city.setText(provinceName.substring(3, provinceName.length()));
					} else {
						tv_city.setText(arrayList.get(position));
					}
					city = arrayList.get(position);
					provinceId=provinceMap.get(strProvince);
					// cityMap.get yields null for a name missing from the map, and
					// queryServiceStion sends no request while cityId is null.
					cityId=cityMap.get(city);
					StationItems.clear();
					adapter.notifyDataSetChanged();
					mChooseStationId=0;
				}
				@Override
				public void onLeftBtnClick() {
				}
				@Override
				public void onCancel() {
				}
			});
			pickDialog.show();
			// With no province chosen, or before the city data has loaded, the picker gets an
			// empty list.
			if(strProvince.length()>0&&allCityMap.get(strProvince)!=null){
				ArrayList<String> arrayList = allCityMap.get(strProvince);
				if (strProvince.equals("天津市") || strProvince.equals("上海市") || strProvince.equals("重庆市") || strProvince.equals("北京市")) {
					ArrayList<String> cityList=new ArrayList<String>();
					for (int i = 0; i < arrayList.size(); i++) {
						String str = arrayList.get(i);
						// Names of three characters or fewer are kept whole, since they have
						// nothing after the prefix.
						if (str.length()>3) {
							cityList.add(str.substring(3, str.length()));
						} else {
							cityList.add(str);
						}
					}
					pickDialog.initListViewData(cityList);
				} else {
					pickDialog.initListViewData(arrayList);
				}
			}else{
				pickDialog.initListViewData(new ArrayList<String>());
			}
		}
		/**
		 * 选择省份
		 */
		private void spinner_province_setting() {
			pickDialog = new PickDialog(this,"请选择服务站省份",new PickDialogListener(){
				@Override
				public void onRightBtnClick() {
				}
				@Override
				public void onListItemLongClick(int position, String item) {
				}
				@Override
				public void onListItemClick(int position, String item) {
					// A new province clears the city text, the city id and the current results.
					tv_province.setText(provinceList.get(position));
					provinceId=provinceMap.get(provinceList.get(position));
					strProvince=provinceList.get(position);
					tv_city.setText("");
					cityId=0;
					StationItems.clear();
					adapter.notifyDataSetChanged();
					mChooseStationId=0;
				}
				@Override
				public void onLeftBtnClick() {
				}
				@Override
				public void onCancel() {
				}
			});
			pickDialog.show();
			pickDialog.initListViewData(provinceList);
		}
		private void getProvincelist() {
			GetProvinceProtocol.getInstance().AddReservationRemark(new Informer() {
				@SuppressWarnings("static-access")
				@Override
				public void informer(int code, AppType obj) throws IOException {
					// A null object with code 400 and any other nonzero code both show the code
					// toast; only code 0 with rc 0 fills the province maps.
					if (obj == null && 400 == code) {
						new WarningView().toast(QueryServerStationInfoActivity.this, code, null);
					} else if (code == 0) {
						Province updateResult = (Province)obj;
						if (updateResult.getRc() == 0) {
							List<com.raltaro.framework.newmodel.getProvince.ProCityCountyList> proCityCountyList = updateResult
									.getProCityCountyList();

						for(int i=0;i<proCityCountyList.size();i++){
							Integer provinceID = proCityCountyList.get(i).getProvinceID();
							String provinceName = proCityCountyList.get(i).getProvinceName();
							provinceMap.put(provinceName, provinceID);
							provinceList.add(proCityCountyList.get(i).getProvinceName().toString());
						}
						// Cities are requested only after provinceList is filled, because the city
						// callback groups cities by iterating provinceList.
						getCitylist();
						} else {
							new WarningView().toast(QueryServerStationInfoActivity.this, code,
									updateResult.getErrMsg());
						}
					} else {
						new WarningView().toast(QueryServerStationInfoActivity.this, code, null);
					}
				}
			});
		}
		
		
		private void showDialog(String s) {
			// The dialog is created once and reused; later calls show it again with the first
			// message, because s is only used when the dialog is created.
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), s);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// Cancelling with back calls stopLogin on GetAppServerPointProtocol.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						GetAppServerPointProtocol.getInstance().stopLogin();
					}
				});
			} else {
				mProgressDialog.show();;
			}
	
		}
		
		private void dismissDialog() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		
		private void getCitylist() {
			// City data is requested only while mAllCitylist is empty, so a call after a
			// successful load does nothing.
			if(mAllCitylist.size()<=0){
				showDialog("正在查询城市");
				GetCityProtocol.getInstance().AddReservationRemark(new Informer() {
					@SuppressWarnings("static-access")
					@Override
					public void informer(int code, AppType obj) throws IOException {
						dismissDialog();
						if (obj == null && 400 == code) {
							new WarningView().toast(QueryServerStationInfoActivity.this, code, null);
						} else if (code == 0) {
							City updateResult = (City)obj;
							if (updateResult.getRc() == 0) {
								updateResult.getProCityCountyList();
								if(mAllCitylist.size()==0){
									mAllCitylist = updateResult.getProCityCountyList();
								}
								//城市名到城市ID的映射，直辖市的城市名前加上省名
								for (int i = 34; i < mAllCitylist.size(); i++) {
									String cityName = mAllCitylist.get(i).getCityName();
									Integer cityID = mAllCitylist.get(i).getCityID();
									String provinceName = mAllCitylist.get(i).getProvinceName();
									if(provinceName.equals("天津市")||provinceName.equals("上海市")||provinceName.equals("重庆市")||provinceName.equals("北京市")){
										cityName=provinceName+cityName;
										cityMap.put(cityName, cityID);
									}else{
										cityMap.put(cityName, cityID);
									}
								}
								// For each province the inner loop collects its cities in response
								// order; a province with no matching city still gets an empty
								// list.
								for (int k = 0; k < provinceList.size(); k++) {
									ArrayList<String> arrayList = new ArrayList<String>();
									String provinceName = null;
									for (int j = 34; j < mAllCitylist.size(); j++) {
										provinceName = provinceList.get(k);
										if (provinceName.equals(mAllCitylist.get(j).getProvinceName())) {
											if(provinceName.equals("天津市")||provinceName.equals("上海市")||provinceName.equals("重庆市")||provinceName.equals("北京市")){
												arrayList.add(mAllCitylist.get(j).getProvinceName()+mAllCitylist.get(j).getCityName());
											}else{
												arrayList.add(mAllCitylist.get(j).getCityName());
											}
										}
									}
									allCityMap.put(provinceName, arrayList);
								}
							} else {
								new WarningView().toast(QueryServerStationInfoActivity.this, code,
										updateResult.getErrMsg());
							}
						} else {
							new WarningView().toast(QueryServerStationInfoActivity.this, code, null);
						}
					}
				});	
			}

		}
public void queryServiceStion(View v){
	// The search goes out with zero coordinates and an empty mobile and address, so it is driven
	// by serviceRange, province, city, keyword and agency.
	int serviceRange=PrefsSys.getServiceRange();
	String mobile="";
	String keyword="";
	String locationAddress="";
	keyword=et_keyword.getText().toString();
	if(provinceId!=0){
		
	}
		// cityId is 0 after a province pick and becomes null only when the picked city name has no
		// entry in cityMap; in that case the button does nothing.
		if(cityId!=null){
			
			// A province or a keyword is required; a city cannot be chosen on its own, because the
			// city picker reads the chosen province.
			if(provinceId==0&&keyword.equals("")){
				new WarningView().toast(QueryServerStationInfoActivity.this,"请填选省市或者输入服务站名称关键字");
			}else{
				showDialog("正在查询服务站信息");
				GetAppServerPointProtocol.getInstance().getAppServerPoint(
						strAgency,0, 0,locationAddress,mobile,serviceRange,provinceId,cityId,keyword, new GetAppServerPointInformer());
			}
		}
	
}
	
	
	/**
	 * getItem and getItemId return null and 0, and getView reads each row's data from StationItems
	 * by position.
	 */
	class lvAdpater extends BaseAdapter{
		@Override
		public int getCount() {
			return StationItems.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not used.
			View inflate = getLayoutInflater().inflate(R.layout.service_station_listitem,null);
			TextView tv_name = (TextView)inflate.findViewById(R.id.tv_name);
			TextView tv_address = (TextView)inflate.findViewById(R.id.tv_address);
			TextView tv_phone = (TextView)inflate.findViewById(R.id.tv_phone);
			ImageView iv_daohang = (ImageView)inflate.findViewById(R.id.iv_daohang);
			MyRatingBar ratingBar_grade = (MyRatingBar)inflate.findViewById(R.id.ratingBar_grade);
			tv_name.setText(StationItems.get(position).getName());
			tv_address.setText(StationItems.get(position).getAddress());
			tv_phone.setText(StationItems.get(position).getMobiles());
			ratingBar_grade.setStarRating(StationItems.get(position).getGrade());
			iv_daohang.setOnClickListener(new View.OnClickListener (){
					@Override
					public void onClick(View v) {
						int lat = StationItems.get(position).getLat();
						int lon = StationItems.get(position).getLon();
						// Navigation opens only when both coordinates are nonzero; a station with
						// either one at 0 gets a toast saying no location was reported.
						if(lat!=0&&lon!=0){
							Intent i =new Intent();
							i.putExtra("ServerStationItem", (Serializable) StationItems.get(position));
							i.setClass(QueryServerStationInfoActivity.this, ServiceStationAddressActivity.class);
							startActivity(i);
						}else{
							new WarningView().toast(QueryServerStationInfoActivity.this,"该服务站没有上报位置");
						}
					}
			});
			return inflate;
		}
	}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if(data!=null){
		// Only a result with request code 3 (the radius search) and result code 4 is forwarded.
		// The extras arrive as "ServiceId" and "ServiceName" and are passed on under the lowercase
		// keys used for a list tap, but with result code 5.
		if(requestCode==3&&resultCode==4){
			long ServiceId = data.getLongExtra("ServiceId", 0);
			String ServiceName = data.getStringExtra("ServiceName");
			Intent i=new Intent();
			i.putExtra("serviceId", ServiceId);
			i.putExtra("serviceName", ServiceName);
			setResult(5, i);
			finish();
		}
	}
}


@Override
protected void onDestroy() {
	super.onDestroy();
	// Stops the province and city requests that were started from onCreate.
	GetProvinceProtocol.getInstance().stopLogin();
	GetCityProtocol.getInstance().stopLogin();
}

/**
 * Handles the response to the station search started in queryServiceStion; the progress dialog is
 * dismissed before anything else.
 */
private class GetAppServerPointInformer implements Informer {
	@SuppressWarnings("static-access")
	@Override
	public void informer(int code, AppType obj) throws IOException {
		dismissDialog();
		if(obj == null && code == 400)
		{
			new WarningView().toast(QueryServerStationInfoActivity.this, code, null);
		}
		if (code == 0)
		{
			DnGetAppServerPointProtocol loginResult = (DnGetAppServerPointProtocol)obj;
			if (loginResult != null && loginResult.getRc() == 0) {
				// A successful response replaces StationItems with its item list, and the notify
				// call makes the adapter redraw from it.
				StationItems=loginResult.getItemList();
				adapter.notifyDataSetChanged();
			}else if(loginResult != null){
				new WarningView().toast(QueryServerStationInfoActivity.this, loginResult.getErrMsg());
			}
		}
		else
		{
			new WarningView().toast(QueryServerStationInfoActivity.this, code, null);
		}
	}

}

}

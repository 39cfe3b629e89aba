/*
 * Collects an online consultation request in one of five categories, checks the form, posts it to
 * the server, then opens the detail screen for the new entry. onCreate reads the category from the
 * launching Intent and shows only the fields that category uses. It also starts a reverse-geocode
 * of the stored position into the location box and sends async requests for the user's vehicles
 * and for the province list; the province callback then loads the city list. Taps on the pick
 * lists in onClick write the shown text and numeric codes into shared fields, which the submit
 * methods later read. Each submit method checks the form, asks for confirmation, shows a progress
 * dialog and sends the request; its callback closes the dialogs, may save the VIN to history and
 * starts the detail screen.
 */
package com.raltaro.jcenterprise.onlineconsult;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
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
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.activity.GetCityProtocol;
import com.raltaro.jcenterprise.activity.GetProvinceProtocol;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.service.AddReservationProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.DialogView.CancelListener;
import com.raltaro.jcenterprise.views.DialogView.ConfirmListener;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every picker and the submit button, as the reverse-geocode
 * listener, and as the touch listener for the multi-line content box.
 */
public class OnlineConsultActivity extends FragmentActivity implements OnClickListener, OnGeocodeSearchListener, OnTouchListener{

	private TextView et_serverType;
	private Button btn_submit;
	private EditText et_vin;
	private EditText et_location;
	private EditText et_person;
	private EditText et_phone;
	/**
	 * Free-text content box; its hint changes with the category, and onTouch lets it scroll inside
	 * the page.
	 */
	private EditText et_neirong;

	// 下拉列表
	private PickDialog pickDialog;

	private CommonTitleView mTitle;
	/**
	 * Category label from the Intent's "type" extra. It must not be null, since
	 * spinner_baoyang_setting calls equals on it, and it should match one of the baoyangInfo
	 * labels to get a matching field layout.
	 */
	private String type;
	
	private TextView tv_tousu;
	private TextView spinner_service_type;
	private TextView tv_moneyType;
	private TextView tv_driveType;
	private TextView tv_carTypep;
	
	private FrameLayout fm_fenlei;
	private FrameLayout fm_car_vin;
	private FrameLayout fm_service_type;
	private FrameLayout fm_tousu_type;
	private FrameLayout fm_car_type;
	private FrameLayout fm_drive_type;
	private FrameLayout fm_money_type;
	private LinearLayout ll_address;
	private EditText et_car_use_type;
	private TextView tv_province;
	private TextView tv_city;
	
	/**
	 * Province names in server order. A province picker position indexes this list, and
	 * getCitylist walks it to build allCityMap, so it must be filled before getCitylist runs.
	 */
	private ArrayList<String> provinceList = new ArrayList<String>();
	
	/**
	 * Name-to-ID lookups. For the four municipalities, cityMap keys start with the province name,
	 * e.g. "北京市" plus "东城区" gives "北京市东城区", matching the strings stored in allCityMap.
	 */
	private HashMap<String, Integer> provinceMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> cityMap = new HashMap<String, Integer>();
	
	/**
	 * Progress dialog for an in-flight submission; it is replaced on each confirm, and
	 * dismissDialog closes it when the reply arrives.
	 */
	private Dialog mServiceAppointDialog;
	
	/**
	 * The five category labels. spinner_baoyang_setting and the submit dispatch in onClick compare
	 * against these same strings.
	 */
	String[] baoyangInfo = {"我要购车", "我要修车","我要买配件", "我要投诉", "其它咨询"};
	/**
	 * Star choices run from highest to lowest, so picker position 0 ends up as requireStar 5; the
	 * mapping in onClick matches on label text, not position.
	 */
	String[] serviceInfo = {"5星","4星及以上", "3星及以上", "2星及以上", "1星及以上"};
	String[] tousuInfo = {"配件类", "销售类", "服务类",};
	String[] carTypeInfo = {"牵引车", "载货", "工程","专用"};
	String[] driveTypeInfo = {"国道", "高速", "混合路"};
	String[] moneyTypeInfo = {"10-20万", "20-30万", "30-40万", "40-50万", "50万以上"};
	
	/**
	 * Codes chosen from the pick lists and sent with submissions. Each stays 0 until a choice is
	 * made; the submit checks guard this by requiring the matching text view to be non-empty
	 * first.
	 */
	private short intentionPrice;
	private short workingCondition;
	private short vehicleModel;
	private short subType;
	private short requireStar;
	
	/**
	 * Raw city rows from the city request; getCitylist loads them only while this list is empty.
	 */
	private List<ProCityCountyList> mAllCitylist = new ArrayList<ProCityCountyList>();
	/**
	 * Maps each province name to the city strings shown in the city picker, in server row order.
	 */
	private HashMap<String, ArrayList<String>> allCityMap = new HashMap<String, ArrayList<String>>();
	/**
	 * provinceId, strProvince and cityId are set by picker selections and passed to buyCar,
	 * buyFixing and fixCar. An empty strProvince means no province has been picked yet, so the
	 * city picker opens with an empty list.
	 */
	private Integer provinceId = 0;
	private String strProvince = "";
	private ArrayList<ServerStationItem> StationItems = new ArrayList<ServerStationItem>();
	private Integer cityId = 0;
	private String city;
	/**
	 * Position converted by GpsUtils.MarsToWorld in onCreate, kept as degrees times one million in
	 * an int.
	 */
	private int lat;
	private int lon;
	
	private GeocodeSearch geocoderSearch;
	
	/**
	 * Reply of the last successful submission; its id, creation time, head, message and reply time
	 * are copied into the detail bean.
	 */
	private DnOnlineConsultProtocol serviceCount;
	/**
	 * Single progress dialog for the city query; showDialog creates it once and reuses it after
	 * that.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the framework throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pans the window instead of resizing it, so the focused field stays visible above the
		// soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_online_consult);
		initActionBar();

		// Read before spinner_baoyang_setting runs below, which branches on it.
		type = getIntent().getStringExtra("type");
		
		// Must run before the spinner_*_setting calls, which attach listeners to the views it
		// looks up.
		initUI();
		
		// Stored coordinates are scaled integers; dividing by one million gives degrees, e.g.
		// 116400000 becomes 116.4.
		double lontitude = PrefsSys.getLon() / 1000000.0;
		double latitude = PrefsSys.getLat() / 1000000.0;
		
		// The converted point feeds only lat and lon. The reverse-geocode query below uses the
		// stored latitude and longitude as read.
		PointDouble pd = GpsUtils.MarsToWorld(latitude, lontitude);
		
		geocoderSearch = new GeocodeSearch(this);  
		geocoderSearch.setOnGeocodeSearchListener(this);  
		
		// Scaled back to integers: 39.9 becomes 39900000, and the cast truncates toward zero.
		lat = (int) (pd.getLat() * 1000000.0);
		lon = (int) (pd.getLon() * 1000000.0);

		LatLonPoint lp = new LatLonPoint(latitude, lontitude);  
		
		// Uses a radius argument of 200 and the AMAP coordinate type. The result arrives later in
		// onRegeocodeSearched, not here.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);  
		geocoderSearch.getFromLocationAsyn(query);
		
		// Loads the user's vehicles. GetVehiclesInformer merges their VIN tails with the saved
		// history into carInfoArray, which the VIN picker lists.
		GetVehicleProtocol.getInstance().getAppUserVehicles(GpsUtils.strToInt(PrefsSys.getUserId()), 0, 20, new GetVehiclesInformer());
	
		// Province request; its callback calls getCitylist, so city data only shows up after the
		// provinces have loaded.
		getProvincelist();
		// Depends on initUI having run: it toggles views found there and sets the category label
		// that submit reads back.
		spinner_baoyang_setting();
		spinner_cartype_setting();
		spinner_drivetype_setting();
		spinner_moneyType_setting();
		spinner_province_setting();
		spinner_city_setting();
		spinner_serviceType_setting();
		spinner_tousu_setting();

	}

	

	private void spinner_serviceType_setting() {
		spinner_service_type = (TextView) findViewById(R.id.spinner_service_type);
		spinner_service_type.setOnClickListener(this);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The address is written only for codes 1000 or 0 and a non-null formatted address; any
		// other result leaves et_location as it is. On success it replaces whatever is already in
		// the box. The box is visible only for complaints, where submitTousu requires it to be
		// filled.
		if (rCode == 1000 || rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				Log.i("onRegeocodeSearched", result.getRegeocodeAddress().getFormatAddress());
				et_location.setText(result.getRegeocodeAddress().getFormatAddress());
			}
		}
	}

	/**
	 * Only reverse lookups are started in this class, so this callback has nothing to handle.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
		
	}

	private void initUI(){
		et_person = (EditText) findViewById(R.id.et_person);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_province = (TextView) findViewById(R.id.spinner_province);
		tv_city = (TextView) findViewById(R.id.spinner_city);
		tv_tousu = (TextView)findViewById(R.id.tv_tousu_type);
		tv_moneyType = (TextView)findViewById(R.id.spinner_money_type);
		tv_driveType = (TextView)findViewById(R.id.spinner_drive_type);
		tv_carTypep = (TextView)findViewById(R.id.spinner_car_type);
		
        // Contact fields are prefilled from PrefsSys, so the user usually only needs to check
        // them.
        et_person.setText(PrefsSys.getUserName());
        et_phone.setText(PrefsSys.getPersonName());
		btn_submit = (Button) findViewById(R.id.submit);
		btn_submit.setOnClickListener(this);
		Button iv_lpn_select=(Button) findViewById(R.id.iv_lpn_select);
		iv_lpn_select.setOnClickListener(this);
		
		et_vin = (EditText) findViewById(R.id.et_vin);

		fm_fenlei = (FrameLayout) findViewById(R.id.fm_baoyang);
		fm_car_vin = (FrameLayout) findViewById(R.id.fm_car_vin);
		fm_car_type = (FrameLayout) findViewById(R.id.fm_car_type);
		fm_drive_type = (FrameLayout) findViewById(R.id.fm_drive_type);
		fm_money_type = (FrameLayout) findViewById(R.id.fm_money_type);
		fm_service_type = (FrameLayout) findViewById(R.id.fm_service_type);
		fm_tousu_type = (FrameLayout) findViewById(R.id.fm_tousu_type);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		et_car_use_type = (EditText) findViewById(R.id.et_car_use_type);

		et_location = (EditText) findViewById(R.id.et_location);
		
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		// Touch listener lets the long content box scroll on its own; see onTouch.
		et_neirong.setOnTouchListener(this);

	}
	
	private void spinner_city_setting(){
		tv_city.setOnClickListener(this);
	}
	
	/**
	 * Fetches provinces. A 400 with no object, a non-zero result or a non-zero rc each show a
	 * toast and stop there. Only a full success fills provinceMap and provinceList and then loads
	 * cities. A repeated province name overwrites its ID in the map but is still appended to the
	 * list again.
	 */
	private void getProvincelist(){
		GetProvinceProtocol.getInstance().AddReservationRemark(new Informer() {

			@Override
			public void informer(int result, AppType obj) throws IOException {
				if (null == obj && 400 == result) {
					new WarningView().toast(OnlineConsultActivity.this, result, null);
				} else if (result == 0) {
					Province updateResult = (Province) obj;
					if (updateResult.getRc() == 0) {
						List<com.raltaro.framework.newmodel.getProvince.ProCityCountyList> proCityCountyList = updateResult.getProCityCountyList();
						for (int i = 0; i < proCityCountyList.size(); i++) {
							Integer provinceID = proCityCountyList.get(i).getProvinceID();
							String provinceName = proCityCountyList.get(i).getProvinceName();
							provinceMap.put(provinceName, provinceID);
							provinceList.add(proCityCountyList.get(i).getProvinceName().toString());
						}
						// Called only after provinceList is complete, because getCitylist groups
						// cities under the names in provinceList.
						getCitylist();
					} else {
						new WarningView().toast(OnlineConsultActivity.this, result, updateResult.getErrMsg());
					}
				} else {
					new WarningView().toast(OnlineConsultActivity.this, result, null);
				}

			}
		});
	}
	
	/**
	 * The first call creates the dialog; later calls reuse it, change the message and show it
	 * again. Cancelling with back calls GetAppServerPointProtocol.stopLogin.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(OnlineConsultActivity.this, getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			// Only the back key cancels it; taps outside the dialog are ignored.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GetAppServerPointProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		}
	}

	/**
	 * Closes whichever of the two progress dialogs is showing. Every network callback calls this
	 * first, so no dialog stays up whatever the outcome.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mServiceAppointDialog != null && mServiceAppointDialog.isShowing()) {
			mServiceAppointDialog.dismiss();
		}
	}

	
	private void getCitylist(){
		// Skips the request when city rows are already loaded. After a failure the list stays
		// empty, so a later call would request again.
		if (mAllCitylist.size() <= 0) {
			showDialog("正在查询城市");
			GetCityProtocol.getInstance().AddReservationRemark(new Informer() {

				@Override
				public void informer(int result, AppType obj) throws IOException {
					// Dismissed before any branch, so the progress dialog closes on errors as well
					// as on success.
					dismissDialog();
					if (null == obj && 400 == result) {
						new WarningView().toast(OnlineConsultActivity.this, result, null);
					} else if (result == 0) {
						City updateResult = (City) obj;
						if (updateResult.getRc() == 0) {

							updateResult.getProCityCountyList();
							// Keeps rows that are already present and takes the reply only into an
							// empty list.
							if (mAllCitylist.size() == 0) {
								mAllCitylist = updateResult.getProCityCountyList();
							}
							// Rows at index below 34 are skipped, here and in the grouping pass
							// below. Each later row adds its city to cityMap, with the
							// municipality prefix when its province is one of the four. A later
							// row with the same key overwrites the earlier ID.
							for (int i = 0; i < mAllCitylist.size(); i++) {
								if (i<34) {
									continue;
								}
								String cityName = mAllCitylist.get(i).getCityName();
								Integer cityID = mAllCitylist.get(i).getCityID();
								String provinceName = mAllCitylist.get(i).getProvinceName();
								if (provinceName.equals("天津市")|| provinceName.equals("上海市")|| provinceName.equals("重庆市")|| provinceName.equals("北京市")) {
									cityName = provinceName + cityName;
									cityMap.put(cityName, cityID);
								}else{
									cityMap.put(cityName, cityID);
								}
								
							}
							// Second pass: for each province, collect the city strings of rows
							// whose province name matches, in row order. The same municipality
							// prefix as in cityMap is used, so every city picker entry is also a
							// valid cityMap key. The cost is provinces times rows.
							for (int k = 0; k < provinceList.size(); k++) {
								ArrayList<String> arrayList = new ArrayList<String>();
								String provinceName = null;
								for (int j = 0; j < mAllCitylist.size(); j++) {
									if (j<34) {
										continue;
									}
									
									provinceName = provinceList.get(k);
									if (provinceName.equals(mAllCitylist.get(j).getProvinceName())) {
										if (provinceName.equals("天津市")|| provinceName.equals("上海市")|| provinceName.equals("重庆市")|| provinceName.equals("北京市")) {
											arrayList.add(mAllCitylist.get(j).getProvinceName()+mAllCitylist.get(j).getCityName());
											continue;
										}
										arrayList.add(mAllCitylist.get(j).getCityName());
									}
								}
								// Stored under the province name set in the inner loop; a province
								// with no matching rows maps to an empty list.
								allCityMap.put(provinceName, arrayList);
							}

						} else {
							new WarningView().toast(OnlineConsultActivity.this, result, updateResult.getErrMsg());
						}
					} else {
						new WarningView().toast(OnlineConsultActivity.this, result, null);
					}

				}
			});
		}
	}
	
	private void spinner_province_setting(){
		tv_province.setOnClickListener(this);
	}
	
	private void spinner_tousu_setting(){
		tv_tousu.setOnClickListener(this);
	}
	
	private void spinner_moneyType_setting(){
		tv_moneyType.setOnClickListener(this);
	}
	
	private void spinner_drivetype_setting(){
		tv_driveType.setOnClickListener(this);
	}
	
	private void spinner_cartype_setting(){
		tv_carTypep.setOnClickListener(this);
	}
	
	/**
	 * Shows the fields the category needs, hides the rest and sets the hints. A type that matches
	 * no branch leaves the layout's default visibility but still becomes the label.
	 */
	private void spinner_baoyang_setting() {
		et_serverType = (TextView) findViewById(R.id.spinner_baoyang);

		// Purchase: vehicle type, road type, price, place, use; no VIN, no star requirement, no
		// geocoded location.
		if (type.equals("我要购车")) {
			fm_car_vin.setVisibility(View.GONE);
			et_location.setVisibility(View.GONE);
			fm_service_type.setVisibility(View.GONE);
			fm_car_type.setVisibility(View.VISIBLE);
			fm_drive_type.setVisibility(View.VISIBLE);
			fm_money_type.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.VISIBLE);
			et_car_use_type.setVisibility(View.VISIBLE);
			et_person.setVisibility(View.VISIBLE);
			et_phone.setVisibility(View.VISIBLE);
			fm_tousu_type.setVisibility(View.GONE);
			et_neirong.setHint("其它需求");
			tv_province.setHint("购买地(省)");
			tv_city.setHint("购买地(市)");
		} else if (type.equals("我要修车")) {
			et_location.setVisibility(View.GONE);
			fm_car_type.setVisibility(View.GONE);
			fm_drive_type.setVisibility(View.GONE);
			fm_money_type.setVisibility(View.GONE);
			et_car_use_type.setVisibility(View.GONE);
			ll_address.setVisibility(View.VISIBLE);
			fm_service_type.setVisibility(View.VISIBLE);
			fm_car_vin.setVisibility(View.VISIBLE);
			et_person.setVisibility(View.VISIBLE);
			et_phone.setVisibility(View.VISIBLE);
			fm_tousu_type.setVisibility(View.GONE);
			et_neirong.setHint("故障描述");
			tv_province.setHint("修车点(省)");
			tv_city.setHint("修车点(市)");

		} else if (type.equals("我要买配件")) {
			et_location.setVisibility(View.GONE);
			fm_car_type.setVisibility(View.GONE);
			fm_drive_type.setVisibility(View.GONE);
			fm_money_type.setVisibility(View.GONE);
			et_car_use_type.setVisibility(View.GONE);
			ll_address.setVisibility(View.VISIBLE);
			fm_service_type.setVisibility(View.GONE);
			fm_car_vin.setVisibility(View.VISIBLE);
			et_person.setVisibility(View.VISIBLE);
			et_phone.setVisibility(View.VISIBLE);
			fm_tousu_type.setVisibility(View.GONE);
			et_neirong.setHint("需要购买的配件");
			tv_province.setHint("所在地(省)");
			tv_city.setHint("所在地(市)");

		} else if (type.equals("我要投诉")) {
			fm_tousu_type.setVisibility(View.VISIBLE);
			fm_car_vin.setVisibility(View.VISIBLE);
			et_person.setVisibility(View.VISIBLE);
			et_phone.setVisibility(View.VISIBLE);
			et_location.setVisibility(View.VISIBLE);
			fm_car_type.setVisibility(View.GONE);
			fm_drive_type.setVisibility(View.GONE);
			fm_money_type.setVisibility(View.GONE);
			et_car_use_type.setVisibility(View.GONE);
			ll_address.setVisibility(View.GONE);
			fm_service_type.setVisibility(View.GONE);
			et_neirong.setHint("投诉内容");

		} else if (type.equals("其它咨询")) {
			fm_tousu_type.setVisibility(View.GONE);
			fm_car_vin.setVisibility(View.GONE);
			et_person.setVisibility(View.VISIBLE);
			et_phone.setVisibility(View.VISIBLE);
			et_location.setVisibility(View.GONE);
			fm_car_type.setVisibility(View.GONE);
			fm_drive_type.setVisibility(View.GONE);
			fm_money_type.setVisibility(View.GONE);
			et_car_use_type.setVisibility(View.GONE);
			ll_address.setVisibility(View.GONE);
			fm_service_type.setVisibility(View.GONE);
			fm_tousu_type.setVisibility(View.GONE);
			et_neirong.setHint("咨询内容");
		}
		// This label is what the submit case in onClick reads back to choose the submit method.
		et_serverType.setText(type);

	}

	/**
	 * Back finishes the activity; the right title button is hidden.
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("提交新咨询");
		mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineConsultActivity.this.finish();
			}
		});
		mTitle.setRightButtonGone();

	}

	@Override
	public void onClick(View view) {
		// Each picker case builds a new PickDialog, shows it, then fills its list. Only
		// onListItemClick acts; the other callbacks are left empty.
		switch (view.getId()) {
		case R.id.spinner_province:
			pickDialog = new PickDialog(OnlineConsultActivity.this, "请选择服务站省份", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					// Records the province name and ID, clears the city text and StationItems so a
					// city from the previous province isn't kept on screen.
					tv_province.setText(provinceList.get(position));
					provinceId = provinceMap.get(provinceList.get(position));
					strProvince = provinceList.get(position);
					tv_city.setText("");
					StationItems.clear();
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
			break;
		case R.id.spinner_city:

			pickDialog = new PickDialog(OnlineConsultActivity.this, "请选择服务站城市", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					// The position indexes allCityMap's list for the chosen province, which lines
					// up one-to-one with the list shown. Municipality entries lose their first
					// three characters on screen: "北京市东城区" shows as "东城区". city keeps the full
					// string, because that is the cityMap key.
					ArrayList<String> arrayList = allCityMap.get(strProvince);
					String provinceName = arrayList.get(position);
					if (provinceName.contains("天津市")||provinceName.contains("上海市")||provinceName.contains("重庆市")||provinceName.contains("北京市")) {
						if (provinceName.length()>3) {
							tv_city.setText(provinceName.substring(3, provinceName.length()));
						}else{
							tv_city.setText(provinceName);
						}
					}else{
						tv_city.setText(arrayList.get(position));
					}
					city = arrayList.get(position);
					
					// provinceId is set again from strProvince, and cityId is looked up by the
					// full string.
					provinceId = provinceMap.get(strProvince);
					cityId = cityMap.get(city);
					StationItems.clear();

				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onCancel() {
				}

			});
			pickDialog.show();
			// With no province chosen, or none found in allCityMap, the picker opens with an empty
			// list.
			if (strProvince.length() > 0) {
				ArrayList<String> arrayList = allCityMap.get(strProvince);
				if (arrayList == null) {
					arrayList = new ArrayList<String>();
				}
				// Strips the three-character municipality prefix in the same way as the click
				// handler, so displayed positions still match allCityMap entries.
				if (strProvince.equals("天津市")||strProvince.equals("上海市")||strProvince.equals("重庆市")||strProvince.equals("北京市")) {
					ArrayList<String> cityList = new ArrayList<String>();
					for (int i = 0; i < arrayList.size(); i++) {
						String str = arrayList.get(i);
						if (str.length()>3) {
							cityList.add(str.substring(3, str.length()));
						}else{
							cityList.add(str);
						}
						
					}
					pickDialog.initListViewData(cityList);
				}else{
					pickDialog.initListViewData(arrayList);
				}
				
			} else {
				pickDialog.initListViewData(new ArrayList<String>());
			}
			break;
		case R.id.iv_lpn_select :
			pickDialog = new PickDialog(OnlineConsultActivity.this, "请选择底盘号", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					// Puts the chosen entry from carInfoArray, a history VIN or vehicle VIN tail,
					// into the VIN box.
					et_vin.setText(carInfoArray[position]);

				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onCancel() {
				}

			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfoArray));
			break;
		case R.id.submit:
			// Dispatches on the category label. An empty label shows a toast; a label that matches
			// no branch does nothing.
			String s = et_serverType.getText().toString();
			if(s.equals("")){
				new WarningView().toast(this, "请选择分类");
				return;
			}
			
			if (s.equals("我要购车")) {
				submitBuyCar();
			} else if (s.equals("我要修车")) {
				submitFixCar();
			} else if (s.equals("我要买配件")) {
				submitBuyFixing();
			} else if (s.equals("我要投诉")) {
				submitTousu();
			} else if (s.equals("其它咨询")) {
				submitOther();
			}
			
			break;
		case R.id.tv_tousu_type:
			pickDialog = new PickDialog(OnlineConsultActivity.this, "投诉类别", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					// Codes follow tousuInfo order: first label 1, second 2, third 3; matched on
					// text.
					tv_tousu.setText(string);
					if (string.equals("配件类")) {
						subType = 1;
					} else if (string.equals("销售类")) {
						subType = 2;
					} else if (string.equals("服务类")) {
						subType = 3;
					}
				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onCancel() {
				}

			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(tousuInfo));
			break;
			
		case R.id.spinner_car_type:
			pickDialog = new PickDialog(OnlineConsultActivity.this, "欲购车型", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					tv_carTypep.setText(string);
					// vehicleModel follows carTypeInfo order, 1 to 4.
					if (string.equals("牵引车")) {
						vehicleModel = 1;
					} else if (string.equals("载货")) {
						vehicleModel = 2;
					} else if (string.equals("工程")) {
						vehicleModel = 3;
					} else if (string.equals("专用")) {
						vehicleModel = 4;
					}
				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onCancel() {
				}

			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carTypeInfo));
			break;
		case R.id.spinner_drive_type:
			pickDialog = new PickDialog(OnlineConsultActivity.this, "主要行驶工况", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					tv_driveType.setText(string);
					// workingCondition follows driveTypeInfo order, 1 to 3.
					if (string.equals("国道")) {
						workingCondition = 1;
					} else if (string.equals("高速")) {
						workingCondition = 2;
					} else if (string.equals("混合路")) {
						workingCondition = 3;
					}
				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onCancel() {
				}

			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(driveTypeInfo));
			break;
		case R.id.spinner_money_type:
			pickDialog = new PickDialog(OnlineConsultActivity.this, "意向价格", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					tv_moneyType.setText(string);
					// intentionPrice follows moneyTypeInfo order, 1 to 5; the "20-30万" range gives
					// 2.
					if (string.equals("10-20万")) {
						intentionPrice = 1;
					} else if (string.equals("20-30万")) {
						intentionPrice = 2;
					} else if (string.equals("30-40万")) {
						intentionPrice = 3;
					} else if (string.equals("40-50万")) {
						intentionPrice = 4;
					} else if (string.equals("50万以上")) {
						intentionPrice = 5;
					}
				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onCancel() {
				}

			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(moneyTypeInfo));
			break;
			
		case R.id.spinner_service_type:
			pickDialog = new PickDialog(OnlineConsultActivity.this, "服务站星级要求", new PickDialogListener() {

				@Override
				public void onRightBtnClick() {

				}

				@Override
				public void onListItemLongClick(int position, String string) {

				}

				@Override
				public void onListItemClick(int position, String string) {
					spinner_service_type.setText(string);
					// requireStar is the leading digit of the label: "3星及以上" gives 3.
					if (string.equals("1星及以上")) {
						requireStar = 1;
					} else if (string.equals("2星及以上")) {
						requireStar = 2;
					} else if (string.equals("3星及以上")) {
						requireStar = 3;
					} else if (string.equals("4星及以上")) {
						requireStar = 4;
					} else if (string.equals("5星")) {
						requireStar = 5;
					}
				}

				@Override
				public void onLeftBtnClick() {
				}

				@Override
				public void onCancel() {
				}

			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(serviceInfo));
			break;
		default:
			break;
		}
	}

	/**
	 * Checks contact, phone and content in that order; the first empty one shows a toast and
	 * nothing is sent. When all are filled, a confirm dialog opens; its cancel button does
	 * nothing.
	 */
	private void submitOther(){
		if (et_person.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系人");
		}else if (et_phone.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系电话");
		}else if (et_neirong.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写咨询内容");
		}else{
			DialogView dv = new DialogView(OnlineConsultActivity.this, new ConfirmListener() {
				@Override
				public void onClick() {

					// Kept in mServiceAppointDialog so dismissDialog can close it when the reply
					// arrives. Cancelling with back calls AddReservationProtocol.stopLogin.
					mServiceAppointDialog = ProgressDialog.show(OnlineConsultActivity.this, getResources().getString(R.string.please_wait), "正在提交数据");
					mServiceAppointDialog.setCancelable(true);
					mServiceAppointDialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AddReservationProtocol.getInstance().stopLogin();
						}
					});
					submitOtherProtocol();
				}
			}, new CancelListener() {

				@Override
				public void onClick() {

				}
			}, "确定要提交在线咨询么");
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		}
	}
	
	private void submitOtherProtocol() {
		// Sends category code 5 with the user ID from GpsUtils.strToInt and the form text. In the
		// callback, a 400 with no object, a failed rc and any other result each show a toast. Only
		// result 0 with rc 0 opens the detail screen.
		OnlineConsultProtocol.getInstance().other(GpsUtils.strToInt(PrefsSys.getUserId()), (short)5, et_person.getText().toString(), et_phone.getText().toString(), et_neirong.getText().toString(), new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {
						dismissDialog();
						if (obj == null && 400 == result) {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						} else if (result == 0) {
							DnOnlineConsultProtocol loginResult = (DnOnlineConsultProtocol) obj;
							if (loginResult != null && loginResult.getRc() == 0) {
								if (loginResult != null) {
									serviceCount = loginResult;
									// The bean combines server fields with form text read when the
									// reply arrives. Province and city may be empty for this
									// category. The detail screen gets the bean and the category
									// label, and finishing removes the form from the back stack.
									Intent intent = new Intent();
									OnlineConsultDetail.OnlineConsultingListBean bean = new OnlineConsultDetail.OnlineConsultingListBean();
									bean.setType(5);
									bean.setCt(serviceCount.getCt());
									bean.setContacts(et_person.getText().toString());
									bean.setContactNumber(et_phone.getText().toString());
									bean.setExtMsg(et_neirong.getText().toString());
									bean.setProv(tv_province.getText().toString());
									bean.setCity(tv_city.getText().toString());
									bean.setHead(serviceCount.getHead());
									bean.setMsg(serviceCount.getMsg());
									bean.setReplyTime(serviceCount.getReplyTime());
									bean.setId(serviceCount.getId()+"");
									intent.putExtra("bean", bean);
									intent.putExtra("type", et_serverType.getText().toString());
									intent.setClass(OnlineConsultActivity.this, OnlineConsultDetailActivity.class);
									startActivity(intent);
									OnlineConsultActivity.this.finish();
								}
							} else {
								new WarningView().toast(OnlineConsultActivity.this, loginResult.getErrMsg()+"");
							}
						} else {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						}
					}
				});
	}
	
	/**
	 * <h6>submitTousu</h6>
	 * <p>我要投诉提交</p>
	 */
	private void submitTousu(){
		// Checks complaint type, VIN, location, contact, phone and content in that order; the
		// first empty one stops submission with a toast.
		if (tv_tousu.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择投诉类别");
		}else if (et_vin.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写底盘号");
		}else if (et_location.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写手机定位位置");
		}else if (et_person.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系人");
		}else if (et_phone.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系电话");
		}else if (et_neirong.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写投诉内容");
		}else{
			DialogView dv = new DialogView(OnlineConsultActivity.this, new ConfirmListener() {
				@Override
				public void onClick() {

					mServiceAppointDialog = ProgressDialog.show(OnlineConsultActivity.this, getResources().getString(R.string.please_wait), "正在提交数据");
					mServiceAppointDialog.setCancelable(true);
					mServiceAppointDialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AddReservationProtocol.getInstance().stopLogin();
						}
					});
					submitTousu_Protocol();
				}
			}, new CancelListener() {

				@Override
				public void onClick() {

				}
			}, "确定要提交在线咨询么");
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		}
	}
	
	private void submitTousu_Protocol() {
		// Category code 4 plus subType. The location text is sent as shown, whether geocoded or
		// typed.
		OnlineConsultProtocol.getInstance().tousu(GpsUtils.strToInt(PrefsSys.getUserId()), (short)4, subType, et_vin.getText().toString(), et_location.getText().toString(), et_person.getText().toString(), et_phone.getText().toString(), et_neirong.getText().toString(), new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {
						dismissDialog();
						if (obj == null && 400 == result) {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						} else if (result == 0) {
							DnOnlineConsultProtocol loginResult = (DnOnlineConsultProtocol) obj;
							if (loginResult != null && loginResult.getRc() == 0) {
								if (loginResult != null) {
									serviceCount = loginResult;
									// Runs only after the server accepts, so only accepted VINs go
									// into history; it reads et_vin before the activity finishes.
									addVin();
									Intent intent = new Intent();
									OnlineConsultDetail.OnlineConsultingListBean bean = new OnlineConsultDetail.OnlineConsultingListBean();
									bean.setType(4);
									bean.setCt(serviceCount.getCt());
									bean.setVin(et_vin.getText().toString());
									bean.setContacts(et_person.getText().toString());
									bean.setContactNumber(et_phone.getText().toString());
									bean.setExtMsg(et_neirong.getText().toString());
									bean.setSubType(subType);
									bean.setMobilePoi(et_location.getText().toString());
									bean.setHead(serviceCount.getHead());
									bean.setMsg(serviceCount.getMsg());
									bean.setReplyTime(serviceCount.getReplyTime());
									bean.setId(serviceCount.getId()+"");
									intent.putExtra("bean", bean);
									intent.putExtra("type", et_serverType.getText().toString());
									intent.setClass(OnlineConsultActivity.this, OnlineConsultDetailActivity.class);
									startActivity(intent);
									OnlineConsultActivity.this.finish();
								}
							} else {
								new WarningView().toast(OnlineConsultActivity.this, loginResult.getErrMsg()+"");
							}
						} else {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						}
					}
				});
	}

	/**
	 * <h2>submitBuyFixing</h2>
	 * <p>我要买配件提交</p>
	 */
	private void submitBuyFixing(){
		// Checks VIN, province, city, contact, phone and parts text in order; province and city
		// are checked by their shown text, not by ID.
		if (et_vin.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写底盘号");
		}else if (tv_province.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择所在地(省)");
		}else if (tv_city.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择所在地(市)");
		}else if (et_person.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系人");
		}else if (et_phone.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系电话");
		}else if (et_neirong.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写需要购买的配件");
		}else{
			DialogView dv = new DialogView(OnlineConsultActivity.this, new ConfirmListener() {
				@Override
				public void onClick() {

					mServiceAppointDialog = ProgressDialog.show(OnlineConsultActivity.this, getResources().getString(R.string.please_wait), "正在提交数据");
					mServiceAppointDialog.setCancelable(true);
					mServiceAppointDialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AddReservationProtocol.getInstance().stopLogin();
						}
					});
					submitBuyFixing_Protocol();
				}
			}, new CancelListener() {

				@Override
				public void onClick() {

				}
			}, "确定要提交在线咨询么");
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		}
	}
	
	private void  submitBuyFixing_Protocol(){
		// Category code 3 with the provinceId and cityId set by the pickers.
		OnlineConsultProtocol.getInstance().buyFixing(GpsUtils.strToInt(PrefsSys.getUserId()), (short)3, et_vin.getText().toString(), provinceId, cityId, et_person.getText().toString(), et_phone.getText().toString(), et_neirong.getText().toString(), new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {
						dismissDialog();
						if (obj == null && 400 == result) {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						} else if (result == 0) {
							DnOnlineConsultProtocol loginResult = (DnOnlineConsultProtocol) obj;
							if (loginResult != null && loginResult.getRc() == 0) {
								if (loginResult != null) {
									serviceCount = loginResult;
									addVin();
									Intent intent = new Intent();
									OnlineConsultDetail.OnlineConsultingListBean bean = new OnlineConsultDetail.OnlineConsultingListBean();
									bean.setType(3);
									bean.setCt(serviceCount.getCt());
									bean.setVin(et_vin.getText().toString());
									bean.setContacts(et_person.getText().toString());
									bean.setContactNumber(et_phone.getText().toString());
									bean.setExtMsg(et_neirong.getText().toString());
									bean.setProv(tv_province.getText().toString());
									bean.setCity(tv_city.getText().toString());
									bean.setHead(serviceCount.getHead());
									bean.setMsg(serviceCount.getMsg());
									bean.setReplyTime(serviceCount.getReplyTime());
									bean.setId(serviceCount.getId()+"");
									intent.putExtra("bean", bean);
									intent.putExtra("type", et_serverType.getText().toString());
									intent.setClass(OnlineConsultActivity.this, OnlineConsultDetailActivity.class);
									startActivity(intent);
									OnlineConsultActivity.this.finish();
								}
							} else {
								new WarningView().toast(OnlineConsultActivity.this, loginResult.getErrMsg()+"");
							}
						} else {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						}
					}
				});
	}
	
	/**
	 * Reads the history string split on ";" and appends the current VIN if it is absent, then
	 * writes the list back joined with ";". Example: history "A1;B2" with VIN "C3" becomes
	 * "A1;B2;C3"; with VIN "B2" nothing is written. Existing order is kept and new entries go
	 * last.
	 */
	private void addVin() {
		boolean isexist = false;
		String vin = et_vin.getText().toString();
		ArrayList<String> array = new ArrayList<String>();
		String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
		for(int j = 0; j< carInfoArray3.length; j++) {
			if(vin.equals(carInfoArray3[j])) {
				isexist = true;
			}
			array.add(carInfoArray3[j]);
		}
		if(!isexist) {
			array.add(vin);
			PrefsSys.setHisoryVins(GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(array), ";"));
		}
	}
	/**
	 * <h2>submitFixCar</h2>
	 * <p>我要修车提交</p>
	 */
	private void submitFixCar(){
		// Same order as parts, with the star requirement checked after city.
		if (et_vin.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写底盘号");
		}else if (tv_province.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择修车点(省)");
		}else if (tv_city.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择修车点(市)");
		}else if (spinner_service_type.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择服务站星级要求");
		}else if (et_person.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系人");
		}else if (et_phone.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系电话");
		}else if (et_neirong.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写故障描述");
		}else{
			DialogView dv = new DialogView(OnlineConsultActivity.this, new ConfirmListener() {
				@Override
				public void onClick() {

					mServiceAppointDialog = ProgressDialog.show(OnlineConsultActivity.this, getResources().getString(R.string.please_wait), "正在提交数据");
					mServiceAppointDialog.setCancelable(true);
					mServiceAppointDialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AddReservationProtocol.getInstance().stopLogin();
						}
					});
					submitFixCar_Protocol();
				}
			}, new CancelListener() {

				@Override
				public void onClick() {

				}
			}, "确定要提交在线咨询么");
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		}
	}
	
	private void  submitFixCar_Protocol(){
		// Category code 2 with requireStar added to the location IDs.
		OnlineConsultProtocol.getInstance().fixCar(GpsUtils.strToInt(PrefsSys.getUserId()), (short)2, et_vin.getText().toString(), provinceId, cityId, requireStar, et_person.getText().toString(), et_phone.getText().toString(), et_neirong.getText().toString(), new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {
						dismissDialog();
						if (obj == null && 400 == result) {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						} else if (result == 0) {
							DnOnlineConsultProtocol loginResult = (DnOnlineConsultProtocol) obj;
							if (loginResult != null && loginResult.getRc() == 0) {
								if (loginResult != null) {
									serviceCount = loginResult;
									addVin();
									Intent intent = new Intent();
									OnlineConsultDetail.OnlineConsultingListBean bean = new OnlineConsultDetail.OnlineConsultingListBean();
									bean.setType(2);
									bean.setCt(serviceCount.getCt());
									bean.setVin(et_vin.getText().toString());
									bean.setContacts(et_person.getText().toString());
									bean.setContactNumber(et_phone.getText().toString());
									bean.setExtMsg(et_neirong.getText().toString());
									bean.setProv(tv_province.getText().toString());
									bean.setCity(tv_city.getText().toString());
									bean.setHead(serviceCount.getHead());
									bean.setMsg(serviceCount.getMsg());
									bean.setReplyTime(serviceCount.getReplyTime());
									bean.setId(serviceCount.getId()+"");
									intent.putExtra("bean", bean);
									intent.putExtra("type", et_serverType.getText().toString());
									intent.setClass(OnlineConsultActivity.this, OnlineConsultDetailActivity.class);
									startActivity(intent);
									OnlineConsultActivity.this.finish();
								}
							} else {
								new WarningView().toast(OnlineConsultActivity.this, loginResult.getErrMsg()+"");
							}
						} else {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						}
					}
				});
	}

	
	/**
	 * <h2>submitBuyCar</h2>
	 * <p>我要购车提交</p>
	 */
	private void  submitBuyCar(){
		// Checks vehicle type, road type, price, province, city, use, contact, phone and needs
		// text in that order.
		if (tv_carTypep.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择欲购车型");
		}else if (tv_driveType.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择主要行驶工况");
		}else if (tv_moneyType.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择意向价格");
		}else if (tv_province.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择购买地(省)");
		}else if (tv_city.getText().toString().equals("")) {
			new WarningView().toast(this, "请选择购买地(市)");
		}else if (et_car_use_type.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写车辆用途");
		}else if (et_person.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系人");
		}else if (et_phone.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写联系电话");
		}else if (et_neirong.getText().toString().equals("")) {
			new WarningView().toast(this, "请填写其它需求");
		}else{
			DialogView dv = new DialogView(OnlineConsultActivity.this, new ConfirmListener() {
				@Override
				public void onClick() {

					mServiceAppointDialog = ProgressDialog.show(OnlineConsultActivity.this, getResources().getString(R.string.please_wait), "正在提交数据");
					mServiceAppointDialog.setCancelable(true);
					mServiceAppointDialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AddReservationProtocol.getInstance().stopLogin();
						}
					});
					submitBuyCar_Protocol();
				}
			}, new CancelListener() {

				@Override
				public void onClick() {

				}
			}, "确定要提交在线咨询么");
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		}
	}
	
	private void  submitBuyCar_Protocol(){
		// Category code 1 with vehicleModel, workingCondition, intentionPrice, the location IDs
		// and the use text. There is no VIN, so addVin is not called on success.
		OnlineConsultProtocol.getInstance().buyCar(GpsUtils.strToInt(PrefsSys.getUserId()), (short)1, vehicleModel, workingCondition, intentionPrice, provinceId, cityId, et_car_use_type.getText().toString(), et_person.getText().toString(), et_phone.getText().toString(), et_neirong.getText().toString(), new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {
						dismissDialog();
						if (obj == null && 400 == result) {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						} else if (result == 0) {
							DnOnlineConsultProtocol loginResult = (DnOnlineConsultProtocol) obj;
							if (loginResult != null && loginResult.getRc() == 0) {
								if (loginResult != null) {
									serviceCount = loginResult;
									Intent intent = new Intent();
									OnlineConsultDetail.OnlineConsultingListBean bean = new OnlineConsultDetail.OnlineConsultingListBean();
									bean.setType(1);
									bean.setCt(serviceCount.getCt());
									bean.setVehicleModel(vehicleModel);
									bean.setWorkingCondition(workingCondition);
									bean.setIntentionPrice(intentionPrice);
									bean.setContacts(et_person.getText().toString());
									bean.setContactNumber(et_phone.getText().toString());
									bean.setExtMsg(et_neirong.getText().toString());
									bean.setProv(tv_province.getText().toString());
									bean.setCity(tv_city.getText().toString());
									bean.setUse(et_car_use_type.getText().toString());
									bean.setHead(serviceCount.getHead());
									bean.setMsg(serviceCount.getMsg());
									bean.setReplyTime(serviceCount.getReplyTime());
									bean.setId(serviceCount.getId()+"");
									intent.putExtra("bean", bean);
									intent.putExtra("type", et_serverType.getText().toString());
									intent.setClass(OnlineConsultActivity.this, OnlineConsultDetailActivity.class);
									startActivity(intent);
									OnlineConsultActivity.this.finish();
								}
							} else {
								new WarningView().toast(OnlineConsultActivity.this, loginResult.getErrMsg()+"");
							}
						} else {
							new WarningView().toast(OnlineConsultActivity.this, result, null);
						}
					}
				});
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// While the content box can scroll, the parent is told not to intercept, so a drag scrolls
		// the box instead of the page; on ACTION_UP the parent may intercept again. Returning
		// false lets the EditText still handle the event itself, for the cursor and selection.
		if (view.getId() == R.id.et_neirong) {
            if (canVerticalScroll(et_neirong)) {  
               // 禁止父控件拦截触摸事件  
               view.getParent().requestDisallowInterceptTouchEvent(true);  
               // 当手指松开时，让父控件拦截触摸事件  
               if (motionEvent.getAction() == MotionEvent.ACTION_UP) {  
                   view.getParent().requestDisallowInterceptTouchEvent(false);  
               }  
               
           }  
        }
		return false;
	}
	
	/** 
	 * EditText竖直方向是否可以滚动 
	 * @param editText 需要判断的EditText 
	 * @return true：可以滚动   false：不可以滚动 
	 */  
	private boolean canVerticalScroll(EditText editText) {  
	   //滚动的距离  
	   int scrollY = editText.getScrollY();  
	   //控件内容的总高度  
	   int scrollRange = editText.getLayout().getHeight();  
	   //控件实际显示的高度  
	   int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();  
	   //控件内容总高度与实际显示高度的差值  
	   int scrollDifference = scrollRange - scrollExtent;  
	   
	   // Content exactly fills the box, so there is nothing to scroll.
	   if(scrollDifference == 0) {  
	    return false;  
	   }  
	   
	   return (scrollY > 0) || (scrollY < scrollDifference - 1);  
	}  
	
	
	/**
	 * VIN choices for the picker, set by GetVehiclesInformer; null until that reply succeeds.
	 */
	String[] carInfoArray;
	/**
	 * Builds carInfoArray: history entries first, then each vehicle's VIN tail unless that tail is
	 * already in history. A non-zero rc toasts its error message; any ack other than 0 toasts the
	 * code.
	 */
	private class GetVehiclesInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (obj == null && 400 == ack)	{
				new WarningView().toast(OnlineConsultActivity.this, ack, null);	
			}
			if (ack == 0) {
				DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
				if (dnVehicle2Protocol != null && dnVehicle2Protocol.getRc() == 0) {
					ArrayList<Vehicle2> vehicles = dnVehicle2Protocol.getVehicles();
					ArrayList<String> array = new ArrayList<String>();
					String[] carInfoArray2;
					String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
					for(int j = 0; j< carInfoArray3.length; j++) {
						array.add(carInfoArray3[j]);
					}
					for (int i = 0; i < vehicles.size(); i++) {
						boolean isexist = false;
						String vin =null;
						String vin2 = vehicles.get(i).getVin();
						// Keeps the last eight characters: a 17-character VIN ending "12345678"
						// gives "12345678". Shorter VINs are kept whole.
						if (vin2.length() >= 8) {
							 vin = vin2.substring(vin2.length() - 8, vin2.length());
						} else {
							vin = vin2.substring(0, vin2.length());
						}
						// History is read again for each vehicle, and the check only looks at
						// history entries, so two vehicles with the same tail both appear.
						carInfoArray2 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
						for(int j = 0; j< carInfoArray2.length; j++) {
							if(vin.equals(carInfoArray2[j])) {
								isexist = true;
							}
						}
						if(!isexist) {
							array.add(vin);
						}
					}
					// Replaces the whole array, so the picker always shows the latest merge.
					carInfoArray = GpsUtils.getStringArraybyArraylist(array);
					
				} else {
					new WarningView().toast(OnlineConsultActivity.this , dnVehicle2Protocol.getRc(), dnVehicle2Protocol.getErrMsg());
				}
			} else {
				new WarningView().toast(OnlineConsultActivity.this, ack, null);
			}
		}
	}
	
}

/*
 * Shows a dialog where the user enters a reason for disagreeing and picks a replacement service
 * station through a province, city and station chain of pick lists. Creating the view starts the
 * province request, and its success callback then loads cities and builds the name-to-id maps and
 * the per-province city lists. Picking a city sends a station query for that province id and city
 * id. Picking a province or a city clears every later choice. Confirm passes the reason and the
 * chosen station id to the listener given at construction, then closes the dialog.
 */
package com.raltaro.jcenterprise.shangdai;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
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
import com.raltaro.jcenterprise.activity.GetCityProtocol;
import com.raltaro.jcenterprise.activity.GetProvinceProtocol;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint check for fragments with non-default constructors is silenced because the two-argument
 * constructor carries the listener and oid outside the arguments Bundle; onCreate dismisses a
 * restored copy that has lost them.
 */
@SuppressLint("ValidFragment")
public class RejectCheckDialog extends DialogFragment {

	/**
	 * Receives the confirmed reason and station id; only the two-argument constructor sets it, so
	 * it is null for a framework-made instance.
	 */
	private onLoginListener mListener;

	private EditText et_neirong;

	public RejectCheckDialog() {
	}

	/**
	 * oid is the station the user started from; the station picker refuses any item whose oid
	 * equals it.
	 */
	public RejectCheckDialog(long oid,onLoginListener listener) {
		this.mListener = listener;
		this.oid = oid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy re-created by the framework has no listener, so it closes itself.
		if (savedInstanceState != null && mListener == null) {
			dismiss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_reject_check_layout, null);

		// Starts loading before the views are bound; until the province reply arrives,
		// provinceList is empty and the province picker shows nothing.
		getProvincelist();
		//不同意原因
		et_neirong = (EditText) view.findViewById(R.id.et_neirong);
		//省
		tv_province = (TextView) view.findViewById(R.id.spinner_province);
		//市
		tv_city = (TextView) view.findViewById(R.id.spinner_city);
		//服务站
		tv_station = (TextView) view.findViewById(R.id.spinner_address);
		//服务站
		tv_station.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are rebuilt from StationItems on every click, so the list reflects the
				// latest station reply and stays empty until a city has been picked and answered.
				mStationNames.clear();
				for (int i = 0; i < StationItems.size(); i++) {
					mStationNames.add(StationItems.get(i).getName());
				}
				pickDialog = new PickDialog(getActivity(), "请选择服务站", new PickDialogListener() {
					@Override
					public void onRightBtnClick() {
					}
					@Override
					public void onListItemLongClick(int position, String item) {
					}
					@Override
					public void onListItemClick(int position, String item) {
						// Picking the starting station only warns and leaves mChooseStationId and
						// the shown text unchanged.
						if (oid==StationItems.get(position).getOid()){
							//不能选择和原来的一样
							new WarningView().toast(getActivity(), "推荐的服务站不能与当前选择的服务站相同");

						}else {
							mChooseStationId = StationItems.get(position).getOid();
							tv_station.setText(item);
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
				pickDialog.initListViewData(mStationNames);
				

			}

		});
		//省点击
		 view.findViewById(R.id.fm_province).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spinner_province_setting();
				
			}
		});
		 
		//市点击
		 view.findViewById(R.id.fm_city).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spinner_city_setting();
			}
		});
		 
		 
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A value of 0 means no station, because province and city picks reset it to 0;
				// the station is checked before the reason, so with neither filled in only the
				// station warning appears.
				if (mChooseStationId != 0) {
					String pwd = et_neirong.getText().toString();
					// Only an exactly empty string is refused; text made only of spaces passes.
					if (pwd.equals("")) {
						new WarningView().toast(getActivity(), "请填写不同意原因");
					} else {
						mListener.login(pwd, mChooseStationId);
						getDialog().dismiss();
					}
				} else {
					new WarningView().toast(getActivity(), "请选择服务站");
				}
			}
		});
		
		view.findViewById(R.id.btn_cancels).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		return view;
	}

	private TextView tv_province;

	private PickDialog pickDialog;

	private TextView tv_city;

	private TextView tv_station;

	private ArrayList<String> mStationNames = new ArrayList<String>();

	private String city;

	private ProgressDialog mProgressDialog;

	private ArrayList<ServerStationItem> StationItems = new ArrayList<ServerStationItem>();

	/**
	 * 0 marks that no station is chosen.
	 */
	private long mChooseStationId = 0;
	//省市列表
	private List<ProCityCountyList> mAllCitylist = new ArrayList<ProCityCountyList>();

	/**
	 * Province name to id, filled from the province reply and read when a city is picked to build
	 * the station query.
	 */
	private HashMap<String, Integer> provinceMap = new HashMap<String, Integer>();//省
	/**
	 * Keyed by city name alone, so two cities with the same name share one entry, and the later
	 * one in the reply wins.
	 */
	private HashMap<String, Integer> cityMap = new HashMap<String, Integer>();//市

	private ArrayList<String> provinceList = new ArrayList<String>();
	/**
	 * Province name to the names of its cities, built in getCitylist for each entry of
	 * provinceList.
	 */
	private  HashMap<String, ArrayList<String>> allCityMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Empty until a province is picked; while it is empty, the city picker opens with an empty
	 * list.
	 */
	private String strProvince = "";
	/**省市**/
	private void spinner_province_setting() {
		pickDialog = new PickDialog(getActivity(), "请选择服务站省份", new PickDialogListener() {
			@Override
			public void onRightBtnClick() {
			}
			@Override
			public void onListItemLongClick(int position, String item) {
			}
			@Override
			public void onListItemClick(int position, String item) {
				// A new province invalidates everything below it, so the city text, station text,
				// station list and chosen id are all cleared.
				tv_province.setText(provinceList.get(position));
				strProvince = provinceList.get(position);
				tv_city.setText("");
				tv_station.setText("");
				StationItems.clear();
				//选择服务站
				mChooseStationId = 0;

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

	/**
	 * 市选择
	 */
	private void spinner_city_setting() { 
		
		pickDialog = new PickDialog(getActivity(), "请选择服务站城市", new PickDialogListener() {
			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onListItemLongClick(int position, String item) {
			}

			@Override
			public void onListItemClick(int position, String item) {
				// The city list is looked up again by strProvince at click time, so position
				// indexes the same list that initListViewData received.
				ArrayList<String>  cityList = allCityMap.get(strProvince);
				tv_city.setText(cityList.get(position));
				city = cityList.get(position);
				//选择服务站
				Integer provinceID=provinceMap.get(strProvince);
				Integer cityID=cityMap.get(city);
				// Location, address and phone are sent as zero or empty; only the province id,
				// city id and stored service range carry real values.
				int longitude = 0;
				int latitude = 0;
				String addressDetail = "";
				String mPhoneNum = "";
				int range = PrefsSys.getServiceRange();
				// When the city name has no id, no request is sent, but the station selection
				// below is still cleared.
				if (cityID != null) {
					showDialog("正在查询服务站信息");

					GetAppServerPointProtocol.getInstance().getAppServerPoint("", longitude, latitude, addressDetail, mPhoneNum, range, provinceID, cityID, "", new GetAppServerPointInformer());
				}
				// This clearing runs right after the request starts; the reply arrives later
				// through GetAppServerPointInformer and replaces StationItems.
				tv_station.setText("");
				StationItems.clear();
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
		// Without a chosen province, or before the city reply has filled allCityMap, the picker
		// opens with an empty list.
		if(strProvince.length()>0&&allCityMap.get(strProvince)!=null){
			ArrayList<String> cityList = allCityMap.get(strProvince);
            pickDialog.initListViewData(cityList);
		}else{
			pickDialog.initListViewData(new ArrayList<String>());
		}
	}
	
	/**
	 * The progress dialog is created once and shown again later; cancelling it with back always
	 * calls stopLogin on the station protocol, whichever request it was shown for.
	 */
	private void showDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait), message);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
		// The guard lets reply callbacks call this even when nothing is showing, such as after the
		// user cancelled.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}


	/**获取城市信息*/
	private void getCitylist(){

		//获取城市信息
		if(mAllCitylist.size() <= 0){
			// Skipped when mAllCitylist already holds entries; it is reached only from the
			// province reply.
			showDialog("正在查询城市");
			GetCityProtocol.getInstance().AddReservationRemark(new Informer() {
						@Override
						public void informer(int result, AppType obj) throws IOException {
							dismissDialog();
							// A null body with HTTP 400 shows just the code; a nonzero rc shows
							// the server's message, and any other nonzero result shows the code.
							if (obj == null && HttpURLConnection.HTTP_BAD_REQUEST == result) {
								new WarningView().toast(getActivity(), result, null);
							} else {
								if (result == 0) {
									City updateResult = (City) obj;
									if (updateResult.getRc() == 0) {
										updateResult.getProCityCountyList();
										// The reply list is stored only while the cache is still
										// empty.
										if (mAllCitylist.size() == 0) {
											mAllCitylist = updateResult.getProCityCountyList();
										}
										// Both loops start at index 34, so the first 34 entries of
										// the reply are not used for cities.
										for (int i = 34; i < mAllCitylist.size(); i++) {

											String cityName = mAllCitylist.get(i).getCityName();
											Integer cityID = mAllCitylist.get(i).getCityID();

											cityMap.put(cityName, cityID);
										}
										// For each province name, collects the city names of
										// entries whose province name matches; for example,
										// provinceList [A, B] with later entries of province A, A,
										// B gives A two cities and B one.
										for (int k = 0; k < provinceList.size(); k++) {
											ArrayList<String> mCityList = new ArrayList<String>();
											String province = null;
											for (int i = 34; i < mAllCitylist.size(); i++) {
												// If the reply has no entries past index 33,
												// province stays null and the empty list is stored
												// under a null key.
												province = provinceList.get(k);
												if (province.equals(mAllCitylist.get(i).getProvinceName())) {
													mCityList.add(mAllCitylist.get(i).getCityName());
												}
											}
											allCityMap.put(province, mCityList);
										}
									} else {
										new WarningView().toast(getActivity(), result, updateResult.getErrMsg());
									}
								} else {
									new WarningView().toast(getActivity(), result, null);
								}
							}

						}
					}
			);
		}
	}
	//获取省份信息
	private void getProvincelist(){

		// Names are appended in reply order, which is the order the picker shows; a repeated name
		// appears twice in provinceList but keeps only its last id in provinceMap.
		GetProvinceProtocol.getInstance().AddReservationRemark(new Informer() {
				@Override
				public void informer(int result, AppType obj) throws IOException {
					if (obj == null && HttpURLConnection.HTTP_BAD_REQUEST == result) {
						new WarningView().toast(getActivity(), result, null);
					} else {
						if (result == 0) {
							Province updateResult = (Province) obj;
							if (updateResult.getRc() == 0) {
								List<com.raltaro.framework.newmodel.getProvince.ProCityCountyList> proCityCountyList = updateResult.getProCityCountyList();
								for (int i = 0; i < proCityCountyList.size(); i++) {
									Integer provinceID = proCityCountyList.get(i).getProvinceID();
									String provinceName = proCityCountyList.get(i).getProvinceName();
									provinceMap.put(provinceName, provinceID);
									provinceList.add(proCityCountyList.get(i).getProvinceName().toString());
								}
								//获取城市列表
								getCitylist();
							} else {
								new WarningView().toast(getActivity(), result, updateResult.getErrMsg());
							}
						} else {
							new WarningView().toast(getActivity(), result, null);
						}
					}

				}
			}
		);
	}
	//选择服务站
	private class GetAppServerPointInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The progress dialog closes on every reply, successful or not.
			dismissDialog();
			if (obj == null && HttpURLConnection.HTTP_BAD_REQUEST == result) {
				new WarningView().toast(getActivity(), result, null);
			}
			if (result == 0) {
				DnGetAppServerPointProtocol loginResult = (DnGetAppServerPointProtocol) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					// The whole list is replaced with the reply's items, and the station picker
					// reads it the next time it opens.
					StationItems = loginResult.getItemList();

				} else {
					if (loginResult != null)
						new WarningView().toast(getActivity(), loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(getActivity(), result, null);
			}
		}
	}
	//回调接口
	public interface onLoginListener {

		/**
		 * Gets the entered reason as pwd and the chosen station id, which is never 0 when this is
		 * called.
		 */
		public void login(String pwd, long mChooseStationId);
	}
	/**
	 * Station id the recommendation must differ from; it is 0 for an instance made with the
	 * no-argument constructor.
	 */
	private long oid;

}

/*
 * Collects a consignee's name, phone, detailed address, postcode, province, city and vehicle
 * model, then submits them to the server. onCreate starts two requests: one fills the province
 * spinner and the other the vehicle spinner, and each also fills a name-to-id map. Choosing a
 * province requests cities and rebuilds the city spinner. On submit, the chosen names are turned
 * back into ids through the maps. A zero return code reveals a confirmation panel and saves an
 * "isWrite" flag.
 */
package com.raltaro.jcenterprise;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.newmodel.getCar.GetCar;
import com.raltaro.framework.newmodel.getCar.VehicleModel;
import com.raltaro.framework.newmodel.getCity.City;
import com.raltaro.framework.newmodel.getProvince.ProCityCountyList;
import com.raltaro.framework.newmodel.getProvince.Province;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.activity.FillInConsigneeAddressProtocol;
import com.raltaro.jcenterprise.activity.GetCarTypeProtocol;
import com.raltaro.jcenterprise.activity.GetCityProtocol;
import com.raltaro.jcenterprise.activity.GetProvinceProtocol;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddressGetPrizeActivity extends FragmentActivity implements
		android.view.View.OnClickListener {
	/**
	 * Editor for the "sp" preferences file. It is written only after a successful submission.
	 */
	private SharedPreferences.Editor edit;
	private EditText et_name, et_tel, et_xiangxidizhi, et_youbian;
	private Button btn_ok, btn_getaddr, btn_addr_back2, btn_weixin;
	private RelativeLayout rl_getaddr;
	/**
	 * The spinner choices are kept as display names. province, city and car are set only by the
	 * item-selected listeners and stay null until a selection arrives.
	 */
	private String name, tel, youbian, xiangxidizhi, province, city, car,
			uid;
	private long uidLong;
	private ProgressDialog mProgressDialog;
	/**
	 * Ids looked up from the maps at submit time. Null or zero means no valid choice was made.
	 */
	private Integer provinceId = 0, cityId = 0, carId = 0;
	private ArrayAdapter<CharSequence> adapterProvince = null,
			adapterCity = null, adapterCar = null;
	private Spinner spinner_province, spinner_city, spinner_chexing;
	private JSONObject obj = new JSONObject(), obj2 = new JSONObject(),
			obj3 = new JSONObject(), obj4 = new JSONObject();
	/**
	 * citylist holds the cities of the current province and is cleared on every province change.
	 * provinceList is filled once from the province response.
	 */
	private ArrayList<String> citylist = new ArrayList<String>(), provinceList = new ArrayList<String>();
	/**
	 * Maps from name to id; an entry with a repeated name overwrites the earlier id. cityMap is
	 * never cleared, so it gathers cities from every lookup.
	 */
	private HashMap<String, Integer> provinceMap = new HashMap<String, Integer>(), cityMap = new HashMap<String, Integer>(),carMap = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_get_prize);
		// Both requests start before the fields are bound. Their callbacks look up their own
		// spinners with findViewById, which only works because setContentView has already run.
		getProvincelist();
		getChexing();
		SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
		edit = sp.edit();
		// The user id is kept as a string here and parsed to a long only when OK is pressed.
		uid = PrefsSys.getUserId();
		et_name = (EditText) this.findViewById(R.id.editText1);
		et_tel = (EditText) this.findViewById(R.id.editText2);
		et_xiangxidizhi = (EditText) this.findViewById(R.id.editText7);
		et_youbian = (EditText) this.findViewById(R.id.editText8);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_getaddr = (Button) this.findViewById(R.id.btn_getit_addr);
		btn_getaddr.setOnClickListener(this);
		rl_getaddr = (RelativeLayout) this.findViewById(R.id.rl_getaddr);
		btn_addr_back2 = (Button) this.findViewById(R.id.btn_join_back2);
		btn_addr_back2.setOnClickListener(this);
		btn_weixin = (Button) this.findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(this);
	}

	/**
	 * Fetches the vehicle models and fills the model spinner. Each model's Chinese name is both
	 * the shown item and the key into carMap.
	 */
	private void getChexing() {
		GetCarTypeProtocol.getInstance().AddReservationRemark(new Informer() {
			@Override
			public void informer(int result, AppType obj) throws IOException {
				// A null object with code 400 and any other nonzero code both end in a toast. Only
				// result 0 together with rc 0 fills the spinner.
				if (obj == null && 400 == result) {
					new WarningView().toast(AddressGetPrizeActivity.this,
							result, null);
				} else if (result == 0) {
					GetCar updateResult = (GetCar) obj;
					if (updateResult.getRc() == 0) {
						List<VehicleModel> vehiclemodels = updateResult
								.getVehicleModels();
						// The array is sized to the model list, so spinner position i shows model
						// i.
						String[] carInfo = new String[vehiclemodels.size()];
						for (int i = 0; i < vehiclemodels.size(); i++) {
							String chname = vehiclemodels.get(i).getChname();
							Integer id = vehiclemodels.get(i).getId();
							carMap.put(chname, id);
							carInfo[i] = vehiclemodels.get(i).getChname();
						}
						spinner_chexing = (Spinner) findViewById(R.id.spinner_chexing);
						adapterCar = new ArrayAdapter<CharSequence>(AddressGetPrizeActivity.this,
								android.R.layout.simple_spinner_dropdown_item,
								carInfo);
						spinner_chexing.setAdapter(adapterCar);
						// Once laid out, a spinner reports its initial position 0 to its listener.
						// As a result, car gets the first model's name without a user tap.
						spinner_chexing.setOnItemSelectedListener(new OnItemSelectedListenerImpl3());
					} else {
						new WarningView().toast(AddressGetPrizeActivity.this,
								result, updateResult.getErrMsg());
					}
				} else {
					new WarningView().toast(AddressGetPrizeActivity.this,
							result, null);
				}
			}
		});
	}

	/**
	 * Loads the provinces once. Each entry adds its name to provinceList for display and maps the
	 * name to its id.
	 */
	private void getProvincelist() {
		GetProvinceProtocol.getInstance().AddReservationRemark(
				new Informer() {
					@Override
					public void informer(int result, AppType obj)
							throws IOException {
						if (obj == null && 400 == result) {
							new WarningView().toast(
									AddressGetPrizeActivity.this, result, null);
						} else if (result == 0) {
							Province updateResult = (Province) obj;
							if (updateResult.getRc() == 0) {
								List<ProCityCountyList> proCityCountyList = updateResult
										.getProCityCountyList();
								for (int i = 0; i < proCityCountyList.size(); i++) {
									Integer provinceID = proCityCountyList
											.get(i).getProvinceID();
									String provinceName = proCityCountyList
											.get(i).getProvinceName();
									provinceMap.put(provinceName, provinceID);
									provinceList.add(proCityCountyList.get(i)
											.getProvinceName().toString());
								}
								spinner_province = (Spinner) findViewById(R.id.spinner_province);
								String[] provinceInfo = GpsUtils
										.getStringArraybyArraylist(provinceList);
								adapterProvince = new ArrayAdapter<CharSequence>(
										AddressGetPrizeActivity.this,
										android.R.layout.simple_spinner_dropdown_item,
										provinceInfo);
								spinner_province.setAdapter(adapterProvince);
								// The spinner's initial selection of position 0 goes through this
								// listener, which starts the first city request on its own.
								spinner_province
										.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
							} else {
								new WarningView().toast(
										AddressGetPrizeActivity.this, result,
										updateResult.getErrMsg());
							}
						} else {
							new WarningView().toast(
									AddressGetPrizeActivity.this, result, null);
						}
					}
				});
	}

	/**
	 * Reuses a single ProgressDialog. The first call creates it with msg, and later calls only
	 * show it again, so the message stays the first one. For example, "正在提交数据" after a city query
	 * still shows the city text.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources()
					.getString(R.string.please_wait), msg);
			// The back key can cancel the dialog but a touch outside cannot, so a stray tap does
			// not hide it while a request runs.
			mProgressDialog.setCancelable(true);

			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AddRescueRemarkProtocol.getInstance().stopLogin();
						}
					});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so every callback can call it
	 * unconditionally.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private class OnItemSelectedListenerImpl implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View arg1,
				int position, long arg3) {
			// Stores the province name, then rebuilds the cities. citylist is cleared first so the
			// previous province's cities do not stay in the new spinner.
			province = parent.getItemAtPosition(position)
					.toString();
			citylist.clear();
			getCitylist();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Shows the progress dialog and requests cities, keeping only those whose province name equals
	 * the selected province. The dialog is dismissed first thing in the callback, whatever the
	 * result.
	 */
	private void getCitylist() {

		showDialog("正在查询市...");
		GetCityProtocol.getInstance().AddReservationRemark(new Informer() {

			@Override
			public void informer(int result, AppType obj) throws IOException {
				dismissDialog();
				if (obj == null && 400 == result) {
					new WarningView().toast(AddressGetPrizeActivity.this,
							result, null);
				} else if (result == 0) {
					City updateResult = (City) obj;
					if (updateResult.getRc() == 0) {
						List<com.raltaro.framework.newmodel.getCity.ProCityCountyList> citylist2 = updateResult
								.getProCityCountyList();
						// The loop begins at index 34, so the first 34 entries are neither mapped
						// nor listed. Every later entry goes into cityMap, but only the current
						// province's cities join citylist. For example, with province "A", an
						// entry for a city of province "B" is mapped but not shown.
						for (int i = 34; i < citylist2.size(); i++) {
							String cityName = citylist2.get(i).getCityName();
							String provinceName = citylist2.get(i)
									.getProvinceName();
							Integer cityID = citylist2.get(i).getCityID();
							cityMap.put(cityName, cityID);
							// province is non-null here, because this method is only reached from
							// the province listener after it sets province.
							if (province.equals(provinceName)) {
								citylist.add(cityName);
							}
						}

						spinner_city = (Spinner) findViewById(R.id.spinner_city);
						String[] cityInfo = GpsUtils
								.getStringArraybyArraylist(citylist);
						adapterCity = new ArrayAdapter<CharSequence>(
								AddressGetPrizeActivity.this,
								android.R.layout.simple_spinner_dropdown_item,
								cityInfo);
						spinner_city.setAdapter(adapterCity);
						// A new adapter resets the selection to its first city, and the listener
						// stores that name. This way city follows each province change.
						spinner_city
								.setOnItemSelectedListener(new OnItemSelectedListenerImpl2());
					} else {
						new WarningView().toast(AddressGetPrizeActivity.this,
								result, updateResult.getErrMsg());
					}
				} else {
					new WarningView().toast(AddressGetPrizeActivity.this,
							result, null);
				}
			}
		});
	}

	/**
	 * Keeps city as the shown name; it is mapped to an id only on submit.
	 */
	private class OnItemSelectedListenerImpl2 implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View arg1,
				int position, long arg3) {
			city = parent.getItemAtPosition(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_join_back2:
			finish();
			break;
		case R.id.btn_weixin:
			startActivity(new Intent(this, WeixinActivity.class));
			break;

		case R.id.btn_ok:

			// The stored user id is converted to the long that the submit protocol takes.
			uidLong = Long.parseLong(uid);

			name = et_name.getText().toString();
			tel = et_tel.getText().toString();
			xiangxidizhi = et_xiangxidizhi.getText().toString();
			youbian = et_youbian.getText().toString();

			// A map lookup gives null for a name never put in, for example while province, city or
			// car is still null. The check below treats null and 0 alike.
			provinceId = provinceMap.get(province);
			cityId = cityMap.get(city);
			carId = carMap.get(car);
			// All seven inputs must be present: name, phone, postcode and detailed address
			// non-empty, and the province, city and vehicle ids non-null and non-zero. Otherwise
			// only the incomplete-information toast appears and nothing is sent.
			if (!(name.equals("")) && !(tel.equals(""))
					&& provinceId != null && !(provinceId == 0)
					&& cityId != null && !(cityId == 0)
					&& carId != null && !(carId == 0) && !youbian.equals("")
					&& !xiangxidizhi.equals("")) {
				showDialog("正在提交数据");
				FillInConsigneeAddressProtocol.getInstance()
						.AddReservationRemark(uidLong, name, tel, provinceId,
								cityId, xiangxidizhi, youbian, carId,
								new Informer() {
									@Override
									public void informer(int result, AppType obj)
											throws IOException {
										dismissDialog();
										if (obj == null
												&& 400 == result) {
											new WarningView()
													.toast(AddressGetPrizeActivity.this,
															result, null);
										} else if (result == 0) {
											DnAck updateResult = (DnAck) obj;
											if (updateResult.getRc() == 0) {
												// Success reveals the rl_getaddr panel and stores
												// isWrite=true. commit() writes the flag
												// synchronously.
												rl_getaddr.setVisibility(View.VISIBLE);
												edit.putBoolean("isWrite", true);
												edit.commit();
											} else {
												new WarningView()
														.toast(AddressGetPrizeActivity.this,
																result,
																updateResult
																		.getErrMsg());
											}
										} else {
											new WarningView()
													.toast(AddressGetPrizeActivity.this,
															result, null);
										}
									}
								});
			} else {
				new WarningView().toast(AddressGetPrizeActivity.this,
						"信息没有填写完整，请重新填写");
			}
			break;
		// The confirmation panel's button hides the panel and closes the activity.
		case R.id.btn_getit_addr:
			rl_getaddr.setVisibility(View.GONE);
			finish();
			break;
		default:
			break;
		}
	}

	private class OnItemSelectedListenerImpl3 implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View arg1,
				int position, long arg3) {
			// Stores the model's name; carMap turns it back into an id on submit.
			car = parent.getItemAtPosition(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
}

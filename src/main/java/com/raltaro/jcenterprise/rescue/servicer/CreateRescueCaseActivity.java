/*
 * Collects a new rescue case from a form and submits it in two steps. createCase checks the fields
 * in a fixed order and, once all pass, starts an asynchronous geocode of the typed rescue address.
 * onGeocodeSearched then builds a FormRescueInfo from the field values and the converted
 * coordinates and sends it through AddRescueProtocol. On success, the form is handed to
 * AssignRescueCarActivity and this screen closes. Separately, typing an 11-character phone number
 * looks up that phone's last known address through GetAppLastGpsProcotol and copies it into the
 * address field. The progress dialog and uniqueId are shared across these steps.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.shangdai.DnAddRescueAck;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

/**
 * Serves as its own listener for three things: geocode results, taps on the pay-type field, and
 * touches on the two multi-line fields.
 */
public class CreateRescueCaseActivity extends Activity implements
		GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, View.OnTouchListener {
	private ProgressDialog mProgressDialog;
	private EditText et_vin;
	private Button btn_vin_delete;
	private EditText et_phone;
	private EditText et_rescue_person;
	private EditText et_rescue_address;
	private EditText et_distance;
	private Button btn_rescue_person;
	private EditText et_trouble_matter;
	private Button btn_phone;
	private CommonTitleView mTitle;
	private GeocodeSearch geocoderSearch;
	private PickDialog pickDialog;
	/**
	 * Pay-type labels shown by the pick dialog; onGeocodeSearched compares the chosen text against
	 * these exact strings to set payType 0 or 1, so both places must change together.
	 */
	String carAddressInfo[] = { "用户付费", "厂家付费" };
	private TextView tv_chooseAddress;
	/**
	 * Empty until the first createCase call, which sets it to the user id followed by the current
	 * time; later taps on this screen reuse it, so every submission from one screen carries the
	 * same id.
	 */
	private String uniqueId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_rescue_case);
		initView();
	}

	private void initView() {
		initActionBar();
		et_distance = (EditText) findViewById(R.id.et_distance);
		tv_chooseAddress = (TextView) findViewById(R.id.spinner_baoyang);
		tv_chooseAddress.setOnClickListener(this);
		et_vin = (EditText) findViewById(R.id.et_vin);
		btn_vin_delete = (Button) findViewById(R.id.btn_vin_delete);
		et_vin.addTextChangedListener(new EditChangeListenerVin());
		et_rescue_person = (EditText) findViewById(R.id.et_rescue_person);
		btn_rescue_person = (Button) findViewById(R.id.btn_rescue_person);
		et_rescue_person
				.addTextChangedListener(new EditChangListenerRescuePerson());
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		et_phone.addTextChangedListener(new EditChangeListnerPhone());
		et_rescue_address = (EditText) findViewById(R.id.et_rescue_address);
		et_trouble_matter = (EditText) findViewById(R.id.et_trouble_matter);
		// Both multi-line fields get onTouch so they can scroll their own text while sitting
		// inside a scrolling parent.
		et_trouble_matter.setOnTouchListener(this);
		et_rescue_address.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// While this field has text to scroll, the parent is told not to take over the gesture,
		// and this is released on ACTION_UP. Returning false lets the EditText still handle the
		// touch itself.
		if ((view.getId() == R.id.et_trouble_matter && canVerticalScroll(et_trouble_matter))) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		if ((view.getId() == R.id.et_rescue_address && canVerticalScroll(et_rescue_address))) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}

	/**
	 * Compares the text layout height with the visible height minus compound padding. Example: a
	 * 600px layout in a 300px view with 20px top and bottom padding gives 600-260=340, and at
	 * scrollY 0 the test 0<339 is true. Text shorter than the view gives a negative difference and
	 * false at scrollY 0.
	 */
	private boolean canVerticalScroll(EditText editText) {
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.create_rescue_case));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButtonGone();
	}

	/**
	 * Clearing the text fires this field's TextWatcher with zero inserted characters, which hides
	 * this clear button again.
	 */
	public void vinDelete(View v) {
		et_vin.setText("");
	}

	public void rescuePersonDelete(View v) {
		et_rescue_person.setText("");
	}

	public void phoneDelete(View v) {
		et_phone.setText("");
	}

	class EditChangeListenerVin implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// count is the number of characters just inserted, so any deletion hides the clear
			// button, even when text remains, and any insertion shows it.
			if (count == 0) {
				btn_vin_delete.setVisibility(View.INVISIBLE);
			} else {
				btn_vin_delete.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	class EditChangListenerRescuePerson implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same rule as the VIN watcher: hidden after a deletion, shown after an insertion.
			if (count == 0) {
				btn_rescue_person.setVisibility(View.INVISIBLE);
			} else {
				btn_rescue_person.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	class EditChangeListnerPhone implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (count == 0) {
				btn_phone.setVisibility(View.INVISIBLE);
			} else {
				btn_phone.setVisibility(View.VISIBLE);
				// Only at exactly 11 characters is the last-address lookup sent; any later
				// insertion that keeps the length at 11 sends it again.
				if (s.length() == 11) {
					GetAppLastGpsProcotol.getInstance().sendQuery(s.toString(),
							new Informer() {
								@Override
								public void informer(int result, AppType obj)
										throws IOException {
									// A 400 with no object is shown as a toast, and other non-zero
									// results are ignored. The address field is only overwritten
									// when rc is 0 and the returned address is non-empty, so a
									// typed address survives an empty reply.
									if (obj == null && result == 400)
										new WarningView()
												.toast(CreateRescueCaseActivity.this,
														result,
														null);
									else if (result == 0) {
										DnGetAppLastGpsAck loginResult = (DnGetAppLastGpsAck) obj;
										if (loginResult != null
												&& loginResult.getRc() == 0) {
											if (loginResult.getAddr() != null
													&& loginResult.getAddr()
															.length() > 0) {
												et_rescue_address.setText(loginResult.getAddr());
											}
										}
									}

								}

							});
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	public void createCase(View v) {
		if (uniqueId.equals("")) {
			uniqueId = PrefsSys.getUserId() + GpsUtils.getTimeMill();
		}
		String str_vin = et_vin.getText().toString();
		// Checks run in this order and stop at the first failure, showing its message. The VIN
		// must be exactly 8 characters, and the pay type and distance must be filled in. Only when
		// every check passes is the geocode started.
		if (et_vin.getText().toString().length() == 0) {
			new WarningView().toast(this, "请输入待救援车底盘号");
		} else if (str_vin.length() != 8) {
			new WarningView().toast(this, "车底盘号必须为8位");
		} else if (et_rescue_person.getText().toString().length() == 0) {
			new WarningView().toast(this, "请输入待救援人称呼");
		} else if (et_phone.getText().toString().length() == 0) {
			new WarningView().toast(this, "请输入待救援人手机号");
		} else if (et_rescue_address.getText().toString().length() == 0) {
			new WarningView().toast(this, "请输入客户口述救援地点");
		} else if (et_trouble_matter.getText().toString().length() == 0) {
			new WarningView().toast(this, "请输入客户口述故障情况");
		} else if (tv_chooseAddress.getText().toString().length() == 0) {
			new WarningView().toast(this, "请选择付费类型");
		} else if (et_distance.getText().toString().length() == 0) {
			new WarningView().toast(this, "请预估到故障地的距离");
		} else {
			// A new GeocodeSearch is made for each submission that passes the checks. The form
			// fields are read again when its result arrives, so edits made in the meantime are
			// what gets sent.
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			// name表示词条地址表述，city表示位置地址描述所在的城市
			GeocodeQuery query = new GeocodeQuery(et_rescue_address
					.getText().toString(), "");
			geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求，结果在onGeocodeSearched中提交
			// The dialog stays up until the submit callback set up in onGeocodeSearched dismisses
			// it.
			showDialog("正在提交数据");
			FormRescueInfo form = new FormRescueInfo();
			form.setcUid(GpsUtils.strToInt(PrefsSys.getUserId()));
			form.setUid(0);
			form.setUname(et_rescue_person.getText().toString());
			form.setAddr(et_rescue_address.getText().toString());
			form.setTroubleRemark(et_trouble_matter.getText().toString());
			form.setMobile(et_phone.getText().toString());
		}

	}

	/**
	 * Creates the dialog on first use and afterwards only re-shows it, so the cancel listener is
	 * attached once. The back key cancels it; a touch outside does not.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, this
					.getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AddRescueProtocol.getInstance()
									.stopLogin();
						}
					});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Reverse geocoding is not used; only forward results from createCase matter.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		final FormRescueInfo form = new FormRescueInfo();
		PointDouble pd = new PointDouble(0.0, 0.0);
		if (rCode == 1000 || rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				double latitude = address.getLatLonPoint().getLatitude();
				double longitude = address.getLatLonPoint().getLongitude();
				pd = GpsUtils.MarsToWorld(latitude, longitude);
			} else {
				new WarningView().toast(
						CreateRescueCaseActivity.this,
						"没查到对应位置描述的经纬度");
			}
		} else {
			// These zeros are overwritten just below from pd, which is still 0,0 on this path.
			form.setLon(0);
			form.setLat(0);
		}

		// Coordinates are stored as integers in millionths of a degree, truncated: a longitude of
		// 116.3971285 becomes 116397128.
		form.setLon((int) (pd.getLon() * 1e6));
		form.setLat((int) (pd.getLat() * 1e6));

		form.setcUid(GpsUtils.strToInt(PrefsSys.getUserId()));
		form.setUid(0);
		form.setVin1(et_vin.getText().toString());
		form.setUname(et_rescue_person.getText().toString());
		form.setAddr(et_rescue_address.getText().toString());
		form.setTroubleRemark(et_trouble_matter.getText().toString());
		form.setMobile(et_phone.getText().toString());
		form.setFrom_(1);
		// The same uniqueId set in createCase, so resubmissions from this screen share it.
		form.setUniqueId(uniqueId);
		// Matches the picked label against the two carAddressInfo strings; if neither matches,
		// payType is left unset.
		if (tv_chooseAddress.getText().toString().equals("用户付费")) {
			form.setPayType(0);// 0:用户付款，1：厂家付款
		} else if (tv_chooseAddress.getText().toString().equals("厂家付费")) {
			form.setPayType(1);// 0:用户付款，1：厂家付款
		}
		// The typed distance is multiplied by 10 before sending, so "15" is sent as 150.
		form.setDistance(GpsUtils.strToInt(et_distance.getText().toString())*10);
		form.setOid(PrefsSys.getLoginOid());
		form.setCt(GpsUtils.getDateTime());
		// The callback dismisses the dialog first in every case. On result 0 with rc 0, the
		// server's id and current status are copied into the form. The form is then passed as the
		// "RescueInfo" extra to AssignRescueCarActivity and this screen finishes. Any other
		// outcome shows a toast and leaves the form on screen for another try.
		AddRescueProtocol.getInstance().sendQuery(form, new Informer(){

			@Override
			public void informer(int result, AppType obj) throws IOException {
				dismissDialog();
				if (obj == null && result == 400)
					new WarningView().toast(
							CreateRescueCaseActivity.this, result, null);
				else if (result == 0) {
					DnAddRescueAck loginResult = (DnAddRescueAck) obj;
					if (loginResult != null && loginResult.getRc() == 0) {
						Intent intent = new Intent();
						form.setId(loginResult.getId());
						form.setStatus(loginResult.getCurrentStatus());
						intent.putExtra("RescueInfo",form);
						intent.setClass(CreateRescueCaseActivity.this,
								AssignRescueCarActivity.class);
						startActivity(intent);
						finish();
					} else {
						new WarningView().toast(
								CreateRescueCaseActivity.this,
								loginResult.getRc(), loginResult.getErrMsg());
					}
				} else {
					new WarningView().toast(
							CreateRescueCaseActivity.this, result, null);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_baoyang:
			// A fresh PickDialog is built on each tap. Only item clicks act: they write the picked
			// label into tv_chooseAddress, which createCase requires to be non-empty.
			pickDialog = new PickDialog(this, "请选择付费类型",
					new PickDialogListener() {
						@Override
						public void onLeftBtnClick() {
						}

						@Override
						public void onRightBtnClick() {
						}

						@Override
						public void onListItemLongClick(int position,
								String string) {
						}

						@Override
						public void onListItemClick(int position, String string) {
							tv_chooseAddress.setText(string);
						}

						@Override
						public void onCancel() {
						}
					});
			pickDialog.show();
			// The list is filled after show(), from carAddressInfo.
			pickDialog.initListViewData(GpsUtils
					.getArraylistbyStringArray(carAddressInfo));
			break;
		}
	}
}

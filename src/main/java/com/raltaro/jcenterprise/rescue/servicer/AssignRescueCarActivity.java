/*
 * Shows one rescue case, passed in through the intent extra "RescueInfo", and lets the servicer
 * act on it in one of two ways, chosen by the bottom button's label. With the "受理" label, the
 * servicer picks a pay type and enters an estimated distance, and the case is submitted as type 2
 * with status 6. With the "出车" label, the servicer picks a device number, a plate and the
 * rescuers; for a GPS device the rescue car's position is first fetched over HTTP to work out a
 * start distance, and the case is then submitted as type 4 with status 1. doProtocol sends every
 * update and reshapes the form from the status the server returns. The picker arrays are filled by
 * three asynchronous queries started at the end of initView, so they stay empty or null until
 * those queries answer.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.android.volley.VolleyError;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.GuideActivity;
import com.raltaro.jcenterprise.rescue.DnGetResuceAck;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.GetRescueProtocol;
import com.raltaro.jcenterprise.rescue.UpdateRescueProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.map.utils.MathUtils;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignRescueCarActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * The order matters: outCar maps a choice equal to index 1 to payType 1, and any other choice
	 * to 0.
	 */
	String[] feeInfo = { "用户付费", "厂家付费" };
	/**
	 * Starts empty, so the device picker shows an empty list until queryDeviceNo replaces this
	 * array.
	 */
	String[] instruementNumInfo = {};
	/**
	 * vehicleInfo, rescuerName and rescuerMobile stay null until their queries succeed.
	 */
	String[] vehicleInfo;
	String[] rescuerName;
	String[] rescuerMobile;
	/**
	 * Holds the rescuer records in the same order as nameList and mobileList, so a picker position
	 * can index straight into it.
	 */
	private ArrayList<rescuers> vehicleList;
	private ArrayList<String> nameList;
	private ArrayList<String> mobileList;
	private TextView tv_phone;
	private EditText et_rescue_distance;
	private PickDialog pickDialog;
	private Button outCar;
	private CommonTitleView mTitle;
	private TextView tv_fee_type;
	private FrameLayout fm_fee_type;
	private FrameLayout fm_instrument_num;
	private FrameLayout rl_car_num;
	private FrameLayout rl_rescuer_name;
	private FrameLayout rl_rescuer_phone;
	private ProgressDialog mProgressDialog;
	private TextView spinner_instrument_num;
	/**
	 * Kept in a field because the confirm callback reads the reason text from this dialog.
	 */
	private DialogCancelAppoint dialog;
	private TextView tv_rescue_num;
	private TextView tv_rescue_vehicle;
	private TextView et_rescue_name;
	private TextView et_rescue_phone;
	private RelativeLayout rl_rescuer_distance;
	private ImageView iv_arrow_check;
	private ImageView iv_circle_check;
	private TextView tv_line;
	private List<FormUserFeedBackReply> userFeedBackReplyList = new ArrayList<FormUserFeedBackReply>();
	/**
	 * Set to 4 only in the dispatch branch of outCar; the HTTP position callback resubmits with
	 * this value.
	 */
	private int mType;
	private FormRescueInfo mFormRescueInfo;
	/**
	 * Set by the device picker to the chosen device number, or to "" for "无GPS"; initData sends it
	 * as the tid parameter.
	 */
	private String mDrn;
	/**
	 * Rescue car coordinates in degrees times 1E6, truncated to int. For example, a latitude of
	 * 30.5 is stored as 30500000.
	 */
	private int rescueCarLon;
	private int rescueCarLat;
	private LatLonPoint mStartPoint = null;
	private LatLonPoint mEndPoint = null;
	private final int ROUTE_TYPE_DRIVE = 2;
	private RouteSearch mRouteSearch;
	private boolean isNew;
	/**
	 * Compared in initView with the case's status to decide whether the bottom button stays
	 * enabled.
	 */
	private byte intentStatus;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assign_rescue_car);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		userFeedBackReplyList = UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();
		mFormRescueInfo = (FormRescueInfo) getIntent().getSerializableExtra("RescueInfo");
		isNew = getIntent().getBooleanExtra("fromNeedTodoCase", false);
		intentStatus = getIntent().getByteExtra("status", (byte) 0);
		initView();
		// The serial-number lookup runs after initView because its callback writes to
		// tv_rescue_num, which initView finds.
		if (mFormRescueInfo.getSno().length() == 0) {
			GetRescueProtocol.getInstance().getRescue(mFormRescueInfo.getId(),
					PrefsSys.getUserType(), PrefsSys.getLoginOid(), Integer.parseInt(PrefsSys.getUserId()),
					"", "", "", new Informer() {
						@Override
						public void informer(int result, AppType obj) throws IOException {
							// The label is filled only when the result is 0, rc is 0 and at least
							// one case comes back; the first record's serial number is copied into
							// the case, and in every other outcome the label stays blank.
							if (result == 0) {
								DnGetResuceAck loginResult = (DnGetResuceAck) obj;
								if (loginResult != null && loginResult.getRc() == 0) {
									ArrayList<FormRescueInfo> array = loginResult.getRescues();
									if (array.size() > 0) {
										FormRescueInfo form = array.get(0);
										mFormRescueInfo.setSno(form.getSno());
										tv_rescue_num.setText(mFormRescueInfo.getSno());
									}
								}
							}
						}
					});
		} else {
			tv_rescue_num.setText(mFormRescueInfo.getSno());
		}
	}

	/**
	 * Builds the position query URL from the "position_url" setting, or the built-in default, by
	 * appending tid set to the chosen device number and userflag set to the customer's mobile.
	 */
	private String initData() {
		//device id
		String drn = mDrn;
		String phone =mFormRescueInfo.getMobile();
		String url = getSharedPreferences("settings", MODE_PRIVATE).getString("position_url",
				"http://position.example/positionservice/Position.asmx/GetPositionInfo") + "?tid=" + drn + "&userflag=" + phone;
		Log.v("url is",url);
		return url;
	}
	/**
	 * Every path ends in doProtocol(mType) with status 1: success, a body that fails to parse, and
	 * a network error. A start distance of -1 marks a position that could not be used, so the
	 * dispatch is still submitted without it.
	 */
	private void httpGetService(String url) {
		showDialog("正在查询救援车位置");
		HTTPUtils.get(this, url, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				try {
					Log.v("time",response);
					JSONObject object = new JSONObject(response);
					String lon1 = object.getString("lon"); 
					String lat1 = object.getString("lat");
					float lon = GpsUtils.strToFloat(lon1);
					float lat = GpsUtils.strToFloat(lat1);
					// Converted to the same integer form in which the user's stored position is
					// passed to calcEarthSpace.
					rescueCarLat = (int) (lat * 1E6F);
					rescueCarLon = (int) (lon * 1E6F);
					// A zero or negative longitude or latitude is treated as having no fix, and
					// the start distance becomes -1 instead of a computed value.
					if (!(lon > 0 && lat > 0)) {
						dismissDialog();
						mFormRescueInfo.setStartDistance(-1);
						mFormRescueInfo.setStatus((byte) 1);
					} else {
						dismissDialog();
						int userLat = PrefsSys.getLat();
						int userLon = PrefsSys.getLon();
						int rescureCarLat = AssignRescueCarActivity.this.rescueCarLat;
						int rescureCarLon = AssignRescueCarActivity.this.rescueCarLon;
						// 用户位置加救援车位置求用户位置距离
						int distance = MathUtils.calcEarthSpace(userLon, userLat, rescureCarLon,
								rescureCarLat);
						mFormRescueInfo.setStartDistance(distance);
						mFormRescueInfo.setStatus((byte) 1);
					}
					doProtocol(mType);
				} catch (JSONException e) {
					e.printStackTrace();
					dismissDialog();
					mFormRescueInfo.setStartDistance(-1);
					mFormRescueInfo.setStatus((byte) 1);
					doProtocol(mType);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				mFormRescueInfo.setStartDistance(-1);
				mFormRescueInfo.setStatus((byte) 1);
				doProtocol(mType);
			}
		});

	}

	/**
	 * Returns early unless both route points are set. Only the drive type (2) builds a query, and
	 * any other type does nothing; the route result comes back asynchronously through RouteSearch.
	 */
	private void searchRouteResult(int routeType, int mode) {
		if (mStartPoint == null || mEndPoint == null) {
			return;
		}
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
		
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} 
		
	}

	/**
	 * initActionBar must run first, because the status branches below call mTitle. The method
	 * fills the customer details, arranges the form by case status and then starts the three
	 * picker queries.
	 */
	private void initView() {
		initActionBar();
		tv_line = (TextView) findViewById(R.id.tv_line);
		outCar = (Button) findViewById(R.id.outCar);
		fm_fee_type = (FrameLayout) findViewById(R.id.fm_fee_type);
		fm_instrument_num = (FrameLayout) findViewById(R.id.fm_instrument_num);
		rl_car_num = (FrameLayout) findViewById(R.id.fm_rescue_vehicle);
		rl_rescuer_name = (FrameLayout) findViewById(R.id.fm_rescue_person_name);
		rl_rescuer_phone = (FrameLayout) findViewById(R.id.fm_rescue_person_mobile);
		rl_rescuer_distance = (RelativeLayout) findViewById(R.id.rl_rescuer_distance);
		iv_arrow_check = (ImageView) findViewById(R.id.iv_arrow_check);
		iv_circle_check = (ImageView) findViewById(R.id.iv_circle_check);
		// 付费类型下拉框
		spinnerFeeType_Setting();
		// 设备类型下拉框
		spinnerInstrumentNum_Setting();
		// 救援车牌下拉框
		spinnerRescueVehicle_Setting();
		tv_rescue_num = (TextView) findViewById(R.id.tv_rescue_num);
		et_rescue_name = (TextView) findViewById(R.id.et_rescuer_name);
		et_rescue_name.setOnClickListener(this);
		et_rescue_phone = (TextView) findViewById(R.id.et_rescuer_phone);
		et_rescue_phone.setOnClickListener(this);
		et_rescue_distance = (EditText) findViewById(R.id.et_rescuer_distance);
		et_rescue_distance
				.addTextChangedListener(new EditChangeListenerRescueDistance());

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		TextView tv_chassis_num = (TextView) findViewById(R.id.tv_chassis_num);
		tv_chassis_num.setText(mFormRescueInfo.getVin1());
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(mFormRescueInfo.getUname());
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(mFormRescueInfo.getMobile());
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(mFormRescueInfo.getAddr());
		TextView tv_rescue_detail = (TextView) findViewById(R.id.tv_rescue_detail);
		tv_rescue_detail.setText(mFormRescueInfo.getTroubleRemark());
		// Only statuses 0, 8 and 7 change the layout; any other status keeps the layout's
		// defaults, including the button text.
		int status = mFormRescueInfo.getStatus();
		if (status == 0) {
			// When the case was not opened from the to-do list, each stored feedback reply whose
			// uid equals the case id sets the button. It is enabled when the intent's status
			// equals the case status; otherwise it is disabled, shown in red, and the cancel
			// button is hidden. If no reply matches, the button is left as laid out.
			if (!isNew) {
				for (int i = 0; i < userFeedBackReplyList.size(); i++) {
					long uid = userFeedBackReplyList.get(i).getUid();
					userFeedBackReplyList.get(i).getIsOwner();
					int status2 = mFormRescueInfo.getStatus();
					long id = mFormRescueInfo.getId();
					if (uid == id) {
						if(intentStatus == status2){
							outCar.setBackgroundResource(R.drawable.rule_bg2);
							outCar.setEnabled(true);
						}else{
							outCar.setBackgroundResource(R.drawable.bg_unpress);
							outCar.setTextColor(getResources().getColor(R.color.red));
							outCar.setEnabled(false);
							mTitle.setRightButtonGone();
						}
					}
				}
			}
			// Status 0 hides the dispatch fields, leaving the pay-type and distance fields for
			// accepting the case.
			fm_instrument_num.setVisibility(View.GONE);
			rl_car_num.setVisibility(View.GONE);
			rl_rescuer_name.setVisibility(View.GONE);
			rl_rescuer_phone.setVisibility(View.GONE);
			outCar.setText("受理");
		} else if (status == 8) {
			if (!isNew) {
				for (int i = 0; i < userFeedBackReplyList.size(); i++) {
					long uid = userFeedBackReplyList.get(i).getUid();
					userFeedBackReplyList.get(i).getIsOwner();
					int status2 = mFormRescueInfo.getStatus();
					long id = mFormRescueInfo.getId();
					if (uid == id) {
						if(intentStatus == status2){
							outCar.setBackgroundResource(R.drawable.rule_bg2);
							outCar.setEnabled(true);
						}else{
							outCar.setBackgroundResource(R.drawable.bg_unpress);
							outCar.setTextColor(getResources().getColor(R.color.red));
							outCar.setEnabled(false);
							mTitle.setRightButtonGone();
						}
					}
				}
			}
			// Status 8 shows the dispatch fields, hides the pay-type and distance rows and turns
			// the step markers red.
			outCar.setText("出车");
			fm_fee_type.setVisibility(View.GONE);
			rl_rescuer_distance.setVisibility(View.GONE);
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			mTitle.setTitle("分配救援车辆");
		}else if(status == 7) {
			// Status 7 hides every input. The button is restyled but not disabled; outCar still
			// ignores it because the label is neither "受理" nor "出车".
			outCar.setText("等待商代处审批");
			mTitle.setTitle("等待商代处审批");
			tv_line.setVisibility(View.INVISIBLE);
			fm_fee_type.setVisibility(View.GONE);
			rl_rescuer_distance.setVisibility(View.GONE);
			fm_instrument_num.setVisibility(View.GONE);
			rl_car_num.setVisibility(View.GONE);
			rl_rescuer_name.setVisibility(View.GONE);
			rl_rescuer_phone.setVisibility(View.GONE);
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			outCar.setBackgroundResource(R.drawable.bg_unpress);
			outCar.setTextColor(getResources().getColor(R.color.red));
		}
		// All three queries run on every open, whatever the status, and fill the picker arrays
		// when their replies arrive.
		queryDeviceNo();
		queryDeviceVehicle();
		queryPerson();
	}

	private void spinnerRescueVehicle_Setting() {
		tv_rescue_vehicle = (TextView) findViewById(R.id.tv_rescue_vehicle);
		tv_rescue_vehicle.setOnClickListener(this);
	}

	/**
	 * A null reply with result 400 shows a warning. A reply with result 0 and rc 0 rebuilds the
	 * rescuer lists, and anything else leaves them unchanged.
	 */
	private void queryPerson() {
		GetRescuePersonProtocol.getInstance().sendQuery(
				PrefsSys.getLoginOid(), new Informer() {
					@Override
					public void informer(int result, AppType obj)
							throws IOException {
						if (obj == null && 400 == result) {
							new WarningView().toast(
									AssignRescueCarActivity.this, result, null);
						} else if (result == 0) {
							DnGetRescuePersonProtocol loginResult = (DnGetRescuePersonProtocol) obj;
							if (result == 0 && loginResult != null && loginResult.getRc() == 0) {
								ArrayList<rescuers> vehicleInfos = loginResult.getRescuerInfoList();
								vehicleList = vehicleInfos;
								nameList = new ArrayList<String>();
								mobileList = new ArrayList<String>();
								// Each entry reads name, eight spaces, then mobile. Both lists get
								// the same string at index i, matching vehicleList at i, and the
								// picker callbacks rely on that alignment.
								for (int i = 0; i < vehicleInfos.size(); i++) {
									nameList.add(vehicleInfos.get(i).getName()
											+ "        "
											+ vehicleInfos.get(i).getMobile());
									mobileList.add(vehicleInfos.get(i).getName()
											+ "        "
											+ vehicleInfos.get(i).getMobile());
								}
								rescuerName = GpsUtils
										.getStringArraybyArraylist(nameList);
								rescuerMobile = GpsUtils
										.getStringArraybyArraylist(mobileList);
							}
						}
					}
				});
	}

	/**
	 * On result 0 and rc 0, collects the plate number of each returned vehicle into vehicleInfo
	 * for the plate picker.
	 */
	private void queryDeviceVehicle() {
		GetRescueCarProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(),
				new Informer() {
					@Override
					public void informer(int result, AppType obj)
							throws IOException {
						if (obj == null && 400 == result) {
							new WarningView().toast(
									AssignRescueCarActivity.this, result, null);
						} else if (result == 0) {
							DnGetRescueCarProtocol loginResult = (DnGetRescueCarProtocol) obj;
							if (result == 0 && loginResult != null && loginResult.getRc() == 0) {
								ArrayList<rescueVehicleInfo> vehicleInfos = loginResult
										.getRescueVehicleInfoList();
								ArrayList<String> strList = new ArrayList<String>();
								for (int i = 0; i < vehicleInfos.size(); i++) {
									strList.add(vehicleInfos.get(i).getLpn());
								}
								vehicleInfo = GpsUtils
										.getStringArraybyArraylist(strList);
							}
						}
					}
				});
	}

	/**
	 * The device numbers arrive as one comma-separated string, and "无GPS" is always added as the
	 * last choice. For example, "A,B" becomes ["A","B","无GPS"], and an empty string becomes
	 * ["无GPS"].
	 */
	private void queryDeviceNo() {
		GetRescueDeviceProtocol.getInstance().sendQuery2(
				PrefsSys.getLoginOid(), (byte) 0, new Informer() {
					@Override
					public void informer(int result, AppType obj)
							throws IOException {
						if (obj == null && 400 == result) {
							new WarningView().toast(
									AssignRescueCarActivity.this, result, null);
						} else if (result == 0) {
							DnGetRescueDeviceProtocol loginResult = (DnGetRescueDeviceProtocol) obj;
							if (loginResult != null && loginResult.getRc() == 0) {
								String dnos = loginResult.getrDnos();
								if (dnos.equals("")) {
									dnos = "无GPS";
								} else {
									dnos = dnos + ",无GPS";
								}
								instruementNumInfo = GpsUtils.stringToArray(
										dnos, ",");
							}
						}
					}
				});
	}

	private void spinnerInstrumentNum_Setting() {
		spinner_instrument_num = (TextView) findViewById(R.id.spinner_instrument_num);
		spinner_instrument_num.setOnClickListener(this);
	}

	private void spinnerFeeType_Setting() {
		tv_fee_type = (TextView) findViewById(R.id.spinner_fee_type);
		tv_fee_type.setOnClickListener(this);
	}

	/**
	 * 初始化Actionbar;
	 */
	private void initActionBar() {
		// The left button closes the screen and the right button opens the case-cancel dialog.
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.assign_rescue_car));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AssignRescueCarActivity.this.finish();
					}
				});
		mTitle.setRightButton(getResources().getString(R.string.cancel_case),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMyDialog();
					}
				});
	}

	/**
	 * 点击了页面上方 取消 按钮.
	 */
	private void showMyDialog() {
		// On confirm, the method reads the typed reason, sets status -1 and the remark on the
		// in-memory case, and sends an update with type 0. A reply with rc 0 shows a success toast
		// and closes the screen; other outcomes show a warning.
		FragmentManager manager = getSupportFragmentManager();
		dialog = new DialogCancelAppoint("是否取消案例", "请输入取消案例原因",
				new DialogCancelAppoint.onLoginListener() {

					@Override
					public void login(String user) {
						String reason = dialog.edt_cancel_reason.getText()
								.toString();
						mFormRescueInfo.setStatus((byte) -1);
						mFormRescueInfo.setRescueRemark(reason);
						UpdateRescueProtocol.getInstance().sendQuery(0,
								mFormRescueInfo, new Informer() {
									@Override
									public void informer(int result, AppType obj)
											throws IOException {
										dismissDialog();
										if (obj == null && 400 == result) {
											new WarningView()
													.toast(AssignRescueCarActivity.this,
															result, null);
										} else if (result == 0) {
											DnAck loginResult = (DnAck) obj;
											if (loginResult == null
													|| loginResult.getRc() != 0) {
												new WarningView()
														.toast(AssignRescueCarActivity.this,
																loginResult.getErrMsg());
											} else {
												new WarningView().toast(
														AssignRescueCarActivity.this,
														"案例取消成功");
												finish();
											}
										} else {
											new WarningView()
													.toast(AssignRescueCarActivity.this,
															result, null);
										}
									}
								});

					}
				});
		dialog.show(manager, "MyDialog");
	}

	/**
	 * Clears the estimated-distance field.
	 */
	public void rescueDistanceDelete(View v) {
		et_rescue_distance.setText("");
	}

	/**
	 * The button's current label picks the branch, so a label set by initView or doProtocol
	 * decides what a tap submits. Any other label makes the tap do nothing.
	 */
	public void outCar(View v) {
		if (outCar.getText().equals("受理") || outCar.getText().equals("出车")) {
			// Stays 0 only if neither branch runs, and that cannot happen inside the outer check.
			int type = 0;
			if (outCar.getText().equals("受理")) {
				type = 2;
				if (tv_fee_type.getText().toString().length() == 0) {
					new WarningView().toast(this, "请选择付费类型");
					return;
				}
				int payType = 0;
				if (tv_fee_type.getText().toString().equals(feeInfo[1])) {
					payType = 1;
				}
				mFormRescueInfo.setPayType(payType);

				if (et_rescue_distance.getText().toString().length() == 0) {
					new WarningView().toast(this, "请填写预估距离");
					return;
				}
				String distancestr = et_rescue_distance.getText().toString();
				float distance = GpsUtils.strToFloat(distancestr);
				// The distance is stored in tenths. For example, an entry of "12.5" is stored as
				// 125, and the fractional part beyond one decimal is truncated by the int cast.
				mFormRescueInfo.setDistance((int) (distance * 10));
				
				mFormRescueInfo.setStatus((byte) 6);
			} else if (outCar.getText().equals("出车")) {
				type = 4;
				// Saved so that the HTTP position callback submits with the same type 4.
				mType = type;
				if (spinner_instrument_num.getText().toString().equals("")) {
					new WarningView().toast(this, "请选择救援车设备号");
					return;
				} else {
					if (spinner_instrument_num.getText().toString()
							.equals("无GPS")) {
						// "无GPS" is sent as an empty device number.
						mFormRescueInfo.setrDno("");
					} else {
						mFormRescueInfo.setrDno(spinner_instrument_num
								.getText().toString());
					}
				}
				if (tv_rescue_vehicle.getText().toString().length() == 0) {
					new WarningView().toast(this, "请选择救援车牌号");
					return;
				} else {
					mFormRescueInfo.setrLpn(tv_rescue_vehicle.getText()
							.toString());
				}
				// Passes when either rescuer slot is filled; only both being empty is rejected.
				if (et_rescue_name.getText().toString().length() == 0
						&& et_rescue_phone.getText().toString().length() == 0) {
					new WarningView().toast(this, "请填写救援人员姓名");
					return;
				}
				// Both location permissions and a non-zero stored user position are required,
				// because the start distance is measured from that position.
				if (!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
					new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
					return;
				}
				if (!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
					new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
					return;
				}
				if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
					new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");
					return;
				}
				mFormRescueInfo.setStatus((byte) 1);
				// Built on both paths, but used only when a real device was chosen.
				String url = initData();
				if(!spinner_instrument_num.getText().toString().equals("无GPS")){
					// Returns here because the HTTP callback calls doProtocol itself; falling
					// through would submit twice.
					httpGetService(url);
					return;
				}else{
					mFormRescueInfo.setStartDistance(-1);
					mFormRescueInfo.setStatus((byte) 1);
				}
			}
			doProtocol(type);
		}
	}

	/**
	 * Shows the progress dialog and sends the update. On rc 0 the returned current status decides
	 * what happens next. Status 8 switches to the dispatch form and status 7 to the waiting view.
	 * Any other status opens RescueStateDetailActivity with the updated case and fromNeedTodoCase
	 * set to true, then closes this screen.
	 */
	private void doProtocol(int type) {
		showDialog("正在提交数据");
		UpdateRescueProtocol.getInstance().sendQuery(type, mFormRescueInfo,
				new Informer() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void informer(int result, AppType obj)
							throws IOException {
						dismissDialog();
						if (obj == null && 400 == result) {
							new WarningView().toast(
									AssignRescueCarActivity.this, result, null);
						} else if (result == 0) {
							DnUpdateRescueAck loginResult = (DnUpdateRescueAck) obj;
							if (loginResult == null
									|| loginResult.getRc() != 0) {
								new WarningView().toast(
										AssignRescueCarActivity.this,
										loginResult.getRc(),
										loginResult.getErrMsg());
							} else {
								int currentStatus = loginResult
										.getCurrentStatus();
								if (currentStatus == 8) {
									fm_fee_type.setVisibility(View.GONE);
									rl_rescuer_distance
											.setVisibility(View.GONE);
									fm_instrument_num
											.setVisibility(View.VISIBLE);
									rl_car_num.setVisibility(View.VISIBLE);
									rl_rescuer_name.setVisibility(View.VISIBLE);
									rl_rescuer_phone
											.setVisibility(View.VISIBLE);
									iv_arrow_check
											.setImageResource(R.drawable.iv_string_right_jiantou_red);
									iv_circle_check
											.setImageResource(R.drawable.iv_red_circle);
									outCar.setText("出车");
									mTitle.setTitle("分配救援车辆");
								} else if(currentStatus == 7){
									fm_fee_type.setVisibility(View.GONE);
									rl_rescuer_distance.setVisibility(View.GONE);
									fm_instrument_num.setVisibility(View.GONE);
									rl_car_num.setVisibility(View.GONE);
									rl_rescuer_name.setVisibility(View.GONE);
									rl_rescuer_phone.setVisibility(View.GONE);
									iv_arrow_check
											.setImageResource(R.drawable.iv_string_right_jiantou_red);
									iv_circle_check
											.setImageResource(R.drawable.iv_red_circle);
									outCar.setText("等待商代处审批");
									mTitle.setTitle("等待商代处审批");
									outCar.setBackgroundResource(R.drawable.bg_unpress);
									outCar.setTextColor(getResources().getColor(R.color.red));
									tv_line.setVisibility(View.INVISIBLE);
								}else {
									Intent intent = new Intent();
									intent.putExtra("RescueInfo", mFormRescueInfo);
									intent.putExtra("fromNeedTodoCase",true);
									intent.setClass(AssignRescueCarActivity.this, RescueStateDetailActivity.class);
									startActivity(intent);
									finish();
								}

							}
						}
					}
				});

	}

	public void guide(View v) {
		// Requires both case coordinates to be non-zero; a zero in either shows a prompt instead
		// of opening guidance.
		if (mFormRescueInfo.getLat() == 0 || mFormRescueInfo.getLon() == 0) {
			new WarningView().toast(this, "该客户还没有上报故障车位置，请引导客户上报位置");
			return;
		} else {
			Intent intent = new Intent();
			intent.putExtra("RescueInfo", mFormRescueInfo);
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
		}
	}

	public void callPhone(View v) {
		// Opens the dialer with the customer's mobile prefilled; ACTION_DIAL only fills the number
		// and does not place the call.
		Intent intent = new Intent("android.intent.action.DIAL");
		Uri data = Uri.parse("tel:" + tv_phone.getText());
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * One progress dialog is created and then reused. The message takes effect only when it is
	 * first created, and later calls show the existing dialog again. Cancelling it with back calls
	 * stopLogin on UpdateRescueProtocol.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UpdateRescueProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		// Checks isShowing, so calling this when nothing is shown does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_fee_type:
			pickDialog = new PickDialog(this, "请选择付费类型",
					new PickDialogListener() {

						@Override
						public void onRightBtnClick() {
						}

						@Override
						public void onListItemLongClick(int position,
								String string) {
						}

						@Override
						public void onListItemClick(int position, String string) {
							tv_fee_type.setText(string);
						}

						@Override
						public void onLeftBtnClick() {
						}

						@Override
						public void onCancel() {
						}
					});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(feeInfo));
			break;
		case R.id.spinner_instrument_num:
			pickDialog = new PickDialog(this, "请分配救援车设备号",
					new PickDialogListener() {

						@Override
						public void onRightBtnClick() {
						}

						@Override
						public void onListItemLongClick(int position,
								String string) {
						}

						@Override
						public void onListItemClick(int position, String string) {
							spinner_instrument_num.setText(string);
							// "无GPS" maps to an empty device id, so no position lookup is
							// attempted for it.
							if (string.equals("无GPS")) {
								mDrn = "";
							} else {
								mDrn = string;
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
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(instruementNumInfo));
			break;
		case R.id.tv_rescue_vehicle:
			pickDialog = new PickDialog(this, "请分配救援车牌号",
					new PickDialogListener() {

						@Override
						public void onRightBtnClick() {
						}

						@Override
						public void onListItemLongClick(int position,
								String string) {
						}

						@Override
						public void onListItemClick(int position, String string) {
							tv_rescue_vehicle.setText(string);
						}

						@Override
						public void onLeftBtnClick() {
						}

						@Override
						public void onCancel() {
						}
					});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils
					.getArraylistbyStringArray(vehicleInfo));
			break;
		case R.id.et_rescuer_name:
			pickDialog = new PickDialog(this, "请分配救援人员姓名",
					new PickDialogListener() {

						@Override
						public void onRightBtnClick() {
						}

						@Override
						public void onListItemLongClick(int position,
								String string) {
						}

						@Override
						public void onListItemClick(int position, String string) {
							// Rejects picking the same entry for both rescuer slots by comparing
							// the displayed strings.
							String s = et_rescue_phone.getText().toString();
							if (string.equals(s)) {
								new WarningView().toast(
										AssignRescueCarActivity.this, "请不要重复选择救援人员");
								return;
							}
							// position indexes vehicleList because the picker list was built in
							// the same order.
							mFormRescueInfo.setrUname(vehicleList.get(position)
									.getName());
							mFormRescueInfo.setrMobile(vehicleList.get(
									position).getMobile());
							et_rescue_name.setText(string);
						}

						@Override
						public void onLeftBtnClick() {
						}

						@Override
						public void onCancel() {
						}
					});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils
					.getArraylistbyStringArray(rescuerName));
			break;
		case R.id.et_rescuer_phone:
			pickDialog = new PickDialog(this, "请分配救援人员姓名",
					new PickDialogListener() {

						@Override
						public void onRightBtnClick() {
						}

						@Override
						public void onListItemLongClick(int position,
								String string) {
						}

						@Override
						public void onListItemClick(int position, String string) {
							String s2 = et_rescue_name.getText().toString();
							if (string.equals(s2)) {
								new WarningView().toast(
										AssignRescueCarActivity.this, "请不要重复选择救援人员");
								return;
							}
							et_rescue_phone.setText(string);
							// The second slot fills rUname1 and rMobile1, kept separate from the
							// first rescuer's fields.
							mFormRescueInfo.setrUname1(vehicleList
									.get(position).getName());
							mFormRescueInfo.setrMobile1(vehicleList.get(
									position).getMobile());
						}

						@Override
						public void onLeftBtnClick() {
						}

						@Override
						public void onCancel() {
						}
					});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils
					.getArraylistbyStringArray(rescuerMobile));
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer if one exists and drops the reference.
		super.onDestroy();
		if(mTimer!=null){
			mTimer.stop();
			mTimer=null;
		}
	}

	/**
	 * Attached to the distance field in initView; all three callbacks are empty, so typing
	 * triggers nothing.
	 */
	class EditChangeListenerRescueDistance implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Same empty TextWatcher shape as the distance listener, and no callback does anything.
	 */
	class EditChangeListenerRescueName implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Same empty TextWatcher shape; its callbacks have no body.
	 */
	class EditChangeListenerCarNum implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Same empty TextWatcher shape; its callbacks have no body.
	 */
	class EditChangeListenerRescuePhone implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}
}

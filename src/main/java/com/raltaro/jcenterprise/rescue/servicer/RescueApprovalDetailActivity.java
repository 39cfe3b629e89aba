/*
 * Shows one rescue case passed in the intent, colours its progress stages by status, and lets the
 * user approve or reject it. When the case has a non-empty getrDno and an early enough status, a
 * framework Timer repeatedly fetches a position from a configurable service. Each usable position
 * becomes the start of a driving route search to the case's location. The search callback fills in
 * distance and estimated arrival time. Approval and rejection go through UpdateRescueProtocol
 * behind one shared progress dialog and close the screen on success, and onDestroy stops the
 * timer.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.VolleyError;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.framework.utils.AMapUtil;
import com.raltaro.jcenterprise.GuideActivity;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.UpdateRescueProtocol;
import com.raltaro.jcenterprise.shangdai.RejectCheckDialog;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 救援审批详情界面
 * 
 */
public class RescueApprovalDetailActivity extends FragmentActivity implements
		RouteSearch.OnRouteSearchListener {
	private CommonTitleView mTitle;
	private TextView tv_phone;  //电话拨打
	/**
	 * Arrow and circle icon pairs for the check, depart, arrival, finish and rate stages; initView
	 * turns more pairs red the further the status has advanced.
	 */
	private ImageView iv_arrow_check, iv_circle_check, iv_arrow_depart,
			iv_circle_depart, iv_arrow_arrival, iv_circle_arrival,
			iv_arrow_finish, iv_circle_finish, iv_arrow_rate, iv_circle_rate;
	/**
	 * Detail rows that initView hides when the status is 7, 8 or -2, since no rescuer has been
	 * assigned then.
	 */
	private RelativeLayout rl_fee_type, rl_service_station, rl_instrument_num,
			rl_rescue_car, rl_rescue_person, rl_resuce_phone,
			rl_rescue_distance, rl_rescue_time;
	private LinearLayout ll_check;
	private TextView tv_rescue_distance, tv_rescue_time, tv_rescue_phone;
	private Button btn_agree, btn_reject;
	/**
	 * Taken from the "fromRescueApproval" extra; when true, initView skips the loop that enables
	 * or disables the approve and reject buttons.
	 */
	private boolean isNew;
	/**
	 * Status the caller saw, read from the "status" byte extra; initView compares it with the
	 * case's current status to decide whether the buttons stay usable.
	 */
	private byte intentStatus;
	/**
	 * Reply records loaded from UserFeedBackReplyDB in onCreate, which replaces this initial empty
	 * list; initView matches them against the case id.
	 */
	private List<FormUserFeedBackReply> userFeedBackReplyList = new ArrayList<FormUserFeedBackReply>();
	private FormRescueInfo mFormRescueInfo;
	private ProgressDialog mProgressDialog;

	/**
	 * Set on every position response with positive coordinates; stays null until the first one,
	 * and searchRouteResult does nothing while it is null.
	 */
	private LatLonPoint mStartPoint = null;// 起点，
	/**
	 * Set once by setDesPoint from the case's own coordinates.
	 */
	private LatLonPoint mEndPoint = null;// 终点
	private RouteSearch mRouteSearch;// 路径搜索对象
	private DriveRouteResult mDriveRouteResult;// 驾车模式查询结果
	/**
	 * Only route type handled by searchRouteResult; any other value sends no query.
	 */
	private final int ROUTE_TYPE_DRIVE = 2;

	/**
	 * Created only when onCreate decides to poll, so it may stay null; onDestroy checks for that.
	 */
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_rescue_approval_detail);

		userFeedBackReplyList = UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();

		// The "RescueInfo" extra must be present, because initView and the checks below read it
		// without a null test.
		mFormRescueInfo = (FormRescueInfo) getIntent().getSerializableExtra("RescueInfo");
		isNew = getIntent().getBooleanExtra("fromRescueApproval", false);
		intentStatus = getIntent().getByteExtra("status", (byte) 0);
		// Views must be bound before polling starts, because the route callback writes to
		// tv_rescue_distance and tv_rescue_time.
		initView();
		if(mFormRescueInfo.getrDno().length() > 0) { //if server send back instrument number, then we should contact with instrument
			
			int status = mFormRescueInfo.getStatus();
			int payType = mFormRescueInfo.getPayType();
			// Polling happens for status 0 or 1 with any pay type, and for status 2 only when
			// payType is not 0. Example: status 2 with payType 0 gives 2 < 3 true, but payType !=
			// 0 is false and 2 < 2 is false, so nothing is polled; status 3 or higher never polls.
			if(status < 3 && (payType != 0 || status < 2))
			{
				// Creates mEndPoint and mRouteSearch, which the response handler needs before it
				// can search a route.
				setDesPoint();
				// The URL is built once and captured by the timer callback, so each later request
				// repeats the same query.
				final String url = initData();
				// Requests a position immediately; the timer then repeats the request with the
				// period of 20000 passed to start.
				httpGetService(url);
		
				mTimer = new Timer(new TimerListener() {
					
					@Override
					public void onPeriod(Object data) {
						Log.v("time", "time is up");
						httpGetService(url);
					}
				});
				mTimer.start(20000);
			}
		}
		
	}

	/**
	 * Click handler; ACTION_DIAL only opens the dialer with the number filled in, so the user
	 * still places the call.
	 */
	public void phoneCustomer(View v) { // call customer's phone
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + tv_phone.getText());
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * Same as phoneCustomer, but dials the rescuer's number shown in tv_rescue_phone.
	 */
	public void phoneRescue(View v) { // call rescuer's phone
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + tv_rescue_phone.getText());
		intent.setData(data);
		startActivity(intent);
	}
	
	private String initData() {
		String tid = mFormRescueInfo.getrDno();
		String phone = mFormRescueInfo.getMobile();
		
		// The base address comes from the "position_url" key of the "settings" preferences, with a
		// built-in default; tid and userflag are appended as-is.
		String url = getSharedPreferences("settings", MODE_PRIVATE).getString("position_url",
				"http://position.example/positionservice/Position.asmx/GetPositionInfo") + "?tid=" + tid + "&userflag=" + phone;
		Log.v("url is", url);

		return url;
	}
	
	/**
	 * Fetches the position JSON and reads its "lon" and "lat" strings. A usable pair replaces
	 * mStartPoint and triggers a new driving route search, so each successful poll refreshes the
	 * distance and time shown.
	 */
	private void httpGetService(String url) {
		HTTPUtils.get(this, url, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				try {	
					Log.v("time", response);
					JSONObject jsonObject = new JSONObject(response);
					String lonStr = jsonObject.getString("lon");
					String latStr = jsonObject.getString("lat");
					float lon = GpsUtils.strToFloat(lonStr);
					float lat = GpsUtils.strToFloat(latStr);

					// Both values must be above zero. A zero, missing or negative coordinate
					// leaves the previous start point and displayed values unchanged.
					if(lon > 0 && lat > 0) {
						// LatLonPoint takes latitude first, the reverse of the order the values
						// were parsed in.
						mStartPoint = new LatLonPoint(lat, lon);
						searchRouteResult(ROUTE_TYPE_DRIVE, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
	}
	
	/**
	 * The case stores coordinates as integers in millionths of a degree. Dividing by 1000000 turns
	 * 116400000 into 116.4, and GpsUtils.WorldToMars converts the pair before it becomes the route
	 * end point.
	 */
	private void setDesPoint() {
		int lon = mFormRescueInfo.getLon();
		int lat = mFormRescueInfo.getLat();
		PointDouble pd = GpsUtils.WorldToMars((double)lat / 1000000, (double)lon / 1000000);
		mEndPoint = new LatLonPoint(pd.lat, pd.lon);
		// Registers this activity, so drive results arrive in onDriveRouteSearched.
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}
	
	private void initView() {
		initActionBar();
		ll_check = (LinearLayout)findViewById(R.id.ll_check);
		btn_agree = (Button)findViewById(R.id.btn_agree);
		btn_reject = (Button)findViewById(R.id.btn_reject);
		
		// User type -1 hides both decision buttons entirely.
		if(PrefsSys.getUserType() == -1) {
			btn_agree.setVisibility(View.GONE);
			btn_reject.setVisibility(View.GONE);
		}

		iv_arrow_check = (ImageView) findViewById(R.id.iv_arrow_check);
		iv_circle_check = (ImageView) findViewById(R.id.iv_circle_check);
		iv_arrow_depart = (ImageView) findViewById(R.id.iv_arrow_depart);
		iv_circle_depart = (ImageView) findViewById(R.id.iv_circle_depart);
		iv_arrow_arrival = (ImageView) findViewById(R.id.iv_arrow_arrival);
		iv_circle_arrival = (ImageView) findViewById(R.id.iv_circle_arrival);
		iv_arrow_finish = (ImageView) findViewById(R.id.iv_arrow_finish);
		iv_circle_finish = (ImageView) findViewById(R.id.iv_circle_finish);
		iv_arrow_rate = (ImageView) findViewById(R.id.iv_arrow_rate);
		iv_circle_rate = (ImageView) findViewById(R.id.iv_circle_rate);
		TextView tv_rescue_num = (TextView) findViewById(R.id.tv_case_num);
		tv_rescue_num.setText(mFormRescueInfo.getSno());
		TextView tv_chassis_num = (TextView) findViewById(R.id.tv_chassis_num);
		tv_chassis_num.setText(mFormRescueInfo.getVin1());
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(mFormRescueInfo.getUname());
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(mFormRescueInfo.getMobile());
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(mFormRescueInfo.getAddr());
		TextView tv_rescue_detail = (TextView) findViewById(R.id.tv_rescue_detail);
		tv_rescue_detail.setText(mFormRescueInfo.getTroubleRemark());
		TextView tv_fee_type = (TextView) findViewById(R.id.tv_fee_type);
		// Only payType 1 shows the first label; every other value shows the second.
		tv_fee_type.setText(mFormRescueInfo.getPayType() == 1 ? "厂家付费" : "用户付费");
		
		TextView tv_service_station = (TextView) findViewById(R.id.tv_service_station);
		tv_service_station.setText(mFormRescueInfo.getOname());
		TextView tv_instrument_num = (TextView) findViewById(R.id.tv_instrument_num);
		tv_instrument_num.setText(mFormRescueInfo.getrDno());
		TextView tv_rescue_car = (TextView) findViewById(R.id.tv_rescue_car);
		tv_rescue_car.setText(mFormRescueInfo.getrLpn());
		TextView tv_rescue_person = (TextView) findViewById(R.id.tv_rescue_person);
		tv_rescue_person.setText(mFormRescueInfo.getrUname());
		tv_rescue_phone = (TextView) findViewById(R.id.tv_rescue_phone);
		tv_rescue_phone.setText(mFormRescueInfo.getrMobile());
		tv_rescue_distance = (TextView) findViewById(R.id.tv_rescue_distance);
		tv_rescue_time = (TextView) findViewById(R.id.tv_rescue_time);

		rl_fee_type = (RelativeLayout) findViewById(R.id.rl_fee_type);
		rl_service_station = (RelativeLayout) findViewById(R.id.rl_service_station);
		rl_instrument_num = (RelativeLayout) findViewById(R.id.rl_instrument_num);
		rl_rescue_car = (RelativeLayout) findViewById(R.id.rl_rescue_car);
		rl_rescue_person = (RelativeLayout) findViewById(R.id.rl_rescue_person);
		rl_resuce_phone = (RelativeLayout) findViewById(R.id.rl_resuce_phone);
		rl_rescue_distance = (RelativeLayout) findViewById(R.id.rl_rescue_distance);
		rl_rescue_time = (RelativeLayout) findViewById(R.id.rl_rescue_time);

		// Each status from 1 to 5 colours one stage more than the one before it. Statuses 7, 8 and
		// -2 colour only the check stage, and any other value leaves the layout's default icons.
		int status = mFormRescueInfo.getStatus();
		if(status == 1)
		{
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);	//救援审核
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);	//前往现场
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
		} else if(status == 2) {
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);	//救援审核
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);	//前往现场
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			// At status 2, cases with payType 1 do not get the arrival stage coloured.
			if(mFormRescueInfo.getPayType() != 1)
			{
				iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);	//到达现场
				iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			}
		} else if(status == 3) {
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);	//救援审核
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);	//前往现场
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);	//到达现场
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
		} else if(status == 4) {
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);	//救援审核
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);	//前往现场
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);	//到达现场
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);	//救援完成
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			mFormRescueInfo.setRescueRemark(mFormRescueInfo.getRescueRemark());
		} else if(status == 5) {
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);	//救援审核
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);	//前往现场
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);	//到达现场
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);	//救援完成
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);		//用户评价
			iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
			mFormRescueInfo.setRescueRemark(mFormRescueInfo.getRescueRemark());
		} else if(status == 8 || status == 7 || status == -2) {
			if (!isNew) {
				// For each reply whose uid equals the case id, the buttons are enabled when the
				// intent's status equals the current status, otherwise disabled with red text.
				// Example: intent status 8 against case status 7 disables both. With no matching
				// reply, the buttons keep their layout state.
				for(int i = 0; i < userFeedBackReplyList.size(); i++) {
					long id = mFormRescueInfo.getId();
					int currentStatus = mFormRescueInfo.getStatus();
					long uid = userFeedBackReplyList.get(i).getUid();
					userFeedBackReplyList.get(i).getIsOwner();
					if(uid == id){
						if(intentStatus == currentStatus){
							btn_agree.setBackgroundResource(R.drawable.rule_bg2);
							btn_agree.setEnabled(true);
							btn_reject.setBackgroundResource(R.drawable.rule_bg2);
							btn_reject.setEnabled(true);
						}else{
							btn_agree.setBackgroundResource(R.drawable.bg_unpress);
							btn_agree.setTextColor(getResources().getColor(R.color.red));
							btn_agree.setEnabled(false);
							btn_reject.setBackgroundResource(R.drawable.bg_unpress);
							btn_reject.setTextColor(getResources().getColor(R.color.red));
							btn_reject.setEnabled(false);
						}
					}
				}
			}
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			// GONE removes the instrument row's space, while INVISIBLE keeps the other rows' space
			// in the layout.
			rl_instrument_num.setVisibility(View.GONE);
			rl_rescue_car.setVisibility(View.INVISIBLE);
			rl_rescue_person.setVisibility(View.INVISIBLE);
			rl_resuce_phone.setVisibility(View.INVISIBLE);
			rl_rescue_distance.setVisibility(View.INVISIBLE);
			rl_rescue_time.setVisibility(View.INVISIBLE);
		}
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.rescue_approval));
		// The back button only finishes the activity; the right title button is hidden.
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButtonGone();
	}

	public void btnAgree(View v) {
		String mMsgHint = getResources().getString(R.string.is_agree_case);
		// Confirming in the dialog submits the approval; cancelling does nothing.
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				// The local copy is marked status 8 before sending, and it stays that way even if
				// the request fails.
				mFormRescueInfo.setStatus(8);
				showDialog("正在提交数据");
				UpdateRescueProtocol.getInstance().sendQuery(5, mFormRescueInfo, new Informer() {  //5表示审批通过
					@Override
					public void informer(int id, AppType object) throws IOException {
						dismissDialog();

						// A 400 result with no payload shows the code and stops here.
						if (object == null && HttpURLConnection.HTTP_BAD_REQUEST == id) {
							new WarningView().toast(RescueApprovalDetailActivity.this, id, null);
							return;
						}

						// 正常响应
						if (id == 0) {
							DnUpdateRescueAck loginResult = (DnUpdateRescueAck) object;
							// An rc of 0 means success: stage icons update, a toast confirms, and
							// the screen closes.
							if (loginResult != null && loginResult.getRc() == 0) {
								new WarningView().toast(RescueApprovalDetailActivity.this, "审批成功");
								iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
								iv_circle_check.setImageResource(R.drawable.iv_red_circle);
								finish();
							} else {
								new WarningView().toast(RescueApprovalDetailActivity.this, loginResult.getRc(), loginResult.getErrMsg());
							}
						}
					}
				});
			}
		}, new DialogView.CancelListener() {
			@Override
			public void onClick() {
			}
		}, mMsgHint);
		dv.show();
		// The confirm label is set after show.
		dv.setConfirmBtnText(R.string.confirm);
	}

	/**
	 * Opens RejectCheckDialog for the case's getOid. Its callback stores the reason and chosen
	 * station id in the case, then sends query code 3.
	 */
	private void showMyDialog() {    //3表示拒绝
		FragmentManager fm = getSupportFragmentManager();
		long id = mFormRescueInfo.getOid();
		RejectCheckDialog md = new RejectCheckDialog(id, new RejectCheckDialog.onLoginListener(){

			@Override
			public void login(String rejectReason, long stationId) {
				mFormRescueInfo.setRescueRemark(rejectReason);
				mFormRescueInfo.setrStationId(stationId);
				showDialog("正在提交数据");
				UpdateRescueProtocol.getInstance().sendQuery(3, mFormRescueInfo, new Informer() {
					@Override
					public void informer(int id, AppType object) throws IOException {
						dismissDialog();

						if (object == null && HttpURLConnection.HTTP_BAD_REQUEST == id) {
							new WarningView().toast(RescueApprovalDetailActivity.this, id, null);
							return;
						}

						// 正常响应
						if (id == 0) {
							DnUpdateRescueAck loginResult = (DnUpdateRescueAck) object;
							if (loginResult != null && loginResult.getRc() == 0) {
								finish();
							} else if (loginResult.getCurrentStatus() == -10){
								new WarningView().toast(RescueApprovalDetailActivity.this, "修改状态失败");
							} else{
								new WarningView().toast(RescueApprovalDetailActivity.this, loginResult.getRc(), loginResult.getErrMsg());
							}
						}
					}
				});

			}

		});

		md.show(fm, "MyDialog");
	}

	public void btnReject(View v) {
		showMyDialog();
	}

	/**
	 * Keeps a single dialog. Only the first call uses msg; later calls re-show it with the
	 * original text. Back-button cancel calls stopLogin, while touching outside does not cancel.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							UpdateRescueProtocol.getInstance().stopLogin();
						}
					});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Opens GuideActivity only when both stored coordinates are non-zero; otherwise a toast asks
	 * that the customer report the vehicle position.
	 */
	public void guide(View v) {
		if(mFormRescueInfo.getLat() != 0 && mFormRescueInfo.getLon() != 0) {
				Intent intent = new Intent();
				intent.putExtra("RescueInfo", mFormRescueInfo);
				intent.setClass(this, GuideActivity.class);
				startActivity(intent);
			} else {
				new WarningView().toast(this, "该客户还没有上报故障车位置，请引导客户上报位置");
			}
		
	}
	
	/**
	 * 开始搜索路径规划方案
	 */
	private void searchRouteResult(int routeType, int mode) {
		// Quietly does nothing until both ends are known, which for the start point means the
		// first usable position response.
		if (mStartPoint == null || mEndPoint == null) {
			return;
		}

		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		// 驾车路径规划
		if (routeType == ROUTE_TYPE_DRIVE) {
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			// The query runs asynchronously and its result comes back through
			// onDriveRouteSearched.
			mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} 
	}

	/**
	 * Only driving routes are requested, so bus, walk and ride callbacks have nothing to do.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
	}
	/**
	 * 驾车路径规划结果回调
	 * errorCode = 1000 表示成功
	 *
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Any other code is shown directly as a toast.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					// Only the first path returned is used.
					DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
					// Distance and duration are truncated to int; the duration is multiplied by
					// 1000, turning the route's seconds into milliseconds for
					// GpsUtils.afterDateTime.
					int dis = (int) drivePath.getDistance();
					int dur = (int) drivePath.getDuration();
					tv_rescue_distance.setText(AMapUtil.getFriendlyLength(dis));

					tv_rescue_time.setText(GpsUtils.afterDateTime(dur*1000));
				} else if (result != null && result.getPaths() == null) {
					new WarningView().toast(this, "对不起，没有搜索到相关数据！");
				}

			} else {
				new WarningView().toast(this, "对不起，没有搜索到相关数据！");
			}
		} else {
			new WarningView().toast(this, errorCode);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
	}

	@Override  //如果此界面已经结束， 要及时将timer关闭
	protected void onDestroy() {
		super.onDestroy();
		
		// Stopping and clearing the timer keeps it from issuing further position requests after
		// the activity is gone.
		if(mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}
	}
	
	
}

/*
 * Shows one rescue case passed in the intent as "RescueInfo" and lets the servicer move it
 * forward. From status 1 the button opens PhotoAndUpdownActivity; from status 2 or 3 it sends the
 * typed remark with status 4 through UpdateRescueProtocol. A new status-1 case can also be
 * cancelled with status -1. While the case has a GPS device number and is early enough, a Timer
 * polls a position service and hands the rescue car's coordinates to an AMap drive-route search
 * toward the case location, which fills in distance and arrival time. mFormRescueInfo is changed
 * before each request and set back from mPrevStatus when the request fails or is cancelled.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.framework.utils.AMapUtil;
import com.raltaro.jcenterprise.GuideActivity;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.UpdateRescueProtocol;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoAndUpdownActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listeners on itself: the route-search callbacks for the distance and time
 * display, touch handling so the remark box can scroll, and clicks for the service-type picker.
 */
public class RescueStateDetailActivity extends FragmentActivity implements RouteSearch.OnRouteSearchListener,View.OnTouchListener,View.OnClickListener {
	
	private PickDialog pickDialog;
	private CommonTitleView mTitle;
	private TextView tv_rescue_num;
	private TextView tv_chassis_num;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_phone_customer;
	private TextView tv_address; 
	private TextView tv_rescue_detail;
	private TextView tv_fee_type;
	private TextView tv_instrument_num;
	private TextView tv_rescue_car;
	private TextView tv_rescue_distance;
	private TextView tv_rescue_time;
	private TextView tv_rescue_person;
	private TextView tv_rescue_phone;
	private Button btn_rescue;
	private FrameLayout fm_fault_detail;
	private TextView et_serverType;//服务类型;
	private EditText ed_jianyi;
	private ProgressDialog  mProgressDialog;
	private FormRescueInfo mFormRescueInfo;
	private Timer mTimer;
	/**
	 * Rescue car position in millionths of a degree, filled from each position response; for
	 * example 116.397 becomes roughly 116397000.
	 */
	private int rescueCarLon;
	private int rescueCarLat;
	private DialogCancelAppoint dialog;
	/**
	 * Status sent by the caller under "status" (0 when absent); a matching feedback entry enables
	 * the action button only when this equals the case's current status.
	 */
	private byte intentStatus;
	/**
	 * True when opened with "fromNeedTodoCase"; such a case skips the feedback-list checks, and at
	 * status 1 it gets a cancel button.
	 */
	private boolean isNew;
	/**
	 * Replaced in onCreate from UserFeedBackReplyDB; only entries whose uid equals the case id
	 * affect the button state.
	 */
	private List<FormUserFeedBackReply> userFeedBackReplyList=new ArrayList<FormUserFeedBackReply>();
	private ImageView iv_arrow_check;
	private ImageView iv_circle_check;
	private ImageView iv_arrow_arrival;
	private ImageView iv_circle_arrival;
	private ImageView iv_arrow_finish;
	private ImageView iv_circle_finish;
	private ImageView iv_arrow_rate;
	private ImageView iv_circle_rate;
	private TextView tv_distance_above;
	/**
	 * Choices for the service-type picker; picking the last entry, 其它, is the only choice that
	 * leaves the remark box visible and empty for free text.
	 */
	String[] baoyangInfo={"发动机故障","离合器故障","变速箱故障","蓄电池故障","后桥故障","电气故障","尿素泵故障","管类及阀类故障","车辆整改优化项目","其它"};
	/**
	 * Set only when the position service returns positive longitude and latitude, so the route
	 * search returns early until a usable fix arrives.
	 */
	private LatLonPoint mStartPoint = null;//起点
	/**
	 * Case location after conversion in setDesPoint; it stays null when tracking is not started,
	 * so the route search never runs.
	 */
	private LatLonPoint mEndPoint = null;//终点
	private RouteSearch mRouteSearch;
	private DriveRouteResult mDriveRouteResult;
	/**
	 * The only route type searchRouteResult handles; the other route callbacks are empty.
	 */
	private final int ROUTE_TYPE_DRIVE = 2;
	/**
	 * Makes the first position request happen once, straight away, before the timer's first tick.
	 */
	private boolean isOvershow;
	/**
	 * Status held before btnRescue sets status 4, restored when the update fails or its progress
	 * dialog is cancelled.
	 */
	private byte mPrevStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue_state_detail);
		// Loaded before initView because initUiData walks this list to decide whether the button
		// is enabled.
		userFeedBackReplyList=UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();
		mFormRescueInfo = (FormRescueInfo) getIntent().getSerializableExtra("RescueInfo");
		isNew=getIntent().getBooleanExtra("fromNeedTodoCase", false);
		intentStatus=getIntent().getByteExtra("status", (byte) 0);
		initView();
		// An empty device number means no position can be fetched, so no timer is created and
		// onStop/onResume have nothing to pause.
		if(!mFormRescueInfo.getrDno().isEmpty()){//只有带GPS设备号的救援车才跟踪位置
			final int status=mFormRescueInfo.getStatus();
			int payType= mFormRescueInfo.getPayType();//付款方式（0用户付，1厂家付）
			// Tracking runs only before arrival. Status 1 is tracked for any pay type; status 2 is
			// tracked only when payType is not 0 (for example factory-paid, 1); status 3 and above
			// are never tracked.
			if(status<3&&(payType!=0||status<2)){
				// Must come before the first request because the route search needs mEndPoint and
				// mRouteSearch to exist.
				setDesPoint();
				final String url=initData();
				if(!isOvershow){
					// The first call passes true so a failed lookup shows a toast; later timer
					// calls pass false and fail silently.
					httpGetService(url,true);
					isOvershow=true;
				}
				mTimer = new Timer(new TimerListener(){
					@Override
					public void onPeriod(Object obj) {
						Log.v("time", "time is up");
						httpGetService(url,false);
					}		
				});
				// Hands the timer 20 * 1000 = 20000 ms; onResume restarts it with the same period.
				mTimer.start(20*1000);//20s打开定时器
			}
		}
	}	
	private String initData() {
		String number=mFormRescueInfo.getrDno();
		String mobileNo=mFormRescueInfo.getMobile();	
		// The base address comes from the "settings" preference "position_url", falling back to
		// the literal default. The device number goes in as tid and the case mobile as userflag,
		// both URI-encoded, so a space becomes %20.
		String url=getSharedPreferences("settings", MODE_PRIVATE).getString("position_url",
				"http://position.example/positionservice/Position.asmx/GetPositionInfo")+"?tid="+Uri.encode(number)+"&"+"userflag="+Uri.encode(mobileNo);
		Log.v("url is", url);
		return url;
	}
	private void httpGetService(String url,final boolean isOncreate) {	
		HTTPUtils.get(this, url, new VolleyListener(){
			@Override
			public void onResponse(String response) {
				try {
					Log.v("time", response);
					// A reply without "lon" or "lat" throws JSONException, which is only printed,
					// so that poll changes nothing.
					JSONObject json = new JSONObject(response);
					String lon=json.getString("lon");
					String lat=json.getString("lat");
					float lonv=GpsUtils.strToFloat(lon);
					float latv =GpsUtils.strToFloat(lat);
					// Stored whether or not the value is usable; the route search below is gated
					// on the float values instead.
					rescueCarLon=(int) (lonv * 1E6F);
					rescueCarLat=(int) (latv * 1E6F);	
					// Zero or negative in either axis counts as no position: no route search runs,
					// and only the first call warns.
					if(lonv>0&&latv>0){
						mStartPoint=new LatLonPoint(latv, lonv);
						searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault);
					}else if(isOncreate){
						new WarningView().toast(RescueStateDetailActivity.this, "对不起，查不到救援车位置");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network errors warn only on the first call; timer failures are ignored and the
				// next tick simply tries again.
				if(isOncreate){
				new WarningView().toast(RescueStateDetailActivity.this, "对不起，查不到救援车位置");
				}
			}
		});
	}
	private void setDesPoint() {		
		int taskLon= mFormRescueInfo.getLon();
		int taskLat=mFormRescueInfo.getLat();
		// Case coordinates are stored in millionths of a degree, so 39908000 becomes 39.908 before
		// passing through GpsUtils.WorldToMars; the result is the route's destination.
		PointDouble pd=GpsUtils.WorldToMars(taskLat/1000000.0, taskLon/1000000.0);
		mEndPoint=new LatLonPoint(pd.lat, pd.lon);
		// The search object is built once here and reused by every later searchRouteResult call,
		// with this activity receiving the results.
		mRouteSearch=new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}
	private void spinner_baoyang_setting() {		
		// A TextView used as a picker: clicks go to onClick, which opens the service-type list.
		et_serverType=(TextView) findViewById(R.id.spinner_baoyang);
		et_serverType.setOnClickListener(this);
	}
	private void initView(){
		initActionBar();
		spinner_baoyang_setting();
		ed_jianyi=(EditText) findViewById(R.id.ed_jianyi);
		// Lets a long remark scroll inside a scrolling parent; see onTouch.
		ed_jianyi.setOnTouchListener(this);
		fm_fault_detail =(FrameLayout) findViewById(R.id.fm_baoyang);
		btn_rescue = (Button) findViewById(R.id.btn_rescue);
		tv_distance_above=(TextView) findViewById(R.id.tv_distance_above);
		iv_arrow_check=(ImageView) findViewById(R.id.iv_arrow_check);
		iv_circle_check=(ImageView) findViewById(R.id.iv_circle_check);
		iv_arrow_arrival=(ImageView) findViewById(R.id.iv_arrow_arrival);
		iv_circle_arrival=(ImageView) findViewById(R.id.iv_circle_arrival);
		iv_arrow_finish=(ImageView) findViewById(R.id.iv_arrow_finish);
		iv_circle_finish=(ImageView) findViewById(R.id.iv_circle_finish);
		iv_arrow_rate=(ImageView) findViewById(R.id.iv_arrow_rate);
		iv_circle_rate=(ImageView) findViewById(R.id.iv_circle_rate);
	
		// Uses the same id as tv_phone, so both fields point at one view, and phoneCustomer dials
		// the case mobile set in initUiData.
		tv_phone_customer = (TextView) findViewById(R.id.tv_phone);//客户联系电话
		tv_rescue_num = (TextView) findViewById(R.id.tv_case_num);
		tv_chassis_num = (TextView) findViewById(R.id.tv_chassis_num);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_rescue_detail = (TextView) findViewById(R.id.tv_rescue_detail);
		tv_fee_type = (TextView) findViewById(R.id.tv_fee_type);
		tv_instrument_num = (TextView) findViewById(R.id.tv_instrument_num);
		tv_rescue_car = (TextView) findViewById(R.id.tv_rescue_car);
		tv_rescue_distance = (TextView) findViewById(R.id.tv_rescue_distance);
		tv_rescue_phone = (TextView) findViewById(R.id.tv_rescue_phone);
		tv_rescue_person = (TextView) findViewById(R.id.tv_rescue_person);
		tv_rescue_time = (TextView) findViewById(R.id.tv_rescue_time);
		
		// Runs last because it needs every view above and mTitle from initActionBar.
		initUiData();
	}
	private void initUiData() {
		tv_rescue_num.setText(mFormRescueInfo.getSno());
		tv_chassis_num.setText(mFormRescueInfo.getVin1());
		tv_name.setText(mFormRescueInfo.getUname());
		tv_phone.setText(mFormRescueInfo.getMobile());
		tv_address.setText(mFormRescueInfo.getAddr());
		tv_rescue_detail.setText(mFormRescueInfo.getTroubleRemark());
		// payType 1 shows factory-paid; any other value, including 0, shows user-paid.
		tv_fee_type.setText(mFormRescueInfo.getPayType()==1?"厂家付费":"用户付费");
		if(mFormRescueInfo.getrDno().equals("")){
			tv_instrument_num.setText("无GPS");
		}else{
			tv_instrument_num.setText(mFormRescueInfo.getrDno());

		}//没有GPS的显示
		tv_rescue_car.setText(mFormRescueInfo.getrLpn());
		// The line is left blank only when both name and mobile are null.
		if(mFormRescueInfo.getrUname()==null&&mFormRescueInfo.getrMobile()==null){
			tv_rescue_person.setText("");
		}else{
			tv_rescue_person.setText(mFormRescueInfo.getrUname()+"    "+mFormRescueInfo.getrMobile());
		}
		if(mFormRescueInfo.getrUname1()==null&&mFormRescueInfo.getrMobile1()==null){
			tv_rescue_phone.setText("");
		}else{
			tv_rescue_phone.setText(mFormRescueInfo.getrUname1()+"    "+mFormRescueInfo.getrMobile1());	
		}
		
		// Status decides how many progress markers turn red and what the button says: 1 marks the
		// check step, 2 and 3 also arrival, 4 also finish, 5 all four. Other values, such as -1
		// after a cancel, keep the layout defaults.
		int status=mFormRescueInfo.getStatus();
		if(status==1){
			if(isNew){
				mTitle.setRightButton(getResources().getString(R.string.cancel_case),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMyDialog();	
					}
				});
			}else{
			// If no feedback entry matches the case id, the button keeps its layout state. A match
			// enables it, with the cancel option, only when intentStatus equals the current
			// status; otherwise it is greyed with red text and disabled.
			for(int i=0;i<userFeedBackReplyList.size();i++){
				long uid=userFeedBackReplyList.get(i).getUid();
				userFeedBackReplyList.get(i).getIsOwner();
				long id=mFormRescueInfo.getId();
				if(uid==id){
					if(intentStatus==status){
						btn_rescue.setBackgroundResource(R.drawable.rule_bg2);
						btn_rescue.setEnabled(true);
						mTitle.setRightButton(getResources().getString(R.string.cancel_case),new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showMyDialog();
							}
						});
					
					}else{
						btn_rescue.setBackgroundResource(R.drawable.bg_unpress);
						btn_rescue.setTextColor(getResources().getColor(R.color.red));
						btn_rescue.setEnabled(false);
					}
				}
			}
		}
			
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			btn_rescue.setText("到达救援地");		
		}else if(status==2){
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			// The factory-paid branch also clears and hides distance and time. Tracking can still
			// be running for this case (see onCreate), so later route results write into hidden
			// views.
			if(mFormRescueInfo.getPayType()==1){
				if(isNew){
					
				}else{
				for(int i=0;i<userFeedBackReplyList.size();i++){
					long uid=userFeedBackReplyList.get(i).getUid();
					long id=mFormRescueInfo.getId();
					if(uid==id){
						if(intentStatus==status){
							btn_rescue.setBackgroundResource(R.drawable.rule_bg2);
							btn_rescue.setEnabled(true);
						}else{
							btn_rescue.setBackgroundResource(R.drawable.bg_unpress);
							btn_rescue.setTextColor(getResources().getColor(R.color.red));
							btn_rescue.setEnabled(false);
						}
					}
				}
				}
				iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
				tv_distance_above.setVisibility(View.INVISIBLE);
				mTitle.setTitle("到达救援地");
				btn_rescue.setText("救援完成");
				fm_fault_detail.setVisibility(View.VISIBLE);
				tv_rescue_distance.setText("");
				tv_rescue_time.setText("");
				tv_rescue_distance.setVisibility(View.INVISIBLE);
				tv_rescue_time.setVisibility(View.INVISIBLE);
			}else{
				if(isNew){
					
				}else{
				for(int i=0;i<userFeedBackReplyList.size();i++){
					long uid=userFeedBackReplyList.get(i).getUid();
					userFeedBackReplyList.get(i).getIsOwner();
					status=mFormRescueInfo.getStatus();
					long id=mFormRescueInfo.getId();
					if(uid==id){
						if(intentStatus==status){
							btn_rescue.setBackgroundResource(R.drawable.rule_bg2);
							btn_rescue.setEnabled(true);
						}else{
							btn_rescue.setBackgroundResource(R.drawable.bg_unpress);
							btn_rescue.setTextColor(getResources().getColor(R.color.red));
							btn_rescue.setEnabled(false);
						}
					}
				}
				}
			mTitle.setTitle("到达救援地");
			btn_rescue.setText("救援完成");	
			fm_fault_detail.setVisibility(View.VISIBLE);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			tv_distance_above.setVisibility(View.INVISIBLE);}
		}else if(status==3){
			// Same enable rule as status 1, but without the cancel option.
			if(isNew){
				
			}else{
			for(int i=0;i<userFeedBackReplyList.size();i++){
				long uid=userFeedBackReplyList.get(i).getUid();
				userFeedBackReplyList.get(i).getIsOwner();
				status=mFormRescueInfo.getStatus();
				long id=mFormRescueInfo.getId();
				if(uid==id){
					if(intentStatus==status){
						btn_rescue.setBackgroundResource(R.drawable.rule_bg2);
						btn_rescue.setEnabled(true);
					}else{
						btn_rescue.setBackgroundResource(R.drawable.bg_unpress);
						btn_rescue.setTextColor(getResources().getColor(R.color.red));
						btn_rescue.setEnabled(false);
					}
				}
			}}
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			btn_rescue.setText("救援完成");
			mTitle.setTitle("到达救援地");
			fm_fault_detail.setVisibility(View.VISIBLE);
			tv_distance_above.setVisibility(View.INVISIBLE);
		}else if(status==4){
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			btn_rescue.setText("救援完成,待评价");
			// From status 4 on the remark is shown read-only and the type picker ignores clicks.
			// The button is greyed but not disabled; btnRescue has no action for status 4 or 5.
			ed_jianyi.setVisibility(View.VISIBLE);
			ed_jianyi.setFocusable(false);
			et_serverType.setClickable(false);
			btn_rescue.setBackgroundResource(R.drawable.bg_unpress);
			btn_rescue.setTextColor(getResources().getColor(R.color.red));
			mFormRescueInfo.setRescueRemark(mFormRescueInfo.getRescueRemark());
			ed_jianyi.setText(mFormRescueInfo.getRescueRemark());
			// The picker label shows the saved remark, which matches the chosen type unless free
			// text was entered under 其它.
			et_serverType.setText(mFormRescueInfo.getRescueRemark());
			tv_distance_above.setVisibility(View.INVISIBLE);
		}else if(status==5){
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
			btn_rescue.setText("已评价");
			ed_jianyi.setVisibility(View.VISIBLE);
			ed_jianyi.setFocusable(false);
			et_serverType.setClickable(false);
			btn_rescue.setBackgroundResource(R.drawable.bg_unpress);
			btn_rescue.setTextColor(getResources().getColor(R.color.red));
			mFormRescueInfo.setRescueRemark(mFormRescueInfo.getRescueRemark());
			ed_jianyi.setText(mFormRescueInfo.getRescueRemark());
			et_serverType.setText(mFormRescueInfo.getRescueRemark());
			tv_distance_above.setVisibility(View.INVISIBLE);
		}
	}
	private void showMyDialog(){
		FragmentManager manager = getSupportFragmentManager();
		// The callback ignores its argument and reads the reason straight from the dialog's text
		// field.
		dialog = new DialogCancelAppoint("是否取消案例","请输入取消案例原因",new DialogCancelAppoint.onLoginListener() {
			@Override
			public void login(final String user) {
				// 获取对话框内容
				String reason = dialog.edt_cancel_reason.getText().toString();
				// Status -1 and the reason are written into the shared case object before the
				// query type 0 request is sent.
				mFormRescueInfo.setStatus((byte) -1);
				mFormRescueInfo.setRescueRemark(reason);
				UpdateRescueProtocol.getInstance().sendQuery(0, mFormRescueInfo, new Informer(){
					@Override
					public void informer(int result, AppType obj) throws IOException { 
					// No progress dialog is shown for a cancel, so this only closes one left open
					// from an earlier submit.
					dismissDialog();
						// A null reply with code 400 shows the code. Otherwise result 0 with rc 0
						// closes the screen, rc not 0 shows the server's message, and any other
						// result shows the code.
						if(obj == null && 400 ==result){
				 			new WarningView().toast(RescueStateDetailActivity.this, result,null);
				 		}else{
				 			if(result == 0){
				 				DnAck	loginResult = (DnAck) obj;
				 				if(loginResult != null && loginResult.getRc() == 0){	
				 					new WarningView().toast(RescueStateDetailActivity.this, "案例取消成功");
				 					finish();
				 				}else{
				 					new WarningView().toast(RescueStateDetailActivity.this, loginResult.getErrMsg());
				 				}
				 			}else{
				 					new WarningView().toast(RescueStateDetailActivity.this, result,null);
				 			}
				 		}
				}});
				
			}});
		dialog.show(manager, "MyDialog");
	}
	private void initActionBar(){
		mTitle = (CommonTitleView)findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.at_rescue_address));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v){
				finish();
				}
		});	
	}
	/**
	 * Handles the main button for the pressed view; the case's current status picks the action.
	 */
	public void btnRescue(View v) {
		int status=mFormRescueInfo.getStatus();
		if(status==1){
			// Tracking stops when leaving for the photo step; onActivityResult redraws the screen
			// but does not restart the timer.
			if(mTimer != null){
				mTimer.stop();
			}
			Intent intent = new Intent();
			intent.setClass(this, PhotoAndUpdownActivity.class);
			intent.putExtra("RescueInfo", mFormRescueInfo);
			intent.putExtra("fromNeedTodoCase", true);
			intent.putExtra("intentStatus", mFormRescueInfo.getStatus());
			// Request code 10 is matched in onActivityResult together with result code 11.
			startActivityForResult(intent, 10);
		}else if((status==2&&mFormRescueInfo.getPayType()==0)||status==3||(status==2&&mFormRescueInfo.getPayType()==1)){
			if(ed_jianyi.getText().toString().length()==0){
				new WarningView().toast(RescueStateDetailActivity.this, "请简要描述救援过程");
			}else{
				// Status is raised to 4 before the reply arrives, so the previous value is saved
				// first for rollback.
				mPrevStatus=(byte) status;
				mFormRescueInfo.setStatus((byte) 4);
				// When a listed type was picked, the hidden remark box holds that type's text, so
				// the empty check passes and the type becomes the remark.
				mFormRescueInfo.setRescueRemark(ed_jianyi.getText().toString());
				showDialog("正在提交数据");
				// Query type 6; the reply goes to updateRescueInformer on the same shared case
				// object.
				UpdateRescueProtocol.getInstance().sendQuery(6, mFormRescueInfo, new updateRescueInformer());
			}
		}else if(isNew){

		}
	}
	public void guide(View v) {
 		// Either coordinate being 0 counts as no reported fault location, and the user is warned
 		// instead of sent to guidance.
 		if(mFormRescueInfo.getLat()!=0&&mFormRescueInfo.getLon()!=0){
			Intent intent = new Intent();
			intent.putExtra("RescueInfo", mFormRescueInfo);
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
 		}else{
 			new WarningView().toast(RescueStateDetailActivity.this, "该客户还没有上报故障车位置，请引导客户上报位置");
 		}
	}
	public void phoneCustomer(View v){
		// ACTION_DIAL only fills in the dialer; the user still has to place the call.
		Intent intent=new Intent(Intent.ACTION_DIAL);//调用拨号系统
		Uri data=Uri.parse("tel:"+tv_phone_customer.getText());//客户电话
		intent.setData(data);
		startActivity(intent);
	}
	private void showDialog(String msg){
		// Created once and reused afterward, so the message passed on later calls does not replace
		// the first one.
		if(null==mProgressDialog){
			mProgressDialog= ProgressDialog.show(this, getResources().getString(R.string.please_wait), msg);
			// Back can cancel but an outside touch cannot; cancelling sets the status back and
			// calls stopLogin.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					mFormRescueInfo.setStatus(mPrevStatus);
					UpdateRescueProtocol.getInstance().stopLogin();
				}
				
			});
		}else{
			mProgressDialog.show();					
		}
	}
	private void dismissDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 11 from the photo step counts; the returned case replaces the shared object,
		// and data is read without a null check.
		if(requestCode == 10 && resultCode == 11){
			mFormRescueInfo=(FormRescueInfo) data.getSerializableExtra("RescueInfo");
			initUiData();

			// Once the case leaves status 1, the cancel option offered in initUiData is removed.
			if(mFormRescueInfo.getStatus()!= 1){
				mTitle.setRightButtonGone();
			}
		}
	}
	/**
	 * Handles the status-update reply. Every failure path sets the status back from mPrevStatus
	 * before warning, so a retry starts from the old stage.
	 */
	private class updateRescueInformer implements Informer{
		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			if(obj == null && 400 ==result){
				mFormRescueInfo.setStatus(mPrevStatus);
	 			new WarningView().toast(RescueStateDetailActivity.this, result,null);
	 		}else{
	 			if(result == 0){
	 				DnAck	loginResult = (DnAck) obj;
	 				if(loginResult != null && loginResult.getRc() == 0){	
	 					// After a successful reply the UI is moved to the stage the status now
	 					// holds: 2 shows the arrival stage, and 4 marks the finish step and locks
	 					// the remark.
	 					if(mFormRescueInfo.getStatus()==2){
	 						if(mFormRescueInfo.getPayType()==1){
							mTitle.setTitle("到达救援地");
							btn_rescue.setText("救援完成");
							iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
							btn_rescue.setBackgroundResource(R.drawable.rule_bg2);
							ed_jianyi.setVisibility(View.VISIBLE);
							// Both arrival branches stop tracking and hide distance and time,
							// since the car has arrived.
							if(mTimer != null){
								mTimer.stop();
							}
							tv_rescue_distance.setText("");
							tv_rescue_time.setText("");
							tv_distance_above.setVisibility(View.INVISIBLE);
							tv_rescue_distance.setVisibility(View.INVISIBLE);
							tv_rescue_time.setVisibility(View.INVISIBLE);
	 						mTitle.setRightButtonGone();
	 					}else{
	 					mTitle.setTitle("到达救援地");	
	 					btn_rescue.setText("救援完成");
	 					ed_jianyi.setVisibility(View.VISIBLE);
 						iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
	 					iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
						if(mTimer != null){
							mTimer.stop();
						}
						tv_rescue_distance.setText("");
						tv_rescue_time.setText("");
						tv_distance_above.setVisibility(View.INVISIBLE);
						tv_rescue_distance.setVisibility(View.INVISIBLE);
						tv_rescue_time.setVisibility(View.INVISIBLE);
	 					mTitle.setRightButtonGone();
						}
	 					}else if(mFormRescueInfo.getStatus()==4){
	 					mTitle.setTitle(getResources().getString(R.string.rescue_finish));
	 					iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
	 					iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
						ed_jianyi.setFocusable(false);
						et_serverType.setClickable(false);
						btn_rescue.setText("救援完成,待评价");
						btn_rescue.setBackgroundResource(R.drawable.bg_unpress);
						btn_rescue.setTextColor(getResources().getColor(R.color.red));
						if(mTimer != null){
						mTimer.stop();
						}
						tv_rescue_distance.setText("");
						tv_rescue_time.setText("");
	 				}
	 				
	 			}else{
	 				// The server answered but refused: rc and its message are shown, and the
	 				// status is restored.
	 				mFormRescueInfo.setStatus(mPrevStatus);
	 				new WarningView().toast(RescueStateDetailActivity.this, loginResult.getRc(),loginResult.getErrMsg());
	 			}
	 		}else{
	 				mFormRescueInfo.setStatus(mPrevStatus);
	 				new WarningView().toast(RescueStateDetailActivity.this, result,null);
	 			}
	 		}
		}
		
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// While the remark box can still scroll, the parent is told not to steal the gesture until
		// the finger lifts. Returning false leaves normal touch handling to the EditText.
		if ( view.getId() == R.id.ed_jianyi && canVerticalScroll(ed_jianyi)){
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
	}
	/**
	 * Works out whether the box has hidden text it can scroll through.
	 */
	private boolean canVerticalScroll(EditText editText) {  
        //滚动的距离  
        int scrollY = editText.getScrollY();  
        //控件内容的总高度  
        int scrollRange = editText.getLayout().getHeight();  
        //控件实际显示的高度  
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();  
        //控件内容总高度与实际显示高度的差值  
        int scrollDifference = scrollRange - scrollExtent;  
  
        // Content exactly filling the view (difference 0) cannot scroll.
        if(scrollDifference == 0) {  
            return false;  
        }  
  
        // With 300 px of content in 200 px of view the difference is 100, so at scrollY 0 the
        // check 0 < 99 is true. Shorter content gives a negative difference and returns false at
        // the top.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_baoyang:
			pickDialog=new PickDialog(this, "请选择服务类型", new PickDialogListener() {
				
				@Override
				public void onRightBtnClick() {
					
				}
				
				@Override
				public void onListItemLongClick(int position, String string) {
					
				}
				
				@Override
				public void onListItemClick(int position, String string) {
					et_serverType.setText(string);
					// Only 其它 keeps the box visible and empty for typed text. Any other choice
					// hides it and stores the choice text there, so btnRescue submits the type
					// name as the remark.
					if(string.equals("其它")){
						ed_jianyi.setVisibility(View.VISIBLE);
						ed_jianyi.setText("");
					}else{
						ed_jianyi.setVisibility(View.GONE);
						ed_jianyi.setText(string);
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
			// List data is given after show() on a new dialog each time the picker opens.
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
			break;
		default:
			break;
		}
			
			
		
	}
	/**
	 * 开始搜索路径规划方案
	 */
	private void searchRouteResult(int routeType, int mode) {
		// Returns quietly until both a car position and a destination exist; the next timer tick
		// tries again.
		if (mStartPoint == null) {
			return;
		}
		if (mEndPoint == null) {
			return;
		}
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
							null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			// Asynchronous; the answer arrives in onDriveRouteSearched.
			mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		}
	}
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Any other code is shown to the user as a number.
		if(errorCode == 1000){//高德返回成功
			if(result != null && result.getPaths() != null){
				if(result.getPaths().size() > 0){
					mDriveRouteResult = result;
					// Only the first suggested path is used; an empty path list leaves the old
					// text in place.
					final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
					int dis = (int) drivePath.getDistance();
					int dur = (int) drivePath.getDuration();
					tv_rescue_distance.setText(AMapUtil.getFriendlyLength(dis));
					tv_distance_above.setText(AMapUtil.getFriendlyLength(dis));
					// Duration comes in seconds and is converted to milliseconds, so 1800 s
					// becomes 1800000 ms ahead of now.
					tv_rescue_time.setText(GpsUtils.afterDateTime(dur*1000));
				}else if(result != null && result.getPaths() == null){
					new WarningView().toast(RescueStateDetailActivity.this, "对不起，没有搜索到相关数据！");
				}
			}else{
				new WarningView().toast(RescueStateDetailActivity.this, "对不起，没有搜索到相关数据！");
			}
		}else{
			new WarningView().toast(RescueStateDetailActivity.this, errorCode);
		}
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		
	}
	@Override
	public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Records that onStop paused a running timer, so onResume restarts only that timer.
	 */
	private boolean isTimerValid;
	@Override
	protected void onStop() {
		super.onStop();
		// Polling stops while the screen is not visible.
		if(mTimer!=null&&mTimer.isRunning()){
		mTimer.stop();
		isTimerValid=true;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On the first onResume after onCreate this is false, so the timer onCreate already
		// started is not started a second time.
		if(isTimerValid){
		mTimer.start(20*1000);//20s打开定时器
		isTimerValid=false;
		}
	}
}

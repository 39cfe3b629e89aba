/*
 * Shows one service reservation received as a serialized Intent extra and lets staff move it
 * through its status values using two bottom buttons, a reject-reason picker and two date-time
 * pickers. onCreate maps the numeric status to a label, fills the text fields, and sets the button
 * labels, progress-step icons and button enablement for that status. The click handlers branch on
 * the button's current label text, so the label acts as the screen's state. Each handler sets the
 * new status on mReservation before sending the update through UpdateReservationProtocol. The
 * shared progress dialog is shown before each request, and the two Informer classes dismiss it and
 * then redraw from mReservation's status or from chooseSecond and isOkChangeTime.
 */
package com.raltaro.jcenterprise.service.servicer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.TimePickerDialogMinuAll;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.listener.OnDateSetListenerMinuAll;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.anew.PickDialogReject;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.GuideActivity;
import com.raltaro.jcenterprise.service.Reservation;
import com.raltaro.jcenterprise.service.UpdateReservationProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives results from both picker dialog types through the two onDateSet overloads, and watches
 * touches on the remark editor so the editor can scroll inside a scrolling parent.
 */
public class ServiceDetailActivity extends FragmentActivity implements OnDateSetListener, View.OnTouchListener,
		OnDateSetListenerMinuAll {
	private CommonTitleView mTitle;
	private TextView service_time, tv_appoint_time, tv_ok_time, tv_customer, tv_car_num, tv_car_mileage, tv_service_type,
			tv_phone, tv_service_detail, tv_service_time, ok_time, tv_reject;
	private EditText et_service_detail;
	private Button btn_submit_left, btn_submit_right;
	private ImageView iv_editor_time, iv_change_ok_time;
	private RelativeLayout rl_neirong,rl_state_process;
	/**
	 * Starting picker time is the current time plus 2 hours (1000*60*60*2 = 7,200,000 ms).
	 * onCreate may replace it with the reservation's arrival time, each picked time overwrites it,
	 * and the time informer formats it for display.
	 */
	private long chooseSecond = System.currentTimeMillis() + 1000 * 60 * 60 * 2;
	/**
	 * Set once in onCreate from the "Reservation" extra. Its status is changed locally before each
	 * update request and read back by UpdateServationInformer to choose which screen state to
	 * draw.
	 */
	private Reservation mReservation;
	private Dialog mServiceAppointDialog;
	private PickDialogReject pickDialog;
	/**
	 * isNew comes from the "fromServiceList" extra. isOkChangeTime is set just before a picker
	 * opens and tells onDateSet and the time informer whether the picked value is the estimated
	 * completion time (true) or the arrival time (false).
	 */
	private boolean isNew,isOkChangeTime;
	/**
	 * Status passed by the caller in the "status" extra (0 when absent), compared with the
	 * reservation's own status to decide whether the action buttons stay usable.
	 */
	private int intentStatus;
	private ImageView iv_arrow_arrival, iv_circle_arrival, iv_arrow_finish, iv_circle_finish, iv_arrow_check,
			iv_circle_check, iv_arrow_rate, iv_circle_rate, iv_arrow_rescuing, iv_circle_rescuing;
	private ProgressDialog mProgressDialog;
	/**
	 * Replaced in onCreate by the list from UserFeedBackReplyDB; entries whose uid equals the
	 * reservation id drive the button enablement checks.
	 */
	private List<FormUserFeedBackReply> userFeedBackReplyList = new ArrayList<FormUserFeedBackReply>();
	/**
	 * Reject reason chosen in the picker; the empty string means nothing is chosen and blocks the
	 * reject submit.
	 */
	private String reason = "";
	/**
	 * Reject reasons shown in the picker. A list click position indexes this same array, so its
	 * order and the list contents must stay aligned.
	 */
	private String[] carInfoArray = {
			"预约车辆信息有误，请核实后重新预约",
			"预约服务网点有误，请重新选择网点预约",
			"预约到店时间有误，请修改预约到店时间",
			"预约客户电话有误，请核实后重新预约",
			"因特殊原因，本店无法提供预约服务" };
	 private TimePickerDialog mDialogAll;
	 private TimePickerDialogMinuAll mDialogAllMinu;
	 /**
	  * 2 * 365 days in milliseconds, 730 * 86,400,000 = 63,072,000,000; used in both pickers as
	  * the latest selectable offset from now.
	  */
	 private long tenYears = 2 * 365 * 24 * 60 * 60 * 1000L;
	 SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		Intent intent = getIntent();
		userFeedBackReplyList = UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();// 本地数据库查询点赞评价表
		mReservation = (Reservation) intent.getSerializableExtra("Reservation");
		isNew = intent.getBooleanExtra("fromServiceList", false);
		intentStatus = intent.getIntExtra("status", 0);
		// initView must run before anything below, since it looks up every view this method writes
		// to.
		initView();
		TextView tv_appoint_num = (TextView) findViewById(R.id.tv_appoint_num);
		tv_appoint_num.setText(mReservation.getSno());
		// The string "null" is treated as no completion time and shown blank. Longer values are
		// cut to the first 16 characters, so a "yyyy-MM-dd HH:mm:ss" value shows as "yyyy-MM-dd
		// HH:mm".
		if (mReservation.getEstCplTime().equals("null")){
			tv_ok_time.setText("");
		}else{
			if (mReservation.getEstCplTime().length()>16){
				 tv_ok_time.setText(mReservation.getEstCplTime().substring(0,16));
			}else{
				tv_ok_time.setText(mReservation.getEstCplTime());
			}
		}
		tv_appoint_time.setText("创建时间:" + mReservation.getCt());
		tv_car_num.setText(mReservation.getVin1());
		tv_customer.setText(mReservation.getUname());
		tv_phone.setText(mReservation.getUmobile());
		tv_service_detail.setText(mReservation.getUserveRemark());
		// Only an arrival time longer than 16 characters is parsed back into chooseSecond, so a
		// shorter value leaves the two-hour default as the arrival picker's starting point.
		if (mReservation.getEstArrTime().length()>16){
			tv_service_time.setText(mReservation.getEstArrTime().subSequence(0,16)+"前到店");
			 chooseSecond= GpsUtils.getMillilsFormDateTime(mReservation.getEstArrTime().toString());
		}else{
			tv_service_time.setText(mReservation.getEstArrTime()+"前到店");
		}
		// Mileage arrives in tenths of a kilometre: 12345 becomes 1234.5 and displays as
		// "1234.5km". A negative value means no vehicle data and shows a fixed message instead.
		if (mReservation.getMile()<0){
			tv_car_mileage.setText("车辆未接入平台");
		}else{
			String mile = String.format("%.1f",
					(float)mReservation.getMile() / 10);
			tv_car_mileage.setText(mile + "km");
		}
		mReservation.getServeType();
		ArrayList<String> intList=new ArrayList<String>();
		// Each service-type code is found by a character search in the type string, so "0,3"
		// yields the labels for codes 0 and 3 in code order. Those labels are then joined with a
		// comma through the GpsUtils helpers.
		if (mReservation.getServeType().contains("0")){
			intList.add("保养");
		}
		if (mReservation.getServeType().contains("1")){
			intList.add("维修");
		}
		if (mReservation.getServeType().contains("2")){
			intList.add("保修");
		}
		if (mReservation.getServeType().contains("3")){
			intList.add("事故车");
		}
		String[] array = GpsUtils.getStringArraybyArraylist(intList);
		String resuit = GpsUtils.arrayToString(array,",");
		tv_service_type.setText(resuit);
		// The state stays empty for any status outside -3 to 5, and then none of the branches
		// below runs, leaving the layout's default views.
		String state = "";
		int status = mReservation.getStatus();
		switch (status) {
		case -3:
			state = "客户未到店";
			break;
		case -2:
			state = "客户已取消";
			break;
		case -1:
			state = "已拒绝";
			break;
		case 0:
			state = "待受理";
			break;
		case 1:
			state = "待到店";
			break;
		case 2:
			state = "待服务";
			break;
		case 3:
			state = "待评价";
			break;
		case 4:
			state = "已评价";
			break;
		case 5:
			state = "服务中";
			break;
		}
		// In the pending-acceptance state, isNew enables both buttons directly; otherwise the
		// feedback loop below decides.
		if (state.equals("待受理")) {
			if (isNew){
				btn_submit_left.setEnabled(true);
				btn_submit_right.setEnabled(true);
			}else{
				// Checks every stored feedback entry whose uid equals this reservation's id. A
				// matching status keeps both buttons enabled with the normal background, while a
				// mismatch disables them and turns their text red. The last matching entry wins,
				// and with no match the buttons keep their layout state.
				for (int i = 0 ;i<userFeedBackReplyList.size();i++){
					long uid = userFeedBackReplyList.get(i).getUid();//点赞客服的用户id
					long id = mReservation.getId();//当条预约订单id
					int sta = mReservation.getStatus();
					if (id == uid){//当反馈的iD与当条预约订单的id一致 
						if (sta == intentStatus){//当反馈的和网络返回的状态一致
							btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_right.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_left.setEnabled(true);
							btn_submit_right.setEnabled(true);
						}else{//否则订单被修改，让按钮不能点，且状态变色
							btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_left.setTextColor(getResources().getColor(R.color.red));
							btn_submit_right.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_right.setTextColor(getResources().getColor(R.color.red));
							btn_submit_left.setEnabled(false);
							btn_submit_right.setEnabled(false);
						}
					}
				}
			}
			// The completion time row is hidden until the customer has arrived;
			// UpdateServationInformer shows it again after status 2.
			tv_ok_time.setVisibility(View.GONE);
			ok_time.setVisibility(View.GONE);
			btn_submit_left.setVisibility(View.VISIBLE);
			btn_submit_right.setVisibility(View.VISIBLE);
			btn_submit_left.setText("受理预约");
			btn_submit_right.setText("拒绝预约");
			et_service_detail.setVisibility(View.INVISIBLE);
		} else if (state.equals("待到店")) {
			tv_ok_time.setVisibility(View.GONE);
			ok_time.setVisibility(View.GONE);
			btn_submit_left.setVisibility(View.VISIBLE);						
			btn_submit_right.setVisibility(View.GONE);
			btn_submit_left.setText("客户已到店");
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
			et_service_detail.setVisibility(View.INVISIBLE);
		} else if (state.equals("待服务")) {
			mTitle.setRightButtonGone();
			if (!isNew){
				for (int i = 0 ;i<userFeedBackReplyList.size();i++){
					long uid = userFeedBackReplyList.get(i).getUid();//点赞客服的用户id
					long id = mReservation.getId();//当条预约订单id
					int sta = mReservation.getStatus();
					if (id == uid){//当反馈的iD与当条预约订单的id一致 
						if (sta == intentStatus){//当反馈的和网络返回的状态一致
							btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_right.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_left.setEnabled(true);
							btn_submit_right.setEnabled(true);
						}else{//否则订单被修改，让按钮不能点，且状态变色
							btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_left.setTextColor(getResources().getColor(R.color.red));
							btn_submit_right.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_right.setTextColor(getResources().getColor(R.color.red));
							btn_submit_left.setEnabled(false);
							btn_submit_right.setEnabled(false);
						}
					}
				}
			}
			iv_change_ok_time.setVisibility(View.VISIBLE);
			iv_editor_time.setVisibility(View.GONE);
			et_service_detail.setVisibility(View.VISIBLE);
			btn_submit_left.setVisibility(View.VISIBLE);
			btn_submit_right.setVisibility(View.VISIBLE);
			btn_submit_left.setText("开始服务");
			btn_submit_right.setText("客户未到店");
			// This later GONE overrides the VISIBLE set a few lines above, so the remark editor
			// stays hidden until service starts.
			et_service_detail.setVisibility(View.GONE);
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
		} else if (state.equals("待评价")) {
			mTitle.setRightButtonGone();
			iv_editor_time.setVisibility(View.GONE);
			btn_submit_left.setVisibility(View.VISIBLE);
			btn_submit_right.setVisibility(View.GONE);
			btn_submit_left.setText("等待客户评价");
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit_left.setTextColor(getResources().getColor(R.color.red));
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			et_service_detail.setVisibility(View.VISIBLE);
			et_service_detail.setText(mReservation.getOserveRemark());
			et_service_detail.setFocusable(false);
		} else if (state.equals("已评价")) {
			mTitle.setRightButtonGone();
			iv_editor_time.setVisibility(View.GONE);
			btn_submit_left.setVisibility(View.VISIBLE);
			btn_submit_right.setVisibility(View.GONE);
			btn_submit_left.setText("客户已评价");
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit_left.setTextColor(getResources().getColor(R.color.red));
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
			et_service_detail.setVisibility(View.VISIBLE);
			et_service_detail.setText(mReservation.getOserveRemark());
			et_service_detail.setFocusable(false);
		} else if (state.equals("已拒绝")) {
			mTitle.setRightButtonGone();
			iv_editor_time.setVisibility(View.GONE);
			rl_state_process.setVisibility(View.INVISIBLE);
			tv_reject.setVisibility(View.VISIBLE);
			btn_submit_left.setVisibility(View.VISIBLE);
			btn_submit_right.setVisibility(View.GONE);
			btn_submit_left.setText("已拒绝");
			btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit_left.setTextColor(getResources().getColor(R.color.red));
			et_service_detail.setVisibility(View.INVISIBLE);
		} else if (state.equals("客户未到店")) {
			mTitle.setRightButtonGone();	
			if (!isNew){
				for (int i = 0 ;i<userFeedBackReplyList.size();i++){
					long uid = userFeedBackReplyList.get(i).getUid();//点赞客服的用户id
					long id = mReservation.getId();//当条预约订单id
					int sta = mReservation.getStatus();
					if (id == uid){//当反馈的iD与当条预约订单的id一致 
						if (sta == intentStatus){//当反馈的和网络返回的状态一致
							btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_right.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_left.setEnabled(true);
							btn_submit_right.setEnabled(true);
						}else{//否则订单被修改，让按钮不能点，且状态变色
							btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_left.setTextColor(getResources().getColor(R.color.red));
							btn_submit_right.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_right.setTextColor(getResources().getColor(R.color.red));
							btn_submit_left.setEnabled(false);
							btn_submit_right.setEnabled(false);
						}
					}
				}
			}
			iv_editor_time.setVisibility(View.GONE);
			rl_state_process.setVisibility(View.INVISIBLE);
			tv_reject.setVisibility(View.VISIBLE);
			tv_reject.setText("客户未到店");
			et_service_detail.setVisibility(View.INVISIBLE);
			btn_submit_left.setText("客户未到店");
			btn_submit_right.setVisibility(View.GONE);
			btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);					
			btn_submit_left.setTextColor(getResources().getColor(R.color.red));

		} else if (state.equals("客户已取消")) {
			mTitle.setRightButtonGone();
			iv_editor_time.setVisibility(View.GONE);
			rl_state_process.setVisibility(View.INVISIBLE);
			tv_reject.setVisibility(View.VISIBLE);
			tv_reject.setText("客户已取消");
			et_service_detail.setVisibility(View.INVISIBLE);
			btn_submit_left.setText("客户已取消");
			btn_submit_right.setVisibility(View.GONE);
			btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit_left.setTextColor(getResources().getColor(R.color.red));		
		} else if (state.equals("服务中")) {
			mTitle.setRightButtonGone();
			
			iv_change_ok_time.setVisibility(View.VISIBLE);
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			if (!isNew){
				for (int i = 0 ;i<userFeedBackReplyList.size();i++){
					long uid = userFeedBackReplyList.get(i).getUid();//点赞客服的用户id
					long id = mReservation.getId();//当条预约订单id
					int sta = mReservation.getStatus();
					if (id == uid){//当反馈的iD与当条预约订单的id一致 
						if (sta == intentStatus){//当反馈的和网络返回的状态一致
							btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_right.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit_left.setEnabled(true);
							btn_submit_right.setEnabled(true);
						}else{//否则订单被修改，让按钮不能点，且状态变色
							btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_left.setTextColor(getResources().getColor(R.color.red));
							btn_submit_right.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit_right.setTextColor(getResources().getColor(R.color.red));
							btn_submit_left.setEnabled(false);
							btn_submit_right.setEnabled(false);
						}
					}
				}
			}
			btn_submit_right.setVisibility(View.GONE);
			
			iv_editor_time.setVisibility(View.GONE);
			btn_submit_left.setText("服务完成");
			btn_submit_right.setVisibility(View.GONE);

		}
	}

	/**
	 * Completion-time picker, rebuilt on every open so its bounds start from the moment it opens:
	 * earliest now, latest now plus tenYears, starting at now. Its result comes back through
	 * onDateSet(TimePickerDialogMinuAll, long).
	 */
	private void timepickerSettingMinuAll() {
		mDialogAllMinu = new TimePickerDialogMinuAll.Builder()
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
		.setMinMillseconds(System.currentTimeMillis() )
		.setMaxMillseconds(System.currentTimeMillis() + tenYears)
		.setCurrentMillseconds(System.currentTimeMillis())
		.setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
		.setType(Type.ALL)
		.setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
		.setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
		.setWheelItemTextSize(12)
		.build();
	}
	/**
	 * Arrival-time picker: the earliest choice is now plus 150 minutes (9,000,000 ms) and the
	 * latest is now plus tenYears. It opens at chooseSecond, so the last picked or parsed arrival
	 * time is preselected when still in range.
	 */
	private void timepickerSetting() {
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
		.setMinMillseconds(System.currentTimeMillis() + 150*60*1000)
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
	 * Looks up every view used elsewhere; the touch listener on the remark editor routes its
	 * touches to onTouch for nested scrolling.
	 */
	private void initView() {
		initActionBar();
		service_time = (TextView)findViewById(R.id.textView14);
		
		iv_change_ok_time = (ImageView)findViewById(R.id.iv_change_ok_time);
		iv_arrow_rescuing = (ImageView)findViewById(R.id.iv_arrow_rescuing);
		iv_circle_rescuing = (ImageView)findViewById(R.id.iv_circle_rescuing);
		
		tv_ok_time =(TextView) findViewById(R.id.tv_ok_time);
		ok_time =(TextView) findViewById(R.id.ok_time);
		tv_service_detail = (TextView) findViewById(R.id.tv_service_detail);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_car_mileage = (TextView) findViewById(R.id.tv_car_mileage);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_service_type = (TextView) findViewById(R.id.tv_service_type);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_editor_time = (ImageView) findViewById(R.id.iv_editor_time);
		rl_neirong = (RelativeLayout) findViewById(R.id.rl_neirong);
		tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
		btn_submit_left = (Button) findViewById(R.id.btn_submit_left);
		btn_submit_right = (Button) findViewById(R.id.btn_submit_right);
		et_service_detail = (EditText) findViewById(R.id.et_service_detail);
		et_service_detail.setOnTouchListener(this);
		
		tv_service_time = (TextView) findViewById(R.id.tv_service_time);
		 
		iv_arrow_check = (ImageView) findViewById(R.id.iv_arrow_check);
		iv_circle_check = (ImageView) findViewById(R.id.iv_circle_check);
		iv_arrow_arrival = (ImageView) findViewById(R.id.iv_arrow_arrival);
		iv_circle_arrival = (ImageView) findViewById(R.id.iv_circle_arrival);
		iv_arrow_finish = (ImageView) findViewById(R.id.iv_arrow_finish);
		iv_circle_finish = (ImageView) findViewById(R.id.iv_circle_finish);
		iv_arrow_rate = (ImageView) findViewById(R.id.iv_arrow_rate);
		iv_circle_rate = (ImageView) findViewById(R.id.iv_circle_rate);
		rl_state_process = (RelativeLayout) findViewById(R.id.rl_state_process);
		tv_reject = (TextView) findViewById(R.id.tv_reject);
	}
	/**
	 * The title bar's left button just closes the activity, and its right button is hidden from
	 * the start.
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_detail));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
	}

	/**
	 * Reports whether the editor's text is taller than its visible area. Example: layout height
	 * 500 and view height 220 with 10 px top and bottom compound padding give an extent of 200 and
	 * a difference of 300, so at scrollY 0 the test 0 < 299 returns true. When the text is
	 * shorter, the difference is negative and both tests fail at scrollY 0.
	 */
	private boolean canVerticalScroll(EditText editText) {
		// current vertical scroll offset
		int scrollY = editText.getScrollY();
		// full height of the text content
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;

		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the remark can scroll, the parent is told not to intercept, so a drag scrolls the
		// text; ACTION_UP hands interception back. Returning false lets the EditText handle the
		// event as usual.
		switch (v.getId()) {
		case R.id.et_service_detail:
			if (canVerticalScroll(et_service_detail)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		}
		return false;
	}
	/**
	 * Dispatches on the left button's label. Accept, arrival and completion ask for confirmation
	 * first, while start-service sends directly. Each sets mReservation's status before the
	 * request, because UpdateServationInformer redraws from it.
	 */
	public void submitServer_left(View v) {
		String str = btn_submit_left.getText() + "";
		if (str.equals("受理预约")) {
			String mMsgHint = "是否确认受理预约?";
			DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					long id = mReservation.getId();
					mReservation.setStatus(1);
					showDialog("正在提交数据");
					UpdateReservationProtocol.getInstance().updateReservation2(id, (byte) 1, new UpdateServationInformer());
				}
			}, new DialogView.CancelListener() {
				@Override
				public void onClick() {
				}
			}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		} else if (str.equals("客户已到店")) {
			// These view changes happen as soon as the button is tapped, before the confirmation
			// dialog is answered.
			btn_submit_left.setText("客户已到店");
			btn_submit_right.setVisibility(View.GONE);
			btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
			et_service_detail.setVisibility(View.INVISIBLE);
			String mMsgHint = "是否确认客户已到店?";
			DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					long id = mReservation.getId();
					mReservation.setStatus(2);
					showDialog("正在提交数据");
					UpdateReservationProtocol.getInstance().updateReservation2(id, (byte) 2, new UpdateServationInformer());
				}
			}, new DialogView.CancelListener() {
				@Override
				public void onClick() {
				}
			}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		} else if (str.equals("服务完成")) {
			// Completion requires a non-empty remark, which is sent with status 3 as the service
			// result.
			if(et_service_detail.getText().toString().equals("")){
				new WarningView().toast(this, "请输入完成情况");
			}else{
				String mMsgHint2 = "是否确认服务完成?";
				DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						long id = mReservation.getId();
						mReservation.setStatus(3);
						showDialog("正在提交数据");
						String remark = et_service_detail.getText().toString();
						UpdateReservationProtocol.getInstance().updateReservation(id, (byte) 3, remark, new UpdateServationInformer());
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
					}
				}, mMsgHint2);
				dv.show();
				dv.setConfirmBtnText(R.string.confirm);
			}
		} else if (str.equals("等待客户评价")) {
			btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit_left.setTextColor(getResources().getColor(R.color.red));
		} else if (str.equals("客户已评价")) {

		} else if (str.equals("已拒绝")) {

		} else if (str.equals("开始服务")) {
			// Start-service requires a completion time on screen. The displayed text is cut to 16
			// characters and ":00" appended, turning "yyyy-MM-dd HH:mm" into "yyyy-MM-dd
			// HH:mm:00"; a shorter text gets ":00" appended as is.
			if(tv_ok_time.getText().toString().equals("")){
				new WarningView().toast(this, "请选择预估完工时间");
			}else{
				String text = tv_ok_time.getText().toString();
				long id = mReservation.getId();
				showDialog("正在提交数据");
				mReservation.setStatus(5);
				if (text.length() >= 16 ){
					UpdateReservationProtocol.getInstance().updateReservationTime3(true,id, text.substring(0,16)+":00",
							new UpdateServationInformer());
				}else{
					UpdateReservationProtocol.getInstance().updateReservationTime3(true,id,text+":00",
							new UpdateServationInformer());
				}
				
			}
		}

	}
	/**
	 * Dispatches on the right button's label: rejection goes through the reason picker, and a
	 * no-show goes through a confirmation dialog.
	 */
	public void submitServer_right(View v) {
		String str = btn_submit_right.getText() + "";
		final long id = mReservation.getId();
		if (str.equals("拒绝预约")) {
				pickDialog = new PickDialogReject(this, "请选择拒绝理由", new PickDialogListener() {
					@Override
					public void onRightBtnClick() {
						// An empty reason keeps the picker open with a hint. Otherwise the request
						// carries status -1 with the chosen text, then reason is cleared so a
						// later reject must choose again.
						if (reason.equals("")){
							new WarningView().toast(ServiceDetailActivity.this,"请选择一个拒绝原因");
						}else{
							showDialog("正在提交数据");
							mReservation.setStatus(-1);
							UpdateReservationProtocol.getInstance().updateReservation(id, (byte) -1, reason,new UpdateServationInformer());
							reason = "";
							pickDialog.dismiss();
						}
					}
					@Override
					public void onLeftBtnClick() {
						// Discards any reason picked before the picker's left button was pressed.
						reason = "";
					}
					@Override
					public void onListItemClick(int position, String item) {
						// position indexes carInfoArray directly, since the list is built from
						// this same array right after show().
						reason = carInfoArray[position];
					}
					@Override
					public void onListItemLongClick(int position, String item) {
					}
					@Override
					public void onCancel() {
					}
				});
				pickDialog.show();
				pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfoArray));
		} else if (str.equals("客户未到店")) {
			String mMsgHint = "是否确认客户未到店?";
			DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
							// Status -3 is set before the request so the informer draws the
							// no-show state.
							mReservation.setStatus(-3);
							long id = mReservation.getId();
							showDialog("正在提交数据");
							UpdateReservationProtocol.getInstance().updateReservation2(id, (byte) -3, new UpdateServationInformer());
						}
					}, new DialogView.CancelListener() {
						@Override
						public void onClick() {
						}
					}, mMsgHint);
					dv.show();
					dv.setConfirmBtnText(R.string.confirm);
		}
	}

	/**
	 * Arrival time change: after confirmation isOkChangeTime is cleared, so onDateSet sends the
	 * picked time as the arrival time.
	 */
	public void editorTime(View v) {
		String mMsgHint = getResources().getString(R.string.again_choose_time);
    	DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				isOkChangeTime = false;
				timepickerSetting();
				mDialogAll.show(getSupportFragmentManager(), "all");
			}
		}, new DialogView.CancelListener() {
			@Override
			public void onClick() {
			}
		}, mMsgHint);
		dv.show();
		dv.setConfirmBtnText(R.string.confirm);
	}
	/**
	 * Completion time change: with no time shown the picker opens at once; otherwise a
	 * confirmation comes first. Both paths set isOkChangeTime to true before the picker opens.
	 */
	public void changeOkTime(View v) {
		if (tv_ok_time.getText().toString().equals("")){
			isOkChangeTime = true;
			timepickerSettingMinuAll();
			mDialogAllMinu.show(getSupportFragmentManager(), "all");
		}else{
			String mMsgHint = "是否确认修改预估完工时间";
			DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					isOkChangeTime= true;
					timepickerSettingMinuAll();
					mDialogAllMinu.show(getSupportFragmentManager(), "all");
				}
			}, new DialogView.CancelListener() {
				@Override
				public void onClick() {
				}
			}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.confirm);
		}
		
	}
	/**
	 * Opens GuideActivity without extras.
	 */
	public void guide(View v) {
		startActivity(new Intent(ServiceDetailActivity.this,GuideActivity.class));
	}
	
	/**
	 * Both onDateSet overloads do the same work. They format the picked time with GpsUtils and
	 * store it in chooseSecond for the informer and the next arrival picker. They then send it,
	 * with isOkChangeTime choosing which time the request updates.
	 */
	@Override
	public void onDateSet(TimePickerDialogMinuAll timePickerView, long millseconds) {

		String text = GpsUtils.getDateTimeFormMillils(millseconds);
		chooseSecond = millseconds;
		long id = mReservation.getId();
		showDialog("正在提交数据");
		UpdateReservationProtocol.getInstance().updateReservationTime(isOkChangeTime,id, text,
				new UpdateServationTimeInformer());
	}
	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		String text = GpsUtils.getDateTimeFormMillils(millseconds);
		chooseSecond = millseconds;
		long id = mReservation.getId();
		showDialog("正在提交数据");
		UpdateReservationProtocol.getInstance().updateReservationTime(isOkChangeTime,id, text,
				new UpdateServationTimeInformer());
	}
	/**
	 * Formats an epoch millisecond value with the shared "yyyy-MM-dd HH:mm:ss" pattern in the
	 * default time zone.
	 */
	public String getDateToString(long time) {
	      Date d = new Date(time);
	      return sf.format(d);
	      }
	 /**
	  * ACTION_DIAL opens the dialer with the number shown on screen filled in; the user still has
	  * to place the call.
	  */
	 public void phoneCustomer(View v) {
	 	Intent intent = new Intent(Intent.ACTION_DIAL);
	 	Uri data = Uri.parse("tel:"+tv_phone.getText());
	 	intent.setData(data);
	 	startActivity(intent);
	 }
	/**
	 * Creates the progress dialog once and reuses it; later calls only show it again, so the
	 * message from the first call stays. Cancelling with the back key asks the protocol to stop,
	 * while touches outside the dialog do not cancel it.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					UpdateReservationProtocol.getInstance().stopLogin();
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
	 * Handles status update replies, dismissing the progress dialog first. A zero result with a
	 * DnAck rc of 0 redraws the screen for the status set before the request. A non-zero rc shows
	 * the server's error message, and any other result code is passed to the warning toast.
	 */
	private class UpdateServationInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			if (obj == null && result == 400) {
				new WarningView().toast(ServiceDetailActivity.this, result, null);
			}
			if (result == 0) {
				DnAck loginResult = (DnAck) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					mReservation.getStatus();
					// Status 1 means accepted: the left button moves to the arrival action and the
					// right button hides.
					if (mReservation.getStatus() == 1) {
						new WarningView().toast(ServiceDetailActivity.this, "预约受理成功");
						iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_check.setImageResource(R.drawable.iv_red_circle);
						btn_submit_left.setText("客户已到店");
						btn_submit_right.setVisibility(View.GONE);
						btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
					} else if (mReservation.getStatus() == -1) {
						rl_state_process.setVisibility(View.INVISIBLE);
						tv_reject.setVisibility(View.VISIBLE);
						btn_submit_left.setVisibility(View.VISIBLE);
						btn_submit_right.setVisibility(View.GONE);
						btn_submit_left.setText("已拒绝");
						btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
						btn_submit_left.setTextColor(getResources().getColor(R.color.red));
						iv_editor_time.setVisibility(View.GONE);
					}else if (mReservation.getStatus() == 3) {
						iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
						btn_submit_left.setVisibility(View.VISIBLE);
						btn_submit_right.setVisibility(View.GONE);
						btn_submit_left.setText("等待客户评价");
						iv_change_ok_time.setVisibility(View.GONE);
						btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);
						btn_submit_left.setTextColor(getResources().getColor(R.color.red));
						et_service_detail.setFocusable(false);
					}else if (mReservation.getStatus() == -3) {
						rl_state_process.setVisibility(View.INVISIBLE);
						tv_reject.setVisibility(View.VISIBLE);
						tv_reject.setText("客户未到店");
						et_service_detail.setVisibility(View.INVISIBLE);
						btn_submit_left.setText("客户未到店");
						btn_submit_right.setVisibility(View.GONE);
						btn_submit_left.setBackgroundResource(R.drawable.bg_unpress);					
						btn_submit_left.setTextColor(getResources().getColor(R.color.red));		
						rl_neirong.setVisibility(View.INVISIBLE);
					}
					else if (mReservation.getStatus() == 2) {
						tv_ok_time.setVisibility(View.VISIBLE);
						ok_time.setVisibility(View.VISIBLE);
						mTitle.setRightButtonGone();
						btn_submit_left.setBackgroundResource(R.drawable.rule_bg2);
						btn_submit_right.setBackgroundResource(R.drawable.rule_bg2);
						btn_submit_left.setEnabled(true);
						btn_submit_right.setEnabled(true);
						iv_editor_time.setVisibility(View.GONE);
						et_service_detail.setVisibility(View.GONE);
						btn_submit_left.setVisibility(View.VISIBLE);
						btn_submit_right.setVisibility(View.VISIBLE);
						btn_submit_left.setText("开始服务");
						btn_submit_right.setText("客户未到店");
						iv_change_ok_time.setVisibility(View.VISIBLE);
						iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_check.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
					}else if (mReservation.getStatus() == 5) {
						iv_editor_time.setVisibility(View.GONE);
						btn_submit_right.setVisibility(View.GONE);
						btn_submit_left.setText("服务完成");
						tv_service_detail.setVisibility(View.VISIBLE);
						et_service_detail.setVisibility(View.VISIBLE);
						iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
						iv_change_ok_time.setVisibility(View.VISIBLE);
					}
				} else if (loginResult != null) {
					new WarningView().toast(ServiceDetailActivity.this, loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(ServiceDetailActivity.this, result, null);
			}
		}
	}
	/**
	 * Handles time update replies. On success it formats chooseSecond, cuts it to 16 characters,
	 * and writes it to the completion time or the arrival text depending on isOkChangeTime. Both
	 * fields must therefore still hold the request's values when the reply arrives.
	 */
	private class UpdateServationTimeInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			if (obj == null && result == 400) {
				new WarningView().toast(ServiceDetailActivity.this, result, null);
			}
			if (result == 0) {
				DnAck loginResult = (DnAck) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					// The displayed time comes from chooseSecond, not from the reply, so it is the
					// value stored in onDateSet.
					String text = GpsUtils.getDateTimeFormMillils(chooseSecond);
					String time;
					if (text.length() > 16){
						time = text.substring(0,16);
					}else{
						time = text;
					}
					if (isOkChangeTime){
						new WarningView().toast(ServiceDetailActivity.this, "预估完工时间修改成功");
						tv_ok_time.setText(time);
					}else{
						new WarningView().toast(ServiceDetailActivity.this, "到店时间修改成功");
						tv_service_time.setText(time+"前到店");
					}
				} else if (loginResult != null) {
					new WarningView().toast(ServiceDetailActivity.this, loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(ServiceDetailActivity.this, result, null);
			}
		}
	
	}
}

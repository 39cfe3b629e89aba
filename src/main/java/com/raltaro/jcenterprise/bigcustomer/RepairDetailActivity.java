/*
 * Shows one repair order and lets the signed-in user move it through a numbered status workflow.
 * The activity opens in one of three ways: with a Repair object from a list, with a Repair object
 * plus a status from a message, or with only an order id, which is then fetched from the server.
 * The order's status and the user type from PrefsSys together decide which progress icons turn
 * red, which detail rows appear, and which buttons are active and what they say. The two button
 * handlers confirm through a DialogView and send a new status code through
 * GetRepairStatusProtocol. GetRepairStatusInformer then repaints the screen from the status the
 * server returns, and every step reads and writes the shared mRepair.
 */
package com.raltaro.jcenterprise.bigcustomer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Every render method and button handler reads mRepair. onCreate fills it straight from the
 * intent, or the fetch callback fills it once the server answers.
 */
public class RepairDetailActivity extends Activity {
	private CommonTitleView mTitle;	

	/**
	 * The two action buttons. Each render sets their label, background and enabled state for the
	 * current status and user type, and the right button is hidden in most states.
	 */
	private Button mBtnLeft, mBtnRight;
	/**
	 * mServiceStation is bound to the view with id tv_car_mileage and shows the station name. mCt
	 * shows the expected repair time. mContactsNum's text is also the number that phoneCustomer
	 * dials.
	 */
	private TextView mTvCarNum, mServiceStation, mCt, mContacts, mContactsNum, mRepairDetail, mWeixiuBianGeng, mKehuYijian, mFinishTime, mFee;
	/**
	 * These rows stay hidden until the status reaches a stage that uses them: the change and
	 * opinion rows from status 2 or later, and the finish-time and fee rows only at status 5.
	 */
	private RelativeLayout mRlWeixiuBianGeng, mRlKehuYijian, mRlFinishTime, mRlFee;
	/**
	 * Input for the change description. It is made visible only for user type 2 at status 1. Its
	 * text is sent with status code 2 and later copied into the change row.
	 */
	private EditText et_neirong;
	private Repair mRepair;
	private Dialog mGetReservationDialog;
	/**
	 * Defaults to -100 when the intent has no "status" extra. That value matches no branch in
	 * updateUI2, so only the header fields get filled.
	 */
	private long mStatus;//消息中带来的状态
	private TextView tv_appoint_num;
	/**
	 * Five arrow/circle pairs, one per progress stage in the order check, arrival, rescuing,
	 * finish, rate. Each status turns a leading run of them red: 1 or -1 the first, 2 the first
	 * two, 3 or -3 three, 4 four, and 5 all five.
	 */
	private ImageView iv_arrow_check,iv_arrow_arrival,iv_arrow_rescuing,iv_arrow_finish,iv_arrow_rate,iv_circle_check,
	iv_circle_arrival,iv_circle_rescuing,iv_circle_finish,iv_circle_rate;
	/**
	 * Besides choosing the entry path, this flag makes updateUI take the status-2 change text from
	 * mRepair instead of from the edit field.
	 */
	private boolean mIsFromList = false;
	private boolean mIsFromMessage;
	/**
	 * Replaced by the server's list in GetServiceStationInformer. Only its first element is ever
	 * shown.
	 */
	private ArrayList<Repair> mRepairList = new ArrayList<Repair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window so that a focused field, such as et_neirong, stays above the soft
		// keyboard instead of the layout being resized.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_repair_detail);
		// Both init methods look views up in the layout inflated just above, so they have to run
		// after setContentView.
		initActionBar();
		initView();
		Intent intent = getIntent();
		// At most one entry path runs: the list flag is checked first, then the message flag, and
		// otherwise the activity expects a "repair" protocol extra carrying an order id.
		mIsFromList = intent.getBooleanExtra("isFromList", false);
		mIsFromMessage = intent.getBooleanExtra("isFromMessage", false);
		if (mIsFromList) {
			mRepair = (Repair)intent.getSerializableExtra("repairItem");
			// Trims the expected repair time to its first 16 characters for display. A
			// 19-character value keeps characters 0 to 15; a 10-character value fails the test and
			// is kept whole.
			if (mRepair.getExpectedRepairTime().length() >= 16) {
				mRepair.setExpectedRepairTime(mRepair.getExpectedRepairTime().substring(0, 16));
			} else {
				mRepair.setExpectedRepairTime(mRepair.getExpectedRepairTime());
			}
			updateUI();
		} else if (mIsFromMessage) {
			mRepair = (Repair)intent.getSerializableExtra("repairMessage");
			if (mRepair.getExpectedRepairTime().length() >= 16) {
				mRepair.setExpectedRepairTime(mRepair.getExpectedRepairTime().substring(0, 16));
			} else {
				mRepair.setExpectedRepairTime(mRepair.getExpectedRepairTime());
			}
			// The status that came with the message. It may differ from mRepair's own status, and
			// updateUI2 uses that difference to decide whether the buttons are enabled.
			mStatus = intent.getLongExtra("status", -100);
			updateUI2();
		} else {
			// Only an id is available here, so the full order is fetched. Rendering waits for
			// GetServiceStationInformer.
			DnAddRepairProtocol repair = (DnAddRepairProtocol) intent.getSerializableExtra("repair");
			getRepair(repair);
		}
	}
	
	/**
	 * Shows a cancellable progress dialog and asks the list protocol singleton for the single
	 * order with this id. The reply arrives in GetServiceStationInformer, which closes the dialog,
	 * fills mRepair and calls updateUI.
	 */
	private void getRepair(DnAddRepairProtocol repair) {
		mGetReservationDialog = android.app.ProgressDialog.show(
				RepairDetailActivity.this,
				getResources().getString(R.string.please_wait),
				"正在查询送修单");
		// Cancelling the dialog calls stopLogin on the same singleton, so backing out also stops
		// the pending request.
		mGetReservationDialog.setCancelable(true);
		mGetReservationDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						GetRepairListProtocol.getInstance().stopLogin();
					}
				});
		// Passes the order id, the current date string from GpsUtils, and the callback that will
		// receive the reply.
		GetRepairListProtocol.getInstance().getBaoxiuOne(repair.getId(), GpsUtils.getDate(), new GetServiceStationInformer());
	}

	/**
	 * Caches every view the renderers touch. All of these ids must exist in
	 * activity_repair_detail, or the later setText and setImageResource calls will fail.
	 */
	private void initView() {
		tv_appoint_num=(TextView) findViewById(R.id.tv_appoint_num);
		mBtnLeft = (Button) findViewById(R.id.btn_submit_left);
		mBtnRight = (Button) findViewById(R.id.btn_submit_right);
		mTvCarNum= (TextView) findViewById(R.id.tv_car_num);
		mServiceStation= (TextView) findViewById(R.id.tv_car_mileage);
		mCt= (TextView) findViewById(R.id.tv_service_type);
		mContacts= (TextView) findViewById(R.id.tv_customer);
		mContactsNum= (TextView) findViewById(R.id.tv_phone);
		mRepairDetail= (TextView) findViewById(R.id.tv_repair_detail);
		mRlWeixiuBianGeng = (RelativeLayout) findViewById(R.id.rl7);
		mRlKehuYijian = (RelativeLayout) findViewById(R.id.rl8);
		mWeixiuBianGeng = (TextView) findViewById(R.id.tv_weixiu_biangeng);
		mKehuYijian = (TextView) findViewById(R.id.tv_kehu_yijian);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		mRlFinishTime = (RelativeLayout) findViewById(R.id.rl9);
		mRlFee = (RelativeLayout) findViewById(R.id.rl10);
		mFinishTime = (TextView) findViewById(R.id.tv_ok_time);
		mFee = (TextView) findViewById(R.id.tv_fee);
		iv_arrow_check=(ImageView) findViewById(R.id.iv_arrow_check);
		iv_circle_check=(ImageView) findViewById(R.id.iv_circle_check);
		iv_arrow_arrival=(ImageView) findViewById(R.id.iv_arrow_arrival);
		iv_circle_arrival=(ImageView) findViewById(R.id.iv_circle_arrival);
		iv_arrow_rescuing=(ImageView) findViewById(R.id.iv_arrow_rescuing);
		iv_circle_rescuing=(ImageView) findViewById(R.id.iv_circle_rescuing);
		iv_arrow_finish=(ImageView) findViewById(R.id.iv_arrow_finish);
		iv_circle_finish=(ImageView) findViewById(R.id.iv_circle_finish);
		iv_arrow_rate=(ImageView) findViewById(R.id.iv_arrow_rate);
		iv_circle_rate=(ImageView) findViewById(R.id.iv_circle_rate);
	}
	
	/**
	 * Has the public (View) signature that a layout onClick attribute needs. It opens
	 * FeeDetailActivity with the order's id and sno as extras.
	 */
	public void lookFee(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", mRepair.getId());
		intent.putExtra("sno", mRepair.getSno());
		intent.setClass(this, FeeDetailActivity.class);
		startActivity(intent);
	}
	

	/**
	 * Handler for the left button. The current status and user type choose one transition: status
	 * 0 with type 3 sends code 1; status 1 with type 2 sends code 2 with the change text; status 2
	 * with type 3 or 4 sends code 3; status 4 with type 2 sends code 5; status 3 or -3 with type 2
	 * sends code 4. Any other pair does nothing, so a button left enabled by the layout stays
	 * inert.
	 */
	public void submitServerLeft(View v) {
		
		if(mRepair.getStatus()==0){
			if(PrefsSys.getUserType()==3){
				final String mMsgHint ="是否同意该送修单?";
				DialogView dv = new DialogView(this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						// The request carries only the order id and the new status code as a byte.
						// The reply is handled by GetRepairStatusInformer, which repaints the
						// screen.
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) 1, "",new GetRepairStatusInformer());
					}
				}, new DialogView.CancelListener() {
					// The cancel listener sends nothing, so declining the dialog leaves the order
					// unchanged.
					@Override
					public void onClick() {
					}
				}, mMsgHint);
				dv.show();
				// The confirm label is set after show.
				dv.setConfirmBtnText(R.string.confirm);
			}
		}else if(mRepair.getStatus()==1){
			if(PrefsSys.getUserType()==2){
				// Blocks the change request when the description box is empty and shows a warning
				// toast instead of the confirm dialog.
				if(et_neirong.getText().toString().equals("")){
					new WarningView().toast(this, "请描述维修变更内容");
				}else{
				final String mMsgHint ="是否确认进行维修变更？";
				DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						// The description is read again when the user confirms, and that text is
						// sent as the third argument along with code 2.
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) 2, et_neirong.getText().toString(),new GetRepairStatusInformer());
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
		}else if(mRepair.getStatus()==2){
			// Either user type 3 or user type 4 may accept a pending change.
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4){
				final String mMsgHint ="是否同意维修变更?";
				DialogView dv = new DialogView(this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) 3, "",new GetRepairStatusInformer());
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
					}
				}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.confirm);
			}
		}else if(mRepair.getStatus()==4){
			if(PrefsSys.getUserType()==2){
				final String mMsgHint ="是否确认该服务完成?";
				DialogView dv = new DialogView(this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) 5, "",new GetRepairStatusInformer());
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
					}
				}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.confirm);
			}
		}else if(mRepair.getStatus()==3||mRepair.getStatus()==-3){
			if(PrefsSys.getUserType()==2){
				final String mMsgHint ="是否确认开始服务?";
				DialogView dv = new DialogView(this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) 4, "",new GetRepairStatusInformer());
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
	}
	
	/**
	 * Handler for the right button, giving the alternative for three states: status 0 with type 3
	 * sends -1; status 1 with type 2 sends 4, which goes straight to service without a change
	 * step; status 2 with type 3 or 4 sends -3. Other statuses do nothing here.
	 */
	public void submitServerRight(View v) {
		if(mRepair.getStatus()==0){
			if(PrefsSys.getUserType()==3){
				final String mMsgHint ="是否拒绝该送修单?";
				DialogView dv = new DialogView(this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) -1, "",new GetRepairStatusInformer());
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
					}
				}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.confirm);
			}
		}else if(mRepair.getStatus()==1){
			if(PrefsSys.getUserType()==2){
				final String mMsgHint = "是否对该送修单进行维修服务?";
				DialogView dv = new DialogView(this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) 4, "",new GetRepairStatusInformer());
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
					}
				}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.confirm);
			}
		}else if(mRepair.getStatus()==2){
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4){
				final String mMsgHint = "是否确认拒绝该维修变更?";
				DialogView dv = new DialogView(this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						GetRepairStatusProtocol.getInstance().getBaoxiuList(mRepair.getId(), (byte) -3, "",new GetRepairStatusInformer());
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
		
	}

	public void phoneCustomer(View v) {
		// 打电话
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// Builds a tel: URI from the text shown in the contact-number view, so it dials whatever
		// the last render put there. ACTION_DIAL only opens the dialer with the number filled in;
		// the user still has to place the call.
		Uri data = Uri.parse("tel:" + mContactsNum.getText());
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * Fills the header fields from mRepair, then switches on mRepair's own status and the user
	 * type to set progress icons, detail rows and buttons. Each branch sets only what it changes,
	 * so views it does not touch keep their layout defaults. A status outside 0 to 5, -1 and -3
	 * changes nothing beyond the header.
	 */
	private void updateUI() {
		tv_appoint_num.setText(mRepair.getSno());
		mTvCarNum.setText(mRepair.getLpn());
		mServiceStation.setText(mRepair.getStationName());
		mCt.setText(mRepair.getExpectedRepairTime());
		mContacts.setText(mRepair.getContacts());
		mContactsNum.setText(mRepair.getContactNumber());
		mRepairDetail.setText(mRepair.getRepairDetaild());
		// At status 0, user type 3 gets two active buttons. Types 2 and 4 get one disabled, red
		// waiting label. Other types keep the layout's defaults.
		if(mRepair.getStatus()==0){
			if(PrefsSys.getUserType()==3){
				mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
				mBtnLeft.setEnabled(true);
				mBtnLeft.setText("同意");
				mBtnRight.setBackgroundResource(R.drawable.rule_bg2);
				mBtnRight.setEnabled(true);
				mBtnRight.setVisibility(View.VISIBLE);
				mBtnRight.setText("不同意");
			}else if(PrefsSys.getUserType()==4||PrefsSys.getUserType()==2){
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待审核");
			}
		}else if(mRepair.getStatus()==2){
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
				mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
				mWeixiuBianGeng.setText(mRepair.getRepairChange());
				mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
				mBtnLeft.setEnabled(true);
				mBtnLeft.setText("同意");
				mBtnRight.setBackgroundResource(R.drawable.rule_bg2);
				mBtnRight.setEnabled(true);
				mBtnRight.setVisibility(View.VISIBLE);
				mBtnRight.setText("不同意");
			}else if(PrefsSys.getUserType()==2){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
				mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
				// Outside the list path, the change text is taken from the edit field rather than
				// from mRepair.
				if(mIsFromList){
					mWeixiuBianGeng.setText(mRepair.getRepairChange());
				}else{
					mWeixiuBianGeng.setText(et_neirong.getText().toString());
				}
				et_neirong.setVisibility(View.GONE);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待客户认可");
				mBtnRight.setVisibility(View.GONE);
			}
		}else if(mRepair.getStatus()==3||mRepair.getStatus()==-3){//同意/不同意维修变更
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
			mWeixiuBianGeng.setText(mRepair.getRepairChange());
			mRlKehuYijian.setVisibility(View.VISIBLE);
			mKehuYijian.setText(mRepair.getCustomerOpinion());
			// The right button is hidden before the user-type check, so it stays hidden for every
			// user type.
			mBtnRight.setVisibility(View.GONE);
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4){
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待开始服务");
				mBtnRight.setVisibility(View.GONE);
				mBtnRight.setVisibility(View.GONE);
			}else if(PrefsSys.getUserType()==2){
				mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
				mBtnLeft.setEnabled(true);
				mBtnLeft.setText("开始服务");
				mBtnRight.setVisibility(View.GONE);
			}
		}else if(mRepair.getStatus()==4){//开始服务
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
			mRlKehuYijian.setVisibility(View.VISIBLE);
			// An empty change or opinion is shown as "无". A non-empty one is shown as sent.
			if(mRepair.getRepairChange().length()==0){
				mWeixiuBianGeng.setText("无");
			}else{
				mWeixiuBianGeng.setText(mRepair.getRepairChange());
			}
			if(mRepair.getCustomerOpinion().length()==0){
				mKehuYijian.setText("无");
			}else{
				mKehuYijian.setText(mRepair.getCustomerOpinion());
			}
			if(PrefsSys.getUserType()==4||PrefsSys.getUserType()==3){
				mBtnRight.setVisibility(View.GONE);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待服务完成");
			}else if(PrefsSys.getUserType()==2){
				mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
				mBtnLeft.setEnabled(true);
				mBtnLeft.setText("服务完成");
				mBtnRight.setVisibility(View.GONE);
			}
		}else if(mRepair.getStatus()==1){//车管审核通过
			if(PrefsSys.getUserType()==4||PrefsSys.getUserType()==3){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("前往服务站，对维修事项进行确认");
			}else if(PrefsSys.getUserType()==2){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
				mWeixiuBianGeng.setText("");
				et_neirong.setHint("请描述维修变更内容");
				et_neirong.setVisibility(View.VISIBLE);
				mBtnLeft.setText("维修变更");
				mBtnRight.setText("维修服务");
				mBtnRight.setVisibility(View.VISIBLE);
			}
		}else if(mRepair.getStatus()==-1){//不同意
			// Every user type listed here sees the same disabled label, and only the first
			// progress stage turns red.
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4||PrefsSys.getUserType()==2){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("车管审核不同意");
			}
		}else if(mRepair.getStatus()==5){//服务完成
			// Final state: all five stages are red, no button is active, and the finish time from
			// mRepair and the fee row are revealed.
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
			mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
			mBtnLeft.setTextColor(getResources().getColor(R.color.red));
			mBtnLeft.setEnabled(false);
			mBtnLeft.setText("已完成");
			mBtnRight.setVisibility(View.GONE);
			mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
			mRlKehuYijian.setVisibility(View.VISIBLE);
			if(mRepair.getRepairChange().length()==0){
				mWeixiuBianGeng.setText("无");
			}else{
				mWeixiuBianGeng.setText(mRepair.getRepairChange());
			}
			if(mRepair.getCustomerOpinion().length()==0){
				mKehuYijian.setText("无");
			}else{
				mKehuYijian.setText(mRepair.getCustomerOpinion());
			}
			mRlFinishTime.setVisibility(View.VISIBLE);
			mFinishTime.setText(mRepair.getRepairTime());
			mRlFee.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors updateUI but switches on mStatus, the status carried by the message. Where an action
	 * would be offered, it compares mStatus with mRepair's own status. If they are equal, the
	 * buttons are active as in updateUI. If they differ, the same labels appear greyed, red-texted
	 * and disabled. For example, a message status of 0 with a repair status of 1 shows "同意" and
	 * "不同意" disabled to a type 3 user.
	 */
	private void updateUI2() {
		tv_appoint_num.setText(mRepair.getSno());
		mTvCarNum.setText(mRepair.getLpn());
		mServiceStation.setText(mRepair.getStationName());
		mCt.setText(mRepair.getExpectedRepairTime());
		mContacts.setText(mRepair.getContacts());
		mContactsNum.setText(mRepair.getContactNumber());
		mRepairDetail.setText(mRepair.getRepairDetaild());
		if(mStatus==0){//等待审核
			if(PrefsSys.getUserType()==3){
				if(mStatus!=mRepair.getStatus()){
					mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
					mBtnLeft.setTextColor(getResources().getColor(R.color.red));
					mBtnLeft.setEnabled(false);
					mBtnLeft.setText("同意");
					mBtnRight.setBackgroundResource(R.drawable.bg_unpress);
					mBtnRight.setTextColor(getResources().getColor(R.color.red));
					mBtnRight.setEnabled(false);
					mBtnRight.setVisibility(View.VISIBLE);
					mBtnRight.setText("不同意");
				}else{
					mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
					mBtnLeft.setEnabled(true);
					mBtnLeft.setText("同意");
					mBtnRight.setBackgroundResource(R.drawable.rule_bg2);
					mBtnRight.setEnabled(true);
					mBtnRight.setVisibility(View.VISIBLE);
					mBtnRight.setText("不同意");
				}
			}else if(PrefsSys.getUserType()==4||PrefsSys.getUserType()==2){
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待审核");
			}
		}else if(mStatus==2){//维修变更
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
				mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
				mWeixiuBianGeng.setText(mRepair.getRepairChange());
				// Same status check as at status 0: disabled when the message status and repair
				// status differ.
				if(mStatus!=mRepair.getStatus()){
					mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
					mBtnLeft.setTextColor(getResources().getColor(R.color.red));
					mBtnLeft.setEnabled(false);
					mBtnLeft.setText("同意");
					mBtnRight.setBackgroundResource(R.drawable.bg_unpress);
					mBtnRight.setTextColor(getResources().getColor(R.color.red));
					mBtnRight.setEnabled(false);
					mBtnRight.setVisibility(View.VISIBLE);
					mBtnRight.setText("不同意");
				}else{
					mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
					mBtnLeft.setEnabled(true);
					mBtnLeft.setText("同意");
					mBtnRight.setBackgroundResource(R.drawable.rule_bg2);
					mBtnRight.setEnabled(true);
					mBtnRight.setVisibility(View.VISIBLE);
					mBtnRight.setText("不同意");
				}
			}else if(PrefsSys.getUserType()==2){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
				mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
				mWeixiuBianGeng.setText(mRepair.getRepairChange());
				et_neirong.setVisibility(View.GONE);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待客户认可");
				mBtnRight.setVisibility(View.GONE);
			}
		}else if(mStatus==3||mStatus==-3){
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
			mWeixiuBianGeng.setText(mRepair.getRepairChange());
			mRlKehuYijian.setVisibility(View.VISIBLE);
			mKehuYijian.setText(mRepair.getCustomerOpinion());
			mBtnRight.setVisibility(View.GONE);
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4){
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待开始服务");
				mBtnRight.setVisibility(View.GONE);
			}else if(PrefsSys.getUserType()==2){
				// Only type 2 can start service, and only while the message status still equals
				// the repair's status. Otherwise the user gets the waiting label.
				if(mStatus!=mRepair.getStatus()){
					mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
					mBtnLeft.setTextColor(getResources().getColor(R.color.red));
					mBtnLeft.setEnabled(false);
					mBtnLeft.setText("等待开始服务");
					mBtnRight.setVisibility(View.GONE);
				}else{
					mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
					mBtnLeft.setEnabled(true);
					mBtnLeft.setText("开始服务");
					mBtnRight.setVisibility(View.GONE);
				}
			}
		}else if(mStatus==4){
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
			mRlKehuYijian.setVisibility(View.VISIBLE);
			if(mRepair.getRepairChange().length()==0){
				mWeixiuBianGeng.setText("无");
			}else{
				mWeixiuBianGeng.setText(mRepair.getRepairChange());
			}
			if(mRepair.getCustomerOpinion().length()==0){
				mKehuYijian.setText("无");
			}else{
				mKehuYijian.setText(mRepair.getCustomerOpinion());
			}
			if(PrefsSys.getUserType()==4||PrefsSys.getUserType()==3){
				mBtnRight.setVisibility(View.GONE);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("等待服务完成");
			}else if(PrefsSys.getUserType()==2){
				// A type 2 user gets an active "服务完成" button, which submitServerLeft maps to code
				// 5, only if the repair is still at status 4.
				if(mStatus!=mRepair.getStatus()){
					mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
					mBtnLeft.setTextColor(getResources().getColor(R.color.red));
					mBtnLeft.setEnabled(false);
					mBtnLeft.setText("等待服务完成");
					mBtnRight.setVisibility(View.GONE);
				}else{
					mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
					mBtnLeft.setEnabled(true);
					mBtnLeft.setText("服务完成");
					mBtnRight.setVisibility(View.GONE);
				}
			}
		}else if(mStatus==1){//车管审核通过
			if(PrefsSys.getUserType()==4||PrefsSys.getUserType()==3){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("前往服务站，对维修事项进行确认");
			}else if(PrefsSys.getUserType()==2){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
				mWeixiuBianGeng.setText("");
				et_neirong.setHint("请描述维修变更内容");
				et_neirong.setVisibility(View.VISIBLE);
				// When they differ, both status-1 buttons are greyed and disabled. When they
				// match, only the labels and visibility are set, so the buttons keep the layout's
				// default look and state.
				if(mStatus!=mRepair.getStatus()){
					mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
					mBtnLeft.setTextColor(getResources().getColor(R.color.red));
					mBtnLeft.setEnabled(false);
					mBtnLeft.setText("维修变更");
					mBtnRight.setBackgroundResource(R.drawable.bg_unpress);
					mBtnRight.setTextColor(getResources().getColor(R.color.red));
					mBtnRight.setEnabled(false);
					mBtnRight.setText("维修服务");
					mBtnRight.setVisibility(View.VISIBLE);
				}else{
					mBtnLeft.setText("维修变更");
					mBtnRight.setText("维修服务");
					mBtnRight.setVisibility(View.VISIBLE);
				}
			}
		}else if(mStatus==-1){//不同意
			if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4||PrefsSys.getUserType()==2){
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
				mBtnLeft.setTextColor(getResources().getColor(R.color.red));
				mBtnLeft.setEnabled(false);
				mBtnLeft.setText("车管审核不同意");
			}
		}else if(mStatus==5){//服务完成
			// Same final layout as updateUI's status 5, drawn from mRepair's fields.
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
			mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
			mBtnLeft.setTextColor(getResources().getColor(R.color.red));
			mBtnLeft.setEnabled(false);
			mBtnLeft.setText("已完成");
			mBtnRight.setVisibility(View.GONE);
			mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
			mRlKehuYijian.setVisibility(View.VISIBLE);
			if(mRepair.getRepairChange().length()==0){
				mWeixiuBianGeng.setText("无");
			}else{
				mWeixiuBianGeng.setText(mRepair.getRepairChange());
			}
			if(mRepair.getCustomerOpinion().length()==0){
				mKehuYijian.setText("无");
			}else{
				mKehuYijian.setText(mRepair.getCustomerOpinion());
			}
			mRlFinishTime.setVisibility(View.VISIBLE);
			mFinishTime.setText(mRepair.getRepairTime());
			mRlFee.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Callback for the single-order fetch started by getRepair.
	 */
	private class GetServiceStationInformer implements Informer {
		public void informer(int result, AppType obj) throws IOException {
			// Closes the progress dialog from getRepair.
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			// A 400 result with no object gets a code-based warning toast.
			if (obj == null && result == 400) {
				new WarningView().toast(RepairDetailActivity.this,result, null);
			}

			// A result of 0 means the call returned a protocol object. Its rc must also be 0
			// before the order is used; otherwise the server's error message is shown.
			if (result == 0) {
				final DnRepairListProtocol loginResult = (DnRepairListProtocol) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					mRepairList = loginResult.getReservations();
					// Takes the first order in the returned list as the one to display.
					mRepair = mRepairList.get(0);
					// Same 16-character trim as the intent paths, so the time displays the same
					// way on every entry path.
					if (mRepair.getExpectedRepairTime().length() >= 16) {
						mRepair.setExpectedRepairTime(mRepair.getExpectedRepairTime().substring(0, 16));
					} else {
						mRepair.setExpectedRepairTime(mRepair.getExpectedRepairTime());
					}
					// There is no message status on this path, so rendering goes by the fetched
					// order's own status.
					updateUI();
				} else if (loginResult != null){
					new WarningView().toast(RepairDetailActivity.this, loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(RepairDetailActivity.this, result, null);
			}
		}
	}
	
	/**
	 * Callback for every status change sent by the two button handlers. It repaints according to
	 * the status in the reply rather than re-running updateUI.
	 */
	private class GetRepairStatusInformer implements Informer{
		public void informer(int result, AppType obj) throws IOException {
			// getRepair is the only place that creates this dialog, so on the list and message
			// paths the field is still null and nothing is cancelled.
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if (obj == null && result == 400) {
				new WarningView().toast( RepairDetailActivity.this,result, null);
			}
			if (result == 0) {
				DnRepairStatusProtocol loginResult = (DnRepairStatusProtocol) obj;
				if (loginResult != null&& loginResult.getRc() == 0) {
					// The status the server reports after the change. A value matching none of the
					// branches leaves the screen as it was.
					byte newStatus=loginResult.getStatus();
					if(newStatus==1){//车管同意
						iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_check.setImageResource(R.drawable.iv_red_circle);
						mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
						mBtnLeft.setTextColor(getResources().getColor(R.color.red));
						mBtnLeft.setEnabled(false);
						mBtnLeft.setText("前往服务站，对维修事项进行确认");
						mBtnRight.setVisibility(View.GONE);
					}else if(newStatus==-1){//车管不同意
						iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_check.setImageResource(R.drawable.iv_red_circle);
						mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
						mBtnLeft.setTextColor(getResources().getColor(R.color.red));
						mBtnLeft.setEnabled(false);
						mBtnLeft.setText("车管审核不同意");
						mBtnRight.setVisibility(View.GONE);
					}else if(newStatus==2){//维修变更
						iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_check.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
						mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
						// mRepair's change field is not refreshed here, so the text just typed
						// into the edit box is shown.
						mWeixiuBianGeng.setText(et_neirong.getText().toString());
						et_neirong.setVisibility(View.GONE);
						mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
						mBtnLeft.setTextColor(getResources().getColor(R.color.red));
						mBtnLeft.setEnabled(false);
						mBtnLeft.setText("等待客户认可");
						mBtnRight.setVisibility(View.GONE);
					}
					// This starts a second if-chain, but it tests different values of newStatus,
					// so at most one branch runs for any reply.
					if(newStatus==4){//开始服务
						if(PrefsSys.getUserType()==2){
							iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_check.setImageResource(R.drawable.iv_red_circle);
							iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
							iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
							iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
							mBtnLeft.setBackgroundResource(R.drawable.rule_bg2);
							mBtnLeft.setEnabled(true);
							mBtnLeft.setText("服务完成");
							mBtnRight.setVisibility(View.GONE);
							et_neirong.setVisibility(View.GONE);
							mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
							// The fallback uses equals(""), with the same effect as the length
							// checks in updateUI: empty text shows "无".
							if(mRepair.getRepairChange().equals("")){
								mWeixiuBianGeng.setText("无");
							}else{
								mWeixiuBianGeng.setText(mRepair.getRepairChange());
							}
							mRlKehuYijian.setVisibility(View.VISIBLE);
							if(mRepair.getCustomerOpinion().equals("")){
								mKehuYijian.setText("无");
							}else{
								mKehuYijian.setText(mRepair.getCustomerOpinion());
							}
							// The local status is moved to 4 because submitServerLeft branches on
							// mRepair's status. Without this, the re-enabled "服务完成" button would
							// still see the old status and would not send code 5.
							mRepair.setStatus((byte)4);
						}else if(PrefsSys.getUserType()==3||PrefsSys.getUserType()==4){
							iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_check.setImageResource(R.drawable.iv_red_circle);
							iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
							iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
							iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
							iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
							mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
							mBtnLeft.setTextColor(getResources().getColor(R.color.red));
							mBtnLeft.setEnabled(false);
							mBtnLeft.setText("等待服务完成");
							mBtnRight.setVisibility(View.GONE);
							mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
							// For type 3 and type 4 users, the change and opinion rows show
							// mRepair's stored values as is, with no "无" fallback.
							mWeixiuBianGeng.setText(mRepair.getRepairChange());
							mRlKehuYijian.setVisibility(View.VISIBLE);
							mKehuYijian.setText(mRepair.getCustomerOpinion());
						}
					}else if(newStatus==5){
						iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_check.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
						mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
						mBtnLeft.setTextColor(getResources().getColor(R.color.red));
						mBtnLeft.setEnabled(false);
						mBtnLeft.setText("已完成");
						mBtnRight.setVisibility(View.GONE);
						mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
						mWeixiuBianGeng.setText(mRepair.getRepairChange());
						mRlKehuYijian.setVisibility(View.VISIBLE);
						mRlFinishTime.setVisibility(View.VISIBLE);
						mKehuYijian.setText(mRepair.getCustomerOpinion());
						// The finish time comes from the device clock through
						// GpsUtils.getDateTime, not from mRepair.
						mFinishTime.setText(GpsUtils.getDateTime());
						mRlFee.setVisibility(View.VISIBLE);
					}else if(newStatus==3||newStatus==-3){//同意/不同意维修变更
						iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_check.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
						iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
						iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
						mBtnLeft.setBackgroundResource(R.drawable.bg_unpress);
						mBtnLeft.setTextColor(getResources().getColor(R.color.red));
						mBtnLeft.setEnabled(false);
						mBtnLeft.setText("等待开始服务");
						mBtnRight.setVisibility(View.GONE);
						mRlWeixiuBianGeng.setVisibility(View.VISIBLE);
						mWeixiuBianGeng.setText(mRepair.getRepairChange());
						mRlKehuYijian.setVisibility(View.VISIBLE);
						// A stored customer opinion always wins. Without one, type 3 and type 4
						// users get a label matching the accept (3) or refuse (-3) outcome, and
						// other user types leave the row's text unchanged.
						if(!mRepair.getCustomerOpinion().equals("")){
							mKehuYijian.setText(mRepair.getCustomerOpinion());
						}else if(newStatus==3){
							if(PrefsSys.getUserType()==3){
								mKehuYijian.setText("同意变更(车管)");
							}else if(PrefsSys.getUserType()==4){
								mKehuYijian.setText("同意变更(司机)");
							}
						}else if(newStatus==-3){
							if(PrefsSys.getUserType()==3){
								mKehuYijian.setText("不同意变更(车管)");
							}else if(PrefsSys.getUserType()==4){
								mKehuYijian.setText("不同意变更(司机)");
							}
						}
					}
				} else if (loginResult != null) {
					// The call returned but rc was not 0, so the server's error message is shown
					// and the screen is left as it was.
					new WarningView().toast(RepairDetailActivity.this, loginResult.getErrMsg());
				} 
			} else {
				new WarningView().toast( RepairDetailActivity.this,result, null);
			}
		}
	}
	
	/**
	 * Sets up the shared title bar with a back button that finishes this activity, and hides the
	 * right title button.
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("送修单详情");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		mTitle.setRightButtonGone();
	}
}

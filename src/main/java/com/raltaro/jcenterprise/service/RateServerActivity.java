/*
 * Shows a car-service rating form in one of two modes picked in onCreate: with an "is_rate" extra
 * it fills every control from a Remark read from the intent and locks the controls, otherwise it
 * starts a new rating for the Reservation read from the intent. In the new-rating mode each star
 * bar's click listener copies its star count into an int field, and the radio groups set two byte
 * flags. submitRate checks those fields, builds a comma-joined list of disliked steps and a
 * service-type list, then sends them through AddReservationRemarkProtocol. AddRateServerInformer
 * receives the reply, and on success returns result code 9 with the service-type string and closes
 * the screen.
 */
package com.raltaro.jcenterprise.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;

public class RateServerActivity extends Activity implements OnTouchListener {

	private MyRatingBar mRatingBarAll;
	private MyRatingBar mRatingBarWeixiuXiaolv;
	private MyRatingBar mRatingBarWeixiuZhiliang;
	private MyRatingBar mRatingBarFixing;
	private MyRatingBar mRatingBarServiceAttitude;
	private MyRatingBar mRatingBarPeijian;
	private EditText ed_jianyi;
	private Button btnSubmit;
	private RadioGroup rgYesNo;
	private RadioGroup rgComeAgainYesNo;
	private RadioButton radioButtonYes;
	private RadioButton radioButtonNo;
	private RadioButton rgGuanglinYes;
	private RadioButton rgGuanglinNo;
	private CommonTitleView mTitle;
	private TextView tv_appoint_num;
	/**
	 * The five int rating fields below, together with peijianing, stay 0 until their bar is
	 * clicked, and submitRate treats 0 as "not rated yet".
	 */
	private int allRating;
	private int efficiencyRating;
	private int qualityRating;
	private int accessoriesRating;
	private int statusRating;
	/**
	 * Set to 1 or 0 by the rgYesNo and rgComeAgainYesNo listeners; they are sent with the rating
	 * as they stand.
	 */
	private byte IsNotified;
	private byte IsComeAgain;
	private CheckBox ck_appoint;
	private CheckBox ck_receive;
	private CheckBox ck_assign;
	private CheckBox ck_rescue;
	private CheckBox ck_check;
	private CheckBox ck_statement;
	private CheckBox ck_car;
	private CheckBox ck_fixings;
	private CheckBox ck_other;
	private CheckBox ck_zhuijia;
	private Reservation reservation;
	private Dialog mAddRateServiceDialog;
	private CheckBox ck_baoxiu;
	private CheckBox ck_baoyang;
	private CheckBox ck_weixiu;
	private CheckBox ck_shiguche;
	private Remark remark;
	private ScrollView sc;
	/**
	 * Kept in a field because submitRate computes it and the reply callback later puts it into the
	 * result intent.
	 */
	private String arrayToString;
	private int peijianing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rate_server);
		sc = (ScrollView) findViewById(R.id.sc);
		// Posted so the scroll runs after the first layout pass, which leaves the form opened at
		// its top.
		sc.post(new Runnable() {
			
			@Override
			public void run() {
				sc.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		initView();
		Intent intent = this.getIntent();
		String is_rate = intent.getStringExtra("is_rate");
		// Read-only mode: the submit button is hidden, so submitRate, which reads reservation, is
		// not reached from this screen in this mode.
		if(is_rate != null){	
			//查看已有评价（只读）
			remark = (Remark) intent.getSerializableExtra("Remark");
			tv_appoint_num.setText(remark.getSno());
			int overall = remark.getOverall();
			int environment = remark.getEnvironment();
			int speed = remark.getSpeed();
			int parts = remark.getParts();
			int attitude = remark.getAttitude();
			int technique = remark.getTechnique();
			byte isNotified = remark.getIsNotified();
			byte comAgain = remark.getComAgain();
			String disappointProcess = remark.getDisappointProcess();
			String suggestion = remark.getSuggestion();
			mRatingBarAll.setStarRating(overall);
			mRatingBarWeixiuXiaolv.setStarRating(environment);
			mRatingBarWeixiuZhiliang.setStarRating(speed);
			mRatingBarFixing.setStarRating(technique);
			mRatingBarServiceAttitude.setStarRating(attitude);
			mRatingBarPeijian.setStarRating(parts);
			btnSubmit.setVisibility(View.GONE);
			//根据不满意过程勾选对应项
			if (disappointProcess.contains("预约")) {
				ck_appoint.setChecked(true);
			}
			if (disappointProcess.contains("接待")) {
				ck_receive.setChecked(true);
			}
			if (disappointProcess.contains("派工")) {
				ck_assign.setChecked(true);
			}
			if (disappointProcess.contains("维修")) {
				ck_rescue.setChecked(true);
			}
			if (disappointProcess.contains("备料")) {
				ck_check.setChecked(true);
			}
			if (disappointProcess.contains("质检")) {
				ck_statement.setChecked(true);
			}
			if (disappointProcess.contains("结算")) {
				ck_car.setChecked(true);
			}
			if (disappointProcess.contains("交车")) {
				ck_fixings.setChecked(true);
			}
			if (disappointProcess.contains("其它")) {
				ck_other.setChecked(true);
			}
			if (disappointProcess.contains("追加项目")) {
				ck_zhuijia.setChecked(true);
			}
			// Any value other than 1, including 0, selects the "no" button.
			if (isNotified == 1) {
				radioButtonYes.setChecked(true);
			} else {
				radioButtonNo.setChecked(true);
			}
			if (comAgain == 1) {
				rgGuanglinYes.setChecked(true);
			} else {
				rgGuanglinNo.setChecked(true);
			}
			radioButtonYes.setEnabled(false);
			radioButtonNo.setEnabled(false);
			rgGuanglinYes.setEnabled(false);
			rgGuanglinNo.setEnabled(false);
			mRatingBarAll.setIsIndicator(true);
			mRatingBarWeixiuXiaolv.setIsIndicator(true);
			mRatingBarWeixiuZhiliang.setIsIndicator(true);
			mRatingBarFixing.setIsIndicator(true);
			mRatingBarServiceAttitude.setIsIndicator(true);
			ck_assign.setEnabled(false);
			ck_receive.setEnabled(false);
			ck_appoint.setEnabled(false);
			ck_rescue.setEnabled(false);
			ck_check.setEnabled(false);
			ck_statement.setEnabled(false);
			ck_car.setEnabled(false);
			ck_fixings.setEnabled(false);
			ck_other.setEnabled(false);
			ck_zhuijia.setEnabled(false);
			ed_jianyi.setFocusable(false);
			ed_jianyi.setText(suggestion);
			String serveType = remark.getServeType();
			// Each token is tested against all four codes, so "0,1" checks both ck_baoyang and
			// ck_weixiu.
			String[] stringToArray = GpsUtils
					.stringToArray(serveType, ",");
			for (int i = 0; i < stringToArray.length; i++) {
				String string = stringToArray[i];
				if (string.contains("1")) {
					ck_weixiu.setChecked(true);
					ck_weixiu.setEnabled(false);
				}
				if (string.contains("2")) {
					ck_baoxiu.setChecked(true);
					ck_baoxiu.setEnabled(false);
				}
				if (string.contains("0")) {
					ck_baoyang.setChecked(true);
					ck_baoyang.setEnabled(false);
				}
				if (string.contains("3")) {
					ck_shiguche.setChecked(true);
					ck_shiguche.setEnabled(false);
				}
			}
			ck_weixiu.setEnabled(false);
			ck_baoxiu.setEnabled(false);
			ck_baoyang.setEnabled(false);
			ck_shiguche.setEnabled(false);
		}else{
			//新建评价
			reservation = (Reservation) intent.getSerializableExtra("Reservation");
			tv_appoint_num.setText(reservation.getSno());
			String serveType = reservation.getServeType();
			// This is an else-if chain, so only the first code that matches in this order (1, 2,
			// 0, 3) is ticked; for "1,2" only ck_weixiu is checked.
			if(serveType.contains("1")) {
				ck_weixiu.setChecked(true);
				ck_weixiu.setEnabled(false);
			}else if (serveType.contains("2")) {
				ck_baoxiu.setChecked(true);
				ck_baoxiu.setEnabled(false);
			}else if(serveType.contains("0")) {
				ck_baoyang.setChecked(true);
				ck_baoyang.setEnabled(false);
			}else if (serveType.contains("3")) {
				ck_shiguche.setChecked(true);
				ck_shiguche.setEnabled(false);
			}
		}
	}

	/**
	 * Looks up every view; the two radio groups are found before radioGroupSetOncheckListern runs,
	 * which needs them to be non-null.
	 */
	private void initView() {
		initActionBar();
		tv_appoint_num = (TextView) findViewById(R.id.tv_appoint_num);
		mRatingBarAll_setting();
		mRatingBarWeixiuXiaolv_setting();
		mRatingBarWeixiuZhiliang_setting();
		mRatingBarFixing_setting();
		mRatingBarServiceAttitude_setting();
		mRatingBarPeijian_setting();
		btnSubmit = (Button) findViewById(R.id.submit);
		rgYesNo = (RadioGroup) findViewById(R.id.rgYesNo);
		rgComeAgainYesNo = (RadioGroup) findViewById(R.id.rgComeAgainYesNo);
		radioGroupSetOncheckListern();
		radioButtonYes = (RadioButton) findViewById(R.id.radioButtonYes);
		radioButtonNo = (RadioButton) findViewById(R.id.radioButtonNo);
		rgGuanglinYes = (RadioButton) findViewById(R.id.rgGuanglinYes);
		rgGuanglinNo = (RadioButton) findViewById(R.id.rgGuanglinNo);
		ck_appoint = (CheckBox) findViewById(R.id.ck_appoint);
		ck_receive = (CheckBox) findViewById(R.id.ck_receive);
		ck_assign = (CheckBox) findViewById(R.id.ck_assign);
		ck_rescue = (CheckBox) findViewById(R.id.ck_rescue);
		ck_check = (CheckBox) findViewById(R.id.ck_check);
		ck_statement = (CheckBox) findViewById(R.id.ck_statement);
		ck_car = (CheckBox) findViewById(R.id.ck_car);
		ck_baoyang=(CheckBox) findViewById(R.id.ck_baoyang);
	    ck_weixiu=(CheckBox) findViewById(R.id.ck_weixiu);
	    ck_baoxiu=(CheckBox) findViewById(R.id.ck_baoxiu);
	    ck_shiguche=(CheckBox) findViewById(R.id.ck_shiguche);
		ck_fixings = (CheckBox) findViewById(R.id.ck_fixings);
		ck_other = (CheckBox) findViewById(R.id.ck_other);
		ck_zhuijia = (CheckBox) findViewById(R.id.ck_zhuijia);
		ed_jianyi = (EditText) findViewById(R.id.ed_jianyi);
		// Lets onTouch pass drags to the suggestion box while its text can scroll inside the
		// ScrollView.
		ed_jianyi.setOnTouchListener(this);
	}
	
	/**
	 * Same pattern as the other bar setters: start at 0 stars, make the bar editable, and copy the
	 * star count into peijianing on each click.
	 */
	private void mRatingBarPeijian_setting() {
		mRatingBarPeijian = (MyRatingBar) findViewById(R.id.ratingBar_peijian_chongzu);
		mRatingBarPeijian.setStarRating(0);
		mRatingBarPeijian.setIsIndicator(false);
		mRatingBarPeijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				peijianing = (int) mRatingBarPeijian.getStarRating();

			}
		});
	}

	private void radioGroupSetOncheckListern() {
		rgYesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is found by id and judged by its label, so only a button
				// whose text is exactly "是" gives 1.
				int rdId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) RateServerActivity.this
						.findViewById(rdId);
				if (("" + rb.getText()).equals("是")) {
					IsNotified = 1;
				} else {
					IsNotified = 0;
				}
			}
		});
		rgComeAgainYesNo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				int rdId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) RateServerActivity.this
						.findViewById(rdId);
				if (("" + rb.getText()).equals("是")) {
					IsComeAgain = 1;
				} else {
					IsComeAgain = 0;
				}
			}
		});
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		// The right title button is hidden and the left one closes the screen with no result set.
		mTitle.setTitle(getResources().getString(R.string.appoint_service_rate));
		mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {

			@Override
			public void onClick(View v) {
				RateServerActivity.this.finish();
			}
		});
		mTitle.setRightButtonGone();
	}

	/** 服务态度 **/
	private void mRatingBarServiceAttitude_setting() {
		// Its star count goes into statusRating.
		mRatingBarServiceAttitude = (MyRatingBar) findViewById(R.id.ratingBar_fuwutaidu);
		mRatingBarServiceAttitude.setStarRating(0);
		mRatingBarServiceAttitude.setIsIndicator(false);
		mRatingBarServiceAttitude.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				statusRating = (int) mRatingBarServiceAttitude.getStarRating();
			}
		});

	}

	/** 技术 **/
	private void mRatingBarFixing_setting() {
		// Its star count is stored in accessoriesRating.
		mRatingBarFixing = (MyRatingBar) findViewById(R.id.ratingBar_peijian);
		mRatingBarFixing.setStarRating(0);
		mRatingBarFixing.setIsIndicator(false);
		mRatingBarFixing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accessoriesRating = (int) mRatingBarFixing.getStarRating();
			}
		});
	}

	/** 速度 **/
	private void mRatingBarWeixiuZhiliang_setting() {
		// Its star count is stored in qualityRating.
		mRatingBarWeixiuZhiliang = (MyRatingBar) findViewById(R.id.ratingBar_weixiu_zhiliang);
		mRatingBarWeixiuZhiliang.setStarRating(0);
		mRatingBarWeixiuZhiliang.setIsIndicator(false);
		mRatingBarWeixiuZhiliang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qualityRating = (int) mRatingBarWeixiuZhiliang.getStarRating();

			}
		});
	}

	/** 环境 **/
	private void mRatingBarWeixiuXiaolv_setting(){
		// Its star count is stored in efficiencyRating.
		mRatingBarWeixiuXiaolv = (MyRatingBar) findViewById(R.id.ratingBar_weixiu_xiaolv);
		mRatingBarWeixiuXiaolv.setStarRating(0);
		mRatingBarWeixiuXiaolv.setIsIndicator(false);
		mRatingBarWeixiuXiaolv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				efficiencyRating = (int) mRatingBarWeixiuXiaolv.getStarRating();

			}
		});
	}

	/** 总体满意 **/
	private void mRatingBarAll_setting() {
		// Its star count is stored in allRating, which is the first field submitRate checks.
		mRatingBarAll = (MyRatingBar) findViewById(R.id.rating_bar_all);
		mRatingBarAll.setStarRating(0);
		mRatingBarAll.setIsIndicator(false);
		mRatingBarAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				allRating = (int) mRatingBarAll.getStarRating();

			}
		});
	}

	// 提交评价
	public void submitRate(View v) {
		// Checks run in this order and only the first failing one shows a toast, so nothing is
		// sent until every bar and both yes/no questions have an answer.
		if (allRating == 0) {
			new WarningView().toast(RateServerActivity.this, "请对总体满意程度进行评价");
		} else if (efficiencyRating == 0) {
			new WarningView().toast(RateServerActivity.this, "请对环境进行评价");
		} else if (qualityRating == 0) {
			new WarningView().toast(RateServerActivity.this, "请对速度进行评价");
		} else if (accessoriesRating == 0) {
			new WarningView().toast(RateServerActivity.this, "请对技术进行评价");
		} else if (statusRating == 0) {
			new WarningView().toast(RateServerActivity.this, "请对态度进行评价");
		}else if (peijianing == 0) {
			new WarningView().toast(RateServerActivity.this, "请对配件充足进行评价");
		} else if (!radioButtonNo.isChecked() && !radioButtonYes.isChecked()) {
			new WarningView().toast(RateServerActivity.this, "请选择维修项目、价格、时间是否明确告知");
		} else if (!rgGuanglinNo.isChecked() && !rgGuanglinYes.isChecked()) {
			new WarningView().toast(RateServerActivity.this, "请选择是否会再次光临本站");
		} else {
			// Each checked step is added with a leading comma; for example, ticking ck_appoint and
			// ck_car gives ",预约,结算".
			StringBuffer stringBuffer = new StringBuffer();
			boolean is_appoint = ck_appoint.isChecked();
			boolean is_receive = ck_receive.isChecked();
			boolean is_assign = ck_assign.isChecked();
			boolean is_rescue = ck_rescue.isChecked();
			boolean is_check = ck_check.isChecked();
			boolean is_statement = ck_statement.isChecked();
			boolean is_car = ck_car.isChecked();
			boolean is_fixings = ck_fixings.isChecked();
			boolean is_otehr = ck_other.isChecked();
			boolean is_zhuijia = ck_zhuijia.isChecked();
			if (is_appoint) {
				stringBuffer.append(",预约");
			}
			if (is_receive) {
				stringBuffer.append(",接待");
			}
			if (is_assign) {
				stringBuffer.append(",派工");
			}
			if (is_rescue) {
				stringBuffer.append(",维修");
			}
			if (is_check) {
				stringBuffer.append(",备料");
			}
			if (is_statement) {
				stringBuffer.append(",质检");
			}
			if (is_car) {
				stringBuffer.append(",结算");
			}
			if (is_fixings) {
				stringBuffer.append(",交车");	
			}
			if (is_otehr) {
				stringBuffer.append(",其它");
			}
			if (is_zhuijia) {
				stringBuffer.append(",追加项目");
			}
			String substring= "";
			// Drops the first comma, turning ",预约,结算" into "预约,结算"; if nothing is ticked the
			// length is 0 and the text stays "".
			if (stringBuffer.length() > 1) {
				substring = stringBuffer.substring(1, stringBuffer.length());
			}
			String suggestion = ed_jianyi.getText().toString();
			long rId = reservation.getId();
			ArrayList<String> arrayList = new ArrayList<String>();
			  // Codes are added in the order 0, 1, 2, 3, whatever order the boxes were ticked in,
			  // then joined through GpsUtils with a comma separator.
			  if (ck_baoyang.isChecked()) {
				  arrayList.add("0");
			}
			  if (ck_weixiu.isChecked()) {
				  arrayList.add("1");  
			}
			  if (ck_baoxiu.isChecked()) {
				  arrayList.add("2");	   
			}
			  if (ck_shiguche.isChecked()) {
				  arrayList.add("3"); 
			}
			  String[] stringArraybyArraylist = GpsUtils.getStringArraybyArraylist(arrayList);
			  arrayToString = GpsUtils.arrayToString(stringArraybyArraylist, ",");
			String  sno=reservation.getSno();
			// The arguments are passed in this exact order; the reply comes to
			// AddRateServerInformer.
			AddReservationRemarkProtocol.getInstance().AddReservationRemark(rId, arrayToString,
					sno,  allRating,
					qualityRating, accessoriesRating,peijianing ,statusRating, efficiencyRating,
					IsNotified, IsComeAgain, substring, suggestion, new AddRateServerInformer());
			}
	}

	/**
	 * 回调方法
	 * 
	 */
	private class AddRateServerInformer implements Informer {

		@Override
		public void informer(int eventCode, AppType obj) throws IOException {

			if (null != mAddRateServiceDialog)
				mAddRateServiceDialog.cancel();
			if (null == obj && eventCode == 400) {
				new WarningView().toast(RateServerActivity.this, eventCode, null);
			}
			if (eventCode == 0) {
				DnAck loginResult = (DnAck) obj;
				if (null != loginResult && loginResult.getRc() == 0) {

					new WarningView().toast(RateServerActivity.this, "评价成功");
					Intent intent=new Intent();
					intent.putExtra("arrayToString", arrayToString);
					// Result code 9 and the "arrayToString" extra carry the submitted service
					// types back to the caller.
					RateServerActivity.this.setResult(9,intent);
					RateServerActivity.this.finish();
				} else {
					new WarningView().toast(RateServerActivity.this,loginResult.getErrMsg());
								}
			} else {
				new WarningView().toast(RateServerActivity.this, eventCode, null);
			}
		}
	}
	/**
	 * Compares the text layout height with the visible height inside the compound padding. With a
	 * 300 px layout, a 200 px view and 20 px padding on each side, the difference is 140, so at
	 * scrollY 0 the test 0 < 139 returns true. When the text is shorter than the view the
	 * difference is negative, so at scrollY 0 it returns false.
	 */
	private boolean canVerticalScroll(EditText editText) {  
        int scrollY=editText.getScrollY();  
        int scrollRange=editText.getLayout().getHeight();
        int scrollExtent=editText.getHeight() - editText.getCompoundPaddingTop()  
                - editText.getCompoundPaddingBottom();
        int scrollDifference=scrollRange-scrollExtent;
        if (scrollDifference==0) {
			return false;
		}else if (scrollY>0||scrollY<(scrollDifference-1)){
			return true;			
		}else {
			return false;
		}
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId()==R.id.ed_jianyi&&canVerticalScroll(ed_jianyi)) {
			// Stops the parent from taking the gesture while the text can scroll, then gives
			// control back on ACTION_UP; returning false still lets the EditText handle the event
			// itself.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			 if (event.getAction() == MotionEvent.ACTION_UP) {
				 v.getParent().requestDisallowInterceptTouchEvent(false);
			 }
		}
		return false;
	}

}

/*
 * Collects a user's rating of a rescue service: four star ratings, a free-or-paid choice with an
 * amount, whether the fee was reasonable, check boxes for points of dissatisfaction and a
 * free-text suggestion. The screen is started with the intent extras "isRate", "Id" and "Sno".
 * When "isRate" is present, it fetches the stored remark through GetRescueRemarkProtocol, fills
 * the controls from it and locks them. Otherwise, input collects in the shared mFormRemarkInfo,
 * with ratings stored on click and the rest stored at submit. submitRate then validates the form
 * and sends it through AddRescueRemarkProtocol. Both requests share one ProgressDialog.
 */
package com.raltaro.jcenterprise.rescue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

/**
 * Also registered as the touch listener of the suggestion box, so that the box can scroll inside
 * its scrolling parent.
 */
public class RateRescueActivity extends Activity implements View.OnTouchListener{

	private MyRatingBar mRatingBarAll;
	private MyRatingBar mRatingBarRescueSpeed;
	private MyRatingBar mRatingBarServiceAttitude;
	private MyRatingBar mRatingBarFixing;
	private ProgressDialog mProgressDialog;
	private EditText ed_jianyi;
	private RadioGroup mRadioGroup;
	private EditText et_pay_money;
	private RadioButton radio_free_fee;
	private RadioButton radio_free_money;
	private RadioButton radio_free_reasonable;
	private RadioButton radio_free_unreasonable;
	
	private CheckBox ck_fixing;
	private CheckBox ck_fee;
	private CheckBox ck_speed;
	private CheckBox ck_rescue_efficency;
	private CheckBox ck_rescue_quality;
	private CheckBox ck_rescue_technology;
	private CheckBox ck_service_status;
	
	/**
	 * The remark being built for submission; it is also replaced by the fetched remark when an
	 * existing rating is shown.
	 */
	private FormRemarkInfo mFormRemarkInfo;
	private Button btn_submit;
	private TextView tv_sno;
	
	private String mSno;
	/**
	 * Any non-null value of the "isRate" extra switches the screen to read-only display of an
	 * earlier rating.
	 */
	private String mIsRate;
	private CommonTitleView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_rescue);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		initActionBar();
		mIsRate = getIntent().getStringExtra("isRate");
		// Falls back to 0 when the "Id" extra is missing; the same id is used both for the lookup
		// and as the remark's rId.
		long mId = getIntent().getLongExtra("Id", 0L);
		mSno = getIntent().getStringExtra("Sno");
		tv_sno = (TextView) findViewById(R.id.textView2);
		et_pay_money = (EditText) findViewById(R.id.et_pay_money);
		if (mSno != null) {
			tv_sno.setText(mSno);
		}
		if(mIsRate != null)
		{
			//已有评价时，先查询评价信息并显示
			showDialog("正在查询数据");
			// The callback uses the rating bars, radio buttons and check boxes, which are only
			// looked up further down in this method, so it relies on being invoked after initView
			// has returned.
			GetRescueRemarkProtocol.getInstance().getReservation(mId, new Informer() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void informer(int result, AppType obj) throws IOException {
					dismissDialog();
					// The error branch at the end is reached only when obj is null and result is
					// 400; for example, result 400 with a non-null obj still enters this branch
					// and is then reported by the result != 0 toast.
					if (null != obj || 400 != result) {
						if (result == 0) {
							DnGetRescueRemarkAck loginResult = (DnGetRescueRemarkAck) obj;
							if (null != loginResult && loginResult.getRc() == 0) {// 成功
								// An empty remark list leaves the controls at their defaults and
								// shows no message; only the first remark is used.
								if (loginResult.getRemarks().size() > 0) {
									mFormRemarkInfo = loginResult.getRemarks().get(0);
									mRatingBarAll.setStarRating(mFormRemarkInfo.getOverall());
									mRatingBarRescueSpeed.setStarRating(mFormRemarkInfo.getEfficiency());
									mRatingBarServiceAttitude.setStarRating(mFormRemarkInfo.getManner());
									mRatingBarFixing.setStarRating(mFormRemarkInfo.getQuality());
									
									if (mFormRemarkInfo.getIsFree() == 1) {
										radio_free_fee.setChecked(true);
										radio_free_money.setChecked(false);
										et_pay_money.setVisibility(View.INVISIBLE);
									} else {
										radio_free_fee.setChecked(false);
										radio_free_money.setChecked(true);
										et_pay_money.setVisibility(View.VISIBLE);
										// The stored fee is ten times the entered figure (see
										// submitRate), so it is divided back by 10 for display,
										// and the field is disabled because the screen is
										// read-only.
										et_pay_money.setText(mFormRemarkInfo.getFee() / 10 + "");
										et_pay_money.setEnabled(false);
									}
									
									if (mFormRemarkInfo.getIsExpensive() == 1) {
										radio_free_unreasonable.setChecked(true);
										radio_free_reasonable.setChecked(false);
									} else {
										radio_free_unreasonable.setChecked(false);
										// When the fee was not marked expensive, "reasonable" is
										// ticked only for a paid service, so a free service shows
										// neither answer.
										if (mFormRemarkInfo.getIsFree() == 1) {
											radio_free_reasonable.setChecked(false);
										} else {
											radio_free_reasonable.setChecked(true);
										}
									}
								
									ed_jianyi.setText(mFormRemarkInfo.getSuggestion());
									// The check boxes are restored by searching for each box's
									// label text as a substring of the comma-joined string written
									// by submitRate. For example, "A,B" ticks the boxes labelled A
									// and B.
									if (mFormRemarkInfo.getDisappointProcess().contains(ck_fee.getText())) {
										ck_fee.setChecked(true);
									}
									if (mFormRemarkInfo.getDisappointProcess().contains(ck_fixing.getText())) {
										ck_fixing.setChecked(true);
									}
									if (mFormRemarkInfo.getDisappointProcess().contains(ck_rescue_efficency.getText())) {
										ck_rescue_efficency.setChecked(true);
									}
									if (mFormRemarkInfo.getDisappointProcess().contains(ck_rescue_quality.getText())) {
										ck_rescue_quality.setChecked(true);
									}
									if (mFormRemarkInfo.getDisappointProcess().contains(ck_rescue_technology.getText())) {
										ck_rescue_technology.setChecked(true);
									}
									if (mFormRemarkInfo.getDisappointProcess().contains(ck_service_status.getText())) {
										ck_service_status.setChecked(true);
									}
									if (mFormRemarkInfo.getDisappointProcess().contains(ck_speed.getText())) {
										ck_speed.setChecked(true);
									}
								}
							} else {
								new WarningView().toast(RateRescueActivity.this, loginResult.getRc(),
										loginResult.getErrMsg());
							}
						} else {
							new WarningView().toast(RateRescueActivity.this, result, null);
						}
					} else {
						new WarningView().toast(RateRescueActivity.this, result, null);
					}
				}
			});	
		}
		// The lookup's id and Sno are stored here; this fresh object is the one the rating-bar
		// listeners and submitRate write into.
		mFormRemarkInfo = new FormRemarkInfo();
		mFormRemarkInfo.setrId(mId);
		mFormRemarkInfo.setSno(mSno);
		mRatingBarAll_setting();
		mRatingBarRescueSpeed_setting();
		mRatingBarServiceAttitude_setting();
		mRatingBarFixing_setting();
		
		ed_jianyi = (EditText) findViewById(R.id.ed_jianyi);
		ed_jianyi.setOnTouchListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup2);
		radio_free_fee = (RadioButton) findViewById(R.id.radio_free_fee);
		radio_free_money = (RadioButton) findViewById(R.id.radio_free_money);
		radio_free_reasonable = (RadioButton) findViewById(R.id.radio_free_reasonable);
		radio_free_unreasonable = (RadioButton) findViewById(R.id.radio_free_unreasonable);
		ck_fixing = (CheckBox) findViewById(R.id.ck_fixings);
		ck_fee = (CheckBox) findViewById(R.id.ck_fee);
		ck_speed = (CheckBox) findViewById(R.id.ck_speed);
		ck_rescue_efficency = (CheckBox) findViewById(R.id.ck_rescue_efficency);
		ck_rescue_quality = (CheckBox) findViewById(R.id.ck_rescue_quality);
		ck_rescue_technology = (CheckBox) findViewById(R.id.ck_rescue_technology);
		ck_service_status = (CheckBox) findViewById(R.id.ck_service_status);
		btn_submit = (Button) findViewById(R.id.submit);
		
		// 单选按钮绑定
		radio_free_fee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					mRadioGroup.clearCheck();
					radio_free_reasonable.setClickable(false);
					radio_free_unreasonable.setClickable(false);
					radio_free_reasonable.setEnabled(false);
					radio_free_unreasonable.setEnabled(false);
					radio_free_reasonable.setChecked(false);
					radio_free_unreasonable.setChecked(false);
					et_pay_money.setVisibility(View.INVISIBLE);
				}
			}
		});
		radio_free_money.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// In read-only mode this listener leaves the reasonableness buttons and amount
					// field alone, so the fetched state set by the lookup callback is not reopened
					// for editing.
					if(mIsRate == null)
					{
						radio_free_reasonable.setEnabled(true);
						radio_free_unreasonable.setEnabled(true);
						radio_free_reasonable.setClickable(true);
						radio_free_unreasonable.setClickable(true);
						et_pay_money.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		if(mIsRate != null)
		{
			// These calls use the newly created mFormRemarkInfo, not the fetched one; the fetched
			// values are applied later by the lookup callback.
			mRatingBarAll.setStarRating(mFormRemarkInfo.getOverall());
			mRatingBarRescueSpeed.setStarRating(mFormRemarkInfo.getEfficiency());
			mRatingBarServiceAttitude.setStarRating(mFormRemarkInfo.getManner());
			mRatingBarFixing.setStarRating(mFormRemarkInfo.getQuality());
			
			mRatingBarAll.setIsIndicator(true);
			mRatingBarRescueSpeed.setIsIndicator(true);
			mRatingBarServiceAttitude.setIsIndicator(true);
			mRatingBarFixing.setIsIndicator(true);
			
			radio_free_fee.setEnabled(false);
			radio_free_money.setEnabled(false);
			radio_free_reasonable.setEnabled(false);
			radio_free_unreasonable.setEnabled(false);
			
			ck_fixing.setEnabled(false);
			ck_fee.setEnabled(false);
			ck_speed.setEnabled(false);
			ck_rescue_efficency.setEnabled(false);
			ck_rescue_quality.setEnabled(false);
			ck_rescue_technology.setEnabled(false);
			ck_service_status.setEnabled(false);
			
			// Only focus is removed from the suggestion box, so it can still be touched and
			// scrolled by onTouch while its text can't be edited.
			ed_jianyi.setFocusable(false);
			btn_submit.setVisibility(View.GONE);
		}
			
	}
	
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.rate_rescue_serice));
		mTitle.setLeftButton(getResources().getString(R.string.back),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
	}
	
	/**
	 * Each of the four rating setups follows the same pattern: it looks up its bar, resets it to
	 * 0, makes it editable and, on click, copies the truncated star value into one field of
	 * mFormRemarkInfo. For example, 3.5 stars is stored as 3, and 0.5 is stored as 0, which
	 * submitRate treats as unrated.
	 */
	private void mRatingBarRescueSpeed_setting()
	{
		mRatingBarRescueSpeed = (MyRatingBar) findViewById(R.id.ratingBar_rescue_speed);
		mRatingBarRescueSpeed.setStarRating(0f);
		mRatingBarRescueSpeed.setIsIndicator(false);
		mRatingBarRescueSpeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFormRemarkInfo.setEfficiency((int)mRatingBarRescueSpeed.getStarRating());
			}
		});
	}
	
	private void mRatingBarAll_setting()
	{
		mRatingBarAll = (MyRatingBar) findViewById(R.id.rating_bar_all);
		mRatingBarAll.setStarRating(0f);
		mRatingBarAll.setIsIndicator(false);
		mRatingBarAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFormRemarkInfo.setOverall((int)mRatingBarAll.getStarRating());
			}
		});
	}
	
	private void mRatingBarServiceAttitude_setting()
	{
		mRatingBarServiceAttitude = (MyRatingBar) findViewById(R.id.ratingBar_service_attitude);
		mRatingBarServiceAttitude.setStarRating(0f);
		mRatingBarServiceAttitude.setIsIndicator(false);
		mRatingBarServiceAttitude.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFormRemarkInfo.setManner((int)mRatingBarServiceAttitude.getStarRating());
			}
		});
	}
	
	private void mRatingBarFixing_setting()
	{
		mRatingBarFixing = (MyRatingBar) findViewById(R.id.ratingBar_rate_quality);
		mRatingBarFixing.setStarRating(0f);
		mRatingBarFixing.setIsIndicator(false);
		mRatingBarFixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFormRemarkInfo.setQuality((int)mRatingBarFixing.getStarRating());
			}
		});
	}
	
	/**
	 * Takes a View so it matches the click-handler signature. It checks the inputs in a fixed
	 * order: fee type, amount for paid service, overall, speed, attitude, quality, then
	 * reasonableness for paid service. It shows a toast for the first failure and stops there.
	 */
	@SuppressWarnings("deprecation")
	public void submitRate(View v)
	{
		if (radio_free_fee.isChecked() || radio_free_money.isChecked()) { // 已选择付费类型
			// The entered amount is scaled by 10 before storage; for example, entering 35 sends a
			// fee of 350, and the read-only view divides by 10 to show 35 again.
			int money = GpsUtils.strToInt(et_pay_money.getText().toString()) * 10;
			if (radio_free_money.isChecked() && et_pay_money.getText().toString().equals("")) {
				new WarningView().toast(RateRescueActivity.this, "请填写自费金额");
			} else {
				if (mFormRemarkInfo.getOverall() == 0) {
					new WarningView().toast(RateRescueActivity.this, "请对总体满意程度进行评价");
				} else {
					if (mFormRemarkInfo.getEfficiency() == 0) {
						new WarningView().toast(RateRescueActivity.this, "请对救援速度进行评价");
					} else {
						if (mFormRemarkInfo.getManner() == 0) {
							new WarningView().toast(RateRescueActivity.this, "请对服务态度进行评价");
						} else {
							if (mFormRemarkInfo.getQuality() == 0) {
								new WarningView().toast(RateRescueActivity.this, "请对维修质量进行评价");
							} else {
								if (radio_free_money.isChecked()
										&& (!radio_free_unreasonable.isChecked() && !radio_free_reasonable
												.isChecked())) {
									new WarningView().toast(RateRescueActivity.this, "请选择收费是否合理");
								} else {
									String sugguest = ed_jianyi.getText().toString();
									mFormRemarkInfo.setSuggestion(sugguest);
									// These flags are set to 1 when the box is checked and to 0
									// otherwise.
									if (radio_free_fee.isChecked()) {
										mFormRemarkInfo.setIsFree(1);
									} else {
										mFormRemarkInfo.setIsFree(0);
									}
									if (radio_free_unreasonable.isChecked()) {
										mFormRemarkInfo.setIsExpensive(1);
									} else {
										mFormRemarkInfo.setIsExpensive(0);
									}
									// The labels of the ticked boxes are joined with commas in a
									// fixed order. The trailing comma is cut off below, so ticking
									// the boxes labelled A and C gives "A,C", and ticking none
									// gives "".
									StringBuffer sb = new StringBuffer();
									if (ck_fixing.isChecked()) {
										sb.append(ck_fixing.getText());
										sb.append(",");
									}
									if (ck_fee.isChecked()) {
										sb.append(ck_fee.getText());
										sb.append(",");
									}
									if (ck_speed.isChecked()) {
										sb.append(ck_speed.getText());
										sb.append(",");
									}

									if (ck_rescue_efficency.isChecked()) {
										sb.append(ck_rescue_efficency.getText());
										sb.append(",");
									}
									if (ck_rescue_quality.isChecked()) {
										sb.append(ck_rescue_quality.getText());
										sb.append(",");
									}
									if (ck_rescue_technology.isChecked()) {
										sb.append(ck_rescue_technology.getText());
										sb.append(",");
									}
									if (ck_service_status.isChecked()) {
										sb.append(ck_service_status.getText());
										sb.append(",");
									}
									if (sb.length() > 0) {
										mFormRemarkInfo.setDisappointProcess(sb.substring(0, sb.length() - 1));
									} else {
										mFormRemarkInfo.setDisappointProcess("");
									}
									mFormRemarkInfo.setFee(money);
									showDialog("正在提交数据");
									AddRescueRemarkProtocol.getInstance().sendQuery(mFormRemarkInfo, new Informer() {
										@Override
										public void informer(int result, AppType obj) throws IOException {
											dismissDialog();
											// Same result handling as the lookup. On success,
											// result code 9 with an empty intent is returned to
											// the caller before the screen closes.
											if (null != obj || 400 != result) {
												if (result == 0) {
													DnAck loginResult = (DnAck) obj;
													if (loginResult.getRc() == 0) {
														Intent intent = new Intent();
														setResult(9, intent);
														finish();
													} else {
														new WarningView().toast(RateRescueActivity.this, result,
																loginResult.getErrMsg());
													}
												} else {
													new WarningView().toast(RateRescueActivity.this, result, null);
												}
											} else {
												new WarningView().toast(RateRescueActivity.this, result, null);
											}
										}
									});

								}
							}
						}
					}
				}
			}

		} else {
			new WarningView().toast(RateRescueActivity.this, "请选择本次服务付费类型");

		}
	}
	
	/**
	 * A single dialog is created on the first call and re-shown afterwards. The message given on
	 * later calls is not applied, so the dialog keeps whatever message it was created with.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog always calls AddRescueRemarkProtocol.stopLogin, whether the
			// dialog was opened for the lookup or for the submit.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
	 * The isShowing check makes this a no-op when the dialog was never created or has already been
	 * cancelled by the user.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Reports whether the text can still scroll up or down. It subtracts the visible height (view
	 * height minus top and bottom compound padding) from the text layout height. For example, with
	 * content 300 and visible 200 the difference is 100, so at scrollY 0 it returns true because 0
	 * < 99. Text shorter than the box gives a negative difference, so at scrollY 0 it returns
	 * false.
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 文本内容的高度
		int scrollRange = editText.getLayout().getHeight();
		// 除去padding外的可见高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 内容高度与可见高度之差
		int scrollDifference = scrollRange - scrollExtent;
		if (scrollDifference == 0) {
			return false;
		} else {

			return (scrollY > 0) || (scrollY < scrollDifference - 1);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the suggestion box can scroll, the parent is asked not to intercept the touch
		// gesture, so a drag scrolls the text rather than the page. The request is released on
		// ACTION_UP, and returning false lets the EditText still handle the event itself.
		if (v.getId() == R.id.ed_jianyi) {
			if (canVerticalScroll(ed_jianyi)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return false;
	}
	
}

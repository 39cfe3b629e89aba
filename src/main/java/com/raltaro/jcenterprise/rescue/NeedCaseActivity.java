/*
 * Shows a menu screen of four rows that each open another screen: starting a rescue, adding
 * equipment, adding a vehicle, or adding a person. onCreate inflates the layout, then sets up the
 * title bar and wires every row to this activity as click listener, so onClick alone chooses the
 * target by view id.
 */
package com.raltaro.jcenterprise.rescue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.rescue.servicer.AddRescueCarActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescueInstrumentActivity;
import com.raltaro.jcenterprise.rescue.servicer.AddRescuePersonActivity;
import com.raltaro.jcenterprise.rescue.servicer.NeedTodoCaseActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;

/**
 * 功能：发起救援/添加救援车辆/添加救援设备/添加救援人员
 */
public class NeedCaseActivity extends Activity implements OnClickListener{

	private CommonTitleView mTitle;
	/**
	 * These rows are only used to receive clicks, and onClick matches on their ids.
	 */
	private RelativeLayout rl_rescue_service,rl_add_eq,rl_add_car,rl_add_humen;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_case);
		// Both setup calls use findViewById, so they must run after setContentView or they would
		// find no views.
		initTitle();
		findView();
	}
	
	
	private void findView() {
		rl_rescue_service=(RelativeLayout) findViewById(R.id.rl_rescue_service);
		rl_add_eq=(RelativeLayout) findViewById(R.id.rl_add_eq);
		rl_add_car=(RelativeLayout) findViewById(R.id.rl_add_car);
		rl_add_humen=(RelativeLayout) findViewById(R.id.rl_add_humen);
		
		rl_rescue_service.setOnClickListener(this);
		rl_add_eq.setOnClickListener(this);
		rl_add_car.setOnClickListener(this);
		rl_add_humen.setOnClickListener(this);
	}

	private void initTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle(getResources().getString(R.string.rescue_service));
		// The back button just closes this screen.
		mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitle.setRightButtonGone();
	}
	


	/**
	 * Clicks from any view other than the four rows fall to the default branch and do nothing.
	 * Each row starts its screen without extras and keeps this one on the stack.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_rescue_service://发起救援
			startActivity(new Intent(NeedCaseActivity.this,NeedTodoCaseActivity.class));
			break;
		case R.id.rl_add_eq://添加设备
			startActivity(new Intent(NeedCaseActivity.this,AddRescueInstrumentActivity.class));
			break;
		case R.id.rl_add_car://添加车辆
			startActivity(new Intent(NeedCaseActivity.this,AddRescueCarActivity.class));
			break;
		case R.id.rl_add_humen://添加人员
			startActivity(new Intent(NeedCaseActivity.this,AddRescuePersonActivity.class));
			break;
		default:
			break;
		}
		
	}
}

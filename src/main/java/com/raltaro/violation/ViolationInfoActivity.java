/*
 * Shows the details of one traffic violation, picked by index from the Violation object held in
 * the static field ViolationQueryListActivity.violation. onCreate reads the index from the
 * "position" intent extra and puts the record's plate number in the title bar. It also gives the
 * bar a back button that closes the screen. findView then fills six text views from the list entry
 * at that index, so the shared Violation must already be loaded before this activity starts.
 */
package com.raltaro.violation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.ViolationQueryListActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;

public class ViolationInfoActivity extends Activity {

	private CommonTitleView commonTitleView;
	private TextView car_Basic1;
	private TextView car_Basic2;
	private TextView car_Basic3;
	private TextView car_Basic4;
	private TextView car_Basic5;
	private TextView car_Basic6;
	private TextView car_Basic7;
	private TextView car_Basic8;
	/**
	 * Index into the shared violation list, taken from the "position" extra; it is 1 when the
	 * extra is absent.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violationinfoactivity);
		Intent it = getIntent();
		position = it.getIntExtra("position", 1);
		commonTitleView = (CommonTitleView) findViewById(R.id.titlebar_violationinfoactivity);
		commonTitleView.setLeftButton(getResources().getString(R.string.back),
				new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reads the shared static Violation directly, so ViolationQueryListActivity.violation must
		// be non-null here or this line throws.
		commonTitleView.setTitle(ViolationQueryListActivity.violation.getHphm());
		commonTitleView.setRightButtonGone();
		commonTitleView.setTitle(ViolationQueryListActivity.violation.getHphm());
		findView();
		
		
	}

	
	private void findView() {
		car_Basic1 = (TextView) findViewById(R.id.car_basic1);
		car_Basic2 = (TextView) findViewById(R.id.car_basic2);
		car_Basic3= (TextView) findViewById(R.id.car_basic3);
		car_Basic4 = (TextView) findViewById(R.id.car_basic4);
		car_Basic5 = (TextView) findViewById(R.id.car_basic5);
		car_Basic6 = (TextView) findViewById(R.id.car_basic6);
		// Every field comes from the same entry at position, which must be a valid index into the
		// list.
		car_Basic1.setText(ViolationQueryListActivity.violation.getViolationList().get(position).getDate());
		car_Basic2.setText(ViolationQueryListActivity.violation.getViolationList().get(position).getArea());
		car_Basic3.setText(ViolationQueryListActivity.violation.getViolationList().get(position).getAct());
		// Points and fine are shown with unit text appended, for example fen "3" displays as "3分"
		// and money "200" as "200元".
		car_Basic4.setText(ViolationQueryListActivity.violation.getViolationList().get(position).getFen()+"分");
		car_Basic5.setText(ViolationQueryListActivity.violation.getViolationList().get(position).getMoney()+"元");
		// Only the exact string "1" counts as handled; any other value, including null, shows the
		// not-handled text.
		if("1".equals(ViolationQueryListActivity.violation.getViolationList().get(position).getHandled())){
			car_Basic6.setText(getResources().getString(R.string.alreaddeal));
		}else{
			car_Basic6.setText(getResources().getString(R.string.nonealreaddeal));
		}
	}
	
}

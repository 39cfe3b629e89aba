/*
 * Shows the details of one alarm, passed in by Intent, as a single-section list and lets the user
 * send a reminder to its vehicle. onCreate reads the serialized Alarm under "alarm" and a location
 * text under "position", then sets the title from the plate. It fills mDatas through loadData
 * before registering the activity as data source and delegate of mScrollView. The bottom button
 * opens SendMessageActivity with the alarm's vehicle ID and plate.
 */
package com.raltaro.jcenterprise.alarmquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.message.SendMessageActivity;
import com.raltaro.jcenterprise.views.BaseActivity;
import com.raltaro.jcenterprise.views.BaseData;
import com.raltaro.jcenterprise.views.YXIndexPath;

import java.util.LinkedList;

public class AlarmDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alarm extra must be present: getLpn is called on it right away, and loadData reads
		// it as well.
		alarm = (Alarm) getIntent().getSerializableExtra("alarm");
		position = getIntent().getStringExtra("position");
		initLayoutAndTitle(alarm.getLpn()+"报警详情", "返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		initBottomButton("发送提醒", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmDetailActivity.this, SendMessageActivity.class);
				// The receiving activity gets flag as a byte, vids as the vehicle ID in text, and
				// lpns as a one-element String array holding the plate.
				intent.putExtra("flag", (byte)12);
				intent.putExtra("vids", String.valueOf(alarm.getVid()));
				intent.putExtra("lpns", new String[]{ alarm.getLpn() });
				startActivity(intent);
			}
		}, "", null, "", null, "", null, "", null);
	}
	
	/**
	 * Defaults to an empty string, but onCreate replaces it with getStringExtra's result, which is
	 * null when the extra is absent.
	 */
	private String position = "";
	private Alarm alarm;
	/**
	 * Adds one section of six label/value rows to the inherited mDatas: type, position, time,
	 * plate color, speed and status. Each row uses the same left-aligned text layout.
	 */
	private void loadData() {
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		BaseData tmp;
		
		tmp = new BaseData(getResources().getString(R.string.alarm_type),alarm.getTypestr(), 0, R.layout.base_text_left_item);
		items.add(tmp);
		tmp = new BaseData(getResources().getString(R.string.alarm_poi),position, 0, R.layout.base_text_left_item);
		items.add(tmp);
		// Times longer than 19 characters are cut to their first 19; for example, a 23-character
		// value loses its last 4. Shorter times are shown whole, which keeps substring from going
		// out of range.
		if (alarm.getTime().length() >= 19) {
			tmp = new BaseData(getResources().getString(R.string.alarm_time),alarm.getTime().substring(0,19), 0, R.layout.base_text_left_item);
		} else {
			tmp = new BaseData(getResources().getString(R.string.alarm_time), alarm.getTime(), 0, R.layout.base_text_left_item);
		}
		items.add(tmp);
		tmp = new BaseData(getResources().getString(R.string.lpn_color),alarm.getColstr(), 0, R.layout.base_text_left_item);
		items.add(tmp);
		// String.valueOf on the float speed shows a speed of 60 as "60.0km/h".
		tmp = new BaseData(getResources().getString(R.string.lpn_speed),String.valueOf(alarm.getSpeed())+"km/h", 0, R.layout.base_text_left_item);
		items.add(tmp);
		tmp = new BaseData(getResources().getString(R.string.lpn_status),alarm.getStatestr(), 0, R.layout.base_text_left_item);
		items.add(tmp);
				
		mDatas.add(items);	
	}


	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		switch (indexPath.getSection()) {
		case 0:
			break;	
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override  
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Builds a two-section settings list and reacts to row taps: the first section opens
 * VerMsgActivity, and the second asks for confirmation and then requests vehicle data from
 * GetVehicleProtocol behind a progress dialog the user cannot cancel. The progress dialog field is
 * shared by the confirm callback that creates it, the GetVehicleformer callback that dismisses it
 * and onDestroy, which cancels any dialog still showing. In this activity, mSeq and mOffset are
 * only carried across instance-state saves.
 */
package com.raltaro.jcenterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.basicinfo.DnVehicleProtocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.views.BaseActivity;
import com.raltaro.jcenterprise.views.BaseData;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXIndexPath;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.io.IOException;
import java.util.LinkedList;

public class ToolsActivity extends BaseActivity {
	// 参数值信息
	private int mSeq;// 参数信息包流水
	private int mOffset;// 参数包偏移量

	//升级相关
	private AlertDialog mProgressDialog;
	private Dialog mUpdateDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title text comes from resources, and the supplied click listener finishes the
		// activity.
		initLayoutAndTitle(getResources().getString(R.string.tools_toolsactivity_more),"",new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		// Sections are added to mDatas before the scroll view gets this activity as data source
		// and delegate, so the list finds them in place when it binds.
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	/**
	 * Adds two sections, each with one row that uses the arrow icon and the same row layout;
	 * section 0 is version info and section 1 is the vehicle info update, matching the indexes
	 * checked in didSelectRowAtIndexPath.
	 */
	private void loadData(){
		LinkedList<BaseData> versionData = new LinkedList<BaseData>();
		versionData.add(new BaseData(getResources().getString(R.string.tools_toolsactivity_ver_message),"",R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		LinkedList<BaseData> fun = new LinkedList<BaseData>();
		fun.add(new BaseData(getResources().getString(R.string.tools_toolsactivity_vehicleinfo_update),"",R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		mDatas.add(versionData);
		mDatas.add(fun);
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		// Dispatches on section, then row: (0,0) starts VerMsgActivity, and (1,0) shows a
		// confirmation dialog whose confirm callback starts the update; any other index path does
		// nothing.
		int position = indexPath.getRow();
		if(indexPath.getSection() == 0){
			if(position == 0){
				Intent intent = new Intent(this, VerMsgActivity.class);
				startActivity(intent);
			}
		}else if(indexPath.getSection() == 1){
			if(position == 0){
				String mMsgHint = getResources().getString(R.string.tools_toolsactivity_vehicleinfo_update_confirm);
				new DialogView(this,new DialogView.ConfirmListener(){
					@Override
					public void onClick() {
						// Each confirmation stores a new dialog in the field, and GetVehicleformer
						// and onDestroy act on whichever dialog the field holds at that moment.
						mProgressDialog = new ProgressDialog(ToolsActivity.this);
						mProgressDialog.setTitle(getResources().getString(R.string.please_wait));
						mProgressDialog.setMessage(getResources().getString(R.string.tools_toolsactivity_updating));
						// The user cannot dismiss it while the request runs. GetVehicleformer
						// dismisses it on every answer, and onDestroy cancels it.
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
						// Every request sends this same fixed timestamp string rather than a
						// stored one.
						String timeStamp = "2000-01-01 00:00:00";
						GetVehicleProtocol.getInstance().startGetVehicle(timeStamp, new GetVehicleformer());
					}
				},mMsgHint).show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("seq", mSeq);
		outState.putInt("offset", mOffset);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 for a missing key, so a bundle without these entries sets both fields
		// to 0.
		mSeq = savedInstanceState.getInt("seq");
		mOffset = savedInstanceState.getInt("offset");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a dialog that is still showing from outliving the activity window.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		if (mUpdateDialog != null) {
			mUpdateDialog.cancel();
			mUpdateDialog = null;
		}
	}

	/**
	 * Receives the vehicle request result: it clears the web-login flag, dismisses the progress
	 * dialog and then shows a toast that depends on the outcome.
	 */
	private class GetVehicleformer implements Informer {

		@Override
		public void informer(int result, AppType data)
				throws IOException {
			PrefsSys.setIsWebLogin(false);
			// A 400 result with no data is toasted here; because 400 is not 0, the else branch
			// below also toasts it.
			if(data == null && result == 400){
				new WarningView().toast(ToolsActivity.this,result, null);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// A result of 0 means a reply arrived; rc 0 stores the server time as the new
			// timestamp and reports success, rc 1 reports failure, and any other rc or a null body
			// shows nothing.
			if (result == 0) {
				// The cast relies on this request's parser producing a DnVehicleProtocol.
				DnVehicleProtocol loginResult = (DnVehicleProtocol) data;
				if (loginResult != null && loginResult.getRc() == 0) {
					PrefsSys.setNewTimeStamp(loginResult.getTime());
					mProgressDialog.dismiss();
					new WarningView().toast(ToolsActivity.this,"更新成功");
				}else if(loginResult != null && loginResult.getRc() == 1){
					new WarningView().toast(ToolsActivity.this,"更新失败");
				}
			} else {
				new WarningView().toast(ToolsActivity.this,result, null);
			}
		}

	}

}

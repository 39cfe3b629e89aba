/*
 * Builds the More screen on BaseActivity's sectioned list. Section 0 holds a version-information
 * row that opens VerMsgActivity, and section 1 holds a vehicle-information update row. The update
 * asks for confirmation, shows a non-cancellable progress dialog and calls GetVehicleProtocol.
 * GetVehicleformer then closes the dialog, saves the returned timestamp in PrefsSys on success and
 * toasts the outcome. onDestroy cancels any dialog still open.
 */
package com.raltaro.jcenterprise.main;

import com.raltaro.jcenterprise.VerMsgActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.jcenterprise.basicinfo.DnVehicleProtocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.views.BaseActivity;
import com.raltaro.jcenterprise.views.BaseData;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXIndexPath;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.io.IOException;
import java.util.LinkedList;

/**
 * 更多
 */
public class ToolsActivity extends BaseActivity {

	private int mSeq;

	private int mOffset;

	private AlertDialog mProgressDialog;

	private Dialog mUpdateDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayoutAndTitle(getResources().getString(R.string.tools_toolsactivity_more), "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);

		// mDatas is filled before the scroll view is given this activity as data source and
		// delegate.
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void loadData() {
		LinkedList<BaseData> rows = new LinkedList<BaseData>();
		rows.add(new BaseData(getResources().getString(R.string.tools_toolsactivity_ver_message), "", R.drawable.imageview_arrow,
				R.layout.base_text_bg_change_item));
		LinkedList<BaseData> rows1 = new LinkedList<BaseData>();
		rows1.add(new BaseData(getResources().getString(R.string.tools_toolsactivity_vehicleinfo_update), "", R.drawable.imageview_arrow,
				R.layout.base_text_bg_change_item));

		// Each inner list becomes one section, so the order here fixes the section numbers checked
		// in didSelectRowAtIndexPath.
		mDatas.add(rows);
		mDatas.add(rows1);
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int position = indexPath.getRow();
		if (indexPath.getSection() == 0) {
			switch (position) {
			case 0:
				Intent intent = new Intent(ToolsActivity.this, VerMsgActivity.class);
				startActivity(intent);
				break;
			}
		} else if (indexPath.getSection() == 1) {
			switch (position) {
			case 0:
				String mMsgHint = getResources().getString(R.string.tools_toolsactivity_vehicleinfo_update_confirm);
				new DialogView(ToolsActivity.this, new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						mProgressDialog = new ProgressDialog(ToolsActivity.this);
						mProgressDialog.setTitle(getResources().getString(R.string.please_wait));
						mProgressDialog.setMessage(getResources().getString(R.string.tools_toolsactivity_updating));
						// Not cancellable, so it stays until the GetVehicleformer callback
						// dismisses it.
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
						// A fixed timestamp is sent instead of the one stored through
						// setQueryCarsTimeStamp, so every manual update sends the same value
						// whatever earlier updates returned.
						String time = "2000-01-01 00:00:00";
						GetVehicleProtocol.getInstance().startGetVehicle(time, new GetVehicleformer());
					}
				}, mMsgHint).show();
				break;

			default:
				break;
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// mSeq and mOffset survive recreation through these two bundle keys.
		outState.putInt("seq", mSeq);
		outState.putInt("offset", mOffset);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mSeq = savedInstanceState.getInt("seq");
		mOffset = savedInstanceState.getInt("offset");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs still showing are cancelled so none stays attached to the window of a destroyed
		// activity.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		if (mUpdateDialog != null) {
			mUpdateDialog.cancel();
			mUpdateDialog = null;
		}
	}

	private class GetVehicleformer implements Informer {

		@Override
		public void informer(int result, AppType response) throws IOException {
			// Cleared on every callback, whatever the result.
			PrefsSys.setIsWebLogin(false);
			if (response == null && result == 400) {
				new WarningView().toast(ToolsActivity.this, result, null);
			}
			// The progress dialog is closed before the result is examined, on success and failure
			// alike.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (result == 0) {
				DnVehicleProtocol login = (DnVehicleProtocol) response;
				// rc 0 stores the server time as the new vehicle query timestamp and reports
				// success. rc 1 reports failure. A null response or any other rc shows nothing.
				if (login != null && login.getRc() == 0) {
					PrefsSys.setQueryCarsTimeStamp(login.getTime());
					mProgressDialog.dismiss();
					new WarningView().toast(ToolsActivity.this, "更新成功");
				} else if (login != null && login.getRc() == 1) {
					new WarningView().toast(ToolsActivity.this, "更新失败");
				}
			} else {
				// Non-zero results are passed to WarningView together with the result code.
				new WarningView().toast(ToolsActivity.this, result, null);

			}
		}

	}

}

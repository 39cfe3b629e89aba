/*
 * Shows the current user's 5S photo records in a list, fetched from the server through the
 * GetStation5SListProtocol singleton. onCreate builds the title bar and list, opens a cancellable
 * progress dialog, then starts the request. GetStation5SListInform closes the dialog and swaps in
 * the returned list. The adapter reads mStation5SList on every call, so replacing that reference
 * and calling notifyDataSetChanged is all a refresh needs. A repeating timer and onResume
 * re-render the rows so each row's upload status, read from PhotoUploadDB, stays current, and the
 * title's right button opens the camera screen and reloads the list when it returns result code 1.
 */
package com.raltaro.jcenterprise.dfcamera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoUploadDB;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class FiveSCameraListActivity extends FragmentActivity {
	private ListView mListview;
	private ListAdapter mListAdapter;
	private CommonTitleView mTitle;
	/**
	 * Each successful reply replaces this whole list, and both adapter rows and click positions
	 * index into whichever list is current at that moment.
	 */
	private ArrayList<Station5SItem> mStation5SList = new ArrayList<Station5SItem>();
	private Dialog mGetStation5SProgressDialog;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fives_camera_list_activity);
		initTitle();
		initView();
		// The dialog must exist before the request starts, because the reply handler cancels it.
		showDialog();
		getStation5S();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-renders the rows after returning from another screen, so the upload status reflects
		// any uploads made there.
		mListAdapter.notifyDataSetChanged();
	}

	private void getStation5S() {
		GetStation5SListProtocol.getInstance().getAppServerPoint(new GetStation5SListInform());
	}

	private void showDialog() {
		mGetStation5SProgressDialog = ProgressDialog.show(FiveSCameraListActivity.this,
				getResources().getString(R.string.please_wait), "正在请求数据...");
		mGetStation5SProgressDialog.setCancelable(true);
		mGetStation5SProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog abandons the request: stopLogin stops it and drops the
				// singleton, so the next getInstance call builds a fresh protocol object.
				GetStation5SListProtocol.getInstance().stopLogin();
			}
		});
	}

	private void initView() {
		mListAdapter = new ListAdapter();
		mListview = (ListView) findViewById(R.id.listview);
		mListview.setAdapter(mListAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(FiveSCameraListActivity.this, FiveSCameraInfoActivity.class);
				// The cast requires Station5SItem to be Serializable; otherwise it throws
				// ClassCastException when a row is clicked.
				i.putExtra("Station5SItem", (Serializable) mStation5SList.get(position));
				startActivity(i);
			}
		});
		mTimer = new Timer(new TimerListener() {
			@Override
			public void onPeriod(Object obj) {
				mListAdapter.notifyDataSetChanged();
			}
		});
		// Re-renders all visible rows periodically so upload status picks up changes, and
		// onDestroy stops this timer.
		mTimer.start(15*1000);
	}

	private void initTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		if(PrefsSys.getUserType() == 1){
			mTitle.setTitle("5S拍照列表");
		}else{
			mTitle.setTitle("5S拍照列表");
		}
		mTitle.setLeftButton(this.getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitle.setRightButton("拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FiveSCameraListActivity.this, FiveSCameraActivity.class);
				// Request code 1 is the one checked in onActivityResult.
				startActivityForResult(i, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 together with result code 1 reloads the list; any other result
		// leaves it as it is.
		if (requestCode == 1 && resultCode == 1) {
			getStation5S();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStation5SList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in their tag, so every field below has to
			// be set on each call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.fives_list_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvIdentifyNum.setText("服务站鉴定章号:" + mStation5SList.get(position).getIdentifyNum());

			byte type = mStation5SList.get(position).getImageType();
			// Image types 1 to 3 each get their own category label; any other value sets no type
			// text.
			if (type == 1) {
				viewHolder.tvType.setText("类别:工具库");
			} else if (type == 2) {
				viewHolder.tvType.setText("类别:维修车间");
			} else if (type == 3) {
				viewHolder.tvType.setText("类别:员工寝室");
			}
			viewHolder.tvNotice.setText("备注:" + mStation5SList.get(position).getRemarks());
			viewHolder.tvTimestamp.setText(mStation5SList.get(position).getCt());
			/*** 获得该条记录上传状态 **/
			boolean isUpload = PhotoUploadDB.getInstance().isAllUploadByCT(
					mStation5SList.get(position).getTimestamp() + "");
			// The upload lookup is keyed by the record's timestamp as a decimal string, e.g. 1500
			// becomes "1500".
			if (isUpload) {
				viewHolder.tvStatus.setText("已上传");
			} else {
				viewHolder.tvStatus.setText("待上传");
			}

			// Only user type 1 sees the identify number; for other users the view is removed from
			// the layout.
			if (PrefsSys.getUserType() == 1) {
				viewHolder.tvIdentifyNum.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvIdentifyNum.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvType;
			TextView tvIdentifyNum;
			TextView tvNotice;
			TextView tvTimestamp;
			TextView tvStatus;

			public ViewHolder(View view) {
				tvIdentifyNum = (TextView) view.findViewById(R.id.tv_identify_num);
				tvTimestamp = (TextView) view.findViewById(R.id.tv_timestamp);
				tvType = (TextView) view.findViewById(R.id.tv_type);
				tvStatus = (TextView) view.findViewById(R.id.tv_status);
				tvNotice = (TextView) view.findViewById(R.id.tv_notice);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.stop();
	}

	private class GetStation5SListInform implements Informer {
		@Override
		public void informer(int code, AppType result) throws IOException {
			// Any reply closes the dialog; after a reload from the camera screen the dialog is
			// already cancelled, so this cancels it again.
			if (mGetStation5SProgressDialog != null)
				mGetStation5SProgressDialog.cancel();

			if (result == null && code == 400) {
				new WarningView().toast(FiveSCameraListActivity.this, code, null);
			}
			// Code 0 means a reply arrived, and rc then picks the outcome: 0 shows the new list, 1
			// shows a generic failure string, and any other value shows the server's errMsg.
			if (code == 0) {
				DnGetStation5SProtocol protocolResult = (DnGetStation5SProtocol) result;
				if (protocolResult != null && protocolResult.getRc() == 0) {
					mStation5SList = protocolResult.getStation5SList();
					mListAdapter.notifyDataSetChanged();
				} else if (protocolResult != null && protocolResult.getRc() == 1) {
					new WarningView().toast(FiveSCameraListActivity.this,
							FiveSCameraListActivity.this.getResources().getString(R.string.result_fail));
				} else {
					new WarningView().toast(FiveSCameraListActivity.this, protocolResult.getErrMsg());
				}
			} else {
				new WarningView().toast(FiveSCameraListActivity.this, code, null);
			}
		}
	}
}

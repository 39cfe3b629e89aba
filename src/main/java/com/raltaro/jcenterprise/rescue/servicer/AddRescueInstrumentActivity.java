/*
 * Lets the logged-in user list, add and delete rescue device numbers, held as plain strings.
 * onCreate builds the views and asks GetRescueDeviceProtocol for the list. queryInformer turns the
 * returned string into mDeviceArray. Adding trims the typed number, sends it through
 * AddRescueDeviceProtocol and, on success, appends that same string locally without a new query.
 * Deleting confirms in a DialogView, sends the number to DeleteRescueDeviceProtocol and, on
 * success, removes the entry at the tapped position. One non-cancelable ProgressDialog covers each
 * add and delete request.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;

public class AddRescueInstrumentActivity extends Activity {
	private EditText et_add_instrument;
	private Button btn_delete;
	private ListView listView1;
	private LvInstrumentAdapter mAdapter;
	private CommonTitleView mTitle;//标题栏
	/**
	 * Made on the first showDialog and reused for each later request.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Device numbers in display order; an index in this list is the row position used by the
	 * adapter and by delete.
	 */
	private ArrayList<String> mDeviceArray = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rescue_instrument);

		// Sets mAdapter before the query is sent, so the query reply can refresh it.
		initView();

		//请求救援设备数据
		GetRescueDeviceProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), new queryInformer());
	}

	private void initView() {
		initActionBar();

		listView1 = (ListView) findViewById(R.id.listView1);
		mAdapter = new LvInstrumentAdapter();
		listView1.setAdapter(mAdapter);

		et_add_instrument = (EditText) findViewById(R.id.et_add_instrument);
		et_add_instrument.addTextChangedListener(new EditChangedListener());
		btn_delete = (Button) findViewById(R.id.btn_delete);
		Button btnAdd = (Button) findViewById(R.id.button_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = et_add_instrument.getText().toString();
				// Surrounding spaces are dropped, and an all-space entry becomes "" and is refused
				// with a toast.
				final String deviceNo = input.trim();
				if(deviceNo.length() == 0){
					new WarningView().toast(AddRescueInstrumentActivity.this, "请输入设备号");
					return;
				}

				showDialog("正在提交请求");
				AddRescueDeviceProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), deviceNo, new Informer() {
					@Override
					public void informer(int ack, AppType obj) throws IOException {
						dismissDialog();
						// A null payload with ack 400 is shown as an ack-code toast and ends the
						// callback; other non-zero acks reach the final else, which shows the same
						// toast.
						if(obj == null && ack == 400 ){
							new WarningView().toast(AddRescueInstrumentActivity.this, ack, null);
							return;
						}

						if(ack == 0){
							DnAck result = (DnAck)obj;
							if( result != null && result.getRc() == 0){
								new WarningView().toast(AddRescueInstrumentActivity.this, "设备添加成功");
								// Stores exactly the trimmed string that was sent: typing " A12 "
								// sends and lists "A12".
								mDeviceArray.add(deviceNo);
								mAdapter.notifyDataSetChanged();
							}
							else{
								new WarningView().toast(AddRescueInstrumentActivity.this, result.getErrMsg());
							}
						}
						else{
							new WarningView().toast(AddRescueInstrumentActivity.this, ack, null);
						}
					}
				});
			}
		});
	}

	private void isDeleteInstrument(int position) {
		// The tapped row's position is kept here; the device number is read at that index only
		// after the user confirms.
		final int postion = position;
		String mMsgHint = getResources().getString(R.string.is_delete_instrument);
		new DialogView(AddRescueInstrumentActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				showDialog("正在提交请求");
				String rDno = mDeviceArray.get(postion);

				// The device number comes first and the oid second, the reverse of the order in
				// the add call.
				DeleteRescueDeviceProtocol.getInstance().sendQuery(rDno,
						PrefsSys.getLoginOid(), new Informer() {
							@Override
							public void informer(int ack, AppType obj)
									throws IOException {
								// Hiding the dialog before any branch clears it on every reply,
								// failures included.
								dismissDialog();
								if (obj == null
										&& ack == 400) {
									new WarningView().toast(
											AddRescueInstrumentActivity.this, ack,
											null);
									return;
								}

								if (ack == 0) {
									DnAck loginResult = (DnAck) obj;
									if (loginResult != null
											&& loginResult.getRc() == 0) {

										new WarningView().toast(
												AddRescueInstrumentActivity.this, "删除成功");
										// Removes by index, so the entry at postion when the reply
										// arrives is the one dropped.
										mDeviceArray.remove(postion);
										mAdapter.notifyDataSetChanged();
										return;
									}
									else{
										new WarningView().toast(AddRescueInstrumentActivity.this,
												loginResult.getErrMsg());
									}
								}
								else{
									new WarningView().toast(
											AddRescueInstrumentActivity.this, ack, null);
								}

							}
						});
			}
		}, mMsgHint).show();
	}

	private void initActionBar() {
		mTitle = (CommonTitleView)findViewById(R.id.service_station_titlebar);
		// 标题
		mTitle.setTitle(getResources().getString(R.string.add_rescue_instrument));
		// 按钮左
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddRescueInstrumentActivity.this.finish();
			}
		});
		// 按钮右
		mTitle.setRightButtonGone();
	}

	public void add(View v) {

	}

	public void delete(View v) {
		// Empties the input box; the View parameter matches what a layout-declared onClick method
		// needs.
		et_add_instrument.setText("");
	}

	/**
	 * Registered on the input field, but every callback is empty, so edits trigger nothing.
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Serves rows from mDeviceArray by position; getItem returns null and getItemId returns 0, so
	 * nothing beyond the position identifies a row.
	 */
	class LvInstrumentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDeviceArray.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh listitem_instrument row on every call and does not reuse
			// convertView.
			View view = getLayoutInflater().inflate(R.layout.listitem_instrument,
					null);
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id_instrument);
			String rdno = mDeviceArray.get(position);
			tv_id.setText(rdno);

			ImageView iv_delete = (ImageView) view
					.findViewById(R.id.iv_delete_instrument);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDeleteInstrument(position);
				}
			});

			return view;
		}
	}

	//显示加载进程
	private void showDialog(String msg) {
		// Only the first call sets the title and message; a later call re-shows the same dialog
		// with the original message.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog
					.show(this, getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(false);
		} else {
			mProgressDialog.show();
		}
	}

	//隐藏加载进程
	private void dismissDialog() {
		// Guarded so callbacks may call it when no dialog exists or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Handles the device list reply. A null payload with 400 shows a toast. Ack 0 with rc 0
	 * replaces the list, and any other result leaves the current list unchanged without a message.
	 */
	private class queryInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			if(obj == null && result == 400){
				new WarningView().toast(AddRescueInstrumentActivity.this, result, null);
				return;
			}

			if(result == 0){
				DnGetRescueDeviceProtocol loginResult = (DnGetRescueDeviceProtocol)obj;
				if( loginResult != null && loginResult.getRc() == 0){
					String deviceids = loginResult.getrDnos();
					// The server returns all device numbers as one string.
					// GpsUtils.stringToStringArray with ',' builds the new list, and that list
					// replaces the old one rather than being merged into it.
					mDeviceArray =GpsUtils.stringToStringArray(deviceids, ',');
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}

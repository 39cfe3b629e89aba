/*
 * Lets the logged-in user view, add and delete rescue vehicles. onCreate builds the views and then
 * asks GetRescueCarProtocol for the vehicle list. queryInformer replaces mDeviceArray with the
 * reply and refreshes the adapter; the adapter reads that field on every call, so it follows each
 * replacement. Adding trims the typed plate number, sends it through AddRescueCarProtocol and, on
 * success, queries the whole list again instead of inserting locally. Deleting asks for
 * confirmation in a DialogView, sends the vehicle id to DeleteRescueCarProtocol and removes that
 * id from the list. One non-cancelable ProgressDialog is shown before each add or delete request
 * and hidden first thing in its callback.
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
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @description 添加救援车辆
 */
public class AddRescueCarActivity extends Activity {
	private EditText et_add_instrument;
	private Button btn_delete;
	private ListView listView1;
	private LvInstrumentAdapter mAdapter;
	private CommonTitleView mTitle;//标题栏
	/**
	 * Created by the first showDialog call and reused by every later one.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Starts empty, so the adapter reports zero rows until the first query answers; each
	 * successful query replaces the list rather than merging into it.
	 */
	private ArrayList<rescueVehicleInfo> mDeviceArray = new ArrayList<rescueVehicleInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rescue_car);

		// Runs before the query so that mAdapter already exists when a query reply calls
		// notifyDataSetChanged.
		initView();

		//请求救援车数据
		GetRescueCarProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), new queryInformer());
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
				// Trimming makes input of only spaces count as empty: "  " becomes "" and is
				// rejected just below.
				final String deviceNo = input.trim();
				if(deviceNo.length() == 0){
					new WarningView().toast(AddRescueCarActivity.this, "请输入车牌号");
					return;
				}

				showDialog("正在提交请求");
				AddRescueCarProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), deviceNo, new Informer() {
					@Override
					public void informer(int ack, AppType obj) throws IOException {
						dismissDialog();
						// A null payload with ack 400 gets the ack-code toast and stops here; any
						// other non-zero ack reaches the last branch, which shows the same kind of
						// toast.
						if(obj == null && ack == 400 ){
							new WarningView().toast(AddRescueCarActivity.this, ack, null);
							return;
						}

						if(ack == 0){
							DnAck result = (DnAck)obj;
							if( result != null && result.getRc() == 0){
								new WarningView().toast(AddRescueCarActivity.this, "车辆添加成功");
								// The list is fetched again from the server rather than added to
								// locally, so the new row arrives as a rescueVehicleInfo carrying
								// the id that the delete path sends.
								GetRescueCarProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(), new queryInformer());
								// This redraws the current list at once; the new vehicle shows up
								// when queryInformer swaps in the fresh list.
								mAdapter.notifyDataSetChanged();
							}
							else{
								new WarningView().toast(AddRescueCarActivity.this, result.getErrMsg());
							}
						}
						else{
							new WarningView().toast(AddRescueCarActivity.this, ack, null);
						}
					}
				});
			}
		});
	}

	/**
	 * Shows a confirmation dialog. Only when the user confirms is the delete request sent, and
	 * only a reply with ack 0 and rc 0 changes mDeviceArray.
	 */
	private void isDeleteInstrument(int position) {
		final rescueVehicleInfo info = mDeviceArray.get(position);
		String mMsgHint = "是否确认要删除该救援车辆";
		new DialogView(AddRescueCarActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				showDialog("正在提交请求");
				// The vehicle was taken from the list when the row was tapped, so a later list
				// replacement does not change which vehicle is deleted.
				long oid = info.getId();

				DeleteRescueCarProtocol.getInstance().sendQuery(oid, new Informer() {
					@Override
					public void informer(int ack, AppType obj) throws IOException {
						// Dismissing before any branch hides the progress dialog on every outcome,
						// errors included.
						dismissDialog();
						if (obj == null && ack == 400) {
							new WarningView().toast(AddRescueCarActivity.this, ack, null);
							return;
						}

						if (ack == 0) {
							DnAck loginResult = (DnAck) obj;
							if (loginResult != null && loginResult.getRc() == 0) {

								new WarningView().toast(AddRescueCarActivity.this, "删除成功");
								// Removal is by the vehicle's id, so a list replaced by a query
								// response in the meantime loses no other entry.
								for (int i = 0; i < mDeviceArray.size(); i++) {
									if (mDeviceArray.get(i).getId() == info.getId()) {
										mDeviceArray.remove(i);
										break;
									}
								}
								mAdapter.notifyDataSetChanged();
								return;
							}
							else{
								new WarningView().toast(AddRescueCarActivity.this, loginResult.getErrMsg());
							}
						}
						else{
							new WarningView().toast( AddRescueCarActivity.this, ack, null);
						}

					}
				});
			}
		}, mMsgHint).show();
	}

	private void initActionBar() {
		mTitle = (CommonTitleView)findViewById(R.id.service_station_titlebar);
		// 标题
		mTitle.setTitle("添加救援车辆");
		// 按钮左
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddRescueCarActivity.this.finish();
			}
		});
		// 按钮右
		mTitle.setRightButtonGone();
	}

	public void add(View v) {

	}

	/**
	 * Clears the input box; its View parameter is the signature Android requires for a click
	 * handler named in a layout.
	 */
	public void delete(View v) {
		et_add_instrument.setText("");
	}

	/**
	 * Attached to the input field, but all three callbacks are empty, so typing has no effect
	 * beyond the text itself.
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
	 * Builds rows straight from mDeviceArray; getItem and getItemId return null and 0, so rows are
	 * identified only by position.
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
			// A new row is inflated on each call, with no reuse of convertView; each row's delete
			// icon keeps the position it was built for.
			View view = getLayoutInflater().inflate(R.layout.add_rescue_car_item,
					null);
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id_instrument);
			final rescueVehicleInfo info = mDeviceArray.get(position);
			tv_id.setText(info.getLpn());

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
		// The first call creates the dialog with the please_wait title and msg. Later calls only
		// show it again, so it keeps the message from that first call.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog
					.show(this, getResources().getString(R.string.please_wait),
							msg);
			mProgressDialog.setCancelable(false);
		} else {
			mProgressDialog.show();
		}
	}

	//隐藏加载进程
	private void dismissDialog() {
		// The isShowing check lets callbacks call this safely when no dialog is visible.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Receives the list query reply. Only ack 0 with rc 0 replaces the list. Other acks apart from
	 * a null 400 reply, and any non-zero rc, are ignored without a message, and the old list
	 * stays.
	 */
	private class queryInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			if(obj == null && result == 400){
				new WarningView().toast(AddRescueCarActivity.this, result, null);
				return;
			}

			if(result == 0){
				DnGetRescueCarProtocol loginResult = (DnGetRescueCarProtocol)obj;
				if( loginResult != null && loginResult.getRc() == 0){
					mDeviceArray = loginResult.getRescueVehicleInfoList();
					mAdapter.notifyDataSetChanged();
				}
			}
		}

	}

}

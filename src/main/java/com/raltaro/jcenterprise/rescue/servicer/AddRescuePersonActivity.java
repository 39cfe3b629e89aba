/*
 * Shows a service station's rescuer list and lets the user add a rescuer by name and mobile or
 * delete one after confirmation. onCreate loads the list through GetRescuePersonProtocol, and
 * queryInformer replaces mDeviceArray and refreshes LvInstrumentAdapter. The add button sends
 * AddRescuePersonProtocol and, on success, asks for the whole list again. Deleting sends
 * DeleteRescuePersonProtocol with the row's id and, on success, removes that entry locally. Each
 * network callback follows one pattern: a null result with code 400 toasts the code, ack 0 with rc
 * 0 is success, a nonzero rc toasts the server's errMsg, and any other ack toasts the code.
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
 * 服务站-添加救援人员页面
 */
public class AddRescuePersonActivity extends Activity {

	private Button btn_delete;
	private ListView listView1;
	private EditText et_add_name;
	private EditText et_add_mobile;
	private CommonTitleView mTitle;
	/**
	 * Starts empty, so the adapter reports zero rows until the first list response. queryInformer
	 * swaps in the returned list object instead of filling this one, and the adapter reads the
	 * field on every call.
	 */
	private ArrayList<rescuers> mDeviceArray = new ArrayList<rescuers>();
	private LvInstrumentAdapter mAdapter;
	/**
	 * Created on the first showDialog and then reused by every later request; dismissDialog only
	 * hides it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rescue_person);
		// The views and mAdapter must exist before the query goes out, because queryInformer calls
		// mAdapter.notifyDataSetChanged.
		initView();
		// 发出请求
		GetRescuePersonProtocol.getInstance().sendQuery(PrefsSys.getLoginOid(),
				new queryInformer());
	}

	private void initView() {

		// 设置ActionBar
		initActionBar();
		listView1 = (ListView) findViewById(R.id.listView1);
		mAdapter = new LvInstrumentAdapter();
		listView1.setAdapter(mAdapter);
		et_add_name = (EditText) findViewById(R.id.et_add_name);
		/**
		 * name编辑框监听器
		 */
		et_add_name.addTextChangedListener(new EditChangedListener());
		et_add_mobile = (EditText) findViewById(R.id.et_add_mobile);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		Button btnAdd = (Button) findViewById(R.id.button_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nameText = et_add_name.getText().toString();
				// Trimmed before checking, so whitespace-only input such as "  " becomes "" and
				// gets the name prompt; the trimmed values are also what is sent.
				String deviceNo = nameText.trim();
				if (deviceNo.length() == 0) {
					// 提示必须输入名称
					new WarningView().toast(AddRescuePersonActivity.this,
							"请输入姓名");
				} else {
					String mobileText = et_add_mobile.getText().toString();
					String deviceMobile = mobileText.trim();
					if (deviceMobile.length() == 0) {
						// 提示必须输入电话
						new WarningView().toast(AddRescuePersonActivity.this,
								"请输入电话");
					} else {
						// Blocks the screen until the add callback, which dismisses the dialog
						// before it checks the result.
						showDialog("正在提交请求");
						// 发出请求
						AddRescuePersonProtocol.getInstance().sendQuery(
								PrefsSys.getLoginOid(), deviceNo, deviceMobile,
								new Informer() {

									public void informer(int ack, AppType obj)
											throws IOException {
										dismissDialog();
										// A null result with code 400 is reported through
										// WarningView's code-based toast rather than a text
										// message.
										if (obj == null && ack == 400) {
											new WarningView().toast(
													AddRescuePersonActivity.this,
													ack, null);
										} else {
											if (ack == 0) {
												DnAck loginResult = (DnAck) obj;
												if (loginResult != null
														&& loginResult.getRc() == 0) {
													new WarningView()
															.toast(AddRescuePersonActivity.this,
																	"救援人添加成功");
													// 发出请求
													GetRescuePersonProtocol
															.getInstance()
															.sendQuery(
																	PrefsSys.getLoginOid(),
																	new queryInformer());
													// This runs on the old list; the new rows appear
													// only when the follow-up query reaches
													// queryInformer.
													mAdapter.notifyDataSetChanged();
												} else {
													new WarningView()
															.toast(AddRescuePersonActivity.this,
																	loginResult
																			.getErrMsg());
												}
											} else {
												new WarningView().toast(
														AddRescuePersonActivity.this,
														ack, null);
											}
										}
									}

								});
					}
				}

			}

		});

	}

	public void add(View v) {

	}

	/**
	 * 清空姓名输入框
	 */
	public void delete(View v) {
		// Only the name field is cleared; the mobile field keeps its text.
		et_add_name.setText("");
	}

	/**
	 * 获取救援人员列表
	 */
	private class queryInformer implements Informer {

		/**
		 * A failing code other than 400, or a nonzero rc, leaves the current list unchanged and
		 * shows no message.
		 */
		@Override
		public void informer(int result, AppType obj) throws IOException {

			if (obj == null && result == 400) {
				new WarningView().toast(AddRescuePersonActivity.this, result,
						null);
			} else {
				if (result == 0) {
					// The cast expects the list protocol's own response type for any result with
					// code 0.
					DnGetRescuePersonProtocol loginResult = (DnGetRescuePersonProtocol) obj;
					if (loginResult != null && loginResult.getRc() == 0) {
						// 显示救援人员
						mDeviceArray = loginResult.getRescuerInfoList();
						// 刷新列表
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	/**
	 * Rows are built straight from mDeviceArray by position; getItem and getItemId carry no data.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.listitem_instrument, null);
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id_instrument);
			// Each row reads as the name followed by the mobile in parentheses, so name "A" and
			// mobile "123" display as "A(123)".
			tv.setText(mDeviceArray.get(position).getName() + "("+mDeviceArray.get(position).getMobile()+")");
			// The id text view stays in the layout but is hidden.
			tv_id.setVisibility(View.INVISIBLE);
			final ImageView iv_delete = (ImageView) view
					.findViewById(R.id.iv_delete_instrument);
			// The listener keeps the row position, and isDeleteInstrument turns it into an id as
			// soon as the icon is tapped.
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isDeleteInstrument(position);
				}
			});
			return view;
		}

	}

	private void isDeleteInstrument(final int position) {

		// The id is read when the row is tapped, so a later list replacement does not change
		// which person is deleted.
		final long id = mDeviceArray.get(position).getId();
		String mMsgHint = "是否确认要删除该救援人员";
		new DialogView(this, new DialogView.ConfirmListener() {

			@Override
			public void onClick() {
				
				showDialog("正在提交请求");

				//发出删除请求
				DeleteRescuePersonProtocol.getInstance().sendQuery(
						id,
						new Informer() {

							public void informer(int ack, AppType obj)
									throws IOException {
								dismissDialog();
								// Same result handling as the add callback; the dialog is
								// dismissed first so it never stays up after a reply.
								if (obj == null && ack == 400) {
									new WarningView().toast(
											AddRescuePersonActivity.this,
											ack, null);
								} else {
									if (ack == 0) {
										DnAck loginResult = (DnAck) obj;
										if (loginResult != null
												&& loginResult.getRc() == 0) {
											new WarningView()
													.toast(AddRescuePersonActivity.this,
															"删除成功");
											// Removes the entry locally by its id instead of
											// reloading the list from the server.
											for (int i = 0; i < mDeviceArray.size(); i++) {
												// Stops at the first entry with a matching id; if a
												// reload already dropped that id, nothing is
												// removed.
												if (mDeviceArray.get(i).getId() == id) {
													mDeviceArray.remove(i);
													break;
												}
											}
											mAdapter.notifyDataSetChanged();
										} else {
											new WarningView()
													.toast(AddRescuePersonActivity.this,
															loginResult
																	.getErrMsg());
										}
									} else {

										new WarningView().toast(
												AddRescuePersonActivity.this,
												ack, null);
									}

								}

							}

						});
			}
		}, mMsgHint).show();
	}

	/**
	 * 设置ActionBar
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("添加救援人员");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Back simply closes the activity; it does not stop a pending request.
						finish();
					}
				});
		// This screen uses only the left title button.
		mTitle.setRightButtonGone();

	}
	
	/**
	 * 编辑框监听器
	 */
	class EditChangedListener implements TextWatcher {


		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		public void afterTextChanged(Editable s) {
		}
	}

	
	/**
	 * The message is set only when the dialog is first created; later calls show the existing
	 * dialog again with its first message. It is made non-cancelable so the user cannot dismiss it
	 * while a request is running.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources()
					.getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(false);
		} else {
			mProgressDialog.show();
		}

	}

	private void dismissDialog() {
		// Guarded so that calling it before any dialog exists, or while none is showing, does
		// nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}

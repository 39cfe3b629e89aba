/*
 * Shows a rescue dispatcher's list of pending rescue cases, filtered by month or by caller phone
 * number, and opens a follow-up screen when a case is tapped. Every search goes through
 * GetRescueProtocol with a GetRescueInformer callback, which closes the shared progress dialog,
 * replaces mRescueList and refreshes LvAdapter. The two radio buttons, the month picker and
 * onResume all set mChooseDate and then call queryData. The query button searches by phone with an
 * empty month instead. The label text of tv_rescue_time also acts as state: it tells chooseDate
 * whether a month has been picked yet.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.rescue.DnGetResuceAck;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.GetRescueProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class NeedTodoCaseActivity extends FragmentActivity implements OnDateSetListener{

	private CommonTitleView mTitle;
	private TimePickerDialog mDialogAll;
	private EditText et_add_instrument;
	private ArrayList<FormRescueInfo> mRescueList = new ArrayList<FormRescueInfo>();
	private ProgressDialog mProgressDialog;
	private ListView lv;
	private LvAdapter adapter;
	private TextView tv_rescue_time;
	private String mChooseDate;
	private Button btn_delete;
	/**
	 * Start position for the month picker, either the current time or the month picked last.
	 */
	private long chooseSecondMillills;// 保存选择的时间的毫秒数
	/**
	 * Full formatted pick from the month picker, kept so that chooseDate can turn it back into
	 * milliseconds.
	 */
	private String estArrTime;// 最终选择的时间
	private RadioGroup radiogroup;
	private RadioButton mRadio0, mRadio1;
	private long mSelectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_todo_case);
		// No query runs here; the first one happens in onResume, which follows onCreate, so this
		// only sets the default month and shows the dialog.
		mChooseDate = GpsUtils.getDate();
		showDialog("查询待办案例中");
		initView();
	}

	private void queryData() {
		String mobile = et_add_instrument.getText().toString();
		// The search text is sent as the phone filter together with the chosen month, so an empty
		// field searches by month alone. parseInt throws NumberFormatException if the stored user
		// id is not numeric.
		GetRescueProtocol.getInstance().getRescue(0,PrefsSys.getUserType(),PrefsSys.getLoginOid(),Integer.parseInt(PrefsSys.getUserId()),
				mobile, mChooseDate,"", new GetRescueInformer());
	}

	private void initView() {
		initActionBar();
		tv_rescue_time = (TextView) findViewById(R.id.tv_rescue_time);
		
		btn_delete = (Button) findViewById(R.id.btn_delete);
		et_add_instrument = (EditText) findViewById(R.id.et_add_instrument);
		et_add_instrument.addTextChangedListener(new EditChangedListener());
		lv = (ListView) findViewById(R.id.listView1);
		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lvSetOnItemClick();
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mRadio0 = (RadioButton) findViewById(R.id.radio0);
		mRadio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Clearing the phone text and restoring the placeholder label matters:
					// chooseDate reads that label to decide that no month has been picked.
					et_add_instrument.setText("");
					tv_rescue_time.setText("指定月份");
					showDialog("查询待办案例中");
					mChooseDate = GpsUtils.getDate();
					queryData();
				}
			}
		});
		mRadio1 = (RadioButton) findViewById(R.id.radio1);
		mRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_add_instrument.setText("");
					tv_rescue_time.setText("指定月份");
					showDialog("查询待办案例中");
					mChooseDate = GpsUtils.getLastDate();
					queryData();
				}
			}
		});
		Button btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = et_add_instrument.getText().toString();
				// Only inputs shorter than 11 characters are rejected; longer input passes and is
				// sent as typed.
				if (tel.length() == 0) {
					new WarningView().toast(NeedTodoCaseActivity.this, "请输入手机号");
					return;
				}else if (tel.length() < 11) {
					new WarningView().toast(NeedTodoCaseActivity.this, "手机号输入有误");
					return;
				}
				showDialog("查询待办案例中");
				// A phone search sends an empty month, so it is not limited to the selected month.
				GetRescueProtocol.getInstance().getRescue(0,PrefsSys.getUserType(),PrefsSys.getLoginOid(),
						Integer.parseInt(PrefsSys.getUserId()), tel, "", "", new GetRescueInformer());
			}
		});
	}

	private void lvSetOnItemClick() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read from mRescueList by position because the adapter's getItem
				// returns null.
				FormRescueInfo form = mRescueList.get(position);
				mSelectId = form.getId();
				// Status 0, 7 and 8 open AssignRescueCarActivity; any other status opens
				// RescueStateDetailActivity. Every branch passes the case, the fromNeedTodoCase
				// flag and the status.
				if (form.getStatus() == 0 || form.getStatus() == 8) {
					Intent intent = new Intent();
					intent.putExtra("RescueInfo", form);
					intent.putExtra("fromNeedTodoCase", true);
					intent.putExtra("intentStatus", form.getStatus());
					intent.setClass(NeedTodoCaseActivity.this, AssignRescueCarActivity.class);
					startActivity(intent);
				} else if (form.getStatus() == 7) {
					Intent intent = new Intent();
					intent.putExtra("RescueInfo", form);
					intent.putExtra("fromNeedTodoCase", true);
					intent.putExtra("intentStatus", form.getStatus());
					intent.setClass(NeedTodoCaseActivity.this, AssignRescueCarActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.putExtra("RescueInfo", form);
					intent.putExtra("fromNeedTodoCase", true);
					intent.putExtra("intentStatus", form.getStatus());
					intent.setClass(NeedTodoCaseActivity.this, RescueStateDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.to_finish_case));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButton("创建救援", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NeedTodoCaseActivity.this, CreateRescueCaseActivity.class));
			}
		});
	}

	private void showDialog(String msg) {
		// One dialog is created and reused, so later calls only show it again with the first
		// message.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources()
					.getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// The dialog can be cancelled with Back but not by an outside touch,
							// and cancelling tells the protocol to stop its running request.
							GetRescueProtocol.getInstance().stopLogin();
						}
					});
		} else {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	public void chooseDate(View v) {
		// While the label still holds the placeholder, the picker opens at the current time;
		// otherwise it reopens on the last picked month.
		if (tv_rescue_time.getText().toString().equals("指定月份")) {
			chooseSecondMillills = System.currentTimeMillis();
		}else{
			chooseSecondMillills = GpsUtils.getMillilsFormDate(estArrTime);
		}
		// The picker is rebuilt on each open so that its start position reflects the newest
		// chooseSecondMillills.
		timepickerSetting();
		mDialogAll.show(getSupportFragmentManager(), "all");
	}
	private void timepickerSetting() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The offset from now to the last second of this year is added to the current time to give
		// the picker's upper limit.
		long dateTimeDiffer = GpsUtils.getDateTimeDiffer(GpsUtils.getDateTime(), year + "-12-31 23:59:59");

		// 可选最大时间为当年12月31日，最小时间为其往前3*365天
		mDialogAll = new TimePickerDialog.Builder()
				.setCallBack(this)
				.setCancelStringId("取消")
				.setSureStringId("确定")
				.setTitleStringId("请选择时间")
				.setYearText("年")
				.setMonthText("月")
				.setDayText("日")
				.setHourText("时")
				.setMinuteText("分")
				.setCyclic(false)
				.setMinMillseconds(System.currentTimeMillis() + dateTimeDiffer - 1000L * 60 * 60 * 24 * 365 * 3)
				.setMaxMillseconds(System.currentTimeMillis() + dateTimeDiffer)
				.setCurrentMillseconds(chooseSecondMillills)
				.setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
				.setType(Type.YEAR_MONTH)
				.setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(12)
				.build();
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		// The full formatted value is kept in estArrTime, while only its first seven characters,
		// when there are that many, become the label and the month sent to the server.
		estArrTime = GpsUtils.getDateFormMillils(millseconds);
		String estArr ;
		if (estArrTime.length() >= 7) {
			tv_rescue_time.setText(estArrTime.substring(0, 7));
			estArr = estArrTime.substring(0, 7);
		} else {
			tv_rescue_time.setText(estArrTime);
			estArr = estArrTime;
		}
		et_add_instrument.setText("");
		showDialog("查询待办案例中");
		mChooseDate = estArr;
		queryData();
		// Unchecking both radios shows that a custom month is in use. The change callback that
		// fires for the radio that was checked gets isChecked false, so it does not start a second
		// query.
		radiogroup.clearCheck();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen comes back, for example after the assign or detail screen
		// closes, so the list reflects any status change with the current filters.
		queryData();
	}

	private class GetRescueInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			// A 400 result with no payload and any result other than 0 both show a toast with the
			// result code alone. A result of 0 with rc 0 replaces the list.
			if (null == obj && result == 400) {
				new WarningView().toast(NeedTodoCaseActivity.this, result, null);
			} else if (result == 0) {
				DnGetResuceAck loginResult = (DnGetResuceAck) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					ArrayList<FormRescueInfo> array = loginResult.getRescues();
					// The list reference is replaced rather than copied; the adapter reads
					// mRescueList on every call, so the notify below shows the new rows.
					mRescueList = array;
					adapter.notifyDataSetChanged();
				} else {
					new WarningView().toast(NeedTodoCaseActivity.this,
							loginResult.getRc(), loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(NeedTodoCaseActivity.this, result,
						null);
			}
		}
	}

	/**
	 * Every callback is empty, so typing never starts a search; only the buttons, radios and
	 * picker do.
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

	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRescueList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0 because the item click handler indexes mRescueList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every position and convertView is ignored, so no
			// views are recycled.
			View view = getLayoutInflater().inflate(
					R.layout.listitem_rescue_list, null);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_frame_num = (TextView) view
					.findViewById(R.id.tv_frame_num);
			TextView tv_chassis_num = (TextView) view
					.findViewById(R.id.tv_chassis_num);
			TextView tv_rescue_state = (TextView) view
					.findViewById(R.id.tv_rescue_state);
			TextView tv_distance = (TextView) view
					.findViewById(R.id.tv_distance);
			FormRescueInfo form = mRescueList.get(position);

			tv_time.setText(form.getCt());
			int status = form.getStatus();
			// Status values not matched below keep whatever text the row layout has by default.
			if (status == 0) {
				tv_rescue_state.setText("待受理");
			} else if (status == 1) {
				tv_rescue_state.setText("已发车");
			} else if (status == 2) {
				if (form.getPayType() == 0) {
					tv_rescue_state.setText("到救援地");
				} else {
					tv_rescue_state.setText("到救援地");
				}
			} else if (status == 3) {
				tv_rescue_state.setText("到救援地");
			} else if (status == 4) {
				tv_rescue_state.setText("待评价");
			} else if (status == 5) {
				tv_rescue_state.setText("已评价");
			} else if (status == -1) {
				tv_rescue_state.setText("已取消");
			}else if (status == 8) {
				tv_rescue_state.setText("分配救援车");
			}else if (status == -2) {
				tv_rescue_state.setText("审批被拒绝");
			}else if (status == 7) {
				tv_rescue_state.setText("待审批");
			}

			tv_frame_num.setText(form.getSno());
			tv_chassis_num.setText(form.getVin1());
			// The case source goes into the view named tv_distance. Source values other than 0, 1
			// and 2 leave that view's default text.
			if (form.getFrom_() == 0) {
				tv_distance.setText("自建案例");
			} else if (form.getFrom_() == 1) {
				tv_distance.setText("电话案例");
			} else if (form.getFrom_() == 2) {
				tv_distance.setText("400案例");
			}
			return view;
		}
	}

}

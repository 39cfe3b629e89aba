/*
 * Lists rescue records for the logged-in user, filtered by a month string and a search text, and
 * shows summary counts above the list. onCreate builds the views, shows the progress dialog and
 * sets mChooseDate; onResume then sends the first request. The radio buttons, the query button,
 * the refresh button and the month picker all go through queryData. Each request's
 * GetRescueInformer dismisses the dialog, replaces mRescueArray and refreshes the adapter. Tapping
 * a row opens RescueApprovalDetailActivity with that record.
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

/**
 * Implements OnDateSetListener so that the picker built in timepickerSetting reports the chosen
 * month back to onDateSet.
 */
public class RescueApprovalActivity extends FragmentActivity implements OnDateSetListener {
	private ListView lv;
	private LvAdapter adapter;
	private ProgressDialog mProgressDialog;
	private TextView tv_rescue_time;
	private Button btn_delete;
	private EditText et_add_instrument;
	private TextView tv_rescue_all,tv_rescue_finish,tv_rescue_ing,tv_rescue_no;
	String[] carInfo = {"指定月份"};
	/**
	 * The informer replaces this list wholesale on each successful reply. The adapter and the row
	 * click both index it by position. It starts empty, so the list shows no rows before the first
	 * reply.
	 */
	private ArrayList<FormRescueInfo> mRescueArray = new ArrayList<FormRescueInfo>();
	private RadioGroup radiogroup;
	private CommonTitleView mTitle;
	/**
	 * Rebuilt on every chooseDate call, so the picker always opens at the current
	 * chooseSecondMillills.
	 */
	private TimePickerDialog  mDialogAll;
	/**
	 * Full formatted date of the last pick. chooseDate parses it back so the picker reopens where
	 * the user left it.
	 */
	private String estArrTime;
	private long chooseSecondMillills;
	/**
	 * 查询的时间
	 */
	private String mChooseDate;
	
	
	/**
	 * mChooseDate must be set here, because onResume runs after onCreate and reads it. The dialog
	 * shown here is closed by the informer of the request onResume sends.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue_approval);
		initView();
		showDialog("正在查询中");
		mChooseDate = GpsUtils.getDate();
	}
	
	

	/**
	 * Shows the dialog, then sends a request with a fresh informer. The 0L, 0 and "" arguments are
	 * fixed. stime is the month string and stag is the search text.
	 */
	private void queryData(String stime,String stag) {
		showDialog("正在查询中");
		GetRescueProtocol.getInstance().getRescue(0L, PrefsSys.getUserType(),
				PrefsSys.getLoginOid(),0,"",stime,stag,
				new GetRescueInformer());
	}
	
	
	

	/**
	 * Runs on every return to the foreground, including after the detail screen closes, so the
	 * list reflects the current month and text. It shows no dialog itself; on first launch the one
	 * from onCreate is already showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GetRescueProtocol.getInstance().getRescue(0L, PrefsSys.getUserType(),
				PrefsSys.getLoginOid(),0,"",mChooseDate,et_add_instrument.getText().toString(), //use sno to search
				new GetRescueInformer());
	}
	
	
	/**
	 * Each view reference is stored in a field before any request can reply, because the informer
	 * writes into these fields.
	 */
	private void initView() {
		initActionBar();
		tv_rescue_time = (TextView) findViewById(R.id.tv_rescue_time);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		et_add_instrument = (EditText) findViewById(R.id.et_add_instrument);
		et_add_instrument.addTextChangedListener(new EditChangedListener());
		lv = (ListView) findViewById(R.id.listView1203);
		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lvSetOnItemClick();
		tv_rescue_all = (TextView) findViewById(R.id.tv_rescue_all);
		tv_rescue_finish = (TextView) findViewById(R.id.tv_rescue_finish);
		tv_rescue_ing = (TextView) findViewById(R.id.tv_rescue_ing);
		tv_rescue_no = (TextView) findViewById(R.id.tv_rescue_no);

		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
		// Selecting the first option queries the month from GpsUtils.getDate. It resets the label
		// to the placeholder, so chooseDate reopens the picker at the current time.
		radio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mChooseDate = GpsUtils.getDate();
					String dis = et_add_instrument.getText().toString();
					queryData(mChooseDate, et_add_instrument.getText().toString());
					tv_rescue_time.setText("指定月份");
				}
			}
		});
		// Same as the first option, but the month comes from GpsUtils.getLastDate.
		RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
		radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mChooseDate = GpsUtils.getLastDate();
					queryData(mChooseDate, et_add_instrument.getText().toString());
					tv_rescue_time.setText("指定月份");
				}
			}
		});

		Button btn_query = (Button)findViewById(R.id.btn_query);

		// An empty search text only shows a toast and sends no request. Otherwise the current
		// mChooseDate is searched with that text.
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String tel = et_add_instrument.getText().toString();
				tv_rescue_time.setText("指定月份");
				if(tel.length() == 0) {
					new WarningView().toast(RescueApprovalActivity.this,"请输入案例号");
					return;
				}
				queryData(mChooseDate, tel);
			}
		});
	}

	/**
	 * The clicked position indexes mRescueArray directly, the same way getView does. The record
	 * travels as an extra, together with a flag telling the detail screen where it was opened
	 * from.
	 */
	private void lvSetOnItemClick() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				FormRescueInfo form = mRescueArray.get(position);
				intent.putExtra("RescueInfo",form);
				intent.putExtra("fromRescueApproval",true);
				intent.setClass(RescueApprovalActivity.this, RescueApprovalDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initActionBar() {
		mTitle = (CommonTitleView)findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.rescue_approval));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Refresh sends an empty search tag, whatever the text field holds.
		mTitle.setRightButton(getResources().getString(R.string.refresh), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				queryData(mChooseDate, "");
			}
		});
		
	}

	/**
	 * Clears the search text. EditChangedListener does nothing, so no query follows.
	 */
	public void delete(View v) {
		et_add_instrument.setText("");
	}

	/**
	 * The dialog is created once and reused afterwards. Cancelling it with back calls stopLogin on
	 * the protocol. Touches outside the dialog do not cancel it.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GetRescueProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * The null check covers calls that arrive before the dialog has ever been created.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**时间选择*/
	public void chooseDate(View v) {
		if (tv_rescue_time.getText().toString().equals("指定月份")) {
			chooseSecondMillills = System.currentTimeMillis();
		}else {
			chooseSecondMillills = GpsUtils.getMillilsFormDate(estArrTime);
		}
		timepickerSetting();
		mDialogAll.show(getSupportFragmentManager(), "all");
	}
	/**
	 * dateTimeDiffer is added to currentTimeMillis, so it is used as a millisecond offset from now
	 * toward the last second of the current year. That sum is the maximum. The minimum is a fixed
	 * span of milliseconds before it. Type.YEAR_MONTH limits the choice to a year and a month.
	 */
	private void timepickerSetting() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		long dateTimeDiffer = GpsUtils.getDateTimeDiffer(GpsUtils.getDateTime(), year+"-12-31 23:59:59");
		mDialogAll = new TimePickerDialog.Builder().setCallBack(this).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("请选择时间")
				.setYearText("年").setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分")
				.setCyclic(false).setMinMillseconds(System.currentTimeMillis()+dateTimeDiffer-94608000000L).setMaxMillseconds(System.currentTimeMillis()+dateTimeDiffer) 
				.setCurrentMillseconds(chooseSecondMillills).setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
				.setType(Type.YEAR_MONTH)
				.setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(12).build();

	}

	/**
	 * Keeps at most the first seven characters of the formatted date as mChooseDate; shorter
	 * strings are used whole. The label and the query both use that value. clearCheck unchecks the
	 * radios, and their listeners act only when isChecked is true, so no second query fires.
	 */
	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		estArrTime = GpsUtils.getDateFormMillils(millseconds);
		if(estArrTime.length() >= 7) {
			mChooseDate = GpsUtils.getDateFormMillils(millseconds).substring(0,7);
		}else{
			mChooseDate = GpsUtils.getDateFormMillils(millseconds);
		}

		String strTime="";
		if (mChooseDate.length() >= 7) {
			tv_rescue_time.setText(mChooseDate.substring(0, 7));
			strTime  = mChooseDate.substring(0, 7);
		}else{
			tv_rescue_time.setText(mChooseDate);
			strTime = mChooseDate;
		}
		String etag = et_add_instrument.getText().toString();
		queryData(strTime,et_add_instrument.getText().toString());
		radiogroup.clearCheck();
		
	}
	
	/**
	 * The dialog is dismissed for every result. A 400 result with no payload shows a toast. Result
	 * 0 with rc 0 updates the list and counts. A nonzero rc shows its error message. Any other
	 * result only closes the dialog.
	 */
	private class GetRescueInformer implements Informer{

		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			if (obj == null && 400 == result) {
				new WarningView().toast(RescueApprovalActivity.this, result, null);
			} else if(0 == result) {
				DnGetResuceAck loginResult = (DnGetResuceAck) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					ArrayList<FormRescueInfo> array = loginResult.getRescues();
					mRescueArray = array;
					adapter.notifyDataSetChanged();
					tv_rescue_all.setText("总救援:" + loginResult.getCount());
					tv_rescue_finish.setText("已完成:" + loginResult.getFinishedCount());
					tv_rescue_ing.setText("救援中:" + loginResult.getProcessingCount());
					// For user type -1, the pending count is the size of the returned list; for
					// other types, it comes from getTotalCount.
					if (PrefsSys.getUserType() == -1) {
						tv_rescue_no.setText("待审批:"+ array.size());
					} else {
						tv_rescue_no.setText("待审批:"+ loginResult.getTotalCount());
					}

					}else{
					new WarningView().toast(RescueApprovalActivity.this,
							loginResult.getRc(), loginResult.getErrMsg());
					}
			}
		}
		
	}
	/**
	 * Reads the mRescueArray field at call time, so reassigning it and then calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	class LvAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mRescueArray.size();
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
			// Each call inflates a new row view.
			View view = getLayoutInflater().inflate(R.layout.listitem_rescue_approval, null);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time); 
			TextView tv_frame_num = (TextView) view.findViewById(R.id.tv_frame_num); 
			TextView tv_chassis_num = (TextView) view.findViewById(R.id.tv_chassis_num); 
			TextView tv_rescue_state = (TextView) view.findViewById(R.id.tv_rescue_state);
			TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			FormRescueInfo form = mRescueArray.get(position);
			tv_time.setText(form.getCt());
			int status = form.getStatus();
			// Only statuses 0, 1, 2 and 7 set a text; any other status leaves the layout's
			// default.
			if (status == 0) {
				tv_rescue_state.setText("分配救援车");
			}
			else if (status == 1) {
				tv_rescue_state.setText("已发车");
			}
			else if(status == 2) {
				tv_rescue_state.setText("到救援地");
			}
			else if (status == 7) {
				tv_rescue_state.setText("待审批");
			}

			tv_frame_num.setText(form.getSno());
			tv_chassis_num.setText(form.getVin1());
			// The stored distance is divided by ten and shown with one decimal, so a value of 123
			// displays as 12.3 followed by the unit.
			float distance = (float) (form.getDistance()/10.0);
			tv_distance.setText(String.format("%.1f",distance)+"公里");
			
			return view;
		}
		
	}
	
	/**
	 * All three callbacks are empty, so typing starts no search. Queries run only from the button,
	 * the radios, the picker, refresh or onResume.
	 */
	class EditChangedListener implements TextWatcher{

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
}

/*
 * Shows a list of repair orders fetched for a chosen date or month, keeping only those whose
 * status is 0 or 2. A query runs on every resume, whenever a radio button becomes checked, and
 * whenever a month is picked. Each query shows a cancellable progress dialog and hands
 * GetServiceStationInformer to the GetRepairListProtocol singleton. The informer filters the reply
 * into mRepairList, which LvAdapter renders and the item click handler reads by position to open
 * RepairDetailActivity. mChooseDate is the shared query key: either a full date plus a midnight
 * time from the radio buttons, or the first seven characters of the picked time.
 */
package com.raltaro.jcenterprise.bigcustomer;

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
import android.widget.CompoundButton;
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
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 送修单列表
 * 
 */
public class RepairCheckActivity extends FragmentActivity implements OnDateSetListener{

	private CommonTitleView mTitle;
	private TextView tv_appoint_time;
	private RadioGroup radiogroup;
	private RadioButton mRadio0,mRadio1 ;
	private ListView lv;
	private LvAdapter adapter;
	private Dialog mGetReservationDialog;

	private TimePickerDialog mDialogAll;
	/**
	 * Holds two 365-day years in milliseconds: 3600*24*365*2 is 63,072,000 as an int, and
	 * multiplying by 1000l gives 63,072,000,000 as a long; it sets the picker's forward limit.
	 */
	private long tenYears = 3600 * 24 * 365 * 2 * 1000l;
	/**
	 * Start position of the picker wheels, set by chooseDate just before the picker is built.
	 */
	private long chooseSecondMillills ;
	
	private String mChooseDate; //选择日期
	/**
	 * Filtered rows shown by LvAdapter; it is cleared and refilled in place, so the adapter always
	 * reads the same list object.
	 */
	private ArrayList<Repair> mRepairList = new ArrayList<Repair>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_repair);
		
		initActionBar();
		initUI();
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so initUI has already set mChooseDate; the list is also refreshed
		// each time the screen returns to the foreground.
		queryData();
	}

	private void queryData(){
		
		// Each call shows a new dialog and overwrites this field, so the informer can cancel only
		// the latest one.
		mGetReservationDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在查询送修单");
		mGetReservationDialog.setCancelable(true);
		mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog){
				// Cancelling the dialog stops the protocol's request, and the list keeps its
				// previous rows.
				GetRepairListProtocol.getInstance().stopLogin();
			}
		});
		GetRepairListProtocol.getInstance().getBaoxiuAll(mChooseDate ,new GetServiceStationInformer());
	}
	
	/**
	 * 界面初始化
	 */
	private void initUI() {
		
		tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
		
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mRadio0 = (RadioButton) findViewById(R.id.radio0);
		
		// Default query key, the same value radio0 uses, set here before the first query in
		// onResume.
		mChooseDate = GpsUtils.getDate() + " 00:00:00";
		
		mRadio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView,   
                    boolean isChecked) {
                // The isChecked guard is needed because clearCheck in onDateSet calls this
                // listener with false; without it a picked month would be replaced and queried
                // again.
                if (isChecked) {
                	mChooseDate = GpsUtils.getDate() + " 00:00:00";
                	queryData();
                	// Resetting the label to the placeholder makes chooseDate open the picker at
                	// the current time.
                	tv_appoint_time.setText("指定月份");
                }  
            }  
        });
		
		mRadio1 = (RadioButton) findViewById(R.id.radio1);
		 mRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
	            @Override  
	            public void onCheckedChanged(CompoundButton buttonView,   
	                    boolean isChecked) {
	                if (isChecked) {
	                	// Same flow as radio0, but the date comes from GpsUtils.getLastDate.
	                	mChooseDate = GpsUtils.getLastDate() + " 00:00:00";
	                	queryData();
	                	tv_appoint_time.setText("指定月份");
	                }  
	            }  
	        });

		 lv = (ListView) findViewById(R.id.listView1) ;
		 adapter = new LvAdapter() ;
		 lv.setAdapter(adapter); 
		 
		 lvSetOnItemClick();
	}
	
	private void lvSetOnItemClick() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes mRepairList directly because getItem returns null; the cast
				// requires Repair to be Serializable, or it throws ClassCastException.
				intent.putExtra("repairItem", (Serializable) mRepairList.get(position));
				intent.putExtra("isFromList", true);
				intent.setClass(RepairCheckActivity.this, RepairDetailActivity.class);
                RepairCheckActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("送修单列表");
		mTitle.setLeftButton(getResources().getString(R.string.back),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
		mTitle.setRightButtonGone();
	}
	
	public void chooseDate(View v){
		// With an empty or placeholder label the picker opens at the current time; otherwise it
		// opens at the time parsed from the label.
		if(tv_appoint_time.getText().toString().length()==0
				|| tv_appoint_time.getText().toString().equals("指定月份")){
			chooseSecondMillills = System.currentTimeMillis();
		}else{
			// The label holds the seven-character value written by onDateSet, which is parsed back
			// so the picker reopens at the last pick.
			chooseSecondMillills = GpsUtils.getMillilsFormDate(tv_appoint_time.getText().toString());
		}
		timepickerSetting();
		mDialogAll.show(getSupportFragmentManager(), "all");
	}
	
	private void timepickerSetting(){
		
		// Rebuilt on every open so the limits follow the current clock: the minimum is one 365-day
		// year back (31,536,000 s times 1000l) and the maximum is tenYears ahead. Type.YEAR_MONTH
		// shows only the year and month wheels.
		mDialogAll = new TimePickerDialog.Builder()
        .setCallBack(this)
        .setCancelStringId("取消")
        .setSureStringId("确定")
        .setTitleStringId("请选择时间")
        .setYearText("年").setMonthText("月").setDayText("日")
        .setHourText("时").setMinuteText("分")
        .setCyclic(false)
        .setMinMillseconds(System.currentTimeMillis() - 3600 * 24 * 365 * 1000l )
        .setMaxMillseconds(System.currentTimeMillis() + tenYears ).setCurrentMillseconds(chooseSecondMillills )
        .setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
        .setType(Type.YEAR_MONTH)
        .setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
        .setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))  
        .setWheelItemTextSize(12)
        .build();
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		String estArrTime = GpsUtils.getDateFormMillils(millseconds);
		// Keeps the first seven characters as both the label and the query key; shorter strings
		// are used whole, so substring cannot throw.
		if(estArrTime.length() >= 7) {
			tv_appoint_time.setText(estArrTime.substring(0, 7));
			mChooseDate = estArrTime.substring(0, 7);
		} else {
			tv_appoint_time.setText(estArrTime);
			mChooseDate = estArrTime;
		}
		queryData();
		// Runs after queryData: unchecking the radios calls their listeners only with false, and
		// those calls do nothing, so the picked month stays the key.
		radiogroup.clearCheck();
	}


	class LvAdapter extends BaseAdapter  {


		@Override
		public int getCount() {
			return mRepairList.size() ;
		}

		@Override
		public Object getItem(int position) {
			return null ;
		}

		@Override
		public long getItemId(int position) {
			return 0 ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and fills it from mRepairList at this position.
			View view = getLayoutInflater().inflate(R.layout.myappointment_listitem, null) ;

			TextView tv_time = (TextView)	view.findViewById(R.id.tv_time) ;
			TextView tv_appoint_num = (TextView) view.findViewById(R.id.tv_appoint_num) ;
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state) ;
			TextView tv_car_num = (TextView) view.findViewById(R.id.tv_car_num) ;
			TextView tv_service_type = (TextView) view.findViewById(R.id.tv_service_type) ;

			TextView textView2 = (TextView) view.findViewById(R.id.textView2) ;
			TextView textView5 = (TextView)  view.findViewById(R.id.textView5) ;

			textView2.setText("送修单编号");
			textView5.setText("车牌号");
			
			tv_time.setText(mRepairList.get(position).getCt());
			tv_appoint_num.setText(mRepairList.get(position).getSno());
			tv_car_num.setText(mRepairList.get(position).getLpn());
			tv_state.setText("");

			// Maps status codes to labels; -3 and 3 share one label, and any other code leaves the
			// layout's default text.
			byte status = mRepairList.get(position).getStatus();
			if(status == -3) {
				tv_service_type.setText("待服务");
			} else if (status == -1) {
				tv_service_type.setText("已拒绝");
			} else if (status == 0) {
				tv_service_type.setText("待审核");
			} else if (status == 1) {
				tv_service_type.setText("待维修变更");
			} else if (status == 2) {
				tv_service_type.setText("待变更审核");
			} else if (status == 3) {
				tv_service_type.setText("待服务");
			} else if (status == 4) {
				tv_service_type.setText("待完成");
			} else if (status == 5) {
				tv_service_type.setText("已完成");
			}

			return view ;
		}

	}

	private class GetServiceStationInformer implements Informer{

		@Override
		public void informer(int result, AppType obj) throws IOException {
			
			if(mGetReservationDialog != null){
				// The progress dialog is closed first, whatever the outcome.
				mGetReservationDialog.cancel();
				
			}

			if(obj == null && result == 400){
				new WarningView().toast(RepairCheckActivity.this, result, null);
			}

			if(result == 0){
				DnRepairListProtocol loginResult = (DnRepairListProtocol)obj;

				// rc 0 means success, and the list is cleared only here, so a failed query leaves
				// the previous rows on screen.
				if(loginResult != null && loginResult.getRc() == 0 ){	
					
					ArrayList<Repair> list = loginResult.getReservations() ;
					
					// 只显示待审核和待变更审核的送修单
					mRepairList.clear();
					for(int i=0; i < list.size() ; i++){
						byte status = list.get(i).getStatus();
						if(status==0 || status==2) {
							mRepairList.add(list.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					if(loginResult!=null) new WarningView().toast(RepairCheckActivity.this, loginResult.getErrMsg());
				}
			} else{
				new WarningView().toast(RepairCheckActivity.this, result, null);
			}
		}
	}

	
}

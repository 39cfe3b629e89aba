/*
 * Form screen for filing a repair order for one of the customer's vehicles: the user picks a
 * plate, a service station and a time, fills in contact and detail fields, and submits. onCreate
 * starts the station-list request at once, while the plate list is fetched on demand or read from
 * the local LitePal history. Each pick stores the chosen entry's vid or stationId in fields that
 * submit checks against the -1 sentinel. Three Informer classes handle the replies and share
 * mGetReservationDialog. A successful submission records the vehicle in history, opens
 * RepairDetailActivity and closes this screen.
 */
package com.raltaro.jcenterprise.bigcustomer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BigCustomerActivity extends FragmentActivity implements View.OnClickListener, OnDateSetListener{
	private CommonTitleView mTitle;
	
	private TextView tv_car_num,tv_service_station,tv_time;
	private Dialog mGetReservationDialog;
	
	private TimePickerDialog mDialogAll;
	/**
	 * Formats picker results with seconds; onDateSet shows only the first 16 characters and submit
	 * appends ":00" again.
	 */
	SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private PickDialog pickDialog;
	
	private Button mBtnCarHistory,mSubmit;
	private EditText et_person,et_phone,et_neirong;
	
	String[] carInfo=new String[] {};
	/**
	 * Filled by GetServiceStationInformer; until that reply arrives the station picker opens with
	 * no entries.
	 */
	String[] serviceStationInfo=new String[] {};
	private java.lang.String selectTime;
	
	/**
	 * The cast applies to the first factor, so the product is computed in long: 2*365*86400*1000 =
	 * 63,072,000,000 ms, which would overflow int. It is the picker's upper bound past now.
	 */
	private long tenYears=(long) 2*365*86400*1000;
	/**
	 * Millisecond time the picker opens on; set from the rounded start in onCreate and replaced by
	 * each onDateSet.
	 */
	private long chooseSecond;

	/**
	 * Display strings for the pickers; position i matches entry i in mVehicleInfoList or
	 * mStationInforList, which is how a picked position becomes a vid or stationId.
	 */
	private java.util.ArrayList<java.lang.String> mVehicleList=new ArrayList<>();
	private java.util.ArrayList<java.lang.String> mStationList=new ArrayList<>();

	private java.util.ArrayList<com.raltaro.jcenterprise.bigcustomer.ServiceStation> mStationInforList=new ArrayList<>();
	private java.util.ArrayList<com.raltaro.litepal.Vehicle> mVehicleInfoList=new ArrayList<>();

	/**
	 * -1 means nothing has been chosen yet; submit refuses to send while either id is still -1.
	 */
	private long vid=-1;
	private long statindId=-1;
	
	/**
	 * VIN of the vehicle last picked from the server list; saveToHistory stores it with the plate.
	 */
	private java.lang.String mStrVin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		setContentView(R.layout.activity_big_customer);
		//得到当前的年月
		String ct = GpsUtils.getDateTime();
		String nowTime = ct.substring(0, 16);
		// Replaces the last two characters, the minutes, with "30:00", giving half past the
		// current hour.
		String time=nowTime.substring(0, nowTime.length()-2)+"30:00";
		
		long millilsFormDate = GpsUtils.getMillilsFormDateTime(time);
		// Picks the suggested start. At 14:10 the base is 14:30, and two hours on gives 16:30. At
		// 14:40 the base is also 14:30, and two and a half hours on gives 17:00. A minute outside
		// 0..59 leaves chooseSecond at 0.
		int minute = GpsUtils.strToInt(nowTime.substring(nowTime.length()-2, nowTime.length()));
		if (minute>=0&&minute<30) {
			chooseSecond=millilsFormDate+1000*60*60*2;
		}else if (minute>=30&&minute<60) {
			chooseSecond=millilsFormDate+1000*60*60*2+30*60*1000;
		}
		// The station request is asynchronous and its informer only fills lists without touching
		// views, so it can start before initUI binds them.
		serviceStationProtocol();
		initActionBar();
		initUI();
	}


	private void serviceStationProtocol() {
		mGetReservationDialog = ProgressDialog.show(BigCustomerActivity.this, getResources().getString(R.string.please_wait), "正在查询数据");
		// Cancelling the progress dialog stops the station request through stopLogin on the shared
		// protocol instance.
		mGetReservationDialog.setCancelable(true);
		mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				GetServiceStationListProtocol.getInstance().stopLogin();
			}
		});
		GetServiceStationListProtocol.getInstance().getBaoxiuList(new GetServiceStationInformer());
	}
	
	private void saveToHistory() {
		List<com.raltaro.litepal.Vehicle> all = DataSupport.findAll(com.raltaro.litepal.Vehicle.class);
		boolean isHave=false;
		for (int i = 0; i < all.size(); i++) {
			// A history row counts as the same vehicle only when both vid and the displayed plate
			// match; otherwise a new row is saved.
			if (all.get(i).getVid()==vid&&all.get(i).getLpn().equals((tv_car_num.getText().toString()))) {
				isHave=true;
				break;
			}
		}
		if (!isHave) {
			com.raltaro.litepal.Vehicle vehicle=new com.raltaro.litepal.Vehicle();
			vehicle.setVid(vid);
			vehicle.setLpn(tv_car_num.getText().toString());
			vehicle.setVin(mStrVin);
			vehicle.save();
		}
	}

	private void initUI() {
		tv_car_num=(TextView) findViewById(R.id.tv_car_num);
		tv_car_num.setOnClickListener(this);
		tv_service_station=(TextView) findViewById(R.id.tv_service_station);
		tv_service_station.setOnClickListener(this);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		
		et_person=(EditText) findViewById(R.id.et_person);
		et_phone=(EditText) findViewById(R.id.et_phone);
		et_person.setText(PrefsSys.getUserName());
		// Prefills the phone field from PrefsSys.getPersonName, treating null or the text "null"
		// as absent.
		if (PrefsSys.getPersonName()!=null&&!PrefsSys.getPersonName().equals("null")) {
			et_phone.setText(PrefsSys.getPersonName());
		}else {
			et_phone.setText("");
		}
		
		et_neirong=(EditText) findViewById(R.id.et_neirong);
		
		mSubmit=(Button) findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
		mBtnCarHistory=(Button) findViewById(R.id.btn_car_history);
		mBtnCarHistory.setOnClickListener(this);
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("送修单申报");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
		});
		mTitle.setRightButton("我的送修", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(BigCustomerActivity.this, MyRepairActivity.class));
			}
		});
	}
   
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_car_num:
			// Fetches the vehicle list from the server on every tap; the picker appears only after
			// GetVehicleInformer gets a successful reply.
			GetVehicleListProtocol.getInstance().getBaoxiuList(new GetVehicleInformer());
			break;
		case R.id.btn_car_history:
			mVehicleList.clear();
			mVehicleInfoList.clear();
			// Replaces the list with all saved history rows, so a picked position indexes the same
			// rows the plate strings were built from.
			mVehicleInfoList=(java.util.ArrayList<com.raltaro.litepal.Vehicle>) DataSupport.findAll(com.raltaro.litepal.Vehicle.class);
			if (mVehicleInfoList.size()==0) {
				new WarningView().toast(BigCustomerActivity.this, "没有历史车牌号");
				break;
			}
			for (int i = 0; i < mVehicleInfoList.size(); i++) {
				mVehicleList.add(mVehicleInfoList.get(i).getLpn());
			}
			carInfo = GpsUtils.getStringArraybyArraylist(mVehicleList);
			pickDialog = new PickDialog(BigCustomerActivity.this, "请选择车牌号", new PickDialogListener() {
				
				@Override
				public void onRightBtnClick() {
				}
				
				@Override
				public void onListItemLongClick(int position, String text) {
				}
				
				@Override
				public void onListItemClick(int position, String text) {
					tv_car_num.setText(text);
					// Only vid is set here; mStrVin keeps whatever it held before.
					vid=mVehicleInfoList.get(position).getVid();
				}
				
				@Override
				public void onLeftBtnClick() {
				}
				
				@Override
				public void onCancel() {
				}
			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfo));
			break;
		case R.id.tv_service_station:
			pickDialog = new PickDialog(BigCustomerActivity.this, "请选择服务站", new PickDialogListener() {
				
				@Override
				public void onRightBtnClick() {
				}
				
				@Override
				public void onListItemLongClick(int position, String text) {
				}
				
				@Override
				public void onListItemClick(int position, String text) {
					tv_service_station.setText(text);
					// The position indexes mStationInforList, which the station names were built
					// from in the same order.
					statindId=mStationInforList.get(position).getStationId();
				}
				
				@Override
				public void onLeftBtnClick() {
				}
				
				@Override
				public void onCancel() {
				}
			});
			pickDialog.show();
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(serviceStationInfo));
			
			
			break;
		case R.id.tv_time:
			// A new picker is built each time so its earliest selectable time is computed from the
			// current clock.
			timepickerSetting();
			mDialogAll.show(getSupportFragmentManager(), "all");
			break;
			
			
		case R.id.submit:
			// The checks run in form order, and each stops at the first missing item with its own
			// toast, so at most one warning shows per tap.
			if (vid==-1) {
				new WarningView().toast(BigCustomerActivity.this, "请选择车牌号");
				break;
			}
			if (statindId==-1) {
				new WarningView().toast(BigCustomerActivity.this, "请选择服务站");
				break;
			}
			if (tv_time.getText().toString().equals("")) {
				new WarningView().toast(BigCustomerActivity.this, "请选择送修时间");
				break;
			}
			if (et_person.getText().toString().equals("")) {
				new WarningView().toast(BigCustomerActivity.this, "请填写联系人");
				break;
			}
			if (et_phone.getText().toString().equals("")) {
				new WarningView().toast(BigCustomerActivity.this, "请填写联系电话");
				break;
			}
			if (et_neirong.getText().toString().equals("")) {
				new WarningView().toast(BigCustomerActivity.this, "请填写送修内容");
				break;
			}
			mGetReservationDialog = ProgressDialog.show(BigCustomerActivity.this, getResources().getString(R.string.please_wait), "正在申报送修单");
			mGetReservationDialog.setCancelable(true);
			mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AddRepairProtocol.getInstance().stopLogin();
				}
			});
			// The displayed time has minutes only; ":00" restores the seconds before sending.
			AddRepairProtocol.getInstance().getBaoxiuList(vid, statindId,tv_time.getText().toString()+":00", et_person.getText().toString(),
					et_phone.getText().toString(), et_neirong.getText().toString(), new AddRepariInformer());
			break;
		default:
			break;
		}
	}

	
	private void timepickerSetting() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date=new Date();
		long mills;
		// earliest selectable time: 2 hours ahead, or 2.5 hours in the second half of the hour
		if (date.getMinutes()<30) {
			mills=System.currentTimeMillis()+1000 * 60 * 60 * 2;
		}else {
			mills=System.currentTimeMillis()+1000 * 60 * 60 * 2+30 * 60 * 1000;
		}
		
		// Limits the wheels to the range from the earliest allowed time to now plus tenYears, and
		// opens them on chooseSecond, the last chosen or suggested time.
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
				.setMinMillseconds(mills)
				.setMaxMillseconds(System.currentTimeMillis() + tenYears)
				.setCurrentMillseconds(chooseSecond)
				.setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
				.setType(Type.ALL)
				.setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(12)
				.build();
	}
	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		String text = getDateToString(millseconds);
		selectTime=text;
		// Kept so that reopening the picker starts on this choice.
		chooseSecond=millseconds;
		// sf output is 19 characters, so this trims the seconds off for display.
		if (selectTime.length()>16) {
			tv_time.setText(selectTime.subSequence(0, 16));
		}else {
			tv_time.setText(text);
		}
	}

	public String getDateToString(long time) {
		Date d = new Date(time);
		return sf.format(d);
	}
	
	private class GetVehicleInformer implements Informer {
		@Override
		public void informer(int status, AppType ack) throws IOException {
			// Dismisses the shared progress dialog if one has been created; the vehicle request
			// itself opens none.
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if (ack == null && status == 400) {
				new WarningView().toast(BigCustomerActivity.this, status, null);
			}
			// Status 0 means the request completed; rc 0 in the reply means the server accepted
			// it, and any other rc shows the server's errMsg.
			if (status == 0) {
				DnVehicleListProtocol result = (DnVehicleListProtocol) ack;
				if (result != null && result.getRc() == 0) {
					mVehicleInfoList.clear();
					mVehicleList.clear();
					// The reply's list becomes the source that picker positions index into.
					mVehicleInfoList = result.getReservations();
					for (int i = 0; i < mVehicleInfoList.size(); i++) {
						mVehicleList.add(mVehicleInfoList.get(i).getLpn());
					}
					carInfo = GpsUtils.getStringArraybyArraylist(mVehicleList);
					pickDialog = new PickDialog(BigCustomerActivity.this, "请选择车牌号", new PickDialogListener() {
						
						@Override
						public void onRightBtnClick() {
						}
						
						@Override
						public void onListItemLongClick(int position, String text) {
						}
						
						@Override
						public void onListItemClick(int position, String text) {
							tv_car_num.setText(text);
							vid=mVehicleInfoList.get(position).getVid();
							// Records the VIN as well, so saveToHistory can store it with the
							// plate.
							mStrVin=mVehicleInfoList.get(position).getVin();
						}
						
						@Override
						public void onLeftBtnClick() {
						}
						
						@Override
						public void onCancel() {
						}
					});
					pickDialog.show();
					pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfo));
				} else if (result != null) {
					new WarningView().toast(BigCustomerActivity.this, result.getErrMsg());
				}
			} else {
				new WarningView().toast(BigCustomerActivity.this, status, null);
			}
		}

	}
	
	
	private class GetServiceStationInformer implements Informer {
		@Override
		public void informer(int status, AppType ack) throws IOException {
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if (ack == null && status == 400) {
				new WarningView().toast(BigCustomerActivity.this, status, null);
			}
			if (status == 0) {
				DnServiceStationListProtocol result = (DnServiceStationListProtocol) ack;
				if (result != null && result.getRc() == 0) {
					// Names are appended in list order so a picker position maps back to the same
					// station.
					mStationInforList=result.getReservations();
					for (int i = 0; i < mStationInforList.size(); i++) {
						mStationList.add(mStationInforList.get(i).getStationName());
					}
					serviceStationInfo = GpsUtils.getStringArraybyArraylist(mStationList);
				} else if (result != null) {
					new WarningView().toast(BigCustomerActivity.this, result.getErrMsg());
				}
			} else {
				new WarningView().toast(BigCustomerActivity.this, status, null);
			}
		}

	}	
	
	
	
	
	private class AddRepariInformer implements Informer {
		@Override
		public void informer(int status, AppType ack) throws IOException {
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if (ack == null && status == 400) {
				new WarningView().toast(BigCustomerActivity.this, status, null);
			}
			if (status == 0) {
				DnAddRepairProtocol result = (DnAddRepairProtocol) ack;
				if (result != null && result.getRc() == 0) {
					// Records the vehicle in local history before leaving, so it appears under the
					// history button next time.
					saveToHistory();
					//跳转送修单详情
					Intent intent=new Intent();
					intent.setClass(BigCustomerActivity.this, RepairDetailActivity.class);
					// The whole reply object is passed as the "repair" extra, with isFromList set
					// to false.
					intent.putExtra("repair", result);
					intent.putExtra("isFromList", false);
					startActivity(intent);
					// Finishing removes the form, so Back from the details screen does not return
					// to an order already submitted.
					finish();
				} else if (result != null) {
					new WarningView().toast(BigCustomerActivity.this, result.getErrMsg());
				}
			} else {
				new WarningView().toast(BigCustomerActivity.this, status, null);
			}
		}
	}

}

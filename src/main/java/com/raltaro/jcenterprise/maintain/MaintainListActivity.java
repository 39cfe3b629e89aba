/*
 * Shows a list of FormBaoxiu entries in one of two modes chosen by isSave: pending entries read
 * from the local LitePal table for the current user, or submitted entries fetched from the server
 * for a chosen date. Both paths fill Reservations and then rebind the ListView with a freshly
 * built MaintainListViewAdapter. The radio buttons switch the mode or the date and trigger a
 * reload, onResume reloads the current mode, and a 15-second timer rebinds the submitted list. The
 * title bar's clear button either deletes local forms and their photo files, or sends a server
 * delete request and cleans up local photos only when the server acknowledges.
 */
package com.raltaro.jcenterprise.maintain;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.dfcamera.LookupPhotoIdentifiActivity;
import com.raltaro.jcenterprise.dfcamera.OfflinePhotoDB;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.photo.Appraisal;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoUploadDB;
import com.raltaro.jcenterprise.service.GetReservationProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormBaoxiu;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MaintainListActivity extends FragmentActivity implements
		OnDateSetListener {

	private TextView tv_appoint_time;
	private LinearLayout mLlSelectTime;

	/** 滚轮 */
	private TimePickerDialog mDialogAll;
	/**
	 * Start time for the month picker: the current time while the label still shows the
	 * placeholder, otherwise the time parsed back from estArrTime.
	 */
	private long chooseSecondMillills;

	private RadioGroup mRadioGroupDay;

	private RadioButton mRadioNoSubmit;
	private RadioButton mRadioSubmit;

	/**
	 * Full formatted text of the last picked time, kept so chooseDate can reopen the picker at
	 * that value.
	 */
	private String estArrTime;

	private ListView mListView;
	private MaintainListViewAdapter ada;

	private List<FormBaoxiu> baoxiuList;
	/**
	 * Backing list for every adapter built here; a server response replaces this reference
	 * outright, so any older adapter keeps pointing at the previous list.
	 */
	private ArrayList<Appraisal> Reservations = new ArrayList<Appraisal>();
	/**
	 * True selects the pending (local database) mode, false the submitted (server) mode; it
	 * decides onResume, item clicks, the clear button and the timer.
	 */
	private boolean isSave = true; // 是否为待提交
	private CommonTitleView mTitle;

	private Timer mTimer; // 每15秒刷新列表
	/**
	 * Date string passed to the server query; set from the current time, from yesterday plus "
	 * 00:00:00", or from the first seven characters of the picked time.
	 */
	private String mChooseDate = GpsUtils.getDateTime();
	private RadioButton mRadioToday;
	private RadioButton mRadioYesterday;
	/**
	 * Progress dialog shown by queryData and cancelled by both informers when a response arrives.
	 */
	private Dialog mGetReservationDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain_list);
		initView();
	}

	public void addBaoxiu(View v) {
		startActivity(new Intent(MaintainListActivity.this,
				MaintainCheckActivity.class));

	}

	private void queryData() {
		// The user may cancel the wait; cancelling calls stopLogin on GetReservationProtocol,
		// while the request itself goes through GetBaoxiuListProtocol.
		mGetReservationDialog = ProgressDialog.show(this,
				getResources().getString(R.string.please_wait), "正在查询保修列表");
		mGetReservationDialog.setCancelable(true);
		mGetReservationDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						GetReservationProtocol.getInstance().stopLogin(); // 取消登录
					}
				});
		// Integer.parseInt throws NumberFormatException if the stored user id is not a plain
		// integer.
		int uid = Integer.parseInt(PrefsSys.getUserId());
		GetBaoxiuListProtocol.getInstance().getBaoxiuList(uid,
				mChooseDate, new GetReservationInformer());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume makes changes made in MaintainCheckActivity appear when the
		// user comes back.
		if (isSave) {
			getDataFromDB();

		} else {
			queryData();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic refresh so it no longer rebinds views after the activity is gone.
		mTimer.stop();
	}

	/**
	 * 从数据库获取数据
	 */
	private void getDataFromDB() {
		// Only rows whose uid matches the logged-in user are loaded.
		baoxiuList = DataSupport.where("uid = ?", PrefsSys.getUserId()).find(
				FormBaoxiu.class);
		Reservations.clear();
		// 必须加入时先将最新的数据放进去
		for (int i = 0; i < baoxiuList.size(); i++) {
			// Inserting each row at index 0 reverses query order, so rows A, B, C are shown as C,
			// B, A and the last one found comes first.
			Reservations.add(
					0,
					new Appraisal(0L, baoxiuList.get(i).getNum(), baoxiuList
							.get(i).getCt(), baoxiuList.get(i).getVin(),
							baoxiuList.get(i).getCasename()));
		}
		// A new adapter is built each time because the item count and the isSave flag are passed
		// in at construction.
		ada = new MaintainListViewAdapter(MaintainListActivity.this,
				Reservations.size(), Reservations, isSave, mListView);
		// 获取ListView对象，通过调用setAdapter方法为ListView设置Adapter设置适配器
		mListView.setAdapter(ada);
		ada.notifyDataSetChanged();

	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

		estArrTime = GpsUtils.getDateFormMillils(millseconds);
		// Keeps only the first seven characters of the formatted time for the label and the query;
		// a shorter string is used whole instead of letting substring throw.
		if (estArrTime.length() >= 7) {
			tv_appoint_time.setText(estArrTime.substring(0, 7));
			mChooseDate = estArrTime.substring(0, 7);
		} else {
			tv_appoint_time.setText(estArrTime);
			mChooseDate = estArrTime;
		}

		// Unchecking today and yesterday lets a later tap on either fire its checked-change
		// listener again and return to that date.
		mRadioToday.setChecked(false);
		mRadioYesterday.setChecked(false);

		queryData();

		mRadioGroupDay.clearCheck();
	}

	private void initView() {

		initActionBar();
		mRadioGroupDay = (RadioGroup) findViewById(R.id.radio_group_day);
		tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
		mLlSelectTime = (LinearLayout) findViewById(R.id.ll_select_time);
		mListView = (ListView) findViewById(R.id.list_userfeedbackreply);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Pending rows open the edit screen with the row and mode flags attached;
				// submitted rows open LookupPhotoIdentifiActivity with only the row.
				if (isSave) {
					Intent intent = new Intent();
					intent.setClass(MaintainListActivity.this,
							MaintainCheckActivity.class);
					intent.putExtra("baoxiuItem",
							(Serializable) (Reservations.get(position)));
					intent.putExtra("isFormList", true);
					intent.putExtra("isSave", isSave);
					intent.putExtra("casename", Reservations.get(position)
							.getCasename());
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(MaintainListActivity.this,
							LookupPhotoIdentifiActivity.class);
					intent.putExtra("baoxiuItem",
							(Serializable) (Reservations.get(position)));
					startActivity(intent);
				}

			}
		});
		// Binds an empty adapter first so the list is valid before any data has arrived.
		ada = new MaintainListViewAdapter(MaintainListActivity.this,
				Reservations.size(), Reservations, isSave, mListView);
		// 获取ListView对象，通过调用setAdapter方法为ListView设置Adapter设置适配器
		mListView.setAdapter(ada);
		ada.notifyDataSetChanged();

		mRadioNoSubmit = (RadioButton) findViewById(R.id.radio_no_submit);
		mRadioNoSubmit
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked-change listeners fire for both check and uncheck; only the newly
						// checked button acts.
						if (isChecked) {
							mLlSelectTime.setVisibility(View.GONE);
							isSave = true;
							getDataFromDB();
						}
					}
				});

		mRadioSubmit = (RadioButton) findViewById(R.id.radio_submit);
		mRadioSubmit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					// The list is emptied before querying so pending rows are not shown while the
					// server response is pending.
					clearListview();
					mLlSelectTime.setVisibility(View.VISIBLE);
					isSave = false;

					queryData();

				}

			}
		});

		mRadioToday = (RadioButton) findViewById(R.id.radio_today);
		mRadioToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					mChooseDate = GpsUtils.getDateTime();
					queryData();

					// Resetting the label to the placeholder makes chooseDate open the picker at
					// the current time rather than the last picked month.
					tv_appoint_time.setText("指定月份");

				}

			}
		});

		mRadioYesterday = (RadioButton) findViewById(R.id.radio_yesterday);
		mRadioYesterday
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							// Yesterday's date gets a midnight time appended, while the today
							// button passes GpsUtils.getDateTime unchanged.
							mChooseDate = GpsUtils.getLastDate() + " 00:00:00";
							queryData();

							tv_appoint_time.setText("指定月份");

						}

					}
				});

		mTimer = new Timer(new TimerListener() {

			@Override
			public void onPeriod(Object obj) {
				// Every 15000 ms, in submitted mode only, the current Reservations are rebound to
				// a new adapter; no new server query is made.
				if (!isSave) {

					ada = new MaintainListViewAdapter(MaintainListActivity.this,
							Reservations.size(), Reservations, isSave,
							mListView);
					// 获取ListView对象，通过调用setAdapter方法为ListView设置Adapter设置适配器
					mListView.setAdapter(ada);
					ada.notifyDataSetChanged();

				}

			}
		});
		mTimer.start(15000);
	}

	public void chooseDate(View v) {
		// The placeholder label means no month has been picked yet, so there is no estArrTime to
		// parse.
		if (tv_appoint_time.getText().toString().equals("指定月份")) {
			chooseSecondMillills = System.currentTimeMillis();
		} else {
			chooseSecondMillills = GpsUtils.getMillilsFormDate(estArrTime);
		}

		timepickerSetting();

		mDialogAll.show(getSupportFragmentManager(), "all");

	}

	// 时间选择器属性设置
	private void timepickerSetting() {
		// The picker's maximum is the current time plus the difference GpsUtils reports between
		// now and 23:59:59 on 31 December of this year; the minimum lies 94608000000 ms earlier,
		// which equals 1095 days.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR); // 获取年份
		Long dateTimeDiffer = GpsUtils.getDateTimeDiffer(GpsUtils.getDateTime(), year
				+ "-12-31 23:59:59");
		// Type.YEAR_MONTH limits the wheels to year and month even though day, hour and minute
		// labels are also set.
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
				.setMinMillseconds(
						System.currentTimeMillis() + dateTimeDiffer-94608000000L)// 最小时间
				.setMaxMillseconds(System.currentTimeMillis() + dateTimeDiffer)
				// 最大时间
				.setCurrentMillseconds(chooseSecondMillills)
				.setThemeColor(
						getResources().getColor(
								com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
				.setType(Type.YEAR_MONTH)
				.setWheelItemTextNormalColor(
						getResources()
								.getColor(
										com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(
						getResources().getColor(
								com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(12).build();
	}

	private void initActionBar() {

		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("保修列表");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// With an empty list only a toast for the current mode appears; otherwise deleteAll runs
		// after the user confirms.
		mTitle.setRightButton("清空", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Reservations.size() == 0) {
					if (isSave) {
						new WarningView().toast(MaintainListActivity.this, "没有待提交数据");
					} else {
						new WarningView().toast(MaintainListActivity.this, "没有已提交数据");
					}

				} else {
					String notices = "";
					if (isSave) {
						notices = "是否确定要清空所有待提交数据?";
					} else {
						notices = "是否确定要清空所有已提交数据?";
					}
					new DialogView(MaintainListActivity.this,
							new DialogView.ConfirmListener() {
								@Override
								public void onClick() {

									deleteAll();

								}
							}, notices).show();
				}

			}
		});

	}

	/**
	 * 清空图片 、表单
	 */
	private void deleteAll() {

		// Pending mode clears everything locally and at once; submitted mode does nothing locally
		// until the server replies.
		if (isSave) {
			List<FormBaoxiu> all = DataSupport.findAll(FormBaoxiu.class);
			YXFile.writeLog("开始清空所有保修鉴定单的待提交数据");
			for (int j = 0; j < all.size(); j++) {
				List<String> baoxiuList = PhotoUploadDB.getInstance()
						.getPhotonameByCasename(all.get(j).getCasename());
				YXFile.writeLog("清空待提交数据casename = "
						+ all.get(j).getCasename());
				// Each photo's MD5 is taken before deletePhoto, because the hash is read from the
				// file that is about to be removed.
				for (int i = 0; i < baoxiuList.size(); i++) {

					// 设置原始照片未被选中
					String strMd5 = MD5Utils.getFileMD5String(new File(
							Constant.FILE_IMAGE_DIR + baoxiuList.get(i)
									+ ".jpg"));
					OfflinePhotoDB.getInstance().setPhotoUnselect(strMd5);
					// 删除原始照片
					PhotoUtil.getInstance().deletePhoto(baoxiuList.get(i));
					// 设置组合小图为未被选中
					setComposeSmallPictureUnselect(baoxiuList.get(i));
				}
					

			}
			// 删除数据库里所有该用户的表单
			DataSupport.deleteAll(FormBaoxiu.class, "uid = ?",
					PrefsSys.getUserId());

			// 删除数据库里所有待提交的照片
			PhotoUploadDB.getInstance().deleteAllSave();
			clearListview();

		} else {
			YXFile.writeLog("开始清空所有保修鉴定单的已提交数据");
			// Asks the server to delete the submitted forms for this user; photo and list cleanup
			// happen in DeleteBaoxiuAllInformer on success.
			DeleteBaoxiuProtocol.getInstance().sendQuery(0l,
					GpsUtils.strToLong(PrefsSys.getUserId()), (byte) 1,
					new DeleteBaoxiuAllInformer());

		}

	}

	/**
	 * 删除所有保修鉴定单
	 */
	private class DeleteBaoxiuAllInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			// Dialog关闭
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}

			// A 400 result with no response object produces a toast from the result code.
			if (obj == null && result == 400) {
				new WarningView().toast(MaintainListActivity.this, result, null);
			}

			if (result == 0) {
				// 请求成功后对返回对象进行强制类型转换
				DnAck loginResult = null;
				loginResult = (DnAck) obj;

				if (loginResult != null && loginResult.getRc() == 0) {

					// Photos are removed per case name built as "JDD_" plus VIN plus "_" plus sno;
					// this must run before clearListview, which empties the Reservations that
					// supply those names.
					for (int i = 0; i < Reservations.size(); i++) {
						PhotoUtil.getInstance().deletePhotoByCasename(
								"JDD_" + Reservations.get(i).getVin() + "_"
										+ Reservations.get(i).getSno());
					}

					clearListview();

					// Submitted photo records are dropped only after the server reported rc 0.
					PhotoUploadDB.getInstance().deleteAllSubmit();
					YXFile.writeLog("清空所有保修鉴定单的已提交数据");

				} else if (loginResult != null) {
					new WarningView().toast(MaintainListActivity.this,
							loginResult.getErrMsg());
				}

			} else {
				new WarningView().toast(MaintainListActivity.this, result, null);
			}

		}
	}

	/**
	 * 清空listview
	 */
	private void clearListview() {
		// The list is cleared in place and a new adapter is bound so the ListView shows zero rows.
		Reservations.clear();
		ada = new MaintainListViewAdapter(MaintainListActivity.this,
				Reservations.size(), Reservations, isSave, mListView);
		mListView.setAdapter(ada);
		ada.notifyDataSetChanged();
	}

	/**
	 * 设置6张组合小图为未被选中
	 * 
	 * @param photoname
	 */
	private void setComposeSmallPictureUnselect(String photoname) {
		String strMd5;
		// Checks compose images with suffixes _1 to _6; only those whose reported size is non-zero
		// are hashed and marked unselected.
		for (int k = 1; k <= 6; k++) {
			if (PhotoUtil.getInstance().getPhotoSizeCompose(
					photoname + "_" + k) != 0) {
				strMd5 = MD5Utils.getFileMD5String(new File(
						Constant.FILE_IMAGE_DIR_COMPOSE + photoname + "_" + k
								+ ".jpg"));
				OfflinePhotoDB.getInstance().setPhotoUnselect(strMd5);
			}
		}
	}

	/**
	 * 获取保修列表
	 * 
	 */
	private class GetReservationInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			// Dialog关闭
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}

			if (obj == null && result == 400) {
				new WarningView().toast(MaintainListActivity.this, result, null);
			}

			if (result == 0) {
				// 请求成功后对返回对象进行强制类型转换
				DnGetBaoxiuListProtocol loginResult = null;
				loginResult = (DnGetBaoxiuListProtocol) obj;

				if (loginResult != null && loginResult.getRc() == 0) {
					// A successful response replaces Reservations with the server's list and
					// rebinds it; a non-zero rc shows the server's error message instead.
					Reservations = loginResult.getReservations();
					ada = new MaintainListViewAdapter(
							MaintainListActivity.this, Reservations.size(),
							Reservations, isSave, mListView);
					// 获取ListView对象，通过调用setAdapter方法为ListView设置Adapter设置适配器
					mListView.setAdapter(ada);
					ada.notifyDataSetChanged();
				} else if (loginResult != null) {

					new WarningView().toast(MaintainListActivity.this,
							loginResult.getErrMsg());
				}

			} else {
				new WarningView().toast(MaintainListActivity.this, result, null);
			}

		}

	}
}

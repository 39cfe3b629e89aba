/*
 * Shows offline photos grouped by chassis number, lets the user filter them by number text or by
 * day, and either deletes checked photos or, in the picker modes where PHOTO is 1, 2 or 3, hands
 * one photo back to the caller. Data flows from OfflinePhotoDB through mockDataAll into a list of
 * ListViewItem groups; MsgFlowAdapter draws one row per group and each row's GridViewAdapter draws
 * its photos. Every filter change, deletion or mode switch rebuilds that list and sets a new
 * adapter. In picker mode a tapped cell stores mSelectUrl and photo and opens SelectPhotoActivity;
 * once it confirms, a selectFor method returns the photo's data with result code 48,
 * reverse-geocoding an address through AMap when the stored one cannot be used.
 */
package com.raltaro.jcenterprise.dfcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.GridViewUtils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.photo.SelectPhotoActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.MGridView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormOfflinePhoto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class OfflineAlbumActivity extends FragmentActivity implements View.OnClickListener, OnDateSetListener {
	private CommonTitleView mTitle;
	private Button mBtnClear, mBtnQuery, mBtnDelete;
	/**
	 * True means normal browsing, where tapping a photo opens it; false means multi-select mode,
	 * where taps toggle check flags and the delete button is shown.
	 */
	private boolean isSelect = true;
	private MsgFlowAdapter mMsgFlowAdapter;
	private String mStrAnalyseAddress;// 解析地址
	private GeocodeSearch mMyposGeocoderSearch;
	private String mSelectUrl;
	private String mStartTime;
	private EditText mEtVin;
	private ListView mListView;
	/**
	 * Current groups shown in the list; it also carries each photo's check flag, which the delete
	 * handler and the grid cells read.
	 */
	private ArrayList<ListViewItem> mIscheckMap = new ArrayList<>();
	private ArrayList<String> mVins = new ArrayList<>();
	private RadioGroup radiogroup;
	private RadioButton mRadioAll, mRadioToady, mRadioYesterday;
	/**
	 * Launch mode from the intent: 1, 2 and 3 are picker modes that hide the multi-select button,
	 * and any other value is plain album browsing.
	 */
	private int PHOTO = 0;
	private String mFilename = "";
	private String mVin;
	private ArrayList<String> pathList = new ArrayList<>();
	/**
	 * Chooses which OfflinePhotoDB query mockDataAll uses for each chassis number: getPhotosHasVin
	 * when true, getPhotosHasVinNoSelect when false.
	 */
	private boolean mIsShowAll;

	private TextView mTvSelectTime;
	/**
	 * Start position of the date wheel; chooseDate sets it just before the dialog is built.
	 */
	private long chooseSecondMillills;
	private TimePickerDialog mDialogAll;
	/**
	 * Full string of the last picked date; chooseDate parses it back so the wheel reopens on that
	 * day.
	 */
	private String estArrTime;
	/**
	 * Day text that a photo timestamp must contain to be listed; the radio buttons and onDateSet
	 * set it.
	 */
	private String mChooseDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_album_activity);
		PHOTO = getIntent().getIntExtra("PHOTO", 0);
		mFilename = getIntent().getStringExtra("filename");
		mVin = getIntent().getStringExtra("vin");
		mIsShowAll = getIntent().getBooleanExtra("isShowAll", false);
		mStartTime = getIntent().getStringExtra("startTime");
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIscheckMap = mockDataAll();
		mMsgFlowAdapter = new MsgFlowAdapter(this, mIscheckMap);
		mListView.setAdapter(mMsgFlowAdapter);
	}

	/**
	 * Public with a View parameter so it can act as a click handler. While the label still reads
	 * "指定日期", no day has been picked and the wheel opens at the current time; otherwise it opens
	 * on the last picked day.
	 */
	public void chooseDate(View v) {
		if (mTvSelectTime.getText().toString().equals("指定日期")) {
			chooseSecondMillills = System.currentTimeMillis();
		} else {
			chooseSecondMillills = GpsUtils.getMillilsFormDate(estArrTime);
		}
		timepickerSetting();
		mDialogAll.show(getSupportFragmentManager(), "all");
	}

	private void timepickerSetting() {
		// The range ends at 23:59:59 on the last day of this year and starts 3 × 365 days before
		// that, which is 94,608,000,000 ms. The end is computed as now plus the gap between now
		// and year end.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String maxTime = year + "-12-31 23:59:59";
		long maxTimeLong = GpsUtils.getDateTimeDiffer(GpsUtils.getDateTime(), maxTime);
		mDialogAll = new TimePickerDialog.Builder().setCallBack(this).setCancelStringId("取消").setSureStringId("确定")
				.setTitleStringId("请选择时间").setYearText("年").setMonthText("月").setDayText("日").setHourText("时")
				.setMinuteText("分").setCyclic(false).setMinMillseconds(
						System.currentTimeMillis() + maxTimeLong - 24L * 60 * 60 * 1000 * 365 * 3)
				.setMaxMillseconds(System.currentTimeMillis() + maxTimeLong).setCurrentMillseconds(chooseSecondMillills)
				.setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(
						getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(
						getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(12).build();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.my_listview);
		mEtVin = (EditText) findViewById(R.id.et_vin);
		mBtnClear = (Button) findViewById(R.id.btn_clear);
		mBtnClear.setOnClickListener(this);
		mBtnQuery = (Button) findViewById(R.id.btn_query);
		mBtnQuery.setOnClickListener(this);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(this);
		mTvSelectTime = (TextView) findViewById(R.id.tv_select_time);
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mRadioAll = (RadioButton) findViewById(R.id.radio_all);
		mRadioToady = (RadioButton) findViewById(R.id.radio_today);
		mRadioYesterday = (RadioButton) findViewById(R.id.radio_yesterday);
		// Each radio button clears the chassis text, resets the date label and rebuilds the list.
		// All resets the date filter, while Today and Yesterday set it to the date GpsUtils
		// returns.
		mRadioAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEtVin.setText("");
					mTvSelectTime.setText("指定日期");
					mChooseDate = "";
					mIscheckMap = mockDataAll();
					mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
					mListView.setAdapter(mMsgFlowAdapter);
				}
			}
		});

		mRadioToady.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEtVin.setText("");
					mTvSelectTime.setText("指定日期");
					mChooseDate = GpsUtils.getDate();
					mIscheckMap = mockDataAll();
					mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
					mListView.setAdapter(mMsgFlowAdapter);
				}
			}
		});

		mRadioYesterday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEtVin.setText("");
					mTvSelectTime.setText("指定日期");
					mChooseDate = GpsUtils.getLastDate();
					mIscheckMap = mockDataAll();
					mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
					mListView.setAdapter(mMsgFlowAdapter);
				}
			}
		});
	}

	/**
	 * Builds the groups from the database. The chassis list is all numbers when the text box is
	 * empty, or else only numbers containing the typed text. The launch number mVin is moved to
	 * the front. Each photo's isupload, timestamp and date filter are then checked, and numbers
	 * with no matching photo are dropped.
	 */
	private ArrayList<ListViewItem> mockDataAll() {
		String strVin = mEtVin.getText().toString();
		if (strVin.equals("")) {
			mVins = OfflinePhotoDB.getInstance().getVins();

		} else {
			mVins.clear();
			ArrayList<String> vins = OfflinePhotoDB.getInstance().getVins();
			for (int i = 0; i < vins.size(); i++) {
				if (vins.get(i).contains(strVin)) {
					mVins.add(vins.get(i));
				}
			}
		}
		if (mVins.size() == 0) {
			mTitle.setRightButtonGone();
		}
		// Empties the previous group list, which the current adapter still holds, before a new
		// list is returned.
		mIscheckMap.clear();
		// 将出车单上的底盘号放到第一个
		if (mVin != null && !mVin.equals("")) {
			if (mVins.contains(mVin)) {
				mVins.remove(mVin);
				mVins.add(0, mVin);
			}
		}
		List<FormOfflinePhoto> photos;
		ArrayList<ListViewItem> items = new ArrayList<>();
		for (int i = 0; i < mVins.size(); i++) {
			ListViewItem item = new ListViewItem();
			// The "底盘号:" prefix is stripped again in the grid click handler to recover the number,
			// so both places must use the same text.
			item.mText = "底盘号:" + mVins.get(i);
			if (mIsShowAll) {
				photos = OfflinePhotoDB.getInstance().getPhotosHasVin(mVins.get(i));
			} else {
				photos = OfflinePhotoDB.getInstance().getPhotosHasVinNoSelect(mVins.get(i));
			}
			for (int j = 0; j < photos.size(); j++) {
				// Keeps only photos whose isupload is -1, whose timestamp is not null, and whose
				// timestamp contains mChooseDate.
				if (photos.get(j).getIsupload() != -1 || photos.get(j).getTimestamp() == null
						|| mChooseDate == null || !photos.get(j).getTimestamp().contains(mChooseDate)) {
					continue;
				}
				item.mImages.add(new OfflinePhotoInform(photos.get(j).getPhotoname(), photos.get(j).getTimestamp(), false));
			}
			if (item.mImages.size() > 0) {
				items.add(item);
			}
		}
		return items;
	}

	private void setTitleRightButton() {
		mTitle.setRightButton("多选", new View.OnClickListener() {
			public void onClick(View v) {
				// Entering select mode shows the delete button. Leaving it clears every check flag
				// first, so old checks are neither drawn nor deleted afterwards.
				if (isSelect) {
					isSelect = false;
					mTitle.setRightButtonName("取消");
					mBtnDelete.setVisibility(View.VISIBLE);
					mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
					mListView.setAdapter(mMsgFlowAdapter);

				} else {
					isSelect = true;
					mTitle.setRightButtonName("多选");
					mBtnDelete.setVisibility(View.GONE);

					for (int i = 0; i < mIscheckMap.size(); i++) {
						ListViewItem listViewItem = mIscheckMap.get(i);
						List<OfflinePhotoInform> offlinePhotoInforms = listViewItem.getmImages();
						for (int j = 0; j < offlinePhotoInforms.size(); j++) {
							offlinePhotoInforms.get(j).setCheck(false);
						}
					}
					mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
					mListView.setAdapter(mMsgFlowAdapter);
				}
			}
		});
	}

	private void initTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle("离线相册");

		mTitle.setLeftButton(this.getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfflineAlbumActivity.this.finish();
			}
		});
		// The picker modes get no multi-select button, so isSelect stays true there.
		if (PHOTO == 1 || PHOTO == 2 || PHOTO == 3) {
			mTitle.setRightButtonGone();
		} else {
			setTitleRightButton();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete: {
			String mMsgHint = "请确认是否要对选中图片文件进行删除";
			// On confirm, removes each checked photo's file and database row, passing -2 to the
			// database call. The iterator's remove drops the entry while the loop runs without a
			// concurrent-modification error. The list is then rebuilt from the database.
			new DialogView(this, new DialogView.ConfirmListener() {
				public void onClick() {
					for (int i = 0; i < mIscheckMap.size(); i++) {
						ListViewItem listViewItem1 = mIscheckMap.get(i);
						List<OfflinePhotoInform> mImages2 = listViewItem1.mImages;
						for (Iterator<OfflinePhotoInform> iterator = mImages2.iterator(); iterator.hasNext(); ) {
							OfflinePhotoInform next = iterator.next();
							if (next.isCheck()) {
								String url = next.getUrl();
								PhotoUtil.getInstance().deletePhotoOffline(url);
								OfflinePhotoDB.getInstance().deleteOffflinePhoto(url, -2);
								iterator.remove();
							}
						}
					}
					mIscheckMap = mockDataAll();
					mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
					mListView.setAdapter(mMsgFlowAdapter);
				}
			}, mMsgHint).show();
		}
		break;
		case R.id.btn_query: {
			// Query rebuilds the list using the chassis text as it now stands.
			mIscheckMap = mockDataAll();
			mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
			mListView.setAdapter(mMsgFlowAdapter);
		}
		break;
		case R.id.btn_clear: {
			mEtVin.setText("");
			mIscheckMap = mockDataAll();
			mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
			mListView.setAdapter(mMsgFlowAdapter);
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		// If the formatted date is 11 characters or longer, only its first 11 characters are kept.
		// For example, a 19-character date-time is cut to 11 characters, which become both the
		// label and the day filter.
		estArrTime = GpsUtils.getDateFormMillils(millseconds);
		String estArr;
		if (estArrTime.length() >= 11) {
			mTvSelectTime.setText(estArrTime.substring(0, 11));
			estArr = estArrTime.substring(0, 11);
		} else {
			mTvSelectTime.setText(estArrTime);
			estArr = estArrTime;
		}
		mEtVin.setText("");
		mChooseDate = estArr;
		// Unchecks the radio buttons so none of them shows as the active filter while a picked day
		// is in use.
		radiogroup.clearCheck();
		mIscheckMap = mockDataAll();
		mMsgFlowAdapter = new MsgFlowAdapter(OfflineAlbumActivity.this, mIscheckMap);
		mListView.setAdapter(mMsgFlowAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PhotoUtil.getInstance().clearCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request 100 coming back with result 101 from SelectPhotoActivity.
		// mSelectUrl and photo were set by the cell tap that opened it.
		if (requestCode == 100 && resultCode == 101) {
			if (PHOTO == 1) {
				// 如果离线照片拍照时间早于作业开始时间不能选择
				String phototime = photo.getTimestamp();
				boolean startDateTimeBeforeEndDateTime = GpsUtils.isStartDateTimeBeforeEndDateTime(mStartTime, phototime);
				// In mode 1 the photo time must come after mStartTime; otherwise a toast is shown
				// and nothing is marked selected or returned.
				if (!startDateTimeBeforeEndDateTime) {
					new WarningView().toast(this, "拍照时间必须晚于发车时间");
				} else {
					OfflinePhotoDB.getInstance().setPhotoSelect(mSelectUrl);
					selectForRescue();
				}
			} else if (PHOTO == 2) {
				OfflinePhotoDB.getInstance().setPhotoSelect(mSelectUrl);
				selectForIdentifity();
			} else if (PHOTO == 3) {
				OfflinePhotoDB.getInstance().setPhotoSelect(mSelectUrl);
				selectForCompose();
			}
		}
	}

	/**
	 * Database record of the tapped photo, set in the grid click handler; the selectFor methods
	 * read its address, time, md5 and coordinates.
	 */
	private FormOfflinePhoto photo;

	private void selectForCompose() {
		// 选择之后将选择的图片拷贝到合成图片目录
		try {
			// Copies the offline image into the compose directory under the caller's filename. A
			// failed copy is only logged, and the result is still sent.
			FileManager.copyFile(Constant.FILE_IMAGE_DIR_OFFLINE + mSelectUrl + ".jpg",
					Constant.FILE_IMAGE_DIR_COMPOSE + mFilename + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 如果有地址，就用选择的
		if (photo.getAddress() != null && !photo.getAddress().equals("") && !photo.getAddress().startsWith("经度")) {
			// Reuses the launching intent as the result data, so the caller's own extras come back
			// along with the new ones.
			Intent it = getIntent();
			it.putExtra("address", photo.getAddress());
			it.putExtra("time", photo.getTimestamp());
			it.putExtra("md5", photo.getMd5());
			it.putExtra("url", mSelectUrl);
			this.setResult(48, it);
			finish();
		} else {
			// 如果地址为空，则看是否有经纬度，如果没有地址则根据经纬度解析，若有经纬度也没有地址则地址为空
			mMyposGeocoderSearch = new GeocodeSearch(this);

			mMyposGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// 1000 is the AMap success code, and 0 is accepted here as well. Any other
					// code, or a result with no formatted address, leaves the address empty, but
					// the result is still sent.
					if (rCode == 1000 || rCode == 0) {
						if (result != null && result.getRegeocodeAddress() != null
								&& result.getRegeocodeAddress().getFormatAddress() != null) {
							mStrAnalyseAddress = result.getRegeocodeAddress().getFormatAddress();
						} else {
							mStrAnalyseAddress = "";
						}
					} else
						mStrAnalyseAddress = "";
					save();
				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
					mStrAnalyseAddress = "";
					save();
				}

				private void save() {
					Intent it = getIntent();
					it.putExtra("address", mStrAnalyseAddress);
					it.putExtra("time", photo.getTimestamp());
					it.putExtra("md5", photo.getMd5());
					it.putExtra("url", mSelectUrl);
					setResult(48, it);
					finish();
				}
			});
			// Coordinates are stored as integers scaled by one million. For example, 30500000
			// becomes 30.5 degrees.
			double lontitude = photo.getLon() / 1000000d;
			double latitude = photo.getLat() / 1000000d;
			LatLonPoint lp = new LatLonPoint(latitude, lontitude);

			// Asks AMap for an address within a 200-metre radius of the point. The reply arrives
			// later in onRegeocodeSearched, which sends the result and finishes.
			RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);

			mMyposGeocoderSearch.getFromLocationAsyn(query);
		}
	}

	/**
	 * Same address rule and geocoding fallback as selectForCompose, but no file is copied.
	 */
	private void selectForIdentifity() {
		if (photo.getAddress() != null && !photo.getAddress().equals("") && !photo.getAddress().startsWith("经度")) {
			Intent it = getIntent();
			it.putExtra("address", photo.getAddress());
			it.putExtra("time", photo.getTimestamp());
			it.putExtra("md5", photo.getMd5());
			it.putExtra("url", mSelectUrl);
			this.setResult(48, it);
			finish();
		} else {
			// 如果地址为空，则看是否有经纬度，如果没有地址则根据经纬度解析，若有经纬度也没有地址则地址为空
			mMyposGeocoderSearch = new GeocodeSearch(this);

			mMyposGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					if (rCode == 1000 || rCode == 0) {
						if (result != null && result.getRegeocodeAddress() != null
								&& result.getRegeocodeAddress().getFormatAddress() != null) {
							mStrAnalyseAddress = result.getRegeocodeAddress().getFormatAddress();
						} else {
							mStrAnalyseAddress = "";
						}
					} else
						mStrAnalyseAddress = "";
					save();
				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
					mStrAnalyseAddress = "";
					save();
				}

				private void save() {
					Intent it = getIntent();
					it.putExtra("address", mStrAnalyseAddress);
					it.putExtra("time", photo.getTimestamp());
					it.putExtra("md5", photo.getMd5());
					it.putExtra("url", mSelectUrl);
					setResult(48, it);
					finish();
				}
			});
			double lontitude = photo.getLon() / 1000000d;
			double latitude = photo.getLat() / 1000000d;
			LatLonPoint lp = new LatLonPoint(latitude, lontitude);

			RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);

			mMyposGeocoderSearch.getFromLocationAsyn(query);
		}
	}

	/**
	 * Copies the image into the normal image directory under the caller's filename. Unlike the
	 * other two modes, it also returns the raw scaled lon and lat values.
	 */
	private void selectForRescue() {
		// 选择之后将选择的图片拷贝到正常的工单里并将经纬度信息发送前端
		try {
			FileManager.copyFile(Constant.FILE_IMAGE_DIR_OFFLINE + mSelectUrl + ".jpg",
					Constant.FILE_IMAGE_DIR + mFilename + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 如果有地址，就用选择的
		if (photo.getAddress() != null && !photo.getAddress().equals("") && !photo.getAddress().startsWith("经度")) {
			Intent it = getIntent();
			it.putExtra("address", photo.getAddress());
			it.putExtra("time", photo.getTimestamp());
			it.putExtra("md5", photo.getMd5());
			it.putExtra("url", mSelectUrl);
			it.putExtra("lon", photo.getLon());
			it.putExtra("lat", photo.getLat());
			this.setResult(48, it);
			finish();
		} else {
			// 如果地址为空，则看是否有经纬度，如果没有地址则根据经纬度解析，若有经纬度也没有地址则地址为空
			mMyposGeocoderSearch = new GeocodeSearch(this);

			mMyposGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					if (rCode == 1000 || rCode == 0) {
						if (result != null && result.getRegeocodeAddress() != null
								&& result.getRegeocodeAddress().getFormatAddress() != null) {
							mStrAnalyseAddress = result.getRegeocodeAddress().getFormatAddress();
						} else {
							mStrAnalyseAddress = "";
						}
					} else
						mStrAnalyseAddress = "";
					save();
				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
					mStrAnalyseAddress = "";
					save();
				}

				private void save() {
					Intent it = getIntent();
					it.putExtra("address", mStrAnalyseAddress);
					it.putExtra("time", photo.getTimestamp());
					it.putExtra("md5", photo.getMd5());
					it.putExtra("url", mSelectUrl);
					it.putExtra("lon", photo.getLon());
					it.putExtra("lat", photo.getLat());
					setResult(48, it);
					finish();
				}
			});
			double lontitude = photo.getLon() / 1000000d;
			double latitude = photo.getLat() / 1000000d;
			LatLonPoint lp = new LatLonPoint(latitude, lontitude);

			RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);

			mMyposGeocoderSearch.getFromLocationAsyn(query);
		}

	}

	/**
	 * Outer list adapter. Each row shows a group's chassis label over a grid of its photos.
	 */
	class MsgFlowAdapter extends BaseAdapter {
		class ViewHolder {
			MGridView mGridView;
			TextView mTextView;
		}

		Context mContext;
		List<ListViewItem> mImages = new ArrayList<>();
		LayoutInflater mInflater;

		public MsgFlowAdapter(Context context, List<ListViewItem> mImages) {
			mContext = context;
			this.mImages = mImages;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public ListViewItem getItem(int i) {
			return mImages.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				view = mInflater.inflate(R.layout.offline_album_listview_item, viewGroup, false);
				viewHolder = new ViewHolder();
				viewHolder.mGridView = (MGridView) view.findViewById(R.id.my_gridview);
				viewHolder.mTextView = (TextView) view.findViewById(R.id.my_tv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final ListViewItem item = getItem(position);
			// A new grid adapter is made on every bind, keyed by the row position so its cells can
			// find their group in mIscheckMap.
			GridViewAdapter adapter = new GridViewAdapter(mContext, item.mImages, position, mIscheckMap);
			viewHolder.mGridView.setAdapter(adapter);
			// Sizes the grid for three columns, so all its cells show inside the outer list row.
			GridViewUtils.updateGridViewLayoutParams(viewHolder.mGridView, 3);
			viewHolder.mTextView.setText(item.mText);
			viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return view;
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		Context mContext;
		List<OfflinePhotoInform> mImages;
		int mainPosition;
		ArrayList<ListViewItem> mIscheckMap;

		private GridViewAdapter(Context context, List<OfflinePhotoInform> images, int position, ArrayList<ListViewItem> mscheckMap) {
			mContext = context;
			mImages = images;
			mainPosition = position;
			mIscheckMap = mscheckMap;
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public OfflinePhotoInform getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.offline_album_gridview_item, parent,
						false);
				viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.my_img);
				viewHolder.cb = (ImageView) convertView.findViewById(R.id.image_sel);
				viewHolder.time = (TextView) convertView.findViewById(R.id.my_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the check flag from the group in the outer field list, at this row and cell
			// position, rather than from this adapter's own photo list.
			ListViewItem listViewItem = mIscheckMap.get(mainPosition);
			List<OfflinePhotoInform> mImages = listViewItem.mImages;
			OfflinePhotoInform photoInform = mImages.get(position);
			Boolean aBoolean = photoInform.isCheck();
			if (aBoolean) {
				viewHolder.cb.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cb.setVisibility(View.INVISIBLE);
			}
			String url = getItem(position).getUrl();
			pathList.add(url);
			// Falls back to the default camera image when PhotoUtil returns no bitmap for the url.
			Bitmap mBitmap = PhotoUtil.getInstance().getBitmapOffline(url, false);
			if (mBitmap == null) {
				viewHolder.img.setImageResource(R.drawable.image_default_camera);
			} else {
				viewHolder.img.setImageBitmap(mBitmap);
			}
			// Drops the first five characters of the timestamp for the label, so timestamps
			// shorter than that would throw.
			viewHolder.time.setText(getItem(position).getTime().substring(5));
			// The holder is copied into a local variable so the click listener can change this
			// cell's check mark directly, without redrawing the list.
			ViewHolder holder = viewHolder;
			viewHolder.rl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Picker modes look up the photo's record by name, keep the first match in
					// photo, and open SelectPhotoActivity with request code 100. onActivityResult
					// handles what comes back.
					if (PHOTO == 1 || PHOTO == 2 || PHOTO == 3) {
						mSelectUrl = getItem(position).getUrl();
						List<FormOfflinePhoto> photos = OfflinePhotoDB.getInstance().getPhotosByPhotoname(mSelectUrl);
						photo = photos.get(0);
						Intent intent = new Intent();
						intent.putExtra("address", photo.getAddress());
						intent.putExtra("time", photo.getTimestamp());
						intent.putExtra("md5", photo.getMd5());
						intent.putExtra("url", mSelectUrl);
						intent.setClass(OfflineAlbumActivity.this, SelectPhotoActivity.class);
						OfflineAlbumActivity.this.startActivityForResult(intent, 100);
					} else {
						// In select mode a tap flips the photo's check flag and its mark. In
						// browse mode it opens OfflinePhotoActivity with the photo and the chassis
						// number cut from the row label.
						if (!isSelect) {
							ListViewItem listViewItem = mIscheckMap.get(mainPosition);
							List<OfflinePhotoInform> mImages = listViewItem.mImages;
							boolean booleen = mImages.get(position).isCheck();
							if (booleen) {
								mImages.get(position).setCheck(false);
								holder.cb.setVisibility(View.INVISIBLE);
							} else {
								mImages.get(position).setCheck(true);
								holder.cb.setVisibility(View.VISIBLE);
							}
						} else {
							final OfflinePhotoInform item = getItem(position);
							final String vin = mIscheckMap.get(mainPosition).mText.substring("底盘号:".length());
							Intent it = new Intent();
							it.putExtra("OfflinePhotoInform", item);
							it.putExtra("vin", vin);
							it.setClass(OfflineAlbumActivity.this, OfflinePhotoActivity.class);
							OfflineAlbumActivity.this.startActivity(it);
						}
					}
				}
			});

			return convertView;
		}


		class ViewHolder {
			RelativeLayout rl;
			ImageView img;
			ImageView cb;
			TextView time;

		}
	}
}

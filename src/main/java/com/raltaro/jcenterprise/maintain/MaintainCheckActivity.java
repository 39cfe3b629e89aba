/*
 * Runs a form screen where a user fills in a chassis number and an appraisal number, photographs
 * up to 18 slots (6 groups of 3), and submits the form. Each slot's photo lives at a file named
 * time1_group_slot; taking one goes through the camera, a server-time request, rotation, an MD5
 * check, and records in the upload and offline-photo tables. Submitting validates the fields,
 * checks duplicates, and verifies the appraisal number with the server. It then renames the files
 * and rows on a worker thread, sends the add request from mHandler, flags the photos for upload,
 * and starts UploadPhotoService. The fields time1 and mStrCt tie these steps together and must
 * stay stable across recreation.
 */
package com.raltaro.jcenterprise.maintain;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.utils.CaremaUtil;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.dfcamera.OfflinePhotoDB;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.photo.Appraisal;
import com.raltaro.jcenterprise.rescue.servicer.photo.BigPhotoActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.DnGetServiceTimeProtocol;
import com.raltaro.jcenterprise.rescue.servicer.photo.GetServiceTimeProtocol;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoUploadDB;
import com.raltaro.jcenterprise.rescue.servicer.photo.UploadPhotoService;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.DialogView.ConfirmListener;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormOfflinePhoto;
import com.raltaro.litepal.FormPhotoUpload;
import com.raltaro.jcenterprise.rescue.servicer.photo.DnAddBaoxiuProtocol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * Acts as the click listener for every slot, label and button, and as the reverse-geocode listener
 * for refreshing the address.
 */
public class MaintainCheckActivity extends Activity implements OnClickListener, OnGeocodeSearchListener {
	/**
	 * Last bitmap written by GetTimeInformer; savePhotoUploadAndShowImage shows it in the slot
	 * that was just captured.
	 */
	private Bitmap mBitmap;
	/**
	 * Creation-time key of the draft row in formbaoxiu; it comes from the list item when reopened,
	 * otherwise from the current time, and is used to find, rename and delete that draft.
	 */
	private String mStrCt;
	/**
	 * Base name for every photo file and upload row of this form; after the submit-time rename it
	 * holds the new case name JDD_<vin>_<identify>.
	 */
	private String time1;
	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo5;
	private ImageView photo6;
	private ImageView photo7;
	private ImageView photo8;
	private ImageView photo9;
	private ImageView photo10;
	private ImageView photo11;
	private ImageView photo12;
	private ImageView photo13;
	private ImageView photo14;
	private ImageView photo15;
	private ImageView photo16;
	private ImageView photo17;
	private ImageView photo18;
	private RelativeLayout rl_photo1;
	private RelativeLayout rl_photo2;
	private RelativeLayout rl_photo3;
	private RelativeLayout rl_photo4;
	private RelativeLayout rl_photo5;
	private RelativeLayout rl_photo6;
	private RelativeLayout rl_photo7;
	private RelativeLayout rl_photo8;
	private RelativeLayout rl_photo9;
	private RelativeLayout rl_photo10;
	private RelativeLayout rl_photo11;
	private RelativeLayout rl_photo12;
	private RelativeLayout rl_photo13;
	private RelativeLayout rl_photo14;
	private RelativeLayout rl_photo15;
	private RelativeLayout rl_photo16;
	private RelativeLayout rl_photo17;
	private RelativeLayout rl_photo18;
	private TextView mTvAll;
	private TextView mTvMark;
	private TextView mTvBroken;
	private TextView mTvNewMark;
	private TextView mTvBrokenPhoto;
	private TextView mTvCheckPhoto;
	private TextView mTvIdentifyNum;
	/**
	 * Chassis-number choices for the picker, filled asynchronously by GetVehiclesInformer from the
	 * history list plus the account's vehicles.
	 */
	String[] carInfoArray;
	private CommonTitleView mTitle;
	private EditText mEtCarVin;
	private EditText mEtIdentifyNum;
	private Button mBtnAdd;
	private Button mBtnSave;
	private Appraisal maintainInform;
	private Button mBtnSelect;
	private PickDialog pickDialog;
	/**
	 * Camera output target; onClick recreates it on each click as photo.jpg in the image
	 * directory, the same path GetTimeInformer later reads back.
	 */
	private File destFile;
	/**
	 * Shared by the submit and photo-generation progress dialogs; dismissDialog closes whichever
	 * was shown last.
	 */
	private Dialog mGetReservationDialog;
	/**
	 * True when opened from a saved list entry, which changes the title, how time1/mStrCt are
	 * sourced and how leaving the screen behaves.
	 */
	private boolean isFormList = false;
	private Button mBtnRefreshCurrentAddress;
	private GeocodeSearch geocoderSearch;
	private String mAddress = "";
	private TextView mTvCurrentAddress;
	/**
	 * Only saved and restored with the instance state; nothing else in this class reads it.
	 */
	private boolean isFirstSettime = true;
	/**
	 * Read by saveOffline, which stamps and saves each entry; nothing shown here adds to it.
	 */
	private ArrayList<FormOfflinePhoto> mOfflinePhotos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initBar must create mTitle before initView sets its title, and initView
		// must bind mTvCurrentAddress before refreshAddress writes to it.
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_maintain_check);
		initBar();
		initView();
		refreshAddress();
	}

	/**
	 * Returns true when a capture must be blocked: either location permission is missing, or no
	 * fix is stored (longitude or latitude is 0). Each case shows its own toast.
	 */
	private boolean checkPermission() {
		if (!HardWare.selfPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
			new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
			return true;
		} else if (!HardWare.selfPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")) {
			new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
			return true;
		} else if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");
			return true;
		}
		return false;
	}

	/**
	 * Stored coordinates are integers scaled by 1e6, so a stored 116397000 becomes 116.397
	 * degrees. The reply arrives later in onRegeocodeSearched.
	 */
	private void queryAddress() {
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		double lontitude = (double) PrefsSys.getLon() / 1E6;
		double latitude = (double) PrefsSys.getLat() / 1E6;
		LatLonPoint lp = new LatLonPoint(latitude, lontitude);
		RegeocodeQuery query = new RegeocodeQuery(lp, 200f, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
		mTvCurrentAddress.setText("位置刷新中...");
	}

	/**
	 * Only reverse geocoding is requested, so forward-geocode results are ignored.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Codes 1000 and 0 count as success; any other code, or a success without a formatted
		// address, clears both mAddress and the stored address so no stale address is attached to
		// later photos.
		if (rCode == 1000 || rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				mAddress = result.getRegeocodeAddress().getFormatAddress();
				PrefsSys.setLocationAddress(mAddress);
				mTvCurrentAddress.setText(mAddress);
			} else {
				mTvCurrentAddress.setText("已定位无法解析地址");
				mAddress = "";
				PrefsSys.setLocationAddress("");
			}
		} else {
			mAddress = "";
			PrefsSys.setLocationAddress("");
			mTvCurrentAddress.setText("已定位无法解析地址");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads all 18 slots each time the screen returns, so photos added, replaced or deleted
		// in BigPhotoActivity or after a capture show up.
		showImages();
	}

	/**
	 * Builds the 18 names time1_1_1 … time1_6_3 in group-then-slot order and binds each to photo1
	 * … photo18 in the same order.
	 */
	private void showImages() {
		String filename_1 = time1 + "_1" + "_1";
		String filename_2 = time1 + "_1" + "_2";
		String filename_3 = time1 + "_1" + "_3";
		String filename_4 = time1 + "_2" + "_1";
		String filename_5 = time1 + "_2" + "_2";
		String filename_6 = time1 + "_2" + "_3";
		String filename_7 = time1 + "_3" + "_1";
		String filename_8 = time1 + "_3" + "_2";
		String filename_9 = time1 + "_3" + "_3";
		String filename_10 = time1 + "_4" + "_1";
		String filename_11 = time1 + "_4" + "_2";
		String filename_12 = time1 + "_4" + "_3";
		String filename_13 = time1 + "_5" + "_1";
		String filename_14 = time1 + "_5" + "_2";
		String filename_15 = time1 + "_5" + "_3";
		String filename_16 = time1 + "_6" + "_1";
		String filename_17 = time1 + "_6" + "_2";
		String filename_18 = time1 + "_6" + "_3";
		Bitmap mBitmap_1 = PhotoUtil.getInstance().getBitmap(filename_1, false);
		Bitmap mBitmap_2 = PhotoUtil.getInstance().getBitmap(filename_2, false);
		Bitmap mBitmap_3 = PhotoUtil.getInstance().getBitmap(filename_3, false);
		Bitmap mBitmap_4 = PhotoUtil.getInstance().getBitmap(filename_4, false);
		Bitmap mBitmap_5 = PhotoUtil.getInstance().getBitmap(filename_5, false);
		Bitmap mBitmap_6 = PhotoUtil.getInstance().getBitmap(filename_6, false);
		Bitmap mBitmap_7 = PhotoUtil.getInstance().getBitmap(filename_7, false);
		Bitmap mBitmap_8 = PhotoUtil.getInstance().getBitmap(filename_8, false);
		Bitmap mBitmap_9 = PhotoUtil.getInstance().getBitmap(filename_9, false);
		Bitmap mBitmap_10 = PhotoUtil.getInstance().getBitmap(filename_10, false);
		Bitmap mBitmap_11 = PhotoUtil.getInstance().getBitmap(filename_11, false);
		Bitmap mBitmap_12 = PhotoUtil.getInstance().getBitmap(filename_12, false);
		Bitmap mBitmap_13 = PhotoUtil.getInstance().getBitmap(filename_13, false);
		Bitmap mBitmap_14 = PhotoUtil.getInstance().getBitmap(filename_14, false);
		Bitmap mBitmap_15 = PhotoUtil.getInstance().getBitmap(filename_15, false);
		Bitmap mBitmap_16 = PhotoUtil.getInstance().getBitmap(filename_16, false);
		Bitmap mBitmap_17 = PhotoUtil.getInstance().getBitmap(filename_17, false);
		Bitmap mBitmap_18 = PhotoUtil.getInstance().getBitmap(filename_18, false);
		setImageBitmap(mBitmap_1, photo1);
		setImageBitmap(mBitmap_2, photo2);
		setImageBitmap(mBitmap_3, photo3);
		setImageBitmap(mBitmap_4, photo4);
		setImageBitmap(mBitmap_5, photo5);
		setImageBitmap(mBitmap_6, photo6);
		setImageBitmap(mBitmap_7, photo7);
		setImageBitmap(mBitmap_8, photo8);
		setImageBitmap(mBitmap_9, photo9);
		setImageBitmap(mBitmap_10, photo10);
		setImageBitmap(mBitmap_11, photo11);
		setImageBitmap(mBitmap_12, photo12);
		setImageBitmap(mBitmap_13, photo13);
		setImageBitmap(mBitmap_14, photo14);
		setImageBitmap(mBitmap_15, photo15);
		setImageBitmap(mBitmap_16, photo16);
		setImageBitmap(mBitmap_17, photo17);
		setImageBitmap(mBitmap_18, photo18);
	}

	/**
	 * A missing photo (null bitmap) shows the add-photo placeholder, so a cleared slot goes back
	 * to its empty look.
	 */
	private void setImageBitmap(Bitmap bitmap, ImageView imageView) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.add_photo);
		}
	}

	/**
	 * Decides the address label in priority order: missing permission, then no stored fix, then no
	 * network; only when all three pass does it start a reverse-geocode query.
	 */
	private void refreshAddress() {
		if (!HardWare.selfPermissionGranted("android.permission.ACCESS_FINE_LOCATION") || !HardWare.selfPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")) {
			mTvCurrentAddress.setText("定位开关未开启");
		} else if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
			mTvCurrentAddress.setText("未定位");
		} else if (!NetWork.isNetWorkEnabled(this)) {
			mTvCurrentAddress.setText("已定位无法解析地址");
		} else {
			mTvCurrentAddress.setText("位置刷新中...");
			queryAddress();
		}
	}

	/**
	 * Appends the current chassis number to the semicolon-separated history only when it is not
	 * already there. For example, history "A;B" and vin "C" becomes "A;B;C", while vin "B" leaves
	 * it unchanged.
	 */
	private void saveVin() {
		boolean isexist = false;
		String vin = mEtCarVin.getText().toString();
		ArrayList<String> array = new ArrayList<String>();
		String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
		for (int j = 0; j < carInfoArray3.length; j++) {
			if (vin.equals(carInfoArray3[j])) {
				isexist = true;
			}
			array.add(carInfoArray3[j]);
		}
		if (!isexist) {
			array.add(vin);
			PrefsSys.setHisoryVins(GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(array), ";"));
		}
	}

	private void initView() {
		mTvAll = (TextView) findViewById(R.id.tv_all);
		mTvMark = (TextView) findViewById(R.id.tv_mark);
		mTvBroken = (TextView) findViewById(R.id.tv_broken);
		mTvNewMark = (TextView) findViewById(R.id.tv_new_mark);
		mTvBrokenPhoto = (TextView) findViewById(R.id.tv_broken_photo);
		mTvCheckPhoto = (TextView) findViewById(R.id.tv_check_photo);
		mTvCurrentAddress = (TextView) findViewById(R.id.tv_current_address);
		mBtnRefreshCurrentAddress = (Button) findViewById(R.id.btn_fresh_current_address);
		mBtnRefreshCurrentAddress.setOnClickListener(this);
		mTvAll.setOnClickListener(this);
		mTvMark.setOnClickListener(this);
		mTvBroken.setOnClickListener(this);
		mTvNewMark.setOnClickListener(this);
		mTvBrokenPhoto.setOnClickListener(this);
		mTvCheckPhoto.setOnClickListener(this);
		mTvIdentifyNum = (TextView) findViewById(R.id.tv_identifynum);
		// For user type 2 the label holds a fixed prefix that is joined in front of the typed
		// appraisal number wherever the full number is built.
		if (PrefsSys.getUserType() == 2) {
			mTvIdentifyNum.setText(PrefsSys.getIdentifyNum());
		}
		// Asynchronous; carInfoArray stays unset until GetVehiclesInformer runs, so the picker has
		// nothing to offer before then.
		GetVehicleProtocol.getInstance().getAppUserVehicles(GpsUtils.strToInt(PrefsSys.getUserId()), 0, 20, new GetVehiclesInformer());
		mBtnSelect = (Button) findViewById(R.id.iv_lpn_select);
		mBtnSelect.setOnClickListener(this);
		mEtCarVin = (EditText) findViewById(R.id.et_car_vin);
		mEtIdentifyNum = (EditText) findViewById(R.id.et_jiandingdan_num);
		rl_photo1 = (RelativeLayout) findViewById(R.id.rl_photo1);
		rl_photo1.setOnClickListener(this);
		rl_photo2 = (RelativeLayout) findViewById(R.id.rl_photo2);
		rl_photo2.setOnClickListener(this);
		rl_photo3 = (RelativeLayout) findViewById(R.id.rl_photo3);
		rl_photo3.setOnClickListener(this);
		rl_photo4 = (RelativeLayout) findViewById(R.id.rl_photo4);
		rl_photo4.setOnClickListener(this);
		rl_photo5 = (RelativeLayout) findViewById(R.id.rl_photo5);
		rl_photo5.setOnClickListener(this);
		rl_photo6 = (RelativeLayout) findViewById(R.id.rl_photo6);
		rl_photo6.setOnClickListener(this);
		rl_photo7 = (RelativeLayout) findViewById(R.id.rl_photo7);
		rl_photo7.setOnClickListener(this);
		rl_photo8 = (RelativeLayout) findViewById(R.id.rl_photo8);
		rl_photo8.setOnClickListener(this);
		rl_photo9 = (RelativeLayout) findViewById(R.id.rl_photo9);
		rl_photo9.setOnClickListener(this);
		rl_photo10 = (RelativeLayout) findViewById(R.id.rl_photo10);
		rl_photo10.setOnClickListener(this);
		rl_photo11 = (RelativeLayout) findViewById(R.id.rl_photo11);
		rl_photo11.setOnClickListener(this);
		rl_photo12 = (RelativeLayout) findViewById(R.id.rl_photo12);
		rl_photo12.setOnClickListener(this);
		rl_photo13 = (RelativeLayout) findViewById(R.id.rl_photo13);
		rl_photo13.setOnClickListener(this);
		rl_photo14 = (RelativeLayout) findViewById(R.id.rl_photo14);
		rl_photo14.setOnClickListener(this);
		rl_photo15 = (RelativeLayout) findViewById(R.id.rl_photo15);
		rl_photo15.setOnClickListener(this);
		rl_photo16 = (RelativeLayout) findViewById(R.id.rl_photo16);
		rl_photo16.setOnClickListener(this);
		rl_photo17 = (RelativeLayout) findViewById(R.id.rl_photo17);
		rl_photo17.setOnClickListener(this);
		rl_photo18 = (RelativeLayout) findViewById(R.id.rl_photo18);
		rl_photo18.setOnClickListener(this);
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo2 = (ImageView) findViewById(R.id.photo2);
		photo3 = (ImageView) findViewById(R.id.photo3);
		photo4 = (ImageView) findViewById(R.id.photo4);
		photo5 = (ImageView) findViewById(R.id.photo5);
		photo6 = (ImageView) findViewById(R.id.photo6);
		photo7 = (ImageView) findViewById(R.id.photo7);
		photo8 = (ImageView) findViewById(R.id.photo8);
		photo9 = (ImageView) findViewById(R.id.photo9);
		photo10 = (ImageView) findViewById(R.id.photo10);
		photo11 = (ImageView) findViewById(R.id.photo11);
		photo12 = (ImageView) findViewById(R.id.photo12);
		photo13 = (ImageView) findViewById(R.id.photo13);
		photo14 = (ImageView) findViewById(R.id.photo14);
		photo15 = (ImageView) findViewById(R.id.photo15);
		photo16 = (ImageView) findViewById(R.id.photo16);
		photo17 = (ImageView) findViewById(R.id.photo17);
		photo18 = (ImageView) findViewById(R.id.photo18);
		mBtnAdd = (Button) findViewById(R.id.button_add);
		mBtnAdd.setOnClickListener(this);
		mBtnSave = (Button) findViewById(R.id.button_save);
		mBtnSave.setOnClickListener(this);
		Intent intent = getIntent();
		// When opened from the list, the intent must carry both the Appraisal item and the
		// casename, because maintainInform.getCt() is read without a null check here.
		maintainInform = (Appraisal) intent.getSerializableExtra("baoxiuItem");
		isFormList = intent.getBooleanExtra("isFormList", false);
		if (isFormList) {
			mTitle.setTitle("保修单详情");
			time1 = intent.getStringExtra("casename");
			mStrCt = maintainInform.getCt();
		} else {
			mTitle.setTitle("保修单添加");
			// A new form gets a millisecond timestamp as its file base and a separate date-time
			// string as its draft key.
			time1 = GpsUtils.getDateTimeMill();
			mStrCt = GpsUtils.getDateTime();
		}
		if (maintainInform != null) {
			mEtCarVin.setText(maintainInform.getVin());
			if (maintainInform.getSno() == null || maintainInform.getSno().length() == 0) {

			} else {
				// For user type 2 the stored number includes the prefix shown in mTvIdentifyNum,
				// so the first 5 characters are dropped before editing. For example, "ABCDE123"
				// shows as "123".
				if (PrefsSys.getUserType() == 2) {
					if (maintainInform.getSno().length() >= 5) {
						mEtIdentifyNum.setText(maintainInform.getSno().substring(5));
					} else {
						mEtIdentifyNum.setText(maintainInform.getSno());
					}
				} else {
					mEtIdentifyNum.setText(maintainInform.getSno());
				}
			}
		}
	}

	private void initBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("保修单添加");
		// The title-bar back button follows the same leave-the-screen path as the hardware back
		// key.
		mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {
			@Override
			public void onClick(View v) {
				giveUpBack();
			}
		});
		mTitle.setRightButtonGone();
	}

	/**
	 * From the list, a failing chassis check only toasts and stays on screen; otherwise a confirm
	 * dialog with type 0 just finishes. For a new form, an empty chassis field finishes at once,
	 * and anything else asks with type 1.
	 */
	private void giveUpBack() {
		if (isFormList) {
			if (!checkCarVin()) {
				giveupSave(0);
			}
		} else {
			if (mEtCarVin.getText().toString().equals("")) {
				finish();
			} else {
				giveupSave(1);
			}
		}
	}

	private void giveupSave(final int type) {
		new DialogView(MaintainCheckActivity.this, new ConfirmListener() {

			@Override
			public void onClick() {
				if (type == 1) {
					// Cleanup runs only when no draft row exists for this mStrCt and user, so
					// photos that belong to a saved draft are never deleted.
					boolean isexistby2Str = DBUtils.getInstance().isExistby2Str("formbaoxiu", "ct", mStrCt, "uid", PrefsSys.getUserId());
					if (!isexistby2Str) {
						// Must run before deletePhotoAndData, because it needs the files on disk
						// to compute their MD5s.
						setOfflinePhotoUnSelect();
						deletePhotoAndData();
						YXFile.writeLog("保修鉴定单放弃保存 mStrCt is " + mStrCt + " time1 is " + time1);
					}
				}
				finish();
			}
		}, "是否确定要放弃本次编辑?").show();
	}

	/**
	 * For each of the 18 slots that has a file, marks the offline record with the same MD5 as
	 * unselected. It does the same for up to six composed variants named <slot>_1 … <slot>_6 in
	 * the compose directory.
	 */
	private void setOfflinePhotoUnSelect() {
		for (int i = 1; i <= 6; i++) {
			for (int j = 1; j <= 3; j++) {
				String filename = time1 + "_" + i + "_" + j;
				if (PhotoUtil.getInstance().getPhotoSize(filename) != 0) {
					String strMd5 = MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR + filename + ".jpg"));
					OfflinePhotoDB.getInstance().setPhotoUnselect(strMd5);
					for (int k = 1; k <= 6; k++) {
						if (PhotoUtil.getInstance().getPhotoSizeCompose(filename + "_" + k) != 0) {
							String strMd52 = MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR_COMPOSE + filename + "_" + k + ".jpg"));
							OfflinePhotoDB.getInstance().setPhotoUnselect(strMd52);
						}
					}
				}
			}
		}
	}

	/**
	 * Removes all 18 slot files and their upload rows; missing ones are passed through to
	 * PhotoUtil and PhotoUploadDB as they are.
	 */
	private void deletePhotoAndData() {
		for (int i = 1; i <= 6; i++) {
			for (int j = 1; j <= 3; j++) {
				String filename = time1 + "_" + i + "_" + j;
				PhotoUtil.getInstance().deletePhoto(filename);
				PhotoUploadDB.getInstance().delePhoto(filename);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to giveUpBack instead of the superclass, so the screen only closes
		// through that method's decisions.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			giveUpBack();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		// Reset on every click so the camera always writes to the one fixed temporary file that
		// GetTimeInformer reads.
		destFile = new File(Constant.FILE_IMAGE_DIR + "photo.jpg");
		switch (view.getId()) {
		case R.id.button_add:
			// Each check toasts its own message and returns true on failure; the || stops at the
			// first failing check, so only one toast shows.
			if (checkCarVin() || checkIdentifyNum() || checkPhotoSize()) {
			} else {
				// Full appraisal number is the prefix label joined with the typed part, for
				// example "" + "123" or "ABCDE" + "123".
				String identify = mTvIdentifyNum.getText().toString() + mEtIdentifyNum.getText().toString();
				// First blocks numbers already in the submitted list, then numbers in the pending
				// list with the same chassis number and key, then a pending entry with the same
				// file base and key. Only when all three pass does server verification start.
				boolean isSameByIdentify = PhotoUploadDB.getInstance().checkSameIdentifyAndIsupload(identify);
				if (isSameByIdentify) {
					new WarningView().toast(MaintainCheckActivity.this, "已提交列表中该鉴定单已存在");
					return;
				}
				String vin = mEtCarVin.getText().toString();
				boolean isSame = BaoxiuDB.getInstance().checkSameIdentifyAndCasename(vin, mStrCt, identify);
				if (isSame) {
					new WarningView().toast(MaintainCheckActivity.this, "待提交列表中该鉴定单已存在");
				} else {
					boolean isSameByCasename = BaoxiuDB.getInstance().checkSameCasename(time1, mStrCt);
					if (isSameByCasename) {
						new WarningView().toast(MaintainCheckActivity.this, "待提交列表中该鉴定单已存在");
					} else {
						showAddMaintainDialog();
						// Verification result arrives in CheckAppraisalInformer, which carries the
						// same identify on to the rename and the add request.
						CheckAppraisalProtocol.getInstance().startLogin(identify, vin, new CheckAppraisalInformer(identify));
					}
				}
			}
			break;

		case R.id.btn_fresh_current_address:
			refreshAddress();
			break;

		case R.id.rl_photo1:
			// Each slot passes its group, its position, and request code 10 + (group-1)*3 +
			// position. For example, rl_photo8 is group 3, position 2, code 18, and
			// GetTimeInformer maps the code back to the file name.
			rlPhotoOnclick(1, 1, 11);
			break;

		case R.id.rl_photo2:
			rlPhotoOnclick(1, 2, 12);
			break;

		case R.id.rl_photo3:
			rlPhotoOnclick(1, 3, 13);
			break;

		case R.id.rl_photo4:
			rlPhotoOnclick(2, 1, 14);
			break;

		case R.id.rl_photo5:
			rlPhotoOnclick(2, 2, 15);
			break;

		case R.id.rl_photo6:
			rlPhotoOnclick(2, 3, 16);
			break;

		case R.id.iv_lpn_select:
			selectVin();
			break;

		case R.id.tv_all:
			jumpToBigPhoto(1);
			break;

		case R.id.tv_mark:
			jumpToBigPhoto(2);
			break;

		case R.id.tv_broken:
			jumpToBigPhoto(3);
			break;

		case R.id.rl_photo7:
			rlPhotoOnclick(3, 1, 17);
			break;

		case R.id.rl_photo8:
			rlPhotoOnclick(3, 2, 18);
			break;

		case R.id.rl_photo9:
			rlPhotoOnclick(3, 3, 19);
			break;

		case R.id.tv_new_mark:
			jumpToBigPhoto(4);
			break;

		case R.id.rl_photo10:
			rlPhotoOnclick(4, 1, 20);
			break;

		case R.id.rl_photo11:
			rlPhotoOnclick(4, 2, 21);
			break;

		case R.id.rl_photo12:
			rlPhotoOnclick(4, 3, 22);
			break;

		case R.id.tv_broken_photo:
			jumpToBigPhoto(5);
			break;

		case R.id.rl_photo13:
			rlPhotoOnclick(5, 1, 23);
			break;

		case R.id.rl_photo14:
			rlPhotoOnclick(5, 2, 24);
			break;

		case R.id.rl_photo15:
			rlPhotoOnclick(5, 3, 25);
			break;

		case R.id.tv_check_photo:
			jumpToBigPhoto(6);
			break;

		case R.id.rl_photo16:
			rlPhotoOnclick(6, 1, 26);
			break;

		case R.id.rl_photo17:
			rlPhotoOnclick(6, 2, 27);
			break;

		case R.id.rl_photo18:
			rlPhotoOnclick(6, 3, 28);
			break;

		case R.id.button_save:
			if (checkCarVin()) {
			} else {
				// Saves the form as a draft without contacting the server and leaves the screen.
				saveMaintain();
				finish();
			}
			break;

		default:
			break;
		}
	}

	private void showAddMaintainDialog() {
		mGetReservationDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在提交数据");
		// The dialog cannot be dismissed by the user, but dismissDialog calls cancel(), so this
		// listener and stopLogin run every time the dialog closes.
		mGetReservationDialog.setCancelable(false);
		mGetReservationDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				CheckAppraisalProtocol.getInstance().stopLogin();
			}
		});
	}

	private boolean checkIdentifyNum() {
		String identyf = mEtIdentifyNum.getText().toString();
		if (identyf.length() == 0) {
			new WarningView().toast(MaintainCheckActivity.this, "请填写鉴定单号");
			return true;
		}
		return false;
	}

	/**
	 * Only groups 1–4 are required, and each needs at least one non-empty photo out of its three.
	 * Groups 5 and 6 are optional. The first group with all three sizes equal to 0 is the one
	 * reported.
	 */
	private boolean checkPhotoSize() {
		String filename_1 = time1 + "_" + 1 + "_" + 1;
		String filename_2 = time1 + "_" + 1 + "_" + 2;
		String filename_3 = time1 + "_" + 1 + "_" + 3;
		String filename_4 = time1 + "_" + 2 + "_" + 1;
		String filename_5 = time1 + "_" + 2 + "_" + 2;
		String filename_6 = time1 + "_" + 2 + "_" + 3;
		String filename_7 = time1 + "_" + 3 + "_" + 1;
		String filename_8 = time1 + "_" + 3 + "_" + 2;
		String filename_9 = time1 + "_" + 3 + "_" + 3;
		String filename_10 = time1 + "_" + 4 + "_" + 1;
		String filename_11 = time1 + "_" + 4 + "_" + 2;
		String filename_12 = time1 + "_" + 4 + "_" + 3;
		long photoSize1 = PhotoUtil.getInstance().getPhotoSize(filename_1);
		long photoSize2 = PhotoUtil.getInstance().getPhotoSize(filename_2);
		long photoSize3 = PhotoUtil.getInstance().getPhotoSize(filename_3);
		long photoSize4 = PhotoUtil.getInstance().getPhotoSize(filename_4);
		long photoSize5 = PhotoUtil.getInstance().getPhotoSize(filename_5);
		long photoSize6 = PhotoUtil.getInstance().getPhotoSize(filename_6);
		long photoSize7 = PhotoUtil.getInstance().getPhotoSize(filename_7);
		long photoSize8 = PhotoUtil.getInstance().getPhotoSize(filename_8);
		long photoSize9 = PhotoUtil.getInstance().getPhotoSize(filename_9);
		long photoSize10 = PhotoUtil.getInstance().getPhotoSize(filename_10);
		long photoSize11 = PhotoUtil.getInstance().getPhotoSize(filename_11);
		long photoSize12 = PhotoUtil.getInstance().getPhotoSize(filename_12);
		if (photoSize1 == 0 && photoSize2 == 0 && photoSize3 == 0) {
			new WarningView().toast(MaintainCheckActivity.this, "请对整车进行拍照");
			return true;
		} else if (photoSize4 == 0 && photoSize5 == 0 && photoSize6 == 0) {
			new WarningView().toast(MaintainCheckActivity.this, "请对原因件标识标记进行拍照");
			return true;
		} else if (photoSize7 == 0 && photoSize8 == 0 && photoSize9 == 0) {
			new WarningView().toast(MaintainCheckActivity.this, "请对原因件故障部位进行拍照");
			return true;
		} else if (photoSize10 == 0 && photoSize11 == 0 && photoSize12 == 0) {
			new WarningView().toast(MaintainCheckActivity.this, "请对新件标识标记和流水号照片进行拍照");
			return true;
		}
		return false;
	}

	/**
	 * Requires a valid chassis number first. An existing photo opens BigPhotoActivity for viewing;
	 * an empty slot opens the camera only when location permission and a stored fix are present,
	 * so every photo can be stamped with a position.
	 */
	private void rlPhotoOnclick(int i, int j, int requestCode) {
		if (checkCarVin()) {
		} else {
			String filename1 = time1 + "_" + i + "_" + j;
			Bitmap mBitmap1 = PhotoUtil.getInstance().getBitmap(filename1, false);
			if (mBitmap1 != null) {
				Intent intent = new Intent();
				intent.setClass(this, BigPhotoActivity.class);
				intent.putExtra("photoFile", filename1);
				intent.putExtra("baoxiuItem", maintainInform);
				startActivity(intent);
			} else {
				if (checkPermission()) {

				} else {
					// checkPermission already returned true for a zero coordinate, so this branch
					// repeats that test.
					if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
						new WarningView().toast(MaintainCheckActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
					} else {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri imageUri = Uri.fromFile(destFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						// The result comes back in onActivityResult with this request code, which
						// is the only link between the shot and its slot.
						startActivityForResult(intent, requestCode);
					}
				}
			}
		}
	}

	/**
	 * Empty input and input shorter than 8 characters each show their own toast and return true; 8
	 * or more characters pass.
	 */
	private boolean checkCarVin() {
		if (mEtCarVin.getText().toString().equals("")) {
			new WarningView().toast(MaintainCheckActivity.this, "请填写车辆底盘号");
			return true;
		} else if (mEtCarVin.getText().toString().length() < 8) {
			new WarningView().toast(MaintainCheckActivity.this, "底盘号必须为8位");
			return true;
		}
		return false;
	}

	/**
	 * For each pending offline photo, stamps the current user and the selected flag, then writes a
	 * copy under its photo name. Only entries whose source bitmap (from getOther) loads are saved.
	 */
	private void saveOffline() {
		for (int i = 0; i < mOfflinePhotos.size(); i++) {
			FormOfflinePhoto photo = mOfflinePhotos.get(i);
			String filename = photo.getOther();
			photo.setUid(PrefsSys.getUserId());
			photo.setIsselect(1);
			Bitmap bitmap2 = PhotoUtil.getInstance().getBitmap(filename, true);
			if (bitmap2 != null) {
				PhotoUtil.getInstance().getBitmapAndSaveToFileOffline(bitmap2, photo.getPhotoname(), 60, "", "");
				photo.save();
			}
		}
	}

	/**
	 * Works like rlPhotoOnclick but also passes the chassis number, stored address and an identify
	 * flag to the viewer, and sends empty slots to ComposeActivity instead of the camera.
	 */
	private void takePhoto(int checkQuery, int i, int j, int requestCode) {
		if (checkCarVin()) {

		} else {
			String filename1 = time1 + "_" + i + "_" + j;
			Bitmap mBitmap1 = PhotoUtil.getInstance().getBitmap(filename1, false);
			if (mBitmap1 != null) {
				Intent intent = new Intent();
				intent.setClass(this, BigPhotoActivity.class);
				intent.putExtra("photoFile", filename1);
				intent.putExtra("baoxiuItem", maintainInform);
				intent.putExtra("vin", mEtCarVin.getText().toString());
				intent.putExtra("address", PrefsSys.getLocationAddress());
				intent.putExtra("isIdentify", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ComposeActivity.class);
				intent.putExtra("photoname", filename1);
				intent.putExtra("vin", mEtCarVin.getText().toString());
				startActivityForResult(intent, requestCode);
			}
		}
	}

	private void selectVin() {
		pickDialog = new PickDialog(this, "请选择底盘号", new PickDialogListener() {

			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onListItemLongClick(int position, String string) {
			}

			@Override
			public void onListItemClick(int position, String string) {
				// Takes the value by position straight from carInfoArray, which is the same array
				// given to the list below.
				mEtCarVin.setText(carInfoArray[position]);
			}

			@Override
			public void onLeftBtnClick() {
			}

			@Override
			public void onCancel() {
			}
		});
		pickDialog.show();
		pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfoArray));
	}

	private void jumpToBigPhoto(int type1) {
		Intent intent = new Intent(MaintainCheckActivity.this, BigPhotoActivity.class);
		intent.putExtra("type", type1);
		startActivity(intent);
	}

	private class CheckAppraisalInformer implements Informer {
		private String identify;

		public CheckAppraisalInformer(String identify) {
			this.identify = identify;
		}

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// A null reply toasts the result code, and the code below runs as well: for result 0
			// the cast yields null and a generic toast follows.
			if (obj == null) {
				dismissDialog();
				new WarningView().toast(MaintainCheckActivity.this, result, null);
			}
			if (result == 0) {
				DnAck loginResult = (DnAck) obj;
				if (loginResult == null) {
					new WarningView().toast(MaintainCheckActivity.this, null);
					return;
				}
				// An rc of 0 keeps the progress dialog open while the rename thread runs; any
				// other rc closes it and shows the server's message.
				switch (loginResult.getRc()) {
				case 0:
					YXFile.writeLog("校验鉴定单成功 mStrCt = " + mStrCt + " time1 = " + time1 + " identify = " + identify);
					openThreadChangePhotonameAndDB(identify);
					break;
				default:
					dismissDialog();
					new WarningView().toast(MaintainCheckActivity.this, loginResult.getErrMsg());
					break;
				}
			} else {
				dismissDialog();
				new WarningView().toast(MaintainCheckActivity.this, result, null);
			}
		}
	}

	/**
	 * Runs on a worker thread and hands back to the main thread through mHandler with what 0 and
	 * identify as the object. If anything throws, the dialog closes and the submit stops there.
	 */
	private void openThreadChangePhotonameAndDB(final String identify) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					YXFile.writeLog("开始重命名 mStrCt = " + mStrCt + " time1 = " + time1 + " identify = " + identify);
					// Creates the draft row first if it is missing, so changeCasename has a row
					// keyed by mStrCt to update.
					boolean isexistby2Str = DBUtils.getInstance().isExistby2Str("formbaoxiu", "ct", mStrCt, "uid", PrefsSys.getUserId());
					if (!isexistby2Str) {
						BaoxiuDB.getInstance().saveData(mEtCarVin.getText().toString(), mStrCt, identify, time1, PrefsSys.getUserId());
					}
					// New case name, for example "JDD_12345678_ABCDE123" for chassis number
					// 12345678 and identify ABCDE123.
					String casename = "JDD_" + mEtCarVin.getText().toString() + "_" + identify;
					String vin = mEtCarVin.getText().toString();
					BaoxiuDB.getInstance().changeCasename(mStrCt, casename, vin, identify);
					// Must run while time1 still holds the old base, since it finds the rows and
					// files by the old names; time1 switches to the new case name only afterwards.
					changePhotoInform();
					time1 = casename;
					Message msg = new Message();
					msg.obj = identify;
					msg.what = 0;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * For each of the 18 slots, points the upload row named time1_i_j (for this user) to the new
	 * photo name, case name and appraisal number, then renames the file to match. Slots without a
	 * row or file are passed to updateAll and renameTo as they are.
	 */
	private void changePhotoInform() {
		for (int i = 1; i <= 6; i++) {
			for (int j = 1; j <= 3; j++) {
				String casename = "JDD_" + mEtCarVin.getText().toString() + "_" + mTvIdentifyNum.getText().toString() + mEtIdentifyNum.getText().toString();
				String photoName = casename + "_" + i + "_" + j;
				String identifyNum = mTvIdentifyNum.getText().toString() + mEtIdentifyNum.getText().toString();
				ContentValues values = new ContentValues();
				values.put("photoname", photoName);
				values.put("casename", casename);
				values.put("jiandingdan", identifyNum);
				DataSupport.updateAll(FormPhotoUpload.class, values, "photoname = ? and uid = ?", time1 + "_" + i + "_" + j, PrefsSys.getUserId());
				String oldFile = Constant.FILE_IMAGE_DIR + time1 + "_" + i + "_" + j + ".jpg";
				String newFile = Constant.FILE_IMAGE_DIR + photoName + ".jpg";
				PhotoUtil.renameTo(oldFile, newFile);
			}
		}
	}

	/**
	 * Stores or updates the draft with the chassis number, key, full appraisal number and current
	 * file base.
	 */
	private void saveMaintain() {
		BaoxiuDB.getInstance().saveData(mEtCarVin.getText().toString(), mStrCt, mTvIdentifyNum.getText().toString() + mEtIdentifyNum.getText().toString(), time1, PrefsSys.getUserId());
	}

	/**
	 * Created with the activity, so handleMessage runs on the thread that built the activity. That
	 * lets the add request start there after the worker thread finishes renaming.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String identify = (String) msg.obj;
				YXFile.writeLog("重命名成功 mStrCt = " + mStrCt + " time1 = " + time1 + " identify = " + identify);
				// By now time1 is the new case name, which is what AddBaoxiuInformer and
				// changeDBStatueAndStartService match against.
				AddBaoxiuProtocol.getInstance().sendQuery(MaintainCheckActivity.this, identify, mEtCarVin.getText().toString(), new AddBaoxiuInformer());
				break;
			}
		}
	};

	private class AddBaoxiuInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (obj == null) {
				dismissDialog();
				new WarningView().toast(MaintainCheckActivity.this, result, null);
			}
			if (result == 0) {
				DnAddBaoxiuProtocol loginResult = (DnAddBaoxiuProtocol) obj;
				// On success the order is: record the chassis number in history, drop the draft by
				// mStrCt, release the photos for upload, then close. A non-zero rc shows the
				// server's message, and a zero result with a null reply only closes the dialog
				// through the null check above.
				if (loginResult != null && loginResult.getRc() == 0) {
					saveVin();
					BaoxiuDB.getInstance().deleteItem(mStrCt);
					changeDBStatueAndStartService();
					dismissDialog();
					finish();
					YXFile.writeLog("提交成功 mStrCt = " + mStrCt + " time1 = " + time1);
				} else if (loginResult != null) {
					dismissDialog();
					new WarningView().toast(MaintainCheckActivity.this, loginResult.getErrMsg());
				}
			} else {
				dismissDialog();
				new WarningView().toast(MaintainCheckActivity.this, result, null);
			}
		}
	}

	/**
	 * Moves this case's photos from pending (isupload -1) to queued (isupload 0, isfinish 1),
	 * matching on casename = time1, then starts the upload service that processes them.
	 */
	private void changeDBStatueAndStartService() {
		ContentValues values2 = new ContentValues();
		values2.put("isupload", 0);
		values2.put("isfinish", 1);
		DataSupport.updateAll(FormPhotoUpload.class, values2, "casename = ? and isupload = ?", time1, "-1");
		Intent servicePhoto = new Intent();
		servicePhoto.setClass(this, UploadPhotoService.class);
		this.startService(servicePhoto);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled or failed camera run is logged and ignored, so the
		// slot stays as it was.
		if (resultCode != -1) {
			YXFile.writeLog("MaintainCheckActivity result code is " + resultCode);
			return;
		}
		showCreatePhotoDialog();
		// A server timestamp is fetched before the photo is kept; GetTimeInformer receives the
		// original request code to find the slot and the camera intent to clean up.
		GetServiceTimeProtocol.getInstance().sendQuery(new GetTimeInformer(requestCode, resultCode, data));
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showCreatePhotoDialog() {
		mGetReservationDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在生成照片");
		// Unlike the submit dialog this one can be cancelled by the user; cancelling stops the
		// time request.
		mGetReservationDialog.setCancelable(true);
		mGetReservationDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				GetServiceTimeProtocol.getInstance().stopLogin();
			}
		});
	}

	/**
	 * Turns a finished camera shot into a stored slot photo. It maps the request code to a file
	 * name, loads and rotates photo.jpg, saves it under that name, checks its MD5, and writes an
	 * upload row and an offline record that both carry the server timestamp.
	 */
	private class GetTimeInformer implements Informer {
		private int requestCode;
		private int resultCode;
		private Intent data;

		public GetTimeInformer(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}

		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			// A null reply with result 400 and any other non-zero result show the same retry
			// toast. A zero result with a non-zero rc also shows it, while a zero result with a
			// null reply shows nothing.
			if (obj == null && result == 400) {
				new WarningView().toast(MaintainCheckActivity.this, "生成照片失败,请确认网络已开启，请重试");
				return;
			} else if (result == 0) {
				DnGetServiceTimeProtocol loginResult = (DnGetServiceTimeProtocol) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					String timestamp = loginResult.getTimestamp();
					String filename = "";
					// Inverse of the codes set in onClick: code 11 maps to time1_1_1 and code 28
					// maps to time1_6_3. A code outside 11–28 leaves the name empty.
					if (requestCode == 11) {
						filename = time1 + "_" + 1 + "_" + 1;
					} else if (requestCode == 12) {
						filename = time1 + "_" + 1 + "_" + 2;
					} else if (requestCode == 13) {
						filename = time1 + "_" + 1 + "_" + 3;
					} else if (requestCode == 14) {
						filename = time1 + "_" + 2 + "_" + 1;
					} else if (requestCode == 15) {
						filename = time1 + "_" + 2 + "_" + 2;
					} else if (requestCode == 16) {
						filename = time1 + "_" + 2 + "_" + 3;
					} else if (requestCode == 17) {
						filename = time1 + "_" + 3 + "_" + 1;
					} else if (requestCode == 18) {
						filename = time1 + "_" + 3 + "_" + 2;
					} else if (requestCode == 19) {
						filename = time1 + "_" + 3 + "_" + 3;
					} else if (requestCode == 20) {
						filename = time1 + "_" + 4 + "_" + 1;
					} else if (requestCode == 21) {
						filename = time1 + "_" + 4 + "_" + 2;
					} else if (requestCode == 22) {
						filename = time1 + "_" + 4 + "_" + 3;
					} else if (requestCode == 23) {
						filename = time1 + "_" + 5 + "_" + 1;
					} else if (requestCode == 24) {
						filename = time1 + "_" + 5 + "_" + 2;
					} else if (requestCode == 25) {
						filename = time1 + "_" + 5 + "_" + 3;
					} else if (requestCode == 26) {
						filename = time1 + "_" + 6 + "_" + 1;
					} else if (requestCode == 27) {
						filename = time1 + "_" + 6 + "_" + 2;
					} else if (requestCode == 28) {
						filename = time1 + "_" + 6 + "_" + 3;
					}
					// save photo file
					Bitmap bitmap = PhotoUtil.getInstance().getResizedBitmap(Constant.FILE_IMAGE_DIR + "photo.jpg");
					if (bitmap == null) {
						YXFile.writeLog("MaintainCheckActivity " + filename + " bitmap == null");
						return;
					}
					// Rotation is read from photo.jpg itself; when it is non-zero, the bitmap is
					// rotated by that many degrees before saving, so the stored file is upright.
					int degree = CaremaUtil.getBitmapDegree2(Constant.FILE_IMAGE_DIR + "photo.jpg");
					mAddress = PrefsSys.getLocationAddress();
					if (degree == 0) {
						mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFile(bitmap, filename, 60, "", "");
					} else {
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						Bitmap returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFile(returnBm, filename, 60, "", "");
					}
					if (mBitmap == null) {
						YXFile.writeLog("MaintainCheckActivity " + filename + " getBitmapAndSaveToFile bitmap == null");
						return;
					}

					// If the camera returned a content URI, that entry is deleted through the
					// content resolver; failures are only printed.
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							try {
								getContentResolver().delete(uri, null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					String fileMD5String = MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR + filename + ".jpg"));
					// A missing or empty MD5 deletes the just-saved file, so the slot goes back to
					// the placeholder on the next showImages.
					if (fileMD5String == null || fileMD5String.length() == 0) {
						new WarningView().toast(MaintainCheckActivity.this, "照片校验码获取失败，请重新拍照");
						PhotoUtil.getInstance().deletePhoto(filename);
						return;
					} else {
						// resultCode is always RESULT_OK here because onActivityResult returned
						// earlier otherwise; the request code alone picks the ImageView and the
						// group/slot pair.
						if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo1, 1, 1, timestamp, fileMD5String);
						} else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo2, 1, 2, timestamp, fileMD5String);
						} else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo3, 1, 3, timestamp, fileMD5String);
						} else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo4, 2, 1, timestamp, fileMD5String);
						} else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo5, 2, 2, timestamp, fileMD5String);
						} else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo6, 2, 3, timestamp, fileMD5String);
						} else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo7, 3, 1, timestamp, fileMD5String);
						} else if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo8, 3, 2, timestamp, fileMD5String);
						} else if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo9, 3, 3, timestamp, fileMD5String);
						} else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo10, 4, 1, timestamp, fileMD5String);
						} else if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo11, 4, 2, timestamp, fileMD5String);
						} else if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo12, 4, 3, timestamp, fileMD5String);
						} else if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo13, 5, 1, timestamp, fileMD5String);
						} else if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo14, 5, 2, timestamp, fileMD5String);
						} else if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo15, 5, 3, timestamp, fileMD5String);
						} else if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo16, 6, 1, timestamp, fileMD5String);
						} else if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo17, 6, 2, timestamp, fileMD5String);
						} else if (requestCode == 28 && resultCode == Activity.RESULT_OK) {
							savePhotoUploadAndShowImage(photo18, 6, 3, timestamp, fileMD5String);
						}
						try {
							// An offline copy is named <chassis number>_<timestamp>.jpg; a copy
							// failure is only printed, and the offline record below is still
							// saved.
							FileManager.copyFile(Constant.FILE_IMAGE_DIR + filename + ".jpg", Constant.FILE_IMAGE_DIR_OFFLINE + mEtCarVin.getText().toString() + "_" + timestamp + ".jpg");
						} catch (IOException e) {
							e.printStackTrace();
						}
						FormOfflinePhoto photo = new FormOfflinePhoto();
						photo.setTimestamp(timestamp);
						photo.setVin(mEtCarVin.getText().toString());
						photo.setAddress(PrefsSys.getLocationAddress());
						// -1 marks the offline record as not uploaded; its MD5 matches the slot
						// file, which is how setOfflinePhotoUnSelect finds it later.
						photo.setIsupload(-1);
						photo.setPhotoname(mEtCarVin.getText().toString() + "_" + timestamp);
						photo.setLat(PrefsSys.getLat());
						photo.setLon(PrefsSys.getLon());
						photo.setUid(PrefsSys.getUserId());
						photo.setIsselect(1);
						photo.setMd5(fileMD5String);
						OfflinePhotoDB.getInstance().saveOfflinePhoto(photo);
					}
				} else if (loginResult != null) {
					new WarningView().toast(MaintainCheckActivity.this, "生成照片失败,请确认网络已开启，请重试");
				}
			} else {
				new WarningView().toast(MaintainCheckActivity.this, "生成照片失败,请确认网络已开启，请重试");
			}
		}
	}

	private void savePhotoUploadAndShowImage(ImageView imageView, int i, int j, String timestamp, String md5) {
		imageView.setImageBitmap(mBitmap);
		// The upload row is written only when the slot file exists with non-zero size. It stores
		// the file base as both case fields and -1 as the upload state that
		// changeDBStatueAndStartService later moves to 0.
		if (PhotoUtil.getInstance().getPhotoSize(time1 + "_" + i + "_" + j) > 0) {

			PhotoUploadDB.getInstance().saveData(0L, mEtCarVin.getText().toString(), time1 + "_" + i + "_" + j, -1, time1, time1, 0, mTvIdentifyNum.getText().toString() + mEtIdentifyNum.getText().toString(), 0, mAddress, timestamp, md5, PrefsSys.getLat(), PrefsSys.getLon(), PrefsSys.getUserId());
		}
	}

	/**
	 * Uses cancel() rather than dismiss(), so the current dialog's cancel listener also runs;
	 * calling it with no dialog shown does nothing.
	 */
	private void dismissDialog() {
		if (mGetReservationDialog != null) {
			mGetReservationDialog.cancel();
		}
	}

	/**
	 * Builds the picker list: history chassis numbers first, in stored order, then each account
	 * vehicle's last 8 characters if that value is not already in history.
	 */
	private class GetVehiclesInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 0) {
				DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
				if (dnVehicle2Protocol == null || dnVehicle2Protocol.getRc() != 0) {
					return;
				}
				ArrayList<Vehicle2> vehicles = dnVehicle2Protocol.getVehicles();
				ArrayList<String> array = new ArrayList<>();
				String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
				for (int j = 0; j < carInfoArray3.length; j++) {
					array.add(carInfoArray3[j]);
				}
				for (int i = 0; i < vehicles.size(); i++) {
					String vin2 = vehicles.get(i).getVin();
					String vin = null;
					// keep only the last 8 characters of the VIN
					if (vin2.length() >= 8) {
						vin = vin2.substring(vin2.length() - 8, vin2.length());
					} else {
						vin = vin2;
					}
					boolean isexist = false;
					String[] carInfoArray2 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
					for (int j = 0; j < carInfoArray2.length; j++) {
						if (vin.equals(carInfoArray2[j])) {
							isexist = true;
						}
					}
					if (!isexist) {
						array.add(vin);
					}
				}
				carInfoArray = GpsUtils.getStringArraybyArraylist(array);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears PhotoUtil's cache, since this screen loads up to 18 bitmaps on each resume.
		System.gc();
		PhotoUtil.getInstance().clearCache();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the file base and draft key so a recreated activity maps camera results and drafts
		// to the same names.
		outState.putBoolean("isFirstSettime", isFirstSettime);
		outState.putString("time", time1);
		outState.putString("StrCt", mStrCt);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these values replace the fresh time1 and mStrCt that initView
		// generated.
		isFirstSettime = savedInstanceState.getBoolean("isFirstSettime");
		time1 = savedInstanceState.getString("time");
		mStrCt = savedInstanceState.getString("StrCt");
	}
}

/*
 * Runs a 5S inspection screen: the user picks a category and, depending on user type, fills in an
 * identify number and result or picks before/after, then takes up to five photos and submits.
 * onCreate fixes a per-session timestamp and builds photoHead, and every photo of this session is
 * named photoHead plus its slot number 1 to 5. Tapping a slot validates the form, then either
 * opens the saved photo or starts the camera with the slot number as request code.
 * onActivityResult saves the photo and records it in PhotoUploadDB and OfflinePhotoDB. Submit
 * sends AddStation5SProtocol, whose callback marks the photos as uploaded and starts
 * UploadPhotoService, while back deletes this session's photos after confirmation.
 */
package com.raltaro.jcenterprise.dfcamera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.utils.CaremaUtil;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.photo.BigPhotoActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoUploadDB;
import com.raltaro.jcenterprise.rescue.servicer.photo.UploadPhotoService;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormOfflinePhoto;

import java.io.File;
import java.io.IOException;

/**
 * 5S照相界面
 */
public class FiveSCameraActivity extends FragmentActivity implements View.OnClickListener {

	private Button mBtnSubmit;
	private TextView mTvCamerType;
	private CommonTitleView mTitle;
	private Bitmap mBitmap;
	private EditText mEtIdentifyNum;
	private EditText mEtResult;
	private FrameLayout mFLBetter;
	private TextView mTvBetter;
	private PickDialog pickDialog;
	private File destFile;
	private ImageView mIv1;
	private ImageView mIv2;
	private ImageView mIv3;
	private ImageView mIv4;
	private ImageView mIv5;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;
	private TextView mTv5;

	/**
	 * Set once in onCreate and shared by the whole session: it is appended to photoHead, sent with
	 * the submission and written as the id fields of every saved photo record.
	 */
	private long mTimestampe = 0;
	private Dialog mAddStation5SProgressDialog;
	/**
	 * Starts as "5S_" + user id + "_" at construction, and onCreate appends the timestamp, so with
	 * user 7 and timestamp 1000 slot 3 is named "5S_7_1000_3".
	 */
	private String photoHead = "5S_" + PrefsSys.getUserId() + "_";
	/**
	 * submitProtocol and setPhotoInform compare the chosen label with these exact strings, so a
	 * changed label must be changed there too.
	 */
	private String[] cameraTypeInfo = { "工具库", "维修车间", "员工寝室" };
	/**
	 * For user type 2 the chosen label is sent as the remark.
	 */
	private String[] betterInfo = { "改善前", "改善后" };
	/**
	 * setPhotoInform reads indexes 0 to 4 of each caption array into slots 1 to 5, so each array
	 * needs at least five entries.
	 */
	private String[] toolRoomInfo = { "独立专用工具库", "器具分区播放", "DFCV专用工具形边管理", "工具取用管理制度", "工具种类平面图" };
	private String[] rescueRoomInfo = { "维修车间分区标识统一", "维修场地放置有废料箱，废油池，清扫及时", "地沟标准化", "维修场地配套工位器具，重要部件维修时不落地",
			"维修车间管理标准，规章制度，责任分区图上墙" };
	private String[] personRoomInfo = { "人均使用面积不得小于3平米", "每居室居住人数小于6人", "每居室必须有储藏空间，衣柜，鞋柜", "被褥及洗漱用品统一", "独立或公用洗漱房" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.fives_camera_activity);
		// The timestamp must be set before photoHead is extended and before onResume looks up
		// photos by that name.
		mTimestampe = System.currentTimeMillis();
		photoHead = photoHead + mTimestampe + "_";
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after returning from the camera or BigPhotoActivity, so each slot shows its
		// saved photo or the add placeholder.
		showImageBitmap(1, mIv1);
		showImageBitmap(2, mIv2);
		showImageBitmap(3, mIv3);
		showImageBitmap(4, mIv4);
		showImageBitmap(5, mIv5);
	}

	/**
	 * Loads the photo named photoHead + type through PhotoUtil; a null result means no photo for
	 * that slot yet.
	 */
	private void showImageBitmap(int type, ImageView imageview) {
		String filename = photoHead + type;
		Bitmap bitmap = PhotoUtil.getInstance().getBitmap(filename);
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		} else {
			imageview.setImageResource(R.drawable.add_photo);
		}
	}

	private void initView() {
		mFLBetter = (FrameLayout) findViewById(R.id.fm_better);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);
		mEtIdentifyNum = (EditText) findViewById(R.id.et_identify_num);
		mEtResult = (EditText) findViewById(R.id.et_result);
		mTvCamerType = (TextView) findViewById(R.id.tv_camera_type);
		mTvBetter = (TextView) findViewById(R.id.tv_better);
		mIv1 = (ImageView) findViewById(R.id.iv1);
		mIv2 = (ImageView) findViewById(R.id.iv2);
		mIv3 = (ImageView) findViewById(R.id.iv3);
		mIv4 = (ImageView) findViewById(R.id.iv4);
		mIv5 = (ImageView) findViewById(R.id.iv5);
		mTv1 = (TextView) findViewById(R.id.tv1);
		mTv2 = (TextView) findViewById(R.id.tv2);
		mTv3 = (TextView) findViewById(R.id.tv3);
		mTv4 = (TextView) findViewById(R.id.tv4);
		mTv5 = (TextView) findViewById(R.id.tv5);
		mIv2.setOnClickListener(this);
		mIv1.setOnClickListener(this);
		mIv3.setOnClickListener(this);
		mIv4.setOnClickListener(this);
		mIv5.setOnClickListener(this);
		mTvBetter.setOnClickListener(this);
		mTvCamerType.setOnClickListener(this);
		// Type 1 hides the before/after picker and type 2 hides the identify number and result
		// fields; checkInform checks only the fields each type can see, and other types see
		// everything.
		if (PrefsSys.getUserType() == 1) {
			mFLBetter.setVisibility(View.GONE);
		} else if (PrefsSys.getUserType() == 2) {
			mEtIdentifyNum.setVisibility(View.GONE);
			mEtResult.setVisibility(View.GONE);
		}
	}

	private void initTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle(getString(R.string.fives_camera));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title back button follows the same confirm-and-delete path as the hardware
				// back key.
				giveupPhotoAndDeleteDB();
			}
		});
		mTitle.setRightButtonGone();
	}

	@Override
	public void onClick(View v) {
		// Every capture uses this one fixed file, and savePhotoAndSaveToOffline reads the same
		// path, so each new shot overwrites the previous one.
		destFile = new File(Constant.FILE_IMAGE_DIR + "photo.jpg");
		switch (v.getId()) {
		case R.id.iv1:
			// checkInform returns true when a field is missing, so a slot only opens once the form
			// is complete.
			if (!checkInform()) {
				imageOnclik(photoHead, 1);
			}
			break;

		case R.id.iv2:
			if (!checkInform()) {
				imageOnclik(photoHead, 2);
			}
			break;
		case R.id.iv3:
			if (!checkInform()) {
				imageOnclik(photoHead, 3);
			}
			break;
		case R.id.iv4:
			if (!checkInform()) {
				imageOnclik(photoHead, 4);
			}
			break;
		case R.id.iv5:
			if (!checkInform()) {
				imageOnclik(photoHead, 5);
			}
			break;
		case R.id.btn_submit:
			// Submitting needs a complete form and at least one photo; the progress dialog is
			// shown before the request starts.
			if (!checkInform() && !checkPhotoImage()) {
				showDialog();
				submitProtocol();
			}
			break;
		case R.id.tv_camera_type:
			selectCameraType();
			break;
		case R.id.tv_better:
			selectBetterOrNo();
			break;
		default:
			break;
		}
	}

	private void imageOnclik(String photoHead, int type) {
		// A size above zero means the slot already has a photo, which is shown large; otherwise
		// the camera opens with the slot number as request code.
		if (PhotoUtil.getInstance().getPhotoSize(photoHead + type) > 0) {
			String filename = photoHead + type;
			lookBigPhoto(filename);
		} else {
			takeCamera(type);
		}
	}

	private void lookBigPhoto(String filename) {
		Intent intent = new Intent();
		intent.setClass(this, BigPhotoActivity.class);
		intent.putExtra("photoFile", filename);
		startActivity(intent);
	}

	private void submitProtocol() {
		// imageType stays 0 when the category text matches none of the three labels.
		byte imageType = 0;
		if (mTvCamerType.getText().toString().equals("工具库")) {
			imageType = 1;

		} else if (mTvCamerType.getText().toString().equals("维修车间")) {
			imageType = 2;
		} else if (mTvCamerType.getText().toString().equals("员工寝室")) {
			imageType = 3;
		}
		byte userType = PrefsSys.getUserType();
		String strIdentifyNum;
		String strRemark;
		if (PrefsSys.getUserType() == 1) {
			strIdentifyNum = mEtIdentifyNum.getText().toString();
			strRemark = mEtResult.getText().toString();
		} else {
			// Non-type-1 users send the stored identify number without its last character, for
			// example "AB123X" becomes "AB123"; this expects a non-empty stored value.
			strIdentifyNum = PrefsSys.getIdentifyNum().substring(0, PrefsSys.getIdentifyNum().length() - 1);
			strRemark = mTvBetter.getText().toString();
		}
		// The timestamp sent here matches the id saved with each photo record; the reply arrives
		// in AddStation5SInform.
		AddStation5SProtocol.getInstance().startLogin(mTimestampe, strIdentifyNum, imageType, userType, strRemark,
				new AddStation5SInform());
	}

	private boolean checkPhotoImage() {
		// Returns true, with a warning toast, only when all five slots are empty; one photo is
		// enough to submit.
		boolean isNoCamera = true;
		for (int i = 1; i <= 5; i++) {
			if (PhotoUtil.getInstance().getPhotoSize(photoHead + i) != 0) {
				isNoCamera = false;
				break;
			}
		}
		if (isNoCamera) {
			new WarningView().toast(FiveSCameraActivity.this, getString(R.string.warn_no_camera));
			return true;
		} else {
			return false;
		}
	}

	private void showDialog() {
		mAddStation5SProgressDialog = ProgressDialog.show(FiveSCameraActivity.this,
				getResources().getString(R.string.please_wait), getString(R.string.query_data));
		// Cancelling the dialog calls stopLogin to stop the pending request.
		mAddStation5SProgressDialog.setCancelable(true);
		mAddStation5SProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AddStation5SProtocol.getInstance().stopLogin();
			}
		});
	}

	private void changePhotoDBInform() {
		// Marks all five names, including slots that were never photographed.
		for (int i = 1; i <= 5; i++) {
			PhotoUploadDB.getInstance().changePhotoIsupload(photoHead + i);
		}
	}

	class AddStation5SInform implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The progress dialog is closed first, whatever the outcome.
			if (mAddStation5SProgressDialog != null) {
				mAddStation5SProgressDialog.cancel();
			}

			if (obj == null && result == 400) {
				new WarningView().toast(FiveSCameraActivity.this, result, null);
			}

			// On result 0 the reply's rc decides the outcome: 0 is success, 1 shows a failure
			// toast and any other value shows the reply's own error message; any non-zero result
			// falls to the final branch.
			if (result == 0) {
				DnAddStation5SProtocol loginResult = (DnAddStation5SProtocol) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					new WarningView().toast(FiveSCameraActivity.this,
							FiveSCameraActivity.this.getString(R.string.submit_success));
					// On success the photos are marked before the upload service starts, then
					// result code 1 is returned to the caller and the screen closes.
					changePhotoDBInform();
					Intent servicePhoto = new Intent();
					servicePhoto.setClass(FiveSCameraActivity.this, UploadPhotoService.class);
					startService(servicePhoto);
					Intent resultIntent = getIntent();
					FiveSCameraActivity.this.setResult(1, resultIntent);
					finish();

				} else if (loginResult != null && loginResult.getRc() == 1) {
					new WarningView().toast(FiveSCameraActivity.this,
							getResources().getString(R.string.result_fail));
				} else {
					new WarningView().toast(FiveSCameraActivity.this, loginResult.getErrMsg());
				}

			} else {
				// 展示错误信息
				new WarningView().toast(FiveSCameraActivity.this, result, null);
			}
		}
	}

	/**
	 * Returns true when input is missing and toasts the first missing field; type 1 needs identify
	 * number, category and result, type 2 needs category and before/after, and other user types
	 * always pass.
	 */
	private boolean checkInform() {
		if (PrefsSys.getUserType() == 1) {
			if (mEtIdentifyNum.getText().toString().isEmpty()) {
				new WarningView().toast(FiveSCameraActivity.this, getString(R.string.please_add_identify_num));
				return true;
			} else if (mTvCamerType.getText().toString().isEmpty()) {
				new WarningView().toast(FiveSCameraActivity.this, getString(R.string.please_select_photo_type));
				return true;
			} else if (mEtResult.getText().toString().isEmpty()) {
				new WarningView().toast(FiveSCameraActivity.this, getString(R.string.please_add_mark));
				return true;
			} else {
				return false;
			}
		} else if (PrefsSys.getUserType() == 2) {
			if (mTvCamerType.getText().toString().isEmpty()) {
				new WarningView().toast(FiveSCameraActivity.this, getString(R.string.please_select_photo_type));
				return true;
			} else if (mTvBetter.getText().toString().isEmpty()) {
				new WarningView().toast(FiveSCameraActivity.this, getString(R.string.please_select_better_orno));
				return true;
			}
			return false;
		}
		return false;
	}

	private void selectBetterOrNo() {
		pickDialog = new PickDialog(FiveSCameraActivity.this, getString(R.string.please_select_better_orno),
				new PickDialogListener() {
					@Override
					public void onRightBtnClick() {
					}

					@Override
					public void onListItemLongClick(int position, String string) {
					}

					@Override
					public void onListItemClick(int position, String string) {
						// submitProtocol later reads this text back as the remark.
						mTvBetter.setText(string);
					}

					@Override
					public void onLeftBtnClick() {
					}

					@Override
					public void onCancel() {
					}
				});
		pickDialog.show();
		pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(betterInfo));
	}

	private void selectCameraType() {
		pickDialog = new PickDialog(FiveSCameraActivity.this, getString(R.string.please_select_photo_type),
				new PickDialogListener() {
					@Override
					public void onRightBtnClick() {
					}

					@Override
					public void onListItemLongClick(int position, String string) {
					}

					@Override
					public void onListItemClick(int position, String string) {
						mTvCamerType.setText(string);
						// Choosing a category also refreshes the five slot captions.
						setPhotoInform(string);
					}

					@Override
					public void onLeftBtnClick() {
					}

					@Override
					public void onCancel() {
					}
				});
		pickDialog.show();
		pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(cameraTypeInfo));
	}

	/**
	 * Fills the five captions from the array matching the label; an unknown label leaves them as
	 * they were.
	 */
	private void setPhotoInform(String string) {
		if (string.equals("工具库")) {
			mTv1.setText(toolRoomInfo[0]);
			mTv2.setText(toolRoomInfo[1]);
			mTv3.setText(toolRoomInfo[2]);
			mTv4.setText(toolRoomInfo[3]);
			mTv5.setText(toolRoomInfo[4]);
		} else if (string.equals("维修车间")) {
			mTv1.setText(rescueRoomInfo[0]);
			mTv2.setText(rescueRoomInfo[1]);
			mTv3.setText(rescueRoomInfo[2]);
			mTv4.setText(rescueRoomInfo[3]);
			mTv5.setText(rescueRoomInfo[4]);
		} else if (string.equals("员工寝室")) {
			mTv1.setText(personRoomInfo[0]);
			mTv2.setText(personRoomInfo[1]);
			mTv3.setText(personRoomInfo[2]);
			mTv4.setText(personRoomInfo[3]);
			mTv5.setText(personRoomInfo[4]);
		}
	}

	/**
	 * The request code is the slot number 1 to 5, and EXTRA_OUTPUT makes the camera write the full
	 * image to destFile.
	 */
	private void takeCamera(int requestCode) {
		// 拍照
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri imageUri = Uri.fromFile(destFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture saves nothing.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Returns true only when handling of slots 1 to 5 stops early; a saved photo or another
		// request code still reaches super.
		if (savePhotoAndSaveToOffline(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean savePhotoAndSaveToOffline(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 5) {
			// resultCode -1 is RESULT_OK, so this guards callers other than onActivityResult,
			// which already filters it.
			if (resultCode != -1) {
				YXFile.writeLog("PhotoAndUpdownActivity result code is " + resultCode);
				return true;
			}
			String filename = setPhotoName(requestCode);
			// Reads a resized bitmap of the fixed capture file; a null bitmap is logged and the
			// slot stays unchanged.
			Bitmap bitmap = PhotoUtil.getInstance().getResizedBitmap(Constant.FILE_IMAGE_DIR + "photo.jpg");
			if (bitmap == null) {
				YXFile.writeLog("PhotoAndUpdownActivity " + filename + " bitmap == null");
				return true;
			}
			// A non-zero degree rotates the bitmap before saving, so a 90 degree photo of 400x300
			// is saved as 300x400.
			int degree = CaremaUtil.getBitmapDegree2(Constant.FILE_IMAGE_DIR + "photo.jpg");
			if (degree == 0) {
				mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFile(bitmap, filename, 60, "", "");
			} else {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				Bitmap returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFile(returnBm, filename, 60, "", "");
			}
			if (mBitmap == null) {
				YXFile.writeLog("PhotoAndUpdownActivity " + filename + " getBitmapAndSaveToFile bitmap == null");
				return true;
			}
			// If the camera also returned a content Uri, that entry is deleted so the app's named
			// copy is the one kept; a failure is only printed.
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
			// The slot shows the new bitmap before the copies and records are written.
			setImage(requestCode, resultCode);
			// 复制照片到离线目录
			try {
				// The offline copy uses the same file name; a failed copy is printed and the
				// records are still saved.
				FileManager.copyFile(Constant.FILE_IMAGE_DIR + filename + ".jpg",
						Constant.FILE_IMAGE_DIR_OFFLINE + filename + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The MD5 of the saved file ties the upload record and the offline record together.
			String fileMD5String = MD5Utils
					.getFileMD5String(new File(Constant.FILE_IMAGE_DIR + filename + ".jpg"));
			// The upload record is keyed by the slot file name and uses the session timestamp for
			// its id fields, with current address, time, MD5, coordinates and user id.
			PhotoUploadDB.getInstance().saveData(0, "" + mTimestampe, filename, -1,
					"" + mTimestampe, "" + mTimestampe, 3, "", 0, PrefsSys.getLocationAddress(),
					GpsUtils.getDateTime(), fileMD5String, PrefsSys.getLat(), PrefsSys.getLon(),
					PrefsSys.getUserId());
			// The offline record is stored with isupload -1 and isselect 1, and the timestamp as
			// its vin.
			FormOfflinePhoto photo = new FormOfflinePhoto();
			photo.setTimestamp(GpsUtils.getDateTime());
			photo.setVin("" + mTimestampe);
			photo.setAddress(PrefsSys.getLocationAddress());
			photo.setIsupload(-1);
			photo.setPhotoname(filename);
			photo.setLat(PrefsSys.getLat());
			photo.setLon(PrefsSys.getLon());
			photo.setMd5(fileMD5String);
			photo.setIsselect(1);
			OfflinePhotoDB.getInstance().saveOfflinePhoto(photo);
		}
		return false;
	}

	/**
	 * Shows mBitmap, which savePhotoAndSaveToOffline has just set, in the slot matching the
	 * request code.
	 */
	private void setImage(int requestCode, int resultCode) {
		if (requestCode == 1 && resultCode == -1) {
			mIv1.setImageBitmap(mBitmap);
		} else if (requestCode == 2 && resultCode == -1) {
			mIv2.setImageBitmap(mBitmap);
		} else if (requestCode == 3 && resultCode == -1) {
			mIv3.setImageBitmap(mBitmap);
		} else if (requestCode == 4 && resultCode == -1) {
			mIv4.setImageBitmap(mBitmap);
		} else if (requestCode == 5 && resultCode == -1) {
			mIv5.setImageBitmap(mBitmap);
		}
	}

	@NonNull 
	private String setPhotoName(int requestCode) {
		String filename = "";
		if (requestCode == 1) {
			filename = photoHead + "1";
		} else if (requestCode == 2) {
			filename = photoHead + "2";
		} else if (requestCode == 3) {
			filename = photoHead + "3";
		} else if (requestCode == 4) {
			filename = photoHead + "4";
		} else if (requestCode == 5) {
			filename = photoHead + "5";
		}
		return filename;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events are consumed here and the screen closes
		// only through giveupPhotoAndDeleteDB.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			giveupPhotoAndDeleteDB();
		}
		return true;
	}

	private void giveupPhotoAndDeleteDB() {
		// Without any photo the screen closes at once; otherwise a confirm dialog deletes each
		// existing slot photo, removes its upload record and unselects its offline record, found
		// by the MD5 of the offline copy, before closing.
		boolean isCamera = false;
		for (int i = 1; i <= 5; i++) {
			if (PhotoUtil.getInstance().getPhotoSize(photoHead + i) > 0) {
				isCamera = true;
				break;
			}
		}
		if (isCamera) {
			final String mMsgHint = getString(R.string.ensure_back_delete_photo);
			new DialogView(FiveSCameraActivity.this, new DialogView.ConfirmListener() {

				@Override
				public void onClick() {
					for (int i = 1; i <= 5; i++) {
						String photoname = photoHead + i;
						if (PhotoUtil.getInstance().getPhotoSize(photoname) > 0) {
							PhotoUtil.getInstance().deletePhoto(photoname);
							PhotoUploadDB.getInstance().delePhoto(photoname);
							String fileMD5String = MD5Utils.getFileMD5String(
									new File(Constant.FILE_IMAGE_DIR_OFFLINE + photoname + ".jpg"));
							OfflinePhotoDB.getInstance().setUnSelectByMd5(fileMD5String);
						}
					}
					FiveSCameraActivity.this.finish();
				}
			}, mMsgHint).show();
		} else {
			FiveSCameraActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// The PhotoUtil cache is cleared when the screen is destroyed.
		PhotoUtil.getInstance().clearCache();
	}
}

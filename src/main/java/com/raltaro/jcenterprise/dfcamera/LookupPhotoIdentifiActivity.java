/*
 * Shows an appraisal's 18 photo slots (6 rows by 3 columns) and keeps each in step with a server
 * image list and the local upload records. onCreate reads the Appraisal extra, and initView builds
 * the case name that prefixes every photo name; getData then shows a progress dialog and sends a
 * query whose answer arrives in LoginInformer. On success the informer stores the response in
 * mResult and runs initImageInform for every slot, which picks the image, mark and button label
 * from the server names, local bitmaps, FormPhotoUpload rows and FormOfflinePhoto rows. The button
 * label then drives btnOnclick, which either downloads from mResult's URL or re-queues an upload
 * and starts a 5-second polling timer. Polling continues while PhotoUploadDB still reports
 * unuploaded photos for the case, and onDestroy clears the photo cache and stops the query and
 * both timers.
 */
package com.raltaro.jcenterprise.dfcamera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.DnGetImageUrlProtocol;
import com.raltaro.jcenterprise.rescue.servicer.GetImageUrlProtocol;
import com.raltaro.jcenterprise.rescue.servicer.Images;
import com.raltaro.jcenterprise.rescue.servicer.photo.Appraisal;
import com.raltaro.jcenterprise.rescue.servicer.photo.BigPhotoActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoUploadDB;
import com.raltaro.jcenterprise.rescue.servicer.photo.UploadPhotoService;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormOfflinePhoto;
import com.raltaro.litepal.FormPhotoUpload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Acts as the click listener for all 36 slot views; onClick routes each id to a row and column.
 */
public class LookupPhotoIdentifiActivity extends FragmentActivity implements
		View.OnClickListener {
	private static String TAG = LookupPhotoRescueActivity.class
			.getSimpleName();
	/**
	 * Repeating 5-second query timer, created lazily by FiveSecondGetImageUrlProtocol and reused
	 * afterwards; it is stopped when no unuploaded photo remains for the case, or in onDestroy.
	 */
	private Timer mTimer;
	/**
	 * Last response whose rc was 0. btnOnclick builds download URLs from it, and the 下载 label is
	 * only set inside initImageInform, which runs after this field is assigned.
	 */
	private DnGetImageUrlProtocol mResult;
	/**
	 * One-shot timer that fires a single re-query about 1000 ms after a slot is seen with isupload
	 * 1; onPeriod stops it after that one query.
	 */
	private Timer mOneSecondTimer;
	/**
	 * Cancelling this dialog, whether the user does it or the code does, runs the cancel listener
	 * set in getData, which calls stopLogin.
	 */
	private Dialog mLoginProgressDialog;
	/* 导航 */
	private CommonTitleView mTitle;

	/* 拍摄地址 车架号 鉴定单号 */
	private TextView mTvAddress, mTvCarVin, mTvIdentifyNum;
	/**
	 * Slot n maps to row (n-1)/3+1 and column (n-1)%3+1; for example, slot 11 maps to row 4,
	 * column 2, which matches the onClick cases and the informer calls.
	 */
	private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8,
			mBtn9, mBtn10, mBtn11, mBtn12, mBtn13, mBtn14, mBtn15, mBtn16,
			mBtn17, mBtn18;
	private ImageView mMark1, mMark2, mMark3, mMark4, mMark5, mMark6, mMark7,
			mMark8, mMark9, mMark10, mMark11, mMark12, mMark13, mMark14,
			mMark15, mMark16, mMark17, mMark18;
	private ImageView mImageView1, mImageView2, mImageView3, mImageView4,
			mImageView5, mImageView6, mImageView7, mImageView8, mImageView9,
			mImageView10, mImageView11, mImageView12, mImageView13,
			mImageView14, mImageView15, mImageView16, mImageView17,
			mImageView18;
	/**
	 * Read from the "baoxiuItem" intent extra. initView, getData and both timers dereference it,
	 * so the activity needs that extra.
	 */
	private Appraisal mAppraisal;
	/**
	 * Set in initView to "JDD_" + vin + "_" + sno. Every slot photo name is this value plus
	 * "_row_column".
	 */
	private String mStrCaseName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lookup_photo_identifi_activity);

		// Must be read before initView and getData, because both use it straight away.
		mAppraisal = (Appraisal) getIntent().getSerializableExtra("baoxiuItem");

		// initView must run before getData: it sets mStrCaseName and the view fields that the
		// asynchronous query response writes to.
		initTitle();
		initView();

		getData();
	}

	// 查询图片列表
	private void getData() {
		// 展示查询中对话框
		mLoginProgressDialog = ProgressDialog.show(this, getResources()
				.getString(R.string.please_wait), "正在查询");
		// Cancellable, so the user can abort the query through the listener below. Each response
		// also cancels the dialog in code.
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// 通知停止查询
						GetImageUrlProtocol.getInstance().stopLogin();
					}
				});
		// 开始查询
		GetImageUrlProtocol.getInstance().sendQuery(mAppraisal.getId(),
				mAppraisal.getSno(), (byte) 2, new LoginInformer());
	}

	/**
	 * Sets one slot's view state. There are three main branches: the server lists the name, a
	 * local file exists without a server entry, or neither exists and an offline album copy is
	 * searched for. Slots that match no case keep whatever state they already have.
	 */
	private void initImageInform(ArrayList<String> photoNames, Button btn,
			ImageView mark, ImageView imageView, int row, int column) {
		if (photoNames.contains(mStrCaseName + "_" + row + "_" + column)) {
			String imageName = mStrCaseName + "_" + row + "_" + column;
			Bitmap bitmap = PhotoUtil.getInstance().getBitmap(imageName, false);
			// Server has the photo but no local file exists, so the label becomes 下载 and
			// btnOnclick will download it from mResult's URL.
			if (bitmap == null) {
				btn.setText("下载");
				btn.setBackgroundResource(R.drawable.background_btn_white_green);
				mark.setImageResource(R.drawable.icon_correct);
			} else {
				imageView.setImageBitmap(bitmap);
				mark.setImageResource(R.drawable.icon_correct);
				// Any FormPhotoUpload row for this name marks the slot as uploaded; with no row,
				// the button keeps its current look.
				List<FormPhotoUpload> formPhotoUploads = DataSupport
						.where("photoname = ?", mStrCaseName + "_" + row + "_"
								+ column).find(FormPhotoUpload.class);
				if (formPhotoUploads.size() > 0) {
					// 已上传
					btn.setBackgroundResource(R.drawable.bg_unpress_green);
					btn.setTextColor(getResources().getColor(R.color.white));
					btn.setText("已上传");

					// 服务器已有该图片，本地记录未标记时更新为上传成功
					List<FormPhotoUpload> unuploadedPhotos = DataSupport
							.where("photoname = ? and isupload = ?",
									mStrCaseName + "_" + row + "_" + column,
									"1").find(FormPhotoUpload.class);
					if (unuploadedPhotos.size() == 0) {
						PhotoUploadDB.getInstance().uploadPhotoSucced(imageName);
					}

				}
				YLog.e("service", "formPhotoUploads.size " + row + "-" + column
						+ " " + formPhotoUploads.size());
			}
		} else {
			Bitmap bitmap = PhotoUtil.getInstance().getBitmap(
					mStrCaseName + "_" + row + "_" + column, false);
			// A local file exists but the server does not list it, so the state comes from the
			// upload records. Rows with isupload -3 are skipped, and with no other row the slot
			// stays unchanged.
			if (bitmap != null) {
				// 显示未上传失败的图片（文件存在，但不是已上传状态）
				List<FormPhotoUpload> formPhotoUploads = DataSupport
						.where("photoname = ? and isupload != ?",
								mStrCaseName + "_" + row + "_" + column, "-3")
						.find(FormPhotoUpload.class);
				if (formPhotoUploads.size() > 0) {
					// Only the first matching row is consulted.
					int isupload = formPhotoUploads.get(0).getIsupload();
					// State 0 shows 上传中 when PrefsSys names this photo as the one currently
					// uploading, and 待上传 otherwise; the button is disabled in both cases.
					if (isupload == 0) {
						// 上传中/待上传
						if (PrefsSys.getUploadRescuePhotoname().equals(
								mStrCaseName + "_" + row + "_" + column)) {
							btn.setText("上传中");
						} else {
							btn.setText("待上传");
						}
						btn.setBackgroundResource(R.drawable.bg_unpress_green);
						btn.setTextColor(getResources().getColor(R.color.white));
						btn.setClickable(false);
						imageView.setImageBitmap(bitmap);
						mark.setImageResource(R.drawable.icon_upload);
					} else if (isupload == 1 || isupload == -1
							|| isupload == -2) {
						// 上传失败
						mark.setImageResource(R.drawable.icon_error);
						imageView.setImageBitmap(bitmap);
						btn.setText("补传");
						btn.setBackgroundResource(R.drawable.background_btn_white_green);
						btn.setClickable(true);
						YXFile.writeLog("补传 photoname = " + mStrCaseName + "_"
								+ row + "_" + column + " isupload = " + isupload);
						// 定时器未运行时，1秒后重新请求一次
						if (isupload == 1
								&& (mOneSecondTimer == null || !mOneSecondTimer
										.isRunning())) {
							mOneSecondTimer = new Timer(new TimerListener() {

								@Override
								public void onPeriod(Object obj) {
									// 发起请求
									GetImageUrlProtocol.getInstance().sendQuery(
											mAppraisal.getId(),
											mAppraisal.getSno(), (byte) 2,
											new LoginInformer());
									// 停止
									mOneSecondTimer.stop();
								}
							});
							mOneSecondTimer.start(1 * 1000);
						}
					} else if (isupload == -4) {
						btn.setBackgroundResource(R.drawable.shape_background_red_stroke_red);
						btn.setTextColor(getResources().getColor(R.color.white));
						btn.setClickable(false);
						btn.setText("验证错误");
						YXFile.writeLog("验证错误 photoname = " + mStrCaseName + "_"
								+ row + "_" + column + " isupload = " + isupload);
						mark.setImageResource(R.drawable.icon_error);
					}
				}
			} else {
				// 显示未上传失败的离线相册图片 补传
				// 查询原文件是否存在，存在->显示补传按钮
				List<FormPhotoUpload> formPhotoUploads = DataSupport
						.where("photoname = ? and isupload != ?",
								mStrCaseName + "_" + row + "_" + column, "-3")
						.find(FormPhotoUpload.class);
				if (formPhotoUploads.size() > 0) {
					int isupload = formPhotoUploads.get(0).getIsupload();
					// Only the failure states 1, -1 and -2 try the offline album; any other state
					// hides the button.
					if (isupload == 1 || isupload == -1 || isupload == -2) {
						// upload 的md5
						String md5 = formPhotoUploads.get(0).getMd5();
						// 根据md5在离线相册中找到文件
						List<FormOfflinePhoto> formOfflinePhotos = DataSupport
								.where("md5 = ?", md5).find(
										FormOfflinePhoto.class);
						if (formOfflinePhotos.size() > 0) {
							String photoname = formOfflinePhotos.get(0)
									.getPhotoname();
							// 读取图片，若存在图片，则显示
							Bitmap offlineBitmap = PhotoUtil.getInstance()
									.getBitmapOffline(photoname, false);
							Bitmap bit = null;
							// The file is copied into the main image directory under the slot
							// name, for example FILE_IMAGE_DIR + "JDD_ABC_123_2_3.jpg", so later
							// getBitmap calls and imageviewOnclick find it there.
							if (offlineBitmap != null) {
								try {
									// 复制文件
									FileManager
											.copyFile(
													Constant.FILE_IMAGE_DIR_OFFLINE
															+ photoname
															+ ".jpg",
													Constant.FILE_IMAGE_DIR
															+ mStrCaseName
															+ "_" + row + "_"
															+ column + ".jpg");
									bit = PhotoUtil.getInstance().getBitmap(
											mStrCaseName + "_" + row + "_"
													+ column);
								} catch (IOException e) {
									e.printStackTrace();
								}
								// 显示
								mark.setImageResource(R.drawable.icon_error);
								imageView.setImageBitmap(bit);
								btn.setText("补传");
								btn.setBackgroundResource(R.drawable.background_btn_white_green);
								YXFile.writeLog("补传离线相册匹配 photoname = "
										+ mStrCaseName + "_" + row + "_"
										+ column + " isupload = " + isupload);
							}
						}
					} else {
						btn.setVisibility(View.GONE);
					}
				} else {
					// 什么都没有，没有图片，没有上传信息
					btn.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Finds every slot view and builds mStrCaseName; the query response relies on both.
	 */
	private void initView() {
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvCarVin = (TextView) findViewById(R.id.tv_car_vin);
		mTvIdentifyNum = (TextView) findViewById(R.id.tv_identify_num);

		mTvCarVin.setText(mAppraisal.getVin());
		mTvIdentifyNum.setText(mAppraisal.getSno());

		// For vin "ABC" and sno "123", this gives "JDD_ABC_123", and slot row 2, column 3 becomes
		// "JDD_ABC_123_2_3".
		mStrCaseName = "JDD" + "_" + mAppraisal.getVin() + "_"
				+ mAppraisal.getSno();

		mMark1 = (ImageView) findViewById(R.id.mark1);
		mMark10 = (ImageView) findViewById(R.id.mark10);
		mMark2 = (ImageView) findViewById(R.id.mark2);
		mMark11 = (ImageView) findViewById(R.id.mark11);
		mMark3 = (ImageView) findViewById(R.id.mark3);
		mMark12 = (ImageView) findViewById(R.id.mark12);
		mMark4 = (ImageView) findViewById(R.id.mark4);
		mMark13 = (ImageView) findViewById(R.id.mark13);
		mMark5 = (ImageView) findViewById(R.id.mark5);
		mMark14 = (ImageView) findViewById(R.id.mark14);
		mMark6 = (ImageView) findViewById(R.id.mark6);
		mMark15 = (ImageView) findViewById(R.id.mark15);
		mMark7 = (ImageView) findViewById(R.id.mark7);
		mMark16 = (ImageView) findViewById(R.id.mark16);
		mMark8 = (ImageView) findViewById(R.id.mark8);
		mMark17 = (ImageView) findViewById(R.id.mark17);
		mMark9 = (ImageView) findViewById(R.id.mark9);
		mMark18 = (ImageView) findViewById(R.id.mark18);

		mImageView1 = (ImageView) findViewById(R.id.imageView1);
		mImageView10 = (ImageView) findViewById(R.id.imageView10);
		mImageView2 = (ImageView) findViewById(R.id.imageView2);
		mImageView11 = (ImageView) findViewById(R.id.imageView11);
		mImageView3 = (ImageView) findViewById(R.id.imageView3);
		mImageView12 = (ImageView) findViewById(R.id.imageView12);
		mImageView4 = (ImageView) findViewById(R.id.imageView4);
		mImageView13 = (ImageView) findViewById(R.id.imageView13);
		mImageView5 = (ImageView) findViewById(R.id.imageView5);
		mImageView14 = (ImageView) findViewById(R.id.imageView14);
		mImageView6 = (ImageView) findViewById(R.id.imageView6);
		mImageView15 = (ImageView) findViewById(R.id.imageView15);
		mImageView7 = (ImageView) findViewById(R.id.imageView7);
		mImageView16 = (ImageView) findViewById(R.id.imageView16);
		mImageView8 = (ImageView) findViewById(R.id.imageView8);
		mImageView17 = (ImageView) findViewById(R.id.imageView17);
		mImageView9 = (ImageView) findViewById(R.id.imageView9);
		mImageView18 = (ImageView) findViewById(R.id.imageView18);

		// Image taps open the full-size view, while button taps act on the button's current label.
		mImageView1.setOnClickListener(this);
		mImageView10.setOnClickListener(this);
		mImageView2.setOnClickListener(this);
		mImageView11.setOnClickListener(this);
		mImageView3.setOnClickListener(this);
		mImageView12.setOnClickListener(this);
		mImageView4.setOnClickListener(this);
		mImageView13.setOnClickListener(this);
		mImageView5.setOnClickListener(this);
		mImageView14.setOnClickListener(this);
		mImageView6.setOnClickListener(this);
		mImageView15.setOnClickListener(this);
		mImageView7.setOnClickListener(this);
		mImageView16.setOnClickListener(this);
		mImageView8.setOnClickListener(this);
		mImageView17.setOnClickListener(this);
		mImageView9.setOnClickListener(this);
		mImageView18.setOnClickListener(this);

		mBtn1 = (Button) findViewById(R.id.btn1);
		mBtn10 = (Button) findViewById(R.id.btn10);
		mBtn2 = (Button) findViewById(R.id.btn2);
		mBtn11 = (Button) findViewById(R.id.btn11);
		mBtn3 = (Button) findViewById(R.id.btn3);
		mBtn12 = (Button) findViewById(R.id.btn12);
		mBtn4 = (Button) findViewById(R.id.btn4);
		mBtn13 = (Button) findViewById(R.id.btn13);
		mBtn5 = (Button) findViewById(R.id.btn5);
		mBtn14 = (Button) findViewById(R.id.btn14);
		mBtn6 = (Button) findViewById(R.id.btn6);
		mBtn15 = (Button) findViewById(R.id.btn15);
		mBtn7 = (Button) findViewById(R.id.btn7);
		mBtn16 = (Button) findViewById(R.id.btn16);
		mBtn8 = (Button) findViewById(R.id.btn8);
		mBtn17 = (Button) findViewById(R.id.btn17);
		mBtn9 = (Button) findViewById(R.id.btn9);
		mBtn18 = (Button) findViewById(R.id.btn18);

		mBtn1.setOnClickListener(this);
		mBtn10.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn11.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn12.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn13.setOnClickListener(this);
		mBtn5.setOnClickListener(this);
		mBtn14.setOnClickListener(this);
		mBtn6.setOnClickListener(this);
		mBtn15.setOnClickListener(this);
		mBtn7.setOnClickListener(this);
		mBtn16.setOnClickListener(this);
		mBtn8.setOnClickListener(this);
		mBtn17.setOnClickListener(this);
		mBtn9.setOnClickListener(this);
		mBtn18.setOnClickListener(this);
	}

	private void initTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle("保修单详情");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The title bar has only a back button, which finishes the activity.
		mTitle.setRightButtonGone();
	}

	@Override
	public void onClick(View v) {
		// Each id maps to the same row and column pair that the informer uses for that slot.
		switch (v.getId()) {
		case R.id.imageView1:
			imageviewOnclick(1, 1);
			break;

		case R.id.imageView2:
			imageviewOnclick(1, 2);
			break;

		case R.id.imageView3:
			imageviewOnclick(1, 3);
			break;

		case R.id.imageView4:
			imageviewOnclick(2, 1);
			break;

		case R.id.btn1:
			btnOnclick(mBtn1, mMark1, mImageView1, 1, 1);
			break;

		case R.id.btn2:
			btnOnclick(mBtn2, mMark2, mImageView2, 1, 2);
			break;

		case R.id.btn3:
			btnOnclick(mBtn3, mMark3, mImageView3, 1, 3);
			break;

		case R.id.btn4:
			btnOnclick(mBtn4, mMark4, mImageView4, 2, 1);
			break;

		case R.id.imageView5:
			imageviewOnclick(2, 2);
			break;

		case R.id.btn5:
			btnOnclick(mBtn5, mMark5, mImageView5, 2, 2);
			break;

		case R.id.imageView6:
			imageviewOnclick(2, 3);
			break;

		case R.id.btn6:
			btnOnclick(mBtn6, mMark6, mImageView6, 2, 3);
			break;

		case R.id.imageView7:
			imageviewOnclick(3, 1);
			break;

		case R.id.btn7:
			btnOnclick(mBtn7, mMark7, mImageView7, 3, 1);
			break;

		case R.id.imageView8:
			imageviewOnclick(3, 2);
			break;

		case R.id.btn8:
			btnOnclick(mBtn8, mMark8, mImageView8, 3, 2);
			break;

		case R.id.imageView9:
			imageviewOnclick(3, 3);
			break;

		case R.id.btn9:
			btnOnclick(mBtn9, mMark9, mImageView9, 3, 3);
			break;

		case R.id.imageView10:
			imageviewOnclick(4, 1);
			break;

		case R.id.btn10:
			btnOnclick(mBtn10, mMark10, mImageView10, 4, 1);
			break;

		case R.id.imageView11:
			imageviewOnclick(4, 2);
			break;

		case R.id.btn11:
			btnOnclick(mBtn11, mMark11, mImageView11, 4, 2);
			break;

		case R.id.imageView12:
			imageviewOnclick(4, 3);
			break;

		case R.id.btn12:
			btnOnclick(mBtn12, mMark12, mImageView12, 4, 3);
			break;

		case R.id.imageView13:
			imageviewOnclick(5, 1);
			break;

		case R.id.btn13:
			btnOnclick(mBtn13, mMark13, mImageView13, 5, 1);
			break;

		case R.id.imageView14:
			imageviewOnclick(5, 2);
			break;

		case R.id.btn14:
			btnOnclick(mBtn14, mMark14, mImageView14, 5, 2);
			break;

		case R.id.imageView15:
			imageviewOnclick(5, 3);
			break;

		case R.id.btn15:
			btnOnclick(mBtn15, mMark15, mImageView15, 5, 3);
			break;

		case R.id.imageView16:
			imageviewOnclick(6, 1);
			break;

		case R.id.btn16:
			btnOnclick(mBtn16, mMark16, mImageView16, 6, 1);
			break;

		case R.id.imageView17:
			imageviewOnclick(6, 2);
			break;

		case R.id.btn17:
			btnOnclick(mBtn17, mMark17, mImageView17, 6, 2);
			break;

		case R.id.imageView18:
			imageviewOnclick(6, 3);
			break;

		case R.id.btn18:
			btnOnclick(mBtn18, mMark18, mImageView18, 6, 3);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens BigPhotoActivity only when a local file exists for the slot; otherwise the tap does
	 * nothing.
	 */
	private void imageviewOnclick(int row, int column) {
		String imageName = mStrCaseName + "_" + row + "_" + column;
		Bitmap bitmap = PhotoUtil.getInstance().getBitmap(imageName, false);

		if (bitmap != null) {
			Intent intent = new Intent();
			intent.setClass(this, BigPhotoActivity.class);
			intent.putExtra("type", 201);
			intent.putExtra("photoFile", imageName);
			startActivity(intent);
		}
	}

	/**
	 * Acts on the label set by initImageInform or by this method. Only 下载 and 补传 do anything;
	 * labels such as 上传中, 待上传, 已上传 and 验证错误 are ignored.
	 */
	private void btnOnclick(final Button btn, final ImageView mark,
			final ImageView imageView, int row, int column) {
		if (btn.getText().toString().equals("下载")) {
			// The label changes first, so a second tap no longer matches 下载 and cannot start a
			// second download.
			btn.setText("正在下载");
			final String url = mResult.getUrl();
			String name = mStrCaseName + "_" + row + "_" + column + ".jpg";
			// Strips the extension, so "JDD_ABC_123_1_2.jpg" becomes "JDD_ABC_123_1_2", the name
			// PhotoUtil looks up.
			final String photoName = name.replace(".jpg", "");
			if (!TextUtils.isEmpty(url + name)) {
				// When loading ends, the callback reads the bitmap back from PhotoUtil by
				// photoName, marks the slot correct and hides the button.
				AsyncImageLoader.loadDrawable(url + name, photoName,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(String imageId) {
								Bitmap bitmap = PhotoUtil
										.getInstance()
										.getBitmap(photoName, false);
								imageView.setImageBitmap(bitmap);
								mark.setImageResource(R.drawable.icon_correct);
								btn.setVisibility(View.GONE);
							}
						});
			}
		} else if (btn.getText().toString().equals("补传")) {
			// Marks the photo as not uploaded and starts UploadPhotoService, then shows the
			// disabled uploading state until a later refresh replaces it.
			PhotoUploadDB.getInstance().setUnuploadByPhotoname(
					mStrCaseName + "_" + row + "_" + column);
			Intent servicePhoto = new Intent();
			servicePhoto.setClass(this, UploadPhotoService.class);
			startService(servicePhoto);
			mark.setImageResource(R.drawable.icon_upload);

			btn.setText("上传中");
			btn.setBackgroundResource(R.drawable.bg_unpress_green);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setClickable(false);
			// 5s请求一次图片列表
			FiveSecondGetImageUrlProtocol();
		}
	}

	/* ---------------------------- 图片上传 ---------------------------- */
	private void FiveSecondGetImageUrlProtocol() {
		// 创建新的
		if (mTimer == null) {
			// Created once; later calls restart the same timer with a 5000 ms period. Unlike
			// mOneSecondTimer, its listener never stops itself, so it is stopped only by the
			// informer or by onDestroy.
			mTimer = new Timer(new TimerListener() {

				@Override
				public void onPeriod(Object obj) {
					// 发起请求
					GetImageUrlProtocol.getInstance().sendQuery(
							mAppraisal.getId(), mAppraisal.getSno(), (byte) 2,
							new LoginInformer());
				}
			});
			mTimer.start(5 * 1000);
		} else {
			// The informer calls this after every successful response while uploads are pending,
			// so the existing timer is restarted each time.
			mTimer.start(5 * 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the query and the polling timer, so no callback touches this activity's views
		// after it is gone. A pending mOneSecondTimer is stopped too.
		PhotoUtil.getInstance().clearCache();
		GetImageUrlProtocol.getInstance().stopLogin();
		// Both timers are created lazily, so either may still be null here.
		if (mTimer != null) {
			mTimer.stop();
		}
		if (mOneSecondTimer != null) {
			mOneSecondTimer.stop();
		}
	}

	/**
	 * Handles every query response, whether from getData, the one-second timer or the five-second
	 * timer. A new instance is created for each request, and all of them share the activity's
	 * fields.
	 */
	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (obj == null && result == 400) {
				// 初始化提示框
				WarningView warningView = new WarningView();
				// 提示错误
				warningView.toast(LookupPhotoIdentifiActivity.this, result,
						null);
				// 取消查询中对话框
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.cancel();
				}
			}
			// A result of 0 means a response arrived; its rc then selects success, a generic
			// failure or a server error message.
			if (result == 0) {
				DnGetImageUrlProtocol loginResult = (DnGetImageUrlProtocol) obj;
				// 访问成功
				if (loginResult != null && loginResult.getRc() == 0) {
					// Stored before the slots are refreshed, so any 下载 label set below already has
					// a URL to download from.
					mResult = loginResult;
					if (loginResult.getImageNames() != null
							&& loginResult.getImageNames().size() > 0) {
						// The shooting address comes only from the first listed image.
						mTvAddress.setText(loginResult.getImageNames()
								.get(0).getShootAddress());
					}
					ArrayList<Images> imageNames = loginResult
							.getImageNames();
					// Server names lose ".jpg", so "JDD_ABC_123_2_3.jpg" becomes "JDD_ABC_123_2_3"
					// and can be compared with the slot names.
					ArrayList<String> photoNames = new ArrayList<String>();
					for (int i = 0; imageNames != null && i < imageNames.size(); i++) {
						photoNames.add(imageNames.get(i).getName()
								.replace(".jpg", ""));
					}
					// All 18 slots are re-evaluated on every response, so the view follows the
					// latest server list and database state.
					initImageInform(photoNames, mBtn1, mMark1, mImageView1,
							1, 1);
					initImageInform(photoNames, mBtn2, mMark2, mImageView2,
							1, 2);
					initImageInform(photoNames, mBtn3, mMark3, mImageView3,
							1, 3);
					initImageInform(photoNames, mBtn4, mMark4, mImageView4,
							2, 1);
					initImageInform(photoNames, mBtn5, mMark5, mImageView5,
							2, 2);
					initImageInform(photoNames, mBtn6, mMark6, mImageView6,
							2, 3);
					initImageInform(photoNames, mBtn7, mMark7, mImageView7,
							3, 1);
					initImageInform(photoNames, mBtn8, mMark8, mImageView8,
							3, 2);
					initImageInform(photoNames, mBtn9, mMark9, mImageView9,
							3, 3);
					initImageInform(photoNames, mBtn10, mMark10,
							mImageView10, 4, 1);
					initImageInform(photoNames, mBtn11, mMark11,
							mImageView11, 4, 2);
					initImageInform(photoNames, mBtn12, mMark12,
							mImageView12, 4, 3);
					initImageInform(photoNames, mBtn13, mMark13,
							mImageView13, 5, 1);
					initImageInform(photoNames, mBtn14, mMark14,
							mImageView14, 5, 2);
					initImageInform(photoNames, mBtn15, mMark15,
							mImageView15, 5, 3);
					initImageInform(photoNames, mBtn16, mMark16,
							mImageView16, 6, 1);
					initImageInform(photoNames, mBtn17, mMark17,
							mImageView17, 6, 2);
					initImageInform(photoNames, mBtn18, mMark18,
							mImageView18, 6, 3);

					// 如果有未上传的照片则再次请求，没有的话则终止5秒一次的请求
					LinkedList<String> uploadLists = new LinkedList<String>();
					// Fills the list with this case's unuploaded photos. A non-empty list keeps
					// the five-second polling going, and an empty one stops it.
					PhotoUploadDB.getInstance()
							.getUnuploadPhotoJiandingdanByCasename(
									uploadLists, mStrCaseName);
					if (uploadLists.size() > 0) {
						FiveSecondGetImageUrlProtocol();
					} else {
						if (mTimer != null) {
							mTimer.stop();
							// stopLogin runs only when a polling timer exists.
							GetImageUrlProtocol.getInstance().stopLogin();
						}
					}

					// 取消查询中对话框
					if (mLoginProgressDialog != null) {
						// The dialog is dismissed only after all slots have been refreshed.
						mLoginProgressDialog.cancel();
					}

				} else if (loginResult != null && loginResult.getRc() == 1) {
					// 初始化提示框
					WarningView warningView = new WarningView();
					// 提示错误
					warningView.toast(LookupPhotoIdentifiActivity.this,
							"请求失败请稍候再试");
					// 取消查询中对话框
					if (mLoginProgressDialog != null) {
						mLoginProgressDialog.cancel();
					}
				} else {
					// 初始化提示框
					WarningView warningView = new WarningView();
					// 提示错误
					warningView.toast(LookupPhotoIdentifiActivity.this,
							loginResult.getErrMsg());
					// 取消查询中对话框
					if (mLoginProgressDialog != null) {
						mLoginProgressDialog.cancel();
					}
				}
			} else {
				// 初始化提示框
				WarningView warningView = new WarningView();
				// 提示错误
				warningView.toast(LookupPhotoIdentifiActivity.this, result,
						null);
				// 取消查询中对话框
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.cancel();
				}
			}
		}
	}
}

/*
 * Shows the five photo slots of one 5S inspection record, with captions chosen by the record's
 * image type, and matches each slot against the server's image list and the local upload records.
 * onCreate reads the Station5SItem extra, builds the shared photo name prefix, shows any local
 * files at once, opens a progress dialog and sends an image-URL query. GetImageUrlInformer handles
 * the reply: it cancels the dialog, keeps the response in mResult and runs initImage for every
 * slot to set its button, mark and picture. Button taps then either download from mResult's URL or
 * start a re-upload through UploadPhotoService. While this record's timestamp still has unuploaded
 * photos, a five-second timer repeats the query, and onDestroy stops the query and the timer.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.DnGetImageUrlProtocol;
import com.raltaro.jcenterprise.rescue.servicer.GetImageUrlProtocol;
import com.raltaro.jcenterprise.rescue.servicer.Images;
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

public class FiveSCameraInfoActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Slots are numbered 1 to 5, and the same number links one picture, caption, mark and button,
	 * as the onClick switch shows.
	 */
	private ImageView mIv1, mIv2, mIv3, mIv4, mIv5; 
	private TextView mTv1, mTv2, mTv3, mTv4, mTv5; 
	private ImageView mIvUploadMark1, mIvUploadMark2, mIvUploadMark3, mIvUploadMark4, mIvUploadMark5; 
	private Button mBtnUpload1, mBtnUpload2, mBtnUpload3, mBtnUpload4, mBtnUpload5; 
	private EditText mEtIdentifyNum, mEtResult, mEtPhotoType, mEtBetter;
	private CommonTitleView mTitle;
	/**
	 * Each caption array holds exactly five entries, one per slot. initData picks one array when
	 * imageType is 1, 2 or 3.
	 */
	private String[] toolRoonInfo = {"独立专用工具库", "器具分区播放", "DFCV专用工具形边管理", "工具取用管理制度", "工具种类平面图"};
	private String[] rescueRoonInfo = {"维修车间分区标识统一", "维修场地放置有废料箱，废油池，清扫及时", "地沟标准化", "维修场地配套工位器具，重要部件维修时不落地", "维修车间管理标准，规章制度，责任分区图上墙"};
	private String[] personRoonInfo = {"人均使用面积不得小于3平米", "每居室居住人数小于6人", "每居室必须有储藏空间，衣柜，鞋柜", "被褥及洗漱用品统一", "独立或公用洗漱房"};
	private Station5SItem mStation5SItem;
	/**
	 * Holds the last reply with rc 0, which carries the base URL for downloads. initImage sets the
	 * download label only after this field is assigned, so a download tap always finds it set.
	 */
	private DnGetImageUrlProtocol mResult;
	private Dialog mAddStation5SProgressDialog;
	/**
	 * Created on first use by FiveSecondGetImageUrlProtocol and then reused, so only one polling
	 * timer exists per activity.
	 */
	private Timer mTimer;
	/**
	 * Every slot's file name is this prefix, an underscore and the slot number. For example, cuid
	 * 12 and timestamp 99 give "5S_12_99_3" for slot 3, stored as "5S_12_99_3.jpg".
	 */
	private String photoHead = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fives_camera_info_activity);
		// The activity needs the "Station5SItem" extra. The next line calls methods on it, so it
		// cannot be missing.
		mStation5SItem = (Station5SItem)this.getIntent().getSerializableExtra("Station5SItem");
		photoHead = "5S_"+mStation5SItem.getCuid()+"_"+mStation5SItem.getTimestamp();
		initTitle();
		initView();
		initData();
		// The dialog is opened before the query is sent, so the informer always has a dialog to
		// cancel when the reply comes back.
		showDialog();
		GetImageUrlProtocol.getInstance().sendQuery(mStation5SItem.getId(), "", (byte) 4, new GetImageUrlInformer());
	}
	
	/**
	 * Sets one slot's state from two facts: whether the server lists the photo name, and whether a
	 * local bitmap exists. The local upload records then choose the label. Every reply from the
	 * query, whether the first or a poll, calls this again, so labels get refreshed as uploads
	 * finish.
	 */
	private void initImage(ArrayList<String> photoNames, Button btn, ImageView mark, ImageView imageView, int index){ 
		if(photoNames.contains(photoHead+"_"+index)){//服务器存在此图片
			String imageName = photoHead+"_"+index;
			Bitmap bitmap = PhotoUtil.getInstance().getBitmap(imageName, false);
			if (bitmap==null) {//手机中不存在
				btn.setText("下载");
				btn.setVisibility(View.VISIBLE);
				btn.setBackgroundResource(R.drawable.background_btn_white_green);
				mark.setImageResource(R.drawable.icon_correct);
			} else {//手机中存在
				imageView.setImageBitmap(bitmap);
				mark.setImageResource(R.drawable.icon_correct);
				//服务器已有此图片，将仍标记为未上传的记录改为上传成功
				List<FormPhotoUpload> UnUploads = PhotoUploadDB.getInstance().getUploadSuccessList(photoHead+"_"+index, "0");
				if(UnUploads.size()>0){
					PhotoUploadDB.getInstance().uploadPhotoSucced(photoHead+"_"+index);
				}
				
				// Records with status "1" make the button read "uploaded". This branch never hides
				// the button, so a button made visible by an earlier pass stays visible.
				List<FormPhotoUpload> formPhotoUploads = PhotoUploadDB.getInstance().getUploadSuccessList(photoHead+"_"+index, "1");
				if(formPhotoUploads.size()>0){
					btn.setBackgroundResource(R.drawable.bg_unpress_green);
					btn.setTextColor(getResources().getColor(R.color.white));
					btn.setText("已上传");
					btn.setVisibility(View.VISIBLE);
				}
			}
		} else {//服务器不存在此图片
			Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoHead+"_"+index, false);
			if (bitmap!=null) {//手机中存在
				// Only the first record's isupload value counts. A value of 0 shows pending or
				// uploading and cannot be tapped. A value of 1, -1 or -2 offers a re-upload, and
				// -4 shows a verification error that cannot be tapped. Any other value leaves the
				// button as it was.
				List<FormPhotoUpload> formPhotoUploads = PhotoUploadDB.getInstance().getSubmitUploadList(photoHead+"_"+index, "-3");
				if(formPhotoUploads.size()>0){
					int isupload = formPhotoUploads.get(0).getIsupload();
					if(isupload == 0){
						// PrefsSys holds the name of the photo now being uploaded. Only that slot
						// reads "uploading", and the other slots read "pending".
						if(PrefsSys.getUploadRescuePhotoname().equals(photoHead+"_"+index)){
							btn.setText("正在上传");
						} else {
							btn.setText("待上传");
						}
						btn.setVisibility(View.VISIBLE);
						btn.setBackgroundResource(R.drawable.bg_unpress_green);
						btn.setTextColor(getResources().getColor(R.color.white));
						btn.setClickable(false);
						// The -4 branch below does not set the picture. That slot keeps whatever
						// initLocalPhoto showed earlier.
						imageView.setImageBitmap(bitmap);
						mark.setImageResource(R.drawable.icon_upload);
					}else if (isupload == 1 || isupload == -1 || isupload == -2) {
						mark.setImageResource(R.drawable.icon_error);
						imageView.setImageBitmap(bitmap);
						btn.setText("补传");
						btn.setVisibility(View.VISIBLE);
						btn.setBackgroundResource(R.drawable.rule_bg2);
					} else if(isupload == -4){
						btn.setBackgroundResource(R.drawable.shape_background_red_stroke_red);
						btn.setTextColor(getResources().getColor(R.color.white));
						btn.setClickable(false);
						btn.setText("验证错误");
						btn.setVisibility(View.VISIBLE);
						mark.setImageResource(R.drawable.icon_error);
					}
				}
			}else{//手机中不存在
				// With no local file, the slot can still be recovered from an offline photo. The
				// offline photo is matched by the MD5 stored in the upload record, and only failed
				// states 1, -1 and -2 qualify.
				List<FormPhotoUpload> formPhotoUploads = PhotoUploadDB.getInstance().getSubmitUploadList(photoHead+"_"+index, "-3");
				if(formPhotoUploads.size()>0){
					int isupload = formPhotoUploads.get(0).getIsupload();
					if(isupload == 1 || isupload == -1 || isupload == -2){
						String md5 = formPhotoUploads.get(0).getMd5();
						List<FormOfflinePhoto> formOfflinePhotos = OfflinePhotoDB.getInstance().getPhotoListByMD5(md5);
						if(formOfflinePhotos.size()>0){
							String photoname = formOfflinePhotos.get(0).getPhotoname();
							bitmap = PhotoUtil.getInstance().getBitmapOffline(photoname, false);
							Bitmap copiedBitmap = null;
							if(bitmap!=null){
								try {
									// The offline file is copied into the main image folder under
									// the slot's name, so later lookups by name (preview,
									// re-upload, this method) find it. If the copy throws,
									// copiedBitmap stays null and the picture is cleared, but the
									// re-upload button is still shown.
									FileManager.copyFile(Constant.FILE_IMAGE_DIR_OFFLINE+photoname+".jpg", Constant.FILE_IMAGE_DIR+photoHead+"_"+index+".jpg");
									copiedBitmap = PhotoUtil.getInstance().getBitmap(photoHead+"_"+index);
								} catch (IOException e) {
									e.printStackTrace();
								}
								mark.setImageResource(R.drawable.icon_error);
								imageView.setImageBitmap(copiedBitmap);
								btn.setText("补传");
								btn.setVisibility(View.VISIBLE);
								btn.setBackgroundResource(R.drawable.background_btn_white_green);
							}
						}
					} else {
						// Nothing is on the phone and nothing on the server can be re-uploaded, so
						// the slot gets no action button.
						btn.setVisibility(View.GONE);
					}
				} else {
					btn.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Starts polling, or restarts it if stopped. A call while the timer runs does nothing, so
	 * repeated re-upload taps never stack timers. Each tick sends a fresh query, and the reply may
	 * stop the timer once nothing is left to upload.
	 */
	private void FiveSecondGetImageUrlProtocol(){
		if(mTimer == null){
			mTimer = new Timer(new TimerListener() {
				@Override
				public void onPeriod(Object obj) {
					GetImageUrlProtocol.getInstance().sendQuery(mStation5SItem.getId(), "", (byte) 4, new GetImageUrlInformer());
				}
			});
			// 1000*5 = 5000 ms between queries.
			mTimer.start(1000*5);
		} else if(!mTimer.isRunning()){
			mTimer.start(1000*5);
		}
		
	}
	
	/**
	 * Fills the text fields and captions from the item and shows local photos before the server
	 * answers. Only initImage later decides the buttons.
	 */
	private void initData() {
		mEtIdentifyNum.setText(mStation5SItem.getIdentifyNum());
		mEtResult.setText(mStation5SItem.getRemarks());
		byte imageType = mStation5SItem.getImageType();
		
		// User type 1 hides mEtBetter and shows the result field. Type 2 hides the identify number
		// and mEtBetter. Any other type keeps the layout's own visibility.
		if(PrefsSys.getUserType() ==1){
			mEtBetter.setVisibility(View.GONE);
			mEtResult.setVisibility(View.VISIBLE);
		} else if(PrefsSys.getUserType() ==2){
			mEtIdentifyNum.setVisibility(View.GONE);
			mEtBetter.setVisibility(View.GONE);
		}
		// An imageType other than 1, 2 or 3 leaves the photo type field and all five captions as
		// the layout sets them.
		if(imageType == 1){
			mEtPhotoType.setText("工具库");
			mTv1.setText(toolRoonInfo[0]);
			mTv2.setText(toolRoonInfo[1]);
			mTv3.setText(toolRoonInfo[2]);
			mTv4.setText(toolRoonInfo[3]);
			mTv5.setText(toolRoonInfo[4]);
		}else if (imageType == 2) {
			mEtPhotoType.setText("维修车间");
			mTv1.setText(rescueRoonInfo[0]);
			mTv2.setText(rescueRoonInfo[1]);
			mTv3.setText(rescueRoonInfo[2]);
			mTv4.setText(rescueRoonInfo[3]);
			mTv5.setText(rescueRoonInfo[4]);
		}else if (imageType == 3) {
			mEtPhotoType.setText("员工寝室");
			mTv1.setText(personRoonInfo[0]);
			mTv2.setText(personRoonInfo[1]);
			mTv3.setText(personRoonInfo[2]);
			mTv4.setText(personRoonInfo[3]);
			mTv5.setText(personRoonInfo[4]);
		}
		initLocalPhoto(1, mIv1);
		initLocalPhoto(2, mIv2);
		initLocalPhoto(3, mIv3);
		initLocalPhoto(4, mIv4);
		initLocalPhoto(5, mIv5);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows the stored photo for this slot, or the camera placeholder when no local bitmap is
	 * found under the prefixed name.
	 */
	public void initLocalPhoto(int index, ImageView imageView){
		String imageName = photoHead+"_"+index;
		Bitmap bitmap = PhotoUtil.getInstance().getBitmap(imageName, false);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.image_default_camera);
		}
	}
	
	private void initView() {
		mIvUploadMark1 = (ImageView) findViewById(R.id.iv_upload_mark1);
		mIvUploadMark2 = (ImageView) findViewById(R.id.iv_upload_mark2);
		mIvUploadMark3 = (ImageView) findViewById(R.id.iv_upload_mark3);
		mIvUploadMark4 = (ImageView) findViewById(R.id.iv_upload_mark4);
		mIvUploadMark5 = (ImageView) findViewById(R.id.iv_upload_mark5);
		mBtnUpload1 = (Button) findViewById(R.id.btn_upload1);
		mBtnUpload2 = (Button) findViewById(R.id.btn_upload2);
		mBtnUpload3 = (Button) findViewById(R.id.btn_upload3);
		mBtnUpload4 = (Button) findViewById(R.id.btn_upload4);
		mBtnUpload5 = (Button) findViewById(R.id.btn_upload5);
		// The buttons and pictures all share this activity as their click listener. onClick tells
		// them apart by view ID.
		mBtnUpload1.setOnClickListener(this);
		mBtnUpload2.setOnClickListener(this);
		mBtnUpload3.setOnClickListener(this);
		mBtnUpload4.setOnClickListener(this);
		mBtnUpload5.setOnClickListener(this);
		
		mEtIdentifyNum = (EditText) findViewById(R.id.et_identify_num);
		mEtResult = (EditText) findViewById(R.id.et_result);
		mEtPhotoType = (EditText) findViewById(R.id.et_photo_type);
		mEtBetter = (EditText) findViewById(R.id.et_better);
		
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
		
	}

	private void initTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle(getString(R.string.fives_camera));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FiveSCameraInfoActivity.this.finish();
			}
		});

		mTitle.setRightButtonGone();
	}

	/**
	 * Sends picture taps to the full-size preview and button taps to the action handler, each with
	 * its slot number.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv1:
			imageOnclick(1);
			break;
		case R.id.iv2:
			imageOnclick(2);
			break;	
		case R.id.iv3:
			imageOnclick(3);
			break;	
		case R.id.iv4:
			imageOnclick(4);
			break;	
		case R.id.iv5:
			imageOnclick(5);
			break;
		case R.id.btn_upload1:
			imageControlOnclick(mBtnUpload1, mIvUploadMark1, mIv1, 1);
			break;
		case R.id.btn_upload2:
			imageControlOnclick(mBtnUpload2, mIvUploadMark2, mIv2, 2);
			break;	
		case R.id.btn_upload3:
			imageControlOnclick(mBtnUpload3, mIvUploadMark3, mIv3, 3);
			break;	
		case R.id.btn_upload4:
			imageControlOnclick(mBtnUpload4, mIvUploadMark4, mIv4, 4);
			break;	
		case R.id.btn_upload5:
			imageControlOnclick(mBtnUpload5, mIvUploadMark5, mIv5, 5);
			break;
		}
	}
	
	/**
	 * Opens the full-size viewer only when a local file exists for the slot. Tapping a placeholder
	 * does nothing.
	 */
	private void imageOnclick(int index){
		String imageName = photoHead+"_"+index;
		Bitmap bitmap = PhotoUtil.getInstance().getBitmap(imageName, false);
		if (bitmap != null) {
			Intent intent = new Intent();
			intent.setClass(FiveSCameraInfoActivity.this,BigPhotoActivity.class);
			intent.putExtra("type", 101);// 101标识本地大图
			intent.putExtra("photoFile", imageName);
			FiveSCameraInfoActivity.this.startActivity(intent);
		}
	}

	/**
	 * The button's current text serves as the slot's state: only the download and re-upload labels
	 * trigger an action. Other labels, such as uploading or uploaded, fall through with no effect.
	 */
	private void imageControlOnclick(Button btn, ImageView mark, ImageView imageView, int index){
		if(btn.getText().toString().equals("下载")){
			// The label changes before the download starts. A second tap no longer matches the
			// download label, so it cannot start a second download.
			btn.setText("正在下载");
			String url = mResult.getUrl();
			final String name = photoHead+"_"+index+".jpg";
			final String photoName = name.replace(".jpg", "");
			if(!TextUtils.isEmpty(url+name)){
				// The full URL is the server base URL plus the file name. The callback reads the
				// saved file back by name, shows it with the correct mark and hides the button.
				AsyncImageLoader.loadDrawable(url+name, photoName, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(String imageUrl) {
						Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoName, false);
						imageView.setImageBitmap(bitmap);
						mark.setImageResource(R.drawable.icon_correct);
						btn.setVisibility(View.GONE);
					}
				});
			}
		}else if(btn.getText().toString().equals("补传")){
			// Marks the slot's record as not uploaded so that UploadPhotoService picks it up. The
			// slot then shows uploading, locks the button and starts polling, so a later query
			// reply can move it to uploaded.
			PhotoUploadDB.getInstance().setUnuploadByPhotoname(photoHead+"_"+index);
			Intent servicePhoto = new Intent();
			servicePhoto.setClass(FiveSCameraInfoActivity.this, UploadPhotoService.class);
			this.startService(servicePhoto);
			mark.setImageResource(R.drawable.icon_upload);
			btn.setText("正在上传");
			btn.setBackgroundResource(R.drawable.bg_unpress_green);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setClickable(false);
			FiveSecondGetImageUrlProtocol();
		}
	}
	
	/**
	 * Handles every image-URL reply, both the first one and each timer poll.
	 */
	private class GetImageUrlInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Every reply cancels the dialog. For poll replies it was already cancelled earlier.
			if(mAddStation5SProgressDialog != null){
				mAddStation5SProgressDialog.cancel();
			}
			if(obj == null && result == 400){
				WarningView wv = new WarningView();
				wv.toast(FiveSCameraInfoActivity.this,result,null);
			}

			if (result == 0) {
				DnGetImageUrlProtocol loginResult = (DnGetImageUrlProtocol) obj;
				// rc 0 is the only path that updates mResult and the slots. rc 1 and other codes
				// only show a toast.
				if ((loginResult != null) && (loginResult.getRc() == 0)) {
					//存储拿到的url，服务器图片名等信息
					mResult = loginResult;
					ArrayList<Images> imageNames = loginResult.getImageNames();
					ArrayList<String> photoNames = new ArrayList<String>();
					for (int i = 0; i < imageNames.size(); i++) {
						// Server names end in ".jpg", and removing the ending lets them match the
						// prefixed slot names. For example, "5S_12_99_2.jpg" becomes "5S_12_99_2".
						photoNames.add(imageNames.get(i).getName().replace(".jpg", ""));
					}
					FiveSCameraInfoActivity.this.initImage(photoNames, mBtnUpload1, mIvUploadMark1, mIv1, 1);
					FiveSCameraInfoActivity.this.initImage(photoNames, mBtnUpload2, mIvUploadMark2, mIv2, 2);
					FiveSCameraInfoActivity.this.initImage(photoNames, mBtnUpload3, mIvUploadMark3, mIv3, 3);
					FiveSCameraInfoActivity.this.initImage(photoNames, mBtnUpload4, mIvUploadMark4, mIv4, 4);
					FiveSCameraInfoActivity.this.initImage(photoNames, mBtnUpload5, mIvUploadMark5, mIv5, 5);
					// Collects the unuploaded photos for this record's timestamp. Polling goes on
					// while any remain and stops as soon as the list is empty.
					LinkedList<String> uploadLists = new LinkedList<String>();
					PhotoUploadDB.getInstance().getUnuploadPhotoStation5SByTimestamp(uploadLists, mStation5SItem.getTimestamp());
					if(uploadLists.size()>0){
						FiveSecondGetImageUrlProtocol();
					} else {
						if(mTimer != null){
							mTimer.stop();
						}
					}
				} else if ((loginResult != null) && (loginResult.getRc() == 1)) {
					WarningView wv = new WarningView();
					wv.toast(FiveSCameraInfoActivity.this, "请求失败请稍候再试");
				} else {
					WarningView wv = new WarningView();
					wv.toast(FiveSCameraInfoActivity.this,loginResult.getErrMsg());
				}
			} else {
				WarningView wv = new WarningView();
				wv.toast(FiveSCameraInfoActivity.this,result,null);
			}
		}
	}
	
	/**
	 * The wait dialog can be cancelled. Cancelling it calls stopLogin, which ends the pending
	 * query.
	 */
	private void showDialog() {
		mAddStation5SProgressDialog = ProgressDialog.show(FiveSCameraInfoActivity.this,
				getResources().getString(R.string.please_wait),"正在请求数据...");
		mAddStation5SProgressDialog.setCancelable(true);
		mAddStation5SProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				GetImageUrlProtocol.getInstance().stopLogin();
			}
		});
	}
	
	/**
	 * Clears the photo cache, stops any query in progress and stops the timer, so no poll tick
	 * sends a query after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PhotoUtil.getInstance().clearCache();
		GetImageUrlProtocol.getInstance().stopLogin();
		if(mTimer != null){
			mTimer.stop();
		}
	}
}

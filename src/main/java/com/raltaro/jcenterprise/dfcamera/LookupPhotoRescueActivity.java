/*
 * Shows the three photos of one rescue case and reconciles each photo slot between the server's
 * image list, the local photo cache and the upload records in the database. Each onResume shows a
 * cancelable progress dialog and sends an image-URL query. LoginInformer receives the answer,
 * stores it in mResult and runs initImage for slots 1 to 3, which sets each slot's picture, status
 * mark and button. The button text doubles as the slot's state: onClick reads it to either
 * download a server photo or queue a local one for the upload service. While the case still has
 * unuploaded photos, a Timer repeats the query through onPeriod and the same informer refreshes
 * the slots.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import org.litepal.crud.DataSupport;

public class LookupPhotoRescueActivity extends FragmentActivity implements
		View.OnClickListener {
	private CommonTitleView mTitle;
	private String mSno;
	private String mVin;
	/**
	 * Case id read from the "id" extra, defaulting to 0. Every photo name in this screen is built
	 * as mId + "_" + slot, so case 42, slot 2 is "42_2".
	 */
	private long mId;
	private String mAddress;
	private TextView mTvAddress;
	private TextView mTvSno;
	private TextView mTvVin;
	/**
	 * Last successful query result (rc 0). Its URL is used as the base address when a slot's photo
	 * is downloaded.
	 */
	private DnGetImageUrlProtocol mResult;
	/**
	 * Progress dialog shown by onResume. LoginInformer cancels it on every answer, including
	 * answers to the periodic queries.
	 */
	private Dialog mLoginProgressDialog;
	private Button mBtnUpload1;
	private Button mBtnUpload2;
	private Button mBtnUpload3;
	private ImageView mIvUploadMark1;
	private ImageView mIvUploadMark2;
	private ImageView mIvUploadMark3;
	private ImageView mIvUploadImage1;
	private ImageView mIvUploadImage2;
	private ImageView mIvUploadImage3;
	/**
	 * Created lazily by FiveSecondGetImageUrlProtocol. It stays null until the first re-upload or
	 * until an answer reports pending uploads.
	 */
	private Timer mTimer;
	
	private static String TAG = LookupPhotoRescueActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookup_photo_rescue_activity);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from BigPhotoActivity or the upload flow re-queries
		// the server and redraws all three slots.
		mLoginProgressDialog = ProgressDialog.show(this, getResources()
				.getString(R.string.please_wait), "正在查询");
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog abandons the pending query, so LoginInformer does not run
				// for it.
				GetImageUrlProtocol.getInstance().stopLogin();
			}
		});
        GetImageUrlProtocol.getInstance().sendQuery(mId, mSno, (byte)1, new LoginInformer());
	}
	
	private void initView() {
		// The extras are read before the text views are filled, because onResume's query needs mId
		// and mSno.
		mId = getIntent().getLongExtra("id", 0);
		mSno = getIntent().getStringExtra("sno");
		mVin = getIntent().getStringExtra("vin");
		mAddress = getIntent().getStringExtra("address");
		
		mTvSno = (TextView) findViewById(R.id.tv_sno);
		mTvVin = (TextView) findViewById(R.id.tv_vin);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		
		mTvSno.setText(mSno);
		mTvVin.setText(mVin);
		mTvAddress.setText(mAddress);
		
		mIvUploadMark1 = (ImageView) findViewById(R.id.iv_upload_mark1);
		mIvUploadMark2 = (ImageView) findViewById(R.id.iv_upload_mark2);
		mIvUploadMark3 = (ImageView) findViewById(R.id.iv_upload_mark3);
		mBtnUpload1 = (Button) findViewById(R.id.btn_upload1);
		mBtnUpload2 = (Button) findViewById(R.id.btn_upload2);
		mBtnUpload3 = (Button) findViewById(R.id.btn_upload3);
		mBtnUpload1.setOnClickListener(this);
		mBtnUpload2.setOnClickListener(this);
		mBtnUpload3.setOnClickListener(this);
		mIvUploadImage1 = (ImageView) findViewById(R.id.uploadPhoto1);
		mIvUploadImage2 = (ImageView) findViewById(R.id.uploadPhoto2);
		mIvUploadImage3 = (ImageView) findViewById(R.id.uploadPhoto3);
		mIvUploadImage1.setOnClickListener(this);
		mIvUploadImage2.setOnClickListener(this);
		mIvUploadImage3.setOnClickListener(this);
		// Shows any cached copies immediately with getBitmap(name, false), before the server
		// answer arrives. Slots with no cached file keep the layout's default image.
		String imageName = mId+"_1";
		Bitmap bitmap  = PhotoUtil.getInstance().getBitmap(imageName, false);
		if (bitmap != null) {
			mIvUploadImage1.setImageBitmap(bitmap);
		}
		imageName = mId+"_2";
		bitmap  = PhotoUtil.getInstance().getBitmap(imageName, false);
		if (bitmap != null) {
			mIvUploadImage2.setImageBitmap(bitmap);
		}
		imageName = mId+"_3";
		bitmap  = PhotoUtil.getInstance().getBitmap(imageName, false);
		if (bitmap != null) {
			mIvUploadImage3.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cached bitmaps, the running query and the periodic timer are all released. Without
		// the timer stop, onPeriod would keep sending queries whose answers touch this destroyed
		// activity's views.
		PhotoUtil.getInstance().clearCache();
		GetImageUrlProtocol.getInstance().stopLogin();
		if (mTimer != null) mTimer.stop();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload1:
			imageControlOnclick(mBtnUpload1,mIvUploadMark1,mIvUploadImage1,1);
			break;
		case R.id.btn_upload2:
			imageControlOnclick(mBtnUpload2,mIvUploadMark2,mIvUploadImage2,2);
			break;
		case R.id.btn_upload3:
			imageControlOnclick(mBtnUpload3,mIvUploadMark3,mIvUploadImage3,3);
			break;
		case R.id.uploadPhoto1:
			imageOnclick(1);
			break;
		case R.id.uploadPhoto2:
			imageOnclick(2);
			break;
		case R.id.uploadPhoto3:
			imageOnclick(3);
			break;
		}
	}
	
	/**
	 * Opens the full-size viewer only when a cached bitmap exists for slot k, and passes only the
	 * name, not the bitmap. A tap on an empty slot does nothing.
	 */
	private void imageOnclick(int k) {
		String imageName = mId+"_"+k;
		Bitmap bitmap = PhotoUtil.getInstance().getBitmap(imageName, false);
		if (bitmap != null) {
			Intent intent = new Intent();
			intent.setClass(LookupPhotoRescueActivity.this, BigPhotoActivity.class);
			intent.putExtra("type", 101);
			intent.putExtra("photoFile", imageName);
			startActivity(intent);
		}
	}
	
	/**
	 * Chooses the action from the button's current text, so the exact strings set in initImage
	 * must match the ones compared here. Any other text, such as the in-progress states, makes the
	 * click do nothing.
	 */
	private void imageControlOnclick(Button btn,ImageView mark,ImageView imageView,int k) {
		if (btn.getText().toString().equals("下载")) {
			// The text is changed first, so a second tap during the download matches neither
			// branch and cannot start a second load.
			btn.setText("正在下载");
			
			String url = mResult.getUrl();
			// The server file name is the slot name plus ".jpg", e.g. "42_1.jpg". The loader gets
			// the full URL and the bare name "42_1" under which the callback later reads the
			// bitmap back from PhotoUtil.
			String name = mId+"_"+k+".jpg";
			final String photoName = name.replace(".jpg", "");
			if (!TextUtils.isEmpty(url+name)) {
				AsyncImageLoader.loadDrawable(url+name, photoName, new AsyncImageLoader.ImageCallback() {
					// On completion the slot shows the photo, gets the correct mark and the button
					// is hidden, because the photo now exists both on the server and locally.
					public void imageLoaded(String imageId) {
						Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoName, false);
						imageView.setImageBitmap(bitmap);
						mark.setImageResource(R.drawable.icon_correct);
						btn.setVisibility(View.GONE);
					}
				});
			}
		} else if (btn.getText().toString().equals("补传")) {
			// Marks the slot's upload record as not uploaded so UploadPhotoService picks it up.
			// The button is then disabled and polling starts, so a later answer listing this photo
			// redraws the slot through initImage.
			PhotoUploadDB.getInstance().setUnuploadByPhotoname(mId+"_"+k);
			Intent servicePhoto = new Intent();
			servicePhoto.setClass(this, UploadPhotoService.class);
			startService(servicePhoto);
			
			mark.setImageResource(R.drawable.icon_upload);
			btn.setText("正在上传");
			btn.setBackgroundResource(R.drawable.bg_unpress_green);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setClickable(false);
			FiveSecondGetImageUrlProtocol();
		}
	}
	
	/**
	 * Reuses one Timer for the activity's lifetime. Calling it again only restarts the existing
	 * timer with 5000, so repeated re-upload clicks do not create parallel pollers.
	 */
	private void FiveSecondGetImageUrlProtocol() {
		if (mTimer == null) {
			mTimer = new Timer(new TimerListener() {
				public void onPeriod(Object obj) {
					Log.e(TAG, "5000");
					GetImageUrlProtocol.getInstance().sendQuery(mId, mSno, (byte)1, new LoginInformer());
				}
			});
			mTimer.start(5000);
		} else {
			mTimer.start(5000);
		}
	}
	
	/**
	 * Sets one slot from whether the server lists it (photoNames holds names without ".jpg") and
	 * whether a local bitmap exists. A server photo with no local copy gets a download button. A
	 * local photo not on the server gets a state from its upload record. If neither copy exists,
	 * the slot is rebuilt from the offline store or its button is hidden.
	 */
	private void initImage(ArrayList<String> photoNames, Button btn,ImageView mark,ImageView imageView,int k) {
        if (photoNames.contains(mId+"_"+k)) {
        	String imageName = mId+"_"+k;
    		Bitmap bitmap = PhotoUtil.getInstance().getBitmap(imageName, false);
    		if (bitmap == null) {
    			btn.setText("下载");
    			btn.setBackgroundResource(R.drawable.background_btn_white_green);
				mark.setImageResource(R.drawable.icon_correct);
    		} else {
    			imageView.setImageBitmap(bitmap);
				mark.setImageResource(R.drawable.icon_correct);
    		
    			// Local records for this photo still flagged "0" are marked as succeeded, because
    			// the server already lists the photo.
    			List<FormPhotoUpload> UnUploads = PhotoUploadDB.getInstance().getUploadSuccessList(mId+"_"+k, "0");
    			if (UnUploads.size() > 0) {
    				PhotoUploadDB.getInstance().uploadPhotoSucced(mId+"_"+k);
    			}
    			// The button switches to the uploaded look only when a record with isupload 1
    			// exists after the update above. Otherwise it keeps its previous text.
    			List<FormPhotoUpload> formPhotoUploads = DataSupport.where("photoname = ? and isupload = ?", mId+"_"+k,"1").find(FormPhotoUpload.class);
    			if (formPhotoUploads.size() > 0) {
    				btn.setBackgroundResource(R.drawable.bg_unpress_green);
    				btn.setTextColor(getResources().getColor(R.color.white));
    				btn.setText("已上传");
    			}
    		}
        } else {
        	Bitmap bitmap = PhotoUtil.getInstance().getBitmap(mId+"_"+k, false);
    		if (bitmap != null) {
    			// Records with isupload -3 are ignored, and only the first remaining record
    			// decides the state. With no such record, the slot's button and mark are left
    			// unchanged.
    			List<FormPhotoUpload> formPhotoUploads = DataSupport.where("photoname = ? and isupload != ?", mId+"_"+k,"-3").find(FormPhotoUpload.class);
    			if (formPhotoUploads.size() > 0) {
    				int isupload = formPhotoUploads.get(0).getIsupload();
    				if (isupload == 0) {
    					// A flag of 0 means queued. The text reads as uploading only when PrefsSys
    					// names this exact photo as the current upload, and as waiting otherwise.
    					// In both cases the button is disabled.
    					if (PrefsSys.getUploadRescuePhotoname().equals(mId+"_"+k)) {
    						btn.setText("正在上传");
    					} else {
    						btn.setText("待上传");
    					}
    					btn.setBackgroundResource(R.drawable.bg_unpress_green);
        				btn.setTextColor(getResources().getColor(R.color.white));
        				btn.setClickable(false);
        				imageView.setImageBitmap(bitmap);
        				mark.setImageResource(R.drawable.icon_upload);
    				} else if (isupload == 1 || isupload == -1 || isupload == -2) {
    					mark.setImageResource(R.drawable.icon_error);
    					imageView.setImageBitmap(bitmap);
    					btn.setText("补传");
    					btn.setBackgroundResource(R.drawable.rule_bg2);
    					btn.setClickable(true);
    				} else if (isupload == -4) {
    					btn.setBackgroundResource(R.drawable.shape_background_red_stroke_red);
        				btn.setTextColor(getResources().getColor(R.color.white));
        				btn.setClickable(false);
        				btn.setText("验证错误");
        				mark.setImageResource(R.drawable.icon_error);
        				imageView.setImageBitmap(bitmap);
    				}
    			} 
    		} else {
    			// With no local file, the photo can still be recovered when its record carries
    			// flag 1, -1 or -2. Its md5 is matched against the offline photo table.
    			List<FormPhotoUpload> formPhotoUploads = DataSupport.where("photoname = ? and isupload != ?", mId+"_"+k,"-3").find(FormPhotoUpload.class);
    			if (formPhotoUploads.size() > 0) {
    				int isupload = formPhotoUploads.get(0).getIsupload();
    				if (isupload == 1 || isupload == -1 || isupload == -2) {
    					String md5 = formPhotoUploads.get(0).getMd5();
    					List<FormOfflinePhoto> formOfflinePhotos = DataSupport.where("md5 = ?", md5).find(FormOfflinePhoto.class);
    					if (formOfflinePhotos.size() > 0) {
    						String photoname = formOfflinePhotos.get(0).getPhotoname();
    						Bitmap bitmapOffline = PhotoUtil.getInstance().getBitmapOffline(photoname, false);
    						Bitmap bit = null;
    						if (bitmapOffline != null) {
    							try {
									// Copies the offline file into the normal image directory
									// under the slot's name, so later getBitmap calls and the
									// upload service find it as mId_k. If the copy fails, bit
									// stays null and the slot still switches to the re-upload
									// state with an empty image.
									FileManager.copyFile(Constant.FILE_IMAGE_DIR_OFFLINE+photoname+".jpg", Constant.FILE_IMAGE_DIR+mId+"_"+k+".jpg");
									bit = PhotoUtil.getInstance().getBitmap(mId+"_"+k); 
								} catch (IOException e) {
									e.printStackTrace();
								}
    							mark.setImageResource(R.drawable.icon_error);
        						imageView.setImageBitmap(bit);
        						btn.setText("补传");
        						btn.setBackgroundResource(R.drawable.background_btn_white_green);
    						}
    					}
    				} else {
    					// The photo is on neither the server nor the device and cannot be
    					// recovered, so no action is offered.
    					btn.setVisibility(View.GONE);
    				}
    			} else {
    				btn.setVisibility(View.GONE);
    			}
    		}
        }
	}
	
	private void initTitle() {
		mTitle = (CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
        mTitle.setTitle("查看照片");
        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightButtonGone();
	}
	
	 
	 /**
	  * Handles both the initial query from onResume and the periodic ones from the timer. It
	  * decides from the result code and the protocol's rc whether to redraw the slots or show a
	  * toast.
	  */
	 private class LoginInformer implements Informer {

	        public LoginInformer() {
	        }

	        public void informer(int result, AppType obj) throws IOException {
	        	if (mLoginProgressDialog != null) {
	            	mLoginProgressDialog.cancel();
	            }
	            DnGetImageUrlProtocol loginResult;
	            if (obj == null && result == 400) {
	                new WarningView().toast(LookupPhotoRescueActivity.this, result, null);
	            }
	            if (result == 0) {
	            	loginResult = (DnGetImageUrlProtocol) obj;
	                if (loginResult != null && loginResult.getRc() == 0) {
	                	mResult = loginResult;
	                	if (loginResult.getImageNames() != null && loginResult.getImageNames().size()>0) {
	                		// The first image's shooting address replaces the address passed in
	                		// the intent.
	                		mTvAddress.setText(loginResult.getImageNames().get(0).getShootAddress());
	                	}
	                	ArrayList<Images> imageNames = loginResult.getImageNames();
	                	ArrayList<String> photoNames = new ArrayList<String>();
	                	// Strips ".jpg" so the names compare directly with the mId_k names used by
	                	// initImage.
	                	for (int i = 0; i < imageNames.size(); i++) {
	                		photoNames.add(imageNames.get(i).getName().replace(".jpg", ""));
	                	}
	                	initImage(photoNames,mBtnUpload1,mIvUploadMark1,mIvUploadImage1,1);
	                	initImage(photoNames,mBtnUpload2,mIvUploadMark2,mIvUploadImage2,2);
	                	initImage(photoNames,mBtnUpload3,mIvUploadMark3,mIvUploadImage3,3);
	                	
	                	LinkedList<String> uploadLists = new LinkedList<String>();
	                	// Fills uploadLists with this case's photos that are not yet uploaded.
	                	// Polling continues while any remain and stops once none do, so the timer
	                	// ends after the last upload is reported.
	                	PhotoUploadDB.getInstance().getUnuploadPhotoRescueByCaseid(uploadLists, mId);
	                	if (uploadLists.size() > 0) {
	                		// 继续查询
	                		FiveSecondGetImageUrlProtocol();
	                	} else {
	                		// 停止查询
	                		if (mTimer != null) mTimer.stop();
	                	}
	                } else if (loginResult != null && loginResult.getRc() == 1) {
	                	// An rc of 1 leaves mResult unchanged and the slots as they were.
	                	new WarningView().toast(LookupPhotoRescueActivity.this, "请求失败请稍候再试");
	                	return;
	                } else {
	                    new WarningView().toast(LookupPhotoRescueActivity.this, loginResult.getErrMsg());
	                    return;
	                }
	            } else {
	                new WarningView().toast(LookupPhotoRescueActivity.this, result, null);
	                return;
	            }
	        }
	 }
}

/*
 * Lets the user fill up to six numbered photo slots for one vehicle and then merges them into a
 * single image that is also filed as an offline photo. Each slot is a file named mPhotoName plus
 * "_1" to "_6" in the compose directory, and the highest filled slot index is kept in mPhotoNum. A
 * slot is filled either from the offline album, whose result is handled at once, or from the
 * camera, whose result waits for a server time query that GetTimeInformer answers. onResume
 * rebuilds the slot views from disk. The compose button copies one photo or stacks several
 * vertically, then writes a VIN-and-timestamp copy with its MD5 to the offline photo store and
 * returns that to the caller.
 */
package com.raltaro.jcenterprise.maintain;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.utils.CaremaUtil;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.dfcamera.OfflineAlbumActivity;
import com.raltaro.jcenterprise.dfcamera.OfflinePhotoDB;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.servicer.photo.BigPhotoActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.DnGetServiceTimeProtocol;
import com.raltaro.jcenterprise.rescue.servicer.photo.GetServiceTimeProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormOfflinePhoto;

import java.io.File;
import java.io.IOException;

/**
 * Handles clicks on the slots, the refresh label and the compose button itself, and receives
 * reverse-geocoding results from the AMap search it starts.
 */
public class ComposeActivity extends Activity implements OnClickListener,OnGeocodeSearchListener{
	/**
	 * Last slot image saved by cameraPhotoAndSave; checked there to decide whether the slot view
	 * may be updated.
	 */
	private Bitmap mBitmap;
	/**
	 * Reset on every click to the shared photo.jpg in the compose directory; the camera intents
	 * write there and cameraPhotoAndSave reads the same path back.
	 */
	private File destFile;
	private File headFile;
	private EditText mEtVin;
	private String mVin;
	private Button mBtnCompose;
	private CommonTitleView mTitle;
	/**
	 * Set by either compose branch; onDestroy clears the PhotoUtil cache only while this is still
	 * false.
	 */
	private boolean mIsCompose;
	private TextView mTvCurrentAddress;
	private TextView mBtnRefreshPhotoAddress;
	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo5;
	private ImageView photo6;
	private RelativeLayout rl_photo1;
	private RelativeLayout rl_photo2;
	private RelativeLayout rl_photo3;
	private RelativeLayout rl_photo4;
	private RelativeLayout rl_photo5;
	private RelativeLayout rl_photo6;
	/**
	 * Empty until a reverse-geocode succeeds or a camera photo is processed; while empty, the
	 * camera option also requires a network connection.
	 */
	private String mAddress = "";
	private GeocodeSearch geocoderSearch;
	private PickDialog pickDialog;
	/**
	 * Entries shown in every pick dialog; onListItemClick branches on the item text, so these
	 * strings must match the literals compared there.
	 */
	private String[] baoyangInfo = { "离线相册", "拍照" };
	private Dialog mGetReservationDialog;
	private String mPhotoName;
	/**
	 * Highest slot index known to hold a photo, from 0 to 6; it decides whether compose copies,
	 * stacks, or refuses, and which label the button shows.
	 */
	private int mPhotoNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.compose_activity);	
		// Both extras come from the starting Intent; mPhotoName is the stem of every slot file
		// name and of the final image, and mVin names the offline copy.
		mPhotoName = getIntent().getStringExtra("photoname");
		mVin = getIntent().getStringExtra("vin");
		
		initView();
		// Runs after initView because refreshAddress writes its status into mTvCurrentAddress.
		refreshAddress();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilds all six slots from disk on each resume, so photos saved while another screen
		// was open show up on return.
		String filename1 = mPhotoName + "_1";
		String filename2 = mPhotoName + "_2";
		String filename3 = mPhotoName + "_3";
		String filename4 = mPhotoName + "_4";
		String filename5 = mPhotoName + "_5";
		String filename6 = mPhotoName + "_6";
		Bitmap mBitmap1 = PhotoUtil.getInstance().getBitmapCompose(filename1, false);
		Bitmap mBitmap2 = PhotoUtil.getInstance().getBitmapCompose(filename2, false);
		Bitmap mBitmap3 = PhotoUtil.getInstance().getBitmapCompose(filename3, false);
		Bitmap mBitmap4 = PhotoUtil.getInstance().getBitmapCompose(filename4, false);
		Bitmap mBitmap5 = PhotoUtil.getInstance().getBitmapCompose(filename5, false);
		Bitmap mBitmap6 = PhotoUtil.getInstance().getBitmapCompose(filename6, false);
		File f1 = new File(Constant.FILE_IMAGE_DIR_COMPOSE + filename1 + ".jpg");
		File f2 = new File(Constant.FILE_IMAGE_DIR_COMPOSE + filename2 + ".jpg");
		File f3 = new File(Constant.FILE_IMAGE_DIR_COMPOSE + filename3 + ".jpg");
		File f4 = new File(Constant.FILE_IMAGE_DIR_COMPOSE + filename4 + ".jpg");
		File f5 = new File(Constant.FILE_IMAGE_DIR_COMPOSE + filename5 + ".jpg");
		File f6 = new File(Constant.FILE_IMAGE_DIR_COMPOSE + filename6 + ".jpg");

		// Each later block overrides the visibility set by earlier ones, so only the slot after
		// the last filled one is shown as an add button. With slots 1 and 2 on disk: slot 2's
		// block shows rl_photo3, slot 3's else-block hides rl_photo4 to rl_photo6, and mPhotoNum
		// ends at 2.
		if(mBitmap1 != null && f1 != null) {
			photo1.setImageBitmap(mBitmap1);
			rl_photo2.setVisibility(View.VISIBLE);
			rl_photo3.setVisibility(View.INVISIBLE);
			mPhotoNum = 1;
		} else {
			photo1.setImageResource(R.drawable.add_photo);
			rl_photo2.setVisibility(View.INVISIBLE);
			rl_photo3.setVisibility(View.INVISIBLE);
			rl_photo4.setVisibility(View.INVISIBLE);
			rl_photo5.setVisibility(View.INVISIBLE);
			rl_photo6.setVisibility(View.INVISIBLE);
		}
		
		if(mBitmap2 != null && f2 != null) {
			photo2.setImageBitmap(mBitmap2);
			rl_photo3.setVisibility(View.VISIBLE);
			rl_photo4.setVisibility(View.INVISIBLE);
			mPhotoNum = 2;
		} else {
			photo2.setImageResource(R.drawable.add_photo);
			rl_photo3.setVisibility(View.INVISIBLE);
			rl_photo4.setVisibility(View.INVISIBLE);
			rl_photo5.setVisibility(View.INVISIBLE);
			rl_photo6.setVisibility(View.INVISIBLE);
		}
		
		if(mBitmap3 != null && f3 != null) {
			photo3.setImageBitmap(mBitmap3);
			rl_photo4.setVisibility(View.VISIBLE);
			rl_photo5.setVisibility(View.INVISIBLE);
			mPhotoNum = 3;
		} else {
			photo3.setImageResource(R.drawable.add_photo);
			rl_photo4.setVisibility(View.INVISIBLE);
			rl_photo5.setVisibility(View.INVISIBLE);
			rl_photo6.setVisibility(View.INVISIBLE);
		}
		
		if(mBitmap4 != null && f4 != null) {
			photo4.setImageBitmap(mBitmap4);
			rl_photo5.setVisibility(View.VISIBLE);
			rl_photo6.setVisibility(View.INVISIBLE);
			mPhotoNum = 4;
		} else {
			photo4.setImageResource(R.drawable.add_photo);
			rl_photo5.setVisibility(View.INVISIBLE);
			rl_photo6.setVisibility(View.INVISIBLE);
		}
		
		if(mBitmap5 != null && f5 != null) {
			photo5.setImageBitmap(mBitmap5);
			rl_photo6.setVisibility(View.VISIBLE);
			mPhotoNum = 5;
		} else {
			photo5.setImageResource(R.drawable.add_photo);
			rl_photo6.setVisibility(View.INVISIBLE);
		}
		
		if(mBitmap6 != null && f6 != null) {
			photo6.setImageBitmap(mBitmap6);
			mPhotoNum = 6;
		} else {
			photo6.setImageResource(R.drawable.add_photo);
		}
		
		// Two or more photos mean the button will stack them; with zero or one it only confirms.
		if(mPhotoNum >= 2){
			mBtnCompose.setText("合成");
		}else {
			mBtnCompose.setText("确定");
		}
	}

	/**
	 * Shows one of three status texts, and starts a reverse-geocode only when both location
	 * permissions are granted, a stored position exists, and the network is up.
	 */
	private void refreshAddress() {
		if (!HardWare.selfPermissionGranted(
				Manifest.permission.ACCESS_FINE_LOCATION)
				|| !HardWare
						.selfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			mTvCurrentAddress.setText("定位开关未开启");
		} else {
			// A stored longitude or latitude of 0 is treated as "no fix yet".
			if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
				mTvCurrentAddress.setText("未定位");
			} else {
				if (!NetWork.isNetWorkEnabled(this)) {
					mTvCurrentAddress.setText("已定位无法解析地址");
				} else {
					queryAddress();
				}
			}
		}
	}
	/**
	 * Returns true when either location permission is missing, after showing a toast and the
	 * status text; callers stop on true.
	 */
	private boolean checkLocation() {
		boolean result = false;
		if (!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
			result = true;
			new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");	
			mTvCurrentAddress.setText("定位开关未开启");
		} else if (!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			result = true;
			new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
			mTvCurrentAddress.setText("定位开关未开启");
		}
		return result;
	}
	/**
	 * Repeats the network and position checks because the refresh button and onCreate both reach
	 * it through refreshAddress, and then starts an asynchronous AMap reverse-geocode whose answer
	 * arrives in onRegeocodeSearched.
	 */
	private void queryAddress() {
		if (!NetWork.isNetWorkEnabled(this)){
			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");
			return;
		}
		if(PrefsSys.getLon()==0 || PrefsSys.getLat() ==0){
			return;
		}
		mTvCurrentAddress.setText("位置刷新中...");
		geocoderSearch=new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		  //经纬度
		double lontitude = PrefsSys.getLon()/1000000.0;
		double latitude = PrefsSys.getLat()/1000000.0;	
		LatLonPoint lp = new LatLonPoint(latitude, lontitude);
	    // Searches within 200 of the point using AMap's own coordinate system.
	    RegeocodeQuery query=new RegeocodeQuery(lp,200,GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Both 1000 and 0 are accepted as success; any other code, or a result without a formatted
		// address, falls back to the "located but unresolved" text.
		if(rCode==1000||rCode==0){
			if(result!=null&&result.getRegeocodeAddress()!=null&&result.getRegeocodeAddress().getFormatAddress()!=null){
				mAddress=result.getRegeocodeAddress().getFormatAddress();
				// Persisted so the compose step and cameraPhotoAndSave can read the address later
				// through PrefsSys.getLocationAddress.
				PrefsSys.setLocationAddress(mAddress);
				mTvCurrentAddress.setText(mAddress);
			}else{
				mTvCurrentAddress.setText("已定位无法解析地址");
			}
		}else{
			mTvCurrentAddress.setText("已定位无法解析地址");
		}
	}
	
	private void initView() {
		initBar();
		mEtVin = (EditText)findViewById(R.id.et_vin);
		mEtVin.setText(mVin);
		// The VIN comes from the caller and is shown read-only, since it also names the offline
		// copy.
		mEtVin.setEnabled(false);
		mTvCurrentAddress = (TextView)findViewById(R.id.tv_current_address);
		mBtnRefreshPhotoAddress = (TextView)findViewById(R.id.btn_fresh_photo_address);

		rl_photo1 = (RelativeLayout) findViewById(R.id.rl_photo1);
		rl_photo2 = (RelativeLayout) findViewById(R.id.rl_photo2);
		rl_photo3 = (RelativeLayout) findViewById(R.id.rl_photo3);
		rl_photo4 = (RelativeLayout) findViewById(R.id.rl_photo4);
		rl_photo5 = (RelativeLayout) findViewById(R.id.rl_photo5);
		rl_photo6 = (RelativeLayout) findViewById(R.id.rl_photo6);
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo2 = (ImageView) findViewById(R.id.photo2);
		photo3 = (ImageView) findViewById(R.id.photo3);
		photo4 = (ImageView) findViewById(R.id.photo4);
		photo5 = (ImageView) findViewById(R.id.photo5);
		photo6 = (ImageView) findViewById(R.id.photo6);
		mBtnCompose = (Button) findViewById(R.id.button_compose);
		mBtnCompose.setOnClickListener(this);
		mBtnRefreshPhotoAddress.setOnClickListener(this);
		rl_photo1.setOnClickListener(this);
		rl_photo2.setOnClickListener(this);
		rl_photo3.setOnClickListener(this);
		rl_photo4.setOnClickListener(this);
		rl_photo5.setOnClickListener(this);
		rl_photo6.setOnClickListener(this);
	}
	private void initBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("照片合成");
		mTitle.setLeftButton(getResources().getString(R.string.back),new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button just finishes; any slot files already written remain unless
				// onDestroy clears the cache.
				finish();
			}
		});
		mTitle.setRightButtonGone();
	}
	@Override
	public void onClick(View view) {
		// Set before the switch so that any slot that opens the camera finds the capture target
		// ready.
		destFile = new File(Constant.FILE_IMAGE_DIR_COMPOSE+"photo.jpg");
		switch (view.getId()) {
		case R.id.rl_photo1:
			takePhoto1();
			break;
		case R.id.rl_photo2:
			takePhoto2();
			break;
		case R.id.rl_photo3:
			takePhoto3();
			break;
		case R.id.rl_photo4:
			takePhoto4();
			break;
		case R.id.rl_photo5:
			takePhoto5();
			break;
		case R.id.rl_photo6:
			takePhoto6();
			break;
		case R.id.btn_fresh_photo_address:
			refreshAddress();
			break;
		case R.id.button_compose:
			// One timestamp is used for both result Intents, the offline file name and the stored
			// record, so all of them refer to the same photo.
			String timestamp = GpsUtils.getDateTime();
			if(mPhotoNum == 0){
				new WarningView().toast(this,"请拍摄照片或从离线相册选择图片");
				break;
			}
			// A single photo needs no merging; slot 1 is copied to the main image directory under
			// mPhotoName, which is where the shared copy step below reads from.
			if(mPhotoNum == 1){
				try {
					FileManager.copyFile(Constant.FILE_IMAGE_DIR_COMPOSE +mPhotoName + "_1.jpg", Constant.FILE_IMAGE_DIR +mPhotoName + ".jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();  
				intent.putExtra("photoname", mPhotoName);
				intent.putExtra("timestamp", timestamp);
				setResult(1, intent);	
				mIsCompose = true;
			}else if(mPhotoNum >= 2){
				Bitmap bitmap = PhotoUtil.getInstance().getBitmapCompose(mPhotoName + "_1", true);
				Bitmap bitmap2 = PhotoUtil.getInstance().getBitmapCompose(mPhotoName + "_2", true);		
				bitmap = newBitmap(bitmap,bitmap2);
				for(int i = 3;i <= mPhotoNum;i++){
					Bitmap bitmap3 = PhotoUtil.getInstance().getBitmapCompose(mPhotoName + "_" + i, true);
					bitmap = newBitmap(bitmap,bitmap3);
				}
				
				// The old main image is deleted before the merged bitmap is saved under the same
				// name.
				PhotoUtil.getInstance().deletePhoto(mPhotoName);
				Bitmap bitmapAndSaveToFile = PhotoUtil.getInstance().getBitmapAndSaveToFile(bitmap, mPhotoName, 60, "", "");
				// Result code 1 is set only when saving returned a bitmap; mIsCompose is set
				// either way.
				if(bitmapAndSaveToFile != null){
					Intent intent = new Intent();  
					intent.putExtra("photoname", mPhotoName);
					intent.putExtra("timestamp", timestamp);
					setResult(1, intent);	
				}
				mIsCompose = true;
			}

			// Shared by both branches: the main image is copied into the offline directory as
			// VIN_timestamp.jpg, and a record with that name, the stored position, the address and
			// the user id is saved through OfflinePhotoDB.
			try {
				FileManager.copyFile(Constant.FILE_IMAGE_DIR + mPhotoName + ".jpg", Constant.FILE_IMAGE_DIR_OFFLINE +mVin + "_" + timestamp + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			FormOfflinePhoto photo = new FormOfflinePhoto();
			photo.setTimestamp(timestamp);
			photo.setVin(mVin);
			photo.setAddress(PrefsSys.getLocationAddress());
			photo.setIsupload(-1);
			photo.setPhotoname(mVin+ "_" + timestamp);
			photo.setLat(PrefsSys.getLat());
			photo.setLon(PrefsSys.getLon());
			photo.setUid(PrefsSys.getUserId());
			photo.setIsselect(1);
			// The hash is taken from the offline copy just written, so it matches the file that
			// the record names.
			String fileMD5String = MD5Utils
					.getFileMD5String(new File(Constant.FILE_IMAGE_DIR_OFFLINE + mVin + "_" + timestamp + ".jpg"));
			photo.setMd5(fileMD5String);
			OfflinePhotoDB.getInstance().saveOfflinePhoto(photo);	
			
			// This setResult replaces any earlier setResult(1) in this click, so the caller always
			// receives code 8 with the starting Intent plus timestamp and md5.
			Intent intent = getIntent();  
			intent.putExtra("timestamp", timestamp);
			intent.putExtra("md5", fileMD5String);
			setResult(8, intent);			
			finish();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stacks bit2 under bit1 on a new ARGB_8888 canvas that keeps bit1's width; bit2 is rescaled
	 * to that width with its aspect ratio kept when the widths differ.
	 */
	public static Bitmap newBitmap(Bitmap bit1, Bitmap bit2) {
		Bitmap newBit;
		int w1 = bit1.getWidth();
		int h1 = bit1.getHeight();
		if (bit2.getWidth() != w1) {
			int w2 = w1;
			// Integer math with bit1 at 1000x750 and bit2 at 500x400 gives h2 = 1000 * 400 / 500 =
			// 800, so the result is 1000x1550.
			int h2 = w1 * bit2.getHeight() / bit2.getWidth();
			newBit = Bitmap.createBitmap(w1, h1 + h2, Config.ARGB_8888);
			Canvas canvas = new Canvas(newBit);
			Bitmap newSizeBitmap2 = getNewSizeBitmap(bit2, w2, h2);
			canvas.drawBitmap(bit1, 0, 0, null);
			canvas.drawBitmap(newSizeBitmap2, 0, bit1.getHeight(), null);
		} else {
			newBit = Bitmap.createBitmap(w1, h1 + bit2.getHeight(),
					Config.ARGB_8888);
			Canvas canvas = new Canvas(newBit);
			canvas.drawBitmap(bit1, 0, 0, null);
			canvas.drawBitmap(bit2, 0, bit1.getHeight(), null);
		}
		return newBit;
	}
	/**
	 * Scales by separate x and y factors through a Matrix; for 500x400 to 1000x800 both factors
	 * are 2.0. createBitmap is called with filtering on.
	 */
	public static Bitmap getNewSizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		float scaleWidth = ((float) newWidth) / bitmap.getWidth();
		float scaleHeight = ((float) newHeight) / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bit1Scale = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bit1Scale;
	}

	/**
	 * Slot 1: an existing file opens the full-size viewer with type 3; an empty slot offers album
	 * or camera. takePhoto2 to takePhoto6 follow the same pattern and differ only in slot suffix
	 * and request codes.
	 */
	private void takePhoto1() {
		final String filename1 = mPhotoName + "_1";
		// A nonzero size from PhotoUtil counts as a filled slot, so tapping it views the photo
		// rather than replacing it.
		if (PhotoUtil.getInstance().getPhotoSizeCompose(filename1) != 0) {
			Intent intent = new Intent();
			intent.setClass(this, BigPhotoActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("photoFile", filename1);
			startActivity(intent);
		} else {
			pickDialog = new PickDialog(this, "请选择类型", new PickDialogListener() {		
				@Override
				public void onRightBtnClick() {  }				
				@Override
				public void onListItemLongClick(int position, String string) {}
				@Override
				public void onListItemClick(int position, String string) {
					// Matches the chosen text against the entries in baoyangInfo.
					if (string.equals("拍照")) {
						// The camera option requires the location permissions, a stored position,
						// and either a resolved address or a network connection, so that a
						// location can be attached to the photo.
						if (checkLocation()){
							return;
						}
						if (PrefsSys.getLon() == 0 || PrefsSys.getLat() ==0){
							mTvCurrentAddress.setText("未定位");
							new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");		
							return;
						}
						if (mAddress.length() == 0) {
							if (!NetWork.isNetWorkEnabled(ComposeActivity.this)){
								new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
								return;
							}
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						headFile = new File(Constant.FILE_IMAGE_DIR_COMPOSE+filename1+".jpg");
						// The camera writes to destFile, the shared photo.jpg, not to the slot
						// file; cameraPhotoAndSave later saves it into the slot.
						Uri imageUri = Uri.fromFile(destFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						// Request code 11 marks a camera shot for slot 1; onActivityResult routes
						// it through the server time query.
						startActivityForResult(intent, 11);
					} else if (string.equals("离线相册")) {
						Intent it = new Intent();
						it.putExtra("PHOTO", 3);
						it.putExtra("filename",filename1);
						it.putExtra("vin", mVin);
						it.setClass(ComposeActivity.this, OfflineAlbumActivity.class);
						// Request code 14 marks an album pick for slot 1; the album receives the
						// slot file name and VIN, and onActivityResult handles the result
						// directly.
						startActivityForResult(it, 14);
					}
				}			
				@Override
				public void onLeftBtnClick() {}			
				@Override
				public void onCancel() {}
			});
			pickDialog.show();			
			// The list is filled from baoyangInfo after the dialog is shown.
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
		}
	}

	/**
	 * Slot 2 uses camera request code 12 and album request code 15.
	 */
	private void takePhoto2() {
		final String filename2 = mPhotoName + "_2";
		if (PhotoUtil.getInstance().getPhotoSizeCompose(filename2) != 0) {
			Intent intent = new Intent();
			intent.setClass(this, BigPhotoActivity.class);
			intent.putExtra("photoFile", filename2);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else {
			pickDialog = new PickDialog(this, "请选择类型", new PickDialogListener() {
				@Override
				public void onRightBtnClick() {}				
				@Override
				public void onListItemLongClick(int position, String string) {}
				@Override
				public void onListItemClick(int position, String string) {
					if (string.equals("拍照")) {
						if (checkLocation()){
							return;
						}
						if (PrefsSys.getLon() == 0 || PrefsSys.getLat() ==0){
							new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
							return;
						}
						if (mAddress.length() == 0) {
							if (!NetWork.isNetWorkEnabled(ComposeActivity.this)){
								new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
								return;
							}
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						headFile = new File(Constant.FILE_IMAGE_DIR_COMPOSE+filename2+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 12);
					} else if (string.equals("离线相册")) {
						Intent it = new Intent();
						it.putExtra("PHOTO", 3);
						it.putExtra("filename",filename2);
						it.putExtra("vin", mVin);
						it.setClass(ComposeActivity.this, OfflineAlbumActivity.class);
						startActivityForResult(it, 15);
					}
				}
				@Override
				public void onLeftBtnClick() {}			
				@Override
				public void onCancel() {}
			});
			pickDialog.show();			
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
		}
	}

	/**
	 * Slot 3 uses camera request code 13 and album request code 16.
	 */
	private void takePhoto3() {
		final String filename3 = mPhotoName + "_3";
		if (PhotoUtil.getInstance().getPhotoSizeCompose(filename3) != 0) {
			Intent intent = new Intent();
			intent.setClass(this, BigPhotoActivity.class);
			intent.putExtra("photoFile", filename3);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else {
			pickDialog = new PickDialog(this, "请选择类型", new PickDialogListener() {
				@Override
				public void onRightBtnClick() {}			
				@Override
				public void onListItemLongClick(int position, String string) {}
				@Override
				public void onListItemClick(int position, String string) {
					if (string.equals("拍照")) {
						if (checkLocation()){
							return;
						}
						if (PrefsSys.getLon() == 0 || PrefsSys.getLat() ==0){
							new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
							return;
						}
						if (mAddress.length() == 0) {
							if (!NetWork.isNetWorkEnabled(ComposeActivity.this)){
								new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
								return;
							}
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						headFile = new File(Constant.FILE_IMAGE_DIR_COMPOSE+filename3+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 13);
					} else if (string.equals("离线相册")) {
						Intent it = new Intent();
						it.putExtra("PHOTO", 3);
						it.putExtra("filename",filename3);
						it.putExtra("vin", mVin);
						it.setClass(ComposeActivity.this, OfflineAlbumActivity.class);
						startActivityForResult(it, 16);
					}
				}
				@Override
				public void onLeftBtnClick() {}			
				@Override
				public void onCancel() {}
			});
			pickDialog.show();			
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
		}
	}

	/**
	 * Slot 4 uses camera request code 24 and album request code 36.
	 */
	private void takePhoto4() {
		final String filename4 = mPhotoName + "_4";
		if (PhotoUtil.getInstance().getPhotoSizeCompose(filename4) != 0) {
			Intent intent = new Intent();
			intent.setClass(this, BigPhotoActivity.class);
			intent.putExtra("photoFile", filename4);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else {
			pickDialog = new PickDialog(this, "请选择类型", new PickDialogListener() {
				@Override
				public void onRightBtnClick() {}				
				@Override
				public void onListItemLongClick(int position, String string) {}
				@Override
				public void onListItemClick(int position, String string) {
					if (string.equals("拍照")) {
						if (checkLocation()){
							return;
						}
						if (PrefsSys.getLon() == 0 || PrefsSys.getLat() ==0){
							new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
							return;
						}
						if (mAddress.length() == 0) {
							if (!NetWork.isNetWorkEnabled(ComposeActivity.this)){
								new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
								return;
							}
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						headFile = new File(Constant.FILE_IMAGE_DIR_COMPOSE+filename4+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 24);
					} else if (string.equals("离线相册")) {
						Intent it = new Intent();
						it.putExtra("PHOTO", 3);
						it.putExtra("filename",filename4);
						it.putExtra("vin", mVin);
						it.setClass(ComposeActivity.this, OfflineAlbumActivity.class);
						startActivityForResult(it, 36);
					}
				}
				@Override
				public void onLeftBtnClick() {}			
				@Override
				public void onCancel() {}
			});
			pickDialog.show();			
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
		}
	}
	/**
	 * Slot 5 uses camera request code 25 and album request code 37.
	 */
	private void takePhoto5() {
		final String filename5 = mPhotoName + "_5";
		if (PhotoUtil.getInstance().getPhotoSizeCompose(filename5) != 0) {
			Intent intent = new Intent();
			intent.setClass(this, BigPhotoActivity.class);
			intent.putExtra("photoFile", filename5);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else {
			pickDialog = new PickDialog(this, "请选择类型", new PickDialogListener() {
				@Override
				public void onRightBtnClick() {}				
				@Override
				public void onListItemLongClick(int position, String string) {}
				@Override
				public void onListItemClick(int position, String string) {
					if (string.equals("拍照")) {
						if (checkLocation()){
							return;
						}
						if (PrefsSys.getLon() == 0 || PrefsSys.getLat() ==0){
							new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
							return;
						}
						if (mAddress.length() == 0) {
							if (!NetWork.isNetWorkEnabled(ComposeActivity.this)){
								new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
								return;
							}
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						headFile = new File(Constant.FILE_IMAGE_DIR_COMPOSE+filename5+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 25);
					} else if (string.equals("离线相册")) {
						Intent it = new Intent();
						it.putExtra("PHOTO", 3);
						it.putExtra("filename",filename5);
						it.putExtra("vin", mVin);
						it.setClass(ComposeActivity.this, OfflineAlbumActivity.class);
						startActivityForResult(it, 37);
					}
				}
				@Override
				public void onLeftBtnClick() {}			
				@Override
				public void onCancel() {}
			});
			pickDialog.show();			
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
		}
	}
	
	/**
	 * Slot 6 uses camera request code 26 and album request code 38.
	 */
	private void takePhoto6() {
		final String filename6 = mPhotoName + "_6";
		if (PhotoUtil.getInstance().getPhotoSizeCompose(filename6) != 0) {
			Intent intent = new Intent();
			intent.setClass(this, BigPhotoActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("photoFile", filename6);
			startActivity(intent);
		} else {
			pickDialog = new PickDialog(this, "请选择类型", new PickDialogListener() {
				@Override
				public void onRightBtnClick() {}				
				@Override
				public void onListItemLongClick(int position, String string) {}
				@Override
				public void onListItemClick(int position, String string) {
					if (string.equals("拍照")) {
						if (checkLocation()){
							return;
						}
						if (PrefsSys.getLon() == 0 || PrefsSys.getLat() ==0){
							new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
							return;
						}
						if (mAddress.length() == 0) {
							if (!NetWork.isNetWorkEnabled(ComposeActivity.this)){
								new WarningView().toast(ComposeActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
								return;
							}
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						headFile = new File(Constant.FILE_IMAGE_DIR_COMPOSE+filename6+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 26);
					} else if (string.equals("离线相册")) {
						Intent it = new Intent();
						it.putExtra("PHOTO", 3);
						it.putExtra("filename",filename6);
						it.putExtra("vin", mVin);
						it.setClass(ComposeActivity.this, OfflineAlbumActivity.class);
						startActivityForResult(it, 38);
					}
				}
				@Override
				public void onLeftBtnClick() {}			
				@Override
				public void onCancel() {}
			});
			pickDialog.show();			
			pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));
		}
	}

	/**
	 * Album request codes go straight to takePhotoAndSave. Every other code, camera codes
	 * included, first shows a progress dialog and sends a server time query; GetTimeInformer then
	 * continues with the saved request code, result code and data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 14||requestCode == 15||requestCode == 16||requestCode == 36||requestCode == 37||requestCode == 38) {
			takePhotoAndSave(requestCode, resultCode);
		} else {
			mGetReservationDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait), "正在生成照片");
			// Cancelling the progress dialog stops the pending query through stopLogin.
			mGetReservationDialog.setCancelable(true);
			mGetReservationDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetServiceTimeProtocol.getInstance().stopLogin();
				}
			});
			GetServiceTimeProtocol.getInstance().sendQuery(
					new GetTimeInformer(requestCode, resultCode, data));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps an album request code to its slot file (14, 15 and 16 to slots 1 to 3; 36, 37 and 38 to
	 * slots 4 to 6) and loads the file the album wrote.
	 */
	private void takePhotoAndSave(int requestCode, int resultCode) {
		String filename = "";
		if (requestCode == 14) {
			filename = mPhotoName + "_1";
		}else if (requestCode == 15) {
			filename = mPhotoName + "_2";
		}else if (requestCode == 16) {
			filename = mPhotoName + "_3";
		}else if (requestCode == 36) {
			filename = mPhotoName + "_4";
		}else if (requestCode == 37) {
			filename = mPhotoName + "_5";
		}else if (requestCode == 38) {
			filename = mPhotoName + "_6";
		}
		Bitmap bitmap = PhotoUtil.getInstance().getBitmapCompose(filename, true);
		// The slot view and mPhotoNum change only when the album returns result code 48; with any
		// other code the slot keeps its previous image.
		if (requestCode == 14 && resultCode == 48) {
			photo1.setImageBitmap(bitmap);
			rl_photo2.setVisibility(View.VISIBLE);
			mPhotoNum = 1;
		}else if (requestCode == 15 && resultCode == 48) {
			photo2.setImageBitmap(bitmap);
			rl_photo3.setVisibility(View.VISIBLE);
			mPhotoNum = 2;
		}else if (requestCode == 16 && resultCode == 48) {
			photo3.setImageBitmap(bitmap);
			rl_photo4.setVisibility(View.VISIBLE);
			mPhotoNum = 3;
		}else if (requestCode == 36 && resultCode == 48) {
			photo4.setImageBitmap(bitmap);
			rl_photo5.setVisibility(View.VISIBLE);
			mPhotoNum = 4;
		}else if (requestCode == 37 && resultCode == 48) {
			photo5.setImageBitmap(bitmap);
			rl_photo6.setVisibility(View.VISIBLE);
			mPhotoNum = 5;
		}else if (requestCode == 38 && resultCode == 48) {
			photo6.setImageBitmap(bitmap);
			mPhotoNum = 6;
		}
		if(mPhotoNum >= 2){
			mBtnCompose.setText("合成");
		}
	}
	
	/**
	 * Holds one activity result until the server time reply arrives, so the photo is processed
	 * only after that reply.
	 */
	private class GetTimeInformer implements Informer {
		private int requestCode, resultCode;
		private Intent data;

		public GetTimeInformer(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if (obj == null && result == 400) {
				new WarningView().toast(ComposeActivity.this, "生成照片失败,请确认网络已开启，请重试");
			} else if (result == 0) {			
				DnGetServiceTimeProtocol loginResult = (DnGetServiceTimeProtocol) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					if (requestCode == 11 || requestCode == 12 || requestCode == 13 || requestCode == 24 || requestCode == 25 || requestCode == 26) {
						// A cancelled or failed capture is logged and dropped, which leaves
						// photo.jpg unread.
						if (resultCode != Activity.RESULT_OK) {
							YXFile.writeLog("result code is " + resultCode);
							return;
						}										
						cameraPhotoAndSave(loginResult);
					}
				} else if (loginResult != null) {
					new WarningView().toast(ComposeActivity.this, "生成照片失败,请确认网络已开启，请重试");
				}
			} else {
				new WarningView().toast(ComposeActivity.this, "生成照片失败,请确认网络已开启，请重试");
			}
		}

		/**
		 * Reads the captured photo.jpg, rotates it upright if needed, saves it as the slot file,
		 * and updates that slot's view and mPhotoNum.
		 */
		private void cameraPhotoAndSave(DnGetServiceTimeProtocol loginResult) {
			String filename = "";
			if (requestCode == 11) {
				filename = mPhotoName + "_1";
			}else if (requestCode == 12) {
				filename = mPhotoName + "_2";
			}else if (requestCode == 13) {
				filename = mPhotoName + "_3";
			}else if (requestCode == 24) {
				filename = mPhotoName + "_4";
			}else if (requestCode == 25) {
				filename = mPhotoName + "_5";
			}else if (requestCode == 26) {
				filename = mPhotoName + "_6";
			}
			// Always the shared capture file; the request code only decides which slot name it is
			// saved under.
			Bitmap bitmap = PhotoUtil.getInstance().getResizedBitmap(Constant.FILE_IMAGE_DIR_COMPOSE+"photo.jpg");
			if (bitmap == null) {
				YXFile.writeLog(filename + " bitmap == null");
				return;
			}
			int degree = CaremaUtil.getBitmapDegree2(Constant.FILE_IMAGE_DIR_COMPOSE+"photo.jpg");
			mAddress = PrefsSys.getLocationAddress();
			
			// A nonzero degree from CaremaUtil rotates the bitmap by that angle before saving; for
			// 90 the saved image has its width and height swapped.
			if (degree == 0) {
				mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFileCompose(bitmap, filename, 60, "", "");
			} else {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				Bitmap returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFileCompose(returnBm, filename, 60, "", "");
			}
			if (mBitmap == null) {
				YXFile.writeLog(filename + " getBitmapAndSaveToFile bitmap == null");
				return;
			}
			// If the camera also returned a content Uri, that entry is deleted through the
			// ContentResolver, with errors only printed.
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
			// -1 is Activity.RESULT_OK, which informer has already required, so the branch is
			// chosen by the request code.
			if (requestCode == 11 && resultCode == -1) {
				photo1.setImageBitmap(mBitmap);
				rl_photo2.setVisibility(View.VISIBLE);
				mPhotoNum = 1;
			}else if (requestCode == 12 && resultCode == -1) {
				photo2.setImageBitmap(mBitmap);
				rl_photo3.setVisibility(View.VISIBLE);
				mPhotoNum = 2;
			}else if (requestCode == 13 && resultCode == -1) {
				photo3.setImageBitmap(mBitmap);
				rl_photo4.setVisibility(View.VISIBLE);
				mPhotoNum = 3;
			}else if (requestCode == 24 && resultCode == -1) {
				photo4.setImageBitmap(mBitmap);
				rl_photo5.setVisibility(View.VISIBLE);
				mPhotoNum = 4;
			}else if (requestCode == 25 && resultCode == -1) {
				photo5.setImageBitmap(mBitmap);
				rl_photo6.setVisibility(View.VISIBLE);
				mPhotoNum = 5;
			}else if (requestCode == 26 && resultCode == -1) {
				photo6.setImageBitmap(mBitmap);
				mPhotoNum = 6;
			}
			if(mPhotoNum >= 2){
				mBtnCompose.setText("合成");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared only when no compose happened, so a finished composition keeps its
		// files.
		System.gc();
		if(!mIsCompose){
			PhotoUtil.getInstance().clearCache();
		}
	}
}

/*
 * Takes one offline inspection photo at a time for a chassis number. It stamps the photo with the
 * capture time and either a reverse-geocoded address or converted coordinates, then stores the
 * image file and a database record. Opening the screen or pressing refresh reads the cached
 * location from PrefsSys, checks permission and network, and asks AMap asynchronously for an
 * address, which onRegeocodeSearched writes into mAddress. The camera writes to a fixed photo.jpg,
 * and onActivityResult rotates, stamps and names the bitmap. savePhoto followed by
 * saveOfflinePhotoDB writes the photo to disk and to OfflinePhotoDB, and a non-null mBitmap marks
 * an unsaved capture that makes back open a save prompt.
 */
package com.raltaro.jcenterprise.dfcamera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.file.YXFile;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.utils.CaremaUtil;
import com.raltaro.framework.utils.ChangePos;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.DialogView.CancelListener;
import com.raltaro.jcenterprise.views.DialogView.ConfirmListener;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormOfflinePhoto;

import java.io.File;

public class OfflineCameraActivity extends FragmentActivity implements OnClickListener, OnGeocodeSearchListener{
	
	private CommonTitleView mTitle;
	private Button mBtnUpdateAddress,mBtnSave,mBtnSaveAndAdd;
	private TextView mTvAddress;
	private EditText mEtVin;
	private ImageView mIvCamera;
	private Bitmap mBitmap;
	private File destFile;
	private int mDegree;//旋转的角度
	/**
	 * Tells onActivityResult how to treat a cancelled capture: after save-and-add the preview and
	 * mBitmap are cleared, after a plain capture the previous bitmap is shown again.
	 */
	private boolean isAddAndCamera;
	/**
	 * Capture time set in onActivityResult; it is stamped on the photo, becomes part of filename
	 * and is stored as the record's timestamp.
	 */
	private String mTime;
	/**
	 * Empty means no resolved address; onActivityResult then stamps coordinates instead, and the
	 * empty string is what gets saved in the record.
	 */
	private String mAddress="";//定位地址
	private GeocodeSearch geocoderSearch;//地址反向编码
	/**
	 * Coordinates are stored as integers scaled by 1e6. They are copied here by queryAddress and
	 * on each capture, and savePhoto refuses to save unless both are above 0.
	 */
	private int mLon,mLat;
	private String mStrVin;
	/**
	 * Base name without extension, built as chassis number, underscore, capture time; empty until
	 * the first successful capture. savePhoto and saveOfflinePhotoDB both locate the file as
	 * FILE_IMAGE_DIR_OFFLINE + filename + ".jpg".
	 */
	private String filename="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.offline_camera_activity);
		initTitle();
		findView();
		// Starts the address lookup once on open; the result arrives later through
		// onRegeocodeSearched.
		refreshAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		mTvAddress=(TextView) findViewById(R.id.tv_address);
		mIvCamera=(ImageView) findViewById(R.id.iv_camera);
		mIvCamera.setOnClickListener(this);
		mEtVin=(EditText) findViewById(R.id.et_vin);
		// Prefills the chassis number stored after the last successful save, so consecutive photos
		// of one vehicle need no retyping.
		mEtVin.setText(PrefsSys.getOfflineVin());
		mBtnSave=(Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnSaveAndAdd=(Button)findViewById(R.id.btn_save_and_add);
		mBtnSaveAndAdd.setOnClickListener(this);
		mBtnUpdateAddress=(Button)findViewById(R.id.btn_update_address);
		mBtnUpdateAddress.setOnClickListener(this);
	}
	
	private void initTitle() {
		mTitle=(CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle("离线拍照");
		mTitle.setLeftButton(this.getResources().getString(R.string.back), new OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no capture pending there is nothing to lose, so the screen closes directly;
				// otherwise the user is asked whether to save first.
				if(mBitmap==null){
					finish();
				}else{
					backButton();}
			}
			
		});
		mTitle.setRightButtonGone();
	}
	


	// ===================================定位开始=====================================
	private void queryAddress() {
		geocoderSearch=new GeocodeSearch(this);///地址反向编码，即由经纬度得到地理名词描述
		geocoderSearch.setOnGeocodeSearchListener(this);
		// PrefsSys keeps degrees times 1e6, e.g. 114305215 becomes 114.305215 here; the raw
		// integers are also copied into mLon and mLat for savePhoto's positivity check.
		double lontitude=PrefsSys.getLon()/1.0e6;
		double latitude=PrefsSys.getLat()/1.0e6;
		mLon=PrefsSys.getLon();
		mLat=PrefsSys.getLat();
		LatLonPoint lp = new LatLonPoint(latitude, lontitude);  
		// LatLonPoint takes latitude first. The query uses a 200 radius and AMap coordinates, and
		// the answer is delivered to this activity's listener.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200,GeocodeSearch.AMAP);  
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// Codes 1000 and 0 are both accepted as success. An empty formatted address matches
		// neither inner branch, so the label keeps its "refreshing" text and mAddress its earlier
		// value.
		if (rCode == 1000||rCode == 0) {
			if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
				&& regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				if(!regeocodeResult.getRegeocodeAddress().getFormatAddress().equals("")){
					mAddress=regeocodeResult.getRegeocodeAddress().getFormatAddress();
					regeocodeResult.getRegeocodeQuery().getPoint();
					PrefsSys.setLocationAddress(mAddress);
					mTvAddress.setText(mAddress);
				}
			} else {
				mAddress="";
				mTvAddress.setText("已定位无法解析地址");
			}
		} else {
			mAddress="";
			mTvAddress.setText("已定位无法解析地址");
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_update_address:						//刷新定位
			refreshAddress();							
			break;
		case R.id.iv_camera:								//拍照
			if(isCanTakePhoto()){
				isAddAndCamera=false;
				takePhoto();}
			break;
		case R.id.btn_save:									//保存照片
			// Length check only: eight or more characters pass, and anything shorter is rejected
			// before the photo is looked at.
			if(mEtVin.getText().toString().length()<8){
				new WarningView().toast(this, "请输入8位底盘号");
			}else if(mBitmap==null){
				new WarningView().toast(this, "请进行拍照");
			}else{
				// The chassis-number preference and the database record are written only when the
				// file was written and its MD5 obtained.
				if(savePhoto(filename)){	
					//更新底盘号
					PrefsSys.setOfflineVin(mEtVin.getText().toString());
					//保存图片
					saveOfflinePhotoDB();
					new WarningView().toast(this, "保存成功");
					finish();
				}
			}
			break;
		case R.id.btn_save_and_add:							//保存并拍下一张
			if(mEtVin.getText().toString().length()<8){
				new WarningView().toast(this, "请输入8位底盘号");
			}else if(mBitmap==null){
				new WarningView().toast(this, "请进行拍照");
			}else{
				if(savePhoto(filename)){
					PrefsSys.setOfflineVin(mEtVin.getText().toString());//更新底盘号
					saveOfflinePhotoDB();//保存图片
					new WarningView().toast(this, "保存成功");
				}
				// The next capture is attempted whether or not the save above succeeded;
				// isAddAndCamera is set only once the location checks pass.
				if(isCanTakePhoto()){
					isAddAndCamera=true;
					takePhoto();
				}
			}
			break;
		}
	}

	private boolean savePhoto(String filename) {
		boolean isSave;
		// Both coordinates must be positive. The bitmap is written under filename and the returned
		// bitmap replaces mBitmap; a null or empty MD5 of that file is treated as a failed write,
		// and the file is removed.
		if(mLat>0&&mLon>0){
			mBitmap=PhotoUtil.getInstance().getBitmapAndSaveToFileOffline(mBitmap, filename, 60,"","");
			String fileMD5String=MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR_OFFLINE+filename+".jpg"));
			
			if(fileMD5String==null||fileMD5String.length()==0){
				isSave=false;
				new WarningView().toast(this, "照片校验码获取失败，请重新拍照");
				PhotoUtil.getInstance().deletePhotoOffline(filename);
				//如果MD5值为空也就没必要存库了
			}else{
				isSave=true;
			}
		}else{
			new WarningView().toast(this, "经纬度获取有误，请重新拍照");
			isSave=false;
		}
		return isSave;
	}
	
	private void refreshAddress(){
		// Checks in order, each with its own label: both location permissions, a non-zero cached
		// position, then network. Only when all three pass does the asynchronous lookup start.
		if(!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)||
				!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)){
			mTvAddress.setText("定位开关未开启");	
			mAddress="";
		}else{
			if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
				mTvAddress.setText("未定位");
				mAddress="";
			}else{
				if(!NetWork.isNetWorkEnabled(this)){
					mTvAddress.setText("已定位无法解析地址");
					mAddress="";
				}else{
					mTvAddress.setText("位置刷新中...");
					queryAddress();//查询地址
				}
			}
	   }
	}
	
	/**
	 * Repeats refreshAddress's checks, but toasts the reason and returns whether a capture may
	 * start; it does not start a new address lookup.
	 */
	private boolean isCanTakePhoto(){
		boolean isCanTakePhoto=false;
		if(!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)||!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)){
			new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
			mTvAddress.setText("定位开关未开启");
			mAddress="";
		}else{
			if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){//判断经纬度是否为0
				new WarningView().toast(this, "当前未定位");
				mTvAddress.setText("未定位");
				mAddress="";
			}else if(!NetWork.isNetWorkEnabled(this)){
				new WarningView().toast(this, "您的网络未开启，请开启后重试");
				mTvAddress.setText("已定位无法解析地址");
				mAddress="";
			}else{
				isCanTakePhoto=true;//满足拍照条件
			}
		}
		return isCanTakePhoto;
	}
	
	private void saveOfflinePhotoDB(){
		FormOfflinePhoto mOfflinePhoto=new FormOfflinePhoto();
		mOfflinePhoto.setTimestamp(mTime);
		// Read from the field now, not from mStrVin, so it can differ from the chassis number
		// inside filename if the field was edited after capture.
		mOfflinePhoto.setVin(mEtVin.getText().toString());
		mOfflinePhoto.setAddress(mAddress);
		// isupload -1 is the state getVins lists, and isselect 0 is what getPhotosHasVinNoSelect
		// matches.
		mOfflinePhoto.setIsupload(-1);
		mOfflinePhoto.setPhotoname(filename);
		mOfflinePhoto.setLat(mLat);
		mOfflinePhoto.setLon(mLon);
		mOfflinePhoto.setUid(PrefsSys.getUserId());
		mOfflinePhoto.setIsselect(0);							//离线相册有选择标记所以默认值为0
		// The hash is computed again from the saved file rather than reused from savePhoto.
		String fileMD5String=MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR_OFFLINE+filename+".jpg"));//md5值
		mOfflinePhoto.setMd5(fileMD5String);
		OfflinePhotoDB.getInstance().saveOfflinePhoto(mOfflinePhoto);
	}

	
	private void takePhoto(){
		// Every capture overwrites the same photo.jpg; the stamped image is written under its own
		// name only when it is saved.
		destFile=new File(Constant.FILE_IMAGE_DIR_OFFLINE+"photo.jpg");
		mStrVin=mEtVin.getText().toString();
		// Checked here as well because the camera icon reaches takePhoto without the save buttons'
		// length check.
		if (mStrVin.isEmpty() || mStrVin.length() < 8) {
			new WarningView().toast(this, "请输入8位底盘号");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = Uri.fromFile(destFile); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Request code 11 is what onActivityResult matches on.
			startActivityForResult(intent, 11);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled or failed capture leaves filename and mTime unchanged.
		if(resultCode!=RESULT_OK){
			YXFile.writeLog("OfflineCameraActivity result code is "+resultCode);
			if(isAddAndCamera){
				PhotoUtil.getInstance().getBitmapOffline(filename,true);//点击保存并添加后再相机阶段点击返回
				mIvCamera.setImageResource(R.drawable.transformat_frame_bg);
				mBitmap=null;
			}else{
				if(mBitmap==null){
					mIvCamera.setImageResource(R.drawable.transformat_frame_bg);
				}else{
					mIvCamera.setImageBitmap(mBitmap);
				}	
			}
		}else{
			if(requestCode==11){
				// If decoding the resized photo fails, the method returns early, leaving the
				// preview, filename and mTime unchanged and skipping super.
				mBitmap=PhotoUtil.getInstance().getResizedBitmap(Constant.FILE_IMAGE_DIR_OFFLINE+"photo.jpg");
				if(mBitmap==null){
					YXFile.writeLog("OfflineCameraActivity "+filename+" bitmap == null");
					return;
				}
				
				// Orientation read from the file; a value of 90, for example, rotates the bitmap a
				// quarter turn and swaps its width and height.
				mDegree=CaremaUtil.getBitmapDegree2(Constant.FILE_IMAGE_DIR_OFFLINE+"photo.jpg");
				
				if (data != null) {
					Uri uri = data.getData();
					if(uri != null){
						try {
							// A URI returned by the camera app is deleted through the content
							// resolver; a failure is printed and ignored.
							getContentResolver().delete(uri, null, null);
						} catch (Exception e) {
							e.printStackTrace();
						}}}
				if(mDegree!=0){
					Matrix matrix=new Matrix();
					matrix.postRotate(mDegree);
					mBitmap=Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
				}
				if(requestCode == 11 && resultCode == RESULT_OK){
					mTime=GpsUtils.getDateTime();//时间
					mLon=PrefsSys.getLon();
					mLat=PrefsSys.getLat();
					String address=mAddress;
					if(address.equals("")){//无位置信息时在照片上标注经纬度
						String jingdu="";
						String weidu="";
						double [] point;
						int lon,lat;
						lon=PrefsSys.getLon();
						lat=PrefsSys.getLat();
						// The cached position is converted with ChangePos.MarsToWorld, and each
						// coordinate is printed to six decimals.
						PointDouble pd = ChangePos.MarsToWorld(lat / 1.0e6, lon / 1.0e6);
						point= new double[] { pd.getLon(), pd.getLat() };
						jingdu=String.format("%.6f", point[0]);
						weidu=String.format("%.6f", point[1]);
						address="经度"+jingdu+" "+"纬度"+weidu;
					}
					// A mutable RGB_565 copy is taken before the time and address are drawn on it.
					mBitmap=mBitmap.copy(Bitmap.Config.RGB_565, true);
					mBitmap=PhotoUtil.getInstance().addTimeOnPhoto(mBitmap,mTime,address);
					mIvCamera.setImageBitmap(mBitmap);
					// The name is fixed only here, so a capture that never reaches this point
					// keeps the previous filename.
					filename=mStrVin+"_"+mTime;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ======================拍照结束==============================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Same rule as the title bar's back button.
			if(mBitmap==null){
				finish();
			}else{
				backButton();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backButton() {
		String warningMsg="您已拍照,是否保存照片?";
		DialogView dv=new DialogView(this,new ConfirmListener() {
			@Override
			public void onClick() {
				// Confirm saves like the save button and closes only on success, so a failed save
				// leaves the screen open; cancel discards the capture by closing.
				if(savePhoto(filename)){
					PrefsSys.setOfflineVin(mEtVin.getText().toString());//更新底盘号
					saveOfflinePhotoDB();//保存图片
					new WarningView().toast(OfflineCameraActivity.this, "保存成功");
					finish();
				}
			}
		},new CancelListener() {
			
			@Override
			public void onClick() {
				finish();
			}
		},warningMsg);
		dv.show();
		dv.setCancelBtnText("取消");
		dv.setConfirmBtnText("保存");
	}
}

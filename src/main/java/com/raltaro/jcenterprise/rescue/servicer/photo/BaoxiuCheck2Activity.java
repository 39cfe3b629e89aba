/*
 * Drives a form with eighteen photo slots in six groups of three, plus a chassis number field and
 * a number field. Tapping a slot either opens its existing photo or, after location and address
 * checks, starts the camera, which writes to a shared photo.jpg using request codes 11 to 28.
 * onActivityResult fetches the server time, and GetTimeInformer then rotates, saves and registers
 * the photo under time1 or casename plus a _group_slot suffix. A successful submit saves the form,
 * and a worker thread renames photos and upload rows to a chassis-based key before
 * UploadPhotoService starts.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.CaremaUtil;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.framework.file.YXFile;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.service.GetReservationProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormBaoxiu;
import com.raltaro.litepal.FormPhotoUpload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BaoxiuCheck2Activity extends Activity implements View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * Title bar; initView later replaces the default title with the detail title when the screen
	 * is opened from the list.
	 */
	private CommonTitleView mTitle;
	/**
	 * Thumbnails for the eighteen slots. photoN shows the file with suffix _g_s, where N = (g - 1)
	 * * 3 + s; for example photo8 shows the _3_2 photo.
	 */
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
	/**
	 * Tappable slot containers, all routed to onClick. In read-only list mode only slots that
	 * already hold a photo stay clickable.
	 */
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
	/**
	 * Key prefix for photo file names in add mode. It stays null until the first processed photo
	 * generates it from GpsUtils.getDateTimeMill. In list mode onClick and GetTimeInformer
	 * overwrite it with casename. It survives recreation through the saved instance state.
	 */
	private String time1;
	/**
	 * Key of an existing form. Read-only mode builds it from baoxiuItem as JDD_ + vin + _ + sno.
	 * Edit mode takes it from the casename intent extra.
	 */
	private String casename;
	/**
	 * Intent extra. When true it switches the title, the naming key used by slot taps and the
	 * confirmation logic of giveUpBack.
	 */
	private boolean isFormList = false;
	/**
	 * Item passed in by intent; null when none was sent, which the read-only branch and the
	 * prefill both check.
	 */
	private Appraisal baoxiuItem;
	private Button button_add;
	/**
	 * Progress dialog shared by the submit flow and the photo-processing flow; whichever informer
	 * finishes cancels it.
	 */
	private Dialog mGetReservationDialog;
	/**
	 * Prefix shown for user type 2. It is concatenated with et_jiandingdan_num to form the full
	 * number used in submission, the form row and every upload row.
	 */
	private TextView mTvIdentifyNum;
	private EditText et_car_vin;
	private EditText et_jiandingdan_num;
	private Button button_save;
	/**
	 * Intent extra. Together with isFormList it selects edit mode (true: editable, casename from
	 * the intent) or read-only mode (false).
	 */
	private boolean isSave;
	/**
	 * Six tab labels; each opens BigPhotoActivity with a type from 1 to 6.
	 */
	private TextView mTvAll,mTvMark,mTvBroken,mTvNewMark,mTvBrokenPhoto,mTvCheckPhoto;
	/**
	 * Button bar, hidden in read-only mode so neither submit nor save can be reached.
	 */
	private LinearLayout rl_button;
	private PickDialog pickDialog;
	/**
	 * Chassis numbers offered by the picker. GetVehiclesInformer fills it; it stays null until
	 * that asynchronous response arrives.
	 */
	String[] carInfoArray;
	/**
	 * Last photo bitmap produced by GetTimeInformer, shown in the slot that was just captured.
	 */
	private Bitmap mBitmap;
	/**
	 * Camera output target. onClick resets it to photo.jpg on every tap, every capture writes
	 * there, and GetTimeInformer reads the picture back from that same path.
	 */
	private File destFile;
	private File headFile;
	private File headFile2;
	private File headFile3;
	private File headFile4;
	private File headFile5;
	private File headFile6;
	private File headFile7;
	private File headFile8;
	private File headFile9;
	private File headFile10;
	private File headFile11;
	private File headFile12;
	private File headFile13;
	private File headFile14;
	private File headFile15;
	private File headFile16;
	private File headFile17;
	private File headFile18;
	/**
	 * Geocoder recreated by each queryAddress call, with this activity as its listener.
	 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Formatted address of the stored coordinates. An empty string means it is not resolved yet,
	 * so a slot tap triggers a geocode instead of the camera.
	 */
	private String mAddress="";
	/**
	 * Number (1 to 18) of the last tapped slot; 0 until the first tap. queryAddress uses it to
	 * decide whether to check the network, and onRegeocodeSearched uses it to resume the pending
	 * capture.
	 */
	private int checkWhereQuery = 0;
	/**
	 * In add mode time1 is generated only for the first processed photo, so all photos of one form
	 * share one prefix. This flag is kept in the saved instance state.
	 */
	private boolean isFirstSettime = true;
	/**
	 * Builds the views, then starts an early reverse geocode if location is usable, so an address
	 * is usually ready before the first slot tap. checkWhereQuery is still 0 here, so that result
	 * only caches the address.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the soft keyboard opens over the text
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_baoxiu_check2);
		initView();
		if(!checkPermission()){
			queryAddress();
		}
	}
	
	// 返回true表示缺少定位权限或位置信息
	private boolean checkPermission(){
		// Starts as true; only the branch with both location permissions and non-zero stored
		// coordinates clears it. Every other branch shows its own toast, so callers that proceed
		// on false need no extra message.
		boolean isPermission = true;
		if(!HardWare.selfPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)){ 
			// 如果没有授予该权限，就去提示用户请求
			new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
		}else if(!HardWare.selfPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)){
			new WarningView().toast(this, "您还没有授权“定位”权限，请在“设置”中开启");
		}else if(PrefsSys.getLon()!=0&&PrefsSys.getLat()!=0){
			isPermission = false;
		}else{
			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");
		}
		return isPermission;
	}
	
	/**
	 * Reverse-geocodes the stored coordinates asynchronously; the result arrives in
	 * onRegeocodeSearched. The network check applies only after a slot tap (checkWhereQuery
	 * non-zero), so the startup query from onCreate is sent even without a network, and a failed
	 * check only shows a toast.
	 */
	private void queryAddress(){
		if(checkWhereQuery != 0 && !NetWork.isNetWorkEnabled(this)){
			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");
		}else{
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);	
			// Stored coordinates are scaled by one million; for example 116397000 becomes 116.397
			// degrees.
			double lontitude = PrefsSys.getLon()/1000000.0;
			double lattitude = PrefsSys.getLat()/1000000.0;
			// LatLonPoint takes latitude first, so the two values are passed in swapped order
			// compared with the lines above.
			LatLonPoint lp = new LatLonPoint(lattitude, lontitude);
			// Search radius of 200 with the AMap coordinate type; the query runs in the background
			// and reports back through this activity.
			RegeocodeQuery query = new RegeocodeQuery(lp, 200F, GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);

		}
	}

	/**
	 * Only reverse geocoding is requested, so the forward geocoding callback has nothing to do.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}

	/**
	 * Treats rCode 1000 or 0 as success. With a formatted address it caches it, then resumes the
	 * slot tap that was waiting for it by starting the camera with request code checkWhereQuery +
	 * 10. For example, tapping slot 4 while mAddress is empty leads here with checkWhereQuery 4
	 * and starts capture code 14.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if(rCode==1000||rCode==0){
			// Each link of the result chain can be null; any missing part is reported as a
			// location failure and no capture starts.
			if(result==null||result.getRegeocodeAddress()==null||result.getRegeocodeAddress().getFormatAddress()==null){
				new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");
			}else{
				Log.i("onRegeocodeSearched", result.getRegeocodeAddress().getFormatAddress());
				mAddress =result.getRegeocodeAddress().getFormatAddress();
				// Persisted so GetTimeInformer can reload the address with
				// PrefsSys.getLocationAddress, even after the activity has been recreated.
				PrefsSys.setLocationAddress(mAddress);
					// checkWhereQuery 0 (the startup query) matches no branch, so in that case
					// only the address is cached.
					if (checkWhereQuery == 1) {
						time01 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						// destFile was set to photo.jpg by the onClick call that set
						// checkWhereQuery, so the camera writes to the shared file that
						// GetTimeInformer reads back.
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						// Request code 11 marks slot 1; onActivityResult passes it on to
						// GetTimeInformer, which maps it to the _1_1 suffix.
						startActivityForResult(getAlbum, 11);
					}else if(checkWhereQuery == 2){
						time02 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile2 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						// Same resumed capture for slot 2 with code 12, and each following branch
						// adds one: slot n uses code n + 10.
						startActivityForResult(getAlbum, 12);
					}else if(checkWhereQuery == 3){
						time03 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile3 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 13);
					}else if(checkWhereQuery == 4){
						time04 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile4 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 14);
					}else if(checkWhereQuery == 5){
						time05 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile5 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 15);
					}else if(checkWhereQuery == 6){
						time06 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile6 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 16);
					}else if(checkWhereQuery == 7){
						time07 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile7 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 17);
					}else if(checkWhereQuery == 8){
						time08 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile8 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 18);
					}else if(checkWhereQuery == 9){
						time09 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile9 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 19);
					}else if(checkWhereQuery == 10){
						time10 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile10 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 20);
					}else if(checkWhereQuery == 11){
						time11 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile11 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 21);
					}else if(checkWhereQuery == 12){
						time12 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile12 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 22);
					}else if(checkWhereQuery == 13){
						time13 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile13 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 23);
					}else if(checkWhereQuery == 14){
						time14 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile14 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 24);
					}else if(checkWhereQuery == 15){
						time15 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile15 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 25);
					}else if(checkWhereQuery == 16){
						time16 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile16 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 26);
					}else if(checkWhereQuery == 17){
						time17 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile17 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(getAlbum, 27);
					}else if(checkWhereQuery == 18){
						time18 = GpsUtils.getDateTime();
						Intent getAlbum = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						headFile18 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
						Uri imageUri = Uri.fromFile(destFile);
						getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						// Slot 18 uses the last code, 28, which GetTimeInformer maps to _6_3.
						startActivityForResult(getAlbum, 28);
					}
			}
		}else{
			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");
		}
		
	}
	
	/**
	 * Redraws all eighteen thumbnails whenever the activity comes to the foreground, including the
	 * first time after onCreate and each return from the camera or BigPhotoActivity. The photo
	 * from a new capture is processed asynchronously, so GetTimeInformer also sets that thumbnail
	 * directly once it is done.
	 */
	protected void onResume() {
		super.onResume();
		String filename_1;
		String filename_2;
		String filename_3;
		String filename_4;
		String filename_5;
		String filename_6;
		String filename_7;
		String filename_8;
		String filename_9;
		String filename_10;
		String filename_11;
		String filename_12;
		String filename_13;
		String filename_14;
		String filename_15;
		String filename_16;
		String filename_17;
		String filename_18;

			// casename takes priority over time1 here, whereas onClick and GetTimeInformer choose
			// by isFormList. In list mode both lead to the same key, because onClick copies
			// casename into time1.
			if (casename != null&&casename.length() != 0){
				// Names follow key_group_slot; with key K, slot 5 reads K_2_2 and slot 18 reads
				// K_6_3.
				filename_1 = casename+"_1_1";
				filename_2 = casename+"_1_2";
				filename_3 = casename+"_1_3";
				filename_4 = casename+"_2_1";
				filename_5 = casename+"_2_2";
				filename_6 = casename+"_2_3";
				filename_7 = casename+"_3_1";
				filename_8 = casename+"_3_2";
				filename_9 = casename+"_3_3";
				filename_10 = casename+"_4_1";
				filename_11 = casename+"_4_2";
				filename_12 = casename+"_4_3";
				filename_13 = casename+"_5_1";
				filename_14 = casename+"_5_2";
				filename_15 = casename+"_5_3";
				filename_16 = casename+"_6_1";
				filename_17 = casename+"_6_2";
				filename_18 = casename+"_6_3";
			}else{
				filename_1 = time1+"_1_1";
				filename_2 = time1+"_1_2";
				filename_3 = time1+"_1_3";
				filename_4 = time1+"_2_1";
				filename_5 = time1+"_2_2";
				filename_6 = time1+"_2_3";
				filename_7 = time1+"_3_1";
				filename_8 = time1+"_3_2";
				filename_9 = time1+"_3_3";
				filename_10 = time1+"_4_1";
				filename_11 = time1+"_4_2";
				filename_12 = time1+"_4_3";
				filename_13 = time1+"_5_1";
				filename_14 = time1+"_5_2";
				filename_15 = time1+"_5_3";
				filename_16 = time1+"_6_1";
				filename_17 = time1+"_6_2";
				filename_18 = time1+"_6_3";
			}
			Bitmap mBitmap_1 = PhotoUtil.getInstance().getBitmap(filename_1,false);
			Bitmap mBitmap_2 = PhotoUtil.getInstance().getBitmap(filename_2,false);
			Bitmap mBitmap_3 = PhotoUtil.getInstance().getBitmap(filename_3,false);
			Bitmap mBitmap_4 = PhotoUtil.getInstance().getBitmap(filename_4,false);
			Bitmap mBitmap_5 = PhotoUtil.getInstance().getBitmap(filename_5,false);
			Bitmap mBitmap_6 = PhotoUtil.getInstance().getBitmap(filename_6,false);
			Bitmap mBitmap_7 = PhotoUtil.getInstance().getBitmap(filename_7,false);
			Bitmap mBitmap_8 = PhotoUtil.getInstance().getBitmap(filename_8,false);
			Bitmap mBitmap_9 = PhotoUtil.getInstance().getBitmap(filename_9,false);
			Bitmap mBitmap_10 = PhotoUtil.getInstance().getBitmap(filename_10,false);
			Bitmap mBitmap_11 = PhotoUtil.getInstance().getBitmap(filename_11,false);
			Bitmap mBitmap_12 = PhotoUtil.getInstance().getBitmap(filename_12,false);
			Bitmap mBitmap_13 = PhotoUtil.getInstance().getBitmap(filename_13,false);
			Bitmap mBitmap_14 = PhotoUtil.getInstance().getBitmap(filename_14,false);
			Bitmap mBitmap_15 = PhotoUtil.getInstance().getBitmap(filename_15,false);
			Bitmap mBitmap_16= PhotoUtil.getInstance().getBitmap(filename_16,false);
			Bitmap mBitmap_17 = PhotoUtil.getInstance().getBitmap(filename_17,false);
			Bitmap mBitmap_18 = PhotoUtil.getInstance().getBitmap(filename_18,false);
			// A slot without a stored bitmap gets the add_photo placeholder, so a photo removed
			// elsewhere disappears on the next resume.
			if (mBitmap_1 != null) {
				photo1.setImageBitmap(mBitmap_1);
			}else{
				photo1.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_2 != null) {
				photo2.setImageBitmap(mBitmap_2);
			}else{
				photo2.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_3 != null) {
				photo3.setImageBitmap(mBitmap_3);
			}else{
				photo3.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_4 != null) {
				photo4.setImageBitmap(mBitmap_4);
			}else{
				photo4.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_5 != null) {
				photo5.setImageBitmap(mBitmap_5);
			}else{
				photo5.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_6 != null) {
				photo6.setImageBitmap(mBitmap_6);
			}else{
				photo6.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_7 != null) {
				photo7.setImageBitmap(mBitmap_7);
			}else{
				photo7.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_8 != null) {
				photo8.setImageBitmap(mBitmap_8);
			}else{
				photo8.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_9 != null) {
				photo9.setImageBitmap(mBitmap_9);
			}else{
				photo9.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_10 != null) {
				photo10.setImageBitmap(mBitmap_10);
			}else{
				photo10.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_11 != null) {
				photo11.setImageBitmap(mBitmap_11);
			}else{
				photo11.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_12 != null) {
				photo12.setImageBitmap(mBitmap_12);
			}else{
				photo12.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_13 != null) {
				photo13.setImageBitmap(mBitmap_13);
			}else{
				photo13.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_14 != null) {
				photo14.setImageBitmap(mBitmap_14);
			}else{
				photo14.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_15 != null) {
				photo15.setImageBitmap(mBitmap_15);
			}else{
				photo15.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_16 != null) {
				photo16.setImageBitmap(mBitmap_16);
			}else{
				photo16.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_17 != null) {
				photo17.setImageBitmap(mBitmap_17);
			}else{
				photo17.setImageResource(R.drawable.add_photo);
			}
			if (mBitmap_18 != null) {
				photo18.setImageBitmap(mBitmap_18);
			}else{
				photo18.setImageResource(R.drawable.add_photo);
			}
	}
	
	/**
	 * Adds the current chassis number to the semicolon-separated history in PrefsSys unless it is
	 * already there. Existing entries keep their order, and the preference is written only when
	 * something was added. Example: history A;B with input C becomes A;B;C; input B leaves the
	 * history untouched.
	 */
	private void saveVin(){
		boolean isexist=false;
		String vin = et_car_vin.getText().toString();
		ArrayList<String> array = new ArrayList<String>();
		String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
		for(int j=0;j<carInfoArray3.length;j++){
			if(vin.equals(carInfoArray3[j])){
				isexist = true;
			}
			// Every existing entry is copied whether or not it matched, so the rebuilt list keeps
			// the full history.
			array.add(carInfoArray3[j]);
		}
		if(!isexist){
			array.add(vin);
			PrefsSys.setHisoryVins(GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(array), ";"));
		}
	}
	
	/**
	 * Binds views and listeners and requests the user's vehicles. It then reads the intent extras
	 * to pick one of three modes: add (isFormList false), edit (isFormList and isSave, with
	 * casename from the intent) or read-only (isFormList without isSave, with casename derived
	 * from baoxiuItem). It must run before onResume, which uses the photo views.
	 */
	private void initView() {
		this.initBar();

		mTvAll = (TextView) findViewById(R.id.tv_all);
		mTvMark = (TextView) findViewById(R.id.tv_mark);
		mTvBroken = (TextView) findViewById(R.id.tv_broken);
		mTvNewMark = (TextView) findViewById(R.id.tv_new_mark);
		mTvBrokenPhoto = (TextView) findViewById(R.id.tv_broken_photo);
		mTvCheckPhoto = (TextView) findViewById(R.id.tv_check_photo);
		
		mTvAll.setOnClickListener(this);
		mTvMark.setOnClickListener(this);
		mTvBroken.setOnClickListener(this);
		mTvNewMark.setOnClickListener(this);
		mTvBrokenPhoto.setOnClickListener(this);
		mTvCheckPhoto.setOnClickListener(this);
		
		mTvIdentifyNum = (TextView) findViewById(R.id.tv_identifynum);
		// Only user type 2 shows the stored prefix; for other users this view keeps whatever the
		// layout sets, and that text is still prepended to the number on submit.
		if(PrefsSys.getUserType()==2){
			mTvIdentifyNum.setText(PrefsSys.getIdentifyNum());
		}
		// Asynchronous request; until GetVehiclesInformer fills carInfoArray, the chassis picker
		// has no data to show.
		GetVehicleProtocol.getInstance().getAppUserVehicles(
				GpsUtils.strToInt(PrefsSys.getUserId()), 0, 20,
				new GetVehiclesInformer());
		// Local reference, because only read-only mode below needs it again, to disable it.
		Button iv_lpn_select = (Button)findViewById(R.id.iv_lpn_select);
		iv_lpn_select.setOnClickListener(this);
		et_car_vin = (EditText) findViewById(R.id.et_car_vin);
		et_jiandingdan_num = (EditText) findViewById(R.id.et_jiandingdan_num);

		rl_button = (LinearLayout) findViewById(R.id.rl_button);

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
		
		button_add = (Button) findViewById(R.id.button_add);
		button_add.setOnClickListener(this);
		button_save = (Button) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Null in add mode unless the caller passed an item.
		baoxiuItem = (Appraisal) intent.getSerializableExtra("baoxiuItem");
		isFormList = intent.getBooleanExtra("isFormList", false);
		isSave = intent.getBooleanExtra("isSave", false);
		if(isFormList){
			mTitle.setTitle("保修单详情");
			if(!isSave){
				if(baoxiuItem!=null){
					// The read-only key is rebuilt from the item's vin and sno, using the same
					// JDD_ layout that changePhotoInform gives renamed photos.
					casename = "JDD_"+baoxiuItem.getVin() + "_"+
							baoxiuItem.getSno();
					String filename_1 = casename+"_1_1";
					String filename_2 = casename+"_1_2";
					String filename_3 = casename+"_1_3";
					String filename_4 = casename+"_2_1";
					String filename_5 = casename+"_2_2";
					String filename_6 = casename+"_2_3";
					String filename_7 = casename+"_3_1";
					String filename_8 = casename+"_3_2";
					String filename_9 = casename+"_3_3";
					String filename_10 = casename+"_4_1";
					String filename_11 = casename+"_4_2";
					String filename_12 = casename+"_4_3";
					String filename_13 = casename+"_5_1";
					String filename_14 = casename+"_5_2";
					String filename_15 = casename+"_5_3";
					String filename_16 = casename+"_6_1";
					String filename_17 = casename+"_6_2";
					String filename_18 = casename+"_6_3";
					Bitmap mBitmap_1 = PhotoUtil.getInstance().getBitmap(filename_1,false);
					Bitmap mBitmap_2 = PhotoUtil.getInstance().getBitmap(filename_2,false);
					Bitmap mBitmap_3 = PhotoUtil.getInstance().getBitmap(filename_3,false);
					Bitmap mBitmap_4 = PhotoUtil.getInstance().getBitmap(filename_4,false);
					Bitmap mBitmap_5 = PhotoUtil.getInstance().getBitmap(filename_5,false);
					Bitmap mBitmap_6 = PhotoUtil.getInstance().getBitmap(filename_6,false);
					Bitmap mBitmap_7 = PhotoUtil.getInstance().getBitmap(filename_7,false);
					Bitmap mBitmap_8 = PhotoUtil.getInstance().getBitmap(filename_8,false);
					Bitmap mBitmap_9 = PhotoUtil.getInstance().getBitmap(filename_9,false);
					Bitmap mBitmap_10 = PhotoUtil.getInstance().getBitmap(filename_10,false);
					Bitmap mBitmap_11 = PhotoUtil.getInstance().getBitmap(filename_11,false);
					Bitmap mBitmap_12 = PhotoUtil.getInstance().getBitmap(filename_12,false);
					Bitmap mBitmap_13 = PhotoUtil.getInstance().getBitmap(filename_13,false);
					Bitmap mBitmap_14 = PhotoUtil.getInstance().getBitmap(filename_14,false);
					Bitmap mBitmap_15 = PhotoUtil.getInstance().getBitmap(filename_15,false);
					Bitmap mBitmap_16= PhotoUtil.getInstance().getBitmap(filename_16,false);
					Bitmap mBitmap_17 = PhotoUtil.getInstance().getBitmap(filename_17,false);
					Bitmap mBitmap_18 = PhotoUtil.getInstance().getBitmap(filename_18,false);
					// Only slots that already hold a photo stay clickable, so a read-only form can
					// open its photos full-screen while empty slots do not respond. This has to
					// run after setOnClickListener, which makes views clickable again.
					if(mBitmap_1!=null){
						rl_photo1.setClickable(true);
					}else{rl_photo1.setClickable(false);}
					if(mBitmap_2!=null){
						rl_photo2.setClickable(true);
					}else{rl_photo2.setClickable(false);}
					if(mBitmap_3!=null){
						rl_photo3.setClickable(true);
					}else{rl_photo3.setClickable(false);}
					if(mBitmap_4!=null){
						rl_photo4.setClickable(true);
					}else{rl_photo4.setClickable(false);}
					if(mBitmap_5!=null){
						rl_photo5.setClickable(true);
					}else{rl_photo5.setClickable(false);}
					if(mBitmap_6!=null){
						rl_photo6.setClickable(true);
					}else{rl_photo6.setClickable(false);}
					if(mBitmap_7!=null){
						rl_photo7.setClickable(true);
					}else{rl_photo7.setClickable(false);}
					if(mBitmap_8!=null){
						rl_photo8.setClickable(true);
					}else{rl_photo8.setClickable(false);}
					if(mBitmap_9!=null){
						rl_photo9.setClickable(true);
					}else{rl_photo9.setClickable(false);}
					if(mBitmap_10!=null){
						rl_photo10.setClickable(true);
					}else{rl_photo10.setClickable(false);}
					if(mBitmap_11!=null){
						rl_photo11.setClickable(true);
					}else{rl_photo11.setClickable(false);}
					if(mBitmap_12!=null){
						rl_photo12.setClickable(true);
					}else{rl_photo12.setClickable(false);}
					if(mBitmap_13!=null){
						rl_photo13.setClickable(true);
					}else{rl_photo13.setClickable(false);}
					if(mBitmap_14!=null){
						rl_photo14.setClickable(true);
					}else{rl_photo14.setClickable(false);}
					if(mBitmap_15!=null){
						rl_photo15.setClickable(true);
					}else{rl_photo15.setClickable(false);}
					if(mBitmap_16!=null){
						rl_photo16.setClickable(true);
					}else{rl_photo16.setClickable(false);}
					if(mBitmap_17!=null){
						rl_photo17.setClickable(true);
					}else{rl_photo17.setClickable(false);}
					if(mBitmap_18!=null){
						rl_photo18.setClickable(true);
					}else{rl_photo18.setClickable(false);}
					// Hides the submit and save buttons and locks both text fields and the picker,
					// completing the read-only state.
					rl_button.setVisibility(View.GONE);
					et_car_vin.setFocusable(false);
					et_jiandingdan_num.setFocusable(false);
					iv_lpn_select.setClickable(false);
				}
			}else{
				// Edit mode keeps everything editable and reuses the caller's key, so new captures
				// and existing photos share the same names.
				casename = intent.getStringExtra("casename");
			}
		}else{
			mTitle.setTitle("保修单添加");
		}

		
		// Prefills the fields from the item in every mode, including read-only, where the locked
		// fields only display the values.
		if (baoxiuItem != null) {
			et_car_vin.setText(baoxiuItem.getVin());
			if (baoxiuItem.getSno() != null && baoxiuItem.getSno().length() != 0) {
				if(PrefsSys.getUserType()==2){
					// For user type 2 the first five characters of sno are dropped, leaving the
					// part typed in the number field; submit and save prepend mTvIdentifyNum
					// again. Example: ABCDE123 shows as 123, and a sno of exactly five characters
					// leaves the field empty.
					if (baoxiuItem.getSno().length() >= 5) {
						et_jiandingdan_num.setText(baoxiuItem.getSno().substring(5));
					}else{
						et_jiandingdan_num.setText(baoxiuItem.getSno());
					}
				}else{
					et_jiandingdan_num.setText(baoxiuItem.getSno());
				}
			}
		}		
		
	}

	/**
	 * Sets the default add title. The back button goes through giveUpBack, the same path as the
	 * hardware back key, and the right button is hidden.
	 */
	private void initBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("保修单添加");
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						giveUpBack();
					}
		});
		mTitle.setRightButtonGone();
	}
	
	/**
	 * Asks for confirmation only when work may exist: in edit mode when casename is set, and in
	 * add mode once time1 exists, that is after the first photo was processed. Read-only mode and
	 * untouched add forms finish at once.
	 */
	private void giveUpBack(){
		  if(isFormList){
			  if(isSave){
				  if(casename!=null){
					  String type = casename;
					  giveupSave(type);
				  }else{
					  finish();
				  }
			  }else{
				  finish();
			  }
		  }else{
			  if(time1!=null){
				  String type = time1;
				  giveupSave(type);
			  }else{
				  finish();
			  }
		  }
	}
	
	/**
	 * Confirming the dialog only finishes the activity; no photos or records are removed here, and
	 * the type argument does not change what happens.
	 */
	private void giveupSave(final String type){
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
					finish();
			}
		},"是否确定要放弃本次编辑?").show();
	}
	/**
	 * The back key goes through giveUpBack instead of the default handling, since super is not
	 * called for it; all other keys keep their normal behavior.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			giveUpBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Dispatches every tap. It first loads the eighteen bitmaps for the current key so the submit
	 * check can see which groups have photos, and resets destFile for any camera launch. A slot
	 * tap needs a chassis number of at least 8 characters. It opens an existing photo, or, once
	 * location is valid, geocodes if no address is cached or otherwise starts the camera with code
	 * slot + 10.
	 */
	@Override
	public void onClick(View view) {
		// In list mode the casename key replaces time1 before any name is built, so edit mode
		// reuses the existing form's photo names. This also makes later saves and renames use
		// casename.
		if(isFormList){
			time1 = casename;
		}
		String filename_1 = time1+"_1_1";
		String filename_2 = time1+"_1_2";
		String filename_3 = time1+"_1_3";
		String filename_4 = time1+"_2_1";
		String filename_5 = time1+"_2_2";
		String filename_6 = time1+"_2_3";
		String filename_7 = time1+"_3_1";
		String filename_8 = time1+"_3_2";
		String filename_9 = time1+"_3_3";
		String filename_10 = time1+"_4_1";
		String filename_11 = time1+"_4_2";
		String filename_12 = time1+"_4_3";
		String filename_13 = time1+"_5_1";
		String filename_14 = time1+"_5_2";
		String filename_15 = time1+"_5_3";
		String filename_16 = time1+"_6_1";
		String filename_17 = time1+"_6_2";
		String filename_18 = time1+"_6_3";
		// Loaded on every click, even for tabs and the picker, because only the submit case uses
		// them.
		Bitmap mBitmap_1 = PhotoUtil.getInstance().getBitmap(filename_1,false);
		Bitmap mBitmap_2 = PhotoUtil.getInstance().getBitmap(filename_2,false);
		Bitmap mBitmap_3 = PhotoUtil.getInstance().getBitmap(filename_3,false);
		Bitmap mBitmap_4 = PhotoUtil.getInstance().getBitmap(filename_4,false);
		Bitmap mBitmap_5 = PhotoUtil.getInstance().getBitmap(filename_5,false);
		Bitmap mBitmap_6 = PhotoUtil.getInstance().getBitmap(filename_6,false);
		Bitmap mBitmap_7 = PhotoUtil.getInstance().getBitmap(filename_7,false);
		Bitmap mBitmap_8 = PhotoUtil.getInstance().getBitmap(filename_8,false);
		Bitmap mBitmap_9 = PhotoUtil.getInstance().getBitmap(filename_9,false);
		Bitmap mBitmap_10 = PhotoUtil.getInstance().getBitmap(filename_10,false);
		Bitmap mBitmap_11 = PhotoUtil.getInstance().getBitmap(filename_11,false);
		Bitmap mBitmap_12 = PhotoUtil.getInstance().getBitmap(filename_12,false);
		Bitmap mBitmap_13 = PhotoUtil.getInstance().getBitmap(filename_13,false);
		Bitmap mBitmap_14 = PhotoUtil.getInstance().getBitmap(filename_14,false);
		Bitmap mBitmap_15 = PhotoUtil.getInstance().getBitmap(filename_15,false);
		Bitmap mBitmap_16= PhotoUtil.getInstance().getBitmap(filename_16,false);
		Bitmap mBitmap_17 = PhotoUtil.getInstance().getBitmap(filename_17,false);
		Bitmap mBitmap_18 = PhotoUtil.getInstance().getBitmap(filename_18,false);
		// Every capture writes to this one path, and GetTimeInformer reads it back from the same
		// path.
		destFile = new File(Constant.FILE_IMAGE_DIR + "photo.jpg");
		switch (view.getId()) {
		// Submit requires a chassis number of exactly 8 characters, a non-empty number field and
		// at least one photo in each of groups 1 to 4; groups 5 and 6 are optional. Example:
		// photos only in slots 1, 4 and 7 pass groups 1 to 3 and fail at the group 4 check.
		case R.id.button_add:
			if(et_car_vin.getText().toString().length()==0){
				new WarningView().toast(this, "请填写底盘号");
			}else if(et_car_vin.getText().toString().length()!=8){
				new WarningView().toast(this, "底盘号必须为8位");
			}else if(et_jiandingdan_num.getText().toString().length()==0){
				new WarningView().toast(this, "请填写鉴定单号");
			}else if(mBitmap_1==null&&mBitmap_2==null&&mBitmap_3==null){
				new WarningView().toast(this, "请对整车进行拍照");
			}else if(mBitmap_4==null&&mBitmap_5==null&&mBitmap_6==null){
				new WarningView().toast(this, "请对原因件标识标记进行拍照");
			}else if(mBitmap_7==null&&mBitmap_8==null&&mBitmap_9==null){
				new WarningView().toast(this, "请对原因件故障部位进行拍照");
			}else if(mBitmap_10==null&&mBitmap_11==null&&mBitmap_12==null){
				new WarningView().toast(this, "请对新件标识标记和流水号照片进行拍照");
			}else if(!checkPermission()){
				mGetReservationDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在提交数据");
				// The dialog can be cancelled; cancelling calls stopLogin on
				// GetReservationProtocol.
				mGetReservationDialog.setCancelable(true);
				mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						GetReservationProtocol.getInstance().stopLogin();
					}
				});
				// Integer.parseInt throws if the stored user id is not numeric, unlike
				// GpsUtils.strToInt used for the vehicle request in initView.
				int uid = Integer.parseInt(PrefsSys.getUserId());
				// Sends the full number (prefix plus field) and the chassis number; the answer
				// arrives in GetReservationInformer on the main-thread side of the protocol.
				AddBaoxiuProtocol.getInstance().sendQuery(uid,mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),et_car_vin.getText().toString(),new GetReservationInformer());
			}
			break;
		// Slot 1 is group 1 position 1 with request code 11. Slot taps accept any chassis number
		// of 8 or more characters, while submit and save require exactly 8.
		case R.id.rl_photo1:
			checkWhereQuery = 1;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			// The key is chosen by isFormList here, matching how GetTimeInformer picks the key
			// when it saves the photo.
			String filename1;
			if(isFormList){
				filename1 = casename+"_1_1";
			}else{
				filename1 = time1+"_1_1";
			}
			Bitmap mBitmap1 = PhotoUtil.getInstance().getBitmap(filename1,false);
				// An existing photo opens full-screen with its name and the item, instead of being
				// taken again.
				if(mBitmap1!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename1);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			// With location valid but no address cached yet, queryAddress runs
		        			// first and onRegeocodeSearched starts the capture for
		        			// checkWhereQuery; otherwise the camera starts right away.
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time01 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum, 11);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 2 is group 1 position 2 with code 12; same flow as slot 1.
		case R.id.rl_photo2:
			checkWhereQuery = 2;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename2;
			if(isFormList){
				 filename2 = casename+"_1_2";
			}else{
				 filename2 = time1+"_1_2";
			}
			Bitmap mBitmap2 = PhotoUtil.getInstance().getBitmap(filename2,false);
				if(mBitmap2!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename2);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time02 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile2 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum, 12);
							}
		        		}
		        	}
		        }
			}
			break;
		// Slot 3 is group 1 position 3 with code 13; same flow as slot 1.
		case R.id.rl_photo3:
			checkWhereQuery = 3;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename3;
			if(isFormList){
				 filename3 = casename+"_1_3";
			}else{
				 filename3 = time1+"_1_3";
			}
			Bitmap mBitmap3 = PhotoUtil.getInstance().getBitmap(filename3,false);
				if(mBitmap3!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename3);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time03 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile3 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum, 13);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 4 is group 2 position 1 with code 14; same flow as slot 1.
		case R.id.rl_photo4:
			checkWhereQuery = 4;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename4;
			if(isFormList){
				 filename4 = casename+"_2_1";
			}else{
				 filename4 = time1+"_2_1";
			}
			Bitmap mBitmap4 = PhotoUtil.getInstance().getBitmap(filename4,false);
				if(mBitmap4!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename4);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time04 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile4 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum, 14);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 5 is group 2 position 2 with code 15; same flow as slot 1.
		case R.id.rl_photo5:	
			checkWhereQuery = 5;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename5;
			if(isFormList){
				 filename5 = casename+"_2_2";
			}else{
				 filename5 = time1+"_2_2";
			}
			Bitmap mBitmap5 = PhotoUtil.getInstance().getBitmap(filename5,false);
				if(mBitmap5!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename5);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time05 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile5 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,15);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 6 is group 2 position 3 with code 16; same flow as slot 1.
		case R.id.rl_photo6:
			checkWhereQuery = 6;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename6;
			if(isFormList){
				 filename6 = casename+"_2_3";
			}else{
				 filename6 = time1+"_2_3";
			}
			Bitmap mBitmap6 = PhotoUtil.getInstance().getBitmap(filename6,false);
				if(mBitmap6!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename6);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time06 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile6 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,16);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Opens a picker over carInfoArray, which stays empty-handed until GetVehiclesInformer has
		// answered. Picking an entry copies it into the chassis field.
		case R.id.iv_lpn_select:
			pickDialog = new PickDialog(this, "请选择底盘号",
					new PickDialogListener() {
						@Override
						public void onRightBtnClick() {
						}
						@Override
						public void onListItemLongClick(int position, String item) {
						}
						@Override
						public void onListItemClick(int position, String item) {
							// position indexes carInfoArray, the same array handed to the list
							// below, so item and position agree.
							et_car_vin.setText(carInfoArray[position]);
						}
						@Override
						public void onLeftBtnClick() {
						}
						@Override
						public void onCancel() {
						}
					});
				pickDialog.show();
			// The list data is supplied after show, which is the order this dialog is used in
			// here.
			pickDialog.initListViewData(GpsUtils
						.getArraylistbyStringArray(carInfoArray));
			break;
        // The six tabs open BigPhotoActivity with types 1 to 6 and no form key; this first one
        // uses type 1.
        case R.id.tv_all:
        	jumpToBigPhoto(1);
        	break;
        case R.id.tv_mark:
        	jumpToBigPhoto(2);
        	break;
        case R.id.tv_broken:
        	jumpToBigPhoto(3);
        	break;
		// Slot 7 is group 3 position 1 with code 17; same flow as slot 1.
		case R.id.rl_photo7:
			checkWhereQuery = 7;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename7;
			if(isFormList){
				 filename7 = casename+"_3_1";
			}else{
				 filename7 = time1+"_3_1";
			}
			Bitmap mBitmap7 = PhotoUtil.getInstance().getBitmap(filename7,false);
				if(mBitmap7!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename7);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time07 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile7 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,17);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 8 is group 3 position 2 with code 18; same flow as slot 1.
		case R.id.rl_photo8:
			checkWhereQuery = 8;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename8;
			if(isFormList){
				 filename8 = casename+"_3_2";
			}else{
				 filename8 = time1+"_3_2";
			}
			Bitmap mBitmap8 = PhotoUtil.getInstance().getBitmap(filename8,false);
				if(mBitmap8!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename8);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time08 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile8 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,18);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 9 is group 3 position 3 with code 19; same flow as slot 1.
		case R.id.rl_photo9:
			checkWhereQuery = 9;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename9;
			if(isFormList){
				 filename9 = casename+"_3_3";
			}else{
				 filename9 = time1+"_3_3";
			}
			Bitmap mBitmap9 = PhotoUtil.getInstance().getBitmap(filename9,false);
				if(mBitmap9!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename9);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time09 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile9 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,19);
		        			}
		        		}
		        	}
		        }
			}
			break;
        // Fourth tab, type 4.
        case R.id.tv_new_mark:
        	jumpToBigPhoto(4);
        	break;
		// Slot 10 is group 4 position 1 with code 20; same flow as slot 1.
		case R.id.rl_photo10:
			checkWhereQuery = 10;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename10;
			if(isFormList){
				 filename10 = casename+"_4_1";
			}else{
				 filename10 = time1+"_4_1";
			}
			Bitmap mBitmap10 = PhotoUtil.getInstance().getBitmap(filename10,false);
				if(mBitmap10!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename10);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time10 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile10 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,20);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 11 is group 4 position 2 with code 21; same flow as slot 1.
		case R.id.rl_photo11:
			checkWhereQuery = 11;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename11;
			if(isFormList){
				 filename11 = casename+"_4_2";
			}else{
				 filename11 = time1+"_4_2";
			}
			Bitmap mBitmap11 = PhotoUtil.getInstance().getBitmap(filename11,false);
				if(mBitmap11!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename11);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time11 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile11 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,21);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 12 is group 4 position 3 with code 22; same flow as slot 1.
		case R.id.rl_photo12:
			checkWhereQuery = 12;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename12;
			if(isFormList){
				 filename12 = casename+"_4_3";
			}else{
				 filename12 = time1+"_4_3";
			}
			Bitmap mBitmap12 = PhotoUtil.getInstance().getBitmap(filename12,false);
				if(mBitmap12!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename12);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time12 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile12 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,22);
		        			}
		        		}
		        	}
		        }
			}
			break;
        // Fifth tab, type 5.
        case R.id.tv_broken_photo:
        	jumpToBigPhoto(5);
        	break;
		// Slot 13 is group 5 position 1 with code 23; same flow as slot 1.
		case R.id.rl_photo13:
			checkWhereQuery = 13;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename13;
			if(isFormList){
				 filename13 = casename+"_5_1";
			}else{
				 filename13 = time1+"_5_1";
			}
			Bitmap mBitmap13 = PhotoUtil.getInstance().getBitmap(filename13,false);
				if(mBitmap13!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename13);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time13 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile13 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,23);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 14 is group 5 position 2 with code 24; same flow as slot 1.
		case R.id.rl_photo14:
			checkWhereQuery = 14;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename14;
			if(isFormList){
				 filename14 = casename+"_5_2";
			}else{
				 filename14 = time1+"_5_2";
			}
			Bitmap mBitmap14 = PhotoUtil.getInstance().getBitmap(filename14,false);
				if(mBitmap14!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename14);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time14 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile14 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,24);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 15 is group 5 position 3 with code 25; same flow as slot 1.
		case R.id.rl_photo15:
			checkWhereQuery = 15;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename15;
			if(isFormList){
				 filename15 = casename+"_5_3";
			}else{
				 filename15 = time1+"_5_3";
			}
			Bitmap mBitmap15 = PhotoUtil.getInstance().getBitmap(filename15,false);
				if(mBitmap15!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename15);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time15 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile15 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,25);
		        			}
		        		}
		        	}
		        }
			}
			break;
        // Sixth tab, type 6.
        case R.id.tv_check_photo:
        	jumpToBigPhoto(6);
        	break;
		// Slot 16 is group 6 position 1 with code 26; same flow as slot 1.
		case R.id.rl_photo16:
			checkWhereQuery = 16;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename16;
			if(isFormList){
				 filename16 = casename+"_6_1";
			}else{
				 filename16 = time1+"_6_1";
			}
			Bitmap mBitmap16 = PhotoUtil.getInstance().getBitmap(filename16,false);
				if(mBitmap16!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename16);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time16 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile16 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,26);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 17 is group 6 position 2 with code 27; same flow as slot 1.
		case R.id.rl_photo17:
			checkWhereQuery = 17;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename17;
			if(isFormList){
				 filename17 = casename+"_6_2";
			}else{
				 filename17 = time1+"_6_2";
			}
			Bitmap mBitmap17 = PhotoUtil.getInstance().getBitmap(filename17,false);
				if(mBitmap17!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename17);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time17 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile17 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,27);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Slot 18 is group 6 position 3 with code 28; same flow as slot 1.
		case R.id.rl_photo18:
			checkWhereQuery = 18;
			if(et_car_vin.getText().toString().toString().equals("")){
				new WarningView().toast(this, "请填写车辆底盘号");	
			}else if(et_car_vin.getText().toString().length()<8){
				new WarningView().toast(this, "底盘号必须为8位");	
			}else{
			String filename18;
			if(isFormList){
				 filename18 = casename+"_6_3";
			}else{
				 filename18 = time1+"_6_3";
			}
			Bitmap mBitmap18 = PhotoUtil.getInstance().getBitmap(filename18,false);
				if(mBitmap18!=null){
					Intent intent = new Intent();  
					intent.setClass(this, BigPhotoActivity.class);
					intent.putExtra("photoFile", filename18);
					intent.putExtra("baoxiuItem", baoxiuItem);
					startActivity(intent);
		        }else{
		        	if(!checkPermission()){
		        		if(PrefsSys.getLon()==0||PrefsSys.getLat()==0){
		        			new WarningView().toast(this, "获取位置失败，请确认定位开关和网络已开启，请重试");	
		        		}else{
		        			if(mAddress.length()==0){
		        				queryAddress();
		        			}else{
								time18 = GpsUtils.getDateTime();
								Intent getAlbum = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								headFile18 = new File(Constant.FILE_IMAGE_DIR+time1+".jpg");
								Uri imageUri = Uri.fromFile(destFile);
								getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(getAlbum,28);
		        			}
		        		}
		        	}
		        }
			}
			break;
		// Saves the form locally without sending it. It needs only a chassis number of exactly 8
		// characters and a valid location; no photo group is required. Photos keep their
		// time1-based names, because only the submit path renames them.
		case R.id.button_save:
			if(et_car_vin.getText().toString().length()==0){
				new WarningView().toast(this, "请填写底盘号");
			}else if(et_car_vin.getText().toString().length()!=8){
				new WarningView().toast(this, "底盘号必须为8位");
			}else{
				if(!checkPermission()){
					savePhotoInform();
					finish();
				}

			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes only the type; BigPhotoActivity receives no file name or form key on this path.
	 */
	private void jumpToBigPhoto(int type){
		Intent intent = new Intent(this, BigPhotoActivity.class);  
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	private String time01,time02,time03,time04,time05,time06,time07,time08,time09,time10,time11,time12,time13,time14,time15,time16,time17,time18;

	/**
	 * Runs changePhotoInform off the main thread and then posts a Message whose what field is left
	 * at 0, the only case mHandler handles. If changePhotoInform throws, the exception is only
	 * printed and no message is sent.
	 */
	private void openThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					changePhotoInform();
					Message msg = new Message();
					msg.obj = 0;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views and dialogs. It marks every upload row carrying the current full number
	 * as finished, starts UploadPhotoService, closes the dialog and finishes the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ContentValues values = new ContentValues();
				values.put("isfinish", 1);
				// Rows are matched by the jiandingdan column, so this covers all photos of the
				// same full number, including ones renamed by changePhotoInform.
				DataSupport.updateAll(FormPhotoUpload.class, values, "jiandingdan = ?",mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString());
				Intent servicePhoto = new Intent();
				servicePhoto.setClass(BaoxiuCheck2Activity.this, UploadPhotoService.class);
		        startService(servicePhoto);
				if (mGetReservationDialog != null) {
					mGetReservationDialog.cancel();
				}
				finish();
				break;
			}
		}
	};
	
    /**
     * First deletes each FormBaoxiu row whose casename equals time1 or casename; this includes the
     * row savePhotoInform has just written. Then, for each of the 18 suffixes, it renames the
     * photo file and its FormPhotoUpload row from the old key to a chassis-based key, marks it
     * finished and sets isupload to 0.
     */
    private void changePhotoInform(){
    	List<FormBaoxiu> all = DataSupport.findAll(FormBaoxiu.class);
		int i;
		for(i=0; i <all.size(); i++)
		{
			String casename1 = all.get(i).getCasename();
			if(casename1!=null){
				// && binds tighter than ||, so this reads as (time1 matches) or (casename
				// matches).
				if(time1!=null&&time1.equals(casename1)||casename!=null&&casename.equals(casename1)){
					// deleteAll removes every row with that casename at once; later matches in the
					// in-memory list only repeat the delete.
					DataSupport.deleteAll(FormBaoxiu.class, "casename = ?", casename1);
				}
			}
		}
    	// a runs over groups 1 to 6 and b over positions 1 to 3. Example: chassis 12345678, prefix
    	// P and number 42 give JDD_12345678_P42_3_2 for group 3 position 2.
    	for(int a=1;a<=6;a++){
    		for(int b=1;b<=3;b++){
    			// The time1 key is tried first; the casename key only when the time1 photo has no
    			// size above zero.
    			if(PhotoUtil.getInstance().getPhotoSize(time1+"_"+a+"_"+b)>0){
    		    	ContentValues values = new ContentValues();
    				values.put("photoname", "JDD_" + et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString()+"_"+a+"_"+b);
    				values.put("casename", "JDD_" + et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString());
    				values.put("jiandingdan", mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString());
    				values.put("isfinish", 1);
    				// The row is found by its old name before the file is renamed; after this
    				// update its photoname is the new name, which the isupload update below relies
    				// on.
    				DataSupport.updateAll(FormPhotoUpload.class, values, "photoname = ?",time1+"_"+a+"_"+b);
    				String oldFile = Constant.FILE_IMAGE_DIR + time1+"_"+a+"_"+b+".jpg";
    				String newFile = Constant.FILE_IMAGE_DIR + "JDD_"+et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString()+"_"+a+"_"+b+".jpg";
    				// Moves the file on disk so its name matches the row's new photoname.
    				PhotoUtil.renameTo(oldFile, newFile);
    				ContentValues values2 = new ContentValues();
    				// Sets isupload to 0 on the renamed row by its new name; the handler later
    				// sets isfinish, and UploadPhotoService is started afterwards.
    				values2.put("isupload", 0);
    				DataSupport.updateAll(FormPhotoUpload.class, values2, "photoname = ?","JDD_" + et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString()+"_"+a+"_"+b);
    			}else if(PhotoUtil.getInstance().getPhotoSize(casename+"_"+a+"_"+b)>0){
    		    	ContentValues values = new ContentValues();
    				values.put("photoname", "JDD_" + et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString()+"_"+a+"_"+b);
    				values.put("casename", "JDD_" + et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString());
    				values.put("jiandingdan", mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString());
    				values.put("isfinish", 1);
    				DataSupport.updateAll(FormPhotoUpload.class, values, "photoname = ?",casename+"_"+a+"_"+b);
    				String oldFile = Constant.FILE_IMAGE_DIR + casename+"_"+a+"_"+b+".jpg";
    				String newFile = Constant.FILE_IMAGE_DIR + "JDD_"+et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString()+"_"+a+"_"+b+".jpg";
    				PhotoUtil.renameTo(oldFile, newFile);
    				ContentValues values2 = new ContentValues();
    				values2.put("isupload", 0);
    				DataSupport.updateAll(FormPhotoUpload.class, values2, "photoname = ?","JDD_" + et_car_vin.getText().toString()+"_"+mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString()+"_"+a+"_"+b);
    			}
    		}
    	}
    }
    
    /**
     * Writes one FormBaoxiu row for the form. In list mode, rows with the item's vin and casename
     * time1 are deleted first. Both callers run after onClick has copied casename into time1 in
     * list mode. If no photo was processed yet, time1 is generated here so the row still gets a
     * key.
     */
    private void savePhotoInform(){
    	if(isFormList){
			DataSupport.deleteAll(FormBaoxiu.class, "vin = ? and casename = ?",baoxiuItem.getVin(),
					time1);
    	}
		if(time1==null){
			time1 = GpsUtils.getDateTimeMill();
		}	
		FormBaoxiu baoxiu = new FormBaoxiu();
		baoxiu.setVin(et_car_vin.getText().toString());
		baoxiu.setCt(GpsUtils.getDateTime());
		baoxiu.setNum(mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString());
		// Stores the photo key as casename, which ties the row to the files named time1_g_s.
		baoxiu.setCasename(time1);
		baoxiu.save();
    }

	/**
	 * Any result other than RESULT_OK (-1) is logged and dropped, so a cancelled capture leaves
	 * the slot as it was. On success it shows a progress dialog and asks for the server time. All
	 * photo processing waits for GetTimeInformer, which receives the original request code, result
	 * code and intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != -1) {
			YXFile.writeLog("result code is " + resultCode);
			return;
		} else {
					mGetReservationDialog = ProgressDialog.show(BaoxiuCheck2Activity.this, getResources().getString(R.string.please_wait), "正在生成照片");
					mGetReservationDialog.setCancelable(true);
					mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									// Cancelling the progress dialog stops the time request.
									GetServiceTimeProtocol.getInstance().stopLogin();
								}
							});
					GetServiceTimeProtocol.getInstance().sendQuery(
					new GetTimeInformer(requestCode,resultCode,data)
									);
					super.onActivityResult(requestCode, resultCode, data);
		}
	}

		/**
		 * 默认的定位参数
		 */ 
		private AMapLocationClientOption getDefaultOption()
		{
			AMapLocationClientOption mOption = new AMapLocationClientOption();
			mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度定位模式
			mOption.setGpsFirst(false);// 不优先使用GPS
			mOption.setHttpTimeOut(30000);// 网络请求超时30秒
			mOption.setInterval(500);// 定位间隔500毫秒
			mOption.setNeedAddress(true);// 返回逆地理地址信息
			mOption.setOnceLocation(false);// 持续定位
			// Single-shot latest-fix mode is off, in line with the continuous mode set just above.
			mOption.setOnceLocationLatest(false);
			return mOption;
		}

	/**
	 * Carries the camera result into the asynchronous server-time callback, since onActivityResult
	 * returns before the time arrives.
	 */
	private class GetTimeInformer implements Informer {
		
		private int requestCode;
		private int resultCode;
		private Intent data;
		
		public GetTimeInformer(int requestCode,int resultCode,Intent data){
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}

		/**
		 * Closes the dialog. On result 0 with rc 0 it takes the server timestamp, fixes time1 and
		 * derives the file name from the request code. It then loads photo.jpg, rotates it as
		 * CaremaUtil reports, saves it under that name, deletes any copy the camera returned as a
		 * Uri, shows it in its slot and records it through PhotoUploadDB. Other outcomes show a
		 * network failure toast.
		 */
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			// A null answer with result 400 is treated as a network failure.
			if (obj == null && result == 400) {
				new WarningView().toast(BaoxiuCheck2Activity.this,
						"生成照片失败,请确认网络已开启，请重试");
			}else if(result == 0){
			DnGetServiceTimeProtocol loginResult = (DnGetServiceTimeProtocol) obj;
			if(loginResult!=null&&loginResult.getRc()==0){
				String timestamp = loginResult.getTimestamp();
			String filename = "";
			// In list mode time1 becomes casename, or a fresh key if casename is null. In add mode
			// a key is generated only for the first photo and reused afterwards, so all slots of
			// one form share a prefix.
			if(isFormList){
				if(casename!=null){
					time1 = casename;
				}else{
					time1 = GpsUtils.getDateTimeMill();
				}
			}else{
				if(isFirstSettime){
					time1 = GpsUtils.getDateTimeMill();
					isFirstSettime = false;
				}
			}if(requestCode == 11){
				 filename = time1+"_1_1";
			 }else if(requestCode == 12){
					 filename = time1+"_1_2";
			 }else if(requestCode == 13){
					 filename = time1+"_1_3";
			 }else if(requestCode == 14){
					 filename = time1+"_2_1";
			 }else if(requestCode == 15){
					 filename = time1+"_2_2";
			 }else if(requestCode == 16){
					 filename = time1+"_2_3";
			 }else if(requestCode == 17){
					 filename = time1+"_3_1";
			 }else if(requestCode == 18){
				 	filename = time1+"_3_2";
			 }else if(requestCode == 19){
					 filename = time1+"_3_3";
			 }else if(requestCode == 20){
					 filename = time1+"_4_1";
			 }else if(requestCode == 21){
					 filename = time1+"_4_2";
			 }else if(requestCode == 22){
					 filename = time1+"_4_3";
			 }else if(requestCode == 23){
					 filename = time1+"_5_1";
			 }else if(requestCode == 24){
					 filename = time1+"_5_2";
			 }else if(requestCode == 25){
					 filename = time1+"_5_3";
			 }else if(requestCode == 26){
					 filename = time1+"_6_1";
			 }else if(requestCode == 27){
					 filename = time1+"_6_2";
			 }else if(requestCode == 28){
					 filename = time1+"_6_3";
			 }
			// The camera wrote to photo.jpg rather than to the slot's own name, so every capture
			// is read from this one file.
			Bitmap bitmap = PhotoUtil.getInstance().getResizedBitmap(
					Constant.FILE_IMAGE_DIR+"photo.jpg");
			// A null bitmap is only logged; the thumbnail and the upload record are left
			// unchanged.
			if(bitmap==null){
				YXFile.writeLog(filename+" bitmap == null");
			}else{

				 	int degree = CaremaUtil.getBitmapDegree2(
								Constant.FILE_IMAGE_DIR+"photo.jpg"); 
				 	Log.e("degree2017-8-9", ""+degree);
						// Reloads the address persisted by onRegeocodeSearched, since the field is
						// not part of the saved instance state.
						mAddress = PrefsSys.getLocationAddress();
						// With no rotation the bitmap is saved as loaded; otherwise a rotated copy
						// is saved instead.
						if(degree==0){
							mBitmap=PhotoUtil.getInstance()
									.getBitmapAndSaveToFile(bitmap,
											filename,
											60, "","");
						}else{
							Matrix matrix = new Matrix();  
					    	matrix.postRotate(degree);  
					    	// Rotating by 90 or 270 degrees swaps width and height in the new
					    	// bitmap; the filter flag smooths the resampling.
					    	Bitmap returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),   
					                bitmap.getHeight(), matrix, true);
					    	mBitmap=PhotoUtil.getInstance()
									.getBitmapAndSaveToFile(returnBm,
											filename,
											60, "","");
						}

					if(mBitmap==null){
						YXFile.writeLog(filename+" getBitmapAndSaveToFile bitmap == null");
					}else{
						// If the camera app also returned a content Uri, that copy is deleted; a
						// failed delete is only printed.
						if(data!=null){
							Uri uri = data.getData();
							if(uri!=null)
							{
								try {
									getContentResolver().delete(uri, null, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// The row is saved only when the file just written has a size above zero.
						// saveData gets the chassis, file name, server timestamp (twice), time1 as
						// key, the full number and the address; the remaining constants are passed
						// unchanged.
						if(requestCode == 11&&resultCode==-1){
							photo1.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_1_1")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_1_1",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 12&&resultCode==-1){
							// Each following branch repeats the slot 1 handling for its own code,
							// view and suffix, from code 12 with _1_2 up to code 28 with _6_3.
							photo2.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_1_2")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_1_2",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 13&&resultCode==-1){
							photo3.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_1_3")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_1_3",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 14&&resultCode==-1){
							photo4.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_2_1")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_2_1",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 15&&resultCode==-1){
							photo5.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_2_2")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_2_2",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 16&&resultCode==-1){
							photo6.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_2_3")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_2_3",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 17&&resultCode==-1){
							photo7.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_3_1")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_3_1",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 18&&resultCode==-1){
							photo8.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_3_2")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_3_2",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 19&&resultCode==-1){
							photo9.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_3_3")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_3_3",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 20&&resultCode==-1){
							photo10.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_4_1")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_4_1",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 21&&resultCode==-1){
							photo11.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_4_2")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_4_2",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 22&&resultCode==-1){
							photo12.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_4_3")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_4_3",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 23&&resultCode==-1){
							photo13.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_5_1")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_5_1",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 24&&resultCode==-1){
							photo14.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_5_2")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_5_2",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 25&&resultCode==-1){
							photo15.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_5_3")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_5_3",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 26&&resultCode==-1){
							photo16.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_6_1")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_6_1",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 27&&resultCode==-1){
							photo17.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_6_2")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_6_2",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}else if(requestCode == 28&&resultCode==-1){
							photo18.setImageBitmap(mBitmap);
							if(PhotoUtil.getInstance()
									.getPhotoSize(time1+"_6_3")>0){
								PhotoUploadDB.getInstance().saveData(0L,et_car_vin.getText().toString().toString(),time1+"_6_3",-1,timestamp,time1,0,
										mTvIdentifyNum.getText().toString()+et_jiandingdan_num.getText().toString(),0,mAddress,timestamp);
							}
						}
					}
			}}else if(loginResult!=null){
				// A non-zero rc shows the same failure toast; a null protocol with result 0 shows
				// nothing.
				new WarningView().toast(BaoxiuCheck2Activity.this,
						"生成照片失败,请确认网络已开启，请重试");
			}
			}else{
				// Any other non-zero result, including 400 with a non-null object, ends here with
				// the same failure message.
				new WarningView().toast(BaoxiuCheck2Activity.this,
						"生成照片失败,请确认网络已开启，请重试");
			}
		}
		}
	
		
	/**
	 * Builds the picker list: history entries first in stored order, then the last eight
	 * characters of each vehicle's vin that are not already in the history. Example: a vin ending
	 * in AB123456 adds AB123456, and a six-character vin is added whole. The history itself is not
	 * written here; only saveVin does that.
	 */
	private class GetVehiclesInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (obj == null && 400 == ack) {
				new WarningView().toast(BaoxiuCheck2Activity.this, ack, null);
			}
			if (ack == 0) {
				DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
				if (dnVehicle2Protocol != null
						&& dnVehicle2Protocol.getRc() == 0) {
					ArrayList<Vehicle2> vehicles = dnVehicle2Protocol
							.getVehicles();
					boolean isexist=false;
					ArrayList<String> array = new ArrayList<String>();
					String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
					for(int j=0;j<carInfoArray3.length;j++){
						array.add(carInfoArray3[j]);
					}
					for (int i = 0; i < vehicles.size(); i++) {
						String vin2 = vehicles.get(i).getVin();
						String vin;
						// 取VIN后8位作为底盘号
						if(vin2.length()>=8){
							vin = vin2.substring(vin2.length()-8,vin2.length());
						}else{
							vin = vin2;
						}
						isexist=false;
						// Each vehicle is compared with the stored history, which is re-read on
						// every pass.
						String[] carInfoArray2 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");
						for(int j=0;j<carInfoArray2.length;j++){
							if(vin.equals(carInfoArray2[j])){
								isexist = true;
							}
						}
						if(!isexist){
							array.add(vin);
						}
					}
					// Replaces the picker data as a whole, so the next picker opening shows the
					// new list.
					carInfoArray = GpsUtils.getStringArraybyArraylist(array);
				}else{
					new WarningView().toast(BaoxiuCheck2Activity.this, dnVehicle2Protocol.getRc(), dnVehicle2Protocol.getErrMsg());
				}
			}else{
				new WarningView().toast(BaoxiuCheck2Activity.this, ack, null);
			}
		}
	}
	
	/**
	 * Clears the PhotoUtil cache that the bitmap loads above go through; System.gc is only a hint
	 * to the VM.
	 */
	@Override 
	protected void onDestroy() { 
		 super.onDestroy(); 
		 System.gc();
		 PhotoUtil.getInstance().clearCache();
	}
	
	/**
	 * Persists the three values that tie photos to this form, so a recreated activity keeps the
	 * same file key and does not generate a new time1. mAddress and checkWhereQuery are not saved.
	 */
	@Override 
	protected void onSaveInstanceState(Bundle outState) { 
		 super.onSaveInstanceState(outState); 
		 outState.putBoolean("isFirstSettime",isFirstSettime);
		 outState.putString("time",time1);
		 outState.putString("casename",casename);
	} 
	
	/**
	 * Runs after onCreate, so initView has already set casename from the intent; the saved values
	 * override it.
	 */
	@Override 
	protected void onRestoreInstanceState(Bundle savedInstanceState) { 
		 super.onRestoreInstanceState(savedInstanceState); 
		 isFirstSettime = savedInstanceState.getBoolean("isFirstSettime");
		 time1 = savedInstanceState.getString("time");
		 casename = savedInstanceState.getString("casename");
	} 
    
	/**
	 * Handles the submit response. Success (result 0 and rc 0) saves the chassis history, writes
	 * the form row and starts openThread, leaving the progress dialog open until mHandler closes
	 * it. Error paths close the dialog and show a toast.
	 */
	private class GetReservationInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (obj == null && result == 400) {
				if (mGetReservationDialog != null) {
					mGetReservationDialog.cancel();
				}
				new WarningView().toast(BaoxiuCheck2Activity.this, result, null);
			}
			if(result == 0){
				DnAddBaoxiuProtocol loginResult = (DnAddBaoxiuProtocol) obj;

				if (loginResult != null) {
					if (loginResult.getRc() == 0) {
						// The order matters: the form row is written first, then the worker thread
						// renames photos and rows, and only the handler marks them finished and
						// starts the upload.
						saveVin();
						savePhotoInform();
						openThread();
					} else {
						if (mGetReservationDialog != null) {
							mGetReservationDialog.cancel();
						}
						// A non-zero rc shows the server's error message and keeps the form open,
						// so the user can correct it and submit again.
						new WarningView().toast(BaoxiuCheck2Activity.this, loginResult.getErrMsg());
					}
				}
			}else{
				if (mGetReservationDialog != null) {
					mGetReservationDialog.cancel();
				}
				new WarningView().toast(BaoxiuCheck2Activity.this, result, null);
			}
		}
	}
	
}

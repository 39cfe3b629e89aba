/*
 * Shows one saved offline photo with its chassis number and time, and lets the user delete it. The
 * photo details arrive as a serialized OfflinePhotoInform extra and the chassis number as a
 * separate "vin" extra, both read in onCreate before findView uses them. Deleting removes the
 * image file and marks the database row with isupload -2 instead of removing it.
 */
package com.raltaro.jcenterprise.dfcamera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.DialogView.ConfirmListener;
import com.raltaro.jcenterprise.views.ScaleImageView;
import com.raltaro.jcenterprise.views.WarningView;

public class OfflinePhotoActivity extends FragmentActivity{
	
	private CommonTitleView mTitle;
	private TextView mTvTime,mTvVin;
	private ScaleImageView mIvPhoto;
	private OfflinePhotoInform mOfflinePhotoInform;
	private String mStrVin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.offline_photo_activity);
		
		// findView calls methods on mOfflinePhotoInform, so this extra is required.
		mOfflinePhotoInform=(OfflinePhotoInform) getIntent().getSerializableExtra("OfflinePhotoInform");
		mStrVin=getIntent().getStringExtra("vin");
		initTitle();
		findView();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		mTvVin=(TextView) findViewById(R.id.tv_vin);
		mTvTime=(TextView) findViewById(R.id.tv_time);
		mIvPhoto=(ScaleImageView) findViewById(R.id.iv_photo);
		
		
		mTvVin.setText("底盘号:"+mStrVin);
		mTvTime.setText(mOfflinePhotoInform.getTime());
		
		Bitmap bitmap=null;
		// The value from getUrl is passed to the same offline loader used for deletion; a null
		// bitmap shows the default camera image instead.
		String url=mOfflinePhotoInform.getUrl();
		bitmap=PhotoUtil.getInstance().getBitmapOffline(url,true);
		if(bitmap==null){
			mIvPhoto.setImageResource(R.drawable.image_default_camera);
		}else{
			mIvPhoto.setImageBitmap(bitmap);
		}
		
	}
	
	private void initTitle() {
		mTitle=(CommonTitleView) findViewById(R.id.common_fragment_activity_titlebar);
		mTitle.setTitle("离线相册");
		mTitle.setLeftButton(this.getResources().getString(R.string.back), new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		mTitle.setRightButton(this.getResources().getString(R.string.delete), new OnClickListener(){

			@Override
			public void onClick(View v) {
				String mMsgHint="是否确认删除该照片";
				DialogView mDialogView=new DialogView(OfflinePhotoActivity.this, new ConfirmListener() {
					
					@Override
					public void onClick() {
						
						String filename=mOfflinePhotoInform.getUrl();
						// The file is loaded only to test that it can be read; if that yields
						// null, nothing is deleted, no message is shown and the screen stays open.
						Bitmap mBitmap=PhotoUtil.getInstance().getBitmapOffline(filename,true);
						if(mBitmap!=null){
							PhotoUtil.getInstance().deletePhotoOffline(filename);
							// Marking the row -2 rather than removing it means getVins, which
							// lists only -1 rows, no longer counts it.
							OfflinePhotoDB.getInstance().deleteOffflinePhoto(filename, -2);
							new WarningView().toast(OfflinePhotoActivity.this, "已删除该照片!");
							finish();
						}
					}
				}, mMsgHint);
				mDialogView.show();
			}
			
		});
	}
}

/*
 * Shows one photo full screen in a zoomable view and lets the user delete it. onCreate sets up the
 * title bar through initBar first, because the checks on the intent extras then hide its right
 * button. A photoFile path is decoded through PhotoUtil and shown. Without one, the int extra type
 * picks one of six bundled images. Confirming the dialog behind the right button removes the file
 * and its upload record, then closes the screen.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.ZoomImageView;

public class BigPhotoActivity extends Activity {

	private ZoomImageView iv_photo;
	private CommonTitleView mTitle;
	private int mType;
	private String photoFile;
	private Bitmap mBitmap;
	/**
	 * mHeight and mWeight hold the decoded photo's size. They stay 0 when there is no photoFile,
	 * so the landscape check in onCreate is false in that case.
	 */
	private int mHeight;
	private int mWeight;
	private Appraisal baoxiuItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		initBar();
		iv_photo = (ZoomImageView) findViewById(R.id.iv_photo);
		Intent intent = this.getIntent();
		photoFile = intent.getStringExtra("photoFile");
		baoxiuItem = (Appraisal) intent.getSerializableExtra("baoxiuItem");
		// An item with a non-zero id hides the right button even when a photo is shown, so it
		// cannot be deleted from here.
		if (baoxiuItem != null && baoxiuItem.getId() != 0) {
			mTitle.setRightButtonGone();
		}
		// The value is 0 when the extra is absent, which matches none of the bundled images.
		mType = intent.getIntExtra("type", 0);
		if (photoFile != null) {
			mBitmap = PhotoUtil.getInstance().getBitmap(photoFile, true);
			mHeight = mBitmap.getHeight();
			mWeight = mBitmap.getWidth();
			iv_photo.setImage(mBitmap);
		} else {
			mTitle.setRightButtonGone();
			// A type outside 1 to 6 leaves the view without an image.
			if (mType == 1) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_identify_1);
				iv_photo.setImage(bitmap);
			} else if (mType == 2) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_identify_2);
				iv_photo.setImage(bitmap);
			} else if (mType == 3) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_identify_3);
				iv_photo.setImage(bitmap);
			} else if (mType == 4) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_identify_4);
				iv_photo.setImage(bitmap);
			} else if (mType == 5) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_identify_5);
				iv_photo.setImage(bitmap);
			} else if (mType == 6) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_identify_6);
				iv_photo.setImage(bitmap);
			}
		}
		int mWidthH = HardWare.getScreenWidth();
		// This is a 4:3 box as wide as the screen: for example, a width of 1080 gives a height of
		// 810.
		int mHeightH = mWidthH * 3 / 4;
		// Only a landscape photo (width greater than height) gets the fixed box. Square and
		// portrait photos, and the no-file case, keep the layout's own params.
		if (mHeight < mWeight) {
			ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(iv_photo.getLayoutParams());
			// The top margin centres the box in the screen height less 50dp. For example, with a
			// height of 1920, a box of 810 and dip2px(50) = 150, the margin is (1920 - 810 - 150)
			// / 2 = 480.
			margin9.setMargins(0, (HardWare.getScreenHeight() - mHeightH - GpsUtils.dip2px(50)) / 2, 0, 0);
			// Building from the margin params carries the top margin over. Width and height are
			// then set to the box size.
			RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(margin9);
			layoutParams9.height = mHeightH;
			layoutParams9.width = mWidthH;
			
			iv_photo.setLayoutParams(layoutParams9);
		}
	}

	private void initBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("照片");
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitle.setRightButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String mMsgHint = "是否确认删除该图片?";
				
				DialogView dv = new DialogView(BigPhotoActivity.this, new DialogView.ConfirmListener() {
					
					@Override
					public void onClick() {
						// This is reachable only when photoFile was given, since the button is
						// hidden otherwise, so mBitmap is set. The file and its PhotoUploadDB
						// record are removed by the same path before the bitmap is recycled and
						// the screen closes.
						PhotoUtil.getInstance().deletePhoto(photoFile);
						PhotoUploadDB.getInstance().delePhoto(photoFile);
						mBitmap.recycle();
						finish();
					}
				}, new DialogView.CancelListener() {
					
					// Cancelling leaves the photo and its record untouched.
					@Override
					public void onClick() {
						
					}
				}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.confirm);
			}
		});
	}

}

/*
 * Shows one offline photo at full width and lets the user confirm it after a checksum test.
 * onCreate reads the file name from the "url" extra and the expected checksum from the "md5"
 * extra. onResume loads the bitmap and, for landscape pictures, fixes the view to a 4:3 box.
 * Pressing the right title button hashes the stored file and returns result code 101 to the caller
 * only on a match.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.ScaleImageView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.File;

/**
 * 功能：选择照片
 */
public class SelectPhotoActivity extends Activity {


    private CommonTitleView mTitle;
    private ScaleImageView iv_photo;
    private String photoFile;
    private int mHeight;
    private Bitmap mBitmap;
    private int mWeight;
    private String mStrMd5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_big_photo);
        initBar();

        mStrMd5 = getIntent().getStringExtra("md5");
        iv_photo = (ScaleImageView) findViewById(R.id.iv_photo);
        Intent intent = getIntent();
        photoFile = intent.getStringExtra("url");
    }

    //如果图片高度小于宽度，就在竖向居中显示在4:3的框里
    @Override
    protected void onResume() {
        super.onResume();

        // Without a file name the sizes keep their previous values, which are 0 on the first
        // resume, so the 4:3 layout is skipped; a null bitmap returns before any layout change.
        if (photoFile != null) {

            mBitmap = PhotoUtil.getInstance().getBitmapOffline(photoFile, true);
            if (mBitmap == null) {
                return;
            }
            mHeight = mBitmap.getHeight();
            mWeight = mBitmap.getWidth();
            iv_photo.setImageBitmap(mBitmap);
        }
        int mWidthH = HardWare.getScreenWidth();//控件宽度为屏幕宽度
        // For example, a 1080 px wide screen gives a box 810 px high.
        int mHeightH = mWidthH*3/4 ;//高度为宽度的3/4

        if (mHeight < mWeight) {
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv_photo.getLayoutParams());
            //top的高度为：（屏幕高度-bar的高度-控件高度）/2，可在竖向居中
            margin.setMargins(0, (HardWare.getScreenHeight() - mHeightH- GpsUtils.dip2px(50))/2,
                    0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
            layoutParams.height = (mHeightH);
            layoutParams.width = (mWidthH);
            iv_photo.setLayoutParams(layoutParams);
        }

    }
    private void initBar() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("照片选择");
        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setRightButton("选择", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file hashed is the offline image folder plus the file name plus ".jpg".
                String strMd5 = MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR_OFFLINE + photoFile+".jpg"));

                // A null or empty expected checksum always fails, so the user only sees the
                // warning toast and the screen stays open.
                if (mStrMd5 != null && !mStrMd5.equals("") && mStrMd5.equals(strMd5)) {
                    Intent intent = getIntent();
                    // The caller gets back its own starting intent, extras included, under code
                    // 101.
                    setResult(101, intent);
                    finish();
                } else {
                    WarningView warningView = new WarningView();
                    warningView.toast(SelectPhotoActivity.this, "MD5验证错误");
                }

            }
        });

    }

}

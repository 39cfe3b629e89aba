/*
 * Shows one image in a zoomable view. onCreate sets up the title bar, reads the image URL from the
 * launching intent, then displays the picture. The picture is first looked up through PhotoUtil
 * under a name derived from the URL. If that lookup returns null, AsyncImageLoader fetches the
 * image under the same name, and its callback repeats the lookup. bindView must run before
 * showImage, because showImage reads the URL that bindView stores.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.dfcamera.AsyncImageLoader;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.ScaleImageView;

public class BigImageActivity extends Activity {
	
	private ScaleImageView mImageView;
	private CommonTitleView mTitle;
	
	private String imageViewUrl;	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		initActionBar();
		bindView();
		showImage();
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.image));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
	}

	private void bindView() {
		// The extra is cast to String, so the caller must store a String under "imageView". A
		// missing extra leaves the field null.
		imageViewUrl = (String) getIntent().getSerializableExtra("imageView");
		mImageView = (ScaleImageView) findViewById(R.id.iv_big);
	}

	private void showImage() {
		// The cache name is the last path segment with ".jpg" removed. For example, "a/b/123.jpg"
		// becomes "123". The same name is used for the lookup and for the async download.
		String photoname = imageViewUrl.substring(imageViewUrl.lastIndexOf("/") + 1).replace(".jpg", "");
        Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoname, true);
        if(bitmap != null) {
        	mImageView.setImageBitmap(bitmap);
        } else {
        	AsyncImageLoader.loadDrawable(imageViewUrl, photoname, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(String imageId) {
                    Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoname, true);
                    mImageView.setImageBitmap(bitmap);
                }
        	});
        }
        
	}			
}

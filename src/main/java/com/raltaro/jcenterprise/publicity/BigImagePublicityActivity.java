/*
 * Shows one full-size price image picked by an integer extra. onCreate reads the "imageType"
 * extra, defaulting to 0. It then sets up the title bar, looks up the zoomable image view and
 * finally picks the drawable. The image view must be bound before setImage runs, because setImage
 * writes straight to it.
 */
package com.raltaro.jcenterprise.publicity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.ScaleImageView;

public class BigImagePublicityActivity extends Activity {

    private CommonTitleView mTitle;
    private ScaleImageView mImageView;

    private int imageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        // A missing extra gives 0, which matches no branch in setImage, so no image resource is
        // set from code.
        imageType = getIntent().getIntExtra("imageType", 0);
        initActionBar();
        // bindView must run before setImage; otherwise mImageView is still null when setImage
        // calls setImageResource on it.
        bindView();
        setImage();
    }

    private void initActionBar() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        // The title text is the same string that MaintainPublicityActivity uses for its own title
        // bar.
        mTitle.setTitle(this.getResources().getString(R.string.maintain_publicity));
        mTitle.setLeftButton(this.getResources().getString(R.string.back), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BigImagePublicityActivity.this.finish();
            }
        });
        mTitle.setRightButtonGone();
    }

    private void bindView() {
        mImageView = (ScaleImageView) findViewById(R.id.iv_big);
    }

    private void setImage() {
        // Values 1 to 12 each map to one fixed drawable; for example imageType 5 loads
        // image_4h_price and 12 loads image_axle_price. Any other value, including the default 0
        // or a negative number, leaves the view untouched.
        if (imageType == 1) {
            mImageView.setImageResource(R.drawable.image_dci_price1);
        } else if (imageType == 2) {
            mImageView.setImageResource(R.drawable.image_dci_price2);
        } else if (imageType == 3) {
            mImageView.setImageResource(R.drawable.image_dci_price3);
        } else if (imageType == 4) {
            mImageView.setImageResource(R.drawable.image_ddi_price);
        } else if (imageType == 5) {
            mImageView.setImageResource(R.drawable.image_4h_price);
        } else if (imageType == 6) {
            mImageView.setImageResource(R.drawable.image_isc_price);
        } else if (imageType == 7) {
            mImageView.setImageResource(R.drawable.image_isd_price);
        } else if (imageType == 8) {
            mImageView.setImageResource(R.drawable.image_isl_price);
        } else if (imageType == 9) {
            mImageView.setImageResource(R.drawable.image_isz_price);
        } else if (imageType == 10) {
            mImageView.setImageResource(R.drawable.image_6b_price);
        } else if (imageType == 11) {
            mImageView.setImageResource(R.drawable.image_gear_case_price);
        } else if (imageType == 12) {
            mImageView.setImageResource(R.drawable.image_axle_price);
        }
    }
}

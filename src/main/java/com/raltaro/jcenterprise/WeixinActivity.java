/*
 * Shows a fixed screen whose layout is picked once in onCreate from the device orientation
 * (portrait or landscape), and closes when btn_weixin_back is called.
 */
package com.raltaro.jcenterprise;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.raltaro.dongfengnandou.R;

public class WeixinActivity extends FragmentActivity {

    private int mCurrentOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, which is why this call
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_weixin);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_weixin_heng);
        }
    }

    public void btn_weixin_back(View view) {
        finish();
    }

}

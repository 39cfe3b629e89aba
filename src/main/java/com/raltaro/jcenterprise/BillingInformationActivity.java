/*
 * Billing-information screen: it loads its layout, titles the CommonTitleView bar, makes the
 * localized left button close the activity and hides the right button.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

/**
 * 
 * 开票信息
 */
public class BillingInformationActivity extends Activity {

	private CommonTitleView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_information);
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("开票信息");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
		mTitle.setRightButtonGone();
	}
}

/*
 * Shows the billing information screen. It sets the layout, titles the shared title bar "开票信息",
 * makes the left back button finish the activity and hides the right button.
 */
package com.raltaro.jcenterprise.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

public class BillingInformationActivity extends Activity{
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
						BillingInformationActivity.this.finish();
					}
				});
		mTitle.setRightButtonGone();
	}

}

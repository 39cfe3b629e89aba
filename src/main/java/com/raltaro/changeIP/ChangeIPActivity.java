/*
 * Lets the user enter the server address. The screen shows a title bar with only a back button and
 * one text field. The typed value is saved to PrefsSys whenever the activity pauses, which
 * includes the pause caused by the back button finishing it.
 */
package com.raltaro.changeIP;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.CommonTitleView;

public class ChangeIPActivity extends Activity {
	private CommonTitleView commonTitleView;
	private EditText editText;
	@Override
	protected void onPause() {
		super.onPause();
		String ip = editText.getText().toString().trim();
		// Blank or whitespace-only input is ignored, so the stored address is never overwritten
		// with an empty value.
		if (ip.length() > 0) {
			PrefsSys.setIP(ip);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeipactivity);
		
		commonTitleView=(CommonTitleView)findViewById(R.id.titlebar_changeip);
		commonTitleView.setTitle("设置IP");
		commonTitleView.setRightButtonGone();
		commonTitleView.setLeftButton("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		editText=(EditText)findViewById(R.id.et_changeip);
		
		
	}

}

/*
 * Displays the activity_weizhang_check layout and adds no behaviour of its own.
 */
package com.raltaro.anew;

import android.app.Activity;
import android.os.Bundle;

import com.raltaro.dongfengnandou.R;

public class WeizhangCheckActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhang_check);
	}

}

/*
 * Hosts PrizePaimingFragment in a window without a title bar. The feature is requested before
 * setContentView, and the fragment is added only on a fresh start, because on recreation the
 * fragment manager restores it.
 */
package com.raltaro.jcenterprise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.raltaro.dongfengnandou.R;

public class PrizePaimingActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_paiming);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PrizePaimingFragment()).commit();
		}
	}

}

/*
 * Shows a dialog that cannot be cancelled, carrying the result_errlogin message; its button is
 * relabelled confirm and finishes this activity, which sets no content view of its own.
 */
package com.raltaro.jcenterprise.views;

import android.app.Activity;
import android.os.Bundle;

import com.raltaro.dongfengnandou.R;

public class ShowErrorDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		DialogView dialog = new DialogView(this,new DialogView.CancelListener(){
			@Override
			public void onClick() {
				ShowErrorDialogActivity.this.finish();
			}},getResources().getString(R.string.result_errlogin)); 
		dialog.show();
		dialog.setCancelBtnText(R.string.confirm);
		dialog.setCancelable(false);
		
	}

}

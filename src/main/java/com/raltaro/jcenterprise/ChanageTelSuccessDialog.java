/*
 * Title-less dialog confirming a changed phone number. Its btn_login button closes both the host
 * activity and the dialog.
 */
package com.raltaro.jcenterprise;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.raltaro.dongfengnandou.R;

/**
 * 修改手机号成功提示dialog
 *
 */
public class ChanageTelSuccessDialog extends DialogFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_change_tel, null);
		Button btn_login = (Button) rootView.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The host activity is finished before the dialog is dismissed, while
				// getActivity() still returns it.
				getActivity().finish();
				getDialog().dismiss();
			}
		});

		return rootView;
	}

}

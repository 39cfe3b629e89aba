/*
 * Shows a dialog that asks for a cancellation reason and hands the text to the onLoginListener
 * given to its constructor. Confirm rejects empty text with a toast, while cancel just closes the
 * dialog.
 */
package com.raltaro.jcenterprise.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.WarningView;

@SuppressLint("ValidFragment")
public class RejectAppointDialog extends DialogFragment {
	private onLoginListener mListener;
	private EditText edt_pwd;
	public RejectAppointDialog() {
	}
	/**
	 * The only way to set the listener, which the confirm button uses.
	 */
	public RejectAppointDialog(onLoginListener mListener) {
		this.mListener=mListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy re-created by the framework has no listener, so it closes itself.
		if (savedInstanceState != null && mListener == null) {
			dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** 去掉Dialog默认的Title **/
		 getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		 LayoutInflater inflater2 = getActivity().getLayoutInflater();  
		// Inflated with the activity's inflater and no parent, so edt_pwd is taken from the
		// returned view.
		View inflate = inflater2.inflate(R.layout.dialog_reject_appoint_layout, null);
		edt_pwd = (EditText) inflate.findViewById(R.id.editText2);
       inflate.findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			String string = edt_pwd.getText().toString();
			// Only the exact empty string is rejected; text made of spaces is passed on.
			if (string.equals("")) {
				new WarningView().toast(getActivity(), "请填写取消原因");
			} else {
				// The listener gets the text before the dialog is dismissed.
				mListener.login(string);  
				getDialog().dismiss();
			}
		}
	});
       inflate.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getDialog().dismiss();
		}
	});
		return inflate;
	}
	public interface onLoginListener{
		void login(String pwd);
	}
}

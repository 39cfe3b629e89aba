/*
 * Dialog fragment that shows a given message with one button that closes it; the listener passed
 * in is kept but only checked to tell a fresh instance from one the framework rebuilt.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

@SuppressLint("ValidFragment")
public class ErrorDialog extends DialogFragment{
	private onLoginListener mListener;
	private String message;
	public ErrorDialog() {
	}
	/**
	 * Message and listener live only in fields, not in fragment arguments, so an instance the
	 * framework rebuilds has neither.
	 */
	public ErrorDialog(onLoginListener listener,String message) {
		mListener=listener;
		this.message=message;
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
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// The title bar must be removed here, before the view is returned and the dialog window is
		// shown.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_error, null);
		TextView tv=(TextView)view.findViewById(R.id.textView1);
		tv.setText(message);
		view.findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDialog().dismiss();
					}
				});
		return view;
	}

	public interface onLoginListener {
		public void login(String username,String password);
	}
}

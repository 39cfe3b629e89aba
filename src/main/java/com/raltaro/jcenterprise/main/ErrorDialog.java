/*
 * Shows a message in a dialog with no title bar and one button that closes it. The text and a
 * listener are passed to the two-argument constructor. The listener is not called here; it only
 * lets onCreate tell an instance built in code from one the framework re-created with the
 * no-argument constructor.
 */
package com.raltaro.jcenterprise.main;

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
public class ErrorDialog extends DialogFragment {

	private onLoginListener mListener;
	private String str;

	public ErrorDialog() {
	}

	public ErrorDialog(onLoginListener listener,String str) {
		this.mListener = listener;
		this.str=str;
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
		// This runs before the view is returned, because a window feature has to be requested
		// before the dialog sets its content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
		View v = mLayoutInflater.inflate(R.layout.dialog_error, null);
		TextView tv=(TextView) v.findViewById(R.id.textView1);
		// If the no-argument constructor was used, str is null and the text view stays empty.
		tv.setText(str);
		v.findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ErrorDialog.this.getDialog().dismiss();
					}
				});
		return v;
	}

	public interface onLoginListener {
		public void login(String account, String password);
	}

}

/*
 * Shows a dialog with a title, a message and an input box, and hands the typed reason to a
 * listener when the confirm button is pressed, while the cancel button only closes it. The
 * three-argument constructor stores the title, message and listener, and onCreateView later places
 * them into the inflated layout; the empty constructor leaves all three null. On confirm, the
 * click handler reads the input box, calls login on the listener with that text and then closes
 * the dialog.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

@SuppressLint("ValidFragment")
public class DialogCancelAppoint extends DialogFragment {

	private String mTitle;
	private String mMessege;
	private onLoginListener mListener;
	/**
	 * Set in onCreateView, so it is null until the view has been built.
	 */
	public EditText edt_cancel_reason;

	public DialogCancelAppoint() {
	}

	public DialogCancelAppoint(String title, String messege,
			onLoginListener listener) {
		mListener = listener;
		mTitle = title;
		mMessege = messege;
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

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_cancel_reason_layout, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv1);
		tv_title.setText(mTitle);
		TextView tv_messege = (TextView) view.findViewById(R.id.tv2);
		tv_messege.setText(mMessege);
		edt_cancel_reason = (EditText) view
				.findViewById(R.id.et_cancel_reason);
		view.findViewById(R.id.button_dialog_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String user = edt_cancel_reason.getText().toString();
						mListener.login(user);
						getDialog().dismiss();
					}
				});
		view.findViewById(R.id.button_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDialog().dismiss();
					}
				});
		return view;
	}

	/**
	 * Callback that receives the entered reason text.
	 */
	public interface onLoginListener {
		public void login(String reason);
	}

}

/*
 * A dialog fragment that shows a title, a message and an input box, and passes the typed text to
 * an onLoginListener when confirm is tapped. The three-argument constructor stores the title,
 * message and listener. onCreateView puts the title and message into the layout and attaches a
 * TextWatcher that undoes an edit whose value goes above 10. Cancel closes the dialog, while
 * confirm only calls the listener.
 */
package com.raltaro.jcenterprise.onlineconsult;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;

/**
 * The constructor that takes arguments is flagged by the ValidFragment lint check. The check is
 * silenced here.
 */
@SuppressLint("ValidFragment")
public class DialogRateAppoint extends DialogFragment {

	public EditText edt_cancel_reason;// 输入框
	// 标题，
	private String mTitle;
	// 消息
	private String mMessege;

	private onLoginListener mListener;

	/**
	 * @param title
	 *            对话框标题
	 * @param messege
	 *            对话框消息
	 * @param listener
	 *            确认按钮回调
	 */
	public DialogRateAppoint(String title, String messege, onLoginListener listener) {
		mListener = listener;
		mTitle = title;
		mMessege = messege;

	}

	public DialogRateAppoint() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy re-created by the framework has no listener, so it closes itself.
		if (savedInstanceState != null && mListener == null) {
			dismiss();
		}
	}

	/**
	 * 回调函数，父类实现
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 1.去掉标题栏
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 2.inflate layout
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate_layout, null);
		// 3.set title and messege
		TextView tv_title = (TextView) v.findViewById(R.id.tv1);
		tv_title.setText(mTitle);
		TextView tv_messege = (TextView) v.findViewById(R.id.tv2);
		tv_messege.setText(mMessege);

		edt_cancel_reason = (EditText) v.findViewById(R.id.et_cancel_reason);
		edt_cancel_reason.addTextChangedListener(new EditChangedListener());

		// 4.confirm and dismiss
		v.findViewById(R.id.button_dialog_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = edt_cancel_reason.getText().toString();
				// Passes the text untrimmed and possibly empty; the dialog stays open, so closing
				// it after confirm is up to the listener.
				mListener.login(user);

			}
		});
		v.findViewById(R.id.button_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		return v;
	}

	// 给出接口便于自定义事件
	public interface onLoginListener {
		void login(String name);
	}

	class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 2;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the sequence as it stood before the edit, so afterTextChanged can put it back.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor positions locate the character just typed; editStart - 1 is its index.
			editStart = edt_cancel_reason.getSelectionStart();
			editEnd = edt_cancel_reason.getSelectionEnd();
			// 输入的数值大于10时撤销刚输入的字符
			if(GpsUtils.strToInt(temp+"")>10){
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart - 1;
				// setText runs this watcher again and resets the cursor, so the selection is moved
				// back to editStart - 1 afterwards.
				edt_cancel_reason.setText(temp);
				edt_cancel_reason.setSelection(tempSelection);		
			}
		}
	}

}

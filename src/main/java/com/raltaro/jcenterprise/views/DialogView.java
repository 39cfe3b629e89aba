/*
 * All constructors funnel into the private one, which always builds the confirm, middle and cancel
 * buttons in that order and then hides the ones not wanted. Each click runs its optional listener
 * while the dialog is still showing, and only then dismisses it.
 */
package com.raltaro.jcenterprise.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一段提示文字和一排按钮(确定、中间按钮、取消)。点击按钮先回调对应监听，再关闭对话框。
 * 只给 CancelListener 时只有一个按钮；只给 ConfirmListener 时取消按钮只关闭对话框。
 * 视图在代码中构建，不需要布局资源。
 */
public class DialogView extends Dialog {

	public interface ConfirmListener {
		void onClick();
	}

	public interface MiddleListener {
		void onClick();
	}

	public interface CancelListener {
		void onClick();
	}

	private Button mConfirmBtn;
	private Button mMiddleBtn;
	private Button mCancelBtn;

	public DialogView(Context context, ConfirmListener confirm, String msg) {
		this(context, confirm, null, null, msg);
	}

	public DialogView(Context context, CancelListener cancel, String msg) {
		this(context, null, null, cancel, msg);
		// Confirm is hidden after construction, leaving only cancel; with the middle button also
		// gone, this gives the single-button form.
		mConfirmBtn.setVisibility(View.GONE);
	}

	public DialogView(Context context, ConfirmListener confirm, MiddleListener middle, String msg) {
		this(context, confirm, middle, null, msg);
	}

	public DialogView(Context context, ConfirmListener confirm, CancelListener cancel, String msg) {
		this(context, confirm, null, cancel, msg);
	}

	private DialogView(Context context, final ConfirmListener confirm, final MiddleListener middle,
			final CancelListener cancel, String msg) {
		super(context);
		// This must precede setContentView, since window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp in pixels, used for the outer padding and the gap under the message; for example,
		// 32 at density 2.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		TextView msgView = new TextView(context);
		msgView.setText(msg);
		msgView.setTextColor(Color.BLACK);
		msgView.setTextSize(16);
		msgView.setPadding(0, 0, 0, pad);
		root.addView(msgView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		root.addView(buttons);

		mConfirmBtn = addButton(buttons, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirm != null) {
					confirm.onClick();
				}
				dismiss();
			}
		});
		// The button has a default label that setMiddleBtnText replaces.
		mMiddleBtn = addButton(buttons, "注销", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (middle != null) {
					middle.onClick();
				}
				dismiss();
			}
		});
		// Gone buttons take no space, so the visible ones split the row equally through weight 1.
		mMiddleBtn.setVisibility(middle == null ? View.GONE : View.VISIBLE);
		mCancelBtn = addButton(buttons, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel stays visible in every form; with no listener it only dismisses.
				if (cancel != null) {
					cancel.onClick();
				}
				dismiss();
			}
		});
		setContentView(root);
	}

	private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
		Button btn = new Button(getContext());
		btn.setText(text);
		btn.setOnClickListener(listener);
		parent.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return btn;
	}

	/**
	 * The text setters work any time after construction, including after show; the int overloads
	 * take a string resource.
	 */
	public void setConfirmBtnText(String text) {
		mConfirmBtn.setText(text);
	}

	public void setConfirmBtnText(int resId) {
		mConfirmBtn.setText(resId);
	}

	public void setMiddleBtnText(String text) {
		mMiddleBtn.setText(text);
	}

	public void setMiddleBtnText(int resId) {
		mMiddleBtn.setText(resId);
	}

	public void setCancelBtnText(String text) {
		mCancelBtn.setText(text);
	}

	public void setCancelBtnText(int resId) {
		mCancelBtn.setText(resId);
	}
}

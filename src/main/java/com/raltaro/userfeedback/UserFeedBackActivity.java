/*
 * A feedback screen. onCreate wires the title bar and the submit button; submit checks the text
 * and starts UserFeedBackProtocol behind a progress dialog; FeedBackInformer gets the result,
 * closes the dialog, and then either finishes or shows the error. The dialog is kept in
 * mProgressDialog so the callback can close it, and cancelling it calls stopLogin on the same
 * protocol singleton.
 */
package com.raltaro.userfeedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

/**
 * 意见反馈：填写反馈内容和联系方式，经 UserFeedBackProtocol 提交(feedback.do)，成功后关闭。
 */
public class UserFeedBackActivity extends Activity {

	private CommonTitleView mTitle;
	private EditText mContentEdit;
	private EditText mMobileEdit;
	private EditText mEmailEdit;
	private EditText mQqEdit;
	private Button mSubmitBtn;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback_activity);
		mTitle = (CommonTitleView) findViewById(R.id.userfeedback_titlebar);
		mTitle.setTitle("意见反馈");
		mTitle.setLeftButton("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
		mContentEdit = (EditText) findViewById(R.id.userfeedback_content);
		mMobileEdit = (EditText) findViewById(R.id.userfeedback_mobile);
		mEmailEdit = (EditText) findViewById(R.id.userfeedback_email);
		mQqEdit = (EditText) findViewById(R.id.userfeedback_qq);
		mSubmitBtn = (Button) findViewById(R.id.userfeedback_submit);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Trimmed, so text made only of spaces counts as empty and is rejected before any request
		// is made.
		String content = mContentEdit.getText().toString().trim();
		if (content.length() == 0) {
			new WarningView().toast(this, "请输入反馈内容");
			return;
		}
		mProgressDialog = ProgressDialog.show(this, "请稍候", "正在提交意见反馈");
		// The back key cancels both the dialog and the request, so the screen isn't left blocked.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UserFeedBackProtocol.getInstance().stopLogin();
			}
		});
		// The contact fields are trimmed but may be empty; the content is the one field required
		// here.
		UserFeedBackProtocol.getInstance().startFeedBack(PrefsSys.getUserId(),
				mMobileEdit.getText().toString().trim(), mEmailEdit.getText().toString().trim(),
				mQqEdit.getText().toString().trim(), content, new FeedBackInformer());
	}

	private class FeedBackInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// The cast expects the protocol to hand over a UserFeedBack or null.
			UserFeedBack result = (UserFeedBack) obj;
			// Success needs ack 0, a non-null result and rc 0.
			if (ack == 0 && result != null && result.getRc() == 0) {
				new WarningView().toast(UserFeedBackActivity.this, "提交成功，感谢您的反馈");
				finish();
			} else if (ack == 0 && result != null) {
				new WarningView().toast(UserFeedBackActivity.this, result.getRc(), result.getErrMsg());
			} else {
				new WarningView().toast(UserFeedBackActivity.this, ack, null);
			}
		}
	}
}

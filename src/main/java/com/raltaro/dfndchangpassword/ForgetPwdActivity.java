/*
 * Resets a forgotten password in two steps. First the user asks for an SMS check code for a phone
 * number; then the user submits the phone, the code and a new password entered twice. Each step
 * checks its input locally, calls the ForgetPwdProtocol singleton and gets its result through
 * SendCodeInformer or ResetPwdInformer. Sending a code also starts TimerTask, which disables the
 * send button and counts down on its label. The reset step shows a non-cancellable progress
 * dialog, which ResetPwdInformer dismisses.
 */
package com.raltaro.dfndchangpassword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnCommonProtocol;
import com.raltaro.framework.common.Informer;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.map.utils.MatcherUtils;

import java.io.IOException;

@SuppressLint("NewApi")
public class ForgetPwdActivity extends Activity implements View.OnClickListener{
	private Button mSendSmsBtn;  
	
	private Button mSubmitBtn;
	private EditText mPhoneEdit;
	private EditText mSmsEdit;
	private EditText mNewPwdEdit;
	private EditText mPwdOkEdit;
	
	private CommonTitleView mTitle;
	
	private NotificationManager mMSgManager;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * 倒计时的时间
	 */
	private static final int PERIOD_TIME = 60;
	
	private static final int NOTIFICATION_FLAG = 1;
	
	/**
	 * Length of one countdown tick in milliseconds; with PERIOD_TIME at 60, the send button stays
	 * disabled for about sixty seconds.
	 */
	private static final int PERIOD_MS = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.forget_pwd_activity);
		
		findViews();
	}

	
	/**
	 * Besides looking up the views, this wires the title's back button to finish and routes both
	 * action buttons to this activity's onClick.
	 */
	private void findViews() 
	{
		
		mMSgManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mTitle = (CommonTitleView) this.findViewById(R.id.forgetpwdactivity_titlebar);
		
		mSendSmsBtn = (Button) this.findViewById(R.id.button_forgetpwdactivity_send_sms);
		mSubmitBtn = (Button) this.findViewById(R.id.button_forgetpwdactivity_submit);
		
		mPhoneEdit = (EditText) this.findViewById(R.id.edit_forgetpwdactivity_phone);
		mSmsEdit = (EditText) this.findViewById(R.id.edit_forgetpwdactivity_sms);
		mNewPwdEdit = (EditText) this.findViewById(R.id.edit_forgetpwdactivity_new_pwd);
		mPwdOkEdit = (EditText) this.findViewById(R.id.edit_forgetpwdactivity_new_pwd_ok);
		
		mTitle.setLeftButton(this.getResources().getString(R.string.back), new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				ForgetPwdActivity.this.finish();

			}
		});
		
		mTitle.setTitle(this.getResources().getString(R.string.login_loginactivity_forget_password));
		mTitle.setRightButtonGone();
		
		mSendSmsBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.button_forgetpwdactivity_send_sms:
			
			// The phone is trimmed; an empty value and a value rejected by MatcherUtils.isMobileNO
			// get separate messages.
			String phone = mPhoneEdit.getText().toString().trim();
			//验证手机号码
			if("".equals(phone)) {
				
				showMessage(this.getResources().getString(R.string.forgetpwdactivity_phone_null));
				
			} else if(!MatcherUtils.isMobileNO(phone)) {
				showMessage(this.getResources().getString(R.string.forgetpwdactivity_phone_error));
			} else {
				
				// opType 0 is passed unchanged into the request body. The countdown starts right
				// after this call whatever the reply, so a failed send still locks the button for
				// the full period.
				ForgetPwdProtocol.getInstance().sendSMSCheckCode(phone, (byte) 0, new SendCodeInformer());
				
				TimerTask task = new TimerTask();	
				// Runs on the thread pool executor so the one-second sleep loop does not queue
				// behind other AsyncTasks on the default serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
			break;
		
		case R.id.button_forgetpwdactivity_submit:
			
			String phone2 = mPhoneEdit.getText().toString().trim();
			String sms = mSmsEdit.getText().toString().trim();
			// Unlike the phone and the code, the new passwords are not trimmed, so surrounding
			// spaces are part of the compared and sent value.
			String newPwd = mNewPwdEdit.getText().toString();
			String pwdOk = mPwdOkEdit.getText().toString();
			
			//验证是否为空
			if(TextUtils.isEmpty(phone2) || TextUtils.isEmpty(sms) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(pwdOk)) {
				
				// Checks run in order (any field empty, phone format, password match), and only
				// the first failing check shows its message.
				showMessage(this.getResources().getString(R.string.forgetpwdactivity_msg_null));
			} else if(!MatcherUtils.isMobileNO(phone2)) {
				
				showMessage(this.getResources().getString(R.string.forgetpwdactivity_phone_error));
			} else if(!TextUtils.equals(pwdOk, newPwd)) {
				
				showMessage(this.getResources().getString(R.string.registactivity_diff_pwd_msg));
			}else {
				
				// The dialog is raised before the request so that dismissDialog in
				// ResetPwdInformer has something to close.
				this.showDialog(this.getResources().getString(R.string.forgetpwdactivity_reset_pwd_msg));
				
				ForgetPwdProtocol.getInstance().resetPwd(phone2, newPwd, sms,new ResetPwdInformer());
			}
			
			break;
		
		default:
			break;
		}
	}
	
	
	//定时器
	private class TimerTask extends AsyncTask<Void, Integer, String> {
		
		//一开始执行的方法
		@Override
		protected void onPreExecute() {
			
			mSendSmsBtn.setBackgroundResource(R.drawable.button_blue_sel);
			mSendSmsBtn.setTextColor(ForgetPwdActivity.this.getResources().getColor(R.color.white));
			mSendSmsBtn.setEnabled(false);
		}
		
		//在这个方法中处理耗时操作
		@Override
		protected String doInBackground(Void... params) {
			
			// Publishes 60 down to 1, one per tick; an interrupt only cuts short that tick's
			// sleep, and the loop carries on.
			for(int i = PERIOD_TIME; i > 0; --i) {
				
				publishProgress(i);
				
				try {
					
					Thread.sleep(PERIOD_MS);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
			
			// The returned label restores the button's send text in onPostExecute.
			return ForgetPwdActivity.this.getResources().getString(R.string.forgetpwdactivity_send_sms);
		}
		
		//显示耗时操作，显示的是进度
		@Override
		protected void onProgressUpdate(Integer... values) {
			// For a value of 42, the label shows 42 followed by the seconds-until-resend text.
			mSendSmsBtn.setText(values[0] + "秒后重新发送");
		}
		
		//执行完之后执行的方法
		@Override
		protected void onPostExecute(String result) {
			
			// Runs on the UI thread after all ticks and undoes every change made in onPreExecute,
			// re-enabling the button.
			mSendSmsBtn.setText(result);
			mSendSmsBtn.setTextColor(ForgetPwdActivity.this.getResources().getColor(R.color.text_color));
			mSendSmsBtn.setBackgroundResource(R.drawable.button_blue);
			mSendSmsBtn.setEnabled(true);
		}
	}
	
	private void showMessage(String msg) {
		
		new WarningView().toast(ForgetPwdActivity.this, msg);
	}
	
	
	private void showDialog(String msg) {
		
		// The dialog is created once and then reused; later calls only show it again, keeping the
		// first message.
		if(this.mProgressDialog == null) {
			
			this.mProgressDialog = ProgressDialog.show(ForgetPwdActivity.this, this.getResources().getString(R.string.please_wait), msg);
			this.mProgressDialog.setCancelable(false);
		} else {
			
			this.mProgressDialog.show();
		}
		
	}
	
	
	private void dismissDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if(this.mProgressDialog != null && this.mProgressDialog.isShowing()) 
		{
			this.mProgressDialog.dismiss();
		}
	}
	
	//忘记密码方法
	private class ResetPwdInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			
			dismissDialog();
			//请求失败且没有返回对象时
			if(obj == null && 400 == ack) {
			
				// An ack of 400 with no result object is reported by its code alone.
				new WarningView().toast(ForgetPwdActivity.this, ack, null);
			}
			
			//请求成功时
			else if(ack == 0) {
			
				// An ack of 0 means the parser built an object; the server's rc then decides
				// success.
				DnCommonProtocol protocol = (DnCommonProtocol)obj;
				if(protocol != null && protocol.getRc() == 0) {
					
					showMessage("重置密码成功，请使用新密码登录！");
					// Finishing returns to the previous screen so the user can sign in with the
					// new password.
					ForgetPwdActivity.this.finish();	
				} else {
					
					// A non-zero rc is shown together with the server's errMsg.
					new WarningView().toast(ForgetPwdActivity.this, protocol.getRc(), protocol.getErrMsg());
				}	
			}else {
			
				new WarningView().toast(ForgetPwdActivity.this, ack, null);
			}		
		}
	}
	
	private class SendCodeInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			
			if(obj == null && 400 == ack) {
			
				new WarningView().toast(ForgetPwdActivity.this, ack, null);
			}
			
			// This step has no progress dialog, so nothing is dismissed here.
			if(ack == 0) {
			
				DnForgetPwdProtocol protocol = (DnForgetPwdProtocol)obj;
				// A successful send needs no UI action; the countdown is already running and the
				// user types the received code.
				if(protocol != null && protocol.getRc() == 0) {
					//发送成功了什么都不用管
				} else {
					
					new WarningView().toast(ForgetPwdActivity.this, protocol.getRc(), protocol.getErrMsg());
				}
			}else {
			
				new WarningView().toast(ForgetPwdActivity.this, ack, null);
			}			
		}
	}
}

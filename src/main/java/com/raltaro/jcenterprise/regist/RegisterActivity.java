/*
 * Registration screen: it reads the form, checks it, and sends it through the shared
 * RegistProtocol while a progress dialog is up, then shows the outcome reported to RegistInformer
 * and closes on success. The send-code button asks ForgetPwdProtocol for an SMS check code. When
 * SendCodeInformer gets a success reply, it starts a Timer that counts PERIOD_TIME down once per
 * period and keeps the button disabled with the remaining seconds shown until the count reaches
 * zero. Cancelling the dialog or destroying the activity stops the registration request.
 */
package com.raltaro.jcenterprise.regist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltaro.dfndchangpassword.DnForgetPwdProtocol;
import com.raltaro.dfndchangpassword.ForgetPwdProtocol;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.map.utils.MatcherUtils;

import java.io.IOException;
import java.util.TimerTask;

/**
 * 注册
 */
@SuppressLint("NewApi") public class RegisterActivity extends Activity implements
		View.OnClickListener {
	
	private static final int NOTIFICATION_FLAG = 1;
	private static final int PERIOD_MS = 1000;

	private EditText mUsername;
	private EditText mSimEdit;
	private EditText mPwdEdit;
	private EditText mEnsurePwdEdit;
	private EditText mNameEdit;
	private EditText mCodeEdit;
	private EditText mServiceData;// 服务站

	private Button mSubmitBtn;
	private Button mCancelBtn;
	private Button mSendSmsBtn;//发送验证码

	private SharedPreferences.Editor edit;

	private SharedPreferences sp;

	private ProgressDialog mProgressDialog = null;// 进度对话框
	private CommonTitleView mTitle;
	private NotificationManager mMSgManager;
	private Timer timer;
	/**
	 * Seconds left before the code button is enabled again; the Timer listener lowers it by one
	 * per tick and puts it back to 60 when it reaches zero.
	 */
	private int PERIOD_TIME = 60;// 周期时间
    TimerTask task = new TimerTask() {  
        @Override  
        public void run() {  
        	 runOnUiThread(new Runnable() { // UI thread  
                 @Override  
                 public void run() {  
                	 PERIOD_TIME--;
                	 mSendSmsBtn.setText(PERIOD_TIME+"秒后重新发送");
			    	 mSendSmsBtn.setBackgroundResource(R.drawable.button_blue);
			    	 mSendSmsBtn.setTextColor(getResources().getColor(R.color.text_color));
			    	 mSendSmsBtn.setClickable(false);
			    	 if(PERIOD_TIME<=0){
			    		 mSendSmsBtn.setText("获取验证码");
			    		 mSendSmsBtn.setClickable(true);
			    	 }

                 }  
             });  
        }  
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.regist_activity);
		
		mTitle = (CommonTitleView) this.findViewById(R.id.titlebar_registactivity);
		mTitle.setTitle(this.getResources().getString(R.string.registactivity_regist));
		// The title's left button reports its clicks to this activity's onClick.
		mTitle.setLeftButton(getResources().getString(R.string.back),this);
		mTitle.setRightButtonGone();
		
		// 获取系统服务来初始化对象
		mMSgManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
        
		initViews();
	}

	private void initViews() {
		mUsername = (EditText) findViewById(R.id.edit_regist_username);
		mSimEdit = (EditText) findViewById(R.id.edit_regist_phone);
		mCodeEdit = (EditText) findViewById(R.id.edit_regist_code);
		mPwdEdit = (EditText) findViewById(R.id.edit_regist_pwd);
		mEnsurePwdEdit = (EditText) findViewById(R.id.edit_regist_ensure_pwd);
		mNameEdit = (EditText) findViewById(R.id.edit_regist_name);
		mServiceData = (EditText) findViewById(R.id.edit_service_data);

		mSubmitBtn = (Button) findViewById(R.id.button_regist_submit);
		mSubmitBtn.setOnClickListener(this);

		mCancelBtn = (Button) findViewById(R.id.button_regist_cancel);
		mCancelBtn.setOnClickListener(this);

		mSendSmsBtn = (Button) findViewById(R.id.button_regist_send_sms);
		mSendSmsBtn.setOnClickListener(this);
	}

	/**
	 * 开始注册
	 */
	private void startRegist() {

		// Every field except the two passwords is trimmed, so spaces around a password count and
		// must match in both boxes.
		String username = mUsername.getText().toString().trim();
		String sim = mSimEdit.getText().toString().trim();
		String pwd = mPwdEdit.getText().toString();
		String checkcode = mCodeEdit.getText().toString().trim();// 验证码
		String pwd_ok = mEnsurePwdEdit.getText().toString();
		String name = mNameEdit.getText().toString().trim();
		String service = mServiceData.getText().toString().trim();

		// The service station is the only field allowed to be empty; checks run in the order empty
		// fields, phone format, then password match, and only the first failure is shown.
		if ((TextUtils.isEmpty(sim) || TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(pwd_ok) || TextUtils.isEmpty(name)
				|| TextUtils.isEmpty(checkcode)
				|| TextUtils.isEmpty(username)
				)) {
			// 输入数据不能为空
			popupErrorToast(R.string.registactivity_regist_null_msg);
		} else {
			if (!MatcherUtils.isMobileNO(sim)) {
				// 手机号码格式不正确
				popupErrorToast(R.string.registactivity_error_sim_msg);
			} else {
				if (!TextUtils.equals(pwd, pwd_ok)) {
					// 两次输入密码不相同！
					popupErrorToast(R.string.registactivity_diff_pwd_msg);
				} else {
					
					//开始注册请求
					showDialog();
					RegistProtocol.getInstance().startRegist(service,username ,
							sim, pwd, name,checkcode,
							new RegistInformer());
				}
			}
		}
	}

	/**
	 * 弹出错误提示Toast
	 */
	private void popupErrorToast(int errMsg) {
		WarningView mToast = new WarningView();
		mToast.toast(this, errMsg);
	}

	/**
	 * 显示等待提示对话框
	 */
	private void showDialog() {
		// The dialog is built once with its cancel listener and reused; dismissDialog clears the
		// field, so the next call builds a new one.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait),getResources().getString(R.string.registactivity_registing_msg));
			//设值进度条能否被取消
			mProgressDialog.setCancelable(true);
			//设置进度条对话框在触摸外部时不被取消
			mProgressDialog.setCanceledOnTouchOutside(false);
			// The back key cancels it, but a touch outside does not; cancelling stops the
			// registration through stopRegist, which also drops the shared protocol instance.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					//取消注册请求
					RegistProtocol.getInstance().stopRegist();
					// Toast友好提示
					WarningView mToast = new WarningView();
					mToast.toast(RegisterActivity.this, "已取消注册!");
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * 销毁提示进度对话框
	 */
	private void dismissDialog() {
		// Only a showing dialog is dismissed and forgotten; a hidden one keeps its reference and
		// is shown again by showDialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// common_btn_left and the cancel button both just close the screen.
		case R.id.common_btn_left:
		case R.id.button_regist_cancel:
			this.finish();
			break;
		
		case R.id.button_regist_submit:
	         startRegist();
			break;
			
		case R.id.button_regist_send_sms://发送验证码
			// Only emptiness is checked here, not the phone format that startRegist checks; the
			// byte argument is passed through as given.
			String sim = mSimEdit.getText().toString().trim();
			if("".equals(sim)){
				new WarningView().toast(this, getResources().getString(R.string.forgetpwdactivity_phone_null));
				break;
			}
			ForgetPwdProtocol.getInstance().sendSMSCheckCode( sim, (byte)1 , new SendCodeInformer());
			break;

		default:
			break;
		}
	}
	
	/**
	 * 注册返回的结果
	 * 
	 */
	private class RegistInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {

			// 取消对话框
			dismissDialog();
			
			// A 400 ack with no object shows the ack code as a toast.
			if (ack == 400 && obj == null) {
				WarningView mToast = new WarningView();
				mToast.toast(RegisterActivity.this, ack, null);
			}
			
			if (ack == 0) {
				DnRegistProtocol dnRegistProtocol = (DnRegistProtocol)obj;
				// Success needs both ack 0 and rc 0, after which a toast names the registered
				// phone number and the screen closes; any other rc shows rc with the server's
				// errMsg.
				if (dnRegistProtocol != null && dnRegistProtocol.getRc() == 0) { //注册成功
					WarningView mToast = new WarningView();
					mToast.toast(RegisterActivity.this, "手机号" + dnRegistProtocol.getSim() + "已注册成功！");
					finish();
				}else{//注册失败
					WarningView mToast = new WarningView();
					mToast.toast(RegisterActivity.this, dnRegistProtocol.getRc(), dnRegistProtocol.getErrMsg());
				}
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The dialog is dismissed without clearing the field, and the registration request is
		// stopped so the shared instance is discarded together with this screen.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		
		RegistProtocol.getInstance().stopRegist();
	}

	/**
	 * 发送验证码
	 */
	private class SendCodeInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {

			if (obj == null && 400 == ack) {// 服务器返回出错
				WarningView mToast = new WarningView();
				mToast.toast(RegisterActivity.this, ack, null);
			}
			
			if (ack == 0) {
				DnForgetPwdProtocol dnForgetPwdProtocol = (DnForgetPwdProtocol) obj;
				if (dnForgetPwdProtocol != null && dnForgetPwdProtocol.getRc() == 0) {// 成功发送验证码
					// The Timer and its listener are built once per activity; later successful
					// sends restart the same Timer with the same period.
					if(timer == null){
				    	 timer = new Timer(new TimerListener() {
							@Override
							public void onPeriod(Object obj) {
								// Example: starting at 60, the first tick makes it 59 and shows
								// 59秒后重新获取 with the button not clickable; the sixtieth tick
								// reaches 0, restores the 获取验证码 text, enables the button, sets the
								// count back to 60 and stops the timer.
								PERIOD_TIME--;
						    	if(PERIOD_TIME <= 0){
						    		mSendSmsBtn.setText("获取验证码");
							    	mSendSmsBtn.setBackgroundResource(R.drawable.button_blue);
							    	mSendSmsBtn.setTextColor(getResources().getColor(R.color.text_color));
						    		mSendSmsBtn.setClickable(true);
						    		PERIOD_TIME = 60;
							    	timer.stop();
						    	}else{
						    		mSendSmsBtn.setText(PERIOD_TIME + "秒后重新获取");
							    	mSendSmsBtn.setBackgroundResource(R.drawable.button_blue);
							    	mSendSmsBtn.setTextColor(getResources().getColor(R.color.text_color));
						    		mSendSmsBtn.setClickable(false);
						    	}
						    	
							}});
				    	 timer.start(PERIOD_MS);
				     }else{
				    	 timer.start(PERIOD_MS);
				     }
				} else {// 发送验证码失败
					WarningView mToast = new WarningView();
					mToast.toast(RegisterActivity.this, dnForgetPwdProtocol.getRc(),
							dnForgetPwdProtocol.getErrMsg());
				}
			} else {// 服务器返回出错
				WarningView mToast = new WarningView();
				mToast.toast(RegisterActivity.this, ack, null);
			}
		
		}
		
	}
}

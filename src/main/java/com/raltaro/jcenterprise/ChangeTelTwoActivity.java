/*
 * Second step of changing the account's mobile number: the user types a new 11-digit number, asks
 * for an SMS check code for it, then submits the number and code together. Both requests go
 * through protocol singletons whose Informer callbacks dismiss the shared progress dialog and then
 * show a toast or, when the change succeeds, a confirmation dialog. One TimerTask counts the
 * request button down from 60 once the first code is sent. Later requests only reset recLen and
 * rely on the task that is already running. The Timer is cancelled in onDestroy.
 */
package com.raltaro.jcenterprise;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.changephone.ChangeMobileProtocol;
import com.raltaro.jcenterprise.changephone.SendSMSCheckCodeProtocol;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeTelTwoActivity extends FragmentActivity {

	private EditText et_yanzhengma;
	private EditText et_newphone;
	private Button btn_getyanzheng;
	/**
	 * Seconds left in the resend countdown. task decrements it on the UI thread, and each repeat
	 * code request resets it to 60.
	 */
	private int recLen = 60;
	/**
	 * The countdown task is scheduled on this Timer only on the first code request.
	 */
	private Timer timer = new Timer();
	private ProgressDialog mProgressDialog;
	private RelativeLayout relativeLayout2;
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tel_two);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        et_yanzhengma = (EditText) findViewById(R.id.et_newyangzhengma);
        et_newphone = (EditText) findViewById(R.id.et_newphone);
        btn_getyanzheng = (Button) findViewById(R.id.btn_getyanzheng);
        // Resetting the flag here makes the first code request after each opening of this screen
        // start the countdown.
        PrefsSys.setIsChangePhoneFirst(true);
        uid = PrefsSys.getUserId();
	}
	
	public void back(View view){
		finish();
	}
	
	// 显示滚动进度条
		private void showDialog(String msg) {
			// The dialog is created once and then reused. A later call only shows it again, so msg
			// takes effect only on the first call.
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(this,
						getResources().getString(R.string.please_wait), msg);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog with back calls stopLogin on
						// AddRescueRemarkProtocol, whichever request is pending.
						AddRescueRemarkProtocol.getInstance().stopLogin();
					}
				});
			} else {
				mProgressDialog.show();
			}
		}
		
		// 取消滚动进度条
		private void dismissDialog() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		
		private void showMyDialog(){
	    	FragmentManager manager = getSupportFragmentManager();
	    	ChanageTelSuccessDialog editNameDialog = new ChanageTelSuccessDialog();
	    	editNameDialog.show(manager, "MyDialog");
	    }
		
		

		public void newYanzhengma(View view) {
			// Only the length is checked, so any 11-character text passes. With 10 or 12
			// characters the method shows a toast and stops here.
			if(et_newphone.getText().toString().length() != 11){
				new WarningView().toast(this, "请输入完整的手机号");
				return;
			}
			
			boolean first = PrefsSys.getIsChangePhoneFirst();
			if(first){
				PrefsSys.setIsChangePhoneFirst(false);
				showDialog("正在发送验证码");
				// The first tick comes one second later and shows 59秒. After 60 ticks recLen
				// reaches 0 and the button is enabled again.
				timer.schedule(task, 1000, 1000);
				btn_getyanzheng.setClickable(false);
				String sim = et_newphone.getText().toString();
				getSMSCheckCode(sim);
			}else{
				// The task scheduled on the first request is still firing, so resetting recLen
				// restarts its countdown from 60.
				recLen = 60;
				String sim = et_newphone.getText().toString();
				showDialog("正在发送验证码");
				getSMSCheckCode(sim);
			}
			
		}

		private void getSMSCheckCode(String phoneNum) {
			// The byte 2 is passed unchanged as the request type. The reply arrives through the
			// Informer, which always dismisses the dialog first.
			SendSMSCheckCodeProtocol.getInstance()
					.AddReservationRemark(phoneNum, (byte) 2, new Informer() {

						@Override
						public void informer(int result, AppType obj)
								throws IOException {
							dismissDialog();

							// A 400 result with no object, or any result other than 0, shows only
							// the code. Result 0 with rc 0 shows nothing.
							if (obj == null && 400 == result) {
								new WarningView().toast(
										ChangeTelTwoActivity.this, result, null);
								return;
							} else if (result == 0) {

								DnAck updateResult = (DnAck) obj;
								if (updateResult.getRc() != 0) {
									new WarningView().toast(
											ChangeTelTwoActivity.this, result,
											updateResult.getErrMsg());
								}
							} else {
								new WarningView().toast(
										ChangeTelTwoActivity.this, result, null);
							}

						}
					});

		}

		// 每秒刷新一次按钮上的倒计时
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() { 
					 
					@Override 
					public void run() { 
						recLen--; 
						btn_getyanzheng.setText(recLen + "秒"); 
						btn_getyanzheng.setClickable(false);
						// The task keeps firing after 0. Each later tick writes a negative count
						// and disables the button, then this branch restores the label and makes
						// it clickable.
						if (recLen <= 0) { 
							btn_getyanzheng.setText("获取验证码"); 
							btn_getyanzheng.setClickable(true);
							
						} 
					} 
				}); 
			}
		};
		
		public void genggai(View view){
			String newPhone = et_newphone.getText().toString();
			String yanzhengma = et_yanzhengma.getText().toString();
			showDialog("请稍候...");
			// uid was read once in onCreate. The byte 0 is passed unchanged as the request type.
			ChangeMobileProtocol.getInstance().AddReservationRemark(uid, newPhone, yanzhengma, (byte)0, new Informer() {
				
				@Override
				public void informer(int result, AppType obj) throws IOException {
					dismissDialog();
					if (obj == null && 400 == result) {
						new WarningView().toast(ChangeTelTwoActivity.this, result, null);
						return;
					} else if (result == 0) {

						DnAck updateResult = (DnAck) obj;
						if (updateResult.getRc() == 0) {
							showMyDialog();
							// The new number is read from the field again at reply time and stored
							// with setPersonName.
							PrefsSys.setPersonName(et_newphone.getText().toString());
						} else {
							new WarningView().toast(
									ChangeTelTwoActivity.this, result,
									updateResult.getErrMsg());
						}
					} else {
						new WarningView().toast(ChangeTelTwoActivity.this, result, null);
					}
				}
			});
			
			
		}
		
		public void btn_ok(View view){
			// 8 is View.GONE, so relativeLayout2 is hidden before the activity closes.
			relativeLayout2.setVisibility(8);
			finish();
		}

		@Override
		protected void onDestroy() {
			// Stops the countdown so the task no longer posts updates to a finished activity.
			timer.cancel();
			super.onDestroy();
		}
}

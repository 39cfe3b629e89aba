/*
 * Collects the old password and a new password typed twice. It checks that both new entries are
 * non-blank and equal after trimming, then sends the change through the ChangePasswordProtocol
 * singleton while a cancellable progress dialog is shown. UserInformer receives the result, closes
 * the dialog and toasts the outcome; on success it stores the new password in PrefsSys and
 * finishes the screen. Cancelling the dialog stops the pending request.
 */
package com.raltaro.dfndchangpassword;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

public class ChangePasswordActivity extends Activity{
	private CommonTitleView mTitleBar = null;
	private EditText editText1;
	private EditText editText2;
	private Button button;
	private EditText editText3;
	private Dialog mLoginProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.changepasswordactivity);
		mTitleBar = (CommonTitleView)this.findViewById(R.id.titlebar_changepassword);
		mTitleBar.setTitle("修改密码");
		mTitleBar.setLeftButtonName("");
		mTitleBar.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mTitleBar.setRightButtonGone();
		editText1=(EditText)findViewById(R.id.edt_chang_password);
		editText2=(EditText)findViewById(R.id.edt_chang_password1);
		editText3=(EditText)findViewById(R.id.edt_original_password);
		button=(Button)findViewById(R.id.btn_changepassword);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the two new-password fields are validated; the original-password field may
				// be blank and is sent as it is.
				if(editText1.getText().toString().trim().length()>0&&editText2.getText().toString().trim().length()>0){
					if(editText1.getText().toString().trim().equals(editText2.getText().toString().trim())){
						startGetChangePassword();
					
					}else{
						Toast.makeText(ChangePasswordActivity.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
					}
					
				}else{Toast.makeText(ChangePasswordActivity.this, "修改密码不能为空", Toast.LENGTH_SHORT).show();}
			}
		});
		
	}
	private void startGetChangePassword(){
		mLoginProgressDialog = ProgressDialog.show(
				this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
		// Cancelling, for example with back, calls stopLogin, which also drops the protocol
		// singleton so the next getInstance builds a fresh one.
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				ChangePasswordProtocol.getInstance().stopLogin();
				
			}
		});
		
		// Argument order is old password, then new password; both are trimmed, matching the
		// comparison made before this call.
		ChangePasswordProtocol.getInstance().changePassword(editText3.getText().toString().trim(), editText1.getText().toString().trim(), new UserInformer());
		
	}
	private class UserInformer implements Informer
	{
		@SuppressLint("NewApi")
		@TargetApi(11)
		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			// The dialog is closed first on every outcome, before the ack code is examined.
			mLoginProgressDialog.cancel();
			// An ack of 400 with no result object is reported by its code alone through
			// WarningView.
			if(obj == null && 400 == ack) {
				new WarningView().toast(ChangePasswordActivity.this, ack, null);
			}
			
			if(0 == ack) 
			{
				ChangePassword changePassword = (ChangePassword)obj;
				// rc is the server's result code from the JSON reply, and 0 is treated as success;
				// ack 0 only says a ChangePassword object was built from the reply.
				if(changePassword != null && changePassword.getRc() == 0) {
					Log.i("pwd", ""+changePassword);
					new WarningView().toast(ChangePasswordActivity.this, "修改密码成功");
					// Stores the raw text of the confirmation field, which matched the first
					// new-password field after trimming.
					PrefsSys.setPassword(editText2.getText().toString());
					ChangePasswordActivity.this.finish();
					
				}else if(changePassword != null && changePassword.getRc() == 1){
						new WarningView().toast(ChangePasswordActivity.this, changePassword.getErrMsg());	
				}else{
					new WarningView().toast(ChangePasswordActivity.this, changePassword.getErrMsg());
				}
			}else {
				new WarningView().toast(ChangePasswordActivity.this, ack, null);
			}
		}
	}
}

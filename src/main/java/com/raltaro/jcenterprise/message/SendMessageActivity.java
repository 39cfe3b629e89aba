/*
 * Shows a compose screen that sends a text message to the vehicles named in the launching Intent.
 * onCreate reads the "flag", "vids" and "lpns" extras. initView then shows the joined plate list
 * and wires the send button. A non-blank message makes sendMessage open a progress dialog and pass
 * the request to SendMessageProtocol, with a SendMessageInformer as the callback. The callback
 * closes the dialog, reports the outcome and finishes the activity.
 */
package com.raltaro.jcenterprise.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

/**
 * 发送信息界面类，向选中的车辆发送消息
 *
 */
public class SendMessageActivity extends Activity{
	private static final String TAG = "SendMessageActivity";
	
	//消息内容文本编辑框
	private EditText mContentEditor;
	//消息接收人文本显示框
	private TextView mSendToObj;
	//发送按钮
	private Button mSendBtn;
	private String mContent;
	//发送中进度对话框
	private Dialog mSendMsgProgressDialog;
	//界面标题栏
	private CommonTitleView mTitleBar = null;
	
	//消息类型
	private byte flag;
	//接收消息车辆VID列表
	private String vids;
	//接收消息车辆车牌号列表
	private String[] lpns;

	private StringBuilder lpnsString=new StringBuilder();
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.send_message_activity); 
        // If the Intent carries no "flag" extra, flag defaults to 12, and that value is passed on
        // unchanged as the message type.
        flag=getIntent().getByteExtra("flag", Byte.parseByte("12"));
        vids=getIntent().getStringExtra("vids");
        // lpns must be non-null, because initView loops over it without a check.
        lpns=getIntent().getStringArrayExtra("lpns");
        
        mTitleBar = (CommonTitleView)findViewById(R.id.sendmsg_activity_title);
        mTitleBar.setTitle("发送消息");
        mTitleBar.setRightButtonGone();
        mTitleBar.setLeftButton("返回", new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
				
			}});

        //初始化界面
        initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		mContentEditor = (EditText)findViewById(R.id.send_message_content_editor);
		mSendToObj = (TextView)findViewById(R.id.send_to_object);
		// Joins the plates with ";" and leaves no trailing separator, e.g. {"A","B","C"} becomes
		// "A;B;C".
		for(int i=0;i<lpns.length;i++){
			if(i==lpns.length-1){
				lpnsString.append(lpns[i]);
			}else{
			lpnsString.append(lpns[i]+";");
			}
		}
		mSendToObj.setText(lpnsString.toString());
		mSendBtn = (Button)findViewById(R.id.send_message_btn);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//消息内容非空时，才可以发送消息
				mContent=mContentEditor.getText().toString().trim();
				// The content is trimmed first, so input that is only whitespace counts as empty
				// and just shows a warning toast.
				if(mContent.equals("")){
					Toast.makeText(SendMessageActivity.this, R.string.null_message_warning, Toast.LENGTH_SHORT).show();
				}else{
					//发送消息
					sendMessage();
				}
			}
		});
	}
	
	/**
	 * 向服务器发送消息，并根据服务器返回结果，进行提示
	 */
	private void sendMessage() {
		mSendMsgProgressDialog = ProgressDialog.show(SendMessageActivity.this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.sending_message)); 
		// The dialog cannot be cancelled by the user, so only the cancel() call in the callback
		// closes it.
		mSendMsgProgressDialog.setCancelable(false);
		Log.d(TAG, "userType_"+PrefsSys.getUser()+",uid_"+PrefsSys.getUserId()+",vids_"+vids+",flag_"+flag+",content_"+mContent);
		SendMessageProtocol.getInstance().sendMessage(PrefsSys.getUserId(), PrefsSys.getUserName(),vids, flag, mContent, new SendMessageInformer());	
	}

	/**
	 * 发送消息返回回调处理方法，用于处理Http发送消息结果
	 *
	 */
	private class SendMessageInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is closed first, so every outcome below is shown with it gone.
			mSendMsgProgressDialog.cancel();
			if(obj == null && ack == 1){
				//请求失败且无返回结果时，用warningView提示
				WarningView warningView = new WarningView();
				warningView.toast(SendMessageActivity.this,ack,null);
			}
			// The protocol's parser sets ack 0 whenever any result object was parsed, so rc
			// decides the outcome here: 0 means success, and any other value shows the server's
			// errMsg.
			if(ack == 0){
				DnSendMessageProtocol sendResult = (DnSendMessageProtocol)obj;
				//信息发送成功
				if(sendResult!=null && sendResult.getRc()==0){
					Toast.makeText(SendMessageActivity.this, R.string.send_message_success, Toast.LENGTH_SHORT).show();
					//信息发送失败
				}else if(sendResult != null && sendResult.getRc()==1){
					WarningView warningView = new WarningView();
					warningView.toast(SendMessageActivity.this,sendResult.getErrMsg());
				}else{
					WarningView warningView = new WarningView();
					warningView.toast(SendMessageActivity.this,sendResult.getErrMsg());
				}	
			}
			else{
				WarningView warningView = new WarningView();
				warningView.toast(SendMessageActivity.this,ack,null);
			}			
			// Runs after every outcome, so the screen closes whether or not the send succeeded.
			finish();
			Log.d(TAG, "send message result is "+ack);
		}		
	}

}

/*
 * Shows a full-screen start screen that checks for an app update and then opens
 * SlidingPaneLayoutActivity after a three-second delay. onCreate reads the installed version and
 * the server URL, stores the URL in PrefsSys and starts the update check, whose outcome arrives in
 * UpdateInformer. That callback either moves on, shows a forced or optional update dialog, or
 * shows a failure toast and moves on. Flags kept in PrefsSys let a later onResume either finish
 * this screen or move on once a downloaded package is done.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

public class StartActivity extends Activity {

	private static final String TAG = StartActivity.class.getSimpleName();
	/**
	 * False until the first onResume after creation; it is saved and restored with the instance
	 * state, so a recreated activity still treats its next resume as a return.
	 */
	private boolean mIsFirstStartFlag = false;
	private DialogView dv;
	/**
	 * Set true when the optional-update dialog is confirmed, so that dialog's dismiss listener
	 * does not call jump; the cancel button sets it false.
	 */
	private boolean isOnDiss;
	private String versionName;
	private boolean isJumpNextActivity=false;//升级成功按Home到后台或者未升级取消更新到后台,发现下次进来不跳到Login界面,将此置为true
	private boolean isFinishDownloadApk=false;//是否在开始界面下载完新的apk，如果是，待下次进去此界面onResume即跳到Login界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示无工具栏
		requestWindowFeature((Window.FEATURE_NO_TITLE));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start_activity);
		// 恢复初始化
		PrefsSys.setIsJumpFromOther(false);
		PrefsSys.setIsFinishDownApk(false);
		PackageManager manager = getPackageManager();
		try {
			// Reads this package's version name for the comparison in UpdateInformer; if the
			// lookup fails, versionName stays null.
			PackageInfo info = manager.getPackageInfo("com.raltaro.dongfengnandou", 0);
			versionName = info.versionName;
			Log.e("version", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String path = getSharedPreferences("settings", MODE_PRIVATE).getString("server_url",
				"http://203.0.113.10:8080/gps/");
		Log.d(TAG, "BASE_URL:" + path);
		// The URL is stored before startUpdate is called.
		PrefsSys.setIP(path);
		UpdateProtocol.getInstance().startUpdate(new UpdateInformer());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		
		isJumpNextActivity=PrefsSys.getIsJumpFromOther();
		isFinishDownloadApk=PrefsSys.getIsFinishDownApk();

		// The first resume only sets the flag; later resumes act on the PrefsSys flags, and
		// finishing takes priority over jumping.
		if (!mIsFirstStartFlag) {
			mIsFirstStartFlag = true;
			YLog.i(TAG, "onResume1");

		} else {
			YLog.i(TAG, "onResume2");
			if(isJumpNextActivity){
				finish();
			}else if(isFinishDownloadApk){//下载完后，结束启动页跳到登陆界面
				jump();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		mIsFirstStartFlag = bundle.getBoolean("firstStartFlag");
		YLog.i(TAG, "onRestoreInstanceState " + mIsFirstStartFlag);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putBoolean("firstStartFlag", mIsFirstStartFlag);
		YLog.i(TAG, "onSaveInstanceState " + mIsFirstStartFlag);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YLog.i(TAG, "onNewIntent");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.start, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls stopLogin on the shared UpdateProtocol instance when this screen is destroyed.
		UpdateProtocol.getInstance().stopLogin();
		YLog.i(TAG, "onDestroy ");
	}

	/**
	 * Swallows the back key: super is not called, so back does not leave the start screen.
	 */
	@Override
	public void onBackPressed() {
		// 启动页屏蔽返回键
		YLog.i(TAG, "onBackPressed ");

	}

	/**
	 * Runs on a plain background thread: it waits three seconds, then opens
	 * SlidingPaneLayoutActivity with CLEAR_TOP and SINGLE_TOP and no transition animation; this
	 * activity is not finished here.
	 */
	private class StartThread implements Runnable {

		public StartThread() {
			super();
		}

		@Override
		public void run() {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				YLog.e(TAG, e.toString());
			}
			Intent intent = new Intent();

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			intent.setClass(StartActivity.this,
					SlidingPaneLayoutActivity.class);
			startActivity(intent);
			// 取消跳转时的动画
			StartActivity.this.overridePendingTransition(0, 0);
			YLog.i(TAG, "StartThread");
		}
	}
	private void jump(){
		new Thread(new StartThread()).start();
	}

	private class UpdateInformer implements Informer {

		public UpdateInformer() {
			super();
		}

		@Override
		public void informer(int e, final AppType dnUpdateResult)
				throws IOException {
			
			if(dnUpdateResult==null && e==400){
				 jump();
			}
			// Code 0 means there is a result to inspect; any other code shows the failure toast
			// and calls jump.
			if (e == 0) {
				String content = "";
				if (((DnUpdateProtocol) dnUpdateResult).getContent() != null) {
					content = ((DnUpdateProtocol) dnUpdateResult).getContent()
							.toString();
				}
				if (((DnUpdateProtocol) dnUpdateResult == null) == false
						&& ((DnUpdateProtocol) dnUpdateResult).getRc() == 0) {
					Log.e(TAG, "versionName is " + versionName
							+ "&&dnUpdateResult version is "
							+ ((DnUpdateProtocol) dnUpdateResult).getVersionName().trim());
					// Only an exact match with the trimmed server version skips the update; any
					// difference, for example installed 1.2 against server 1.3 or 1.10, leads to
					// the dialogs below.
					if (versionName.compareTo(((DnUpdateProtocol) dnUpdateResult)
									.getVersionName().trim()) == 0) {
						jump();
					} else {
						// A forced value of "1" shows the must-update dialog and makes it
						// non-cancelable, and its dismiss listener does nothing, so this branch
						// never calls jump.
						if (((DnUpdateProtocol) dnUpdateResult).getForced()
								.equals("1")) {
							UpdateManager um = new UpdateManager(
									StartActivity.this, ((DnUpdateProtocol) dnUpdateResult)
											.getPath());
							um.showMustUpdateDialog();
							um.downloadDialog.setCancelable(false);
							um.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {									
								}
							});

						} else {
							UpdateManager um = new UpdateManager(
									StartActivity.this, ((DnUpdateProtocol) dnUpdateResult)
											.getPath());
							// Confirm opens a cancelable download dialog through a new
							// UpdateManager; cancel, or dismissing without confirming, moves on
							// through jump.
							dv = new DialogView(StartActivity.this,
									new DialogView.ConfirmListener() {

										@Override
										public void onClick() {
											isOnDiss=true;
											UpdateManager um = new UpdateManager(
													StartActivity.this,
													((DnUpdateProtocol) dnUpdateResult)
															.getPath());
											um.showDownloadDialog(); 
											um.downloadDialog.setCancelable(true);
										}
									}, new DialogView.CancelListener() {
										@Override
										public void onClick() {
											isOnDiss=false;
											jump();	
										}
									},"检测到有新版本,是否升级?更新内容为:" + content);
							dv.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									if(isOnDiss==false){
										jump();
									}
									
								}
							});
							dv.show();
							dv.setConfirmBtnText(R.string.updateactivity_title);
						}
					}

				} else if (((DnUpdateProtocol) dnUpdateResult == null) == false
						&& ((DnUpdateProtocol) dnUpdateResult).getRc() == 1) {
					new WarningView().toast(StartActivity.this, "检查更新失败");
					jump();
				}
			} else {
				new WarningView().toast(StartActivity.this, "检查更新失败");
				jump();
			}
		}

	}
}

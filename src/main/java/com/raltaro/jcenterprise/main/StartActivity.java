/*
 * Splash screen that asks the server for a newer app version before moving on to
 * SlidingPaneLayoutActivity. onCreate resets the PrefsSys jump and download flags, reads the
 * installed version name, stores the service base address in PrefsSys and starts UpdateProtocol,
 * whose reply arrives in UpdateInformer. That callback either shows an update dialog through
 * UpdateManager and DialogView or calls jump. jump waits three seconds on a background thread and
 * then launches the main screen. onResume later finishes or jumps depending on the PrefsSys flags,
 * and onDestroy stops the update request.
 */
package com.raltaro.jcenterprise.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.debug.YLog;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.DnUpdateProtocol;
import com.raltaro.jcenterprise.UpdateManager;

import java.io.IOException;

public class StartActivity extends Activity {

	private static final String TAG = StartActivity.class.getSimpleName();

	private boolean mIsFirstStartFlag = false;

	private boolean isJumpNextActivity = false;

	private boolean isFinishDownloadApk = false;

	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start_activity);
		// Both flags are cleared here so that onResume only acts on values set after this launch.
		PrefsSys.setIsJumpFromOther(false);
		PrefsSys.setIsFinishDownApk(false);
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo("com.raltaro.dongfengnandou", 0);
			// Kept for the comparison with the server's version in UpdateInformer. It stays null
			// if the package lookup fails.
			versionName = info.versionName;
			Log.e("version", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "BASE_URL:" + "http://service.example:8080/gps/");
		// Stored before the update request starts, because UpdateProtocol builds its URL from
		// PrefsSys.getIP().
		PrefsSys.setIP("http://service.example:8080/gps/");
		UpdateProtocol.getInstance().startUpdate(new UpdateInformer());
	}

	private class UpdateInformer implements Informer {

		@Override
		public void informer(int result, AppType response) throws IOException {
			if (response == null) {
				jump();
			}
			// A result of 0 means the request completed. Any other value is reported as a failed
			// check, and the app moves on.
			if (result == 0) {
				final DnUpdateProtocol dnUpdateResult = (DnUpdateProtocol) response;
				if (dnUpdateResult == null) {
					new WarningView().toast(StartActivity.this, "检查更新失败");
					jump();
					return;
				}

				int rc = dnUpdateResult.getRc();
				if (rc == 0) {
					if (dnUpdateResult.getPath() != null
							&& dnUpdateResult.getPath().length() != 0) {
						Log.e("path", dnUpdateResult.getPath());
						String content = "";
						if (dnUpdateResult.getContent() != null) {
							content = dnUpdateResult.getContent();
						}
						Log.e(TAG, "versionName is " + versionName
								+ "&&dnUpdateResult version is "
								+ dnUpdateResult.getVersionName().trim());
						// Only an exact string match skips the update prompt. Any difference, for
						// example local 1.2 against server 1.3, leads to a dialog.
						if (versionName.compareTo(dnUpdateResult
								.getVersionName().trim()) == 0) {
							jump();
						} else {
							// Forced updates use a dialog that cannot be cancelled and never call
							// jump. Leaving the splash then depends on onResume seeing the
							// download-finished flag.
							if (dnUpdateResult.getForced().equals("1")) {
								UpdateManager ss = new UpdateManager(
										StartActivity.this,
										dnUpdateResult.getPath());
								ss.showMustUpdateDialog();
								ss.downloadDialog.setCancelable(false);
								ss.downloadDialog
										.setCanceledOnTouchOutside(false);
								ss.downloadDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface dialog) {
											}
										});
							} else {
								new UpdateManager(
										StartActivity.this,
										dnUpdateResult.getPath());
								dialogView = new DialogView(StartActivity.this,
										new DialogView.ConfirmListener() {
											@Override
											public void onClick() {
												// Records that the user accepted, so the dismiss
												// listener below does not also start the jump.
												isOnDiss = true;
												UpdateManager manager = new UpdateManager(
														StartActivity.this,
														dnUpdateResult
																.getPath());
												manager.showDownloadDialog();
												manager.downloadDialog
														.setCancelable(false);
												manager.downloadDialog
														.setCanceledOnTouchOutside(false);
											}
										}, new DialogView.CancelListener() {
											@Override
											public void onClick() {
												isOnDiss = false;
												jump();
											}
										}, "检测到有新版本,是否升级?更新内容为:" + content);
								dialogView
										.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface dialog) {
												// Dismissing the prompt without having accepted also
												// moves on to the main screen.
												if (!isOnDiss) {
													jump();
												}
											}
										});
								dialogView.show();
								dialogView
										.setConfirmBtnText(R.string.updateactivity_title);
							}
						}
					} else {
						jump();
					}
				} else if (rc == 1) {
					// rc 1 carries a server error message, which is shown before moving on. Other
					// rc values neither toast nor navigate.
					new WarningView().toast(StartActivity.this,
							dnUpdateResult.getErrMsg());
					jump();
				}

			} else {
				new WarningView().toast(StartActivity.this, "检查更新失败");
				jump();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		isJumpNextActivity = PrefsSys.getIsJumpFromOther();
		isFinishDownloadApk = PrefsSys.getIsFinishDownApk();
		// The first resume follows onCreate and does nothing. On later resumes, a set
		// jump-from-other flag closes the splash; otherwise a finished download triggers the jump.
		if (!mIsFirstStartFlag) {
			mIsFirstStartFlag = true;
			YLog.i(TAG, "onResume1");

		} else {
			YLog.i(TAG, "onResume2");
			if (isJumpNextActivity) {
				finish();
			} else if (isFinishDownloadApk) {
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the first-resume flag so a recreated activity does not treat its next resume as
		// the first one.
		mIsFirstStartFlag = savedInstanceState.getBoolean("firstStartFlag");
		YLog.i(TAG, "onRestoreInstanceState " + mIsFirstStartFlag);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("firstStartFlag", mIsFirstStartFlag);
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

	private class StartThread implements Runnable {
		@Override
		public void run() {
			try {
				// Gives the splash a fixed three-second display. An interrupt is logged and the
				// launch goes ahead at once.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				YLog.e(TAG, e.toString());
			}
			Intent intent = new Intent();
			// CLEAR_TOP with SINGLE_TOP reuses an existing SlidingPaneLayoutActivity instance in
			// the task instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(StartActivity.this, SlidingPaneLayoutActivity.class);
			StartActivity.this.startActivity(intent);
			// Passing 0 for both animations switches off the transition.
			StartActivity.this.overridePendingTransition(0, 0);
			YLog.i(TAG, "StartThread");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopLogin also nulls the singleton, so the next getInstance call builds a fresh
		// UpdateProtocol.
		UpdateProtocol.getInstance().stopLogin();
		YLog.i(TAG, "onDestroy ");
	}

	@Override
	public void onBackPressed() {
		YLog.i(TAG, "onBackPressed ");
	}

	private void jump() {
		new Thread(new StartThread()).start();
	}

	private DialogView dialogView;

	private boolean isOnDiss;

}

/*
 * Downloads a new APK on a worker thread while a horizontal progress dialog shows the percentage,
 * then opens the system installer. Both public entry points build the dialog and start the thread.
 * The worker reads the shared mCancelled flag, which the dialog's cancel listener sets, and posts
 * every UI change through a main-looper Handler. On success it records in PrefsSys that the APK
 * was downloaded before launching the installer.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：从 version.do 给出的地址下载新版 apk，下载时显示进度框，下载完后打开安装界面。
 * 强制升级（showMustUpdateDialog）与普通升级（showDownloadDialog）都直接开始下载，由调用者决定进度框能否取消；
 * 取消进度框即停止下载。
 */
public class UpdateManager {

	private static final String APK_NAME = "update.apk";

	private Activity mActivity;

	/** 新版 apk 的下载地址 */
	private String mApkUrl;

	/** 下载进度框，showMustUpdateDialog/showDownloadDialog 之后才有值 */
	public ProgressDialog downloadDialog;

	/**
	 * The cancel listener writes this flag on the main thread and the download thread reads it;
	 * volatile makes the change visible across the two threads.
	 */
	private volatile boolean mCancelled;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Activity activity, String apkUrl) {
		mActivity = activity;
		mApkUrl = apkUrl;
	}

	/**
	 * 强制升级：提示必须升级并开始下载。
	 */
	public void showMustUpdateDialog() {
		showDownload("发现新版本，必须升级后才能使用");
	}

	/**
	 * 用户确认升级后开始下载。
	 */
	public void showDownloadDialog() {
		showDownload("正在下载新版本");
	}

	private void showDownload(String title) {
		downloadDialog = new ProgressDialog(mActivity);
		downloadDialog.setTitle(title);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mCancelled = true;
			}
		});
		downloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		final File apk = new File(Constant.UPDATE_DIR, APK_NAME);
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			// Creates Constant.UPDATE_DIR if needed; an existing update.apk there is overwritten
			// by the FileOutputStream below.
			apk.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// This is -1 when the server sends no length, and in that case the dialog's progress
			// is never updated.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int count = 0;
				int n;
				// The flag is checked before each read, so a cancel stops the transfer within one
				// 8 KB chunk.
				while (!mCancelled && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					count += n;
					if (length > 0) {
						// Multiplying as a long avoids int overflow past about 21 MB; for example,
						// 500000 of 2000000 bytes gives 25.
						final int progress = (int) (count * 100L / length);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								downloadDialog.setProgress(progress);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled download counts as failed even if the loop ended because the data ran
			// out.
			ok = !mCancelled;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final boolean finished = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog may already be gone because the user cancelled it.
				if (downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				if (finished) {
					// 启动页回到前台时据此跳转
					PrefsSys.setIsFinishDownApk(true);
					installApk(apk);
				} else if (!mCancelled) {
					new WarningView().toast(mActivity, "下载新版本失败");
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets the installer open as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}

/*
 * Shows the app's version name under a title bar whose left button closes the screen, and opens a
 * web page when the website text is tapped. Taps on the version text are counted in mHitCount,
 * which lives only as long as the activity. initUI runs after the title bar is set up in onCreate
 * and wires both text views.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.file.FileManager;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.io.File;
import java.io.IOException;

public class AboutUsActivity extends Activity {
	private CommonTitleView mTitle;
	private TextView tv_wangzhi;
	private String versionName;
	/**
	 * Tap counter for the version text. It climbs from 1 to 5 and is reset to 0 once the copies
	 * run, so five more taps repeat the export.
	 */
	private int mHitCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.about_us));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButtonGone();

		initUI();
	}

	private void initUI() {
		PackageManager packageManager = getPackageManager();
		try {
			// The version is looked up by a fixed package name rather than getPackageName(). If
			// that package is not found, versionName stays null and the layout's default text is
			// kept.
			PackageInfo packInfo = packageManager.getPackageInfo(
					"com.raltaro.dongfengnandou", 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tv_version = (TextView) findViewById(R.id.tv_banben);
		if (versionName != null) {
			tv_version.setText(versionName);
		}
		tv_version.setOnClickListener(onClickListener);
		tv_wangzhi = (TextView) findViewById(R.id.tv_wangzhi);
		tv_wangzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AboutUsActivity.this, WebBrowser.class);
				// The "type" extra tells WebBrowser which page to show; no URL is passed from
				// here.
				intent.putExtra("type", "guangfangWeb");
				startActivity(intent);
			}
		});
	}

	// Five taps on the version text copy the preferences and the database to CRM_DIR
	private View.OnClickListener onClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The guard stops the counter from passing 5. Because the fifth tap resets it to 0,
			// the count never stays at 5.
			if (mHitCount < 5) {
				mHitCount++;
				if (mHitCount == 5) {
					String destPath = Constant.CRM_DIR + File.separator;
					File destDir = new File(destPath);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					// 拷贝 shared_prefs/PrefsSys.xml
					String srcPrefsPath = Constant.SYS_DIR + File.separator
							+ "shared_prefs" + File.separator + "PrefsSys.xml";
					// The prefs copy toasts on both success and failure. The database copy below
					// toasts only on success, and its failures are only logged.
					try {

						if (FileManager.copyFile(srcPrefsPath, destPath
								+ "PrefsSys.xml")) {
							new WarningView().toast(AboutUsActivity.this,
									"拷贝PrefsSys成功");
						} else {
							new WarningView().toast(AboutUsActivity.this,
									"拷贝PrefsSys失败");
						}

					} catch (IOException e) {
						new WarningView().toast(AboutUsActivity.this,
								"拷贝PrefsSys失败");
						e.printStackTrace();
					}

					// 拷贝数据库
					String srcDataPath = Constant.SYS_DIR + File.separator
							+ "databases" + File.separator + "dfnd.db";
					try {
						if (FileManager.copyFile(srcDataPath, destPath
								+ "dfnd.db")) {
							new WarningView()
									.toast(AboutUsActivity.this, "拷贝数据库成功");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The reset comes after both copies are attempted, whatever their outcome, so
					// the next export needs five new taps.
					mHitCount = 0;

				}
			}

		}
	};

}

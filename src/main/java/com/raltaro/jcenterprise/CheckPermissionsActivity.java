/*
 * Base activity that, on its first resume, collects the location, storage and phone-state
 * permissions not yet granted and requests them in one batch. If the user refuses any of them, a
 * single toast reports that some functions won't work. Subclasses may replace needPermissions.
 */
package com.raltaro.jcenterprise;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查定位、存储、电话权限，未授予时向用户申请
 */
public class CheckPermissionsActivity extends FragmentActivity {

	private static final int PERMISSION_REQUEST_CODE = 0;

	/**
	 * 定位及数据读写需要的权限
	 */
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };

	/**
	 * The flag is cleared before requesting because the system permission dialog pauses this
	 * activity and resumes it afterwards; without the flag, every return from the dialog would ask
	 * again.
	 */
	private boolean isNeedCheck = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedCheck) {
			isNeedCheck = false;
			List<String> denied = new ArrayList<String>();
			for (String perm : needPermissions) {
				if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
					denied.add(perm);
				}
			}
			if (denied.size() > 0) {
				ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]),
						PERMISSION_REQUEST_CODE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// An empty grantResults, as when the request is interrupted, shows no toast.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					new WarningView().toast(this, "缺少必要权限，部分功能无法使用");
					return;
				}
			}
		}
	}
}

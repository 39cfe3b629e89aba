/*
 * Starts the app with external storage reported as mounted, so CrmApplication's own onCreate sees
 * an SD card from its first step.
 */
package com.raltaro;

import android.os.Environment;

import com.raltaro.jcenterprise.CrmApplication;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as the tests start it (robolectric.properties names it): on a phone with an SD card, so
 * that the files it keeps (photos, updates) lie in this run's own folder and not in a host folder
 * that another run on the machine shares.
 */
public class TestCrmApplication extends CrmApplication {

	@Override
	public void onCreate() {
		// This must come before super.onCreate(); otherwise the parent would read the default
		// unmounted state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}

/*
 * Drives the settings screens opened from the home's left pane, and the update check the start
 * screen runs, through Robolectric. Each test checks what the screen shows and also what it leaves
 * behind: preferences, the local photo database, files on disk or rows and files in the server's
 * store. Most tests go through openFromLeftPane, which opens the home, clicks one pane row and
 * builds the screen from the intent the home fired. The update tests seed a version row and its
 * package with publishVersion before StartActivity is built, because the check runs during that
 * activity's setup.
 */
package com.raltaro.jcenterprise.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.AboutUsActivity;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
import com.raltaro.jcenterprise.StartActivity;
import com.raltaro.jcenterprise.WarmNoticeSettingActivity;
import com.raltaro.jcenterprise.WebBrowser;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.rescue.servicer.photo.PhotoUploadDB;
import com.raltaro.jcenterprise.rescue.servicer.photo.UnuploadPhotoListActivity;
import com.raltaro.jcenterprise.rescue.servicer.photo.UploadPhotoService;
import com.raltaro.remotehelp.ServiceStationRangeSetting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Settings jobs from the home's left pane (search radius, alarm push switches, the photo upload
 * queue, about) and the update check at start, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void serviceStationRangeIsKeptForTheStationSearches() {
		// The range is checked in two halves: first the stored preference, then a freshly built
		// screen. A fresh screen can only show 150 by reading it back, so a failure tells which
		// half broke.
		Activity range = openFromLeftPane(R.id.rl_service_station_setting, ServiceStationRangeSetting.class);
		// With nothing chosen yet, the 50 km button starts out checked.
		assertTrue("50 km until set", ((RadioButton) range.findViewById(R.id.rb_service_station_range_50km)).isChecked());
		range.findViewById(R.id.rb_service_station_range_150km).performClick();
		range.findViewById(R.id.button_service_station_ok).performClick();

		// Pressing OK both saves the choice and closes the screen.
		assertTrue(range.isFinishing());
		assertEquals(150, PrefsSys.getServiceRange());
		Activity again = Robolectric.buildActivity(ServiceStationRangeSetting.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.rb_service_station_range_150km)).isChecked());
	}

	@Test
	public void alarmPushSwitchesAreKeptAndTheMasterSwitchTurnsAllOff() {
		Activity warm = openFromLeftPane(R.id.rl_warm_notic_setting, WarmNoticeSettingActivity.class);
		CheckBox all = (CheckBox) warm.findViewById(R.id.ck_warm_all);
		assertTrue("all on at first", all.isChecked() && ((CheckBox) warm.findViewById(R.id.ck_cefan_yujin)).isChecked());
		// The switches write to the preferences file named "sp". Each getBoolean default is the
		// opposite of the value expected, so a key the screen never wrote fails the assertion
		// instead of passing through its default.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE);
		warm.findViewById(R.id.ck_warm_speed).performClick();
		assertFalse(sp.getBoolean("ck_warm_speed", true));
		// One switch off is not enough to clear the master: while the others stay on, the master
		// box and its key stay true.
		assertTrue("others on, master stays on", all.isChecked() && sp.getBoolean("ck_warm_all", false));

		// Unchecking the master clears every switch box and writes false to every key. Three keys
		// and one box are sampled here.
		all.performClick();
		assertFalse(((CheckBox) warm.findViewById(R.id.ck_cefan_yujin)).isChecked());
		assertFalse(sp.getBoolean("ck_warm_all", true) || sp.getBoolean("ck_warm_cefan", true)
				|| sp.getBoolean("ck_warm_jinji", true));
		warm.findViewById(R.id.ck_warm_pilao).performClick();
		// Checking any single switch turns the master back on, both on screen and in its key.
		assertTrue("one switch on turns the master on", all.isChecked() && sp.getBoolean("ck_warm_all", false));

		// The reopened screen shows pilao on and speed off. feifan_dianhuo is still off, so the
		// master's clearing outlasts pilao turning back on.
		Activity again = Robolectric.buildActivity(WarmNoticeSettingActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.ck_warm_pilao)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.ck_warm_speed)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.ck_feifan_dianhuo)).isChecked());
	}

	@Test
	public void pendingPhotosAreListedAndReuploadedByHand() throws Exception {
		new File(Constant.FILE_IMAGE_DIR).mkdirs();
		// The file is a real 8×8 JPEG, so the bytes the server receives can be compared byte for
		// byte. Its name is the saveData name "JY88_1" plus ".jpg".
		File photo = new File(Constant.FILE_IMAGE_DIR + "JY88_1.jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		PhotoUploadDB.getInstance().saveData(88, "JY20180305001", "JY88_1", 0, "2018-03-05 10:00:00", "JY88", 1,
				"", 1, "", "");
		// The empty loop drains the services the application started on its own. The service read
		// after the manual reupload click is then the one that click started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// the services the application starts by itself
		}

		Activity queue = openFromLeftPane(R.id.rl_upuploadphoto, UnuploadPhotoListActivity.class);
		// The total of 1 comes from the single row saved above.
		assertEquals("救援单待上传照片总数量为1", ((TextView) queue.findViewById(R.id.text_prompt)).getText().toString());
		ListView list = (ListView) queue.findViewById(R.id.listview);
		// Row 0 of the list is a header. Row 1 holds the case number and its pending count.
		assertEquals("案例号|待上传数量", AppTestSupport.texts(list.getAdapter().getView(0, null, list)));
		assertEquals("JY20180305001|1", AppTestSupport.texts(list.getAdapter().getView(1, null, list)));

		queue.findViewById(R.id.common_btn_right).performClick();
		assertEquals("手动重传启动成功", ShadowToast.getTextOfLatestToast());
		Intent service = shadowOf(queue).getNextStartedService();
		assertEquals(UploadPhotoService.class.getName(), service.getComponent().getClassName());
		// Builds the upload service from the started intent, then runs its start command. The wait
		// polls the server's store until a file under the photo's name arrives.
		Robolectric.buildService(UploadPhotoService.class, service).create().startCommand(0, 1);
		assertTrue(AppTestSupport.waitFor(() -> app.server.store().file("JY88_1.jpg") != null));

		assertArrayEquals(jpeg, app.server.store().file("JY88_1.jpg"));
		// After the upload the local photo is deleted. Its row is then marked -2, which
		// getUploadSuccessList returns when asked for "-2".
		assertTrue(AppTestSupport.waitFor(() -> !photo.exists()));
		assertEquals(-2, PhotoUploadDB.getInstance().getUploadSuccessList("JY88_1", "-2").get(0).getIsupload());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheOfficialSite() {
		Activity about = openFromLeftPane(R.id.rl_about_us, AboutUsActivity.class);
		assertEquals("3.2.2", ((TextView) about.findViewById(R.id.tv_banben)).getText().toString());
		about.findViewById(R.id.tv_wangzhi).performClick();
		// Clicking the site link starts WebBrowser. The test opens it from that same intent and
		// checks the page title and the loaded address.
		Intent next = AppTestSupport.nextStarted(about);

		Activity web = AppTestSupport.open(WebBrowser.class, next);
		assertTrue(AppTestSupport.texts(web).contains("官方网址"));
		String url = shadowOf(AppTestSupport.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://"));
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The package bytes need not be a real APK, because the test only compares them with the
		// file the app writes.
		byte[] apk = "new app package".getBytes("UTF-8");
		publishVersion("3.3.0", "0", apk);

		// Setup runs the version check. The dialog's text ends with the content that
		// publishVersion published.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppTestSupport.click(AppTestSupport.dialog("检测到有新版本,是否升级?更新内容为:新版功能"), "升级");

		Intent install = AppTestSupport.nextStarted(start);
		assertNotNull("the installer is opened", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download always lands in UPDATE_DIR as update.apk, whatever name the server serves
		// it under, e.g. app-3.3.0.apk.
		assertArrayEquals(apk, Files.readAllBytes(new File(Constant.UPDATE_DIR, "update.apk").toPath()));
		assertTrue(PrefsSys.getIsFinishDownApk());
	}

	@Test
	public void aForcedUpdateDownloadsWithoutAskingAndADeclinedOneGoesOnHome() throws Exception {
		// forced "1" makes the app download at once, with no question asked.
		publishVersion("3.3.0", "1", new byte[] { 1, 2, 3 });
		StartActivity forced = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("application/vnd.android.package-archive", AppTestSupport.nextStarted(forced).getType());
		Dialog download = null;
		// Several dialogs may have been shown. The loop keeps the last one whose view holds the
		// must-update text, and stays null if none does.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			download = AppTestSupport.withText(d.getWindow().getDecorView(), "发现新版本，必须升级后才能使用") != null ? d : download;
		}
		assertNotNull("the download showed its progress", download);
		// The progress dialog cannot be cancelled, so a forced update cannot be dismissed.
		assertFalse(shadowOf(download).isCancelable());

		// A second, unforced row is added to the same store. The new StartActivity asks again, and
		// 取消 lets start-up go on to the home.
		publishVersion("3.4.0", "0", new byte[] { 4 });
		StartActivity declined = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppTestSupport.click(AppTestSupport.dialog("检测到有新版本,是否升级?更新内容为:新版功能"), "取消");
		Intent next = AppTestSupport.nextStarted(declined);
		assertEquals(SlidingPaneLayoutActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A newer version on the server, its package served at the path version.do gives. */
	private void publishVersion(String versionName, String forced, byte[] apk) {
		// The row's file name and the stored file share one name, e.g. "3.3.0" gives
		// "app-3.3.0.apk", so the path in the version answer finds the package. forced is passed
		// as the string "0" or "1".
		JsonObject v = new JsonObject();
		v.addProperty("versionName", versionName);
		v.addProperty("content", "新版功能");
		v.addProperty("forced", forced);
		v.addProperty("file", "app-" + versionName + ".apk");
		app.server.store().table("versions").add(v);
		app.server.store().putFile("app-" + versionName + ".apk", apk);
	}

	/** Opens the home, clicks the left pane's row and starts the screen it opens. */
	private static <T extends Activity> T openFromLeftPane(int row, Class<T> screen) {
		// nextStarted reads the intent the row click started, and open builds the typed screen
		// from it.
		SlidingPaneLayoutActivity home = AppTestSupport.home();
		home.findViewById(row).performClick();
		return AppTestSupport.open(screen, AppTestSupport.nextStarted(home));
	}
}

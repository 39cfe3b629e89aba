/*
 * Boots the app the way a launcher would and prints the home grid's tiles for each kind of user.
 * start resolves the entry activity from the manifest, runs it and keeps the intent it fires
 * toward the home. printHome then uses that intent to list the tiles, once logged out and again
 * after each login. A new home is built on every call, so each listing reflects whoever is logged
 * in at that moment.
 */
package com.raltaro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): the host's part. Boots the app from its manifest against the
 * stand-in server and prints the home's tiles, logged out and then for a user of each type.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * JUnit applies this rule around the test, and the static AppTestSupport calls below run while
	 * it is in effect.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void start() throws Exception {
		// Restricting the launcher intent to this package makes resolveActivity pick this app's
		// entry activity rather than some other launcher.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("launcher: " + launcher.activityInfo.name);
		// The class comes from the resolved manifest entry, so whichever activity the manifest
		// marks as launcher is started. setup() takes it through create, start and resume.
		Activity start = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		// The intent the entry activity started is kept and reused for every listing, so each home
		// opens the same way.
		Intent home = AppTestSupport.nextStarted(start);
		System.out.println("reached: " + home.getComponent().getClassName());
		printHome(home, "logged out");
		// Logins follow one another with no logout in between. The type printed is whatever
		// PrefsSys holds after each login.
		String[] users = { "owner", "agent", "agent2", "station", "fleet", "fleet2" };
		for (String user : users) {
			AppTestSupport.login(user, "123456");
			printHome(home, user + " (type " + PrefsSys.getUserType() + ")");
		}
	}

	private static void printHome(Intent home, String who) {
		// A fresh home is built on each call, so its tiles are built for the user logged in at
		// that moment.
		Activity screen = Robolectric.buildActivity(
				com.raltaro.jcenterprise.SlidingPaneLayoutActivity.class, home).setup().get();
		// Runs settle before the grid is read, so work queued during setup has a chance to finish.
		AppTestSupport.settle();
		GridView grid = (GridView) screen.findViewById(R.id.gd_sliding_right);
		StringBuilder tiles = new StringBuilder();
		// Each tile is inflated from the adapter with no recycled view. The separator is skipped
		// before the first tile, so three tiles print as "A · B · C".
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			tiles.append(i == 0 ? "" : " · ").append(AppTestSupport.texts(grid.getAdapter().getView(i, null, grid)));
		}
		System.out.println("home, " + who + ": " + tiles);
	}
}

/*
 * Runs StartActivity, follows the intent it starts into the home screen and checks the logged-out
 * grid. The grid must hold thirteen tiles, with 24小时热线 first and 我的车 last.
 */
package com.raltaro.jcenterprise;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void launcherReachesHomeWithLoggedOutTiles() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = AppTestSupport.nextStarted(start);

		SlidingPaneLayoutActivity home = AppTestSupport.open(SlidingPaneLayoutActivity.class, next);
		// rows joins one label per line, so splitting on newlines yields one entry per tile; index
		// 12 is the last of 13.
		String[] labels = AppTestSupport.rows((GridView) home.findViewById(R.id.gd_sliding_right)).split("\n");
		assertEquals(13, labels.length);
		assertEquals("24小时热线", labels[0]);
		assertEquals("我的车", labels[12]);
	}
}

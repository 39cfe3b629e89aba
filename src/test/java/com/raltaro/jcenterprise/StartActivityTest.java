package com.raltaro.jcenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.GridView;

import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void launcherReachesHomeWithLoggedOutTiles() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = AppTestSupport.nextStarted(start);
		assertNotNull("the start screen goes on to the home", next);
		assertEquals(SlidingPaneLayoutActivity.class.getName(), next.getComponent().getClassName());

		SlidingPaneLayoutActivity home = Robolectric.buildActivity(SlidingPaneLayoutActivity.class, next)
				.setup().get();
		AppTestSupport.waitFor(() -> true);
		GridView grid = (GridView) home.findViewById(R.id.gd_sliding_right);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			labels.add(AppTestSupport.texts(grid.getAdapter().getView(i, null, grid)));
		}
		assertEquals(13, labels.size());
		assertEquals("24小时热线", labels.get(0));
		assertEquals("我的车", labels.get(12));
	}
}

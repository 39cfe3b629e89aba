/*
 * Checks the helpers the screens rely on, each test standing alone. Timer is tested against
 * Robolectric's paused main looper and UserPermissionDB as a local table. It also covers GpsUtils'
 * date, time and coordinate rules and MatcherUtils' mobile-number check. Time moves only when the
 * main looper is idled, so no test waits on a real clock.
 */
package com.raltaro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.UserPermissionDB;
import com.raltaro.map.utils.MatcherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** The rules the screens stand on: the timer, the local tables, dates, coordinates, numbers. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void timerFiresEachPeriodUntilStopped() {
		// An array holds the count so the anonymous listener can increment it and the test can
		// read it.
		final int[] fired = new int[1];
		Timer timer = new Timer(new TimerListener() {
			@Override
			public void onPeriod(Object appType) {
				fired[0]++;
			}
		});
		timer.start(1000);
		// 3500 ms of a 1000 ms period covers periods at 1000, 2000 and 3000. The fourth would fall
		// at 4000, outside the window, so the count is three.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(3, fired[0]);
		timer.stop();
		assertFalse(timer.isRunning());
		// Idling another 3000 ms after stop adds nothing. The count staying at three shows that
		// stop removed the pending period.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(3, fired[0]);
	}

	@Test
	public void permissionTableSavesFindsAndDeletes() throws Exception {
		UserPermissionDB db = UserPermissionDB.getInstance();
		db.saveUserPermission("实时监控", "RT");
		db.saveUserPermission("历史轨迹", "HT");
		assertTrue(db.isExistByCode("RT"));
		// With both arguments null the call returns every saved code: two here, and after the
		// delete only the one left.
		assertEquals(2, db.getUserPermissionSet(null, null).size());
		db.deleteUserPermission("RT");
		assertFalse(db.isExistByCode("RT"));
		assertEquals(Collections.singleton("HT"), db.getUserPermissionSet(null, null));
	}

	@Test
	public void queryPeriodRules() {
		// Start plus seven days lands one day short of the first end and exactly on the second.
		// Only an end strictly later than start plus the days passes.
		assertTrue(GpsUtils.isEnddateAfterStartdateAddDays("2026-01-01", "2026-01-09", 7));
		assertFalse(GpsUtils.isEnddateAfterStartdateAddDays("2026-01-01", "2026-01-08", 7));
		assertTrue(GpsUtils.isStartTimeBeforeEndTime("08:00", "09:30"));
		assertFalse(GpsUtils.isStartTimeBeforeEndTime("09:30", "08:00"));
		// Month 2 of a leap year gives 29, so getDay takes leap years into account.
		assertEquals(29, GpsUtils.getDay(2024, 2));
	}

	@Test
	public void gpsAndMapCoordinatesConvertBothWays() {
		// A point inside China must shift. Converting back must land within 1e-4 degrees of the
		// start, so the two conversions invert each other closely.
		PointDouble mars = GpsUtils.WorldToMars(30.59, 114.30);
		assertTrue("a fix in China moves onto the map's grid", Math.abs(mars.lat - 30.59) > 1e-4);
		PointDouble back = GpsUtils.MarsToWorld(mars.lat, mars.lon);
		assertEquals(30.59, back.lat, 1e-4);
		assertEquals(114.30, back.lon, 1e-4);
		// A point in Europe comes back exactly unchanged, hence the zero tolerance.
		PointDouble abroad = GpsUtils.WorldToMars(48.85, 2.35);
		assertEquals(48.85, abroad.lat, 0);
	}

	@Test
	public void mobileNumbersAreElevenDigitsFromOne() {
		// Eleven digits starting with 1 pass. Ten digits, or a leading 2, fail.
		assertTrue(MatcherUtils.isMobileNO("13812345678"));
		assertFalse(MatcherUtils.isMobileNO("1381234567"));
		assertFalse(MatcherUtils.isMobileNO("23812345678"));
	}
}

/*
 * Drives the fleet and owner statistics screens under Robolectric, from a hub tile through the
 * list, query, replay and chart screens, and checks what each screen shows against the server's
 * stored data and the request names it recorded. Each test works through the screens in the order
 * a user would. pickDate, pickTime and pickDateTime open a field's dialog, find it with picker and
 * press its positive button with confirm, which idles the main looper so the screen's listener has
 * run before the next assertion. A screen started from another is taken with
 * AppTestSupport.nextStarted, or with next when unrelated starts come in between. Charts are read
 * back from their dataset extra by series, and grouped vehicle lists through cars and clickCar.
 */
package com.raltaro.jcenterprise.fleet;

import static com.raltaro.AppTestSupport.click;
import static com.raltaro.AppTestSupport.clickItem;
import static com.raltaro.AppTestSupport.find;
import static com.raltaro.AppTestSupport.open;
import static com.raltaro.AppTestSupport.rows;
import static com.raltaro.AppTestSupport.text;
import static com.raltaro.AppTestSupport.tile;
import static com.raltaro.jcenterprise.fleet.FleetJobsTest.fleetHub;
import static com.raltaro.jcenterprise.fleet.FleetJobsTest.ownerHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.VehicleListActivity;
import com.raltaro.jcenterprise.historytrace.HistoryTraceActivity;
import com.raltaro.jcenterprise.historytrace.TraceReplayTextActivity;
import com.raltaro.jcenterprise.historytrace.YMapActivity;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * History tracks, mileage statistics and decision analysis from the fleet hub's tiles, the
 * reports from the owner's 我的车 tile, against the stand-in server (its track points: 鄂A34567 on
 * 2018-03-04 and -05, 鄂A45678 and the owner's 鄂A23456 on -05).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

	/**
	 * The rule's server field is where the tests read the names of the requests the app sent and
	 * edit the data it answers with.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void historyTileListsTheDaysTrackAndReplaysItOnTheMap() {
		HistoryTraceActivity history = open(HistoryTraceActivity.class, tile(fleetHub().get(), "历史轨迹"));
		// Only the end date is picked, and the vehicle list asserted below is the one shown for
		// that day.
		pickDate(history, R.id.relativelayout_end_date, 2018, 3, 5);
		ListView cars = (ListView) history.findViewById(R.id.listview);
		assertEquals("鄂A34567|(车主)\n鄂A45678|(车主)", rows(cars));
		clickItem(cars, 0);
		// The query runs off the main thread, so waitFor polls until its request name appears, and
		// settle then waits until the answer has been taken in.
		assertTrue(AppTestSupport.waitFor(() -> app.server.requests.contains("getHistoryTracks.do")));
		assertTrue(AppTestSupport.settle()); // the day's track points taken in
		// The screen gets one answer per lookup it waits on: eight for the whole day's points
		// here, but only five in the test whose start time is 09:00. The replay screen is started
		// only after the last answer, so too few answers would leave nextStarted with nothing to
		// return.
		for (int i = 0; i < 8; i++) {
			history.onRegeocodeSearched(null, 1000); // the geocoder's answers: no address found
		} // (the geocoder's own failures that follow start the replay again: next() passes over them)
		Activity replay = open(TraceReplayTextActivity.class, AppTestSupport.nextStarted(history));
		String points = rows((ListView) replay.findViewById(R.id.listview));
		// startsWith checks only the first two rows, in the row format the expected strings show:
		// description, time and speed joined by "|", with rows separated by newlines.
		assertTrue(points, points.startsWith("无文本信息描述|2018-03-05 08:01:00|0.0km/h\n无文本信息描述|2018-03-05 08:21:00|45.0km/h"));

		replay.findViewById(R.id.common_btn_right).performClick(); // 地图
		// next is used rather than nextStarted, so any further replay starts queued meanwhile are
		// passed over until the map's intent comes.
		Activity map = next(replay, YMapActivity.class);
		TextView point = (TextView) map.findViewById(R.id.ymap_point_info);
		// Before play is pressed, the info line shows the first point of the track.
		assertEquals("2018-03-05 08:01:00  0.0km/h", point.getText().toString());
		map.findViewById(R.id.ymap_play).performClick();
		// Advancing the main looper's clock by half a second moves the replay on by one point, and
		// five more seconds reach the 72 km/h point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("2018-03-05 08:21:00  45.0km/h", point.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("2018-03-05 10:21:00  72.0km/h", point.getText().toString());
	}

	@Test
	public void historyRefusesAnEndBeforeTheStartAndTellsOfADayWithoutTrack() {
		HistoryTraceActivity history = open(HistoryTraceActivity.class, tile(fleetHub().get(), "历史轨迹"));
		pickDate(history, R.id.relativelayout_end_date, 2018, 3, 4);
		// Picking a start of 15:00 and then an end of 14:00 must be refused with a toast.
		pickTime(history, R.id.relativelayout_start_time, 15, 0);
		pickTime(history, R.id.relativelayout_end_time, 14, 0);
		assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
		// The refused end time leaves the field at its previous value of 23:59.
		assertEquals("23:59", text(history, R.id.text_end_time_set).trim());

		// The day before has no track points in the server's data, so tapping the first vehicle
		// yields the no-track toast rather than a replay.
		pickDate(history, R.id.relativelayout_end_date, 2018, 3, 3);
		clickItem((ListView) history.findViewById(R.id.listview), 0);
		assertTrue(AppTestSupport.waitFor(() -> "该时间段内没有轨迹".equals(ShadowToast.getTextOfLatestToast())));
		// The toast is shown only after the server has been asked, so the empty day is judged from
		// the answer and not refused locally.
		assertTrue(app.server.requests.contains("getHistoryTracks.do"));
	}

	@Test
	public void historyKeepsTheEndTimeItRefusedToChange() {
		HistoryTraceActivity history = open(HistoryTraceActivity.class, tile(fleetHub().get(), "历史轨迹"));
		pickDate(history, R.id.relativelayout_end_date, 2018, 3, 5);
		// The 09:00 start is accepted and the 08:00 end is refused, so the query runs from 09:00
		// to the kept end of 23:59.
		pickTime(history, R.id.relativelayout_start_time, 9, 0);
		pickTime(history, R.id.relativelayout_end_time, 8, 0);
		assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
		clickItem((ListView) history.findViewById(R.id.listview), 0);
		assertTrue(AppTestSupport.waitFor(() -> app.server.requests.contains("getHistoryTracks.do")));
		assertTrue(AppTestSupport.settle()); // the track points from 09:00 on taken in
		// Five answers here instead of eight, because the points before 09:00 are not fetched.
		for (int i = 0; i < 5; i++) {
			history.onRegeocodeSearched(null, 1000); // the geocoder's answers: no address found
		}
		Activity replay = open(TraceReplayTextActivity.class, AppTestSupport.nextStarted(history));
		String points = rows((ListView) replay.findViewById(R.id.listview));
		// The first row is the first point after the chosen start.
		assertTrue(points, points.startsWith("无文本信息描述|2018-03-05 09:01:00|0.0km/h"));
	}

	@Test
	public void historyReplaysTheTrackWhenTheGeocoderFails() {
		HistoryTraceActivity history = open(HistoryTraceActivity.class, tile(fleetHub().get(), "历史轨迹"));
		pickDate(history, R.id.relativelayout_end_date, 2018, 3, 5);
		clickItem((ListView) history.findViewById(R.id.listview), 0);
		assertTrue(AppTestSupport.waitFor(() -> app.server.requests.contains("getHistoryTracks.do")));
		assertTrue(AppTestSupport.settle()); // the day's track points taken in
		for (int i = 0; i < 8; i++) {
			// Same flow as the first test, but with a different error code passed to every lookup.
			// The rows still come out with the placeholder description instead of an address, so
			// the replay does not depend on the geocoder succeeding.
			history.onRegeocodeSearched(null, 1804); // the geocoder's answers: no network
		}
		Activity replay = open(TraceReplayTextActivity.class, AppTestSupport.nextStarted(history));
		String points = rows((ListView) replay.findViewById(R.id.listview));
		assertTrue(points, points.startsWith("无文本信息描述|2018-03-05 08:01:00|0.0km/h\n无文本信息描述|2018-03-05 08:21:00|45.0km/h"));
	}

	@Test
	public void vehicleListReplaysTheTrackBetweenTheChosenTimes() {
		// fleetHub is called only for what it sets up; its activity is not used in this test.
		fleetHub();
		// The vehicle list is built directly with the type extra 3 rather than reached from a
		// tile.
		VehicleListActivity vehicles = Robolectric.buildActivity(VehicleListActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		ListView tree = (ListView) vehicles.findViewById(R.id.v_treeview);
		clickItem(tree, 0);
		clickItem(tree, 1);
		vehicles.findViewById(R.id.common_btn_right).performClick();
		Activity trace = open(AppTestSupport.nextStarted(vehicles));
		// A one-hour window is chosen, so the replay holds only that hour's points.
		pickDateTime(trace, R.id.start_time, 2018, 3, 5, 8, 0);
		pickDateTime(trace, R.id.end_time, 2018, 3, 5, 9, 0);
		trace.findViewById(R.id.button).performClick();

		Activity map = open(AppTestSupport.nextStarted(trace));
		assertEquals("2018-03-05 08:01:00  0.0km/h", text(map, R.id.ymap_point_info));
		map.findViewById(R.id.ymap_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After five seconds the replay has reached a point inside the chosen hour, at 65 km/h,
		// instead of the later 72 km/h point that the whole-day replay reaches.
		assertEquals("2018-03-05 08:41:00  65.0km/h", text(map, R.id.ymap_point_info));
	}

	@Test
	public void reportListFollowsTheRatingsOfTheReports() {
		JsonArray reports = app.server.store().find("menus", "code", "TJCX").getAsJsonArray("childItems");
		for (int i = 0; i < reports.size(); i++) {
			// Each report's rating is set to size - i, so with four reports the ratings are 4, 3,
			// 2, 1 in stored order.
			reports.get(i).getAsJsonObject().addProperty("rating", reports.size() - i);
		}
		Activity list = open(tile(ownerHub(), "统计查询"));
		// The regex strips each row's "|" plus upper-case code, leaving just the report names.
		assertEquals("里程明细表\n里程汇总表\n里程油耗统计表\n里程日报表",
				rows((ListView) list.findViewById(R.id.v_treeview)).replaceAll("\\|[A-Z]+", ""));
	}

	@Test
	public void dailyReportListsAndChartsTheChosenMonthsMileage() {
		Activity reports = open(tile(ownerHub(), "统计查询"));
		ListView list = (ListView) reports.findViewById(R.id.v_treeview);
		assertEquals("里程日报表\n里程油耗统计表\n里程汇总表\n里程明细表", rows(list).replaceAll("\\|[A-Z]+", ""));
		clickItem(list, 0);
		Activity daily = open(AppTestSupport.nextStarted(reports));
		// The groups string has the form "group: plate plate;", so here there is one group holding
		// two vehicles.
		assertEquals("未分组: 鄂A12345 鄂A23456;", cars(daily));
		clickCar(daily, 1);
		// Tapping the second vehicle before any start date is picked gets the no-data toast;
		// waitFor is needed because the query's answer arrives on another thread.
		assertTrue(AppTestSupport.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()))); // asked on a plain thread

		// Moving the start to the first of the month widens the range to take in the day that has
		// mileage.
		pickDate(daily, R.id.relativelayout_start_date, 2018, 3, 1);
		clickCar(daily, 1);
		Activity days = open(AppTestSupport.nextStarted(daily));
		// One header row and one data row: 40.0 km driven and 10.0 L used on the only day with
		// points.
		assertEquals("日期|里程|油耗\n2018-03-05|40.0km|10.0L", rows((ListView) days.findViewById(R.id.common_listview)));
		days.findViewById(R.id.common_btn_right).performClick(); // 查看图表
		assertEquals("里程日报图表", text(open(AppTestSupport.nextStarted(days)), R.id.commontitle_textview));
	}

	@Test
	public void fuelReportShowsTheChosenVehiclesMileageAndFuel() {
		Activity reports = open(tile(ownerHub(), "统计查询"));
		clickItem((ListView) reports.findViewById(R.id.v_treeview), 1);
		Activity fuel = open(AppTestSupport.nextStarted(reports));
		pickDateTime(fuel, R.id.fuel_mileage_relativelayout_start_date, 2018, 3, 5, 0, 0);
		pickDateTime(fuel, R.id.fuel_mileage_relativelayout_end_date11, 2018, 3, 4, 23, 59);
		fuel.findViewById(R.id.fuel_mileage_button_search).performClick();
		// An end date before the start date is refused before anything is sent, so the server
		// never sees the fuel query.
		assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
		assertFalse(app.server.requests.contains("getOilWearTotal.do"));

		pickDateTime(fuel, R.id.fuel_mileage_relativelayout_start_date, 2018, 3, 4, 0, 0);
		pickDateTime(fuel, R.id.fuel_mileage_relativelayout_end_date11, 2018, 3, 5, 23, 59);
		fuel.findViewById(R.id.fuel_mileage_relativelayout_choose_cars).performClick();
		// The chooser is answered with the owner's plate, which the screen then shows in its plate
		// field.
		AppTestSupport.pick("鄂A23456");
		assertEquals("鄂A23456", text(fuel, R.id.fuel_mileage_text_car_lpn));
		fuel.findViewById(R.id.fuel_mileage_button_search).performClick();
		View table = fuel.findViewById(R.id.fuel_mileage_scrollview);
		// The table is made visible only once the answer arrives, so its visibility is the sign
		// that the query has finished.
		assertTrue(AppTestSupport.waitFor(() -> table.getVisibility() == View.VISIBLE));
		// The ratios agree with their parts: 10.0 L over 40.0 km is 25.0 L per 100 km, and 36110 L
		// over 120450 km comes to 29.98, shown as 30.0.
		assertEquals("车牌号|鄂A23456|查询周期总行驶里程|120450.0KM|统计周期总行驶里程|40.0KM|查询周期总耗油量|36110.0L"
				+ "|统计周期总耗油量|10.0L|查询周期百公里油耗|30.0L/100KM|统计周期百公里油耗|25.0L/100KM", AppTestSupport.texts(table));
	}

	@Test
	public void summaryAndDetailReportsCoverTheChosenDays() {
		Activity reports = open(tile(ownerHub(), "统计查询"));
		clickItem((ListView) reports.findViewById(R.id.v_treeview), 2);
		Activity summary = open(AppTestSupport.nextStarted(reports));
		assertEquals("未分组: 鄂A12345 鄂A23456;", cars(summary));
		pickDate(summary, R.id.relativelayout_start_date, 2018, 3, 4);
		pickDate(summary, R.id.relativelayout_end_date, 2018, 3, 5);
		clickCar(summary, 1);
		// A single series holding a single value, the 40.0 km total over the two chosen days.
		assertEquals("里程汇总: 40.0", series(AppTestSupport.nextStarted(summary)));

		// The report list is still open, so its fourth row is tapped from the same activity
		// without going back.
		clickItem((ListView) reports.findViewById(R.id.v_treeview), 3);
		Activity detail = open(AppTestSupport.nextStarted(reports));
		assertEquals("未分组: 鄂A12345 鄂A23456;", cars(detail));
		pickDate(detail, R.id.relativelayout_start_date, 2018, 3, 5);
		pickDate(detail, R.id.relativelayout_end_date, 2018, 3, 4);
		// The end date earlier than the start is refused with a toast.
		assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
		clickCar(detail, 1);
		// The refused end date left no end date set, so tapping a vehicle asks for one instead of
		// querying.
		assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());

		pickDate(detail, R.id.relativelayout_end_date, 2018, 3, 5);
		clickCar(detail, 1);
		Activity trips = open(AppTestSupport.nextStarted(detail));
		assertEquals("鄂A23456阶段里程油耗统计", text(trips, R.id.commontitle_textview));
		// One stage row: distance, start time, end time and fuel, with the fuel shown to three
		// decimals.
		assertEquals("40.0km|2018-03-05 08:02:00|2018-03-05 09:02:00|10.000L", rows((ListView) trips.findViewById(R.id.common_listview)));
	}

	@Test
	public void detailReportNamesTheVehicleFoundByItsPlate() {
		Activity reports = open(tile(ownerHub(), "统计查询"));
		clickItem((ListView) reports.findViewById(R.id.v_treeview), 3);
		Activity detail = open(AppTestSupport.nextStarted(reports));
		pickDate(detail, R.id.relativelayout_start_date, 2018, 3, 5);
		pickDate(detail, R.id.relativelayout_end_date, 2018, 3, 5);
		((TextView) detail.findViewById(R.id.edit_key)).setText("23456");
		ListView found = (ListView) detail.findViewById(R.id.listview);
		assertEquals("鄂A23456", rows(found));
		clickItem(found, 0);
		Activity trips = open(AppTestSupport.nextStarted(detail));
		assertEquals("鄂A23456阶段里程油耗统计", text(trips, R.id.commontitle_textview));
	}

	@Test
	public void speedComparisonTabulatesTheChosenVehiclesSpeedBands() {
		Activity query = decision(fleetHub().get(), 1);
		click(query, "查询");
		// Querying with no vehicle chosen gives a toast and starts no screen, so the following
		// nextStarted returns the query's result screen.
		assertEquals("请至少选择一辆车进行查询", ShadowToast.getTextOfLatestToast());
		chooseCars(query, 2);
		click(query, "查询");

		// Child 0 of the table is the header row of vehicle names, and child 1 is the list of
		// speed bands.
		ViewGroup table = (ViewGroup) open(AppTestSupport.nextStarted(query)).findViewById(R.id.table_collect);
		assertEquals("速度百分比|鄂A34567|鄂A45678", AppTestSupport.texts(table.getChildAt(0)));
		String bands = rows((ListView) table.getChildAt(1));
		// Each column holds percentages of that vehicle's points. The first column is in eighths:
		// 37.5 + 12.5 + 12.5 + 25.0 + 12.5 = 100. The bands after <100 are not checked.
		assertTrue(bands, bands.startsWith("0|37.5|25.0\n<10|0.0|0.0\n<20|0.0|0.0\n<30|0.0|0.0\n<40|0.0|50.0\n"
				+ "<50|12.5|0.0\n<60|0.0|25.0\n<70|12.5|0.0\n<80|25.0|0.0\n<90|12.5|0.0\n<100|0.0|0.0"));
	}

	@Test
	public void mileageAndAccComparisonsChartTheChosenVehicles() {
		Activity hub = fleetHub().get();
		Activity mileage = decision(hub, 0);
		chooseCars(mileage, 2);
		click(mileage, "查询");
		// The first vehicle has two daily values, 120.0 and 40.0, and the second has none, which
		// leaves nothing after its colon.
		assertEquals("鄂A34567: 120.0 40.0; 鄂A45678:", series(AppTestSupport.nextStarted(mileage)));

		Activity acc = decision(hub, 2);
		chooseCars(acc, 2);
		click(acc, "查询");
		Activity chart = open(AppTestSupport.nextStarted(acc));
		// Of the content blocks, the second is shown and the third is hidden.
		assertEquals(View.VISIBLE, chart.findViewById(R.id.linearlayout_content_2).getVisibility());
		assertEquals(View.GONE, chart.findViewById(R.id.linearlayout_content_3).getVisibility());
		// The result screen's intent carries the ACC details as a serialized list of three
		// entries.
		assertEquals(3, ((java.util.List<?>) chart.getIntent().getSerializableExtra("getAppAccDetailRes")).size());
	}

	/**
	 * Opens the next screen of that type that is started, passing over the others (the replays
	 * that the map SDK's own geocoder answers start again meanwhile).
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// A one-element array lets the lambda hand the found intent back out.
		Intent[] found = new Intent[1];
		assertTrue(type.getName(), AppTestSupport.waitFor(() -> {
			// Intents that don't match are taken off the queue and dropped, so a later nextStarted
			// will not see them.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
				// An intent without a component never matches.
				found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
			}
			return found[0] != null;
		}));
		return open(type, found[0]);
	}

	/** The fleet hub's 决策分析 tile, the comparison in that row, the day 2018-03-05 chosen. */
	private static Activity decision(Activity hub, int row) {
		Activity list = open(tile(hub, "决策分析"));
		clickItem((ListView) list.findViewById(R.id.v_treeview), row);
		Activity query = open(AppTestSupport.nextStarted(list));
		// Only the start date is picked; every other field keeps the screen's default.
		pickDate(query, R.id.relativelayout_start_date, 2018, 3, 5);
		return query;
	}

	/** Picks the first n vehicles of the chooser, one at a time. */
	private static void chooseCars(Activity query, int n) {
		// Round i opens a fresh chooser and taps its row i.
		for (int i = 0; i < n; i++) {
			query.findViewById(R.id.relativelayout_choose_cars).performClick();
			Intent chooserIntent = AppTestSupport.nextStarted(query);
			Activity chooser = open(chooserIntent);
			clickItem((ListView) chooser.findViewById(R.id.listview), i);
			// Robolectric does not deliver a finished activity's result back by itself, so it is
			// handed to the query screen with the same request intent.
			shadowOf(query).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		}
	}

	/** The vehicles the screen's grouped list offers. */
	private static String cars(Activity screen) {
		return AppTestSupport.groups((ExpandableListView) screen.findViewById(R.id.expandable_listview));
	}

	/** Taps that vehicle of the grouped list's first group. */
	private static void clickCar(Activity screen, int child) {
		ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.expandable_listview);
		// The tap goes to the row view that the adapter builds, so it reaches a click listener set
		// on that view and not the list's child-click callback.
		groups.getExpandableListAdapter().getChildView(0, child, false, null, groups).performClick();
	}

	/** The chart an intent shows: "title: y y ..; title: .." per series. */
	private static String series(Intent chart) {
		// This is the dataset that AChartEngine's chart intent carries under that extra key.
		XYMultipleSeriesDataset data = (XYMultipleSeriesDataset) chart.getSerializableExtra("org.achartengine.dataset");
		StringBuilder sb = new StringBuilder();
		for (int s = 0; s < data.getSeriesCount(); s++) {
			// Series are separated by "; ", and a series with no items ends at its colon, as in
			// "A: 1.0; B:".
			sb.append(s > 0 ? "; " : "").append(data.getSeriesAt(s).getTitle()).append(":");
			for (int i = 0; i < data.getSeriesAt(s).getItemCount(); i++) {
				sb.append(" ").append(data.getSeriesAt(s).getY(i));
			}
		}
		return sb.toString();
	}

	private static void pickDate(Activity screen, int field, int year, int month, int day) {
		screen.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) picker(DatePicker.class);
		// The month is passed in 1-based, while DatePickerDialog counts from 0, so 3 becomes 2.
		dialog.updateDate(year, month - 1, day);
		confirm(dialog);
	}

	private static void pickTime(Activity screen, int field, int hour, int minute) {
		screen.findViewById(field).performClick();
		TimePickerDialog dialog = (TimePickerDialog) picker(TimePicker.class);
		dialog.updateTime(hour, minute);
		confirm(dialog);
	}

	/** Touches or taps the field, sets the date and time dialog that opens and confirms it. */
	private static void pickDateTime(Activity screen, int field, int year, int month, int day, int hour, int minute) {
		View v = screen.findViewById(field);
		// Both a touch-down and a click are sent, so the dialog opens whichever of the two events
		// the field listens for.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.performClick();
		AlertDialog dialog = picker(DatePicker.class);
		// The combined dialog has no update method of its own, so its date and time pickers are
		// found in its view tree and set directly.
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
		TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		confirm(dialog);
	}

	/** The showing date or time dialog: the one that holds a picker of that type, once one shows. */
	private static AlertDialog picker(Class<? extends View> type) {
		AlertDialog[] found = new AlertDialog[1];
		assertTrue("no dialog holds a " + type.getSimpleName(), AppTestSupport.waitFor(() -> {
			// Every dialog shown during the test is scanned, and isShowing leaves out ones that
			// earlier picks dismissed. When several match, the last one in the list is kept.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && find(d.getWindow().getDecorView(), type) != null) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		}));
		return found[0];
	}

	/** Taps the dialog's positive button (its listener runs from the main looper). */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the button's click posted, so the screen has taken in the
		// value before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

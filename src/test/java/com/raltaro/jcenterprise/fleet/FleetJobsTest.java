/*
 * Robolectric tests cover the owner's and the fleet user's vehicle screens, reached from the 我的车
 * tile or the StartMainActivity hub, and also the pushed alarm messages. The helpers at the end
 * set up the state most tests need. ownerHub and fleetHub log in and wait until Vehicle2DB holds
 * the user's two vehicles. push sends a JPush-shaped broadcast that carries a JSON alarm built by
 * alarm. Tests then read Vehicle2DB, AlarmDB and AlarmInformDB, the notification shadow, and the
 * test server's store and request log to see what the app kept, showed and sent.
 */
package com.raltaro.jcenterprise.fleet;

import static com.raltaro.AppTestSupport.click;
import static com.raltaro.AppTestSupport.clickItem;
import static com.raltaro.AppTestSupport.dialog;
import static com.raltaro.AppTestSupport.home;
import static com.raltaro.AppTestSupport.open;
import static com.raltaro.AppTestSupport.rows;
import static com.raltaro.AppTestSupport.texts;
import static com.raltaro.AppTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.StartMainActivity;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.VehicleListActivity;
import com.raltaro.jcenterprise.WarmNoticeSettingActivity;
import com.raltaro.jcenterprise.alarminform.AlarmInformDB;
import com.raltaro.jcenterprise.alarmquery.AlarmDB;
import com.raltaro.jcenterprise.alarmquery.AlarmListActivity;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.vehicleinfos.VehicleInfosGroupActivity;
import com.raltaro.newchange.MainStartActivity;
import com.raltaro.remotehelp.RemoteHelpActivity;
import com.raltaro.userfeedback.UserFeedBackActivity;
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The fleet jobs behind "我的车", from the hubs that open them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FleetJobsTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void myCarTileLogsTheOwnerInAndOpensTheHubWithTheirVehicles() {
		// While logged out, the 我的车 tile leads to the login screen instead of the hub.
		Activity login = open(tile("我的车"));
		((EditText) login.findViewById(R.id.edit_name)).setText("owner");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.button_inside_2).performClick();

		Activity hub = open(MainStartActivity.class, AppTestSupport.nextStarted(login));
		// The vehicles load in the background; two is the owner's count in the store.
		assertTrue(AppTestSupport.waitFor(() -> Vehicle2DB.getInstance().getVehicles().size() == 2));
		assertEquals("鄂A12345", Vehicle2DB.getInstance().getVehicles().get(0).getLpn());
		String grid = rows((GridView) hub.findViewById(R.id.gridView1));
		// The grid text is passed as the assertion message, so a failure shows the tiles that were
		// actually there.
		assertTrue(grid, grid.startsWith("用户登录\n车友群\n系统消息") && grid.endsWith("车辆详情\n统计查询"));
	}

	@Test
	public void hubKeepsAVehicleThatHasNoFuelReading() {
		// A JSON null fuel on vid 1002 checks that parsing still keeps that vehicle, the second
		// one in the list.
		app.server.store().find("vehicles", "vid", 1002).add("fuel", JsonNull.INSTANCE);
		ownerHub();
		assertEquals("鄂A23456", Vehicle2DB.getInstance().getVehicles().get(1).getLpn());
	}

	@Test
	public void feedbackTileRefusesEmptyContentThenSendsTheOwnersFeedback() {
		UserFeedBackActivity feedback = open(UserFeedBackActivity.class, tile(ownerHub(), "意见反馈"));
		((EditText) feedback.findViewById(R.id.userfeedback_content)).setText("  ");
		feedback.findViewById(R.id.userfeedback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// No feedback.do request is logged, so the empty check happens before anything is sent.
		assertFalse(app.server.requests.contains("feedback.do"));

		((EditText) feedback.findViewById(R.id.userfeedback_content)).setText("希望增加油耗排行");
		((EditText) feedback.findViewById(R.id.userfeedback_mobile)).setText("13800000001");
		feedback.findViewById(R.id.userfeedback_submit).performClick();
		// settle returns true once the pending requests are answered.
		assertTrue(AppTestSupport.settle());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		JsonObject row = app.server.store().table("feedbacks").get(0);
		// The stored row ties the content, the owner's uid 101 and the mobile number typed in.
		assertEquals("希望增加油耗排行|101|13800000001", row.get("content").getAsString() + "|"
				+ row.get("uid").getAsString() + "|" + row.get("mobile").getAsString());
	}

	@Test
	public void detailsTileShowsTheChosenVehicleAndItsDriverInTheTabs() {
		Activity chooser = open(tile(ownerHub(), "车辆详情"));
		ListView list = (ListView) chooser.findViewById(R.id.listview);
		assertEquals("鄂A12345(车主)\n鄂A23456(车主)", rows(list));
		clickItem(list, 0);
		Activity details = open(VehicleInfosGroupActivity.class, AppTestSupport.nextStarted(chooser));
		// Opening the details sends getVehicleDetail.do for the chosen vehicle.
		assertTrue(app.server.requests.contains("getVehicleDetail.do"));
		String shown = texts(details);
		// texts joins every text with |, so each contains call checks values that sit next to each
		// other on the tabs.
		assertTrue(shown, shown.contains("基本信息|驾驶员信息|") && shown.contains("|鄂A12345|中国|14500001001|")
				&& shown.contains("|张建国|男|13800000001|"));
	}

	@Test
	public void vehicleListShowsThePositionOfTheCheckedVehicle() {
		fleetHub();
		// The list is built directly with type 2, after fleetHub has loaded the fleet's vehicles.
		VehicleListActivity vehicles = Robolectric.buildActivity(VehicleListActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		ListView tree = (ListView) vehicles.findViewById(R.id.v_treeview);
		Button query = (Button) vehicles.findViewById(R.id.common_btn_right);
		// A query with nothing checked is refused.
		query.performClick();
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

		// The tree starts collapsed, showing a single fleet node.
		assertEquals("+ 一车队", rows(tree));
		clickItem(tree, 0);
		// Once the fleet node is expanded, positions 1 and 2 are its two vehicles, and both end up
		// checked.
		clickItem(tree, 1);
		clickItem(tree, 2);
		query.performClick();
		assertEquals("只能选择一辆车进行查询", ShadowToast.getTextOfLatestToast());
		// Tapping position 2 again unchecks it, which leaves one vehicle.
		clickItem(tree, 2);
		query.performClick();

		Intent next = AppTestSupport.nextStarted(vehicles);
		// The chosen vehicle reaches the map as a parcelable list under lstVehicle.
		ArrayList<Vehicle> positions = next.getParcelableArrayListExtra("lstVehicle");
		Vehicle v = positions.get(0);
		// The fields are joined into one string so a single assert compares plate, position, speed
		// and both flags.
		assertEquals("鄂A34567 30.612 114.263 72.0 1 1", v.lpn + " " + v.lat + " " + v.lng + " " + v.speed + " "
				+ v.on + " " + v.alarm);
		Activity map = open(next);
		assertEquals("实时监控", ((TextView) map.findViewById(R.id.commontitle_textview)).getText().toString());
	}

	@Test
	public void monitorTileListsTheVehiclesAlarmsAndOpensOne() {
		Activity chooser = open(tile(fleetHub().get(), "实时监控"));
		clickItem((ListView) chooser.findViewById(R.id.listview), 0);
		AlarmListActivity alarms = open(AlarmListActivity.class, AppTestSupport.nextStarted(chooser));
		ListView list = (ListView) alarms.findViewById(R.id.list_locationdetails);
		// A count of 3 is the refresh row plus the two alarms.
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertEquals("点击刷新\n鄂A34567|紧急报警|2018-03-05 09:50:00|发送提醒\n鄂A34567|进出区域|2018-03-05 08:30:00|发送提醒",
				rows(list));
		// AlarmDB keeps the alarms that were fetched, and its first one is the 紧急报警 row.
		assertEquals("紧急报警", AlarmDB.getInstance().getAlarmsByVehicle("鄂A34567").get(0).getTypestr());

		// Position 0 is the refresh row, so position 1 is the first alarm.
		clickItem(list, 1);
		alarms.onRegeocodeSearched(null, 1000); // the geocoder's answer: no address found
		String shown = texts(open(AppTestSupport.nextStarted(alarms)));
		// With no address found, the detail shows the placeholder text in place of a position.
		assertTrue(shown, shown.contains("鄂A34567报警详情|报警类型|紧急报警|报警位置|无文本信息描述|报警时间|2018-03-05 09:50:00|"
				+ "车牌颜色|黄色|速度|72.0km/h"));
	}

	@Test
	public void pushedAlarmIsKeptNotifiedAndShown() {
		// The ck_warm_jinji setting is clicked before the push; the next test pushes without
		// touching any setting.
		Robolectric.buildActivity(WarmNoticeSettingActivity.class).setup().get().findViewById(R.id.ck_warm_jinji)
				.performClick();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, alarm(0, 1004, "鄂A45678"));
		// Exactly one notification is posted for the pushed alarm.
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, shown.size());
		// The notification's saved content intent opens the alarm notices list.
		Activity notices = open(shadowOf(shown.get(0).contentIntent).getSavedIntent());
		assertEquals("点击刷新\n鄂A45678|紧急报警|2018-03-05 11:00:00|发送提醒",
				rows((ListView) notices.findViewById(R.id.list_locationdetails)));
	}

	@Test
	public void pushedAlarmWhoseSwitchIsOffIsKeptButNotNotified() {
		// No setting is touched here, yet the alarm is still stored even though nothing is
		// notified.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, alarm(1, 1003, "鄂A34567"));
		assertEquals(0, shadowOf(notifications()).size());
		// The pushed type 1 alarm is shown as 超速报警.
		assertEquals("超速报警", AlarmInformDB.getInstance().getAlarmsByVehicle("鄂A34567").get(0).getTypestr());
	}

	@Test
	public void openedPushOpensTheScreenItsMessageNames() {
		// An alert containing 报警 makes push put extra type 1 with the vid 1004 alarm, so the app
		// starts WarningSendActivity for 鄂A45678.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "收到一条报警消息");
		Intent alarms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The regex strips everything up to the last dot, which leaves the simple class name.
		assertEquals("WarningSendActivity 鄂A45678", alarms.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ " " + alarms.getStringExtra("lpn"));
		// Any other alert gets type 2 and leads to the message centre.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "您的车辆已通过审核");
		assertEquals(UserFeedBackReplyActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticeTileAsksForAVehicleAndShowsItsNotices() {
		// A type 2 alarm is shown in the notices as 疲劳驾驶报警.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, alarm(2, 1003, "鄂A34567"));
		Activity none = open(tile(fleetHub().get(), "报警通知"));
		assertEquals(null, ((ListView) none.findViewById(R.id.list_locationdetails)).getAdapter()); // no vehicle, no rows
		// The switch row opens a vehicle chooser.
		none.findViewById(R.id.linearlayout_switch).performClick();
		Activity chooser = open(AppTestSupport.nextStarted(none));
		clickItem((ListView) chooser.findViewById(R.id.listview), 0);
		String notices = rows((ListView) open(AppTestSupport.nextStarted(chooser)).findViewById(R.id.list_locationdetails));
		assertTrue(notices, notices.contains("鄂A34567|疲劳驾驶报警|2018-03-05 11:00:00|发送提醒"));
	}

	@Test
	public void alarmSendsATextMessageToTheVehicle() {
		AppTestSupport.login("fleet", "123456");
		// The list's lpn and uid extras are set directly, just as the opening screen would set
		// them.
		Activity alarms = Robolectric.buildActivity(AlarmListActivity.class,
				new Intent().putExtra("lpn", "鄂A34567").putExtra("uid", 1003L)).setup().get();
		ListView list = (ListView) alarms.findViewById(R.id.list_locationdetails);
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Position 1 is the first alarm, and click finds its button by the label 发送提醒.
		click(list.getAdapter().getView(1, null, list), "发送提醒");
		Activity send = open(AppTestSupport.nextStarted(alarms));
		assertEquals("鄂A34567", ((TextView) send.findViewById(R.id.send_to_object)).getText().toString());

		send.findViewById(R.id.send_message_btn).performClick();
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		// An empty message is refused, and the screen stays open.
		assertFalse(send.isFinishing());

		((EditText) send.findViewById(R.id.send_message_content_editor)).setText("请减速慢行");
		send.findViewById(R.id.send_message_btn).performClick();
		assertTrue(AppTestSupport.waitFor(send::isFinishing));
		assertEquals("消息发送成功", ShadowToast.getTextOfLatestToast());
		JsonObject sent = app.server.store().table("vehicleMessages").get(0);
		// The uid extra, 1003, reaches the server as the vid; uid 105 and flag 12 are compared as
		// stored.
		assertEquals("1003 105 12 请减速慢行", sent.get("vid").getAsString() + " " + sent.get("uid").getAsString() + " "
				+ sent.get("flag").getAsString() + " " + sent.get("content").getAsString());
	}

	@Test
	public void remoteHelpFindsTheStationsNearTheUser() {
		RemoteHelpActivity help = open(RemoteHelpActivity.class, tile(fleetHub().get(), "远程求助"));
		AMapLocation here = new AMapLocation("gps");
		here.setLatitude(30.5931);
		here.setLongitude(114.3052);
		help.onLocationChanged(here); // the location SDK's fix
		// The query uses the last fix that was handed to the listener.
		help.findViewById(R.id.remotehelpactivity_cof_button).performClick();
		ListView list = (ListView) help.findViewById(R.id.remote_listview);
		String found = AppTestSupport.shownRows(list);
		assertTrue(found, found.startsWith("江岸汽车服务站|027-80000201|武汉市江岸区解放大道1号|"));
		// The stations near the fix are listed, and 洪山卡车维修中心 is not among them.
		assertTrue(found, found.contains("\n武昌重卡服务站|") && !found.contains("洪山卡车维修中心"));

		help.findViewById(R.id.remotehelpactivity_tv_map).performClick();
		Intent next = AppTestSupport.nextStarted(help);
		// 30.5931 degrees, scaled by one million, is 30593100 in the int extra; the delta of 1
		// allows for rounding.
		assertEquals(30593100, next.getIntExtra("lat", 0), 1);
		open(next);
	}

	@Test
	public void violationTileShowsTheChosenVehiclesViolations() {
		Activity chooser = open(tile(ownerHub(), "违章查询"));
		((EditText) chooser.findViewById(R.id.edit_check)).setText("鄂A23456");
		// A manual query for 鄂A23456 finds no violations.
		chooser.findViewById(R.id.btn_shoudong_chaxun).performClick();
		assertTrue(AppTestSupport.settle());
		assertEquals("查询不到违章记录", ShadowToast.getTextOfLatestToast());
		// When no record is found, nothing is started.
		assertEquals(null, shadowOf(chooser).getNextStartedActivity());

		// The list's first vehicle, 鄂A12345, has two records.
		clickItem((ListView) chooser.findViewById(R.id.listview), 0);
		Activity result = open(AppTestSupport.nextStarted(chooser));
		assertEquals("鄂A12345  共2条违章记录",
				((TextView) result.findViewById(R.id.violation_query_summary)).getText().toString());
		clickItem((ListView) result.findViewById(R.id.violation_query_listview), 0);
		assertTrue(texts(open(AppTestSupport.nextStarted(result))).contains(
				"2018-02-20 09:12:00|武汉市江岸区解放大道|机动车超过规定时速50%以下|3分|200元|未处理"));
	}

	@Test
	public void hubMenuUpdatesTheVehiclesShowsTheVersionAndHidesMenus() {
		ActivityController<StartMainActivity> controller = fleetHub();
		StartMainActivity hub = controller.get();
		menu(hub).findViewById(R.id.vehicle_info_update_option).performClick();
		// Updating the vehicles asks for confirmation first.
		click(dialog("确定要更新车辆信息吗？"), "确定");
		assertTrue(AppTestSupport.settle());
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

		menu(hub).findViewById(R.id.version_info_option).performClick();
		assertTrue(texts(open(AppTestSupport.nextStarted(hub))).contains("协议版本|1.0"));

		menu(hub).findViewById(R.id.personal_customerize_option).performClick();
		Activity settings = open(AppTestSupport.nextStarted(hub));
		// Before the change, 报警查询 appears in the hub's menu grid.
		assertTrue(rows((GridView) hub.findViewById(R.id.menu_gridview)).contains("报警查询"));
		// Tapping position 6 unticks the entry that the next assert expects to be gone.
		clickItem((ListView) settings.findViewById(R.id.permission_list), 6);
		controller.pause().resume(); // back on the hub
		assertFalse(rows((GridView) hub.findViewById(R.id.menu_gridview)).contains("报警查询"));
	}

	@Test
	public void quickMenuTileRefusesAFifthMenu() {
		Activity quick = open(tile(ownerHub(), "快捷菜单定制"));
		ListView list = (ListView) quick.findViewById(R.id.permission_list);
		// Five menus are offered.
		assertEquals("实时监控\n车辆位置\n位置及轨迹\n查询最近报警\n虚拟车队", rows(list));
		for (int i = 0; i < 4; i++) {
			clickItem(list, i);
		}
		// Four picks raise no refusal.
		assertFalse("four menus are taken", "必须且仅能选择4个".equals(ShadowToast.getTextOfLatestToast()));
		clickItem(list, 4);
		// A fifth pick is refused with a toast.
		assertEquals("必须且仅能选择4个", ShadowToast.getTextOfLatestToast());
	}

	/** An alarm message as the push service carries it: type, vehicle, time, position, speed. */
	static String alarm(int type, long vid, String lpn) {
		// Only type, vid and lpn vary. Colour, time, position, speed and state are fixed, so every
		// pushed alarm shows the same time.
		return "{\"alarmType\":" + type + ",\"vid\":" + vid + ",\"lpn\":\"" + lpn + "\",\"color\":2,\"time\":\"2018-03-05 11:00:00\","
				+ "\"lat\":30498000,\"lon\":114398000,\"speed\":650,\"state\":3}";
	}

	/**
	 * Broadcasts a push as the push SDK does: its action with the message (or the alert) in the
	 * given extra; an alarm's extra field names it as type 1.
	 */
	static void push(String action, String extra, String value) {
		// EXTRA_EXTRA is set only for opened notifications. It wraps the fixed vid 1004 alarm as a
		// quoted string under msg, with type 1 when the alert contains 报警 and type 2 otherwise.
		// Received messages carry null there.
		Intent intent = new Intent(action).putExtra(extra, value).putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "")
				.putExtra(JPushInterface.EXTRA_EXTRA, action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)
						? "{\"type\":\"" + (value.contains("报警") ? 1 : 2) + "\",\"msg\":" + JSONObject.quote(alarm(0, 1004, "鄂A45678")) + "}"
						: null);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		AppTestSupport.waitFor(() -> true);
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The fleet user logged in, the home shown (it loads their vehicles) and the old hub opened. */
	static ActivityController<StartMainActivity> fleetHub() {
		AppTestSupport.login("fleet", "123456");
		// The home loads the fleet's vehicles, and the wait below checks that they are in
		// Vehicle2DB.
		home();
		assertTrue(AppTestSupport.waitFor(() -> Vehicle2DB.getInstance().getVehicles().size() == 2
				&& "鄂A34567".equals(Vehicle2DB.getInstance().getVehicles().get(0).getLpn())));
		ActivityController<StartMainActivity> hub = Robolectric.buildActivity(StartMainActivity.class).setup();
		// Starting the hub asks whether to accept alarm pushes; after 确定, the vehicles are synced.
		click(dialog("是否允许接收报警推送?"), "确定");
		assertTrue(AppTestSupport.settle());
		assertEquals("同步车辆数据成功", ShadowToast.getTextOfLatestToast());
		// The controller is returned so tests can pause and resume the same hub.
		return hub;
	}

	/** The owner logged in and the home's "我的车" tile tapped: the hub, once his vehicles are loaded and synced. */
	static Activity ownerHub() {
		AppTestSupport.login("owner", "123456");
		Activity hub = open(MainStartActivity.class, tile("我的车"));
		assertTrue(AppTestSupport.waitFor(() -> Vehicle2DB.getInstance().getVehicles().size() == 2
				&& "鄂A12345".equals(Vehicle2DB.getInstance().getVehicles().get(0).getLpn())));
		// settle waits for the sync requests that the hub sends when it starts.
		assertTrue(AppTestSupport.settle());
		return hub;
	}

	/** Opens the hub's "更多" menu; its view. */
	static View menu(StartMainActivity hub) {
		// The right title button opens the 更多 popup.
		hub.findViewById(R.id.common_btn_right).performClick();
		// The popup is read through the application shadow's latest popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}

/*
 * Drives the fleet hub's team screens end to end under Robolectric. menu() logs a user in and
 * opens a screen from a StartMainActivity tile, and teams() waits for the team list. formTeam,
 * route, pick and confirmDialog then walk City_cnActivity from a location fix, through the route
 * spinners and start-time picker, to the create or join dialog. Members are seeded into
 * app.server's teamMembers table before a screen opens, and the teams and teamMembers tables are
 * read back afterwards. The helpers must run in that order, since the route spinners have no
 * entries until formTeam has delivered the fix.
 */
package com.raltaro.virtualcarteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.formteam.City_cnActivity;
import com.raltaro.jcenterprise.StartMainActivity;
import com.raltaro.jcenterprise.message.SendMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs the fleet hub's menu opens: 虚拟车队 with 组建车队 (teams formed by route). */
@RunWith(RobolectricTestRunner.class)
public class HubTeamJobsTest {

	/**
	 * Holds the server whose store the tests seed and inspect through app.server, and whose
	 * requests list shows which calls were made.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** Logs the user in, opens the fleet hub and taps its menu entry with that label; the screen it opens. */
	private static <T extends Activity> T menu(String user, String label, Class<T> screen) {
		AppTestSupport.login(user, "123456");
		StartMainActivity hub = Robolectric.buildActivity(StartMainActivity.class).setup().get();
		return AppTestSupport.open(screen, AppTestSupport.tile(hub, label));
	}

	/** The team list of 虚拟车队, once it came. */
	private static VirtualCarTeamActivity teams(String user) {
		VirtualCarTeamActivity teams = menu(user, "虚拟车队", VirtualCarTeamActivity.class);
		// The list counts as loaded once it has a group or the empty view is visible. A user with
		// no teams therefore passes too, and the later assertions decide what was expected.
		assertTrue(AppTestSupport.waitFor(() -> list(teams).getExpandableListAdapter().getGroupCount() > 0
				|| teams.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
		return teams;
	}

	private static ExpandableListView list(VirtualCarTeamActivity teams) {
		return (ExpandableListView) teams.findViewById(R.id.vehicle_team_list);
	}

	private void addMember(long teamId, long uid, String tel) {
		JsonObject m = new JsonObject();
		m.addProperty("teamId", teamId);
		m.addProperty("uid", uid);
		m.addProperty("tel", tel);
		app.server.store().table("teamMembers").add(m);
	}

	private String members(long teamId) {
		StringBuilder sb = new StringBuilder();
		for (JsonObject m : app.server.store().where("teamMembers", "teamId", teamId)) {
			// Rows come out as uid:tel, comma-joined in store order, so a member added later shows
			// at the end, e.g. 105:13800000005,101:13912345678.
			sb.append(sb.length() > 0 ? "," : "").append(m.get("uid").getAsString()).append(":")
					.append(m.get("tel").getAsString());
		}
		return sb.toString();
	}

	@Test
	public void leaderSeesMembersAndMessagesOne() {
		// The member is seeded before the screen opens, so the list loads it with the team.
		addMember(2, 101, "13912345678");
		VirtualCarTeamActivity teams = teams("fleet");
		ExpandableListView list = list(teams);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The first group is 汉郑干线, the team stored with id 2, which is why members seeded into
		// team 2 show up as its children.
		View group = adapter.getGroupView(0, false, null, list);
		assertEquals("汉郑干线|湖北省武汉市>河南省郑州市|创建日期：2018-03-02|出发时间：2099-06-01 08:00:00|解散车队|发送消息",
				AppTestSupport.texts(group));
		// Clicking the group asks for its members. The children are all there only once the count
		// reaches 4: the leader's two vehicles and the seeded member's two.
		list.performItemClick(group, 0, 0);
		assertTrue(AppTestSupport.waitFor(() -> adapter.getChildrenCount(0) == 4));
		StringBuilder children = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			View child = adapter.getChildView(0, i, i == 3, null, list);
			children.append(((TextView) child.findViewById(R.id.vehicle_selected)).getText()).append(" ")
					.append(((TextView) child.findViewById(R.id.vehicle_phone)).getText())
					.append(child.findViewById(R.id.is_leader_text).getVisibility() == View.VISIBLE ? " 队长" : "")
					.append("\n");
		}
		// A member's phone repeats on each of their vehicles, and only the leader's rows show the
		// 队长 marker.
		assertEquals("鄂A34567 13800000005 队长\n鄂A45678 13800000005 队长\n鄂A12345 13912345678\n鄂A23456 13912345678\n",
				children.toString());
		((CheckBox) adapter.getChildView(0, 2, false, null, list).findViewById(R.id.vehicle_selected)).setChecked(true);
		// The third child (鄂A12345) was checked, so tapping the expanded group's 发送消息 must send
		// only that vehicle. vids lists 1001 with a trailing comma, and lpns starts with its
		// plate.
		adapter.getGroupView(0, true, null, list).findViewById(R.id.send_message_text).performClick();
		Intent send = AppTestSupport.nextStarted(teams);
		assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("1001,", send.getStringExtra("vids"));
		assertEquals("鄂A12345", send.getStringArrayExtra("lpns")[0]);
	}

	@Test
	public void messageGoesToTheMembersCheckedInItsTeamAfterAnotherTeamOpens() {
		addMember(2, 101, "13912345678");
		addMember(1, 105, "13800000005");
		VirtualCarTeamActivity teams = teams("fleet");
		ExpandableListView list = list(teams);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		list.performItemClick(adapter.getGroupView(0, false, null, list), 0, 0);
		assertTrue(AppTestSupport.waitFor(() -> adapter.getChildrenCount(0) == 4));
		((CheckBox) adapter.getChildView(0, 2, false, null, list).findViewById(R.id.vehicle_selected)).setChecked(true);
		// Tapping 发送消息 on the second group, with nothing checked there, loads that team's members.
		// The wait ensures that team really opened before the test goes back to the first.
		adapter.getGroupView(1, false, null, list).findViewById(R.id.send_message_text).performClick();
		assertTrue(AppTestSupport.waitFor(() -> adapter.getChildrenCount(1) > 0));
		// The check made in the first team has to survive the other team's load, so only 鄂A12345
		// is sent.
		adapter.getGroupView(0, true, null, list).findViewById(R.id.send_message_text).performClick();
		Intent send = AppTestSupport.nextStarted(teams);
		assertEquals("1001,", send.getStringExtra("vids"));
		assertEquals("鄂A12345", send.getStringArrayExtra("lpns")[0]);
	}

	@Test
	public void memberExitsTeam() {
		addMember(2, 101, "13912345678");
		VirtualCarTeamActivity teams = teams("owner");
		View group = list(teams).getExpandableListAdapter().getGroupView(0, false, null, list(teams));
		// The owner is a plain member here, so the button the leader sees as 解散车队 reads 退出车队.
		TextView exit = (TextView) group.findViewById(R.id.break_exit_team_text);
		assertEquals("退出车队", exit.getText().toString());
		exit.performClick();
		AppTestSupport.click(AppTestSupport.dialog("是否确定执行此操作？"), "确定");
		// Only after settle has returned true are the toast, the emptied list and the store
		// expected to reflect the exit.
		assertTrue(AppTestSupport.settle());
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(teams).getExpandableListAdapter().getGroupCount());
		// Only the 105 row remains in team 2, so the exit removed the seeded 101 row and nothing
		// else. Together with ownerFormsTeamWhenNoneMatches, this ties the owner to uid 101.
		assertEquals("105:13800000005", members(2));
	}

	/** The form-team screen opened from the team list's 创建车队, its province lists filled. */
	private static City_cnActivity formTeam(VirtualCarTeamActivity teams) {
		teams.findViewById(R.id.common_btn_right).performClick();
		// The form is opened from the intent the team list started, so a tap that starts some
		// other screen fails here.
		City_cnActivity form = AppTestSupport.open(City_cnActivity.class, AppTestSupport.nextStarted(teams));
		AMapLocation fix = new AMapLocation("gps"); // the fix the location service hands on
		fix.setLatitude(30.5931);
		fix.setLongitude(114.3052);
		// The fix is handed in by calling onLocationChanged directly. The wait on spinner2, the
		// start side's city list, confirms that the lists were filled after it.
		form.onLocationChanged(fix);
		assertTrue(AppTestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.spinner2)).getAdapter() != null));
		return form;
	}

	/** Picks the route 湖北省武汉市 > 河南省郑州市 and, when given, the start time. */
	private static void route(City_cnActivity form, boolean withTime) {
		// Each side is picked province first, then city. pick waits for each spinner to have
		// entries before searching it.
		pick(form, R.id.spinner1, "湖北省");
		pick(form, R.id.spinner2, "武汉市");
		pick(form, R.id.spinner4, "河南省");
		pick(form, R.id.spinner5, "郑州市");
		if (withTime) {
			form.findViewById(R.id.formteam_start_date).performClick();
			Dialog picker = AppTestSupport.dialog("选择时间");
			// DatePicker months count from 0, so 5 is June. The field therefore reads 2099-06-01,
			// and with 08:00 it shows 2099-06-01 08:00.
			AppTestSupport.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2099, 5, 1);
			TimePicker time = AppTestSupport.find(picker.getWindow().getDecorView(), TimePicker.class);
			time.setHour(8);
			time.setMinute(0);
			AppTestSupport.click(picker, "确定");
			TextView start = (TextView) form.findViewById(R.id.formteamtext_start_date_set);
			// The wait's result is not asserted here; the assertEquals below fails instead if the
			// text never came.
			AppTestSupport.waitFor(() -> start.getText().length() > 0);
			assertEquals("2099-06-01 08:00",
					((TextView) form.findViewById(R.id.formteamtext_start_date_set)).getText().toString());
		}
	}

	private static void pick(City_cnActivity form, int spinnerId, String name) {
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		AppTestSupport.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Entries are matched by the full text of their rendered view, so name must equal what
			// the row shows, e.g. 湖北省.
			if (AppTestSupport.texts(spinner.getAdapter().getView(i, null, spinner)).equals(name)) {
				spinner.setSelection(i);
				AppTestSupport.waitFor(() -> true);
				return;
			}
		}
		// An entry that is not found fails the test with the name that was sought, rather than
		// leaving the previous selection in place.
		throw new AssertionError("no " + name);
	}

	/** Fills the two fields of the create/join dialog with that title and taps 确定; the dialog. */
	private static Dialog confirmDialog(String title, String name, String tel) {
		Dialog dialog = AppTestSupport.dialog(title);
		// The first EditText in the dialog is the name. The phone field is taken as its next
		// sibling in the same parent, so this depends on the two fields sitting side by side in
		// that order.
		EditText[] fields = { AppTestSupport.find(dialog.getWindow().getDecorView(), EditText.class), null };
		ViewGroup parent = (ViewGroup) fields[0].getParent();
		fields[1] = (EditText) parent.getChildAt(parent.indexOfChild(fields[0]) + 1);
		fields[0].setText(name);
		fields[1].setText(tel);
		AppTestSupport.click(dialog, "确定");
		return dialog;
	}

	@Test
	public void ownerJoinsTeamOnHisRoute() {
		City_cnActivity form = formTeam(teams("owner"));
		route(form, true);
		// formteam_btn_time searches for teams on the picked route and start time.
		form.findViewById(R.id.formteam_btn_time).performClick();
		ListView found = (ListView) form.findViewById(R.id.formteam_listview);
		assertTrue(AppTestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 1)); // a row and the footer
		// A matching row reads team name, start time with seconds, route, signup count and 加入车队.
		assertEquals("汉郑干线|2099-06-01 08:00:00|湖北省武汉市>河南省郑州市|1人报名|加入车队",
				AppTestSupport.texts(found.getAdapter().getView(0, null, found)));
		// The row's formteammatching_tv5 opens the 确认加入车队？ dialog. The name is left empty and only
		// the phone is given.
		found.getAdapter().getView(0, null, found).findViewById(R.id.formteammatching_tv5).performClick();
		confirmDialog("确认加入车队？", "", "13912345678");
		assertTrue(AppTestSupport.settle());
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The joining owner is appended to team 2 after the existing 105 row, with the phone typed
		// into the dialog.
		assertEquals("105:13800000005,101:13912345678", members(2));
	}

	@Test
	public void ownerFormsTeamWhenNoneMatches() {
		// Both tables are emptied so that the search finds nothing and the no-match panel,
		// formteamactivity_rl, with formteam_tvformnow, appears.
		app.server.store().table("teams").clear();
		app.server.store().table("teamMembers").clear();
		City_cnActivity form = formTeam(teams("owner"));
		route(form, true);
		form.findViewById(R.id.formteam_btn_time).performClick();
		View none = form.findViewById(R.id.formteamactivity_rl);
		assertTrue(AppTestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE));
		form.findViewById(R.id.formteam_tvformnow).performClick();
		confirmDialog("确认创建车队？", "郑州专线", "13912345678");
		assertTrue(AppTestSupport.settle());
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		JsonObject team = app.server.store().find("teams", "teamName", "郑州专线");
		// The created team is led by the owner (101), keeps the picked start time with :00 seconds
		// added, and stores the destination as endCityId 4101.
		assertEquals(101, team.get("leader").getAsInt());
		assertEquals("2099-06-01 08:00:00", team.get("startTime").getAsString());
		assertEquals(4101, team.get("endCityId").getAsInt());
		// The creator becomes the team's only member, with the phone from the dialog.
		assertEquals("101:13912345678", members(team.get("id").getAsLong()));
	}

	/** A search before the location has filled the route's lists asks for the route. */
	@Test
	public void searchBeforeTheRouteListsAreFilledAsksForTheRoute() {
		VirtualCarTeamActivity teams = teams("owner");
		teams.findViewById(R.id.common_btn_right).performClick();
		// No location fix is given here, so the province spinners stay empty.
		City_cnActivity form = AppTestSupport.open(City_cnActivity.class, AppTestSupport.nextStarted(teams));
		((TextView) form.findViewById(R.id.formteamtext_start_date_set)).setText("2099-06-01 08:00");
		// The start date was typed straight into its field, so the start-time check passes and the
		// missing route is what gets refused.
		form.findViewById(R.id.formteam_btn_time).performClick();
		assertEquals("请选择出发地和目的地", ShadowToast.getTextOfLatestToast());
		// The refusal happens on the screen: the search request never reached the server.
		assertFalse(app.server.requests.contains("getVehTeamSearch.do"));
	}

	/** No start time, a wrong phone number, a second team of one's own: refused on the screen. */
	@Test
	public void formTeamRules() {
		// The fleet user already leads 汉郑干线, as the 解散车队 and 队长 rows in the first test show.
		City_cnActivity form = formTeam(teams("fleet"));
		route(form, false);
		// Without a start time, the search is refused before anything else is checked.
		form.findViewById(R.id.formteam_btn_time).performClick();
		assertEquals("出发时间不能为空", ShadowToast.getTextOfLatestToast());
		route(form, true);
		// formteam_btn_conditions is refused for a user who already leads a team.
		form.findViewById(R.id.formteam_btn_conditions).performClick();
		assertEquals("您只能创建一个车队。", ShadowToast.getTextOfLatestToast());
		// With the start time set, this search does go to the server, hence the settle before the
		// toast is read.
		form.findViewById(R.id.formteam_btn_time).performClick();
		assertTrue(AppTestSupport.settle());
		assertEquals("未找到可用车队", ShadowToast.getTextOfLatestToast()); // the fleet user is already in the route's only team
		// None of the three paths created a team on the server.
		assertFalse(app.server.requests.contains("createVehTeam.do"));
	}
}

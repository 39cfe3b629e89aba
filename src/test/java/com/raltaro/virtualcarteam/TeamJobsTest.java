/*
 * Exercises VirtualCarTeamNewActivity, reached through the home's 我的车 and then the hub's 车友群. That
 * screen shows the created and joined team lists and swaps in the search form, the create form,
 * the share form and a team's vehicle view. teams() logs in and waits for both lists; tests then
 * drive the screen through search(), join() and more() and read app.server's teams and teamMembers
 * tables. Members are seeded before teams() so that the lists load them. Because the screen
 * replaces its content on each step, helpers wait for a view to exist before touching it.
 */
package com.raltaro.virtualcarteam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.message.SendMessageActivity;
import com.raltaro.newchange.MainStartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The car-team jobs (车友群) behind "我的车": create, search, join, leave, share, members' vehicles. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** Logs the user in, taps 我的车 on the home, then 车友群; the team screen once its lists came. */
	private VirtualCarTeamNewActivity teams(String user) {
		AppTestSupport.login(user, "123456");
		MainStartActivity hub = AppTestSupport.open(MainStartActivity.class, AppTestSupport.tile("我的车"));
		VirtualCarTeamNewActivity screen = AppTestSupport.open(VirtualCarTeamNewActivity.class,
				AppTestSupport.tile(hub, "车友群"));
		// The lists come from the server, so tests never read them before loaded has seen them
		// settle.
		loaded(screen);
		return screen;
	}

	/** Waits until the team lists have come from the server. */
	private static void loaded(VirtualCarTeamNewActivity screen) {
		assertTrue(AppTestSupport.waitFor(() -> {
			View list = screen.findViewById(R.id.virtualcarteamactivity_created_team);
			View empty = screen.findViewById(R.id.virtualcarteamactivity_created_team_empty);
			// The list is null while other content is shown. Once the lists have loaded, either
			// the list or its empty placeholder has been hidden.
			return list != null && (list.getVisibility() == View.GONE || empty.getVisibility() == View.GONE);
		}));
	}

	/** Waits until the list shows those rows; asserts it does. */
	private static void shows(VirtualCarTeamNewActivity screen, int listId, String expected) {
		// The wait's result is ignored so that the assertEquals below reports both the expected
		// and the actual rows on failure.
		AppTestSupport.waitFor(() -> screen.findViewById(listId) != null && expected.equals(rows(screen, listId)));
		assertEquals(expected, rows(screen, listId));
	}

	/** The rows of the created (or joined) teams list, "name(id)|button" each. */
	private static String rows(VirtualCarTeamNewActivity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// A hidden list counts as no rows, so an empty-state screen compares equal to "".
		return list.getVisibility() != View.VISIBLE ? "" : AppTestSupport.rows(list);
	}

	/** The button of the list's row (更多 / 退出 / 加入). */
	private static Button rowButton(ListView list, int position) {
		// Each call makes a fresh row view with no convertView, so the button reflects what the
		// adapter holds for that row rather than an earlier view's state.
		return (Button) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.button_virtualcarteamactivity_team_join);
	}

	private static void click(VirtualCarTeamNewActivity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static void type(VirtualCarTeamNewActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The uids of the team's members on the server. */
	private String members(long teamId) {
		StringBuilder sb = new StringBuilder();
		for (JsonObject m : app.server.store().where("teamMembers", "teamId", teamId)) {
			// Only uids are listed, comma-joined in store order, so a member who joins appears
			// last, e.g. 107,101.
			sb.append(sb.length() > 0 ? "," : "").append(m.get("uid").getAsString());
		}
		return sb.toString();
	}

	private void addMember(long teamId, long uid) {
		JsonObject m = new JsonObject();
		m.addProperty("teamId", teamId);
		m.addProperty("uid", uid);
		// Every seeded member gets the same phone; these tests never check phones.
		m.addProperty("tel", "13800000001");
		app.server.store().table("teamMembers").add(m);
	}

	/** Opens the search, types an id and/or a name and searches. */
	private static void search(VirtualCarTeamNewActivity screen, String id, String name) {
		click(screen, R.id.button_virtualcarteamactivity_search_team);
		// The search form replaces the lists, so its fields are touched only once its search
		// button exists. Either field may be left empty.
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.button_virtualcarteam_team_search) != null);
		type(screen, R.id.edit_virtualcarteamactivity_team_id_search, id);
		type(screen, R.id.edit_virtualcarteamactivity_team_name_search, name);
		click(screen, R.id.button_virtualcarteam_team_search);
	}

	/** The search result list, once it shows the teams found. */
	private static ListView results(VirtualCarTeamNewActivity screen) {
		// android.R.id.list holds the search results. It counts as shown only once it has at least
		// one row, so the rows read from it are the found teams.
		AppTestSupport.waitFor(() -> screen.findViewById(android.R.id.list) != null
				&& !AppTestSupport.rows((ListView) screen.findViewById(android.R.id.list)).isEmpty());
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/** Taps the row's 加入 and sends the join to that team with the password; the join dialog. */
	private static Dialog join(Button joinButton, String team, String pwd) {
		joinButton.performClick();
		// The dialog is found by its title, 加入车队： followed by the team name, which also checks
		// that the right row's button opened it.
		Dialog dialog = AppTestSupport.dialog("加入车队：" + team);
		((EditText) dialog.findViewById(R.id.edit_virtualcarteamactivity_team_password)).setText(pwd);
		// The dialog's join button shares its id with the row's 加入 button. It is looked up in the
		// dialog, so the row is not clicked again.
		dialog.findViewById(R.id.button_virtualcarteamactivity_team_join).performClick();
		return dialog;
	}

	/** Taps 更多 on the first created team, then the menu's button. */
	private static void more(VirtualCarTeamNewActivity screen, int buttonId) {
		rowButton((ListView) screen.findViewById(R.id.virtualcarteamactivity_created_team), 0).performClick();
		// 更多 opens a PopupWindow. The latest one Robolectric recorded for the application is the
		// one that holds the share and break buttons.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
	}

	@Test
	public void ownerCreatesTeamWithPassword() {
		VirtualCarTeamNewActivity screen = teams("owner");
		// The owner leads no team at first, so the created list shows no rows.
		assertEquals("", rows(screen, R.id.virtualcarteamactivity_created_team));
		click(screen, R.id.common_btn_right);
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.edit_virtualcarteam_team_name) != null);
		type(screen, R.id.edit_virtualcarteam_team_name, "鄂A车队");
		((CheckBox) screen.findViewById(R.id.cb_virtualcarteam_remember_pwd)).setChecked(true);
		type(screen, R.id.edit_virtualcarteam_team_password, "1234");
		// The stored team must carry both the owner as leader (101) and the typed teamPwd 1234.
		click(screen, R.id.button_virtualcarteam_team_create);
		assertTrue(AppTestSupport.settle());
		assertEquals("车队鄂A车队创建成功", ShadowToast.getTextOfLatestToast());
		JsonObject team = app.server.store().find("teams", "teamName", "鄂A车队");
		assertEquals(101, team.get("leader").getAsInt());
		assertEquals("1234", team.get("teamPwd").getAsString());
		// The new row shows the name and its id, 3 here, with the leader's 更多. shows() waits
		// because the list reloads after the create.
		shows(screen, R.id.virtualcarteamactivity_created_team, "鄂A车队(3)|更多");
	}

	@Test
	public void ownerSearchesAndJoinsTeam() {
		VirtualCarTeamNewActivity screen = teams("owner");
		// The search is by name alone; the id is left empty.
		search(screen, "", "武汉");
		ListView results = results(screen);
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("武汉车友群(1)|加入", AppTestSupport.texts(row));
		Button joinButton = (Button) row.findViewById(R.id.button_virtualcarteamactivity_team_join);
		Dialog dialog = join(joinButton, "武汉车友群", "8888");
		assertTrue(AppTestSupport.settle());
		assertEquals("已成功加入车队武汉车友群", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// The owner (101) is appended after the existing member, 107.
		assertEquals("107,101", members(1));
		// The same button changes to 已加入 and is disabled, so the row cannot be joined twice.
		assertEquals("已加入", joinButton.getText().toString());
		assertFalse(joinButton.isEnabled());
	}

	@Test
	public void joinedTeamStaysJoinedWhenItsRowIsShownAgain() {
		VirtualCarTeamNewActivity screen = teams("owner");
		search(screen, "", "武汉");
		ListView results = results(screen);
		join(rowButton(results, 0), "武汉车友群", "8888");
		assertTrue(AppTestSupport.settle());
		// A new view of row 0, made after the join, must still read 已加入. The joined state is
		// therefore held by the adapter, not only by the button that was clicked.
		assertEquals("武汉车友群(1)|已加入", AppTestSupport.texts(results.getAdapter().getView(0, null, results)));
	}

	@Test
	public void memberLeavesTeam() {
		// Seeding the owner into team 1 before login makes that team appear in the joined list
		// with 退出.
		addMember(1, 101);
		VirtualCarTeamNewActivity screen = teams("owner");
		assertEquals("武汉车友群(1)|退出", rows(screen, R.id.virtualcarteamactivity_joined_team));
		rowButton((ListView) screen.findViewById(R.id.virtualcarteamactivity_joined_team), 0).performClick();
		AppTestSupport.click(AppTestSupport.dialog("是否确定执行此操作？"), "确定");
		assertTrue(AppTestSupport.settle());
		assertEquals("执行成功！", ShadowToast.getTextOfLatestToast());
		// The joined list reloads empty, and team 1 keeps its other member, 107.
		shows(screen, R.id.virtualcarteamactivity_joined_team, "");
		assertEquals("107", members(1));
	}

	@Test
	public void leaderSeesTeamVehiclesAndMessagesThem() {
		addMember(1, 101);
		// owner2 leads team 1, the first row of its created list.
		VirtualCarTeamNewActivity screen = teams("owner2");
		ListView created = (ListView) screen.findViewById(R.id.virtualcarteamactivity_created_team);
		// Clicking the created team shows its vehicle view in the same screen. The title changing
		// to the team name marks that the view has come, and the map fragment is present by then.
		created.performItemClick(created.getAdapter().getView(0, null, created), 0, 0);
		AppTestSupport.waitFor(() -> "武汉车友群".equals(
				((TextView) screen.findViewById(R.id.commontitle_textview)).getText().toString()));
		assertTrue(screen.findViewById(R.id.virtualcarteam_position_fragment_map) != null);
		Button message = (Button) screen.findViewById(R.id.common_btn_right);
		assertEquals("消息", message.getText().toString());
		message.performClick();
		Intent send = AppTestSupport.nextStarted(screen);
		assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
		// With no selection made, 消息 sends every member vehicle. vids are comma-joined with no
		// trailing comma, and lpns follow the same order as vids.
		assertEquals("1001,1006,1002", send.getStringExtra("vids"));
		assertArrayEquals(new String[] {"鄂A12345", "鄂A67890", "鄂A23456"}, send.getStringArrayExtra("lpns"));
	}

	@Test
	public void leaderSharesTeamBySms() {
		VirtualCarTeamNewActivity screen = teams("owner2");
		more(screen, R.id.button_virtualcarteamactivity_share_team);
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.button_virtualcarteamactivity_team_share) != null);
		assertEquals("武汉车友群(1)",
				((TextView) screen.findViewById(R.id.txt_virtualcarteam_team_name)).getText().toString());
		type(screen, R.id.edit_virtualcarteamactivity_team_share_msg, "一起跑车");
		click(screen, R.id.button_virtualcarteamactivity_team_share);
		Intent sms = AppTestSupport.nextStarted(screen);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body joins the leader's name, the team id and name, and the typed message, then
		// ;密码是 with the team password 8888.
		assertEquals("李明邀请您加入车队，车队ID：1，车队名称：武汉车友群。一起跑车;密码是8888", sms.getStringExtra("sms_body"));
	}

	/** Leaving as its creator breaks the team up: it is gone for every member. */
	@Test
	public void leaderBreaksTeamUp() {
		addMember(1, 101);
		VirtualCarTeamNewActivity screen = teams("owner2");
		more(screen, R.id.button_virtualcarteamactivity_break_team);
		AppTestSupport.click(AppTestSupport.dialog("是否确定执行此操作？"), "确定");
		assertTrue(AppTestSupport.settle());
		assertEquals("执行成功！", ShadowToast.getTextOfLatestToast());
		shows(screen, R.id.virtualcarteamactivity_created_team, "");
		// Breaking up removes the team row and all of its members, the seeded 101 as well as 107.
		assertNull(app.server.store().find("teams", "id", 1));
		assertEquals("", members(1));
	}

	/** A team the user is in shows as joined in a search; a wrong password is refused with the server's word. */
	@Test
	public void joinRules() {
		addMember(2, 101);
		VirtualCarTeamNewActivity screen = teams("owner");
		search(screen, "", "汉");
		ListView results = results(screen);
		// 汉 matches both team names. Team 2, where the owner was seeded, shows 已加入 with its button
		// disabled.
		assertEquals("武汉车友群(1)|加入\n汉郑干线(2)|已加入", AppTestSupport.rows(results));
		assertFalse(rowButton(results, 1).isEnabled());
		Dialog dialog = join(rowButton(results, 0), "武汉车友群", "0000");
		assertTrue(AppTestSupport.settle());
		// The wrong password 0000 brings the server's message as the toast. The dialog stays open
		// for another try, and no member is added.
		assertEquals("车队密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("107", members(1));
	}

	/** Empty fields are refused before any request. */
	@Test
	public void emptyFieldsRefused() {
		VirtualCarTeamNewActivity screen = teams("owner");
		search(screen, "", "");
		assertEquals("请输入车队ID或车队名称", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.common_btn_left); // back to the team lists, which load again
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.button_virtualcarteamactivity_search_team) != null);
		loaded(screen);
		click(screen, R.id.common_btn_right);
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.button_virtualcarteam_team_create) != null);
		click(screen, R.id.button_virtualcarteam_team_create);
		assertEquals("车队名称不能为空", ShadowToast.getTextOfLatestToast());
		// Both refusals happen on the screen: neither request reached the server.
		assertFalse(app.server.requests.contains("getVehTeamSearchNew.do"));
		assertFalse(app.server.requests.contains("createVehTeamNew.do"));
	}
}

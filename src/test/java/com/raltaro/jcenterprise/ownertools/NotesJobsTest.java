/*
 * Robolectric tests drive the account book from the home tile through its list and editor
 * activities, and check both the screen and the fake server's store and request log. `loaded`
 * waits for the list to show a plate. `fill` types an entry into the editor. `save` finishes the
 * editor and hands its result back to the book. The logged-in tests add, edit, delete and reject
 * entries. The logged-out test keeps two entries with no request sent, then checks that they reach
 * the server under the account that logs in next.
 */
package com.raltaro.jcenterprise.ownertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.anew.NotesNoLoginActivity;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.tools.EditNotesActivity;
import com.raltaro.tools.NotesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;

/** The account book (记帐本), logged in and logged out, from the home's tile. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

	/**
	 * The rule's `app.server` gives each test the `store()` and the `requests` log that the
	 * assertions read.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * Loading is asynchronous, so this waits until the adapter is set and the group text names the
	 * plate, and fails the test if that never happens.
	 */
	private static ExpandableListView loaded(Activity book, String plate) {
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.common_listview);
		assertTrue(AppTestSupport.waitFor(() -> list.getExpandableListAdapter() != null && AppTestSupport.groups(list).contains(plate)));
		return list;
	}

	/** Fills the editor as a user does: the day from the date picker, plate, type, amount, remark. */
	private static void fill(EditNotesActivity edit, String plate, int type, String money) {
		// Tapping the time row opens a date picker set to today, so it is looked up by the current
		// year in its text.
		edit.findViewById(R.id.relativelayout_addnoteactivity_time).performClick();
		// the date picker, open on today
		DatePickerDialog picker = (DatePickerDialog) AppTestSupport.dialog(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		// `DatePicker` months count from zero, so 2 is March, and this day shows up in the
		// assertions as 2018-03-10.
		picker.updateDate(2018, 2, 10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) edit.findViewById(R.id.txt_addnoteactivity_lpn)).setText(plate);
		((Spinner) edit.findViewById(R.id.spinner_addnoteactivity_type)).setSelection(type - 1);
		// `type` is numbered from 1 while the spinner index starts at 0, so type 3 selects index
		// 2; this wait on an always-true condition sits between choosing the type and typing the
		// amount.
		AppTestSupport.waitFor(() -> true);
		((EditText) edit.findViewById(R.id.edit_addnoteactivity_money)).setText(money);
		((EditText) edit.findViewById(R.id.edit_addnoteactivity_remark)).setText("换机油");
	}

	/** Saves in the editor; the book comes back to the front with the editor's result, as the system does. */
	private static void save(ActivityController<?> book, Intent toEdit, EditNotesActivity edit) {
		// The title bar's right button saves the entry.
		edit.findViewById(R.id.common_btn_right).performClick();
		assertTrue(AppTestSupport.waitFor(edit::isFinishing));
		// The book goes through the lifecycle it would meet behind the editor, and gets the result
		// while started but before `resume()`, as when returning to the front.
		book.pause().stop().restart().start();
		// Passing `toEdit` as the request ties the editor's result code and data to the intent the
		// book started.
		shadowOf(book.get()).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		book.resume();
	}

	@Test
	public void loggedInAddsAnEntryKeptOnTheServer() {
		AppTestSupport.login("owner", "123456");
		Intent toBook = AppTestSupport.tile("记帐本");
		// When logged in, the tile leads to `NotesActivity`, not the logged-out book.
		assertEquals(NotesActivity.class.getName(), toBook.getComponent().getClassName());
		ActivityController<NotesActivity> book = Robolectric.buildActivity(NotesActivity.class, toBook).setup();
		ExpandableListView list = loaded(book.get(), "鄂A23456");
		// `groups` renders one group per plate as "plate: type|date|amount" entries separated by
		// spaces, each group ending in ";". These are the seeded entries.
		assertEquals("鄂A12345: 高速费|2018-03-02|120元 加油|2018-03-01|800元;鄂A23456: 保养|2018-02-20|1500元;", AppTestSupport.groups(list));

		book.get().findViewById(R.id.common_btn_right).performClick();
		Intent toEdit = AppTestSupport.nextStarted(book.get());
		EditNotesActivity edit = AppTestSupport.open(EditNotesActivity.class, toEdit);
		Spinner types = (Spinner) edit.findViewById(R.id.spinner_addnoteactivity_type);
		// The selected spinner row must show its type icon, not just text.
		assertNotNull("the type's icon shows", ((ImageView) types.getSelectedView().findViewById(R.id.common_simple_iv)).getDrawable());
		// Type 3 appears in the list as 维修, and the server keeps it as type 3.
		fill(edit, "鄂A99999", 3, "350");
		save(book, toEdit, edit);

		loaded(book.get(), "鄂A99999");
		// The new plate's group comes first in the reloaded list.
		assertTrue(AppTestSupport.groups(list), AppTestSupport.groups(list).startsWith("鄂A99999: 维修|2018-03-10|350元;"));
		List<JsonObject> kept = app.server.store().where("accounts", "lpn", "鄂A99999");
		assertEquals(1, kept.size());
		// The server row holds uid 101 for "owner", with the fee, the picked date and the remark
		// as typed.
		assertEquals("101 3 350 2018-03-10 换机油", kept.get(0).get("uid") + " " + kept.get(0).get("type") + " "
				+ kept.get(0).get("fee") + " " + kept.get(0).get("time").getAsString() + " " + kept.get(0).get("remark").getAsString());
	}

	@Test
	public void loggedInEditsThenDeletesAnEntry() {
		AppTestSupport.login("owner", "123456");
		ActivityController<NotesActivity> book = Robolectric.buildActivity(NotesActivity.class).setup();
		ExpandableListView list = loaded(book.get(), "鄂A23456");
		list.expandGroup(0);
		// `performItemClick` needs the flat position, so the packed position of group 0, child 0
		// is converted; that child is the 120元 entry checked below.
		int first = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));

		list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), first, 0);
		AppTestSupport.click(AppTestSupport.dialog("请选择对该账目的操作"), "编辑");
		Intent toEdit = AppTestSupport.nextStarted(book.get());
		EditNotesActivity edit = AppTestSupport.open(EditNotesActivity.class, toEdit);
		EditText money = (EditText) edit.findViewById(R.id.edit_addnoteactivity_money);
		assertEquals("120", money.getText().toString());
		money.setText("150");
		save(book, toEdit, edit);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.groups(list).contains("150元")));
		// The edited entry is server row aid 2, now with fee 150.
		assertEquals(150, app.server.store().find("accounts", "aid", 2).get("fee").getAsInt());

		// The group is expanded again before the second click, and the same flat position is
		// reused for the same entry.
		list.expandGroup(0);
		list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), first, 0);
		AppTestSupport.click(AppTestSupport.dialog("请选择对该账目的操作"), "删除");
		AppTestSupport.click(AppTestSupport.dialog("是否确定删除该账务记录？"), "确定");
		assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.groups(list).contains("150元")));
		// Deleting removes aid 2 from the server store, not just from the list.
		assertNull(app.server.store().find("accounts", "aid", 2));
		assertEquals("删除记录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEntryWithNoAmountIsRefusedBeforeAnyRequest() {
		AppTestSupport.login("owner", "123456");
		EditNotesActivity edit = Robolectric.buildActivity(EditNotesActivity.class).setup().get();
		// An empty amount with every other field filled.
		fill(edit, "鄂A99999", 1, "");
		edit.findViewById(R.id.common_btn_right).performClick();
		AppTestSupport.waitFor(() -> true);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// The editor stays open and sends no `keepAccount.do` request.
		assertFalse(edit.isFinishing());
		assertFalse(app.server.requests.contains("keepAccount.do"));
	}

	@Test
	public void loggedOutEntriesStayOnThePhoneUntilTheFirstLoginUploadsThemAll() throws Exception {
		Intent toBook = AppTestSupport.tile("记帐本");
		// With nobody logged in, the same tile leads to `NotesNoLoginActivity`.
		assertEquals(NotesNoLoginActivity.class.getName(), toBook.getComponent().getClassName());
		ActivityController<NotesNoLoginActivity> book = Robolectric.buildActivity(NotesNoLoginActivity.class, toBook).setup();
		book.get().findViewById(R.id.common_btn_right).performClick();
		Intent toEdit = AppTestSupport.nextStarted(book.get());
		EditNotesActivity edit = AppTestSupport.open(EditNotesActivity.class, toEdit);
		fill(edit, "鄂A99999", 4, "60");
		save(book, toEdit, edit);
		assertEquals("鄂A99999: 高速费|2018-03-10|60元;", AppTestSupport.groups(loaded(book.get(), "鄂A99999")));
		book.get().findViewById(R.id.common_btn_right).performClick();
		toEdit = AppTestSupport.nextStarted(book.get());
		edit = AppTestSupport.open(EditNotesActivity.class, toEdit);
		fill(edit, "鄂A88888", 1, "300");
		save(book, toEdit, edit);
		loaded(book.get(), "鄂A88888");
		// Two entries were kept, yet no `keepAccount.do` request has been sent.
		assertFalse(app.server.requests.contains("keepAccount.do"));

		AppTestSupport.login("owner2", "123456");
		String server = PrefsSys.getIP();
		// Port 0 takes a free port that is closed again when the try block ends, so the server
		// address then points at a port with no listener; the book fails to load and shows 数据解析失败.
		try (ServerSocket socket = new ServerSocket(0)) {
			PrefsSys.setIP("http://127.0.0.1:" + socket.getLocalPort() + "/gps/");
		}
		AppTestSupport.open(NotesActivity.class, AppTestSupport.tile("记帐本"));
		assertTrue(AppTestSupport.waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast())));

		// With the real address back, opening the book again loads both the server's own entries
		// and the uploaded ones.
		PrefsSys.setIP(server);
		NotesActivity loggedIn = AppTestSupport.open(NotesActivity.class, AppTestSupport.tile("记帐本"));
		ExpandableListView list = loaded(loggedIn, "鄂A99999");
		// 鄂A67890 comes from the server's seed, 鄂A88888 from the phone.
		assertTrue(AppTestSupport.groups(list), AppTestSupport.groups(list).contains("鄂A67890: 维修|2018-02-25|600元;")
				&& AppTestSupport.groups(list).contains("鄂A88888: 加油|2018-03-10|300元;"));
		for (String plate : new String[] {"鄂A99999", "鄂A88888"}) {
			List<JsonObject> uploaded = app.server.store().where("accounts", "lpn", plate);
			assertEquals(1, uploaded.size());
			// Each uploaded entry belongs to "owner2", uid 107, who logged in after the entries
			// were made.
			assertEquals(107, uploaded.get(0).get("uid").getAsInt());
		}
	}
}

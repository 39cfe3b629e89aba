/*
 * Drives the promotion-activity screens under Robolectric, against the server that the
 * AppTestSupport rule exposes as app.server. Each test logs in as a seeded user and reaches the
 * activity list through the home tile. It then follows each started intent with nextStarted and
 * open, screen by screen. Screens fill after loading, so the tests wait with settle or waitFor
 * before reading any view. Assertions compare rendered text with the records in the server's
 * store, which some tests also seed or edit directly. The expected strings therefore depend on the
 * seeded users, activities and members staying as they are.
 */
package com.raltaro.jcenterprise.ownertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.AddressGetPrizeActivity;
import com.raltaro.jcenterprise.BaomingActivity;
import com.raltaro.jcenterprise.DetailExerciseActivity;
import com.raltaro.jcenterprise.JoinActivity;
import com.raltaro.jcenterprise.PaiHangBangActivity;
import com.raltaro.jcenterprise.PrizePaimingActivity;
import com.raltaro.jcenterprise.QianDaoBiaoActivity;
import com.raltaro.jcenterprise.WeixinActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Promotion activities (参加活动) from the home's tile: list, sign-up, sign-in, ranking, prizes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

	/**
	 * JUnit creates the test object, and so this rule, again for every test method. Tests reach
	 * the server's store and its request log through its server field.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** Logs the user in and opens the activity list from the home; waits for its rows. */
	private static JoinActivity list(String user) {
		// Every seeded user here shares this password, and the user name picks the records. In the
		// store, owner is uid 101 and owner2 is uid 107, which the member lookups below depend on.
		AppTestSupport.login(user, "123456");
		JoinActivity join = AppTestSupport.open(JoinActivity.class, AppTestSupport.tile("参加活动"));
		// Blocks until the list shows rows, so callers can click or read rows without racing the
		// load.
		AppTestSupport.shownRows((ListView) join.findViewById(R.id.lv_join));
		return join;
	}

	/** Taps the list's row; the detail screen it opens, once it shows the user's state. */
	private static DetailExerciseActivity open(JoinActivity join, int row) {
		AppTestSupport.clickItem((ListView) join.findViewById(R.id.lv_join), row);
		// The row click starts the detail by an intent, which nextStarted takes from the list
		// screen so that open can build the detail with it.
		DetailExerciseActivity detail = AppTestSupport.open(DetailExerciseActivity.class, AppTestSupport.nextStarted(join));
		// Callers read the button label right away, and that label depends on the user's state
		// having loaded, so the test fails unless settle reports true.
		assertTrue(AppTestSupport.settle());
		return detail;
	}

	/**
	 * The detail's one action button, whose label and visibility carry the user's standing. It
	 * reads 我要报名 before sign-up and 审核中 while pending. It reads 签到, then 已签到, for a member, and it
	 * is gone once the activity has ended.
	 */
	private static Button button(DetailExerciseActivity detail) {
		return (Button) detail.findViewById(R.id.btn_baoming);
	}

	private static String today() {
		// Formats today's date in the same year-month-day form the store keeps sign-in dates in,
		// so a plain contains check on the JSON array can find it.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void listShowsRunningThenPastActivitiesAndOpensWeixin() {
		JoinActivity join = list("owner");
		// Rows are joined by newlines and a row's texts by bars. The running activity comes under
		// its section title first, and past ones follow under theirs.
		assertEquals("火热进行中|春季节油挑战赛\n以往活动|冬季安全行车月", AppTestSupport.rows((ListView) join.findViewById(R.id.lv_join)));

		join.findViewById(R.id.btn_weixin).performClick();
		WeixinActivity weixin = AppTestSupport.open(WeixinActivity.class, AppTestSupport.nextStarted(join));
		AppTestSupport.click(weixin, "返回");
		assertTrue(weixin.isFinishing());
	}

	@Test
	public void signUpAgreesToTheRulesAndAwaitsReview() {
		// owner2 has not joined the first activity, so the button offers sign-up.
		DetailExerciseActivity detail = open(list("owner2"), 0);
		assertEquals("我要报名", button(detail).getText().toString());
		button(detail).performClick();
		// Sign-up first shows the rules panel, and the next button leads on only after the
		// agreement box is checked.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rule_activity).getVisibility());
		((CheckBox) detail.findViewById(R.id.ck_isagress_rule)).setChecked(true);
		detail.findViewById(R.id.next).performClick();

		BaomingActivity signUp = AppTestSupport.open(BaomingActivity.class, AppTestSupport.nextStarted(detail));
		// The form starts with the account's mobile, masked in its middle digits.
		assertEquals("138****0007", AppTestSupport.texts(signUp.findViewById(R.id.editTexvet4)));
		((EditText) signUp.findViewById(R.id.editTextve3)).setText("李明");
		((EditText) signUp.findViewById(R.id.editText1)).setText("鄂A67890");
		((EditText) signUp.findViewById(R.id.editText4)).setText("14500001006");
		signUp.findViewById(R.id.btn_getin).performClick();
		// Success shows as a panel on the same screen, not as a new activity, hence polling its
		// visibility.
		assertTrue(AppTestSupport.waitFor(() -> signUp.findViewById(R.id.rl_success_baoming).getVisibility() == View.VISIBLE));

		// uid 107 is owner2. Besides what the form sends, the stored record holds the full mobile,
		// not the masked one, plus activity id 1 and status pending.
		JsonObject member = app.server.store().find("activityMembers", "uid", 107);
		assertEquals("1 pending 李明 13800000007 鄂A67890 14500001006", member.get("aid") + " " + member.get("status").getAsString()
				+ " " + member.get("name").getAsString() + " " + member.get("mobile").getAsString() + " "
				+ member.get("lpn").getAsString() + " " + member.get("sim").getAsString());
		// Reopening from a fresh list must show the pending state, which proves the server kept
		// the status instead of the screen only showing it.
		assertEquals("审核中", button(open(list("owner2"), 0)).getText().toString());
	}

	@Test
	public void dailySignInIsKeptAndTheScoreShowsOnTheCalendarScreen() {
		// owner is already a member of the first activity, so the button offers the daily sign-in.
		DetailExerciseActivity detail = open(list("owner"), 0);
		assertEquals("签到", button(detail).getText().toString());
		button(detail).performClick();
		// The label changes only after the reply arrives, so the test polls for it.
		assertTrue(AppTestSupport.waitFor(() -> "已签到".equals(button(detail).getText().toString())));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_mygrade).getVisibility());
		JsonObject member = app.server.store().find("activityMembers", "uid", 101);
		// The failure message carries the whole member record, so a mismatch shows which dates
		// were stored.
		assertTrue(member.toString(), member.getAsJsonArray("signInDates").toString().contains(today()));

		detail.findViewById(R.id.btn_checkMygrade).performClick();
		QianDaoBiaoActivity score = AppTestSupport.open(QianDaoBiaoActivity.class, AppTestSupport.nextStarted(detail));
		// The four values are joined by bars, and the plate and the score 1520.5 match owner's row
		// in the ranking test below.
		assertEquals("鄂A12345|2|1520.5|2", AppTestSupport.texts(score.findViewById(R.id.textView3)) + "|"
				+ AppTestSupport.texts(score.findViewById(R.id.textView5)) + "|" + AppTestSupport.texts(score.findViewById(R.id.textView7))
				+ "|" + AppTestSupport.texts(score.findViewById(R.id.textView9)));
		String month = AppTestSupport.texts(score.findViewById(R.id.text_date));
		score.findViewById(R.id.image_reduce).performClick();
		// Tapping reduce steps the calendar, so the month label must change. The test checks only
		// that it differs, not which month it shows.
		assertTrue(!month.equals(AppTestSupport.texts(score.findViewById(R.id.text_date))));
	}

	@Test
	public void signingInTwiceOnOneDayIsRefused() {
		DetailExerciseActivity detail = open(list("owner"), 0);
		assertEquals("签到", button(detail).getText().toString());
		JsonObject member = app.server.store().find("activityMembers", "uid", 101);
		// Holds the store's monitor while appending, so any code that also synchronizes on the
		// store cannot see the array half changed.
		synchronized (app.server.store()) {
			// The screen loaded before today was added, so the button still offers sign-in and the
			// click goes through to the refusal.
			member.getAsJsonArray("signInDates").add(today());
		}
		button(detail).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast())));
		// Two seeded dates plus the one appended here make three, so the refused click added
		// nothing.
		assertEquals(3, member.getAsJsonArray("signInDates").size());
	}

	@Test
	public void turningTheDetailKeepsOneDetailScreen() {
		JoinActivity join = list("owner");
		AppTestSupport.clickItem((ListView) join.findViewById(R.id.lv_join), 0);
		// Built with a controller instead of open, so the test can recreate the activity the way a
		// rotation does.
		ActivityController<DetailExerciseActivity> shown = Robolectric.buildActivity(DetailExerciseActivity.class, AppTestSupport.nextStarted(join)).setup();
		assertTrue(AppTestSupport.settle());
		DetailExerciseActivity detail = shown.recreate().get();
		assertTrue(AppTestSupport.settle());
		// Exactly one fragment must survive recreation. A second one would mean the detail
		// fragment was added again on top of the restored one.
		assertEquals(1, detail.getSupportFragmentManager().getFragments().size());
		assertEquals("签到", button(detail).getText().toString());
	}

	@Test
	public void anActivityPastItsEndDateOffersNoSignUp() {
		// Row 1 is the past activity, listed under 以往活动.
		DetailExerciseActivity detail = open(list("owner2"), 1);
		// The button hides only after the detail loads, hence the wait, and the prize panel takes
		// its place.
		assertTrue(AppTestSupport.waitFor(() -> button(detail).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_getprize222).getVisibility());
	}

	@Test
	public void rankingAndPrizeWinnersFromTheDetail() {
		DetailExerciseActivity detail = open(list("owner"), 0);
		detail.findViewById(R.id.btn_paihangbang).performClick();
		PaiHangBangActivity ranking = AppTestSupport.open(PaiHangBangActivity.class, AppTestSupport.nextStarted(detail));
		// Rows read rank, plate, masked mobile and score, with the higher score first: 1830.0
		// ranks above 1520.5.
		assertEquals("1|鄂K56789|138****0006|1830.0\n2|鄂A12345|138****0001|1520.5",
				AppTestSupport.rows((ListView) ranking.findViewById(R.id.lv_paihang)));
		// Three members are counted but only two rows are ranked, so the total is not the number
		// of rows.
		assertEquals("报名总人数 :3", AppTestSupport.texts(ranking.findViewById(R.id.baoming_all)));
		assertEquals("我的排名:2", AppTestSupport.texts(ranking.findViewById(R.id.my_paiming)));

		ranking.findViewById(R.id.getPrize_person).performClick();
		PrizePaimingActivity winners = AppTestSupport.open(PrizePaimingActivity.class, AppTestSupport.nextStarted(ranking));
		ExpandableListView groups = (ExpandableListView) winners.findViewById(R.id.main_expandablelistview);
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		// One group per prize day, and its header joins the title and the day. Child 1 is owner's
		// row, ranked second.
		assertEquals("3月份获奖名单|2018-03-15", AppTestSupport.texts(groups.getExpandableListAdapter().getGroupView(0, true, null, groups)));
		assertEquals("2|鄂A12345|138****0001|1520.5",
				AppTestSupport.texts(groups.getExpandableListAdapter().getChildView(0, 1, true, null, groups)));
	}

	@Test
	public void aPrizeDayWithoutWinnersLeavesTheOtherDaysWinnersUnderTheirOwnHeader() {
		JsonObject winners = new JsonObject();
		winners.add("2018-02-28", new JsonArray());
		JsonArray won = new JsonArray();
		won.add(101);
		winners.add("2018-03-15", won);
		// Replaces the first activity's winners with two days: one with no winners, and one whose
		// only winner is uid 101, owner.
		app.server.store().find("activities", "aid", 1).add("winners", winners);
		DetailExerciseActivity detail = open(list("owner"), 0);
		detail.findViewById(R.id.btn_paihangbang).performClick();
		PaiHangBangActivity ranking = AppTestSupport.open(PaiHangBangActivity.class, AppTestSupport.nextStarted(detail));
		ranking.findViewById(R.id.getPrize_person).performClick();
		PrizePaimingActivity prizes = AppTestSupport.open(PrizePaimingActivity.class, AppTestSupport.nextStarted(ranking));
		ExpandableListView groups = (ExpandableListView) prizes.findViewById(R.id.main_expandablelistview);
		// The day without winners makes no group, while the other day keeps its own header group.
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		// Two children under the remaining header, and the second one is owner's row.
		assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("2|鄂A12345|138****0001|1520.5",
				AppTestSupport.texts(groups.getExpandableListAdapter().getChildView(0, 1, true, null, groups)));
	}

	@Test
	public void prizeAddressIsKeptForTheWinner() {
		AppTestSupport.login("owner", "123456");
		// Built directly without an intent, since it needs only the logged-in user.
		AddressGetPrizeActivity address = Robolectric.buildActivity(AddressGetPrizeActivity.class).setup().get();
		Spinner city = (Spinner) address.findViewById(R.id.spinner_city);
		Spinner model = (Spinner) address.findViewById(R.id.spinner_chexing);
		// Both spinners fill from loaded data, so the test waits until each has an adapter before
		// reading them.
		assertTrue(AppTestSupport.waitFor(() -> city.getAdapter() != null && model.getAdapter() != null));
		assertEquals("湖北省", ((Spinner) address.findViewById(R.id.spinner_province)).getSelectedItem().toString());
		// The province comes preselected, and the city spinner lists its cities in this order.
		assertEquals("武汉市,孝感市", city.getAdapter().getItem(0) + "," + city.getAdapter().getItem(1));
		((EditText) address.findViewById(R.id.editText1)).setText("张建国");
		((EditText) address.findViewById(R.id.editText2)).setText("13800000001");
		((EditText) address.findViewById(R.id.editText7)).setText("武汉市江岸区解放大道8号");
		((EditText) address.findViewById(R.id.editText8)).setText("430010");
		address.findViewById(R.id.btn_ok).performClick();
		// Success shows as a panel on the same screen.
		assertTrue(AppTestSupport.waitFor(() -> address.findViewById(R.id.rl_getaddr).getVisibility() == View.VISIBLE));

		JsonObject kept = app.server.store().find("consigneeAddresses", "uid", 101);
		// The store keeps the spinner choices as ids, not names, and the postcode as text.
		assertEquals("42 4201 1 430010", kept.get("provId") + " " + kept.get("cityId") + " " + kept.get("vehModelsId") + " "
				+ kept.get("postcode").getAsString());
	}
}

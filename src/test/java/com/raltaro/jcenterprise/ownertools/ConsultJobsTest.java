/*
 * Exercises online consultation under Robolectric. A category screen reached from the home tile
 * leads to the question form and to the user's own consultations. From those a detail opens, where
 * an answer is rated through a dialog fragment. Tests move between screens by taking each started
 * intent and opening it with AppTestSupport. They check both the rendered text and the records in
 * the rule's server store. Checks that the client makes before any request are proved by asserting
 * that the server's request log lacks the endpoint.
 */
package com.raltaro.jcenterprise.ownertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.raltaro.AppTestSupport;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultDetailActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultListActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultRankActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Online consultation (在线咨询) from the home's tile: ask, see my consultations, rate an answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {

	/**
	 * Rebuilt for every test method. Tests read the server's store and its request log through its
	 * server field.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	private static OnlineConsultRankActivity categories() {
		// owner is uid 101, and the form prefills this account's mobile.
		AppTestSupport.login("owner", "123456");
		return AppTestSupport.open(OnlineConsultRankActivity.class, AppTestSupport.tile("在线咨询"));
	}

	/** Taps the category and opens the form it starts, once the form's own lists are loaded. */
	private static OnlineConsultActivity form(OnlineConsultRankActivity categories, String category) {
		// The two-argument tile looks for the category on the categories screen rather than on the
		// home.
		OnlineConsultActivity form = AppTestSupport.open(OnlineConsultActivity.class, AppTestSupport.tile(categories, category));
		// The result of settle is not checked here. The form's spinner and phone field are
		// expected to be filled once it returns.
		AppTestSupport.settle();
		return form;
	}

	/** Taps the consultation with this text in my consultations; the detail it opens. */
	private static OnlineConsultDetailActivity detail(OnlineConsultListActivity mine, String text) {
		// Rows are picked by their text, not by position, so the list order does not matter here.
		AppTestSupport.clickItem((ListView) mine.findViewById(R.id.listview), text);
		return AppTestSupport.open(OnlineConsultDetailActivity.class, AppTestSupport.nextStarted(mine));
	}

	/** Taps "评价" on the detail; the rating dialog's view once it shows. */
	private static View rating(OnlineConsultDetailActivity detail) {
		detail.findViewById(R.id.submit).performClick();
		// The rating dialog is found by its tag, MyDialog. The fragment appears only after its
		// transaction runs, hence the wait before the lookup.
		AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("MyDialog") != null);
		return ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MyDialog")).getView();
	}

	@Test
	public void askAQuestionAndSeeItsDetail() {
		OnlineConsultActivity form = form(categories(), "其它");
		// Picking 其它 preselects the matching consultation type, and the phone field starts with
		// the account's number.
		assertEquals("其它咨询", AppTestSupport.texts(form.findViewById(R.id.spinner_baoyang)));
		assertEquals("13800000001", ((EditText) form.findViewById(R.id.et_phone)).getText().toString());
		((EditText) form.findViewById(R.id.et_neirong)).setText("积分如何兑换机油？");
		form.findViewById(R.id.submit).performClick();
		// Submitting asks for confirmation first, and only 确定 sends the request.
		AppTestSupport.click(AppTestSupport.dialog("确定要提交在线咨询么"), "确定");

		OnlineConsultDetailActivity detail = AppTestSupport.open(OnlineConsultDetailActivity.class, AppTestSupport.nextStarted(form));
		assertEquals("其它咨询|积分如何兑换机油？", AppTestSupport.texts(detail.findViewById(R.id.tv_zixun_type)) + "|"
				+ AppTestSupport.texts(detail.findViewById(R.id.tv_zixun_neirong)));
		List<JsonObject> asked = app.server.store().where("consults", "extMsg", "积分如何兑换机油？");
		// Exactly one record with this text exists, so a repeated submit would show up as two.
		assertEquals(1, asked.size());
		// The record stores asker 101, type 5 for the 其它 category, and the contact number.
		assertEquals("101 5 13800000001", asked.get(0).get("cuid") + " " + asked.get(0).get("type") + " "
				+ asked.get(0).get("contactNumber").getAsString());
	}

	@Test
	public void theSubmitProgressClosesWhenTheAnswerComes() {
		OnlineConsultActivity form = form(categories(), "其它");
		((EditText) form.findViewById(R.id.et_neirong)).setText("积分如何兑换机油？");
		form.findViewById(R.id.submit).performClick();
		AppTestSupport.click(AppTestSupport.dialog("确定要提交在线咨询么"), "确定");
		AppTestSupport.open(OnlineConsultDetailActivity.class, AppTestSupport.nextStarted(form));
		// Every dialog shown during the test is checked, and none may still be showing the 正在提交数据
		// progress once the detail has opened.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing() && AppTestSupport.withText(shown.getWindow().getDecorView(), "正在提交数据") != null);
		}
	}

	@Test
	public void myConsultationsListTheAnswerWhichIsRated() {
		OnlineConsultRankActivity categories = categories();
		AppTestSupport.click(categories, "我的咨询");
		OnlineConsultListActivity mine = AppTestSupport.open(OnlineConsultListActivity.class, AppTestSupport.nextStarted(categories));
		// Newer first, each row showing type, time and reply state.
		assertEquals("其它咨询|2018-03-04 08:00:00|未回复\n修车咨询|2018-03-03 09:00:00|已回复",
				AppTestSupport.shownRows((ListView) mine.findViewById(R.id.listview)));

		OnlineConsultDetailActivity detail = detail(mine, "修车咨询");
		// The answered consultation shows its place and the reply text.
		assertEquals("湖北省武汉市|建议到就近服务站检查预热塞。", AppTestSupport.texts(detail.findViewById(R.id.tv_fixing_address)) + "|"
				+ AppTestSupport.texts(detail.findViewById(R.id.huifu2)));
		View rate = rating(detail);
		((RadioButton) rate.findViewById(R.id.radioButtonYes)).setChecked(true);
		rate.findViewById(R.id.btn_login).performClick();

		assertTrue(AppTestSupport.waitFor(() -> "已评价".equals(AppTestSupport.texts(detail.findViewById(R.id.submit)))));
		JsonObject rated = app.server.store().find("consults", "id", 1);
		// Rating yes sets both the evaluated flag and the solved flag to 1.
		assertEquals("1 1", rated.get("isEvaluate") + " " + rated.get("isSolve"));
	}

	@Test
	public void turningTheDetailWithTheRatingOpenLetsTheAnswerBeRated() {
		AppTestSupport.login("owner", "123456");
		OnlineConsultListActivity mine = Robolectric.buildActivity(OnlineConsultListActivity.class).setup().get();
		AppTestSupport.clickItem((ListView) mine.findViewById(R.id.listview), "修车咨询");
		ActivityController<OnlineConsultDetailActivity> shown = Robolectric.buildActivity(OnlineConsultDetailActivity.class, AppTestSupport.nextStarted(mine)).setup();
		// Opens the rating dialog before recreating, so the dialog fragment is restored with the
		// new activity.
		rating(shown.get());
		OnlineConsultDetailActivity detail = shown.recreate().get();
		// Calls rating on the new detail, which taps submit again and finds the dialog under the
		// same tag. The rating must then still reach the recreated screen.
		View rate = rating(detail);
		((RadioButton) rate.findViewById(R.id.radioButtonYes)).setChecked(true);
		rate.findViewById(R.id.btn_login).performClick();

		assertTrue(AppTestSupport.waitFor(() -> "已评价".equals(AppTestSupport.texts(detail.findViewById(R.id.submit)))));
		assertEquals("1", app.server.store().find("consults", "id", 1).get("isEvaluate").toString());
	}

	@Test
	public void emptyContentAndAMissingRatingAreRefusedBeforeAnyRequest() {
		OnlineConsultActivity form = form(categories(), "其它");
		// With the content empty, the form refuses before asking for confirmation.
		form.findViewById(R.id.submit).performClick();
		assertEquals("请填写咨询内容", ShadowToast.getTextOfLatestToast());

		OnlineConsultListActivity mine = Robolectric.buildActivity(OnlineConsultListActivity.class).setup().get();
		View rate = rating(detail(mine, "修车咨询"));
		// Submits the rating with no choice checked.
		rate.findViewById(R.id.btn_login).performClick();
		assertEquals("请先进行评价", ShadowToast.getTextOfLatestToast());
		// The request log names endpoints, so their absence shows neither refusal reached the
		// server.
		assertFalse(app.server.requests.contains("addOnlineConsulting.do"));
		assertFalse(app.server.requests.contains("evaluateOnlineConsulting.do"));
	}
}
